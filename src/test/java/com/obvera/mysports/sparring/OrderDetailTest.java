/*
 * Checks the order detail screen from both sides of one order. The booking user and the master see
 * each other's name, different titles and different status lines. The master's accept changes the
 * stored status and opens a chat carrying the order card. The user's pay button starts the payment
 * screen with the order id, total and title, and a past session's refund screen offers a call to
 * the master. Orders open through the shared detail helper with the prefix selectByUser or
 * selectByEnvoy.
 */
package com.obvera.mysports.sparring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.ToPayActivity;
import com.obvera.mysports.activity.find.ChatActivity;
import com.obvera.mysports.activity.my.ApplyRefundActivity;
import com.obvera.mysports.activity.my.OrderDetailActivity;

import org.junit.Test;

public class OrderDetailTest extends SparringTestBase {

	@Test
	public void eachSideSeesTheOtherAndTheMasterAcceptsIntoTheChat() {
		login("13800000002", "654321");
		OrderDetailActivity user = OrderLifecycleTest.detail(this, "104", "selectByUser");
		assertEquals("约练订单详情", text(user, R.id.center_title));
		assertEquals("王羽", text(user, R.id.order_name));
		assertEquals("2030-06-01  10:00 - 12:00", text(user, R.id.order_time));
		assertEquals("160.0元", text(user, R.id.order_money));
		assertEquals("白鹭洲羽毛球馆", text(user, R.id.order_venue));
		assertEquals("撤销订单", text(user, R.id.order_disPay));

		// Logging in again switches the session inside one test, so order 104 is now seen from the
		// master's side.
		login(MASTER_TEL, "123456");
		OrderDetailActivity master = OrderLifecycleTest.detail(this, "104", "selectByEnvoy");
		assertEquals("陪练订单详情", text(master, R.id.center_title));
		assertEquals("李篮球", text(master, R.id.order_name));
		assertEquals("请尽快接受约练", text(master, R.id.order_status));
		// Accepting goes through a confirm dialog; only after sure is the stored status 1 and the
		// status line updated.
		click(master, R.id.order_toPay);
		sure();
		assertEquals("1", str(order("104"), "fdStatus"));
		assertEquals("请耐心等待用户付款", text(master, R.id.order_status));
		Intent chat = shadowOf(master).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("userId"));
		assertEquals(12, chat.getIntExtra("value", 0));
		// The extra content is the JSON card the chat shows, holding the order id and title.
		assertEquals("{\"orderId\":\"104\",\"orderTitle\":\"约羽毛球\",\"isPass\":true}", chat.getStringExtra("extraContent"));
	}

	@Test
	public void userPaysAnAcceptedOrderFromTheDetail() {
		login("13800000002", "654321");
		OrderDetailActivity detail = OrderLifecycleTest.detail(this, "105", "selectByUser");
		assertEquals("陪练师已确认，请尽快付款", text(detail, R.id.order_status));
		// For an accepted order, the main button starts payment with the order id, the total as
		// text and the order title.
		click(detail, R.id.order_toPay);
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(ToPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("105", pay.getStringExtra("orderId"));
		assertEquals("80.0", pay.getStringExtra("totalPrice"));
		assertEquals("约羽毛球", pay.getStringExtra("strName"));
	}

	@Test
	public void refundHelpForAPastSessionCallsTheMaster() {
		login("13800000001", "123456");
		OrderDetailActivity detail = OrderLifecycleTest.detail(this, "101", "selectByUser");
		// The tips row opens DetailActivity; the refund button on this order reads "退单".
		click(detail, R.id.order_tips);
		assertEquals(DetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals("退单", text(detail, R.id.order_disPay));
		click(detail, R.id.order_disPay);
		ApplyRefundActivity refund = follow(detail, ApplyRefundActivity.class);
		// The refund screen's call button starts ACTION_CALL with the same number as MASTER_TEL.
		click(refund, R.id.refund_sparring_tel);
		Intent call = shadowOf(refund).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000011", call.getDataString());
		assertEquals("2", str(order("101"), "fdStatus"));
	}
}
