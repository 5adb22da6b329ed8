/*
 * Lists a user's activity orders, each row showing an image, a title, a time range and a status
 * label. getView formats the start and end times through DateUtil, shortens ranges that fall on a
 * single day, and maps numeric status codes to fixed labels. updata swaps in a new list and
 * redraws. A null list gives no rows.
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
import com.obvera.mysports.bean.ActivityOrderRow;
import com.obvera.mysports.util.DateUtil;

import java.util.List;

public class MyActivitiesAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<ActivityOrderRow> orderlist;
	
	public MyActivitiesAdapter(Context context, List<ActivityOrderRow> orderlist) {
		this.context = context;
		this.orderlist = orderlist;
	}

	@Override
	public int getCount() {
		return orderlist == null ? 0 : orderlist.size();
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
		ViewHolder vh;
		if(view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.list_item_acitivies, null);
			vh.img = (ImageView) view.findViewById(R.id.item_img);
			vh.title = (TextView) view.findViewById(R.id.item_title);
			vh.time = (TextView) view.findViewById(R.id.item_time);
			vh.state = (TextView) view.findViewById(R.id.item_state);
			view.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
		}
		
		ActivityOrderRow order = orderlist.get(position);
		Glide.with(context).load(order.getFdImageUrl()).placeholder(R.drawable.default_smallpic).into(vh.img);
		vh.title.setText(order.getFdSubjectName());
		String date = "";
		// A start time of 0 means the order has no date range, and the row shows a fixed long-term
		// label instead.
		if(order.getFdStartDate() != 0){
			String startDate = DateUtil.getStringByFormat(order.getFdStartDate(), "MM/dd");
			String endDate = DateUtil.getStringByFormat(order.getFdEndDate(), "MM/dd");
			// Only the day parts are compared first. A range within one day prints as "MM/dd HH:mm
			// - HH:mm". A range across days repeats the full "MM/dd HH:mm" form on both ends.
			if(startDate.equals(endDate)){
				startDate = DateUtil.getStringByFormat(order.getFdStartDate(), "MM/dd HH:mm");
				endDate= DateUtil.getStringByFormat(order.getFdEndDate(), "HH:mm");
			}else {
				startDate = DateUtil.getStringByFormat(order.getFdStartDate(), "MM/dd HH:mm");
				endDate= DateUtil.getStringByFormat(order.getFdEndDate(), "MM/dd HH:mm");
			}
			// Each part is appended only if formatting returned non-null. A null start with a
			// non-null end leaves a string that begins with " - ".
			if(startDate != null)
				date += startDate;
			if(endDate != null)
				date += " - " + endDate;
		}else{
			date = "长期活动";
		}
		vh.time.setText(date);
		// Anti-aliasing is turned on in the time text's paint, so glyph edges are smoothed.
		vh.time.getPaint().setAntiAlias(true);
		int fdStatus = order.getFdStatus();
		// Codes 0 through 6 each map to one fixed label. Any other code sets no text here.
		switch (fdStatus) {
		case 0:
			vh.state.setText("未支付");
			break;
		case 1:
			vh.state.setText("未开始");
			break;
		case 2:
			vh.state.setText("已退款");
			break;
		case 3:
			vh.state.setText("进行中");
			break;
		case 4:
			vh.state.setText("未评价");
			break;
		case 5:
			vh.state.setText("已结束");
			break;
		case 6:
			vh.state.setText("已关闭");
			break;
		}
		return view;
	}

	public void updata(List<ActivityOrderRow> orderlist) {
		this.orderlist = orderlist;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		ImageView img;
		TextView title;
		TextView time;
		TextView state;
	}

}
