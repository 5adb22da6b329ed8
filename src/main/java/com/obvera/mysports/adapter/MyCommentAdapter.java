/*
 * Binds a list of AllCommitBean records to comment rows: each row shows a rounded avatar loaded
 * with Glide, a nickname, the comment text and a short creation time. getView reuses recycled rows
 * through a ViewHolder stored as the view's tag, and updata swaps in a new list and triggers a
 * redraw.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.bean.AllCommitBean;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Replaced wholesale by the constructor and by updata; getCount treats a null list as empty,
	 * so no rows are drawn then.
	 */
	private List<AllCommitBean> comRows = new ArrayList<AllCommitBean>();
	
	public MyCommentAdapter(Context context,List<AllCommitBean> comRows){
		this.context = context;
		this.comRows = comRows;
	}
	

	@Override
	public int getCount() {
		return comRows == null ? 0 : comRows.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		 // A recycled row carries its ViewHolder in the tag, so findViewById runs only when a row
		 // is first inflated.
		 ViewHolder vh;
	        if (convertView == null) {
	            vh = new ViewHolder();
	            convertView = LayoutInflater.from(context).inflate(R.layout.message_msg_item, null);
	            vh.headIv = (ImageView) convertView.findViewById(R.id.msg_headIv);
	            vh.bigtitle = (TextView) convertView.findViewById(R.id.msg_bigTitle);
	            vh.msg = (TextView) convertView.findViewById(R.id.msg_msg);
	            vh.time = (TextView) convertView.findViewById(R.id.msg_time);
	            convertView.setTag(vh);
	        } else{
	            vh = (ViewHolder)convertView.getTag();
	        }
	        
	        AllCommitBean commitBean = comRows.get(position);
	        
	        // The placeholder shows until the new image loads, so a recycled row does not keep
	        // showing the previous row's avatar while loading.
	        Glide.with(context).load(commitBean.getFdHeadImage()).fitCenter().bitmapTransform(new GlideRoundTransform(context)).placeholder(R.drawable.default_head).into(vh.headIv);
	        
	        vh.bigtitle.setText(commitBean.getFdNickName());
	        vh.msg.setText(commitBean.getContent());
	        
	        // Only month, day, hour and minute are shown; the year is dropped.
	        String strtime = DateUtil.changeTime(commitBean.getCreateTime(), "MM-dd HH:mm");
	        vh.time.setText(strtime);
		
		return convertView;
	}
	
	/**
	 * Keeps a reference to the caller's list rather than a copy, then notifyDataSetChanged makes
	 * the list view call getCount and getView again.
	 */
	public void updata(List<AllCommitBean> comRows){
		this.comRows = comRows;
		this.notifyDataSetChanged();
	}
	
	class ViewHolder{
		ImageView headIv;
		TextView bigtitle,msg,time;
	}

}
