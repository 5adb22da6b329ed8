/*
 * Builds a trade history with two server calls: a 100 withdrawal to a newly added card, then an 80
 * payment for a confirmed sparring order. The test checks that MyTradeLogActivity lists the later
 * payment above the earlier withdrawal. It then checks that the sort popup's third button keeps
 * only the withdrawal.
 */
package com.obvera.mysports.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.account.AccountActivity;
import com.obvera.mysports.activity.my.account.MyTradeLogActivity;
import com.obvera.mysports.util.MD5Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyTradeLogActivityTest extends AppTestBase {

	@Test
	public void historyShowsWithdrawalsAndPaymentsByType() {
		String order = confirmedSparringOrder();
		AccountActivity wallet = openWallet();
		// Both ajax calls take the pay password as a lowercase MD5 hex string.
		String pass = MD5Util.MD5Encode(PAY_PASS, "utf-8").toLowerCase();
		addCard("招商银行", "6225880112345678");
		// The withdrawal call needs the id of the stored card, which is read from bankCards.
		String cardId = server.store().where("bankCards", "fdUserId", "1").get(0).get("id").getAsString();
		call("/user/balanceToBank.ajax", "money", "100", "withdrawFee", "1.0", "bankDetailId", cardId, "tradePassword", pass);
		// type "1" with the order's id shows up in the log as a 支出 row labelled 约羽毛球.
		call("/filter/me/updateBalance.ajax", "tradePassword", pass, "money", "80.0", "orderId", order, "type", "1");

		wallet.findViewById(R.id.account_trade).performClick();
		MyTradeLogActivity log = follow(wallet, MyTradeLogActivity.class);
		ListView list = (ListView) log.findViewById(R.id.my_trade_lv);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("支出: 80.00", text(list, 0, R.id.my_tradelog_item_name));
		assertEquals("约羽毛球", text(list, 0, R.id.my_tradelog_item_event));
		assertEquals("余额转出: 100.00", text(list, 1, R.id.my_tradelog_item_name));

		// sort_btn3 selects 余额转出. The label switches to that name, and the list drops to one row
		// whose event names the card's bank.
		log.findViewById(R.id.my_trade_sort_ll).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.sort_btn3).performClick();
		settle();
		assertEquals("余额转出", ((TextView) log.findViewById(R.id.my_trade_sort_text)).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("余额转出: 100.00", text(list, 0, R.id.my_tradelog_item_name));
		assertEquals("余额转出到招商银行", text(list, 0, R.id.my_tradelog_item_event));
	}
}
