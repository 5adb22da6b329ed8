/*
 * Checks the user's list of activity orders and the order screen's cancel and refund buttons
 * against the stored order status. The @Before step logs in, places three orders through the
 * sign-up form and then opens the list; each test opens one order by its list position through
 * openOrder, which follows the intent the list starts. storedStatus reads the status straight from
 * the server store, so the assertions cover both what the screen shows and what was saved.
 */
package com.obvera.mysports.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.activities.ActivitiesOrderActivity;
import com.obvera.mysports.activity.activities.ApplyComeActivitiesActivity;
import com.obvera.mysports.activity.activities.MyActivitiesActivity;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.venues.ScreenTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyActivityOrdersTest extends ScreenTestBase {

	private MyActivitiesActivity mine;
	private ListView list;

	/** Signs up for an activity through the app's sign-up form. */
	private void signUp(String activityId, String price) {
		// The activity is read from the store's news records and its price is overwritten, so the
		// same seeded activity can be ordered either free or paid.
		Infobean info = new Gson().fromJson(server.store().byId("news", activityId), Infobean.class);
		info.setFdPrice(price);
		ApplyComeActivitiesActivity form = Robolectric.buildActivity(ApplyComeActivitiesActivity.class,
				new Intent().putExtra("info", info)).setup().get();
		((EditText) form.findViewById(R.id.apply_come_activity_nameEt)).setText("张小跑");
		((EditText) form.findViewById(R.id.apply_come_activity_phoneEt)).setText("13800000001");
		click(form, R.id.apply_come_activity_pay_btn);
	}

	@Before
	public void threeOrders() {
		login("13800000001", "123456");
		signUp("107", "0");     // free: signed up at once
		signUp("101", "30.00"); // waits for payment
		signUp("105", "0");     // free, not refundable
		// The list is built only after all three sign-ups, so its first load already holds the
		// three orders; they appear newest first, with position 0 the last sign-up (105) and
		// position 2 the first (107).
		mine = Robolectric.buildActivity(MyActivitiesActivity.class).setup().get();
		settle();
		list = (ListView) mine.findViewById(R.id.only_listview);
	}

	private ActivitiesOrderActivity openOrder(int pos) {
		list.performItemClick(null, pos, 0);
		Intent intent = started(mine);
		ActivitiesOrderActivity order = Robolectric.buildActivity(ActivitiesOrderActivity.class, intent).setup().get();
		settle();
		return order;
	}

	private int storedStatus(String activityId) {
		return server.store().find("activityOrders", "fdActiveId", activityId).get("fdStatus").getAsInt();
	}

	@Test
	public void ordersAreListedAndCancelOrRefundChangesTheStoredStatus() {
		assertEquals(3, rows(list));
		assertEquals("鼓浪屿户外徒步", rowText(list, 0, R.id.item_title));
		assertEquals("未开始", rowText(list, 0, R.id.item_state));
		assertEquals("未支付", rowText(list, 1, R.id.item_state));
		assertEquals("未开始", rowText(list, 2, R.id.item_state));

		ActivitiesOrderActivity unpaid = openOrder(1);
		assertEquals("周末篮球友谊赛", text(unpaid, R.id.tvName));
		assertEquals("取消订单", text(unpaid, R.id.btnLeft));
		click(unpaid, R.id.btnLeft);
		confirm(unpaid);
		assertEquals(6, storedStatus("101"));
		assertEquals("订单已关闭", text(unpaid, R.id.tvOrderDesc));
		unpaid.onBackPressed();
		// onBackPressed does not deliver the result by itself here, so the order screen's result
		// intent is handed to the list by hand with result code 1, after which row 1 must show the
		// closed state.
		shadowOf(mine).receiveResult(unpaid.getIntent(), 1, shadowOf(unpaid).getResultIntent());
		assertEquals("已关闭", rowText(list, 1, R.id.item_state));

		ActivitiesOrderActivity signedUp = openOrder(2);
		assertEquals("申请退款", text(signedUp, R.id.btnLeft));
		click(signedUp, R.id.btnLeft);
		confirm(signedUp);
		assertEquals(2, storedStatus("107"));
		assertEquals("款项已退回到您的账户中", text(signedUp, R.id.tvOrderDesc));
	}

	@Test
	public void aReloadedOrderShowsItsTicketOnce() {
		ActivitiesOrderActivity unpaid = openOrder(1);
		click(unpaid, R.id.btnLeft);
		confirm(unpaid);
		// one ticket row and its divider
		assertEquals(2, ((android.view.ViewGroup) unpaid.findViewById(R.id.llTickets)).getChildCount());
	}

	@Test
	public void refundIsRefusedWhereTheActivityAllowsNone() {
		ActivitiesOrderActivity order = openOrder(0);
		click(order, R.id.btnLeft);

		assertEquals("该活动不支持退款~", ShadowToast.getTextOfLatestToast());
		// The stored status must still be 1, so the refusal happened before any change reached the
		// store.
		assertEquals(1, storedStatus("105"));
	}
}
