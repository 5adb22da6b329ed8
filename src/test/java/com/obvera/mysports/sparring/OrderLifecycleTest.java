/*
 * Walks an order's status changes through the list and detail screens. Refusing or revoking needs
 * a non-blank reason, and the master can rewrite a pending order's day, hours and price. Both
 * sides confirming a finished session moves it through two statuses and credits the master's
 * balance, and a removed order closes its detail screen after a dialog. detail is static and takes
 * the test as an argument, so other test classes reuse it with their own instance.
 */
package com.obvera.mysports.sparring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.OrderDetailActivity;
import com.obvera.mysports.activity.my.sparring.SparringListActivity;
import com.obvera.mysports.util.DateUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderLifecycleTest extends SparringTestBase {

	static OrderDetailActivity detail(SparringTestBase test, String orderId, String prefix) {
		return test.open(OrderDetailActivity.class, new Intent().putExtra("orderId", orderId).putExtra("prefix", prefix));
	}

	@Test
	public void masterRefusesFromTheListOnlyWithAReason() {
		login(MASTER_TEL, "123456");
		SparringListActivity screen = open(SparringListActivity.class, new Intent());
		click(screen, R.id.order_no);
		ListView pending = OrderListsTest.list(screen, "noFragment");
		// Clicks the refuse action on the first pending row, built fresh from the adapter.
		pending.getAdapter().getView(0, null, pending).findViewById(R.id.item_status_dispay).performClick();
		// A reason of one space is refused with a toast and leaves the status at "0".
		answer(" ");
		assertEquals("请输入拒绝的理由", toast());
		assertEquals("0", str(order("104"), "fdStatus"));
		answer("那天临时有比赛");
		// With a reason, the status becomes "6", the reason is stored in fdRemark, and the pending
		// tab count drops to 0.
		assertEquals("6", str(order("104"), "fdStatus"));
		assertEquals("那天临时有比赛", str(order("104"), "fdRemark"));
		assertEquals("待确认(0)", text(screen, R.id.order_no));
	}

	@Test
	public void masterChangesTimeAndPriceOfAPendingOrder() {
		login(MASTER_TEL, "123456");
		OrderDetailActivity detail = detail(this, "104", "selectByEnvoy");
		click(detail, R.id.order_time_layout);
		Dialog times = ShadowDialog.getLatestDialog();
		// The time dialog works like the detail screen: tab day3, then index 2 of its gridViews.
		// Slots 8, 9 and 10 are hours 15, 16 and 17 (slot plus 7), and 3 hours at 80 gives 240.
		times.findViewById(R.id.ds_detail_day3).performClick();
		GridView day = ReflectionHelpers.<List<GridView>>getField(times, "gridViews").get(2);
		for (int slot : new int[] {8, 9, 10}) {
			day.getAdapter().getView(slot, null, day).findViewById(R.id.time).performClick();
		}
		times.findViewById(R.id.dialog_sure).performClick();
		settle();
		String date = DateUtil.getStringByFormat(DateUtil.getDateByOffset(new Date(), Calendar.DAY_OF_MONTH, 2), "yyyy-MM-dd");
		assertEquals(date, str(order("104"), "fdDateTime"));
		assertEquals("15,16,17", str(order("104"), "fdTime"));
		assertEquals(240.0, order("104").get("fdTotalPrice").getAsDouble(), 0.001);
		// The shown range ends one hour after the last slot: hours 15–17 read 15:00 - 18:00.
		assertEquals(date + "  15:00 - 18:00", text(detail, R.id.order_time));

		click(detail, R.id.order_money_layout);
		// The answered price replaces the stored total directly.
		answer("200");
		assertEquals(200.0, order("104").get("fdTotalPrice").getAsDouble(), 0.001);
		assertEquals("200.0元", text(detail, R.id.order_money));
	}

	@Test
	public void bothSidesConfirmTheSessionAndTheMasterIsPaid() {
		login(MASTER_TEL, "123456");
		OrderDetailActivity master = detail(this, "101", "selectByEnvoy");
		assertEquals("练完确认", text(master, R.id.order_toPay));
		// The master's confirm sets status "3"; the user's confirm afterwards sets "4".
		click(master, R.id.order_toPay);
		sure();
		assertEquals("3", str(order("101"), "fdStatus"));
		assertEquals("您已确认陪练完毕，对方将有4天时间完成支付", text(master, R.id.order_status));

		login("13800000001", "123456");
		OrderDetailActivity user = detail(this, "101", "selectByUser");
		click(user, R.id.order_toPay);
		sure();
		assertEquals("4", str(order("101"), "fdStatus"));
		assertEquals("待评价，请评价", text(user, R.id.order_status));
		// The balance of master user 401 is read back as a string with two decimals.
		assertEquals("160.00", str(server.store().byId("users", "401"), "fdBalance"));
	}

	@Test
	public void userRevokesAPendingOrderOnlyWithAReason() {
		login("13800000002", "654321");
		OrderDetailActivity detail = detail(this, "104", "selectByUser");
		assertEquals("请耐心等待陪练师确认", text(detail, R.id.order_status));
		click(detail, R.id.order_disPay);
		answer("");
		assertEquals("请输入撤销订单理由", toast());
		assertEquals("0", str(order("104"), "fdStatus"));
		answer("计划有变");
		assertEquals("6", str(order("104"), "fdStatus"));
		assertEquals("计划有变", text(detail, R.id.order_clos));
	}

	@Test
	public void aRevokedOrderShowsAsRevoked() {
		login(MASTER_TEL, "123456");
		// Deleting the order first makes the load find nothing; a dialog says so, and confirming
		// it finishes the screen.
		server.store().remove("orders", "104");
		OrderDetailActivity detail = detail(this, "104", "selectByEnvoy");
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals("该订单已被撤销，获取不到订单信息", ((android.widget.TextView) shown.findViewById(R.id.dialog_content)).getText().toString());
		sure();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void masterChangesThePriceUnderALocaleWithADecimalComma() {
		login(MASTER_TEL, "123456");
		OrderDetailActivity detail = detail(this, "104", "selectByEnvoy");
		Locale before = Locale.getDefault();
		// The German locale uses a decimal comma, so this checks that "200" is still saved as
		// 200.0. The finally block restores the default so later tests run in the usual locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			click(detail, R.id.order_money_layout);
			answer("200");
		} finally {
			Locale.setDefault(before);
		}
		assertEquals(200.0, order("104").get("fdTotalPrice").getAsDouble(), 0.001);
	}
}
