/*
 * Bottom-anchored dialog for picking a run of adjacent hourly slots, 7:00 to 22:00, on one of
 * seven days starting today. Seven tab TextViews and a ViewPager of seven GridViews are kept in
 * step by initDayTab. Each grid's adapter callback edits the shared dsTimeBean, which holds the
 * chosen day index and an ascending list of slot positions, and selectViewlist, which holds the
 * highlighted cells. On confirm, getSelectTime turns that state into a yyyy-MM-dd date and a
 * comma-separated hour list for FixClickListener. onCreate must call initView before initDayDate
 * and initGridView, because both use the tabs and page views it creates.
 */
package com.obvera.mysports.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.adapter.DsTimeAdapter;
import com.obvera.mysports.bean.DsTimeBean;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.widget.HomeViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 预约时间选择的Dialog
 * 
 */
public class FixTimeDialog extends Dialog implements View.OnClickListener{
	/**
	 * Pager whose pages are the seven grids in viewlist, where page index equals the day offset
	 * from today.
	 */
	private HomeViewPager viewPager;
	private List<GridView> gridViews=new ArrayList<GridView>();
	private List<DsTimeAdapter> timeAdapters=new ArrayList<DsTimeAdapter>();
	private Context context;
	private TextView dayTv1,dayTv2,dayTv3,dayTv4,dayTv5,dayTv6,dayTv7;
	private List<TextView> dayTvList=new ArrayList<TextView>();//顶部日期tv
	private List<String> times = new ArrayList<String>();
	private List<View> viewlist = new ArrayList<View>();

	private String oldDate;
	private String oldTime;

	/**
	 * Shared selection state: selectPosition is the day index (-1 when nothing is chosen) and
	 * selectList holds grid positions as strings in ascending, consecutive order.
	 */
	private DsTimeBean dsTimeBean = new DsTimeBean();
	/**
	 * Cells currently highlighted, so a reset can clear their selected state even when they sit on
	 * another page.
	 */
	private  List<View> selectViewlist=new ArrayList<View>();

	private FixClickListener clickListener;
	/**
	 * Set by getSelectTime and passed to the listener as the date, so it keeps its last value
	 * between confirms.
	 */
	private String strDate2;

	public FixTimeDialog(Context context, String oldDate, String oldTime, FixClickListener clickListener) {
		super(context, R.style.MyDialogStyle);
		this.context=context;
		this.oldDate = oldDate;
		this.oldTime = oldTime;
		// A null previous time becomes "0" so that setSelect in onCreate always gets a non-null
		// value.
		if(oldTime == null){
			this.oldTime = "0";
		}
		this.clickListener=clickListener;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fix_time);
        Window window = this.getWindow();  
        window.setGravity(Gravity.BOTTOM);

        setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.fix_time_anim_style);

        // Sixteen labels, "7:00" through "22:00"; grid position p stands for hour p + 7.
        times.clear();
        for (int i = 7; i < 23; i++) {
			times.add(i + ":00");
		}
        
        findViewById(R.id.dialog_call).setOnClickListener(listener);
        findViewById(R.id.dialog_sure).setOnClickListener(listener);

        initView();
        initDayDate();
        initGridView();

		// oldDate must be in yyyy-MM-dd form; it is used to preselect that day's tab and time.
		Date date = DateUtil.getDateByFormat(oldDate, "yyyy-MM-dd");

        //与今天相差的天数
        int subDay = (int) (DateUtil.TimeArea2(date.getTime()) / 86400000L);

        // Only offsets 0 to 6 match a tab; any other date leaves the first tab open with nothing
        // preselected.
        if(subDay >= 0 && subDay < 7) {
			initDayTab(subDay);
			timeAdapters.get(subDay).setSelect(oldTime);
		}
    }

	@Override
	public void show() {
		// Window attributes are changed after super.show() so the full-screen width applies to the
		// window that is now showing; context must be an Activity for the cast.
		super.show();
		WindowManager m = ((Activity)context).getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
		android.view.WindowManager.LayoutParams p =getWindow() .getAttributes();  //获取对话框当前的参数值  
		p.width = d.getWidth(); //宽度设置为屏幕宽度  
		getWindow().setAttributes(p);     //设置生效
	}

	private void initView() {

		 LayoutInflater inflater = LayoutInflater.from(context);
		 View day1=inflater.inflate(R.layout.gridview_only, null);
		 viewlist.add(day1);
		 View day2=inflater.inflate(R.layout.gridview_only, null);
		 viewlist.add(day2);
		 View day3=inflater.inflate(R.layout.gridview_only, null);
		 viewlist.add(day3);
		 View day4=inflater.inflate(R.layout.gridview_only, null);
		 viewlist.add(day4);
		 View day5=inflater.inflate(R.layout.gridview_only, null);
		 viewlist.add(day5);
		 View day6=inflater.inflate(R.layout.gridview_only, null);
		 viewlist.add(day6);
		 View day7=inflater.inflate(R.layout.gridview_only, null);
		 viewlist.add(day7);

		 viewPager = (HomeViewPager) findViewById(R.id.ds_detail_viewpage);
		 viewPager.setCanScroll(false);
		 //设置缓存viewpage的数量
		 viewPager.setOffscreenPageLimit(viewlist.size()+2);
		 viewPager.setAdapter(new MyPagerAdapter(viewlist));
	     viewPager.setCurrentItem(0);
		 viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		 dayTv1 = (TextView) findViewById(R.id.ds_detail_day1);
		 dayTv2 = (TextView) findViewById(R.id.ds_detail_day2);
		 dayTv3 = (TextView) findViewById(R.id.ds_detail_day3);
		 dayTv4 = (TextView) findViewById(R.id.ds_detail_day4);
		 dayTv5 = (TextView) findViewById(R.id.ds_detail_day5);
		 dayTv6 = (TextView) findViewById(R.id.ds_detail_day6);
		 dayTv7 = (TextView) findViewById(R.id.ds_detail_day7);

		dayTv1.setOnClickListener(this);
		dayTv2.setOnClickListener(this);
		dayTv3.setOnClickListener(this);
		dayTv4.setOnClickListener(this);
		dayTv5.setOnClickListener(this);
		dayTv6.setOnClickListener(this);
		dayTv7.setOnClickListener(this);

		// The order in which tabs are added sets their index, and that index must match the pager
		// page and the day offset used by getSelectTime.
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
	@Override
	public void onClick(View v) {
		// Maps each tab to its day index; initDayTab then switches both the tab highlight and the
		// page.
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
		}
	}
	private void initDayDate() {
		// The first tab's text is left as set in the layout; tabs 2 to 7 get the weekday label of
		// today + 1 through today + 6.
		Date dateNow=new Date();
		String week1=DateUtil.getWeekNumber(DateUtil.getStringByFormat(DateUtil.getDateByOffset(dateNow, Calendar.DATE, 1),"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		String week2=DateUtil.getWeekNumber(DateUtil.getStringByFormat(DateUtil.getDateByOffset(dateNow, Calendar.DATE, 2),"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		String week3=DateUtil.getWeekNumber(DateUtil.getStringByFormat(DateUtil.getDateByOffset(dateNow, Calendar.DATE, 3),"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		String week4=DateUtil.getWeekNumber(DateUtil.getStringByFormat(DateUtil.getDateByOffset(dateNow, Calendar.DATE, 4),"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		String week5=DateUtil.getWeekNumber(DateUtil.getStringByFormat(DateUtil.getDateByOffset(dateNow, Calendar.DATE, 5),"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		String week6=DateUtil.getWeekNumber(DateUtil.getStringByFormat(DateUtil.getDateByOffset(dateNow, Calendar.DATE, 6),"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
		dayTv2.setText(week1);
		dayTv3.setText(week2);
		dayTv4.setText(week3);
		dayTv5.setText(week4);
		dayTv6.setText(week5);
		dayTv7.setText(week6);

	}
	private void initGridView() {
		timeAdapters.clear();
		gridViews.clear();
		// One adapter per day; the loop index i is the day index given to the adapter, and the
		// callback's gvPosition is stored as selectPosition, which getSelectTime later uses as the
		// day offset.
		for (int i = 0; i < viewlist.size(); i++) {
			final GridView gv = (GridView) viewlist.get(i).findViewById(R.id.gridview);
			DsTimeAdapter dsTimeAdapter=new DsTimeAdapter(context, i,times, new DsTimeAdapter.TimeClickListener() {
				@Override
				public void onItemClickListener(View view, int position,int gvPosition) {
				//第一次，点击那个就保存那个的位置
				if(dsTimeBean.getSelectPosition()==-1||dsTimeBean.getSelectPosition()==gvPosition){
					//同一天中的选中时间
							if(dsTimeBean.getSelectList().contains(position+"")){//点击的值，在list中
								//相同item中，选中和取消，list都删除，再去取消view
								if(dsTimeBean.getSelectList().get(0).equals(position+"")){
									
									dsTimeBean.getSelectList().remove(0);
									
								}else if (dsTimeBean.getSelectList().get(dsTimeBean.getSelectList().size()-1).equals(position+"")) {
									
									dsTimeBean.getSelectList().remove(dsTimeBean.getSelectList().size()-1);
									
								}else {
									dsTimeBean.getSelectList().clear();
								}
								view.setSelected(false);
								// Once the run is empty the day is released, so the next tap on
								// any day starts fresh.
								if(dsTimeBean.getSelectList().size()<=0){//表示该item中没有选中项了
									//保存位置为最初的
									dsTimeBean.setSelectPosition(-1);
									for (int i = 0; i < selectViewlist.size(); i++) {
										((View) selectViewlist.get(i)).setSelected(false);
									}
								}
								setAllPrice(dsTimeBean.getSelectList().size());
							}else{
								//选中状态,选中的值不在list中
								List<String> selectList = dsTimeBean.getSelectList();
								if(selectList.size()==0){//没有选中的item位置，添加位置，添加选中项
									//保存位置为点击的位置
									dsTimeBean.setSelectPosition(gvPosition);
									dsTimeBean.getSelectList().add(position+"");
									
									view.setSelected(true);
									selectViewlist.add(view);
									
									int selectOrderCostPrice = dsTimeBean.getSelectList().size();
									
									setAllPrice(selectOrderCostPrice); 
								}else {//点击的值不在当前list中
									//判断list最大最小值，
									//list中最小值-1==点击的 ，添加到第一项
									//list中最大+1==点击的 ，添加到最后一项
									int minNumber = Integer.valueOf(selectList.get(0)).intValue();
									int maxNumber = Integer.valueOf(selectList.get(selectList.size()-1)).intValue();
									
									// A cell just below the run is put at the front; for example,
									// [3,4] with a tap on 2 becomes [2,3,4].
									if(position<minNumber&&minNumber-position == 1){
										//position是最小值-1的value
										//  保存位置为点击的位置
										dsTimeBean.setSelectPosition(gvPosition);
										dsTimeBean.getSelectList().add(0,position+"");
										
										view.setSelected(true);
										selectViewlist.add(view);
										
										setAllPrice(dsTimeBean.getSelectList().size());
										
									}else if(position > maxNumber && position-maxNumber == 1){
										//position>最大值 ,且=最大值  +1
										
										dsTimeBean.setSelectPosition(gvPosition);
										dsTimeBean.getSelectList().add(dsTimeBean.getSelectList().size(),position+"");
										
										view.setSelected(true);
										selectViewlist.add(view);

										setAllPrice(dsTimeBean.getSelectList().size());
									} else {
										//其他情况直接清空然后添加
										for (int i = 0; i < selectViewlist.size(); i++) {
											((View) selectViewlist.get(i)).setSelected(false);
										}
										
										dsTimeBean.getSelectList().clear();
										//保存位置为点击的位置
										dsTimeBean.setSelectPosition(gvPosition);
										dsTimeBean.getSelectList().add(position+"");
										
										view.setSelected(true);
										selectViewlist.add(view);
										
										setAllPrice(dsTimeBean.getSelectList().size());
									}
									
								}
							}
							
				}else {
					// A tap on a different day replaces the whole selection with a one-cell run on
					// that day.
					for (int i = 0; i < selectViewlist.size(); i++) {
						((View) selectViewlist.get(i)).setSelected(false);
					}
					selectViewlist.clear();
					//选择新的日期，以前的选中项都清空
					dsTimeBean.getSelectList().clear();
					//保存位置为点击的位置
					dsTimeBean.setSelectPosition(gvPosition);
					dsTimeBean.getSelectList().add(position+"");
					
					view.setSelected(true);
					
					selectViewlist.add(view);
					setAllPrice(dsTimeBean.getSelectList().size());
				}
			}
		});
			gv.setAdapter(dsTimeAdapter);
			List<String> temList = new ArrayList<String>();
			// Sixteen hour values, "7" to "22", to match the sixteen labels in times.
			for (int k = 7; k < 23; k++) {
				temList.add(k+"");
			}
			dsTimeAdapter.setDateTime(temList);
			timeAdapters.add(dsTimeAdapter);
			gridViews.add(gv);
		}
	}
	
	private void setAllPrice(int dsSum) {
	}

	private String fdTime ="";


	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Confirm does not dismiss the dialog. When nothing is selected, getSelectTime shows a
			// toast, and the listener still gets whatever strDate2 and fdTime last held (null and
			// "" at first).
			if(view.getId() == R.id.dialog_sure){
				getSelectTime();
				clickListener.onClick(true, strDate2, fdTime);
			}else if(view.getId() == R.id.dialog_call){
				clickListener.onClick(false, null, null);
				dismiss();
			}
		}
	};

	/**
	 * Converts positions to hours by adding 7 and the day index to a date offset from the current
	 * time; for example, day 1 with [2,3,4] gives tomorrow's yyyy-MM-dd and fdTime "9,10,11", and
	 * the return value is the two joined.
	 */
	private String getSelectTime(){
		int position = dsTimeBean.getSelectPosition();
		List<String> selectList = dsTimeBean.getSelectList();
		if(position != -1 && selectList.size() > 0){
			//设置日期
			String startTime;
			String endTime;
			Date dateNow = new Date();
			String strDate = DateUtil.getStringByFormat(DateUtil.getDateByOffset(dateNow, Calendar.DATE, position), "MM月dd日");
			strDate2 = DateUtil.getStringByFormat(DateUtil.getDateByOffset(dateNow, Calendar.DATE, position), "yyyy-MM-dd");
			//设置时间
			startTime=(Integer.valueOf(selectList.get(0)).intValue()+7)+":00";
			endTime=(Integer.valueOf(selectList.get(selectList.size()-1)).intValue()+7+1)+":00";
			for (int i = 0; i < selectList.size(); i++) {
				if(i == 0){
					fdTime = Integer.valueOf(selectList.get(i)).intValue()+7+"";
				}else{
					fdTime = fdTime+","+(Integer.valueOf(selectList.get(i)).intValue()+7);
				}
			}
			return strDate2+fdTime;
		}else{
			MyToast.showMessage(context, "请选择陪练时间");
			return "";
		}
	}
	//顶部导航的点击
		private void initDayTab(int position) {
			for (int i =0; i < dayTvList.size(); i++) {
				if(i == position ){
						dayTvList.get(position).setSelected(true);
						viewPager.setCurrentItem(i, false);
					
				}else{
					dayTvList.get(i).setSelected(false);
				}
			}

		}
		/**
		 *viewpage改变监听
		 */
		class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
			@Override
			public void onPageScrollStateChanged(int index) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int index) {
				initDayTab(index);
			}
		}
		/**
		 * 实现viewpage的适配器
		 */
		public class MyPagerAdapter extends PagerAdapter{
			/**
			 * The prebuilt page views; each view is also the key object returned by
			 * instantiateItem, which is why isViewFromObject compares by identity.
			 */
			private List<View> mList;
			public MyPagerAdapter(List<View> list){
			this.mList = list;
			}
			@Override
			public int getCount() {
			return mList.size();
			}
			@Override
			public boolean isViewFromObject(View view, Object object) {
			return view == object;
			}
			@Override
			public Object instantiateItem(View container, int position) {
			((ViewGroup) container).addView(mList.get(position), 0);
			return mList.get(position);
			}
			@Override
			public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView(mList.get(position));
			}
			}

	public interface FixClickListener{
		/**
		 * isSure is true for confirm, with date as yyyy-MM-dd and time as comma-separated hours;
		 * cancel passes false and two nulls.
		 */
		void onClick(boolean isSure, String date, String time);
	}
}
