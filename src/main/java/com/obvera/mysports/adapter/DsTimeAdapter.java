/*
 * Draws one grid of hour slots for a day and decides which slots can be clicked, using the open
 * hours in dateTimes and, for the first grid, the current time. Positions are hours minus 7.
 * setSelect stores comma-separated hours that are replayed to the listener as clicks whenever
 * their slot is bound, and setDateTime swaps the open hours; both redraw.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.util.DateUtil;

import java.util.List;

public class DsTimeAdapter extends BaseAdapter {

	private List<String> times;
	private List<String> dateTimes;
	private String selectTime;
	private int gridPosition;
	private Context mContext;
	private TimeClickListener listener;
	
	public List<String> getDateTime() {
		return dateTimes;
	}
	
	public void setSelect(String time) {
		this.selectTime = time;
		notifyDataSetChanged();
	}

	public void setDateTime(List<String> dateTime) {
		this.dateTimes = dateTime;
		notifyDataSetChanged();
	}

	public DsTimeAdapter(Context mContext,int gridPosition,List<String> times,
			TimeClickListener listener) {
		this.mContext = mContext;
		this.gridPosition = gridPosition;
		this.times = times;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return this.times == null ? 0 : times.size();
	}

	@Override
	public Object getItem(int position) {
		return times.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ds_time_date, null);
		}
		TextView timeTv = (TextView) convertView.findViewById(R.id.time);
		timeTv.setText(times.get(position));
		if (dateTimes!=null) {
			boolean isDate = false;
			for (int i=0;i<dateTimes.size();i++) {
				int time = Integer.valueOf(dateTimes.get(i))-7;
				if (time==position) {
					isDate = true;
					break;
				}
			}
			// 当天已过去的时段不可选
			if (gridPosition==0) {
				// Takes the hour from the current "HH:mm" time. At 10:30 it is 10, so positions 0
				// to 3 (hours 7 to 10) close and the first open slot is position 4, hour 11.
				String hour = DateUtil.getCurrentDate("HH:mm").split(":")[0];
				if (Integer.valueOf(hour)>=position+7) {
					isDate = false;
				} 
			}
			if (isDate) {
				timeTv.setBackgroundResource(R.drawable.date_time_bg_selector);
				// Enabled slots always start unselected here, whatever state a recycled view had
				// before.
				timeTv.setSelected(false);
				timeTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onItemClickListener(v,position,gridPosition);
					}
				});
			}else{
				timeTv.setBackgroundResource(R.drawable.bg_time_gray);
				timeTv.setOnClickListener(null);
			}
		}else{
			timeTv.setBackgroundResource(R.drawable.bg_time_gray);
			timeTv.setOnClickListener(null);
		}
		
		// For each hour in selectTime that matches this slot, the listener gets this slot's view
		// as if it had been clicked, whether or not the slot is enabled. This repeats on every
		// bind, e.g. "9,11" fires at positions 2 and 4.
		if (selectTime!=null) {
			String[] split = selectTime.split(",");
			for (int i=0;i<split.length;i++) {
				int time = Integer.valueOf(split[i])-7;
				if (time==position) {
					listener.onItemClickListener(timeTv,position,gridPosition);
				}
			}
		}

		return convertView;
	}

	
	public interface TimeClickListener{
		void onItemClickListener(View v, int position,int gridPosition);
	}

}
