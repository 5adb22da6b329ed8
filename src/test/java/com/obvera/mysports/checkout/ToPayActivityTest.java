/*
 * Tests the general checkout: a confirmed sparring order paid from the balance, a wrong pay
 * password that leaves everything unchanged, and a WeChat top-up that is never paid. payOrder
 * creates the order, opens the checkout as the order page does, checks the starting balance of
 * 200.00, taps pay and enters the given password; orderId keeps the created order so that order()
 * can read its stored state.
 */
package com.obvera.mysports.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.ToPayActivity;
import com.obvera.mysports.activity.my.OrderDetailActivity;
import com.obvera.mysports.activity.my.account.AccountActivity;
import com.obvera.mysports.wallet.AppTestBase;
import com.obvera.mysports.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ToPayActivityTest extends AppTestBase {

	private String orderId;

	/** The checkout as the sparring order's page opens it for a confirmed order. */
	private ToPayActivity payOrder(String pass) {
		// confirmedSparringOrder runs on every payOrder call, so each test gets its own order id
		// in orderId.
		orderId = confirmedSparringOrder();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToPayActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("totalPrice", "80.0");
		intent.putExtra("strName", "约羽毛球");
		ToPayActivity pay = Robolectric.buildActivity(ToPayActivity.class, intent).setup().get();
		settle();
		assertEquals("200.00", ((TextView) pay.findViewById(R.id.pay_account)).getText().toString());
		// No pay method is tapped before paying, and the balance is what gets charged.
		pay.findViewById(R.id.pay_topayt).performClick();
		enterPass(pay, pass);
		return pay;
	}

	private JsonObject order() {
		return server.store().byId("orders", orderId);
	}

	@Test
	public void sparringOrderIsPaidFromTheBalance() {
		ToPayActivity pay = payOrder(PAY_PASS);

		// Paying 80.0 out of 200.00 leaves 120.00, and the order's status moves from 1 to 2.
		assertEquals("120.00", user("1").get("fdBalance").getAsString());
		assertEquals("2", order().get("fdStatus").getAsString());
		WXPayEntryActivity result = follow(pay, WXPayEntryActivity.class);
		assertEquals("您的订单已支付成功", ((TextView) result.findViewById(R.id.pay_result_tips)).getText().toString());

		result.findViewById(R.id.pay_result_todetail).performClick();
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(orderId, detail.getStringExtra("orderId"));
		assertEquals("selectByUser", detail.getStringExtra("prefix"));
		// The checkout finishes after a successful payment but stays open when the payment fails,
		// as the next test checks.
		assertTrue(pay.isFinishing());
	}

	@Test
	public void wrongPayPasswordIsRefused() {
		// 123456 is the login password, not PAY_PASS, so the payment must fail.
		ToPayActivity pay = payOrder("123456");

		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertEquals("200.00", user("1").get("fdBalance").getAsString());
		assertEquals("1", order().get("fdStatus").getAsString());
	}

	@Test
	public void weChatTopUpThatIsNotPaidLeavesTheBalance() {
		AccountActivity wallet = openWallet();
		wallet.findViewById(R.id.account_recharge).performClick();
		ToPayActivity pay = follow(wallet, ToPayActivity.class);
		// Unlike the course test, nothing here tells WeChat to answer paid or sends the payment
		// notice.
		pay.findViewById(R.id.pay_wecat).performClick();
		((EditText) pay.findViewById(R.id.pay_recharge)).setText("50");
		pay.findViewById(R.id.pay_topayt).performClick();
		settle();

		WXPayEntryActivity result = follow(pay, WXPayEntryActivity.class);
		// The top-up record exists unpaid at status 0, and the prepay linked to it by orderId
		// carries a query time and stays NOTPAY; the balance does not change and no trade log is
		// written.
		assertTrue(result.isFinishing());
		assertFalse(pay.isFinishing());
		JsonObject recharge = server.store().all("recharges").get(0);
		assertEquals("50.00", recharge.get("fdAmount").getAsString());
		assertEquals("0", recharge.get("fdStatus").getAsString());
		JsonObject prepay = server.store().all("wxPrepays").get(0);
		assertEquals(recharge.get("id").getAsString(), prepay.get("orderId").getAsString());
		assertEquals("NOTPAY", prepay.get("tradeState").getAsString());
		assertTrue(prepay.has("fdQueryTime"));
		assertEquals("200.00", user("1").get("fdBalance").getAsString());
		assertTrue(server.store().all("tradeLogs").isEmpty());
	}
}
