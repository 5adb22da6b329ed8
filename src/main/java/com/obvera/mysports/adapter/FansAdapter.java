/*
 * Shows a list of FansBean rows with a rounded avatar, nickname, remark and an optional follow
 * button. Whether that button appears depends on both the listener passed in and each bean's
 * status. A tap only reports the row position to AddAttentionListener, which does the actual work.
 * updataView swaps in a new list and redraws.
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
import com.obvera.mysports.bean.FansBean;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.List;

public class FansAdapter extends BaseAdapter {
	
	public Context mContext;
	
	private List<FansBean> list;	
	
	private AddAttentionListener listener;
	
	
	public FansAdapter(Context mContext, List<FansBean> list, AddAttentionListener listener) {
		this.mContext = mContext;
		this.list = list;
		this.listener = listener;
	}

	public void updataView(List<FansBean> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Returns the bean at that index; position must lie within the list.
	 */
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fans_item, null);
			vh.headIv = (ImageView) convertView.findViewById(R.id.fans_head);
			vh.nameTv = (TextView) convertView.findViewById(R.id.fans_name);
			vh.remarkTv = (TextView) convertView.findViewById(R.id.fans_remark);
			vh.toAttentionIv = (ImageView) convertView.findViewById(R.id.fans_to_attention);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		FansBean bean = list.get(position);
		vh.nameTv.setText(bean.getFdNickName());
		vh.remarkTv.setText(bean.getFdRemark());
		// Every bind reloads the avatar through Glide with GlideRoundTransform, including on
		// recycled rows.
		Glide.with(mContext).load(bean.getFdHeadImage()).bitmapTransform(new GlideRoundTransform(mContext)).into(vh.headIv);
		// Without a listener the follow button is always hidden. With one, status 1 hides it and
		// any other status shows it.
		if(listener==null){
			vh.toAttentionIv.setVisibility(View.GONE);
		}else{
			if(1==bean.getStatus()){//是否已关注
				vh.toAttentionIv.setVisibility(View.GONE);
			}else{
				vh.toAttentionIv.setVisibility(View.VISIBLE);
			}
			// Set again on every bind so the captured position matches the row now shown.
			vh.toAttentionIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						listener.toAddAttention(position);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView headIv;
		TextView nameTv;
		TextView remarkTv;
		ImageView toAttentionIv;
	}
	
	/**
	 * Receives the list position of the row whose follow button was tapped; getItem(position)
	 * returns the matching FansBean.
	 */
	public interface AddAttentionListener{
		public void toAddAttention(int position);
	}
}
