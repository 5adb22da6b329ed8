/*
 * Drives the wallet's withdrawal screen end to end. Each test reaches the password step through
 * the shared withdraw helper, which opens the wallet, adds a card, types an amount and taps next.
 * It then checks the screen, the user's stored balance and the server's withdrawals store. On the
 * happy path the fee is 1 percent, and the balance goes from 200 to 50. An amount under 100 is
 * stopped by a tip dialog. A wrong pay password leaves both the balance and the store untouched.
 */
package com.obvera.mysports.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.account.AccountActivity;
import com.obvera.mysports.activity.my.account.BalanceTransferActivity;
import com.obvera.mysports.activity.my.account.WithdrawalSuccessActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BalanceTransferActivityTest extends AppTestBase {

	/**
	 * Runs the steps every test shares. The card is added after the wallet opens and before the
	 * withdraw button is tapped. settle() comes after the next-button tap, so callers start from
	 * the state that tap leaves.
	 */
	private BalanceTransferActivity withdraw(String amount) {
		AccountActivity wallet = openWallet();
		addCard("招商银行", "6225880112345678");
		wallet.findViewById(R.id.account_getmoney).performClick();
		BalanceTransferActivity screen = follow(wallet, BalanceTransferActivity.class);
		((EditText) screen.findViewById(R.id.balance_transfer_et)).setText(amount);
		screen.findViewById(R.id.balance_transfer_next).performClick();
		settle();
		return screen;
	}

	@Test
	public void withdrawalToTheCardLowersTheBalance() {
		BalanceTransferActivity screen = withdraw("150");
		assertEquals("招商银行", ((TextView) screen.findViewById(R.id.balance_transfer_from)).getText().toString());
		// The fee is 1 percent of the amount and the payout is the rest: 150 gives 1.5 and 148.5.
		// Note that the two labels space 元 differently.
		assertEquals("1.5 元", ((TextView) screen.findViewById(R.id.balance_transfer_poundage)).getText().toString());
		assertEquals("148.5元", ((TextView) screen.findViewById(R.id.balance_transfer_actual_amount)).getText().toString());

		enterPass(screen, PAY_PASS);

		// The screen finishes only after a correct password; the wrong-password test expects it to
		// stay open.
		assertTrue(screen.isFinishing());
		WithdrawalSuccessActivity done = follow(screen, WithdrawalSuccessActivity.class);
		assertEquals("账户余额：￥50.0", ((TextView) done.findViewById(R.id.withdrawal_success_balance)).getText().toString());
		// The server keeps the balance with two decimals ("50.00") while the success screen shows
		// "50.0".
		assertEquals("50.00", user("1").get("fdBalance").getAsString());
		List<JsonObject> stored = server.store().all("withdrawals");
		assertEquals(1, stored.size());
		assertEquals("150.00", stored.get(0).get("fdAmount").getAsString());
		assertEquals("1.50", stored.get(0).get("fdFee").getAsString());
	}

	@Test
	public void amountUnderTheMinimumIsRefused() {
		BalanceTransferActivity screen = withdraw("50");

		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		assertEquals("提现最低金额是100元哦", ((TextView) tip.findViewById(R.id.dialog_content)).getText().toString());
		// A refused amount starts no further activity and stores no withdrawal.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(server.store().all("withdrawals").isEmpty());
	}

	@Test
	public void wrongPayPasswordIsRefused() {
		BalanceTransferActivity screen = withdraw("150");

		enterPass(screen, "123456");

		assertFalse(screen.isFinishing());
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		// 200.00 is the starting balance that the happy path lowers by 150 to 50.00.
		assertEquals("200.00", user("1").get("fdBalance").getAsString());
		assertTrue(server.store().all("withdrawals").isEmpty());
	}
}
