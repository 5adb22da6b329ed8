/*
 * Offers two call actions for a refund request: one dials the number passed in the launching
 * intent under "strPhone", the other dials a fixed service number.
 */
package com.obvera.mysports.activity.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.util.MyToast;

/**
 * 申请退单
 * 
 */
public class ApplyRefundActivity extends BaseActivity {
	private TextView sparringTv,customerTv;
	/**
	 * Read once in initView; null or empty means the first call button only shows a toast.
	 */
	private String strPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);
		setBarTitle("申请退单");
		initView();
	}

	private void initView() {
		findViewById(R.id.refund_sparring_tel).setOnClickListener(this);
		findViewById(R.id.refund_server).setOnClickListener(this);
		strPhone = getIntent().getStringExtra("strPhone");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.refund_sparring_tel:
			if (TextUtils.isEmpty(strPhone)) {
				MyToast.showMessage(this, "暂无陪练师电话号码");
			}else {
				// ACTION_CALL places the call directly rather than opening the dialer, so it
				// relies on the app holding the call permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +strPhone));
				startActivity(intent);
			}
			break;
		case R.id.refund_server:
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:10000000000"));
			startActivity(intent);
			break;

		}
	}
}
