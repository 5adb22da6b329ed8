/*
 * Shows coach search results, one row per CoachRaw. Each row shows a Glide-loaded head image
 * passed through GlideRoundTransform, plus name, years of teaching, popularity, skills, a starting
 * price, organisation and address. Rows are reused through a ViewHolder kept in the view tag.
 * updatalist swaps in a new list and redraws.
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
import com.obvera.mysports.bean.CoachRaw;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.ArrayList;

/**
 *   教练筛选结果的ADAPTER
 */
public class CoachItemAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CoachRaw> courselist;
	private LayoutInflater inflater;

	public CoachItemAdapter(Context context,
			ArrayList<CoachRaw> courselist) {
		this.context = context;
		this.courselist = courselist;
		inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		
		return courselist == null ? 0 : courselist.size();
	}

	/**
	 * getItem returns null and getItemId returns 0 for every row. Callers must index their own
	 * list.
	 */
	public Object getItem(int position) {
		
		return null;
	}

	public long getItemId(int position) {

		return 0;
	}

	
	class ViewHolder{
		ImageView headview;
		TextView nameTv;
		TextView timeTv;
		TextView skillTv;
		TextView hotTv;
		TextView dressTv;
		TextView areaTv;
		TextView price;
	}
	/**
	 * A recycled row keeps its old text until it is set below, so each field is written on every
	 * call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_coach, null);
			vh.headview = (ImageView) convertView.findViewById(R.id.list_item_coach_img);
			vh.nameTv = (TextView) convertView.findViewById(R.id.list_item_coach_name);
			vh.timeTv = (TextView) convertView.findViewById(R.id.list_item_coach_time);
			vh.skillTv = (TextView) convertView.findViewById(R.id.list_item_coach_skills);
			vh.hotTv = (TextView) convertView.findViewById(R.id.list_item_coach_hot);
			vh.dressTv = (TextView) convertView.findViewById(R.id.list_item_coach_dress);
			vh.areaTv = (TextView) convertView.findViewById(R.id.list_item_coach_area);
			vh.price = (TextView) convertView.findViewById(R.id.list_item_coach_price);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		CoachRaw raw = courselist.get(position);
		Glide.with(context)
				.load(raw.getFdHeadImage())
				.placeholder(R.drawable.default_head)
				.bitmapTransform(new GlideRoundTransform(context))
				.into(vh.headview);
		vh.nameTv.setText(raw.getFdName());
		vh.timeTv.setText(raw.getFdAge()+"年教龄");
		vh.hotTv.setText(raw.getFdVoteNum()+"人气");
		vh.skillTv.setText(raw.getFdItem());
		// A missing price is treated as "0", so the row shows a zero starting price. Any other
		// value must be numeric text for Double.valueOf.
		String prizestr = raw.getFdPrice();
		if(prizestr == null){
			prizestr = "0";
		}
		double prize = Double.valueOf(prizestr);
		vh.price.setText(AppUtil.doubleTrans(prize)+"元起");
		vh.dressTv.setText(raw.getFdOrg());
		vh.areaTv.setText(raw.getFdAddress());
		return convertView;
	}

	/**
	 * Replaces the held list reference, not its contents, then asks the list view to rebuild its
	 * rows.
	 */
	public void updatalist(ArrayList<CoachRaw> courselist) {
		this.courselist = courselist;
		notifyDataSetChanged();
	}

}
