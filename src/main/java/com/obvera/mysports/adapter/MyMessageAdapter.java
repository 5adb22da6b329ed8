/*
 * Renders notification rows whose layout depends on a notification type code, and lets the user
 * accept certain requests directly from the row. getView picks the title, the avatar and which of
 * the accept button, agreed label and arrow icon are visible; the accept button's click calls
 * toAccept, which posts the decision asynchronously. A successful response records the
 * notification id in acceptedIds, and later getView calls consult that set, so the row keeps its
 * agreed state when redrawn even though the bean itself is not changed.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.RemindMsgBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.CustomProgressDialog;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyMessageAdapter extends BaseAdapter{
	
	private List<RemindMsgBean> msgRows = new ArrayList<RemindMsgBean>();
	/**
	 * Ids accepted during this adapter's lifetime; updata does not clear it, so a reloaded list
	 * whose check status is unchanged still shows those rows as agreed.
	 */
	private Set<String> acceptedIds = new HashSet<String>();
	private Context context;
	/**
	 * Passed to each MyResultCallback for the accept request.
	 */
	private CustomProgressDialog pDialog;
	
	public MyMessageAdapter(Context context,List<RemindMsgBean> msgRows,CustomProgressDialog pDialog){
		this.context = context;
		this.msgRows = msgRows;
		this.pDialog = pDialog;
	}
	

	@Override
	public int getCount() {
		return msgRows == null ? 0 : msgRows.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public  View getView(int position, View convertView, ViewGroup parent) {
		  final ViewHolder vh;
	        if (convertView == null) {
	            vh = new ViewHolder();
	            convertView = LayoutInflater.from(context).inflate(R.layout.message_msg_item, null);
	            vh.headIv = (ImageView) convertView.findViewById(R.id.msg_headIv);
	            vh.bigtitle = (TextView) convertView.findViewById(R.id.msg_bigTitle);
	            vh.msg = (TextView) convertView.findViewById(R.id.msg_msg);
	            vh.time = (TextView) convertView.findViewById(R.id.msg_time);
	            vh.accept = (ImageView) convertView.findViewById(R.id.msg_accept);
	            vh.agree = (TextView)convertView.findViewById(R.id.msg_agree);
	            vh.comeIv = (ImageView)convertView.findViewById(R.id.coming);
	            convertView.setTag(vh);
	        } else{
	            vh = (ViewHolder)convertView.getTag();
	        }
	        
	        final RemindMsgBean msgbean = msgRows.get(position);
	        
	        vh.msg.setText(msgbean.getFdName());
	        // Default icon first; the branches for types 3, 4, 6, 21 and 22 replace it with the
	        // sender's avatar through Glide.
	        vh.headIv.setImageResource(R.drawable.message_img);
	        
	        final long fdCreateTime = msgbean.getFdCreateTime();
	        final String type = msgbean.getFdNotifyType();
	        
	        // These type codes, and 9 and 7 below, show a fixed title instead of a nickname; 7
	        // alone also hides the arrow icon. A type matching no branch leaves the title and
	        // visibilities as the recycled row had them.
	        if("8".equals(type) || "1".equals(type) || "10".equals(type) || "12".equals(type)|| "13".equals(type)|| "14".equals(type)){
	        	vh.bigtitle.setText("悦运动");
	        	SetGone(vh.agree);
	        	SetGone(vh.accept);
	        	SetViSibity(vh.comeIv);
	        }else if("3".equals(type) || "4".equals(type)){
	        	vh.bigtitle.setText(msgbean.getFdNickName());
	        	String checkStatus = msgbean.getFdCheckStatus();
	        	// Counts as accepted when the check status is "2" (the value toAccept sends) or
	        	// the id was accepted locally; the accept button becomes INVISIBLE rather than
	        	// GONE, so it keeps its space in the row.
	        	if("2".equals(checkStatus) || acceptedIds.contains(msgbean.getId())){
	        		SetViSibity(vh.agree);
	        		SetInVisibity(vh.accept);
	        	}else{
	        		SetViSibity(vh.accept);
	        		SetGone(vh.agree);
	        	}
	        		
	        	Glide.with(context).load(msgbean.getFdHeadImage()).fitCenter().bitmapTransform(new GlideRoundTransform(context)).placeholder(R.drawable.default_head).into(vh.headIv);
	        	SetViSibity(vh.comeIv);
	        }else if("21".equals(type) || "22".equals(type)){
	        	vh.bigtitle.setText(msgbean.getFdNickName());
	        	Glide.with(context).load(msgbean.getFdHeadImage()).fitCenter().bitmapTransform(new GlideRoundTransform(context)).placeholder(R.drawable.default_head).into(vh.headIv);
	        	SetGone(vh.accept);
	        	SetGone(vh.agree);
	        	SetViSibity(vh.comeIv);
	        	
	        }else if("6".equals(type)){
	        	vh.bigtitle.setText(msgbean.getFdNickName());
	        	Glide.with(context).load(msgbean.getFdHeadImage()).fitCenter().bitmapTransform(new GlideRoundTransform(context)).placeholder(R.drawable.default_head).into(vh.headIv);
	        	SetGone(vh.accept);
	        	SetGone(vh.agree);
	        	SetViSibity(vh.comeIv);
	        }else if("9".equals(type)){
	        	vh.bigtitle.setText("悦运动");
	        	SetGone(vh.agree);
	        	SetGone(vh.accept);
	        	SetViSibity(vh.comeIv);
	        }
	        else if("7".equals(type)){
	        	vh.bigtitle.setText("悦运动");
	        	SetGone(vh.accept);
	        	SetGone(vh.agree);
	        	SetGone(vh.comeIv);
	        }
	        
	        
	        String strtime = DateUtil.changeTime(fdCreateTime, "MM-dd HH:mm");
	        
	        vh.time.setText(strtime);
	        
	        // A listener is set on every row whatever its type, but a request is only sent for
	        // types 3 and 4 with a non-empty team id and notification id; other types leave teamid
	        // empty.
	        vh.accept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					String id = msgbean.getId();
					String teamid = "";
						// Type 4 carries the team id in the link id, type 3 in the content field.
						if("4".equals(type)){
							teamid = msgbean.getFdLinkId();
						}
						if("3".equals(type)){
							teamid = msgbean.getFdContent();
						}
					if(!TextUtils.isEmpty(teamid)&&!TextUtils.isEmpty(id))
						toAccept(vh,teamid,id);
					
				}
			});
		return convertView;
	}
	
	private void SetViSibity(View view){
		view.setVisibility(View.VISIBLE);
	}
	private void SetGone(View view){
		view.setVisibility(View.GONE);
	}
	private void SetInVisibity(View view){
		view.setVisibility(View.INVISIBLE);
	}
	
	class ViewHolder{
		ImageView headIv,accept,comeIv;
		TextView bigtitle,msg,time;
		TextView agree;
	}

	/**
	 * Posts the team id, check status "2" and notification id. The ViewHolder is captured at click
	 * time and may be showing another row when the response arrives, so notifyDataSetChanged
	 * redraws every row from msgRows and acceptedIds to settle what is visible.
	 */
	protected void toAccept(final ViewHolder vh,String teamid,String id) {
		OkHttpClientManager.Param[] paramArr = {
				new OkHttpClientManager.Param("fdTeamId", teamid),
				new OkHttpClientManager.Param("fdCheckStatus", "2"),
				new OkHttpClientManager.Param("fdNotifyId", id)};
		final String acceptedId = id;
		   OkHttpClientManager.postAsyn("http://app.server.example/web-app/app/filter/notify/teamVerify.ajax",
				   paramArr,new MyResultCallback<BaseBean>(context, pDialog){

					@Override
					public void onResponse(BaseBean response) {
						// Only a response that ResponseUtil.isSuccess accepts changes state; any
						// other response leaves the row as it was.
						if(ResponseUtil.isSuccess(context, response))
						{
							acceptedIds.add(acceptedId);
							vh.agree.setVisibility(View.VISIBLE);
							SetInVisibity(vh.accept);
							notifyDataSetChanged();
						}
					}
		       });
		
	}


	/**
	 * Replaces the list by reference and redraws; a null list shows no rows.
	 */
	public void updata(List<RemindMsgBean> msgRows) {
		this.msgRows = msgRows;
		notifyDataSetChanged();
	}
	

}
