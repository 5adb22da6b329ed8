/*
 * Backs a list of activity or news rows from one of two bean lists, picked once by the type passed
 * to the constructor and kept for the adapter's life. getView inflates a row or reuses one through
 * the ViewHolder stored in its tag, then copies the chosen bean's fields into locals. Shared code
 * then sizes the image from the parent width, loads it with Glide, and fills in title, date,
 * counts and a price label. updatalist swaps the list for the same fixed type and triggers a
 * redraw.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.bean.ZiXunBean;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.PLog;

import java.math.BigDecimal;
import java.util.List;

/**
 *  动态,资讯,活动列表的ADAPTER
 *
 * //需要修改数据类型时，直接新加type即可
 */
public class ActivitiesItemAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater ;
	private List<Infobean> mInfolist;
	private List<ZiXunBean> mZiXunlist;
	public static final int TYPE_ACTIVITY = 0;
	public static final int TYPE_COLLECT = 1;
	private int mType = TYPE_ACTIVITY;
	/**
	 * The list cast is unchecked, so its elements must match the type. Only the list for that type
	 * is stored. For any other type both lists stay null, so getCount returns zero.
	 */
	public ActivitiesItemAdapter(Context context,
								 List<? extends Object> list,
								 int type){
		mContext = context;
		inflater = LayoutInflater.from(context);
		if(type == TYPE_ACTIVITY){
			mInfolist = (List<Infobean>) list;
		}else if(TYPE_COLLECT == type){
			mZiXunlist = (List<ZiXunBean>) list;
		}
		mType = type;
	}
	/**
	 * A null list counts as zero rows. Every type other than TYPE_ACTIVITY reads the ZiXunBean
	 * list.
	 */
	public int getCount() {
		if(mType == TYPE_ACTIVITY){
			return mInfolist == null ? 0 : mInfolist.size();
		}else{
			return mZiXunlist == null ? 0 : mZiXunlist.size();
		}
	}

	public Object getItem(int position) {
		return mType==TYPE_ACTIVITY ? mInfolist.get(position) : mZiXunlist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two types, because getItemViewType returns mType, which must stay 0 or 1 to be below this
	 * count.
	 */
	@Override
	public int getViewTypeCount() {

		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return  mType;
	}
	/**
	 * The row layout is the same for both types. Only the bean the fields are read from differs.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		int type = getItemViewType(position);
		// A fresh row looks up its views once and keeps them in the tag. A recycled row reuses
		// them, so every field below must be set on each call.
		if(convertView == null){
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_activities_new,null);
			vh.ivBackground = (ImageView)convertView.findViewById(R.id.list_item_activities_img);
			vh.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
			vh.tvAddress = (TextView)convertView.findViewById(R.id.tvAddress);
			vh.tvTime = (TextView)convertView.findViewById(R.id.tvTime);
			vh.tvViews = (TextView)convertView.findViewById(R.id.tvViews);
			vh.tvLike = (TextView)convertView.findViewById(R.id.tvLike);
			vh.tvPrice= (TextView)convertView.findViewById(R.id.tvPrice);
			vh.tvUnit = (TextView)convertView.findViewById(R.id.tvUnit);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}

		// Defaults hold only if the switch matches neither case. Then the row shows empty text,
		// zero counts and the non-charged label.
		String fdImageUrl = "";
		String fdSubjectName = "";
		String fdType = "";
		int fdViews = 0;
		int favoriteNum = 0;
		boolean fdIsCharge = false;
		long fdStartDate = 0;
		String fdPrice ="";
		String fdMaxPrice ="";
		switch (type){
			case TYPE_ACTIVITY:
				Infobean infobean  = mInfolist.get(position);
				fdImageUrl = infobean.getFdImageUrl();
				fdSubjectName = infobean.getFdSubjectName();
				fdType = infobean.getFdType();
				fdViews = infobean.getFdViews();
				favoriteNum = infobean.getFavoriteNum();
				fdIsCharge = infobean.isFdIsCharge();
				fdStartDate = infobean.getFdStartDate();
				fdPrice = infobean.getFdPrice();
				fdMaxPrice = infobean.getFdMaxPrice();
			break;
			case TYPE_COLLECT:
				ZiXunBean ziXunBean  = mZiXunlist.get(position);
				fdImageUrl = ziXunBean.getFdImageUrl();
				fdSubjectName = ziXunBean.getFdSubjectName();
				fdType = ziXunBean.getFdType();
				fdViews = ziXunBean.getFdViews();
				favoriteNum = Integer.valueOf(ziXunBean.getFavoriteNum());
				fdIsCharge = ziXunBean.isFdIsCharge();
				fdStartDate = ziXunBean.getFdStartDate();
				fdPrice = ziXunBean.getFdPrice();
				fdMaxPrice = ziXunBean.getFdMaxPrice();
				PLog.i("ListDebug",ziXunBean.toString());
			break;
			}
			// The image spans the parent width less 20dp, and its height is three quarters of
			// that. For example, parent 1080px at density 3 gives 1080 - 60 = 1020 wide and 765
			// high.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					parent.getWidth() - dip2px(mContext, 20), (int) ((parent.getWidth() - dip2px(mContext, 20.f)) * 0.75));
			vh.ivBackground.setLayoutParams(lp);
			Glide.with(mContext)
					.load(fdImageUrl)
					.fitCenter()
					.placeholder(R.drawable.default_home)
					.into(vh.ivBackground);
			vh.tvTitle.setText(fdSubjectName);
			vh.tvAddress.setText(fdType);
			// A start date of 0 shows the long-running label instead of the formatted month and
			// day.
			String date = DateUtil.getStringByFormat(fdStartDate,"MM/dd");
			if(fdStartDate == 0){
				vh.tvTime.setText("长期活动");
			}else{
				vh.tvTime.setText(date);
			}
			vh.tvViews.setText(fdViews+"");
			vh.tvLike.setText(favoriteNum+"");
			// Non-charged items show the news label. A charged item with a null price, or one that
			// parses to zero, shows the free label with the unit hidden. Otherwise it shows the
			// price.
			if (fdIsCharge) {
				if(fdPrice != null){
					try{
						Float priceFloat = Float.parseFloat(fdPrice);
						String price = getPrice(fdPrice);
						if (priceFloat.equals(0f)) {
							vh.tvPrice.setText("免费");
							vh.tvUnit.setVisibility(View.INVISIBLE);
						}else{
							// Min and max prices are compared as strings. So "10" against "10.0"
							// counts as a range and gets the starting-from suffix.
							if (!fdPrice.equals(fdMaxPrice)) {
								vh.tvPrice.setText(price + "起");
							} else {
								vh.tvPrice.setText(price);
							}
							vh.tvUnit.setVisibility(View.VISIBLE);
						}
					}catch (NumberFormatException e){
						e.printStackTrace();
						vh.tvPrice.setText("价格异常");
						vh.tvUnit.setVisibility(View.VISIBLE);
					}
				}else{//fdPrice == null   免费 单位不需要显示
					vh.tvPrice.setText("免费");
					vh.tvUnit.setVisibility(View.INVISIBLE);
				}
			} else {
				vh.tvPrice.setText("资讯");
				vh.tvUnit.setVisibility(View.INVISIBLE);
			}

		return convertView;
	}
	/**
	 * Shows whole numbers without decimals by comparing the truncated int with the double value.
	 * "12.00" gives 12 against 12.0, which are equal, so the result is "12". "12.5" gives 12
	 * against 12.5, which differ, so the result is "12.5".
	 */
	private String getPrice(String fdPrice) {
		BigDecimal priceBD  = new BigDecimal(fdPrice);
		priceBD.setScale(2, BigDecimal.ROUND_UP);
		BigDecimal intPrice = new BigDecimal(priceBD.intValue());
		BigDecimal doublePrice = new BigDecimal(priceBD.doubleValue());
		String priceReslut = null;
		if(intPrice.equals(doublePrice)){//取整
			priceReslut = priceBD.intValue()+"";
		}else{
			priceReslut = priceBD.doubleValue()+"";
		}
		return priceReslut;
	}
	/**
	 * Converts dp to pixels, adding 0.5 so the int cast rounds to the nearest pixel. 20dp at
	 * density 2.625 gives 52.5 + 0.5 = 53.
	 */
	public static int dip2px(Context context, float dipValue){
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dipValue * scale + 0.5f);
	}
	/**
	 * Caches the row's child views in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder{
		ImageView ivBackground;
		TextView tvTitle,tvAddress,tvTime,tvViews,tvLike,tvPrice,tvUnit;
	}
	/**
	 * The new list is stored in the slot for the type fixed at construction. Passing the other
	 * bean type is an unchecked cast.
	 */
	public void updatalist(List<? extends Object> list) {
		if(mType == TYPE_ACTIVITY){
			mInfolist = (List<Infobean>) list;
		}else if(mType == TYPE_COLLECT){
			mZiXunlist = (List<ZiXunBean>) list;
		}
		this.notifyDataSetChanged();
	}

}
