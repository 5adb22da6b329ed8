/*
 * Lists courses a user has published, one SendCourse per row, with a cover image loaded by Glide,
 * a name, a project, a price line, the creation time and an up or down status badge. The price
 * line is built from the minimum and maximum price and collapses to one value when either is zero
 * or both match. updataView replaces the data and redraws.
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
import com.obvera.mysports.bean.SendCourse;
import com.obvera.mysports.util.DateUtil;

import java.util.List;

public class CourseSendedAdapter extends BaseAdapter {
    private Context mContext;
    private List<SendCourse> datas;

    public CourseSendedAdapter(List<SendCourse> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
    }
    public void updataView(List<SendCourse> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas==null?0:datas.size();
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
        ViewHolder vh;
        if (convertView==null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_sended_item,null);
            // Setting the tag before the lookups works because the tag holds the same holder
            // object that the lookups then fill.
            convertView.setTag(vh);

            vh.headView = (ImageView) convertView.findViewById(R.id.course_image);
            vh.nameTv = (TextView) convertView.findViewById(R.id.course_name);
            vh.itmeTv = (TextView) convertView.findViewById(R.id.course_itme);
            vh.priceTv = (TextView) convertView.findViewById(R.id.course_price);
            vh.timeTv = (TextView) convertView.findViewById(R.id.course_time);
            vh.courseStatus = (ImageView)convertView.findViewById(R.id.course_status);

        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        SendCourse course = datas.get(position);
        // The placeholder drawable shows while the image loads, including on a recycled row that
        // still holds another course's image.
        Glide.with(mContext).load(course.getFdImage()).placeholder(R.drawable.default_smallpic).into(vh.headView);
        vh.nameTv.setText(course.getFdName());
        vh.itmeTv.setText("项目： "+ course.getFdItme());
        String price = null;
        // A zero minimum means only the maximum is shown, and the reverse. So min 0 with max 80
        // gives one price of 80 per person, min 50 with max 80 gives a range from 50 to 80, and
        // both zero shows zero.
        if (course.getFdMinPrice()==0.0) {
            price = course.getFdMaxPrice()+"元/人";
        }else if (course.getFdMaxPrice()==0.0) {
            price = course.getFdMinPrice()+"元/人";
        }else if (course.getFdMaxPrice()==course.getFdMinPrice()) {
            price = course.getFdMaxPrice()+"元/人";
        }else{
            price = course.getFdMinPrice()+"元/人 - "+course.getFdMaxPrice()+"元/人";
        }
        vh.priceTv.setText("价格： "+price);
        vh.timeTv.setText("时间： "+DateUtil.milltionToDate(course.getFdCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        String status = course.getFdStatus();
        // Only status "1" gets the up badge; every other value, null included, gets the down
        // badge.
        if ("1".equals(status)) {
            vh.courseStatus.setImageResource(R.drawable.course_status_up);
        }else {
            vh.courseStatus.setImageResource(R.drawable.course_status_down);
        }
        return convertView;
    }

    class ViewHolder{
        TextView nameTv,itmeTv,priceTv,timeTv;
        ImageView headView,courseStatus;
    }


}
