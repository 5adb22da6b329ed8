/*
 * Confirms a withdrawal by showing the account balance held in the application object, and closes
 * when the OK button is tapped.
 */
package com.obvera.mysports.activity.my.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;

/**
 * 提现成功页面
 * BalanceTransferActivity opens it after balanceToBank succeeds; it has already stored the new
 * balance in SportApplication.
 */
public class WithdrawalSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal_success);
		setBarTitle("提现成功");
		TextView balanceTv = (TextView) findViewById(R.id.withdrawal_success_balance);
		// The balance is read once when the screen opens and is not refreshed while it stays open.
		balanceTv.setText("账户余额：￥" + mSportApplication.getFdBalance());
		findViewById(R.id.withdrawal_success_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.withdrawal_success_ok:
			finish();
			break;
		default:
			break;
		}
	}
}
