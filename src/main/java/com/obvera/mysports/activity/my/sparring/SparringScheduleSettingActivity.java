/*
 * Lets a user with an "id" extra choose one-hour slots from 7:00 to 22:00 for each of the next
 * seven days and submit them as a weekly schedule. onCreate builds the hour lists and per-weekday
 * selection flags and loads any schedule passed in, then initViews, initDayDate and initGridView
 * build the seven grid pages in that order, since each needs the lists the one before it filled.
 * Tabs and the pager stay in step through initDayTab. Grid clicks edit allistMap, which the submit
 * button turns into JSON and posts.
 */
package com.obvera.mysports.activity.my.sparring;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.adapter.DsTime2Adapter;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.DsTimeBean;
import com.obvera.mysports.bean.ScheduleBean;
import com.obvera.mysports.bean.SelectTime;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.HomeViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SparringScheduleSettingActivity extends BaseActivity {
	private TextView dayTv1, dayTv2, dayTv3, dayTv4, dayTv5, dayTv6, dayTv7;
	private List<TextView> dayTvList = new ArrayList<TextView>();
	private List<View> viewlist = new ArrayList<View>();
	private List<GridView> gridViews = new ArrayList<GridView>();
	private List<DsTime2Adapter> timeAdapters = new ArrayList<DsTime2Adapter>();
	private List<String> times = new ArrayList<String>();

	private HomeViewPager viewPager;
	private DsTimeBean dsTimeBean = new DsTimeBean();
	private String userid;
	private List<View> selectViewlist = new ArrayList<View>();
	private List<String> dateTimes = new ArrayList<String>();
	private List<String> weeklist = new ArrayList<String>();
	private List<String> daylist = new ArrayList<String>();
	// 所有已配置的信息
	private Map<String, List<String>> allistMap = new HashMap<String, List<String>>();
	private List<ScheduleSettingsEntity> schedulist = new ArrayList<ScheduleSettingsEntity>();
	// 选择时间
	private List<SelectTime> selectTimelist = new ArrayList<SelectTime>();
	/**
	 * Keyed "0" to "6", each holding 16 flags that line up index by index with times.
	 */
	private Map<String, List<SelectTime>> selectMap = new HashMap<String, List<SelectTime>>();
	// 所有已填写的档信息
	private List<ScheduleBean> schedulelist;
	/**
	 * False when no schedule came in the intent; the success branches use it but show the same
	 * message either way.
	 */
	private boolean haset = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sparring_schedule_setting);
		// Without an id the activity finishes at once and nothing is built.
		userid = getIntent().getStringExtra("id");
		schedulelist = (List<ScheduleBean>) getIntent().getSerializableExtra(
				"schedulelist");
		if (schedulelist == null) {
			haset = false;
			schedulelist = new ArrayList<ScheduleBean>();
		}
		if (!TextUtils.isEmpty(userid)) {
			times.clear();
			dateTimes.clear();
			// Fills two parallel 16-entry lists: index 0 is "7:00" for display and "7" for
			// storage, up to index 15, "22:00" and "22".
			for (int i = 7; i < 23; i++) {
				times.add(i + ":00");
				dateTimes.add("" + i);
			}
			// 为每一天构造未选中的时间段
			for (int i = 0; i < 7; i++) {
				List<SelectTime> selectlist = new ArrayList<SelectTime>();
				for (int j = 7; j < 23; j++) {
					SelectTime selectTime = new SelectTime(false);
					selectlist.add(selectTime);
				}
				selectMap.put("" + i, selectlist);
			}

			// A later bean with the same week replaces an earlier one in allistMap. Copying the
			// times keeps grid edits out of the beans' own lists.
			if (schedulelist != null) {
				for (int i = 0; i < schedulelist.size(); i++) {
					ScheduleBean scheduleBean = schedulelist.get(i);
					int week = scheduleBean.getWeek();
					List<String> time = scheduleBean.getTime();
					List<String> list = new ArrayList<String>();
					list.clear();
					list.addAll(time);
					allistMap.put("" + week, list);
				}
			}

			// The order matters: initGridView reads viewlist from initViews and weeklist from
			// initDayDate.
			initViews();
			initDayDate();
			initGridView();
		} else {
			finish();
		}

	}

	/**
	 * Inflates one grid page per day (seven in all) and wires the seven day tabs, with the first
	 * tab selected.
	 */
	private void initViews() {
		setBarTitle("设置档期");
		LayoutInflater inflater = LayoutInflater
				.from(SparringScheduleSettingActivity.this);

		View view1 = inflater.inflate(R.layout.gridview_only, null);
		viewlist.add(view1);
		View view2 = inflater.inflate(R.layout.gridview_only, null);
		viewlist.add(view2);
		View view3 = inflater.inflate(R.layout.gridview_only, null);
		viewlist.add(view3);
		View view4 = inflater.inflate(R.layout.gridview_only, null);
		viewlist.add(view4);
		View view5 = inflater.inflate(R.layout.gridview_only, null);
		viewlist.add(view5);
		View view6 = inflater.inflate(R.layout.gridview_only, null);
		viewlist.add(view6);
		View view7 = inflater.inflate(R.layout.gridview_only, null);
		viewlist.add(view7);

		viewPager = (HomeViewPager) findViewById(R.id.ds_detail_viewpage);
		viewPager.setCanScroll(false);
		// The limit of 9 exceeds the seven pages, so every page stays attached and its grid keeps
		// its selected views.
		viewPager.setOffscreenPageLimit(viewlist.size() + 2);
		viewPager.setAdapter(new MyPagerAdapter(viewlist));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		dayTv1 = (TextView) this.findViewById(R.id.ds_detail_day1);
		dayTv2 = (TextView) this.findViewById(R.id.ds_detail_day2);
		dayTv3 = (TextView) this.findViewById(R.id.ds_detail_day3);
		dayTv4 = (TextView) this.findViewById(R.id.ds_detail_day4);
		dayTv5 = (TextView) this.findViewById(R.id.ds_detail_day5);
		dayTv6 = (TextView) this.findViewById(R.id.ds_detail_day6);
		dayTv7 = (TextView) this.findViewById(R.id.ds_detail_day7);
		dayTv1.setOnClickListener(this);
		dayTv2.setOnClickListener(this);
		dayTv3.setOnClickListener(this);
		dayTv4.setOnClickListener(this);
		dayTv5.setOnClickListener(this);
		dayTv6.setOnClickListener(this);
		dayTv7.setOnClickListener(this);

		dayTvList.clear();
		dayTv1.setSelected(true);
		dayTvList.add(dayTv1);
		dayTvList.add(dayTv2);
		dayTvList.add(dayTv3);
		dayTvList.add(dayTv4);
		dayTvList.add(dayTv5);
		dayTvList.add(dayTv6);
		dayTvList.add(dayTv7);

	}

	/**
	 * Tabs two to seven get labels for tomorrow through six days ahead; the first tab keeps its
	 * layout text. weeklist gets the weekday numbers for today through six days ahead, so its
	 * index i matches page i.
	 */
	private void initDayDate() {
		Date date = new Date();
		String day1 = DateUtil.getWeekNumber(
				DateUtil.getStringByFormat(
						DateUtil.getDateByOffset(date, Calendar.DATE, 1),
						"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		String day2 = DateUtil.getWeekNumber(
				DateUtil.getStringByFormat(
						DateUtil.getDateByOffset(date, Calendar.DATE, 2),
						"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		String day3 = DateUtil.getWeekNumber(
				DateUtil.getStringByFormat(
						DateUtil.getDateByOffset(date, Calendar.DATE, 3),
						"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		String day4 = DateUtil.getWeekNumber(
				DateUtil.getStringByFormat(
						DateUtil.getDateByOffset(date, Calendar.DATE, 4),
						"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		String day5 = DateUtil.getWeekNumber(
				DateUtil.getStringByFormat(
						DateUtil.getDateByOffset(date, Calendar.DATE, 5),
						"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		String day6 = DateUtil.getWeekNumber(
				DateUtil.getStringByFormat(
						DateUtil.getDateByOffset(date, Calendar.DATE, 6),
						"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		dayTv2.setText(day1);
		dayTv3.setText(day2);
		dayTv4.setText(day3);
		dayTv5.setText(day4);
		dayTv6.setText(day5);
		dayTv7.setText(day6);
		// 返回星期
		int week1 = DateUtil.getWeek(DateUtil.getStringByFormat(
				DateUtil.getDateByOffset(date, Calendar.DATE, 0),
				"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		int week2 = DateUtil.getWeek(DateUtil.getStringByFormat(
				DateUtil.getDateByOffset(date, Calendar.DATE, 1),
				"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		int week3 = DateUtil.getWeek(DateUtil.getStringByFormat(
				DateUtil.getDateByOffset(date, Calendar.DATE, 2),
				"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		int week4 = DateUtil.getWeek(DateUtil.getStringByFormat(
				DateUtil.getDateByOffset(date, Calendar.DATE, 3),
				"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		int week5 = DateUtil.getWeek(DateUtil.getStringByFormat(
				DateUtil.getDateByOffset(date, Calendar.DATE, 4),
				"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		int week6 = DateUtil.getWeek(DateUtil.getStringByFormat(
				DateUtil.getDateByOffset(date, Calendar.DATE, 5),
				"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		int week7 = DateUtil.getWeek(DateUtil.getStringByFormat(
				DateUtil.getDateByOffset(date, Calendar.DATE, 6),
				"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		Log.i("--", week1 + "/" + week2 + "/" + week3 + "/" + week4 + "/"
				+ week5 + "/" + week6 + "/" + week7);

		// initGridView uses these strings as keys into both allistMap and selectMap.
		weeklist.add(week1 + "");
		weeklist.add(week2 + "");
		weeklist.add(week3 + "");
		weeklist.add(week4 + "");
		weeklist.add(week5 + "");
		weeklist.add(week6 + "");
		weeklist.add(week7 + "");
	}

	/**
	 * Selects only the tab at index and shows its page without animation. It is called from both
	 * tab clicks and page changes.
	 */
	private void initDayTab(int index) {
		for (int i = 0; i < dayTvList.size(); i++) {
			if (i == index) {
				dayTvList.get(index).setSelected(true);
				viewPager.setCurrentItem(i, false);
			} else {
				dayTvList.get(i).setSelected(false);
			}
		}

	}

	// 初始化控件
	private void initGridView() {
		timeAdapters.clear();
		gridViews.clear();
		// Each page i reads its saved hours and flags through weeklist.get(i). selectMap only has
		// keys "0" to "6", so the flag lookup needs getWeek to return a value in that range.
		for (int i = 0; i < viewlist.size(); i++) {
			GridView gridView = (GridView) viewlist.get(i).findViewById(
					R.id.gridview);
			List<String> list = allistMap.get(weeklist.get(i));
			List<SelectTime> selectlist = selectMap.get(weeklist.get(i));
			if (list != null) {
				for (int j = 0; j < list.size(); j++) {
					String hour = list.get(j);
					for (int k = 0; k < times.size(); k++) {
						String timeText = times.get(k);
						// A prefix test matches saved hours to slots: a saved "8" matches "8:00"
						// at index 1, and that flag is set before the adapter is built.
						if (timeText.startsWith(hour)) {
							selectlist.get(k).setIsSelect(true);
						}
					}

				}
			}

			DsTime2Adapter adapter = new DsTime2Adapter(this, i, times,
					selectlist, new DsTime2Adapter.Time2ClickListener() {

						@Override
						public void onItemClickListener(View v,
								int clickPosition, int gridPosition) {
							// gridPosition is the page index given to the adapter, so weeklist
							// turns it into the weekday key.
							dsTimeBean.setSelectPosition(gridPosition);
							String week = weeklist.get(gridPosition);

							List<String> tlist = allistMap.get(week);
							// A day with no saved hours gets a new list; the put below is what
							// stores it in the map.
							if (tlist == null) {
								tlist = new ArrayList<String>();
							}

							// A selected view means the hour is already in tlist, so the click
							// removes it; otherwise the click adds it. For example, clicking index
							// 2 of a free slot adds "9".
							if (v.isSelected()) {
								dsTimeBean.getSelectList().remove(clickPosition
										+ "");
								v.setSelected(false);
								selectViewlist.remove(v);
								// remove on a String list drops only the first equal entry.
								tlist.remove(""
										+ dateTimes.get(clickPosition));
							} else {
								dsTimeBean.getSelectList().add(clickPosition
										+ "");
								v.setSelected(true);
								selectViewlist.add(v);
								tlist.add(""
										+ dateTimes.get(clickPosition));

							}

							allistMap.put(week, tlist);
						}

					});
			adapter.setDateTime(dateTimes);
			gridView.setAdapter(adapter);
			timeAdapters.add(adapter);
			gridViews.add(gridView);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ds_detail_day1:
			initDayTab(0);
			break;
		case R.id.ds_detail_day2:
			initDayTab(1);
			break;
		case R.id.ds_detail_day3:
			initDayTab(2);
			break;
		case R.id.ds_detail_day4:
			initDayTab(3);
			break;
		case R.id.ds_detail_day5:
			initDayTab(4);
			break;
		case R.id.ds_detail_day6:
			initDayTab(5);
			break;
		case R.id.ds_detail_day7:
			initDayTab(6);
			break;
		// Builds one entity per weekday that has at least one hour and skips days left empty.
		case R.id.btn_submit: {
			// 构建json提交
			schedulist.clear();
			for (Map.Entry<String, List<String>> entry : allistMap.entrySet()) {
				String key = entry.getKey();
				List<String> value = entry.getValue();
				Log.i("--", key);
				if (value != null && value.size() > 0) {
					String string = "";
					// Joins the hours with semicolons, e.g. ["8", "9"] becomes "8;9". Map order
					// decides the order of days in the JSON.
					for (int i = 0; i < value.size(); i++) {
						if (i != 0) {
							string = string + ";";
						}
						String str = value.get(i);
						string = string + str;
					}

					ScheduleSettingsEntity scheduleSettingsEntity = new ScheduleSettingsEntity(
							key, string, userid);
					schedulist.add(scheduleSettingsEntity);
				}
			}

			// Gson names the JSON keys after the entity fields: fdWeek, fdTime and fdEnvoyId.
			String json = new Gson().toJson(schedulist);
			Log.i("json", json);
			Map<String, String> params = new HashMap<String, String>();
			params.put("schedule", json);
			OkHttpClientManager.postAsyn(
					"http://api.example/web-app/app/schedule/filter/save.ajax", params,
					new MyResultCallback<BaseBean>(this, pDialog) {

						@Override
						public void onResponse(BaseBean response) {
							if (ResponseUtil.isSuccess(
									SparringScheduleSettingActivity.this,
									response)) {
								if (haset) {
									MyToast.showMessage(
											SparringScheduleSettingActivity.this,
											"工作人员将在2个工作日内审核您的资料，请耐心等待！");
								} else {
									MyToast.showMessage(
											SparringScheduleSettingActivity.this,
											"工作人员将在2个工作日内审核您的资料，请耐心等待！");
								}
								// The activity closes with result code 14 only when ResponseUtil
								// judges the response a success.
								setResult(14);
								finish();
							}

						}
					});
			break;
		}

		default:
			break;
		}
	}

	/**
	 * One submitted row: a weekday key, its hours joined by ";" and the user id from the intent.
	 */
	class ScheduleSettingsEntity {

		String fdWeek;
		String fdTime;
		String fdEnvoyId;

		public ScheduleSettingsEntity(String fdWeek, String fdTime,
				String fdEnvoyId) {
			super();
			this.fdWeek = fdWeek;
			this.fdTime = fdTime;
			this.fdEnvoyId = fdEnvoyId;
		}

		@Override
		public String toString() {
			return "ScheduleSettingsEntity [fdWeek=" + fdWeek + ", fdTime="
					+ fdTime + ", fdEnvoyId=" + fdEnvoyId + "]";
		}

	}

	/**
	 * Keeps the tab highlight in step when the page changes.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			initDayTab(arg0);
		}

	}

	/**
	 * Serves the fixed list of pre-inflated pages rather than creating views on demand.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private List<View> mList;

		public MyPagerAdapter(List<View> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page view is also its own key, so an identity check is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewGroup) container).addView(mList.get(position), 0);
			// Returning the view itself is what lets isViewFromObject match by identity.
			return mList.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView(mList.get(position));
		}
	}

}
