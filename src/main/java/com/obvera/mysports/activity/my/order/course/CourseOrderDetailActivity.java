/*
 * Shows one course order fetched by id from the server and offers whichever action its status
 * allows. onCreate reads the order id and the isCoach flag, binds the views, then loadData posts
 * the id and fills every view from the response. The response also caches the order, a Mealbean,
 * the status string and the parsed time slots, which onClick needs later. The bottom button opens
 * payment (status "0") or a refund form (status "1") for non-coaches only. Both are started for a
 * result, so onActivityResult can reload the order, and a back press reports whether that button
 * was used.
 */
package com.obvera.mysports.activity.my.order.course;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.manage.BuyCourseActivity;
import com.obvera.mysports.activity.manage.CoachDetailActivity;
import com.obvera.mysports.activity.manage.SetTimaActivity;
import com.obvera.mysports.bean.CourseOrderDetail;
import com.obvera.mysports.bean.CourseTimeBean;
import com.obvera.mysports.bean.Mealbean;
import com.obvera.mysports.bean.SendCourse;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CourseOrderDetailResponse;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class CourseOrderDetailActivity extends BaseActivity {

	private ImageView courseImageIv;
	private TextView courseNameTv, coursePriceTv, courseNumberTv,	courseLongTv, courseTypeTv, courseAddTv, contracttitleTv,contractTv, orderTimeTv, orderStatusTv,course_order_btn;
	/**
	 * Built from the loaded order's lesson count, duration, type and price only to hand to the
	 * payment screen.
	 */
	private Mealbean mealbean;
	/**
	 * Null until the first successful load; the contact-row click checks it before use.
	 */
	private CourseOrderDetail detail;
	
	/**
	 * Status code from the last load; onClick branches on it, and before any response it is null,
	 * so neither branch runs.
	 */
	private String fdstatu;
	private String orderId;
	/**
	 * Time slots parsed from the course's JSON; null until loaded, which makes a tap on the time
	 * row do nothing.
	 */
	private List<CourseTimeBean> times;
	/**
	 * isClick is set when a non-coach presses the bottom button and is handed back on a back
	 * press; isCoach changes which contact is shown and blocks pay and refund.
	 */
	private boolean isClick=false,isCoach;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_order_detail);
		setBarTitle("订单详情");
		isCoach=getIntent().getBooleanExtra("isCoach", false);
		orderId=getIntent().getStringExtra("orderId");
		// initView must run first because it reads isCoach, and loadData's callback writes into
		// the views it binds.
		initView();
		loadData();
	}
	
	private void initView(){
		courseImageIv = (ImageView) findViewById(R.id.course_order_image);
		courseNameTv = (TextView) findViewById(R.id.course_order_name);
		coursePriceTv = (TextView) findViewById(R.id.course_order_price);
		courseNumberTv = (TextView) findViewById(R.id.course_order_numer);	
		courseLongTv = (TextView) findViewById(R.id.course_order_long);
		courseTypeTv = (TextView) findViewById(R.id.course_order_type);
		courseAddTv = (TextView) findViewById(R.id.course_order_add);
		contracttitleTv=(TextView) findViewById(R.id.course_order_contarst_title);
		contractTv = (TextView) findViewById(R.id.course_order_contarst);
		orderTimeTv = (TextView) findViewById(R.id.course_order_time);
		orderStatusTv = (TextView) findViewById(R.id.course_order_status);
		course_order_btn=(TextView) findViewById(R.id.course_order_btn);
		findViewById(R.id.course_order_time_layout).setOnClickListener(this);
		// Only customers get the coach-detail link, its arrow and the highlighted status colour;
		// for coaches the contact row has no click handler.
		if(!isCoach){
			contracttitleTv.setText("教练       ");
			findViewById(R.id.course_order_contarst_layout).setOnClickListener(this);
			findViewById(R.id.course_order_contarst_arrow).setVisibility(View.VISIBLE);
			orderStatusTv.setTextColor(getResources().getColor(R.color.yellow_menu));
		}
		course_order_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.course_order_btn:
			if(!isCoach){
				isClick=true;
				if("0".equals(fdstatu)){//付款
						
					    Intent buyintent=new Intent(this, BuyCourseActivity.class);
						buyintent.putExtra("coachId", detail.getFdTrainerId());
						buyintent.putExtra("meal", mealbean);
						buyintent.putExtra("courseId", detail.getCourses().getId());
						buyintent.putExtra("coursename", detail.getFdName());
						buyintent.putExtra("num", detail.getFdQuantity());
						buyintent.putExtra("orderId", detail.getId());
						buyintent.putExtra("contact", detail.getFdContractName());
						buyintent.putExtra("phone", detail.getFdTelephone());
						buyintent.putExtra("isSelcet", false);
						// Request code 14: any return from payment triggers a reload, whatever the
						// result code.
						startActivityForResult(buyintent, 14);
				}else if("1".equals(fdstatu)){//申请退款
					Intent intent=new Intent(this, RefundActivity.class);
					intent.putExtra("orderId", orderId);
					// Request code 13 reloads only when RefundActivity answers with result 13,
					// which it sends after a successful submission.
					startActivityForResult(intent,13);
				}
			  }
			break;
		case R.id.course_order_contarst_layout:
			if(!isCoach&&detail!=null){
				Intent intent=new Intent(this, CoachDetailActivity.class);
    			// The trainer id comes from the course record, not from the order.
    			intent.putExtra("id", detail.getCourses().getFdTrainerId());
    			startActivity(intent);
			}
			break;
		case R.id.course_order_time_layout:
			if(times!=null){
				Intent intent=new Intent(this, SetTimaActivity.class);
				// The list is cast to Serializable so it travels as one extra; request code 12 has
				// no branch in onActivityResult.
				intent.putExtra("CourseTimeBean",(Serializable)times);
				intent.putExtra("canClick", false);
				startActivityForResult(intent, 12);
			}
			break;
		}
	}
	@Override
	public void onBackPressed() {
		Intent intent=new Intent();
		intent.putExtra("isClick", isClick);
		// Result code 11 with isClick is set only here, so closing through finish() after a failed
		// load does not send it.
		setResult(11, intent);
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if(arg0==13&&arg1==13){//申请成功
			loadData();
		 }else if(arg0==14){//从支付页返回
			 	loadData();
		}
	}
	private void loadData(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", orderId);
		// Posts the order id asynchronously; every view update below runs in onResponse, after
		// onCreate has returned.
		OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/courses/order/selectOrder.ajax", params,new MyResultCallback<CourseOrderDetailResponse>(this,pDialog) {
					@Override
					public void onResponse(CourseOrderDetailResponse response) {
						if (ResponseUtil.isSuccess(CourseOrderDetailActivity.this, response)) {
							  if(response.getInfo()!=null){
								  detail=response.getInfo();
								  SendCourse courseInfo=detail.getCourses();
								   mealbean=new Mealbean();
								   // The meal quantity is the lesson count (fdNumber), while the
								   // order's fdQuantity is passed separately to payment as num.
								   mealbean.setFdQuantity(detail.getFdNumber());
								   mealbean.setFdTime(detail.getFdTimes());
								   mealbean.setFdType(detail.getFdType());
								   mealbean.setFdPrice(detail.getFdPrice());
								   courseNameTv.setText(detail.getFdName());
								   // Unit price times order quantity, e.g. price 200 and quantity
								   // 2 show "200元 X 2".
								   coursePriceTv.setText(detail.getFdPrice()+"元 X "+detail.getFdQuantity());
								   courseNumberTv.setText(detail.getFdNumber()+"课次");
								   courseLongTv.setText(detail.getFdTimes()+"分钟");
								   String fdType=detail.getFdType();
								   // Type "0" is private one-to-one; any other value, including
								   // null, shows as group.
								   courseTypeTv.setText("0".equals(fdType)?"私教(一对一)":"团体");
								   String addString=courseInfo.getFdAddress();
								   String addtext=addString;
								   // Removes only the first semicolon: "A;B;C" becomes "AB;C".
								   // split drops trailing empty parts, so "A;" yields one part and
								   // is shown unchanged.
								   if(addString.indexOf(";")!=-1){
									   String[] adds=addString.split(";");
									   if(adds.length>1){
										   addtext=adds[0]+addString.substring(adds[0].length()+1);
									   }
								   }
								   courseAddTv.setText(addtext);
								   Glide.with(CourseOrderDetailActivity.this)
								   .load(courseInfo.getFdImage()).placeholder(R.drawable.default_smallpic)
								   .into(courseImageIv);
								   orderTimeTv.setText(DateUtil.milltionToDate(detail.getFdCreateTime(), "yyyy-MM-dd HH:mm:ss"));
								   // Coaches see the buyer's contact name and phone from the
								   // order; customers see the course's nickname and phone.
								   if(isCoach){
									   contractTv.setText(detail.getFdContractName()+" ("+detail.getFdTelephone()+")");
								   }else{
									   contractTv.setText(courseInfo.getFdNickName()+" ("+courseInfo.getFdTelephone()+")");
								   }
								    fdstatu=detail.getFdStatus();
								    // Hidden on every load, then shown only for a customer with an
								    // unpaid order or a recently paid one, so a reload after
								    // paying or refunding removes a stale button.
								    course_order_btn.setVisibility(View.GONE);
								    if("0".equals(fdstatu)){
								    	orderStatusTv.setText("待付款");
								    	if(!isCoach){
								    		course_order_btn.setText("去支付");
								    	    course_order_btn.setVisibility(View.VISIBLE);
								    	}
								    }else if("1".equals(fdstatu)){
								    	orderStatusTv.setText("已支付");
								    	long fdPayTiem=detail.getFdPayTime();
								    	
								    	// A pay time of 0 or less skips the refund window check.
								    	if(fdPayTiem>0&&!isCoach){
								    		// The DateUtil.TimeArea value is divided by
								    		// 86,400,000, treating it as milliseconds, and
								    		// truncated to whole days: 6.9 days gives 6, still
								    		// under 7, so refund is offered, while 7.0 days hides
								    		// it.
								    		int pastDay=(int) (DateUtil.TimeArea(fdPayTiem)/(24*60*60*1000));
								    		Log.d("lcc", "pastDay--->"+pastDay);
								    		if(pastDay<7){
								    			course_order_btn.setText("申请退款");
								    			course_order_btn.setVisibility(View.VISIBLE);
								    		}
								    	}
								    }else if("2".equals(fdstatu)){
								    	orderStatusTv.setText("退款中");
								    }else if("3".equals(fdstatu)){
								    	orderStatusTv.setText("已完成退款");
								    }else if("4".equals(fdstatu)){
								    	orderStatusTv.setText("完成");
								    }else if("5".equals(fdstatu)){
								    	orderStatusTv.setText("关闭");
								    }
								    String fdTime=courseInfo.getFdTime();
									Type type = new TypeToken<List<CourseTimeBean>>(){}.getType();
									Gson gson = new Gson();
									// Gson turns the course's fdTime JSON into the slot list used
									// by the time-row click; a null fdTime leaves times null.
									times= gson.fromJson(fdTime, type);
							  }else{
								  // A success response without info is treated like a failure: the
								  // message is shown and the screen closes.
								  MyToast.showMessage(CourseOrderDetailActivity.this,"获取不到订单信息");
								  finish();
							  }
						} else {
							MyToast.showMessage(CourseOrderDetailActivity.this, "获取不到订单信息");
							finish();
						}
					}
				});
	}

	

}
