/*
 * Tests the course checkout: paying by WeChat with a coupon, the coupon not carrying over to the
 * next checkout, and the refusal of an empty contact. checkout builds the screen from the intent
 * the course page sends and selects the WeChat option; pickCoupon returns a coupon choice to it
 * through followForResult and answer. Payment completes when WXStandIn is set to answer paid and
 * the server's payment notice is sent, after which the stored order, the coupon and the balance
 * are checked.
 */
package com.obvera.mysports.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.CouponsActivity;
import com.obvera.mysports.activity.manage.BuyCourseActivity;
import com.obvera.mysports.bean.Mealbean;
import com.obvera.mysports.wallet.AppTestBase;
import com.obvera.mysports.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.PayApi;

public class BuyCourseActivityTest extends AppTestBase {

	/** The course checkout as the page of the seeded course 1 opens it for one set of ten 60-minute lessons at 100. */
	private BuyCourseActivity checkout(String contact) {
		login(TEL, "123456");
		Mealbean meal = new Mealbean();
		meal.setId("1");
		meal.setFdPrice(100);
		meal.setFdQuantity(10);
		meal.setFdTime(60);
		meal.setFdType("0");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyCourseActivity.class);
		intent.putExtra("meal", meal);
		intent.putExtra("coursename", "羽毛球私教课");
		intent.putExtra("coachId", "301");
		intent.putExtra("courseId", "1");
		intent.putExtra("num", 1);
		BuyCourseActivity buy = Robolectric.buildActivity(BuyCourseActivity.class, intent).setup().get();
		settle();
		((EditText) buy.findViewById(R.id.buy_course_contact_et)).setText(contact);
		((EditText) buy.findViewById(R.id.buy_course_phone_et)).setText(TEL);
		// Tapping the WeChat row chooses it as the pay method before the coupon or pay buttons are
		// used.
		buy.findViewById(R.id.buy_course_from_wx_layout).performClick();
		return buy;
	}

	@Test
	public void courseIsPaidByWeChatWithACoupon() {
		BuyCourseActivity buy = checkout("张小跑");
		pickCoupon(buy);
		// The seeded coupon 902 takes 20 off the course price of 100, leaving ￥80, which is also
		// the amount of the WeChat prepay below.
		assertEquals("￥80", ((TextView) buy.findViewById(R.id.buy_course_real_pay_money)).getText().toString());
		buy.findViewById(R.id.buy_course_from_wx_layout).performClick(); // picking a coupon clears the way to pay

		// This is set before the pay tap so that the WeChat call made on that tap reports success.
		WXStandIn.answerPaidForTests(true);
		buy.findViewById(R.id.buy_course_pay_btn).performClick();
		settle();
		List<JsonObject> prepays = server.store().all("wxPrepays");
		assertEquals("80.00", prepays.get(0).get("fdAmount").getAsString());
		// The server's payment notice is sent before the result screen is followed, so the screen
		// and the stored order both see the payment.
		assertTrue(PayApi.weChatNotify(server.store(), prepays.get(0).get("prepayId").getAsString()));
		WXPayEntryActivity result = follow(buy, WXPayEntryActivity.class);

		assertEquals("课程购买成功", ((TextView) result.findViewById(R.id.pay_result_tips)).getText().toString());
		JsonObject order = server.store().all("courseOrders").get(0);
		assertEquals("1", order.get("fdStatus").getAsString());
		assertEquals("80.00", order.get("fdPayAmount").getAsString());
		assertEquals("WX", order.get("fdPayType").getAsString());
		assertEquals("1", server.store().byId("coupons", "902").get("fdStatus").getAsString());
		// The balance stays at 200.00, the value ToPayActivityTest reads before paying, because
		// WeChat and not the balance paid for the course.
		assertEquals("200.00", user("1").get("fdBalance").getAsString());
	}

	/** Opens the coupon list from the checkout and taps the course coupon. */
	private void pickCoupon(BuyCourseActivity buy) {
		buy.findViewById(R.id.buy_course_coupon_layout).performClick();
		// The one-slot array lets followForResult hand back the intent that started the coupon
		// list, which answer needs to return the result to the checkout.
		Intent[] started = new Intent[1];
		CouponsActivity coupons = followForResult(buy, CouponsActivity.class, started);
		((ListView) coupons.findViewById(R.id.coupons_listview)).performItemClick(null, 0, 0);
		answer(buy, started[0], coupons);
	}

	@Test
	public void nextCourseCheckoutStartsWithoutTheCoupon() {
		// The first checkout only picks the coupon and is never paid; a fresh checkout must then
		// charge the full 100.00 and store an empty coupon id.
		pickCoupon(checkout("张小跑"));
		BuyCourseActivity buy = checkout("张小跑");
		buy.findViewById(R.id.buy_course_pay_btn).performClick();
		settle();
		assertEquals("100.00", server.store().all("wxPrepays").get(0).get("fdAmount").getAsString());
		assertEquals("", server.store().all("courseOrders").get(0).get("fdTicketId").getAsString());
	}

	@Test
	public void courseWithoutAContactIsRefused() {
		// The contact is left empty while the phone is still filled, so only the contact check can
		// refuse the order.
		BuyCourseActivity buy = checkout("");
		buy.findViewById(R.id.buy_course_pay_btn).performClick();
		settle();

		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().all("courseOrders").isEmpty());
	}
}
