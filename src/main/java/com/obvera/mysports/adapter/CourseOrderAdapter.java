/*
 * Fills each row of a course-order list from a CourseOrderDetail: creation time, order number,
 * project name, lesson count, teaching mode and a status label. updataView replaces the list and
 * redraws, and getItem and getItemId both return the position itself.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.bean.CourseOrderDetail;
import com.obvera.mysports.util.DateUtil;

import java.util.List;

public class CourseOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<CourseOrderDetail> datas;

	public CourseOrderAdapter(Context context, List<CourseOrderDetail> datas) {
		this.mContext = context;
		this.datas = datas;
	}

	public void updataView(List<CourseOrderDetail> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas ==null ? 0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates the row once and keeps its six text views in a ViewHolder tag, so recycled rows
		// skip the lookups.
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.course_order_item,null);
			holder = new ViewHolder();
			holder.timeTv = (TextView) convertView.findViewById(R.id.course_order_time);
			holder.orderNumber = (TextView) convertView.findViewById(R.id.course_order_code);
			holder.nameTv= (TextView) convertView.findViewById(R.id.course_order_itme);
			holder.statusTv= (TextView) convertView.findViewById(R.id.course_order_status);
			holder.numberTv= (TextView) convertView.findViewById(R.id.course_order_number);
			holder.typeTv= (TextView) convertView.findViewById(R.id.course_order_type);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		//下单时间
		CourseOrderDetail bean = datas.get(position);
		// DateUtil formats the creation time down to hours, minutes and seconds.
		holder.timeTv.setText(DateUtil.milltionToDate(bean.getFdCreateTime(),"yyyy-MM-dd HH:mm:ss"));
		//订单号
		holder.orderNumber.setText(bean.getFdOrderNo()+"");
		//项目名称
		holder.nameTv.setText("项目： "+bean.getFdName());
		//课程数量
		holder.numberTv.setText("课次： "+bean.getFdNumber()+"次");
		//授课类型
		String type = bean.getFdType();
		// Only the code "0" means one-to-one private teaching; any other code is shown as a group
		// class.
		String typeStr = type.equals("0")?"私教(一对一)":"团体";
		holder.typeTv.setText("上课方式： "+typeStr);
		//订单状态
		String fdstatu = bean.getFdStatus();
		// Status codes "0" to "5" map to pending payment, paid, refunding, refunded, completed and
		// closed. Comparing from the literal side means a null status matches none of them.
		if ("0".equals(fdstatu)){
			holder.statusTv.setText("待付款");
		}else if ("1".equals(fdstatu)){
			holder.statusTv.setText("已支付");
		}else if ("2".equals(fdstatu)){
			holder.statusTv.setText("退款中");
		}else if ("3".equals(fdstatu)){
			holder.statusTv.setText("已完成退款");
		}else if ("4".equals(fdstatu)){
			holder.statusTv.setText("完成");
		}else if ("5".equals(fdstatu)){
			holder.statusTv.setText("关闭");
		}

		return convertView;
	}

	class ViewHolder{
		TextView timeTv,orderNumber,nameTv,statusTv,numberTv,typeTv;
	}

	
}
