/*
 * Shows one activity order, loaded from the server by the order id passed in the "id" extra, and
 * lets the user pay, cancel, ask for a refund or call a phone number depending on the order's
 * status. onCreate and onNewIntent call initData, whose network callback stores the order in mInfo
 * and hands it to addData. addData fills the views and ends with setStatus, which records mStatus
 * and labels the two bottom buttons. Taps go through onClick and are routed by mStatus or, for the
 * shared confirmation dialog, by the mDiaogTyp saved when the dialog was shown. A status change or
 * a successful payment result calls initData again, so the screen is refilled from the server, and
 * on back the flags set by setStatus are returned to the caller.
 */
package com.obvera.mysports.activity.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.bean.ActivityOrderRow;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.ActivityOrderDetailResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的活动详情
 */
public class ActivitiesOrderActivity extends BaseActivity {
	/**
	 * Request code for the payment screen; onActivityResult reloads the order only for this code
	 * when the result is 1.
	 */
	public final static int TO_PAY = 0x004;
	/**
	 * Values for mDiaogTyp; DIALOG_CONTACT_PHONE shares the value 4 with TO_PAY, but the two are
	 * only ever compared in separate places.
	 */
	private final static int DIALOG_SERVICE_PHONE = 0x001;
	private final static int DIALOG_CANCEL_ORDER = 0x002;
	private final static int DIALOG_TO_REFUND = 0x003;
	private final static int DIALOG_CONTACT_PHONE = 0x004;

	/**
	 * Which confirmation the shared dialog is showing, set just before baseDialog.show() and read
	 * when dialog_Ok is tapped.
	 */
	private int mDiaogTyp;
	private String id;
	/**
	 * These four are set to true only by setStatus, for statuses 1, 2, 6 and 5 respectively, and
	 * never reset; onBackPressed returns them, null when never set.
	 */
	private Boolean isNoStart;
	private Boolean isRefund;
	private Boolean isCancel;
	private Boolean isEnd;

	private Button btnLeft;
	private Button btnRight;
	private ImageView ivHead;
	private LinearLayout llBottomBtn;
	private LinearLayout llContact;
	private LinearLayout llAddress;
	private LinearLayout llDetail;
	private LinearLayout llTickets;
	private TextView tvName;
	private TextView tvDate;
	private TextView tvAddress;
	private TextView tvContact;
	private TextView tvTotalPrice;
	private TextView tvOrderDesc;
	private TextView tvOrderTime;
	private TextView tvOrderNo;

	/**
	 * Order from the last successful load; null until then, and onClick ignores every tap while it
	 * is null.
	 */
	private ActivityOrderRow mInfo;
	/**
	 * Total price as a BigDecimal, set in addData before setStatus reads it to decide whether
	 * payment is possible.
	 */
	private BigDecimal totalPriceBD;
	/**
	 * Status from the last load, read by rightButtonClick and leftButtonClick to decide what each
	 * button does.
	 */
	private Integer mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activities_order_detail);
		setBarTitle("我的活动");
		// The order id; without it initData shows an error and loads nothing.
		id = getIntent().getStringExtra("id");
		initView();
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the activity is reused with a new intent, only the id and data are refreshed; the
		// views stay bound from onCreate.
		id = intent.getStringExtra("id");
		initData();
	}

	private void initView() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnRight = (Button) findViewById(R.id.btnRight);
		ivHead = (ImageView) findViewById(R.id.ivHead);
		llBottomBtn = (LinearLayout) findViewById(R.id.llBottomBtn);
		llContact = (LinearLayout) findViewById(R.id.llContact);
		llAddress = (LinearLayout) findViewById(R.id.llAddress);
		llDetail = (LinearLayout) findViewById(R.id.llDetail);
		llTickets = (LinearLayout) findViewById(R.id.llTickets);
		tvOrderDesc = (TextView) findViewById(R.id.tvOrderDesc);
		tvName = (TextView) findViewById(R.id.tvName);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvContact = (TextView) findViewById(R.id.tvContact);
		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
		tvOrderTime = (TextView) findViewById(R.id.tvOrderTime);
		tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		llDetail.setOnClickListener(this);
		llAddress.setOnClickListener(this);
		llContact.setOnClickListener(this);
	}

	/**
	 * Requests the order by fdOrderId; the callback runs addData only when ResponseUtil accepts
	 * the response and the info is present, so a failed load leaves the views and mInfo as they
	 * were.
	 */
	private void initData() {
		if (TextUtils.isEmpty(id)) {
			MyToast.showMessage(this, "数据获取失败");
			return;
		}
		OkHttpClientManager.Param[] params = { new OkHttpClientManager.Param(
				"fdOrderId", id) };

		OkHttpClientManager
				.postAsyn(
						"https://www.service.example/web-app/app/activeOrder/filter/getActiveOrder.ajax",
						params,
						new MyResultCallback<ActivityOrderDetailResponse>(this,
								pDialog) {

							@Override
							public void onResponse(
									ActivityOrderDetailResponse response) {
								if (ResponseUtil
										.isSuccess(
												ActivitiesOrderActivity.this,
												response)) {
									mInfo = response.getInfo();
									if (mInfo != null) {
										addData(mInfo);
									}
								}
							}

						});
	}

	/**
	 * Fills every view from the order; it must finish with setStatus, which depends on
	 * totalPriceBD set earlier in this method.
	 */
	private void addData(ActivityOrderRow info) {

		Glide.with(this).load(info.getFdImageUrl()).fitCenter()
				.placeholder(R.drawable.default_smallpic).into(ivHead);

		tvName.setText(info.getFdSubjectName());

		// A start date of 0 marks an open-ended activity. Otherwise the day parts are compared
		// first: 05/03 09:00 to 05/03 17:30 gives "05/03 09:00 - 17:30", while 05/03 09:00 to
		// 05/04 12:00 keeps the date on both ends.
		if (info.getFdStartDate() != 0) {
			String startDate = DateUtil.getStringByFormat(
					info.getFdStartDate(), "MM/dd");
			String endDate = DateUtil.getStringByFormat(info.getFdEndDate(),
					"MM/dd");
			if (startDate.equals(endDate)) {
				startDate = DateUtil.getStringByFormat(info.getFdStartDate(),
						"MM/dd HH:mm");
				endDate = DateUtil.getStringByFormat(info.getFdEndDate(),
						"HH:mm");
			} else {
				startDate = DateUtil.getStringByFormat(info.getFdStartDate(),
						"MM/dd HH:mm");
				endDate = DateUtil.getStringByFormat(info.getFdEndDate(),
						"MM/dd HH:mm");
			}
			String date = "";
			if (startDate != null) {
				date = date + startDate;
			}
			if (endDate != null) {
				date = date + " - " + endDate;
			}
			tvDate.setText(date);
		} else {
			tvDate.setText("长期活动");
		}

		// Without an address the row is disabled, so tapping it does not open the map page in
		// onClick.
		if (!TextUtils.isEmpty(info.getFdAddress())) {
			tvAddress.setText(info.getFdAddress());
			llAddress.setEnabled(true);
		} else {
			tvAddress.setText("暂无详细地址");
			llAddress.setEnabled(false);
		}

		tvContact.setText(info.getFdContact());

		// Converted through its string form, the same text that tvTotalPrice displays, so the
		// comparison in setStatus uses the shown digits.
		totalPriceBD = new BigDecimal(new StringBuilder(String.valueOf(
				info.getFdTotalPrice())).toString());
		tvTotalPrice
				.setText(new StringBuilder().append("￥").append(
						info.getFdTotalPrice()).toString());

		String orderTime = DateUtil.getStringByFormat(info.getFdCreateTime(),
				"yyyy-MM-dd HH:mm:ss");
		if (orderTime != null) {
			tvOrderTime.setText(orderTime);
		}
		tvOrderNo.setText(info.getFdOrderNo());
		String ticketsInfo = info.getFdTicketInfo();
		// The ticket info is read as a JSON array of objects with name, price, number and desc;
		// each becomes a row followed by a 1dp divider. Rows are cleared first so a reload does
		// not append to the old list, and if the text is not a JSON array the list is left empty.
		if (!TextUtils.isEmpty(ticketsInfo)) {

			try {

				llTickets.removeAllViews();
				JSONArray joa = new JSONArray(ticketsInfo);
				for (int i = 0; i < joa.length(); i++) {
					JSONObject jo = joa.optJSONObject(i);

					LinearLayout ticketLayout = (LinearLayout) creatTicketLayout(jo);
					View line = new View(this);
					android.view.ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							AppUtil.dip2px(this, 1f));
					line.setLayoutParams(lp);
					line.setBackgroundResource(R.color.split_gray);
					llTickets.addView(ticketLayout);
					llTickets.addView(line);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {

			// Without ticket info, one row titled "门票" is built with the same layout as
			// creatTicketLayout, showing unit price times quantity; its empty description stays
			// visible and keeps its bottom padding.
			llTickets.removeAllViews();
			LinearLayout llView1 = new LinearLayout(this);
			LayoutParams lp1 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llView1.setLayoutParams(lp1);
			int padding = AppUtil.dip2px(this, 15f);
			llView1.setPadding(padding, 0, padding, 0);
			llView1.setOrientation(LinearLayout.VERTICAL);

			LinearLayout llView2 = new LinearLayout(this);
			LayoutParams lp2 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llView2.setLayoutParams(lp2);
			int paddingTop = AppUtil.dip2px(this, 17f);
			llView2.setPadding(0, paddingTop, 0, 0);
			llView2.setOrientation(LinearLayout.HORIZONTAL);

			TextView tvName = new TextView(this);
			LayoutParams lpName = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpName.gravity = Gravity.CENTER_VERTICAL;

			tvName.setLayoutParams(lpName);
			tvName.setEllipsize(TruncateAt.END);
			tvName.setMaxWidth(AppUtil.dip2px(this, 120f));
			tvName.setSingleLine(true);
			tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			tvName.setTextColor(getResources().getColor(R.color.white));

			TextView tvPriceAndNumber = new TextView(this);
			android.widget.LinearLayout.LayoutParams lpPriceAndNumber = new LinearLayout.LayoutParams(
					AppUtil.dip2px(this, 0f), LayoutParams.WRAP_CONTENT, 1);
			lpPriceAndNumber.gravity = Gravity.CENTER_VERTICAL;
			lpPriceAndNumber.leftMargin = AppUtil.dip2px(this, 10f);
			tvPriceAndNumber.setLayoutParams(lpPriceAndNumber);

			tvPriceAndNumber.setEllipsize(TruncateAt.END);
			tvPriceAndNumber.setGravity(Gravity.RIGHT);
			tvPriceAndNumber.setSingleLine(true);
			tvPriceAndNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
			tvPriceAndNumber.setTextColor(getResources().getColor(R.color.white));

			llView2.addView(tvName);
			llView2.addView(tvPriceAndNumber);

			TextView tvDesc = new TextView(this);

			LayoutParams lpDesc = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lpDesc.topMargin = AppUtil.dip2px(this, 6f);
			tvDesc.setLayoutParams(lpDesc);
			tvDesc.setEllipsize(TruncateAt.END);
			tvDesc.setMaxLines(2);
			tvDesc.setPadding(0, 0, 0, AppUtil.dip2px(this, 17f));
			tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
			tvDesc.setTextColor(getResources().getColor(R.color.my_gray_split));

			llView1.addView(llView2);
			llView1.addView(tvDesc);

			tvName.setText("门票");
			tvPriceAndNumber.setText(new StringBuilder().append("￥")
					.append(info.getFdPrice()).append(" x")
					.append(info.getFdQuantity()).toString());
			tvDesc.setText("");

			View line = new View(this);
			android.view.ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					AppUtil.dip2px(this, 1f));
			line.setLayoutParams(lp);
			line.setBackgroundResource(R.color.split_gray);
			llTickets.addView(llView1);
			llTickets.addView(line);
		}

		// Runs last because it reads totalPriceBD and sets button labels and the status text over
		// anything set above.
		setStatus(info.getFdStatus());
	}

	/**
	 * Builds one ticket row: a vertical block with 15dp side padding holding a line of name and
	 * price, then a description of up to two lines. Missing keys read as empty strings through
	 * optString, giving for example "￥ x" when price and number are absent.
	 */
	private View creatTicketLayout(JSONObject jo) {
		LinearLayout llView1 = new LinearLayout(this);
		LayoutParams lp1 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llView1.setLayoutParams(lp1);
		int padding = AppUtil.dip2px(this, 15f);
		llView1.setPadding(padding, 0, padding, 0);
		llView1.setOrientation(LinearLayout.VERTICAL);

		LinearLayout llView2 = new LinearLayout(this);
		LayoutParams lp2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llView2.setLayoutParams(lp2);
		int paddingTop = AppUtil.dip2px(this, 17f);
		llView2.setPadding(0, paddingTop, 0, 0);
		llView2.setOrientation(LinearLayout.HORIZONTAL);

		TextView tvName = new TextView(this);
		LayoutParams lpName = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpName.gravity = Gravity.CENTER_VERTICAL;

		tvName.setLayoutParams(lpName);
		tvName.setEllipsize(TruncateAt.END);
		// The name is capped at 120dp and cut with an ellipsis, so a long name cannot push the
		// price off the row.
		tvName.setMaxWidth(AppUtil.dip2px(this, 120f));
		tvName.setSingleLine(true);
		tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		tvName.setTextColor(getResources().getColor(R.color.white));

		TextView tvPriceAndNumber = new TextView(this);
		// Zero width with weight 1 gives the price all the space left of the name, and right
		// gravity puts the text at the far edge.
		android.widget.LinearLayout.LayoutParams lpPriceAndNumber = new LinearLayout.LayoutParams(
				AppUtil.dip2px(this, 0f), LayoutParams.WRAP_CONTENT, 1);
		lpPriceAndNumber.gravity = Gravity.CENTER_VERTICAL;
		lpPriceAndNumber.leftMargin = AppUtil.dip2px(this, 10f);
		tvPriceAndNumber.setLayoutParams(lpPriceAndNumber);

		tvPriceAndNumber.setEllipsize(TruncateAt.END);
		tvPriceAndNumber.setGravity(Gravity.RIGHT);
		tvPriceAndNumber.setSingleLine(true);
		tvPriceAndNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		tvPriceAndNumber.setTextColor(getResources().getColor(R.color.white));

		llView2.addView(tvName);
		llView2.addView(tvPriceAndNumber);

		TextView tvDesc = new TextView(this);

		LayoutParams lpDesc = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpDesc.topMargin = AppUtil.dip2px(this, 6f);
		tvDesc.setLayoutParams(lpDesc);
		tvDesc.setEllipsize(TruncateAt.END);
		tvDesc.setMaxLines(2);
		tvDesc.setPadding(0, 0, 0, AppUtil.dip2px(this, 17f));
		tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
		tvDesc.setTextColor(getResources().getColor(R.color.my_gray_split));

		llView1.addView(llView2);
		llView1.addView(tvDesc);

		tvName.setText(jo.optString("name"));
		tvPriceAndNumber.setText("￥" + jo.optString("price") + " x"
				+ jo.optString("number"));

		tvDesc.setText(jo.optString("desc"));
		// An empty description is removed from the layout entirely, dropping its 17dp bottom
		// padding as well.
		if (TextUtils.isEmpty(jo.optString("desc"))) {
			tvDesc.setVisibility(View.GONE);
		}
		return llView1;
	}

	/**
	 * Status codes: 0 awaiting payment, 1 signed up, 2 refunded, 3 in progress, 4 awaiting review,
	 * 5 ended, 6 closed. Codes outside 0–6 leave the views unchanged, though mStatus still takes
	 * the new value.
	 */
	private void setStatus(int status) {
		mStatus = status;
		PLog.i("OrderLog", "订单状态:" + status);
		switch (status) {
		case 0:// 待付款
			// BigDecimal.compareTo returns -1, 0 or 1, so a total of 0.00 or below gives something
			// other than 1 and disables the pay button.
			if (totalPriceBD.compareTo(BigDecimal.ZERO) != 1) {
				btnRight.setEnabled(false);
			}
			btnLeft.setText("取消订单");
			btnRight.setText("立即支付");
			tvOrderDesc.setVisibility(View.INVISIBLE);
			llBottomBtn.setVisibility(View.VISIBLE);
			break;
		case 1:// 报名成功，待成行
			isNoStart = true;
			btnLeft.setText("申请退款");
			btnRight.setText("联系客服");
			llBottomBtn.setVisibility(View.VISIBLE);
			tvOrderDesc.setVisibility(View.INVISIBLE);
			break;
		case 2:// 退款成功
			isRefund = true;
			btnLeft.setText("申请退款");
			btnRight.setText("联系客服");
			tvOrderDesc.setText("款项已退回到您的账户中");
			tvOrderDesc.setVisibility(View.VISIBLE);
			llBottomBtn.setVisibility(View.VISIBLE);
			break;
		case 3:// 行程中
			btnLeft.setText("申请退款");
			btnRight.setText("联系客服");
			tvOrderDesc.setText("活动进行中");
			tvOrderDesc.setVisibility(View.INVISIBLE);
			llBottomBtn.setVisibility(View.VISIBLE);
			break;
		case 4:// 待评价
			btnLeft.setText("申请退款");
			btnRight.setText("联系客服");
			tvOrderDesc.setText("订单还未评价");
			tvOrderDesc.setVisibility(View.INVISIBLE);
			llBottomBtn.setVisibility(View.VISIBLE);
			break;
		case 5:// 行程已结束
			isEnd = true;
			btnLeft.setText("申请退款");
			btnRight.setText("联系客服");
			tvOrderDesc.setText("活动已结束");
			tvOrderDesc.setVisibility(View.VISIBLE);
			llBottomBtn.setVisibility(View.VISIBLE);
			break;
		// Closed orders keep whatever labels the buttons already had; neither button handler has a
		// case for 6, so taps on them do nothing.
		case 6:// 订单已关闭
			isCancel = true;
			tvOrderDesc.setText("订单已关闭");
			tvOrderDesc.setVisibility(View.VISIBLE);
			llBottomBtn.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The check comes before every case, including the dialog buttons, so nothing acts until
		// the order has loaded.
		if (mInfo == null) {
			MyToast.showMessage(this, "数据获取失败");
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.btnRight:
			rightButtonClick();
			break;
		case R.id.btnLeft:
			leftButtonClick();
			break;
		case R.id.llContact:
			// The dialog opens only when a contact phone exists; otherwise a tap on the row does
			// nothing.
			if (!TextUtils.isEmpty(mInfo.getFdContactPhone())) {
				mDiaogTyp = DIALOG_CONTACT_PHONE;
				setDialogTitle("拨号");
				setDialogMsg(mInfo.getFdContactPhone());
				setDialogLeftText("取消");
				setDialogRightText("呼叫");
				baseDialog.show();
			}
			break;
		case R.id.llDetail:
			intent = new Intent(ActivitiesOrderActivity.this,
					NewActivitiesDetailActivity.class);
			intent.putExtra("id", mInfo.getFdActiveId());
			startActivity(intent);

			break;
		case R.id.llAddress:

			intent = new Intent(this, DetailActivity.class);
			intent.putExtra("type", "7");
			intent.putExtra("title", "活动地址");
			intent.putExtra(
					"url",
					"https://www.service.example/web-app/app/news/showMap/"
							+ mInfo.getFdActiveId() + ".htm");
			intent.putExtra("isMap", true);
			startActivity(intent);

			break;
		// The dialog's confirm button does what mDiaogTyp recorded; cancelling and refunding send
		// the statuses 6 and 2, which setStatus shows as closed and refunded.
		case R.id.dialog_Ok:
			baseDialog.dismiss();
			if (mDiaogTyp == DIALOG_SERVICE_PHONE) {
				callServivePhone();
			} else if (mDiaogTyp == DIALOG_CANCEL_ORDER) {
				toRefund("6");
			} else if (mDiaogTyp == DIALOG_TO_REFUND) {
				toRefund("2");
			} else if (mDiaogTyp == DIALOG_CONTACT_PHONE) {
				// ACTION_DIAL opens the dialer with the number filled in and places no call by
				// itself.
				Intent phoneIntent = new Intent("android.intent.action.DIAL");
				Uri data = Uri.parse("tel:" + mInfo.getFdContactPhone());
				phoneIntent.setData(data);
				startActivity(phoneIntent);
			}
			break;
		case R.id.dialog_cancel:
			baseDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Statuses 1 to 5 offer the service number, 0 goes to payment, and any other status does
	 * nothing.
	 */
	private void rightButtonClick() {
		switch (mStatus) {
		case 0: // 立即支付
			toPay();
			break;
		case 1: // 联系客服
		case 2: // 联系客服
		case 3: // 联系客服
		case 4: // 联系客服
		case 5:
			mDiaogTyp = DIALOG_SERVICE_PHONE;
			setDialogTitle("拨号");
			setDialogMsg("18000000000");
			setDialogLeftText("取消");
			setDialogRightText("呼叫");
			baseDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Payment is refused when a start time is set and has already passed; the start time is
	 * compared with System.currentTimeMillis, so it is in epoch milliseconds. An open-ended
	 * activity with start 0 skips the check.
	 */
	private void toPay() {
		if (mInfo == null) {
			MyToast.showMessage(this, "数据获取失败");
			return;
		}
		// 如果活动已经开始了,不能进行支付
		if (mInfo.getFdStartDate() > 0) {
			long currentTime = System.currentTimeMillis();
			if (mInfo.getFdStartDate() < currentTime) {
				MyToast.showMessage(this, "活动已经开始了,不能进行支付");
				return;
			}
		}

		// Only subject, contact and contact phone go into the Infobean; price, ticket info, sign
		// data and the date text shown in tvDate are passed as separate extras.
		Infobean infobean = new Infobean();
		infobean.setFdSubjectName(mInfo.getFdSubjectName());
		infobean.setFdContact(mInfo.getFdContact());
		infobean.setFdContactPhone(mInfo.getFdContactPhone());

		Intent intent = new Intent(this, NewToPayActivity.class);
		intent.putExtra("info", infobean);
		intent.putExtra("OrderId", id);
		intent.putExtra("isSelcet", false);
		intent.putExtra("totalPrice",
				new StringBuilder(String.valueOf(mInfo.getFdTotalPrice()))
						.toString());
		intent.putExtra("ticketsInfo", mInfo.getFdTicketInfo());
		intent.putExtra("fdSignData", mInfo.getFdSignData());
		intent.putExtra("timeRange", tvDate.getText().toString().trim());
		// The result returns to onActivityResult under TO_PAY.
		startActivityForResult(intent, TO_PAY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TO_PAY) {
			// Result 1 reloads the order, so the new status replaces the pay and cancel buttons.
			if (resultCode == 1) {
				initData();
			}
		}
	}

	private void callServivePhone() {
		Intent intent = new Intent("android.intent.action.DIAL");
		Uri data = Uri.parse("tel:18000000000");
		intent.setData(data);
		startActivity(intent);
	}

	/**
	 * Statuses 0 and 1 ask for confirmation first; 2, 3 and 5 only show a toast, and 4 or 6 do
	 * nothing. For status 1 a refund is offered only when the order's isFdIsRefund is true.
	 */
	private void leftButtonClick() {
		switch (mStatus) {
		case 0:// 待付款,取消订单
			mDiaogTyp = DIALOG_CANCEL_ORDER;
			setDialogTitle("提示");
			setDialogMsg("您确定取消订单");
			setDialogLeftText("取消");
			setDialogRightText("确定");
			baseDialog.show();
			break;
		case 1: // 申请退款
			if (mInfo.isFdIsRefund()) {
				mDiaogTyp = DIALOG_TO_REFUND;
				setDialogTitle("提示");
				setDialogMsg("您确定取消活动，取消后款项将退回到您的账户中~");
				setDialogLeftText("取消");
				setDialogRightText("确定");
				baseDialog.show();
			} else {
				MyToast.showMessage(this, "该活动不支持退款~");
			}
			break;
		case 2:
			MyToast.showMessage(this, "款项已退回到您的账户中~");
			break;
		case 3:
			MyToast.showMessage(this, "该活动不支持退款~");
			break;
		case 5:
			MyToast.showMessage(this, "退款时间已过，不支持退款~");
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Reports the flags gathered by setStatus and echoes the "pos" extra, -1 if absent, with
		// result code 1; setResult must run before super.onBackPressed, which finishes the
		// activity.
		Intent data = new Intent();
		data.putExtra("isNoStart", isNoStart);
		data.putExtra("isrefund", isRefund);
		data.putExtra("isCancel", isCancel);
		data.putExtra("isend", isEnd);
		data.putExtra("pos", getIntent().getIntExtra("pos", -1));
		setResult(1, data);
		super.onBackPressed();
	}

	/**
	 * Sends the new status for this order and, on success, reloads it through initData so
	 * setStatus shows the server's state; with no order id nothing is sent.
	 */
	private void toRefund(final String status) {
		if (TextUtils.isEmpty(id)) {
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("fdOrderId", id);
		params.put("fdStatus", status);
		OkHttpClientManager.postAsyn("https://www.service.example/web-app/app/activeOrder/filter/changeOrderStatus.ajax", params, new MyResultCallback<BaseBean>(this, pDialog) {

			@Override
			public void onResponse(BaseBean response) {
				if (ResponseUtil.isSuccess(ActivitiesOrderActivity.this, response)) {
					initData();
				}
			}

		});
	}
}
