/*
 * Builds a three-wheel cascading date picker from ScrollerNumberPicker views inflated from a
 * layout. Callers must fill year_list, month_map (year to months) and day_map (year to month to
 * days) through the setters before calling initView, which seeds the wheels from the first year
 * and that year's first month. When a wheel stops on a new index, its listener reloads the wheels
 * below it from the maps and updates year_name, month_name and day_name. Every stop then posts
 * REFRESH_VIEW, and handler passes the three current names to the OnSelectingListener.
 */
package com.obvera.mysports.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvera.mysports.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DataPicker extends LinearLayout {

	/**
	 * Message code posted at the end of every wheel's endSelect and matched in handler to notify
	 * the selecting listener.
	 */
	private static final int REFRESH_VIEW = 0x001;

	private Context context;

	/**
	 * Labels for the year wheel; initView reads element 0, so the list must be non-empty before
	 * that call.
	 */
	private ArrayList<String> year_list = new ArrayList<String>();

	/**
	 * Maps a year label to the month labels shown for that year.
	 */
	private HashMap<String, ArrayList<String>> month_map = new HashMap<String, ArrayList<String>>();

	/**
	 * Maps a year label, then a month label, to the day labels; initView and the listeners look
	 * entries up directly, so every year and month they can reach must have an entry.
	 */
	private HashMap<String, HashMap<String, ArrayList<String>>> day_map = new HashMap<String, HashMap<String, ArrayList<String>>>();

	private ScrollerNumberPicker yearPicker, monthPicker, dayPicker;

	/**
	 * Current selection as labels; these starting values hold until a wheel's endSelect overwrites
	 * them.
	 */
	private String year_name = "1890";

	private String month_name = "1";

	private String day_name = "1";

	/**
	 * Index each wheel last stopped at, all starting at 0; endSelect compares against these so the
	 * lower wheels reload only when the index really changed.
	 */
	private int tempyearIndex,temmonthIndex,tempdayIndex;

	private OnSelectingListener onSelectingListener;

	public DataPicker(Context context) {
		super(context);
		this.context = context;
	}

	public DataPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getYear_name() {
		return year_name;
	}

	public void setYear_name(String year_name) {
		this.year_name = year_name;
	}

	public String getMonth_name() {
		return month_name;
	}

	public void setMonth_name(String month_name) {
		this.month_name = month_name;
	}

	public String getDay_name() {
		return day_name;
	}

	public void setDay_name(String day_name) {
		this.day_name = day_name;
	}

	/**
	 * Must run after the data setters and before setyeardefault, setmonthdefault or setdaydefault,
	 * because it assigns the wheel fields those methods use.
	 */
	public void initView(Context context, String birth) {
		View view = LayoutInflater.from(context).inflate(R.layout.city_picker,
				null);
		this.addView(view);

		yearPicker = (ScrollerNumberPicker) findViewById(R.id.province);
		monthPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		dayPicker = (ScrollerNumberPicker) findViewById(R.id.couny);

		yearPicker.setData(year_list);
		
		// The month wheel starts with the first year's months, and the day wheel below starts with
		// that year's first month's days.
		monthPicker.setData(month_map.get(year_list.get(0)));

		HashMap<String, ArrayList<String>> oneyearmap = day_map.get(year_list
				.get(0));
		ArrayList<String> dayList = oneyearmap.get(month_map.get(
				year_list.get(0)).get(0));
		dayPicker.setData(dayList);

		// For a birth such as "1990-5-12" the split gives three parts and the day wheel is loaded
		// with day_map["1990"]["5"]; the parts must match map keys exactly, and the year and month
		// wheels are not moved here.
		if (birth.contains("-")) {
			String[] data = birth.split("-");
			if (data.length == 3) {
				String year = data[0];
				String month = data[1];
				String day = data[2];
				dayPicker.setData(day_map.get(year).get(month));
			}
		}

		// Selects index 100 of the year list, while months and days start at their first entry.
		yearPicker.setDefault(100);

		monthPicker.setDefault(0);

		dayPicker.setDefault(0);

		yearPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null)
					return;
				// Only a new year index reloads months and days: the month wheel resets to its
				// first entry, the day wheel to that month's first day, and all three names are
				// read back from the wheels.
				if (tempyearIndex != id) {
					String selectDay = dayPicker.getSelectedText();
					if (selectDay == null || selectDay.equals(""))
						return;
					String selectMonth = monthPicker.getSelectedText();
					if (selectMonth == null || selectMonth.equals(""))
						return;
					if (temmonthIndex < 0) {
						temmonthIndex = 0;
					}
					if (tempdayIndex < 0) {
						tempdayIndex = 0;
					}
					year_name = text;
					monthPicker.setData(month_map.get(text));
					monthPicker.setDefault(0);
					month_name = monthPicker.getSelectedText();
					dayPicker.setData(day_map.get(year_name).get(month_name));
					dayPicker.setDefault(0);
					day_name = dayPicker.getSelectedText();

				}
				// The index is recorded and REFRESH_VIEW posted even when the index is unchanged,
				// so the listener hears every stop.
				tempyearIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});

		monthPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null)
					return;
				// A new month index reloads days using year_name, which only the year listener
				// sets, then resets the day wheel to its first entry.
				if (temmonthIndex != id) {
					String selectYear = yearPicker.getSelectedText();
					if (selectYear == null || selectYear.equals(""))
						return;
					String selectMonth = monthPicker.getSelectedText();
					if (selectMonth == null || selectMonth.equals(""))
						return;
					if (tempdayIndex < 0) {
						tempdayIndex = 0;
					}
					if (tempyearIndex < 0) {
						tempyearIndex = 0;
					}
					month_name = text;
					dayPicker.setData(day_map.get(year_name).get(month_name));
					dayPicker.setDefault(0);
					day_name = dayPicker.getSelectedText();
				}
				temmonthIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});

		dayPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {

			}

			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null)
					return;
				// No other wheel depends on the day, so a new day index only updates day_name.
				if (tempdayIndex != id) {
					String selectYear = yearPicker.getSelectedText();
					if (selectYear == null || selectYear.equals(""))
						return;
					String selectMonth = monthPicker.getSelectedText();
					if (selectMonth == null || selectMonth.equals(""))
						return;
					if (temmonthIndex < 0) {
						temmonthIndex = 0;
					}
					if (tempyearIndex < 0) {
						tempyearIndex = 0;
					}
					day_name = text;

				}
				tempdayIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
	}

	public void setyeardefault(int index) {
		yearPicker.setDefault(index);
	}

	public void setmonthdefault(int index) {
		monthPicker.setDefault(index);
	}

	public void setdaydefault(int index) {
		dayPicker.setDefault(index);
	}

	public ArrayList<String> getYear_list() {
		return year_list;
	}

	/**
	 * Only initView reads this list, so replacing it afterwards does not change the year wheel.
	 */
	public void setYear_list(ArrayList<String> year_list) {
		this.year_list = year_list;
	}

	public HashMap<String, ArrayList<String>> getMonth_map() {

		return month_map;
	}

	/**
	 * Read by initView and by every year change, so a replacement takes effect at the next reload.
	 */
	public void setMonth_map(HashMap<String, ArrayList<String>> month_map) {
		this.month_map = month_map;
	}

	public HashMap<String, HashMap<String, ArrayList<String>>> getDay_map() {
		return day_map;
	}

	public void setDay_map(
			HashMap<String, HashMap<String, ArrayList<String>>> day_map) {
		this.day_map = day_map;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (null != onSelectingListener)
					onSelectingListener.selected(true, year_name, month_name,
							day_name);
				break;
			}
		}
	};

	public void setOnSelectingListener(
			OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	/**
	 * Receives selected as true together with the current year, month and day labels after each
	 * wheel stop.
	 */
	public interface OnSelectingListener {

		public void selected(boolean selected, String year, String month,
				String day);
	}
}
