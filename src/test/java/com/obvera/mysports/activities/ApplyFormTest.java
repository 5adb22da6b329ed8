/*
 * Tests the sign-up form for an activity, built from the server's news item 101 with its price
 * forced to 30.00. It checks how the total follows the quantity, and that paying creates an unpaid
 * order and opens ToPayActivity with that order's id. It then checks that the order's detail
 * screen can cancel the order. It also covers a quantity too large to parse and refused phone
 * numbers, and in every refusal no order is created.
 */
package com.obvera.mysports.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.ToPayActivity;
import com.obvera.mysports.activity.activities.ActivitiesDetailActivity;
import com.obvera.mysports.activity.activities.ApplyComeActivitiesActivity;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.venues.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ApplyFormTest extends ScreenTestBase {

	private ApplyComeActivitiesActivity form(String name, String phone) {
		// Gson maps the stored JsonObject onto the bean. The fixed price makes the totals
		// predictable.
		Infobean info = new Gson().fromJson(server.store().byId("news", "101"), Infobean.class);
		info.setFdPrice("30.00");
		ApplyComeActivitiesActivity form = Robolectric.buildActivity(ApplyComeActivitiesActivity.class,
				new Intent().putExtra("info", info)).setup().get();
		((EditText) form.findViewById(R.id.apply_come_activity_nameEt)).setText(name);
		((EditText) form.findViewById(R.id.apply_come_activity_phoneEt)).setText(phone);
		return form;
	}

	@Test
	public void applyFormStoresTheOrderAndItsDetailCancelsIt() {
		login("13800000001", "123456");
		ApplyComeActivitiesActivity form = form("张小跑", "13800000001");
		// One place at 30.00 gives ￥30.00; after the plus button, 2 × 30.00 gives ￥60.00.
		assertEquals("￥30.00", text(form, R.id.apply_come_activity_money));
		click(form, R.id.apply_come_activity_add_btn);
		assertEquals("￥60.00", text(form, R.id.apply_come_activity_money));
		click(form, R.id.apply_come_activity_pay_btn);

		// Each test has a fresh server, so the only order is the one just created.
		JsonObject order = server.store().all("activityOrders").get(0);
		assertEquals(30.0, order.get("fdPrice").getAsDouble(), 0.001);
		assertEquals(2, order.get("fdQuantity").getAsInt());
		assertEquals(60.0, order.get("fdTotalPrice").getAsDouble(), 0.001);
		assertEquals(0, order.get("fdStatus").getAsInt());
		Intent toPay = started(form);
		assertEquals(ToPayActivity.class.getName(), toPay.getComponent().getClassName());
		assertEquals(order.get("id").getAsString(), toPay.getStringExtra("orderId"));

		ActivitiesDetailActivity detail = Robolectric.buildActivity(ActivitiesDetailActivity.class,
				new Intent().putExtra("id", order.get("id").getAsString())).setup().get();
		settle();
		assertEquals("周末篮球友谊赛", text(detail, R.id.activities_detail_title));
		// This screen shows one decimal place, unlike the form's two.
		assertEquals("￥60.0", text(detail, R.id.activities_detail_total_price));
		assertEquals("尚未付款，请尽快支付", text(detail, R.id.activities_detail_tip));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_order_ll).getVisibility());
		click(detail, R.id.activity_order_cancel);
		confirm(detail);
		// The same JsonObject read again now shows status 6, so the server changes the stored
		// object itself.
		assertEquals(6, order.get("fdStatus").getAsInt());
		assertEquals("订单已关闭", text(detail, R.id.activities_detail_refund));
		assertEquals(View.GONE, detail.findViewById(R.id.activity_order_ll).getVisibility());
	}

	@Test
	public void aNumberTooLongForTheQuantityShowsNoTotalUntilPlusStartsAgain() {
		ApplyComeActivitiesActivity form = form("张小跑", "13800000001");
		((EditText) form.findViewById(R.id.apply_come_activity_num_Et)).setText("13800000001");
		assertEquals("￥0.00", text(form, R.id.apply_come_activity_money));
		click(form, R.id.apply_come_activity_add_btn);
		// The plus button restarts the quantity at 1 instead of adding to the unparsable value.
		assertEquals("1", text(form, R.id.apply_come_activity_num_Et));
	}

	@Test
	public void missingOrWrongPhoneIsRefused() {
		login("13800000001", "123456");
		// An empty phone number fails the completeness check before its format is checked.
		click(form("张小跑", ""), R.id.apply_come_activity_pay_btn);
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		click(form("张小跑", "12345"), R.id.apply_come_activity_pay_btn);
		assertEquals("您输入的手机号格式有误,请重新输入!", ShadowToast.getTextOfLatestToast());
		// Neither refusal created an order.
		assertTrue(server.store().all("activityOrders").isEmpty());
	}
}
