/*
 * Draws one grid of hour slots for a date column and marks which slots can be picked and which are
 * already chosen. Hours in dateTimes are numbers offset by 7 from positions, so "9" enables
 * position 2. Each enabled slot takes its selected state from selectTimelist at the same position
 * and reports clicks to the listener, with its position and the grid's index. setDateTime replaces
 * the open hours and redraws.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.bean.SelectTime;

import java.util.List;

public class DsTime2Adapter extends BaseAdapter {

	private List<String> times;
	private List<String> dateTimes;
	private List<SelectTime> selectTimelist;
	private int gridPosition;
	private Context mContext;
	private Time2ClickListener listener;

	public List<String> getDateTime() {
		return dateTimes;
	}

	public void setSelect() {
		
	}

	public void setDateTime(List<String> dateTime) {
		this.dateTimes = dateTime;
		notifyDataSetChanged();
	}

	public DsTime2Adapter(Context mContext, int gridPosition, List<String> times, List<SelectTime> selectTimelist,
			Time2ClickListener timeClickListener) {
		this.mContext =  mContext;
		this.gridPosition = gridPosition;
		this.times = times;
		this.selectTimelist = selectTimelist;
		listener = timeClickListener;
	}

	@Override
	public int getCount() {
		return this.times==null?0:times.size();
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
		// There is no holder here, so the TextView is looked up on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ds_time_date, null);
		}
		TextView timeTv = (TextView) convertView.findViewById(R.id.time);
		timeTv.setText(times.get(position));
		if (dateTimes!=null) {
			boolean isDate = false;
			for (int i=0;i<dateTimes.size();i++) {
				// Integer.valueOf throws NumberFormatException if an entry is not a whole number;
				// hour 7 maps to position 0.
				int time = Integer.valueOf(dateTimes.get(i))-7;
				if (time==position) {
					isDate = true;
					break;
				}
			}
			if (isDate) {
				timeTv.setBackgroundResource(R.drawable.date_time_bg_selector);
				// selectTimelist must hold an entry for every enabled position. The Boolean is
				// unboxed in the test below, so a null flag throws.
				Boolean b = selectTimelist.get(position).getIsSelect();
				if (b) {
					timeTv.setSelected(true);
				}else{
					timeTv.setSelected(false);
				}
				timeTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onItemClickListener(v,position,gridPosition);
					}
				});
			}else{
				timeTv.setBackgroundResource(R.drawable.bg_time_gray);
				// Clearing the listener stops a recycled slot that was open before from still
				// reporting clicks.
				timeTv.setOnClickListener(null);
			}
		}else{
			timeTv.setBackgroundResource(R.drawable.bg_time_gray);
			timeTv.setOnClickListener(null);
		}
		return convertView;
	}

	public interface Time2ClickListener{
		void onItemClickListener(View view, int position, int gridPosition);
	}


}
