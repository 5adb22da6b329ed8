/*
 * Tests the activity tickets checkout: paying from the balance with a coupon, removing a coupon,
 * coupons not carrying over to the next checkout, and refusing a coupon worth the whole price.
 * checkout fills the intent with the order parameters and ticket JSON the sign-up page sends, then
 * can pick a coupon by its list position through pickCoupon. paidFromTheBalance pays with the pay
 * password and checks that the order was stored at the full price with no coupon.
 */
package com.obvera.mysports.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.CouponsActivity;
import com.obvera.mysports.activity.activities.ActivitiesOrderActivity;
import com.obvera.mysports.activity.activities.NewToPayActivity;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.wallet.AppTestBase;
import com.obvera.mysports.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class NewToPayActivityTest extends AppTestBase {

	/** The tickets checkout of activity 101 as the sign-up page opens it, with a coupon picked (none for -1). */
	private NewToPayActivity checkout(String ticket, String name, int price, int number, int coupon) {
		login(TEL, "123456");
		Infobean info = new Infobean();
		info.setId("101");
		info.setFdSubjectName("周末篮球友谊赛");
		// The ticket JSON holds one ticket type with the given id, name, price and count, and the
		// total is price times count, for example 30 × 2 = 60.
		String tickets = "[{\"id\":\"" + ticket + "\",\"name\":\"" + name + "\",\"price\":" + price + ",\"number\":" + number + ",\"desc\":\"\"}]";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fdUserId", "1");
		params.put("fdActiveId", "101");
		params.put("fdName", "周末篮球友谊赛");
		params.put("fdTotalPrice", String.valueOf(price * number));
		params.put("fdQuantity", String.valueOf(number));
		params.put("fdUserName", "张小跑");
		params.put("fdMobilePhone", TEL);
		params.put("fdTicketInfo", tickets);
		params.put("fdSignData", "{\"name\":\"张小跑\",\"telephone\":\"" + TEL + "\"}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewToPayActivity.class);
		intent.putExtra("info", info);
		intent.putExtra("timeRange", "长期活动");
		intent.putExtra("ticketsInfo", tickets);
		intent.putExtra("orderParams", params);
		NewToPayActivity pay = Robolectric.buildActivity(NewToPayActivity.class, intent).setup().get();
		settle();
		// A negative coupon index skips the coupon list, which leaves the checkout at full price.
		if (coupon >= 0) {
			pickCoupon(pay, coupon);
		}
		return pay;
	}

	/** Opens the coupon list from the checkout and taps the coupon at that place. */
	private void pickCoupon(NewToPayActivity pay, int coupon) {
		pay.findViewById(R.id.llCoupon).performClick();
		Intent[] started = new Intent[1];
		CouponsActivity coupons = followForResult(pay, CouponsActivity.class, started);
		// The coupon list is opened with range 2 and offers three coupons; index 0 is the 10
		// coupon, and index 1 is worth at least the 15 of one student ticket, as the last test
		// shows.
		assertEquals(2, started[0].getIntExtra("range", 0));
		ListView list = (ListView) coupons.findViewById(R.id.coupons_listview);
		assertEquals(3, list.getAdapter().getCount()); // the two activity coupons and the all-orders one
		list.performItemClick(null, coupon, 0);
		answer(pay, started[0], coupons);
	}

	@Test
	public void ticketsArePaidFromTheBalanceWithACoupon() {
		NewToPayActivity pay = checkout("201", "普通票", 30, 2, 0);
		assertEquals("10元优惠券", ((TextView) pay.findViewById(R.id.tvCoupon)).getText().toString());
		// With the 10 coupon, 2 × 30 = 60 drops to ￥50, which is then stored as the order total
		// and taken from the balance: 200.00 − 50 = 150.00.
		assertEquals("￥50", ((TextView) pay.findViewById(R.id.tvRealPrice)).getText().toString());

		pay.findViewById(R.id.btnPay).performClick();
		settle();
		// The order and the coupon are checked only after the pay password has been entered.
		enterPass(pay, PAY_PASS);

		JsonObject order = server.store().all("activityOrders").get(0);
		assertEquals("901", order.get("fdTicketId").getAsString());
		assertEquals(50.0, order.get("fdTotalPrice").getAsDouble(), 0.001);
		assertEquals(1, order.get("fdStatus").getAsInt());
		assertEquals("1", server.store().byId("coupons", "901").get("fdStatus").getAsString());
		assertEquals("150.00", user("1").get("fdBalance").getAsString());

		WXPayEntryActivity result = follow(pay, WXPayEntryActivity.class);
		result.findViewById(R.id.pay_result_todetail).performClick();
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(ActivitiesOrderActivity.class.getName(), detail.getComponent().getClassName());
		// The result screen links to the stored order by its id.
		assertEquals(order.get("id").getAsString(), detail.getStringExtra("id"));
	}

	@Test
	public void nextCheckoutStartsWithoutTheCoupon() {
		// This checkout picks coupon 901 but is never paid, so the next checkout must not inherit
		// it and the coupon must stay without a status.
		checkout("201", "普通票", 30, 2, 0);
		paidFromTheBalance(checkout("201", "普通票", 30, 2, -1));
		assertFalse(server.store().byId("coupons", "901").has("fdStatus"));
	}

	@Test
	public void removedCouponGivesBackTheFullPrice() {
		NewToPayActivity pay = checkout("201", "普通票", 30, 2, 0);
		pickCoupon(pay, 0); // tapping the chosen coupon again removes it
		assertEquals("", text(pay, R.id.tvCoupon));
		assertEquals("￥60", text(pay, R.id.tvRealPrice));
		paidFromTheBalance(pay);
	}

	/** Pays the checkout from the balance and checks the order was stored at the full 60 with no coupon. */
	private void paidFromTheBalance(NewToPayActivity pay) {
		pay.findViewById(R.id.btnPay).performClick();
		settle();
		enterPass(pay, PAY_PASS);
		// get(0) relies on the test having stored exactly one order, so two paid checkouts in one
		// test would both check the first order.
		JsonObject order = server.store().all("activityOrders").get(0);
		assertEquals("", order.get("fdTicketId").getAsString());
		assertEquals(60.0, order.get("fdTotalPrice").getAsDouble(), 0.001);
		assertEquals(1, order.get("fdStatus").getAsInt());
	}

	@Test
	public void couponWorthTheWholePriceIsRefused() {
		// One student ticket at 15 with the coupon at index 1 is refused with a toast, and both
		// the coupon label and the price stay unchanged.
		NewToPayActivity pay = checkout("202", "学生票", 15, 1, 1);

		assertEquals("优惠券金额需小于总金额", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) pay.findViewById(R.id.tvCoupon)).getText().toString());
		assertEquals("￥15", ((TextView) pay.findViewById(R.id.tvRealPrice)).getText().toString());
	}
}
