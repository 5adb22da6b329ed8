/*
 * Fills a grid of coach cards from DashiBean items: a head image sized from the grid's width, a
 * sex icon, a nickname, an hourly price and up to three sport labels taken from a ";"-separated
 * string. updata swaps the list and redraws.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.bean.DashiBean;

import java.util.List;

public class DashiGridAdapter extends BaseAdapter {

	private Context context;
	private List<DashiBean> envoyList;

	public DashiGridAdapter(Context context, List<DashiBean> envoyList) {
		this.context = context;
		this.envoyList = envoyList;
	}

	@Override
	public int getCount() {
		return envoyList == null ? 0 : envoyList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflates once per cell and caches the views in the tag, so later binds skip the lookups.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_dashi_item, null);
			vh.headimage = (ImageView) convertView.findViewById(R.id.ds_item_headimage);
			vh.level = (ImageView) convertView.findViewById(R.id.ds_item_level);
			vh.sex = (ImageView) convertView.findViewById(R.id.ds_item_sex);
			vh.name = (TextView) convertView.findViewById(R.id.ds_item_name);
			vh.price = (TextView) convertView.findViewById(R.id.ds_item_price);
			vh.labelLayout = (LinearLayout) convertView.findViewById(R.id.ds_item_labelayout);
			vh.label1 = (TextView) convertView.findViewById(R.id.ds_item_labe1);
			vh.label2 = (TextView) convertView.findViewById(R.id.ds_item_labe2);
			vh.label3 = (TextView) convertView.findViewById(R.id.ds_item_labe3);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The image gets half the parent's width, and its height is 1.12 times that. For a
		// 720-pixel grid the halving gives 360 and the height becomes (int) 403.2 = 403. Integer
		// division happens first, so an odd width such as 721 also gives 360. Before the parent is
		// laid out its width is 0, and so is the image.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(parent.getWidth()/2, (int) (parent.getWidth()/2*1.12));
		vh.headimage.setLayoutParams(params1);
		DashiBean dashiBean = envoyList.get(position);
		Glide.with(context).load(dashiBean.getFdImageUrl()).placeholder(R.drawable.default_smallpic).into(vh.headimage);
		// Only "M" picks the male icon; any other value, null included, shows the female icon.
		if ("M".equals(dashiBean.getFdSex())) {
			vh.sex.setImageResource(R.drawable.ico_man);
		} else {
			vh.sex.setImageResource(R.drawable.ico_woman);
		}
		vh.name.setText(dashiBean.getFdNickName());
		// A null price clears the text, so a recycled cell does not keep another coach's price.
		if (dashiBean.getFdPrice() == null) {
			vh.price.setText("");
		} else {
			vh.price.setText(dashiBean.getFdPrice()+"/小时");
		}	

		String fdType = dashiBean.getFdSportType();
		// Sport types are separated by ";", so "a;b" fills two labels and hides the third with
		// GONE. A string of only separators, such as ";;", splits to an empty array because
		// trailing empty strings are dropped. That is case 0. More than three entries fill the
		// three labels as case 3 does.
		if (!TextUtils.isEmpty(fdType)) {
			// split(";") drops trailing empty strings but keeps inner ones, so "a;;b" yields three
			// entries with an empty middle label.
			String[] split = fdType.split(";");
			int len = split.length;
			switch (len) {
			case 0:
				// INVISIBLE here, unlike GONE in the one- and two-label cases, keeps the space of
				// the empty labels.
				vh.label1.setVisibility(View.INVISIBLE);
				vh.label2.setVisibility(View.INVISIBLE);
				vh.label3.setVisibility(View.INVISIBLE);
				break;
			case 1:
				vh.label1.setVisibility(View.VISIBLE);
				vh.label2.setVisibility(View.GONE);
				vh.label3.setVisibility(View.GONE);
				vh.label1.setText(split[0]);
				break;
			case 2:
				vh.label1.setVisibility(View.VISIBLE);
				vh.label2.setVisibility(View.VISIBLE);
				vh.label3.setVisibility(View.GONE);
				vh.label1.setText(split[0]);
				vh.label2.setText(split[1]);
				break;
			case 3:
			default:
				vh.label1.setVisibility(View.VISIBLE);
				vh.label2.setVisibility(View.VISIBLE);
				vh.label3.setVisibility(View.VISIBLE);
				vh.label1.setText(split[0]);
				vh.label2.setText(split[1]);
				vh.label3.setText(split[2]);
				break;
			}
		}else {
			vh.label1.setVisibility(View.INVISIBLE);
			vh.label2.setVisibility(View.INVISIBLE);
			vh.label3.setVisibility(View.INVISIBLE);
		}	
			
		return convertView;
	}
	
	public void updata(List<DashiBean> envoyList) {
		this.envoyList = envoyList;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView headimage;
		ImageView level;
		ImageView sex;
		TextView name;
		TextView from;
		TextView price;
		LinearLayout labelLayout;
		TextView label1;
		TextView label2;
		TextView label3;
		
	}

}
