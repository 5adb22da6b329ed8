/*
 * Covers a buyer's course orders, split into an unpaid list and a full list, with an order's
 * detail and a refund request. It also covers the coach's side: the received orders, their detail
 * and the menu for managing courses. Orders are seeded through placeOrder and marked paid through
 * paid before the screens open, and RefundActivity's result goes back to the detail through
 * answerWith.
 */
package com.obvera.mysports.coaches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.manage.CourseActivity;
import com.obvera.mysports.activity.manage.SendCourseActivity;
import com.obvera.mysports.activity.manage.SendedCourseActivity;
import com.obvera.mysports.activity.my.order.course.BuyCourseActivity;
import com.obvera.mysports.activity.my.order.course.CourseOrderDetailActivity;
import com.obvera.mysports.activity.my.order.course.RefundActivity;
import com.obvera.mysports.bean.CoachBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The buyer's purchased courses with detail and refund, and the coach's received orders. */
public class CourseOrdersTest extends ScreenTestBase {

	/** One of the two order lists (0: unpaid, 1: all) in the pager of a course-order screen. */
	private static ListView tab(Object screen, int page) {
		// The lists are read from fields by name through ReflectionHelpers, so renaming listview1
		// or listview2 in either order screen breaks these tests. The screen is typed as Object so
		// the helper serves BuyCourseActivity and CourseActivity alike.
		return ReflectionHelpers.getField(screen, page == 0 ? "listview1" : "listview2");
	}

	@Test
	public void myCoursesByStatusTheirDetailAndARefundWithAReason() {
		login("13800000001", "123456");
		placeOrder("1", "301", "2", 1);
		String paidOrder = placeOrder("4", "302", "5", 2);
		// Only the second order is paid, so the full list shows 2 and the unpaid list 1.
		paid(paidOrder);

		BuyCourseActivity mine = open(BuyCourseActivity.class, null);
		ListView all = tab(mine, 1);
		assertEquals(2, all.getAdapter().getCount());
		click(mine, R.id.course_tab_pay);
		ListView unpaid = tab(mine, 0);
		assertEquals(1, unpaid.getAdapter().getCount());
		View row = unpaid.getAdapter().getView(0, null, unpaid);
		assertEquals("待付款", ((android.widget.TextView) row.findViewById(R.id.course_order_status)).getText().toString());

		click(mine, R.id.course_tab_order);
		// The row is found by its project label rather than by a fixed position.
		clickItem(all, positionOf(all, "项目： 羽毛球双打技巧"));
		CourseOrderDetailActivity detail = follow(mine, CourseOrderDetailActivity.class);
		assertEquals("已支付", text(detail, R.id.course_order_status));
		// The price line joins the unit price 60.0 with the quantity 2 given to placeOrder.
		assertEquals("60.0元 X 2", text(detail, R.id.course_order_price));
		assertEquals("申请退款", text(detail, R.id.course_order_btn));

		click(detail, R.id.course_order_btn);
		Intent refundStarted = started(detail, RefundActivity.class);
		RefundActivity refund = open(RefundActivity.class, refundStarted);
		// A submit without a reason shows a toast and leaves the stored status at "1".
		click(refund, R.id.course_refund_sumbit);
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		assertEquals("1", server.store().byId("courseOrders", paidOrder).get("fdStatus").getAsString());

		// The second reason is stored as fdReason and the typed text as fdRemark, and the status
		// moves to "2". The detail shows the refunding state only after the refund result is
		// handed back.
		click(refund, R.id.course_refund_reason2);
		type(refund, R.id.course_refund_input, "时间冲突");
		click(refund, R.id.course_refund_sumbit);
		JsonObject order = server.store().byId("courseOrders", paidOrder);
		assertEquals("2", order.get("fdStatus").getAsString());
		assertEquals("个人原因", order.get("fdReason").getAsString());
		assertEquals("时间冲突", order.get("fdRemark").getAsString());
		answerWith(detail, refundStarted, refund);
		assertEquals("退款中", text(detail, R.id.course_order_status));
	}

	@Test
	public void aCoachSeesHisReceivedOrdersAndTheMenu() {
		login("13800000001", "123456");
		placeOrder("1", "301", "1", 3);
		// The order is placed by user 1 and then viewed by coach 301 under his own login.
		login("13900000301", "123456");
		CourseActivity orders = open(CourseActivity.class, null);
		assertEquals("教练： 王健", text(orders, R.id.course_coach_name));
		assertEquals("手机： 13900000301", text(orders, R.id.course_coach_phone));
		ListView all = tab(orders, 1);
		assertEquals(1, all.getAdapter().getCount());
		click(orders, R.id.course_tab_pay);
		assertEquals(1, tab(orders, 0).getAdapter().getCount());
		click(orders, R.id.course_tab_order);
		clickItem(all, 0);
		CourseOrderDetailActivity detail = follow(orders, CourseOrderDetailActivity.class);
		// The coach sees the buyer's name and phone, and the refund button is not shown on his
		// side.
		assertEquals("张小跑 (13800000001)", text(detail, R.id.course_order_contarst));
		assertEquals("待付款", text(detail, R.id.course_order_status));
		assertTrue(detail.findViewById(R.id.course_order_btn).getVisibility() != View.VISIBLE);

		// The action-bar menu leads both to the published courses, carrying coach 301's bean, and
		// to publishing a new course.
		click(orders, R.id.actionbar_last);
		clickPopup(R.id.operation_time);
		assertEquals("301", ((CoachBean) started(orders, SendedCourseActivity.class).getSerializableExtra("coachBean")).getId());
		click(orders, R.id.actionbar_last);
		clickPopup(R.id.operation_send);
		started(orders, SendCourseActivity.class);
	}
}
