/*
 * Feeds a list view with favorited news rows. getView inflates or reuses a row, loads its image
 * with Glide, and shows the subject, a date-only publish time and the comment count. Tapping the
 * image opens it in PhotoActivity. The row list is held by reference and replaced through updata,
 * which triggers a redraw.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.PhotoActivity;
import com.obvera.mysports.bean.ZiXunBean;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.widget.CustomProgressDialog;

import java.util.List;

public class FavoriteZixunAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * May be null. getCount treats null as an empty list, so getView never indexes into it.
	 */
	private List<ZiXunBean> zixunRows;
	private CustomProgressDialog pDialog;

	public FavoriteZixunAdapter(Context context,List<ZiXunBean> zixunRows,CustomProgressDialog pDialog) {
		this.context = context;
		this.zixunRows = zixunRows;
		this.pDialog = pDialog;
	}
	@Override
	public int getCount() {
		return zixunRows == null ? 0 : zixunRows.size();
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
		ViewHolder vh = null;
		// Only a fresh inflation looks up the child views. A recycled row gets its ViewHolder back
		// from the tag set below.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView =  LayoutInflater.from(context).inflate(R.layout.favorite_zixun_item, null);
			vh.headIv = convertView.findViewById(R.id.collect_zixun_head);
			vh.mainTv = convertView.findViewById(R.id.collect_zixun_msg);
			vh.timeTv = convertView.findViewById(R.id.collect_zixun_time);
			vh.numTv = convertView.findViewById(R.id.collect_zixun_num);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Final so the tap listener can capture this row's bean. Rebinding a recycled row replaces
		// its previous listener.
		final ZiXunBean ziXunBean = zixunRows.get(position);
		Glide.with(context)
				.load(ziXunBean.getFdImageUrl())
				.placeholder(R.drawable.default_collect)
				.into(vh.headIv);
		vh.mainTv.setText(ziXunBean.getFdSubjectName());
		String strtime = ziXunBean.getFdPublicTime();

		// Publish time comes as a millisecond timestamp string
		String time = DateUtil.changeTime(Long.valueOf(strtime),"yyyy-MM-dd");
		vh.timeTv.setText(time);
		vh.numTv.setText(ziXunBean.getCommentNum());
		vh.headIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent photointent = new Intent(context, PhotoActivity.class);
				// These extra keys are what PhotoActivity is given, so they must stay in step with
				// that activity.
				photointent.putExtra("Simple",true);
				photointent.putExtra("imgurl",ziXunBean.getFdImageUrl());
				context.startActivity(photointent);

			}
		});
		return convertView;
	}
	
	class ViewHolder {
		ImageView headIv;
        TextView mainTv;
        TextView timeTv;
        TextView numTv;
	}
	/**
	 * Swaps the reference and calls notifyDataSetChanged so the list redraws with the new rows.
	 */
	public void updata(List<ZiXunBean> zixunRows){
		// Stores the caller's list itself rather than a copy, so later edits to that list appear
		// after the next notifyDataSetChanged.
		this.zixunRows = zixunRows;
		notifyDataSetChanged();
	}
}
