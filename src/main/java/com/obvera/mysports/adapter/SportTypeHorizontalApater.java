/*
 * Feeds a horizontal list of sport types; each cell shows a rounded Glide image, a name, and a
 * selected or unselected marker taken from the TypeBean's select flag. getCount adds one trailing
 * cell beyond the list, which getView renders invisible. updata, upSelect and setSelect change the
 * list or its flags, then notify the view to redraw.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.util.Log;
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

public class SportTypeHorizontalApater extends BaseAdapter{
	private List<TypeBean> sportTypeList;
	private Context context;
	public SportTypeHorizontalApater(Context context, List<TypeBean> sportTypeList) {
		this.context = context;
		this.sportTypeList = sportTypeList;
	}
	@Override
	public int getCount() {
		// With 5 types this reports 6 cells, and position 5 is the invisible extra one. A null
		// list gives 0.
		return sportTypeList==null?0:sportTypeList.size()+1;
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
	public View getView(int position, View view, ViewGroup parent) {
		// A fresh cell is inflated on every call; the recycled view passed in is not reused.
		final View inflate = LayoutInflater.from(context)
				.inflate(R.layout.sparring_sport_type_item, null);
		ImageView typeimg = (ImageView) inflate
				.findViewById(R.id.sparring_sporttype_img);
		TextView name = (TextView) inflate
				.findViewById(R.id.sparring_sporttype_name);
		ImageView selectimg = (ImageView) inflate
				.findViewById(R.id.checkBox1);
		
		if(position>=sportTypeList.size()){
			inflate.setVisibility(View.INVISIBLE);
		}else{
			inflate.setVisibility(View.VISIBLE);
			TypeBean typeBean = sportTypeList.get(position);
			Glide.with(context).load(typeBean.getFdImage()).placeholder(R.drawable.default_head).fitCenter().transform(new GlideRoundTransform(context)).into(typeimg);
			name.setText(typeBean.getFdName());
			if(typeBean.isSelect()){
				selectimg.setImageResource(R.drawable.btn_selected);
			}else{
				selectimg.setImageResource(R.drawable.btn_unselect);
			}
		}
		
		
		return inflate;
	}
	public void updata(List<TypeBean> sportTypeList) {
		this.sportTypeList = sportTypeList;
		SportTypeHorizontalApater.this.notifyDataSetChanged();
	}
	public void upSelect(int pos,boolean b) {
		sportTypeList.get(pos).setSelect(b);
		notifyDataSetChanged();
	}
	private String oldFdSportType;
	/**
	 * Marks each type whose name appears as a substring of FdSportType, so "足球,篮球" selects the
	 * types named 足球 and 篮球. It never clears types that are already selected.
	 */
	public void setSelect(String FdSportType) {
		
		this.oldFdSportType=FdSportType;
		for (int i = 0; i < sportTypeList.size(); i++) {
			String fdName = sportTypeList.get(i).getFdName();
			if(FdSportType.contains(fdName)){
				sportTypeList.get(i).setSelect(true);
				Log.i("change", "change");
			}
		}
		
		notifyDataSetChanged();
	}

}
