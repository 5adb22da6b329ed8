/*
 * Binds favorited entries (ZiXunBean) into rows showing a picture, subject name, type text and a
 * count built from favoriteNum. Rows recycle through the ViewHlder tag. The progress dialog passed
 * in is only stored, and updata replaces the list.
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
import com.obvera.mysports.bean.ZiXunBean;
import com.obvera.mysports.widget.CustomProgressDialog;

import java.util.List;

/**
 * 收藏的活动  资讯列表
 */
public class FavoriteActivityAdapter extends BaseAdapter {

	private Context context;

	private List<ZiXunBean> zixunRows;
	
	private CustomProgressDialog pDialog;
	

	public FavoriteActivityAdapter(Context context, List<ZiXunBean> zixunRows, CustomProgressDialog pDialog) {
		this.context = context;
		this.zixunRows = zixunRows;
		this.pDialog = pDialog;
	}

	/**
	 * A null list reads as empty, so nothing is drawn until a list is supplied.
	 */
	public int getCount() {
		return zixunRows == null ? 0 : zixunRows.size();
	}

	/**
	 * Always null, and getItemId always returns 0, so item data is reached only through the
	 * caller's list.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHlder vh = null;
		if (convertView == null) {
			// Inflated only when no recycled row is given; otherwise the cached ViewHlder supplies
			// the views.
			convertView = LayoutInflater.from(context).inflate(R.layout.focus_itme, null);
			vh = new ViewHlder();
			vh.imageView = (ImageView) convertView.findViewById(R.id.focus_item_image);
			vh.title = (TextView) convertView.findViewById(R.id.focus_itme_title);
			vh.time = (TextView) convertView.findViewById(R.id.focus_itme_time);
			vh.favor = (TextView) convertView.findViewById(R.id.focus_itme_favor);
			convertView.setTag(vh);
		} else {
			vh = (ViewHlder) convertView.getTag();
		}
		
		ZiXunBean ziXunBean = zixunRows.get(position);
		Glide.with(context).load(ziXunBean.getFdImageUrl()).fitCenter().placeholder(R.drawable.default_home).into(vh.imageView);
		vh.title.setText(ziXunBean.getFdSubjectName());
		// The view named time shows the entry's fdType value, not a date.
		vh.time.setText(ziXunBean.getFdType());
		// The count is followed by a fixed suffix, e.g. 12 gives "12人想去".
		vh.favor.setText(ziXunBean.getFavoriteNum()+"人想去");
		return convertView;
	}

	class ViewHlder {
		ImageView imageView;
		TextView title;
		TextView time;
		TextView favor;
	}

	/**
	 * Only swaps the list reference; rows change on screen once notifyDataSetChanged is called or
	 * the list rebinds its views.
	 */
	public void updata(List<ZiXunBean> zixunRows) {
		this.zixunRows = zixunRows;
	}

}
