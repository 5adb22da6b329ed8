/*
 * Shows the account balance and the number of bound bank cards, and routes to the recharge,
 * withdrawal, card list and trade log screens. The balance comes from the shared application
 * object and the card count from a server request in initData. A broadcast receiver on the
 * "account" action keeps both figures current while the screen is alive. The receiver is
 * registered in onCreate and unregistered in onDestroy, so these two calls must stay paired.
 */
package com.obvera.mysports.activity.my.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.ToPayActivity;
import com.obvera.mysports.bean.BankInfo;
import com.obvera.mysports.bean.BankInfoList;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.BankInfoResponse;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountActivity extends BaseActivity {

	/**
	 * Request codes passed to startActivityForResult for the card list, recharge and withdrawal
	 * screens.
	 */
	private final static  int toBankList=2;
	private final static  int toRecharge=3;
	private final static  int towithdrawal=4;
	
	private TextView accountTv;
	private TextView bankNumberTv;
	private List<BankInfo> bankCardList;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		setBarTitle("账户信息");
		initView();
		initData();
		// A null or empty stored balance is shown as "0".
		String fdBalance = mSportApplication.getFdBalance();
		if (TextUtils.isEmpty(fdBalance)) {
			accountTv.setText("0");
		}else {
			accountTv.setText(fdBalance);
		}
		
		receiver = new MyBoradcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("account");
		registerReceiver(receiver, filter);
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		// Asks for the first page of up to 20 cards; the count shown is the number of rows in that
		// response.
		params.put("currentPage", "1");
		params.put("pageSize", "20");
		
		OkHttpClientManager.postAsyn("http://www.sports.example/web-app/app/filter/me/myBankDetail.ajax", params,
				new MyResultCallback<BankInfoResponse>(this,pDialog) {

					@Override
					public void onResponse(BankInfoResponse response) {
						// Only a response that passes the shared success check updates the card
						// count; anything else leaves the label as it was.
						if (ResponseUtil.isSuccess(AccountActivity.this, response)) {
							BankInfoList list = response.getInfo().getList();
							bankCardList = list.getRows();
							bankNumberTv.setText(""+bankCardList.size());
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
					}

				});
		
	}


	private void initView() {
		accountTv= (TextView) findViewById(R.id.account_money);
		bankNumberTv= (TextView) findViewById(R.id.account_bank_number);
		
		findViewById(R.id.account_recharge).setOnClickListener(this);
		findViewById(R.id.account_getmoney).setOnClickListener(this);
		findViewById(R.id.account_bank_number_layout).setOnClickListener(this);
		findViewById(R.id.account_trade).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.account_recharge:
			intent = new Intent(this,ToPayActivity.class);
			// The same payment screen is reused, with isRecharge set to true.
			intent.putExtra("isRecharge", true);
			startActivityForResult(intent, toRecharge);
			break;
		case R.id.account_getmoney:
			intent = new Intent(this,BalanceTransferActivity.class);
			startActivityForResult(intent, towithdrawal);
			break;
		case R.id.account_bank_number_layout:
			intent = new Intent(this,BankListActivity.class);
			startActivityForResult(intent, toBankList);
			break;
			
		case R.id.account_trade:
			Intent intent2 = new Intent(this,MyTradeLogActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Updates the screen from "account" broadcasts. A true "bank" extra carries a new card count
	 * in "num" (0 if absent), and any other broadcast makes the screen re-read the balance from
	 * the application object.
	 */
	class MyBoradcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent!=null) {
				boolean b = intent.getBooleanExtra("bank", false);
				if (b) {
					int num = intent.getIntExtra("num", 0);
					bankNumberTv.setText(""+num);
				}else {
					Log.d("-----","----------");
					accountTv.setText(mSportApplication.getFdBalance());
				}
			}
		}
		
	}
}
