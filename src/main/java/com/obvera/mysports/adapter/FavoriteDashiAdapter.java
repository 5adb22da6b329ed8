/*
 * Feeds a list view with favorited DashiBean rows. getCount sizes the list from the current list
 * reference. getView inflates or reuses a row, binds the avatar, nickname, college and vote count,
 * and makes the avatar open PhotoActivity. updata swaps in a new list and redraws, so callers
 * replace the rows rather than editing them through the adapter.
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
import com.obvera.mysports.bean.DashiBean;
import com.obvera.mysports.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDashiAdapter extends BaseAdapter{
    private Context context;
    /**
     * The empty default is always overwritten by the constructor, even with null, which getCount
     * then reports as zero rows so getView is never reached.
     */
    private List<DashiBean> dashiRows = new ArrayList<>();
    private CustomProgressDialog pDialog;

	public FavoriteDashiAdapter(Context context,List<DashiBean> dashiRows,CustomProgressDialog pDialog) {
		this.context = context;
		this.dashiRows = dashiRows;
		this.pDialog = pDialog;
	}
	@Override
	public int getCount() {
		return dashiRows == null ? 0 : dashiRows.size();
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
		// A null convertView means no recycled row is available. The new row keeps its ViewHolder
		// as its tag, so later reuse skips the findViewById lookups.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.collect_dashi_item, null);
			vh.headIv = convertView.findViewById(R.id.collect_dashi_head);
			vh.nameTv = convertView.findViewById(R.id.collect_dashi_name);
			vh.fromTv = convertView.findViewById(R.id.collect_dashi_from);
			vh.numTv = convertView.findViewById(R.id.collect_dashi_num);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture this row's bean. Each bind sets a
		// fresh listener, replacing the one left on a recycled view.
		final DashiBean dashiBean = dashiRows.get(position);
		// Glide shows default_collect until the photo arrives, so a reused row never keeps showing
		// the previous row's image while loading.
		Glide.with(context)
				.load(dashiBean.getFdPhotoUrl())
				.placeholder(R.drawable.default_collect)
				.into(vh.headIv);
		vh.nameTv.setText(dashiBean.getFdNickName());
		vh.fromTv.setText(dashiBean.getFdCollege());
		vh.numTv.setText(dashiBean.getFdVoteNum());
		// Tapping the avatar opens it full-size in the photo viewer
		vh.headIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent photointent = new Intent(context, PhotoActivity.class);
				// PhotoActivity receives the Simple flag and the image URL under these exact extra
				// keys, so renaming them here breaks the viewer.
				photointent.putExtra("Simple",true);
				photointent.putExtra("imgurl",dashiBean.getFdPhotoUrl());
				context.startActivity(photointent);

			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView headIv;
		TextView nameTv;
		TextView fromTv;
		TextView numTv;
	}

	/**
	 * Keeps the caller's list reference without copying it, then notifies the view so getCount and
	 * getView read the new rows.
	 */
	public void updata(List<DashiBean> dashiRows){
		this.dashiRows = dashiRows;
		notifyDataSetChanged();
	}

}
