/*
 * Shows Infobean items as large image cards in a list, reusing the focus_itme row layout through a
 * holder tag. Each bind sizes the image from the parent's current width, loads it with Glide, and
 * fills in the title, type and favourite count. updataView replaces the list and triggers a
 * redraw. A null list shows no rows.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.bean.Infobean;

import java.util.List;

public class InfoAdaper extends BaseAdapter {

	private List<Infobean> list;
	private Context mContext;
	
	public InfoAdaper(Context context, List<Infobean> list) {
		mContext = context;
		this.list = list;
	}
	
	public void updataView(List<Infobean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		Infobean infobean = list.get(position);
		ViewHlder vh;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.focus_itme, null);
			vh = new ViewHlder();
			vh.imageView = (ImageView) convertView.findViewById(R.id.focus_item_image);
			vh.title = (TextView) convertView.findViewById(R.id.focus_itme_title);
			vh.time = (TextView) convertView.findViewById(R.id.focus_itme_time);
			vh.favor = (TextView) convertView.findViewById(R.id.focus_itme_favor);
			convertView.setTag(vh);
		}else {
			vh = (ViewHlder) convertView.getTag();
		}
		
		// The image is as wide as the parent minus 20dp and three quarters as tall, giving a 4:3
		// card. For example, a 1080px parent at density 3 gives 1080 - 60 = 1020px wide and 765px
		// high. The size is recomputed on every bind from parent.getWidth().
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(parent.getWidth() - dip2px(mContext, 20), (int)((parent.getWidth() - dip2px(mContext, 20)) * 0.75));
		vh.imageView.setLayoutParams(lp);
		Glide.with(mContext).load(infobean.getFdImageUrl()).fitCenter().placeholder(R.drawable.default_home).into(vh.imageView);
		
		vh.title.setText(infobean.getFdSubjectName());
		vh.time.setText(infobean.getFdType());
		vh.favor.setText(infobean.getFavoriteNum() + "人想去");
		return convertView;
	}

	/**
	 * Converts dp to pixels with the display density. Adding 0.5 before the int cast rounds to the
	 * nearest pixel, e.g. 13dp at density 1.5 is 19.5 + 0.5 = 20px rather than 19.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	class ViewHlder{
		ImageView imageView;
		TextView title;
		TextView time;
		TextView favor;
	}
}
