/*
 * Binds coupon rows to a list, showing a name, a usage-range note, an expiry date and a
 * whole-number amount per row. The type given at construction decides how every row looks. Type 0
 * draws a check mark only on the row at selectPos, while types 1 and 2 add an overdue or used
 * stamp and grey the whole ticket through ChangViewState. Callers move the mark with
 * updataSelectPos and swap the data with updataData, and each of these redraws the list.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.bean.CouponsRow;
import com.obvera.mysports.util.DateUtil;

import java.text.DecimalFormat;
import java.util.List;

public class CouponsListAdapter extends BaseAdapter {
	
	private Context context;
	private List<CouponsRow> list;
	private int type;//0：可选择 1：已过期 2：已使用
	/**
	 * Index of the row that shows the check mark in type 0; -1 matches no row, since positions
	 * start at 0.
	 */
	private int selectPos;
	/**
	 * The pattern has no fraction digits, so amounts are rounded to a whole number with the
	 * default half-even mode, e.g. 10.6 shows as 11 and 12.5 as 12.
	 */
	private DecimalFormat df= new DecimalFormat("#0");
	private int grayColor;

	public CouponsListAdapter(Context context,List<CouponsRow> list,int type,int selectPos) {
		this.context = context;
		this.list = list;
		this.type = type;
		this.selectPos = selectPos;
		// Looked up once here, so ChangViewState does not resolve the colour on each bind.
		grayColor = context.getResources().getColor(R.color.gray_deer);
	}

	@Override
	public int getCount() {
		return list == null ?0:list.size();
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
		final ViewHolder vh;
		// Rows are recycled: the holder stored as the view's tag saves the findViewById lookups on
		// later binds.
		if (view ==null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.list_item_coupons, null);
			vh.leftlayout = (LinearLayout) view.findViewById(R.id.item_coupons_left_layout);
			vh.rightlayout = (LinearLayout) view.findViewById(R.id.item_coupons_right_layout);
			vh.img = (ImageView) view.findViewById(R.id.item_coupons_img);
			vh.titleTv = (TextView) view.findViewById(R.id.item_coupons_title);
			vh.remarkTv = (TextView) view.findViewById(R.id.item_coupons_remark);
			vh.timeTv = (TextView) view.findViewById(R.id.item_coupons_time);
			vh.priceTv = (TextView) view.findViewById(R.id.item_coupons_price);
			vh.tipImg = (ImageView) view.findViewById(R.id.item_coupons_tips_img);
			vh.pricetipTv = (TextView) view.findViewById(R.id.item_coupons_price_tip);
			vh.selectImg = (ImageView) view.findViewById(R.id.item_coupons_select);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		switch (type) {
		case 0:
			if (selectPos == position) {
				vh.selectImg.setVisibility(View.VISIBLE);
			} else {
				vh.selectImg.setVisibility(View.INVISIBLE);
			}
			break;
		case 1:
			vh.tipImg.setVisibility(View.VISIBLE);
			vh.tipImg.setImageResource(R.drawable.icon_overdue);
			vh.selectImg.setVisibility(View.INVISIBLE);
			ChangViewState(vh);
			break;
		case 2:
			vh.tipImg.setVisibility(View.VISIBLE);
			vh.tipImg.setImageResource(R.drawable.icon_used);
			vh.selectImg.setVisibility(View.INVISIBLE);
			ChangViewState(vh);
			break;
		}
		CouponsRow row = list.get(position);
		vh.titleTv.setText(row.getFdName());
		
		// Range codes 0 to 3 pick the usage note; any other value sets no note.
		int range = row.getFdRange();
		switch (range) {
		case 0:
			vh.remarkTv.setText("全部订单可使用");
			break;
		case 1:
			vh.remarkTv.setText("限陪练订单使用");
			break;
		case 2:
			vh.remarkTv.setText("限活动报名订单使用");
			break;
		case 3:
			vh.remarkTv.setText("限购买课程使用");
			break;
		}
		
		long fdBoundTime = row.getFdExpiredAt();
		String time = DateUtil.changeTime2(fdBoundTime, "yyyy-MM-dd");
		vh.timeTv.setText("有效期至:"+time);
		
		vh.priceTv.setText(df.format(row.getFdAmount()));
		return view;
	}
	
	/**
	 * Swaps both ticket halves and the icon for grey drawables and turns all five text views grey,
	 * marking a coupon that can no longer be chosen.
	 */
	private void ChangViewState(ViewHolder vh) {
		vh.leftlayout.setBackgroundResource(R.drawable.bg_coupons_gray_left);
		vh.rightlayout.setBackgroundResource(R.drawable.bg_coupons_gray_right);
		vh.img.setImageResource(R.drawable.icon_deer_gray);
		vh.titleTv.setTextColor(grayColor);
		vh.remarkTv.setTextColor(grayColor);
		vh.timeTv.setTextColor(grayColor);
		vh.priceTv.setTextColor(grayColor);
		vh.pricetipTv.setTextColor(grayColor);
	}
	
	public void updataData(List<CouponsRow> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void updataSelectPos() {
		// Clears the mark by using -1, which no row position equals.
		this.selectPos = -1;
		notifyDataSetChanged();
	}

	public void updataSelectPos(int pos) {
		this.selectPos = pos;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		LinearLayout leftlayout;
		LinearLayout rightlayout;
		ImageView img;
		TextView titleTv;
		TextView remarkTv;
		ImageView tipImg;
		TextView priceTv;
		TextView timeTv;
		TextView pricetipTv;
		ImageView selectImg;
	}

}
