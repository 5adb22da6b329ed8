/*
 * Shows one activity order fetched by its id and lets the user pay, cancel, request a refund or
 * place a call. The flow runs from onCreate to initData, whose async response sets info and calls
 * addData to fill the views and set the refund button's state. onClick then routes every button
 * through one shared base dialog, using iscancelDialog and the button's current label to decide
 * what the dialog's OK button does. Results go back to the caller through onBackPressed, or
 * through onActivityResult after a payment.
 */
package com.obvera.mysports.activity.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.ToPayActivity;
import com.obvera.mysports.bean.ActivityOrderRow;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.ActivityOrderDetailResponse;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.TipDialog;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 *活动详情
 */
public class ActivitiesDetailActivity extends BaseActivity{
	private ImageView detailImg;
	private TextView titleTv,timeTv,priceTv,numTv,totalPriceTv,refundTv,headmanTv,phoneTv,orderNoTv,buyTimeTv,tipTv;
	private TipDialog tipDialog;
	/**
	 * Order id passed in by the caller as the "id" extra; it is used both to load the order and to
	 * change its status.
	 */
	private String id;
	private LinearLayout orderll;

	/**
	 * Status code from the loaded order; addData only tests the values 0, 2, 3 and 6.
	 */
	private int fdStatus;
	/**
	 * Stays null until a successful load response arrives.
	 */
	private ActivityOrderRow info;
	/**
	 * Set only by toRefund's success callbacks; onBackPressed sends them back so the caller can
	 * update its list entry.
	 */
	private boolean isrefund =false;
	private boolean isCancel =false;
	
	
	/**
	 * Used both as request codes and as result codes: normal is the result sent on back, and toPay
	 * is the request code for the payment screen and the result forwarded after paying.
	 */
	public static final int normal=1;
	public static final int toPay=4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activities_detail);
		setBarTitle("我的活动");
		
		id= getIntent().getStringExtra("id");
		// The views must be bound before initData, because its response callback writes into them.
		initUI();
		initData();
	}
	
	private void initData() {
		// With no id, only the toast is shown and the views keep their layout defaults.
		if (TextUtils.isEmpty(id)) {
			MyToast.showMessage(this, "数据获取失败");
		}else {
			OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("fdOrderId", id)};
			OkHttpClientManager.postAsyn("http://api.example/web-app/app/activeOrder/filter/getActiveOrder.ajax", params, new MyResultCallback<ActivityOrderDetailResponse>(this, pDialog) {

				@Override
				public void onResponse(ActivityOrderDetailResponse response) {
					if (ResponseUtil.isSuccess(ActivitiesDetailActivity.this, response)) {
						info = response.getInfo();
						if (info != null) {
							addData();
						}
					}
				}
			});
			
		}
	}

	/**
	 * 填充数据
	 */
	private void addData() {
		// The blocks below run in sequence, and later ones override the refund button state set by
		// earlier ones.
		Glide.with(this).load(info.getFdImageUrl()).placeholder(R.drawable.default_smallpic).into(detailImg);
		titleTv.setText(info.getFdSubjectName());
		priceTv.setText("￥"+info.getFdPrice());
		numTv.setText(info.getFdQuantity()+"");
		totalPriceTv.setText("￥"+info.getFdTotalPrice());
		headmanTv.setText(info.getFdContact());
		phoneTv.setText(info.getFdContactPhone());
		phoneTv.setOnClickListener(this);
		orderNoTv.setText(info.getFdOrderNo());
		buyTimeTv.setText(DateUtil.changeTime2(Long.valueOf(info.getFdPayTime()), "MM-dd HH:mm"));
		fdStatus = info.getFdStatus();
		if (fdStatus==2) {
			tipTv.setText("款项已退回到您的账户中");
			refundTv.setText("已退款");
			refundTv.setTextColor(getResources().getColor(R.color.gray));
			refundTv.setEnabled(false);
		}else if (fdStatus == 3) {
			tipTv.setText("退款时间已过，不支持退款");
		}
		
		long currentTime = System.currentTimeMillis();
		long startime = info.getFdStartDate();
		long endtime = info.getFdEndDate();
		this.timeTv.setText(DateUtil.changeTime2(Long.valueOf(startime), "MM-dd HH:mm")+"——"+DateUtil.changeTime2(Long.valueOf(endtime), "MM-dd HH:mm"));
		// The button keeps its status-based state only when the start is more than 4 hours away
		// (14,400,000 ms) or the order is unpaid. For example, with a start 3 hours ahead and
		// status 1, the label becomes the contact-service text and the button is enabled.
		if (currentTime <startime&&startime-currentTime>4*60*60*1000||fdStatus==0) {
			
		}else {
			refundTv.setTextColor(getResources().getColor(R.color.yellow_menu));
			refundTv.setText("联系客服");
			refundTv.setEnabled(true);
		}
		
		// A free order always ends with a disabled contact-service label, unless status 6 replaces
		// it below.
		if (info.getFdTotalPrice()==0) {
			refundTv.setText("联系客服");
			refundTv.setTextColor(getResources().getColor(R.color.gray));
			refundTv.setEnabled(false);
		}
		
		// An unpaid, non-free order shows the pay/cancel row and blanks the button text.
		if (fdStatus==0&&info.getFdTotalPrice()!=0) {
			orderll.setVisibility(View.VISIBLE);
			tipTv.setText("尚未付款，请尽快支付");
			refundTv.setText("");
			refundTv.setTextColor(getResources().getColor(R.color.yellow_menu));
		}
		if (fdStatus==6) {
			tipTv.setText("");
			refundTv.setText("订单已关闭");
			refundTv.setTextColor(getResources().getColor(R.color.gray));
			refundTv.setEnabled(false);
		}
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activities_detail_refund:
			// This flag tells the shared dialog_Ok branch whether the dialog was opened for
			// cancelling the order or from the refund button.
			iscancelDialog=false;
			if (refundTv.getText().toString().trim().equals("联系客服")) {
				setDialogTitle("拨号");
				setDialogMsg("13800000000");
				setDialogLeftText("取消");
				setDialogRightText("呼叫");
			}else {
				setDialogTitle("提示");
				setDialogMsg("您确定取消活动，取消后款项将退回到您的账户中~");
				setDialogLeftText("取消");
				setDialogRightText("确定");
			}
			
			baseDialog.show();
			break;
		//拨打电话
		case R.id.activities_detail_phone:
			// The call only starts if the user confirms, and it dials whatever number is currently
			// shown in phoneTv.
			MyAlertDialog dialog = new MyAlertDialog(this, "拨号", phoneTv.getText().toString(), null, new MyAlertDialog.DialogClickListener() {
				@Override
				public void onResult(boolean confirmed, Bundle bundle) {
					if (confirmed) {
						Intent phoneIntent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + phoneTv.getText().toString()));
						startActivity(phoneIntent);
					}
				}
			}, true);
			dialog.show();
			// The confirm text and color are set after show().
			dialog.setSureText("呼叫", getResources().getColor(R.color.yellow_menu));
			break;
		case R.id.activity_order_cancel:
			iscancelDialog =true;
			setDialogTitle("提示");
			setDialogMsg("您确定取消订单");
			setDialogLeftText("取消");
			setDialogRightText("确定");
			
			baseDialog.show();
			break;
		case R.id.activity_order_pay:
			toPay();
			break;
		case R.id.dialog_cancel:
			baseDialog.dismiss();
			break;
		case R.id.dialog_Ok:
			// A cancel sends status "6". Otherwise the label is checked again: the contact-service
			// label starts a call, and any other label requests refund status "2".
			if (iscancelDialog) {
				baseDialog.dismiss();
				toRefund("6");
			}else {
				if (refundTv.getText().toString().trim().equals("联系客服")) {
					Intent phoneIntent =new Intent("android.intent.action.CALL", Uri.parse("tel:" + "13800000000"));
					startActivity(phoneIntent);
				}else {
					toRefund("2");
				}
				baseDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
	private boolean iscancelDialog =false;
	
	/**
	 * Payment is allowed only when the start is more than 6 hours away (21,600,000 ms). For
	 * example, a start 5 hours ahead shows the toast instead of opening ToPayActivity.
	 */
	private void toPay() {
		long currentTime = System.currentTimeMillis();
		long startime = info.getFdStartDate();
		if (currentTime <startime&&startime-currentTime>6*60*60*1000) {
			String orderId = info.getId();
			Intent intent = new Intent(this,ToPayActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("totalPrice", ""+info.getFdTotalPrice());
			intent.putExtra("strName", info.getFdSubjectName());
			// The total price goes as a string, and Type 2 marks this as an activity order for the
			// payment screen.
			intent.putExtra("Type", 2);//活动为2
			startActivityForResult(intent, toPay);
		}else {
			MyToast.showMessage(this, "活动开始前6小时内不能支付");
		}
		
	}
	/**
	 * Posts the new status for this order. On success it updates the views in the same way addData
	 * does for status 2 or 6, and records the change for the result sent back on exit.
	 */
	private void toRefund(final String status) {
		if (!TextUtils.isEmpty(id)) {
			Map<String, String> params =new HashMap<>();
			params.put("fdOrderId", id);
			params.put("fdStatus", status);
			OkHttpClientManager.postAsyn("http://api.example/web-app/app/activeOrder/filter/changeOrderStatus.ajax", params, new MyResultCallback<BaseBean>(this, pDialog) {

				@Override
				public void onResponse(BaseBean response) {
					if (ResponseUtil.isSuccess(ActivitiesDetailActivity.this, response)) {
						if (status.equals("2")) {
							refundTv.setText("已退款");
							refundTv.setTextColor(getResources().getColor(R.color.gray));
							refundTv.setEnabled(false);
							tipTv.setText("款项已退回到您的账户中");
							isrefund =true;
						}
						if (status.equals("6")) {
							tipTv.setText("");
							refundTv.setText("订单已关闭");
							refundTv.setTextColor(getResources().getColor(R.color.gray));
							refundTv.setEnabled(false);
							// Hides the pay/cancel row once the order is closed.
							orderll.setVisibility(View.GONE);
							isCancel =true;
						}
					}
				}
			});
		}
		
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		detailImg = (ImageView) findViewById(R.id.activities_detail_img);
		titleTv = (TextView) findViewById(R.id.activities_detail_title);
		timeTv = (TextView) findViewById(R.id.activities_detail_time);
		priceTv = (TextView) findViewById(R.id.activities_detail_price);
		numTv = (TextView) findViewById(R.id.activities_detail_num);
		totalPriceTv = (TextView) findViewById(R.id.activities_detail_total_price);
		refundTv = (TextView) findViewById(R.id.activities_detail_refund);
		headmanTv = (TextView) findViewById(R.id.activities_detail_headman);
		phoneTv = (TextView) findViewById(R.id.activities_detail_phone);
		orderNoTv = (TextView) findViewById(R.id.activities_detail_order_no);
		buyTimeTv = (TextView) findViewById(R.id.activities_detail_buy_time);
		tipTv = (TextView) findViewById(R.id.activities_detail_tip);
		refundTv.setOnClickListener(this);
		orderll = (LinearLayout) findViewById(R.id.activity_order_ll);

	}
	
	@Override
	public void onBackPressed() {
		Intent intent =new Intent();
		intent.putExtra("isrefund", isrefund);
		// Echoes the caller's list position, or -1 if none was given, so the caller can find the
		// entry to update.
		intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
		intent.putExtra("isCancel", isCancel);
		setResult(normal, intent);
		super.onBackPressed();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful payment returns normal. This screen then passes toPay back to its own
		// caller and finishes, so onBackPressed does not run and the refund/cancel flags are not
		// sent in this case.
		if (requestCode == toPay && resultCode == normal) {
			Intent intent =new Intent();
			intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
			setResult(toPay, intent);
			finish();
		}
	}
	
}
