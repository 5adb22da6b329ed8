/*
 * Binds favorited teams to list rows, showing each team's name, college, praise value and a
 * rounded logo beside a fixed icon. Rows reuse views through a ViewHolder, and updata replaces the
 * list and redraws.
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
import com.obvera.mysports.bean.CollectTeamBean;
import com.obvera.mysports.widget.CustomProgressDialog;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.List;

public class FavoriteTeamAdapter extends BaseAdapter {
	private CustomProgressDialog pDialog;
	private Context context;
	/**
	 * May be null; getCount then reports an empty list.
	 */
	private List<CollectTeamBean> teamRows;

	public FavoriteTeamAdapter(Context context,
			List<CollectTeamBean> teamRows, CustomProgressDialog pDialog) {
		this.context = context;
		this.teamRows = teamRows;
		this.pDialog = pDialog;
	}

	@Override
	public int getCount() {
		return teamRows == null ? 0 : teamRows.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated only when no recycled view is given; later binds reuse the cached
		// child views.
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.collect_team_item, null);
			vh.headIv = (ImageView) view.findViewById(R.id.collect_dashi_head);
			vh.nameTv = (TextView) view.findViewById(R.id.collect_dashi_name);
			vh.fromTv = (TextView) view.findViewById(R.id.collect_dashi_from);
			vh.numTv = (TextView) view.findViewById(R.id.collect_dashi_num);
			vh.iconIv = (ImageView) view.findViewById(R.id.ImageView1);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		final CollectTeamBean teamBean = teamRows.get(position);
		vh.nameTv.setText(teamBean.getFdName());
		vh.fromTv.setText(teamBean.getFdCollege());
		// Every row gets the same icon; only the text, the logo and the praise value change per
		// team.
		vh.iconIv.setImageResource(R.drawable.ico_hot);
		// The logo is drawn rounded, with a placeholder shown until it loads.
		Glide.with(context).load(teamBean.getFdTeamLogo()).placeholder(R.drawable.default_collect)
		.bitmapTransform(new GlideRoundTransform(context)).into(vh.headIv);
		vh.numTv.setText(teamBean.getFdPraise());

		return view;

	}

	class ViewHolder {
		ImageView headIv;
		TextView nameTv, fromTv, numTv;
		ImageView iconIv;
	}

	/**
	 * Keeps the caller's list object and redraws all visible rows.
	 */
	public void updata(List<CollectTeamBean> teamRows) {
		this.teamRows = teamRows;
		notifyDataSetChanged();
	}

}
