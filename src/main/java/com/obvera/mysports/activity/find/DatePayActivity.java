/*
 * Shows a coach booking summary built from intent extras, lets the user change sport type and
 * venue through child screens, and submits the order. getData fills the fields and defaults;
 * onClick opens SportTypeActivity or DateAddActivity for a result, and onActivityResult writes
 * their choices back into the shown text. toDate checks login and a venue, posts the order, and on
 * success opens ChatActivity with an order card as JSON, then closes with result 2. The sport type
 * and venue that are sent come from the shown text views, not the original extras.
 */
package com.obvera.mysports.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.VenuesBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DatePayActivity extends BaseActivity {
	private TextView dsNameTv, toPayTv, mettingLongTv, mettingPriceTv, mettingTimeTv, mettingAdd, gameNameTv;
	private String strDsName, strGameName, strMettingLong, strMettingPrice, strMettingdate, strMettingdate2,
			strMettingtime, strhead;
	private LinearLayout typelayout;
	private ImageView typeArrowIv;
	/**
	 * Venues from the intent; the first one's name prefills the venue field, and the whole list is
	 * forwarded to DateAddActivity.
	 */
	private List<VenuesBean> venueList;
	/**
	 * Sport types from the "gameName" extra split on ";"; the first is shown, and the picker is
	 * enabled only when there is more than one.
	 */
	private String[] gameTypes;
	private String id;
	private String userId;// 聊天对象用户id
	private String fdTime;// 时长:单小时时间

	/**
	 * Request codes that route child results in onActivityResult.
	 */
	private final static int toAdd = 3;
	private final static int toPay = 4;
	private final static int toType = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_pay);
		setBarTitle("预约");
		initView();
		getData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		dsNameTv = (TextView) findViewById(R.id.ds_name);
		gameNameTv = (TextView) findViewById(R.id.ds_type);
		mettingLongTv = (TextView) findViewById(R.id.ds_times);
		mettingPriceTv = (TextView) findViewById(R.id.ds_price);
		mettingTimeTv = (TextView) findViewById(R.id.ds_date_time);
		mettingAdd = (TextView) findViewById(R.id.ds_date_add);
		toPayTv = (TextView) findViewById(R.id.ds_topayt);
		toPayTv.setOnClickListener(this);
		findViewById(R.id.ds_date_add_layout).setOnClickListener(this);

		typelayout = (LinearLayout) findViewById(R.id.ds_type_layout);
		typeArrowIv = (ImageView) findViewById(R.id.ds_type_arrow);
	}

	/**
	 * 获取信息界面获取的数据
	 */
	private void getData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("ds_id");
		strDsName = intent.getStringExtra("dsName");
		userId = intent.getStringExtra("userId");
		strhead = intent.getStringExtra("strhead");
		strGameName = intent.getStringExtra("gameName");
		strMettingLong = intent.getStringExtra("mettingTimeLong");
		strMettingPrice = intent.getStringExtra("mettingPrice");
		strMettingdate = intent.getStringExtra("mettingDate");
		strMettingdate2 = intent.getStringExtra("mettingDate2");
		strMettingtime = intent.getStringExtra("mettingTime");
		fdTime = intent.getStringExtra("fdTime");
		// Missing duration extras default to "0", so the shown text and the order parameters for
		// them are never null.
		if(fdTime == null){
			fdTime = "0";
		}
		if (strMettingLong == null) {
			strMettingLong = "0";
		}
		dsNameTv.setText(strDsName);
		mettingLongTv.setText(strMettingLong + "小时");
		mettingPriceTv.setText(strMettingPrice + "元");
		mettingTimeTv.setText(strMettingdate + " " + strMettingtime);

		venueList = (List<VenuesBean>) intent.getSerializableExtra("venueList");
		if (venueList != null && venueList.size() > 0) {
			mettingAdd.setText(venueList.get(0).getFdName());
		}
		if (strGameName == null) {
			strGameName = "";
		}
		// A missing name becomes "", which split turns into one empty entry, so gameTypes[0]
		// always exists and the picker stays off; "A;B" gives two types, shows "A" and shows the
		// arrow.
		gameTypes = strGameName.split(";");
		gameNameTv.setText(gameTypes[0] == null ? "" : gameTypes[0]);
		if (gameTypes.length > 1) {
			typelayout.setOnClickListener(this);
			typeArrowIv.setVisibility(View.VISIBLE);
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.ds_type_layout:
			Intent typeIntent = new Intent(this, SportTypeActivity.class);
			// The picker receives all types plus the one currently shown.
			typeIntent.putExtra("gameType", gameTypes);
			typeIntent.putExtra("selectType", gameNameTv.getText().toString());
			startActivityForResult(typeIntent, toType);
			break;
		case R.id.ds_date_add_layout:
			intent = new Intent(this, DateAddActivity.class);
			intent.putExtra("venueList", (Serializable) venueList);
			// The current venue text is passed as "dress" so DateAddActivity opens with it
			// prefilled.
			intent.putExtra("dress", mettingAdd.getText().toString().trim());
			startActivityForResult(intent, toAdd);
			break;
		case R.id.ds_topayt:
			toDate();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are matched by request code, and a null data intent is ignored, leaving the
		// fields as they were.
		if (requestCode == toAdd && data != null) {
			String strAdd = data.getStringExtra("strAdd");
			mettingAdd.setText(strAdd == null ? "" : strAdd);
		} else if (requestCode == toPay && data != null) {
			boolean isClose = data.getBooleanExtra("isClose", false);
			if (isClose) {
				finish();
			}
		} else if (requestCode == toType && data != null) {
			String typeName = data.getStringExtra("typeName");
			gameNameTv.setText(typeName);
		}
	}

	/**
	 * 下单约练
	 */
	private void toDate() {
		// Nothing is sent unless AppUtil.isLogin passes, and the venue text must also be non-blank
		// after trimming.
		if (AppUtil.isLogin(this, findViewById(R.id.main), true)) {
			if (!TextUtils.isEmpty(mettingAdd.getText().toString().trim())) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("fdEnvoyId", id);
				params.put("fdUserId", mSportApplication.getUserid());// 用户id
				params.put("fdSportType", gameNameTv.getText().toString());// 陪练运动类型
				params.put("fdTotalPrice", strMettingPrice);// 总价
				params.put("fdTime", fdTime);//时长:单小时时间
				params.put("fdDateTime", strMettingdate2);// 约练时间
				// The duration is sent as the quantity, while fdTime carries the single-hour value
				// from the extras.
				params.put("fdQuantity", strMettingLong);// 陪练数量:时长
				// The venue name as shown, whether typed or chosen, is sent under fdVenueId.
				params.put("fdVenueId", mettingAdd.getText().toString());// 约练场地

				for (Map.Entry<String, String> s : params.entrySet()) {
					PLog.d("key= " + s.getKey() + " and value= " + s.getValue());
				}

				OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/order/filter/save.ajax", params,
						new MyResultCallback<String>(this, pDialog) {
							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									// Only a reply accepted by isSuccess2 continues; a malformed
									// body lands in the JSONException branch and the screen stays
									// open.
									if (ResponseUtil.isSuccess2(DatePayActivity.this, jsonObject)) {
										// Built from the same mettingDate2 value sent as
										// fdDateTime, with mettingTime appended.
										String orderTime = strMettingdate2 + " " + strMettingtime;
										MyToast.showMessage(DatePayActivity.this, "请等待陪练师确认");
										// optJSONObject returns null when "info" is absent; the
										// resulting exception is caught by the generic catch
										// below, so no chat opens.
										String orderId = jsonObject.optJSONObject("info").optString("id");
										// Order card sent to the chat as extraContent: id, title,
										// time, venue, price with 元 appended, and the coach's name
										// and avatar.
										JSONObject json = new JSONObject();
										json.put("orderId", orderId);
										json.put("ordertitle", "约" + gameNameTv.getText().toString());
										json.put("orderTime", orderTime);
										json.put("orderAdd", mettingAdd.getText().toString());
										json.put("orderMoney", strMettingPrice + "元");
										json.put("dashiName", strDsName);
										json.put("dashiHead", strhead);
										//去聊天界面
										Intent chatIntent = new Intent(DatePayActivity.this, ChatActivity.class);
										chatIntent.putExtra("userId", userId);
										chatIntent.putExtra("otherName", strDsName);
										chatIntent.putExtra("value", 11);
										chatIntent.putExtra("extraContent", json.toString());
										chatIntent.putExtra("sendImage", strhead);
										chatIntent.putExtra("chatContent", "[订单信息]");
										chatIntent.putExtra("chatType", 1);
										chatIntent.putExtra("chatKey", "chat_info_type");
										startActivity(chatIntent);
										// Result 2 is set with the chat intent before finish, so
										// the caller receives result 2 once the order is placed.
										setResult(2,chatIntent);
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
								}
							}
						});
			} else {
				MyToast.showMessage(this, "请选择约练场地");
			}
		}
	}

}
