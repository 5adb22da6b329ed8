/*
 * Binds favorited sparring partners to list rows. Each row shows a rounded photo, a name, a
 * description, a price with a unit suffix, and up to three sport-type tags taken from a
 * semicolon-separated string. Views are reused through a ViewHolder kept as the row's tag, and
 * updata swaps the whole list and redraws.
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
import com.obvera.mysports.bean.DashiBean;
import com.obvera.mysports.widget.CustomProgressDialog;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class FavoriteSparringAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by the constructor argument, which may be null; getCount
	 * then reports zero.
	 */
	private List<DashiBean> dashiRows = new ArrayList<DashiBean>();
	private CustomProgressDialog pDialog;
	private Context context;

	public FavoriteSparringAdapter(Context context,
			List<DashiBean> dashiRows, CustomProgressDialog pDialog) {
		this.context = context;
		// The caller's list object is held as is, not copied.
		this.dashiRows = dashiRows;
		this.pDialog = pDialog;

	}

	@Override
	public int getCount() {
		return dashiRows == null ? 0 : dashiRows.size();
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
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.collect_dashi_item, null);
			vh.headIv = (ImageView) view.findViewById(R.id.sparring_img);
			vh.levelIv = (ImageView) view.findViewById(R.id.sparring_level);
			vh.nameTv = (TextView) view.findViewById(R.id.sparring_name);
			vh.priceTv = (TextView) view.findViewById(R.id.sparring_price);
			vh.type1 = (TextView) view.findViewById(R.id.sparring_type1);
			vh.type2 = (TextView) view.findViewById(R.id.sparring_type2);
			vh.type3 = (TextView) view.findViewById(R.id.sparring_type3);
			vh.introTv = (TextView) view.findViewById(R.id.sparring_intro);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		final DashiBean dashiBean = dashiRows.get(position);
		// 设置数据
		Glide.with(context).load(dashiBean.getFdPhotoUrl()).fitCenter()
				.transform(new GlideRoundTransform(context))
				.placeholder(R.drawable.default_head).into(vh.headIv);
		vh.nameTv.setText(dashiBean.getFdNickName());
		vh.introTv.setText(dashiBean.getFdDescribtion());
		vh.priceTv
				.setText(dashiBean.getFdPrice() + "小时/元");
		// The number of split parts decides how many tags show. "a;b" gives two tags, and
		// "a;b;c;d" reaches the default branch and shows only the first three. An empty string
		// splits into one empty part, so one blank tag shows. Only strings made of separators,
		// such as ";;", split to zero parts, because trailing empty parts are dropped.
		String fdSportType = dashiBean.getFdSportType();
		if (fdSportType!=null) {
			String[] types = fdSportType.split(";");
			int len = types.length;
			switch (len) {
			case 0:
				vh.type1.setVisibility(View.GONE);
				vh.type2.setVisibility(View.GONE);
				vh.type3.setVisibility(View.GONE);
				break;
			case 1:
				vh.type1.setText(types[0]);
				vh.type1.setVisibility(View.VISIBLE);
				vh.type2.setVisibility(View.GONE);
				vh.type3.setVisibility(View.GONE);
				break;
			case 2:
				vh.type1.setText(types[0]);
				vh.type2.setText(types[1]);
				vh.type1.setVisibility(View.VISIBLE);
				vh.type2.setVisibility(View.VISIBLE);
				vh.type3.setVisibility(View.GONE);
				break;
			case 3:
			default:
				vh.type1.setText(types[0]);
				vh.type2.setText(types[1]);
				vh.type3.setText(types[2]);
				vh.type1.setVisibility(View.VISIBLE);
				vh.type2.setVisibility(View.VISIBLE);
				vh.type3.setVisibility(View.VISIBLE);
				break;
			}
		}else {
			vh.type1.setVisibility(View.GONE);
			vh.type2.setVisibility(View.GONE);
			vh.type3.setVisibility(View.GONE);
		}

		return view;

	}

	class ViewHolder {
		ImageView headIv, levelIv;
		TextView nameTv, priceTv, type1, type2, type3, introTv;
	}

	/**
	 * Replaces the list reference and redraws every visible row.
	 */
	public void updata(List<DashiBean> dashiRows) {
		this.dashiRows = dashiRows;
		notifyDataSetChanged();
	}

}
