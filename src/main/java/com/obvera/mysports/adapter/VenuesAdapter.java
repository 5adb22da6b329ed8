/*
 * Fills a list view with venue rows showing name, address, a rounded image loaded through Glide
 * and, when enabled, a distance label. getView reuses rows through a ViewHolder kept as the view's
 * tag. It reads location state from the shared SportApplication to decide whether distances show.
 * updata replaces the list and triggers a redraw.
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
import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.bean.VenuesBean;
import com.obvera.mysports.widget.GlideRound2Transform;

import java.util.List;

public class VenuesAdapter extends BaseAdapter {

	private Context context;
	private List<VenuesBean> venueslist;
	private SportApplication mSportApplication;
	private boolean ishowlocation;
	public VenuesAdapter(Context context, List<VenuesBean> venueslist, SportApplication mSportApplication, boolean ishowlocation) {
		super();
		this.context = context;
		this.venueslist = venueslist;
		this.mSportApplication = mSportApplication;
		this.ishowlocation = ishowlocation;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives.
		return venueslist==null?0:venueslist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Every bound field is reset on each call, because a recycled row still carries the previous
	 * venue's image and label visibility.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.venues_list_item, null);
			vh.name = (TextView) convertView.findViewById(R.id.venues_list_name);
			vh.dress = (TextView) convertView.findViewById(R.id.venues_list_dress);
			vh.img = (ImageView) convertView.findViewById(R.id.venues_list_img);
			vh.lbs = (TextView) convertView.findViewById(R.id.venues_list_lbs);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		VenuesBean venuesBean = venueslist.get(position);
		vh.name.setText(venuesBean.getFdName());
		vh.dress.setText(venuesBean.getFdAddress());
		String fdImage = venuesBean.getFdImage();
		String fdThumbnail = venuesBean.getFdThumbnail();
		// Cancels any pending load for this ImageView and shows the default picture, so a slow
		// load for a former row cannot land in this one.
		Glide.clear(vh.img);
		vh.img.setImageResource(R.drawable.default_venues);
		// A thumbnail takes priority; otherwise the first entry of the semicolon-separated image
		// list is used, e.g. "a.jpg;b.jpg" loads "a.jpg".
		if(TextUtils.isEmpty(fdThumbnail)){
			if(fdImage != null){
				String[] split = fdImage.split(";");
				// Guards against input such as ";", for which split returns an empty array.
				if(split.length>=1){
					Glide.with(context).load(split[0]).placeholder(R.drawable.default_venues).bitmapTransform(new GlideRound2Transform(context, 2)).into(vh.img);
				}
			}
		}else{
			Glide.with(context).load(fdThumbnail).placeholder(R.drawable.default_news).bitmapTransform(new GlideRound2Transform(context, 2)).into(vh.img);
		}
		
		if(ishowlocation){
			if(mSportApplication.isLocation()){
				// Made visible first, since a recycled row may have been hidden.
				vh.lbs.setVisibility(View.VISIBLE);
				double distance = venuesBean.getDistance();
				// Distance is treated as kilometres: 0.35 shows " 350米", 120 shows " >100千米",
				// exactly 0 hides the label, and any other value such as 5.8 is truncated to "
				// 5千米".
				if(0 < distance && distance < 1){
					double ddress = distance * 1000;
					vh.lbs.setText(" "+(int)ddress + "米");
				} else if(distance > 100){
					vh.lbs.setText(" >100千米");
				} else if(distance == 0){
					vh.lbs.setVisibility(View.GONE);
				}else{
					double ddress = distance;
					vh.lbs.setText(" " + (int)ddress + "千米");
				}
			}else{
				vh.lbs.setVisibility(View.GONE);
			}
		}else{
			vh.lbs.setVisibility(View.GONE);
		}
		

		return convertView;
	}
	
	/**
	 * Keeps the passed list itself rather than a copy, so later changes to it show on the next
	 * redraw.
	 */
	public void updata(List<VenuesBean> venueslist){
		this.venueslist = venueslist;
		notifyDataSetChanged();
	}

	class ViewHolder{
		TextView name;
		TextView dress;
		TextView lbs;
		ImageView img;
	}
}
