/*
 * Binds a list of VenuesBean items into list rows that show each venue's name, address and first
 * image. getView reuses rows through a ViewHolder kept as the row's tag. updata swaps in a new
 * list and asks the widget to redraw. A null list yields zero rows.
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
import com.obvera.mysports.bean.VenuesBean;

import java.util.List;

public class FavoriteVenuesAdapter extends BaseAdapter {

	private Context context;
	
	private List<VenuesBean> venueslist;
	
	public FavoriteVenuesAdapter(Context context, List<VenuesBean> venueslist) {
		this.context = context;
		this.venueslist = venueslist;
	}

	@Override
	public int getCount() {
		return venueslist == null ? 0 : venueslist.size();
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
		ViewHolder vh;
		// With no recycled row to reuse, a new row is inflated and its child views are cached in a
		// holder tag, so later binds skip findViewById.
		if(convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.venues_list_item, null);
			vh.name = (TextView) convertView.findViewById(R.id.venues_list_name);
			vh.dress = (TextView) convertView.findViewById(R.id.venues_list_dress);
			vh.img = (ImageView) convertView.findViewById(R.id.venues_list_img);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		VenuesBean venuesBean = venueslist.get(position);
		String fdImage = venuesBean.getFdImage();
		// Any pending Glide load is cleared and the default drawable is reset first, so a reused
		// row never keeps the previous venue's picture when this venue has none.
		Glide.clear(vh.img);
		vh.img.setImageResource(R.drawable.default_news);
		if (fdImage != null) {
			// fdImage holds semicolon-separated URLs and only the first is loaded, e.g.
			// "a.jpg;b.jpg" loads "a.jpg". The input ";" splits to an empty array, so the length
			// check skips loading and the default image stays.
			String[] split = fdImage.split(";");
			if (split.length >= 1) {
				Glide.with(context).load(split[0]).placeholder(R.drawable.default_news).into(vh.img);
			}
		}
		
		vh.name.setText(venuesBean.getFdName());
		vh.dress.setText(venuesBean.getFdAddress());
		return convertView;
	}

	/**
	 * The caller's list itself becomes the backing data, and notifyDataSetChanged makes the widget
	 * call getCount and getView again.
	 */
	public void updata(List<VenuesBean> venueslist) {
		this.venueslist = venueslist;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		ImageView img;
		TextView name;
		TextView dress;
	}

}
