/*
 * Checks the wallet reached from the home screen's "my" page. It shows the balance with two
 * decimals and a bank-card count of 0. Each entry starts its own screen: recharge starts
 * ToPayActivity with "isRecharge" set to true, and the others open the transfer, bank-card and
 * trade-log screens.
 */
package com.obvera.mysports.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.ToPayActivity;
import com.obvera.mysports.activity.my.account.AccountActivity;
import com.obvera.mysports.activity.my.account.BalanceTransferActivity;
import com.obvera.mysports.activity.my.account.BankListActivity;
import com.obvera.mysports.activity.my.account.MyTradeLogActivity;

import org.junit.Test;

public class AccountActivityTest extends AppTestBase {

	@Test
	public void walletShowsTheBalanceAndOpensItsEntries() {
		// openWallet logs in as TEL, so the balance and card count shown are that user's.
		AccountActivity wallet = openWallet();

		assertEquals("200.00", ((TextView) wallet.findViewById(R.id.account_money)).getText().toString());
		assertEquals("0", ((TextView) wallet.findViewById(R.id.account_bank_number)).getText().toString());

		// getNextStartedActivity takes intents in the order they were started, so each tap is
		// checked against the intent it started before the next tap.
		wallet.findViewById(R.id.account_recharge).performClick();
		Intent recharge = shadowOf(wallet).getNextStartedActivity();
		assertEquals(ToPayActivity.class.getName(), recharge.getComponent().getClassName());
		assertTrue(recharge.getBooleanExtra("isRecharge", false));
		wallet.findViewById(R.id.account_getmoney).performClick();
		assertEquals(BalanceTransferActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
		wallet.findViewById(R.id.account_bank_number_layout).performClick();
		assertEquals(BankListActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
		wallet.findViewById(R.id.account_trade).performClick();
		assertEquals(MyTradeLogActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
	}
}
