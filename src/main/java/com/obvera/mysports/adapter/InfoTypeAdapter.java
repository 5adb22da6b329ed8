/*
 * Lists TypeBean categories as a rounded image above a name, using the goods_type_item layout with
 * holder-tag reuse. Images go through Glide with GlideRoundTransform and show a default head while
 * loading. Updata replaces the list and redraws. A null list yields zero rows.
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
import com.obvera.mysports.bean.TypeBean;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.List;

public class InfoTypeAdapter extends BaseAdapter {

	private Context context;
	private List<TypeBean> list;
	
	public InfoTypeAdapter(Context context, List<TypeBean> list) {
		this.context = context;
		this.list = list;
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
		ViewHodler vh;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_type_item, null);
			vh = new ViewHodler();
			vh.image = (ImageView) convertView.findViewById(R.id.goods_type_image);
			vh.name = (TextView) convertView.findViewById(R.id.goods_type_name);
			convertView.setTag(vh);
		}else {
			vh = (ViewHodler) convertView.getTag();
		}
		TypeBean typeBean = list.get(position);
		vh.name.setText(typeBean.getFdName());
		// The image is fit-centred, then passed to GlideRoundTransform for its rounded shape. The
		// placeholder shows until the load finishes.
		Glide.with(context).load(typeBean.getFdImage()).fitCenter().bitmapTransform(new GlideRoundTransform(context)).placeholder(R.drawable.default_head).into(vh.image);
		
		return convertView;
	}

	public void Updata(List<TypeBean> sportTypeList) {
		this.list = sportTypeList;
		notifyDataSetChanged();
	}
	
	class ViewHodler{
		ImageView image;
		TextView name;
	}

}
