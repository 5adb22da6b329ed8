/*
 * Lists the supporters in a home team vote, each with a rounded avatar, nickname and vote count.
 * updata replaces the backing list and redraws the rows.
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
import com.obvera.mysports.bean.TouPiaoRow;
import com.obvera.mysports.widget.CustomProgressDialog;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 首頁球隊投票的支持者适配器
 * 
 */

public class TouPiaoAdapter extends BaseAdapter {
	private Context context;
	private CustomProgressDialog pDialog;
	/**
	 * The empty initial list is replaced by the constructor argument, which may be null. getCount
	 * treats a null list as zero rows.
	 */
	private List<TouPiaoRow> toupiaoRow = new ArrayList<TouPiaoRow>();
	private boolean isMypage;
	public TouPiaoAdapter(Context context, List<TouPiaoRow> toupiaoRow,CustomProgressDialog pDialog,boolean isMypage) {
		this.context = context;
		this.toupiaoRow = toupiaoRow;
		this.pDialog = pDialog;
		this.isMypage = isMypage;

	}

	@Override
	public int getCount() {
		return toupiaoRow == null ? 0 : toupiaoRow.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, and getItemId always returns 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Inflates the layout only for new rows. Recycled rows reuse the ViewHolder stored in
		// their tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.toupiao_list_item, null);
			vh.headIv = (ImageView) convertView.findViewById(R.id.toupiao_head);
			vh.nameTv = (TextView) convertView.findViewById(R.id.toupiao_name);
			vh.numTv = (TextView) convertView.findViewById(R.id.toupiao_num);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		TouPiaoRow  piaoRow = toupiaoRow.get(position);
		// The avatar is rounded by GlideRoundTransform and shows the default head image while it
		// loads.
		Glide.with(context).load(piaoRow.getFdHeadImage()).fitCenter().bitmapTransform(new GlideRoundTransform(context)).placeholder(R.drawable.default_head).into(vh.headIv);
		vh.nameTv.setText(piaoRow.getFdNickName());
		vh.numTv.setText(piaoRow.getFdVoteNum());
		return convertView;
	}

	public void updata(List<TouPiaoRow> newToupiaoRow) {
		// Keeps the caller's list reference instead of copying it.
		this.toupiaoRow = newToupiaoRow;
		notifyDataSetChanged();
	}
	class ViewHolder {
		ImageView headIv;
		TextView nameTv;
		TextView numTv;
	}

}
