/*
 * Collects the entrant's name and phone for an activity signup and passes them on to
 * NewToPayActivity. onCreate reads the activity, time range, total price, ticket count and ticket
 * info passed from ticket selection, and initView shows them. toNext checks the input and builds
 * the "orderParams" map the pay screen uses. When the pay screen returns result 1, this screen
 * passes that result and its data back and closes.
 */
package com.obvera.mysports.activity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写报名信息
 * 由选择门票进入；报名人信息和门票组成订单参数 "orderParams"，交给支付页生成订单
 * (/activeOrder/filter/orderSave.ajax)
 */
public class SignUpInfoActivity extends BaseActivity {

	private EditText nameEt, phoneEt;
	private Infobean mInfobean;
	/**
	 * The "" default is replaced in onCreate, which sets null when the extra is absent.
	 */
	private String mTimeRange = "";
	private String mTotalPrice;
	private int mTicketNum;
	private String mTicketsInfo;

	public static final int TO_PAY = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up_info);
		setBarTitle("填写报名信息");
		setLastTvGone();
		mInfobean = (Infobean) getIntent().getSerializableExtra("info");
		mTimeRange = getIntent().getStringExtra("timeRange");
		mTotalPrice = getIntent().getStringExtra("totalPrice");
		mTicketNum = getIntent().getIntExtra("ticketNum", 0);
		mTicketsInfo = getIntent().getStringExtra("ticketsInfo");
		initView();
	}

	private void initView() {
		nameEt = (EditText) findViewById(R.id.signup_info_name);
		phoneEt = (EditText) findViewById(R.id.signup_info_phone);
		TextView titleTv = (TextView) findViewById(R.id.signup_info_title);
		TextView timeTv = (TextView) findViewById(R.id.signup_info_time);
		TextView numTv = (TextView) findViewById(R.id.signup_info_num);
		TextView priceTv = (TextView) findViewById(R.id.signup_info_price);
		findViewById(R.id.signup_info_next).setOnClickListener(this);
		if (mInfobean != null) {
			titleTv.setText(mInfobean.getFdSubjectName());
		}
		timeTv.setText(mTimeRange);
		numTv.setText("门票数量：" + mTicketNum);
		priceTv.setText("总价：￥" + mTotalPrice);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.signup_info_next:
			toNext();
			break;
		default:
			break;
		}
	}

	private void toNext() {
		String name = nameEt.getText().toString().trim();
		String phone = phoneEt.getText().toString().trim();
		if ("".equals(name) || "".equals(phone)) {
			MyToast.showMessage(this, "请填写完整信息");
			return;
		}
		// Requires exactly 11 characters starting with 1, so a 12-digit entry is rejected here.
		if (!(phone.startsWith("1") && phone.length() == 11)) {
			MyToast.showMessage(this, "您输入的手机号格式有误,请重新输入!");
			return;
		}
		// Checked after the input so the user sees input errors first; the params below need the
		// activity's id and name.
		if (mInfobean == null) {
			MyToast.showMessage(this, "数据获取失败");
			return;
		}
		AppUtil.closeSoftInput(this);

		// 报名人信息
		JSONObject signData = new JSONObject();
		try {
			signData.put("name", name);
			signData.put("telephone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// All values are strings. A HashMap is Serializable, so the whole map can travel as the
		// "orderParams" extra.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fdUserId", mSportApplication.getUserid());
		params.put("fdActiveId", mInfobean.getId());
		params.put("fdName", mInfobean.getFdSubjectName());
		params.put("fdTotalPrice", mTotalPrice);
		params.put("fdQuantity", mTicketNum + "");
		params.put("fdUserName", name);
		params.put("fdMobilePhone", phone);
		params.put("fdTicketInfo", mTicketsInfo);
		params.put("fdSignData", signData.toString());

		Intent intent = new Intent(this, NewToPayActivity.class);
		intent.putExtra("info", mInfobean);
		intent.putExtra("timeRange", mTimeRange);
		intent.putExtra("ticketsInfo", mTicketsInfo);
		intent.putExtra("orderParams", params);
		startActivityForResult(intent, TO_PAY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 支付页关闭 (报名或支付完成)，一并关闭并通知选择门票页
		if (requestCode == TO_PAY && resultCode == 1) {
			setResult(1, data);
			finish();
		}
	}
}
