/*
 * Drives the booking flow from a sparring master's detail screen all the way through under
 * Robolectric. It picks hours on tomorrow's tab, fills the payment screen through its sport-type
 * and venue sub-screens, submits, and then reads the new order back from the test server's store.
 * The helpers open the detail screen with a fixed detail id and page id, click hour cells inside
 * the second day's grid, and feed each finished sub-screen's result back to the screen that
 * started it. The second test checks that buying with no hour picked, or submitting twice for the
 * same hour, is refused and stores nothing new.
 */
package com.obvera.mysports.sparring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.find.ChatActivity;
import com.obvera.mysports.activity.find.DateAddActivity;
import com.obvera.mysports.activity.find.DatePayActivity;
import com.obvera.mysports.activity.find.DsDetailActivity;
import com.obvera.mysports.activity.find.SportTypeActivity;
import com.obvera.mysports.adapter.DsTimeAdapter;
import com.obvera.mysports.util.DateUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BookingTest extends SparringTestBase {

	private DsDetailActivity detail() {
		// The page id given here is also the key of the chat conversation that the booking test
		// checks after paying.
		return open(DsDetailActivity.class, new Intent().putExtra("detail_id", "31").putExtra("pageId", "401"));
	}

	/** Picks tomorrow's hours (slot index = hour - 7) on the master's detail. */
	private void pick(DsDetailActivity detail, int... slots) {
		// The second day tab must be selected first; index 1 of the private gridViews list is that
		// day's grid. For example, pick(detail, 2, 3) selects hours 9 and 10, which the order
		// later stores as "9,10".
		click(detail, R.id.ds_detail_day2);
		GridView tomorrow = ReflectionHelpers.<List<GridView>>getField(detail, "gridViews").get(1);
		for (int slot : slots) {
			// Cells are built straight from the adapter with no convertView instead of from a
			// laid-out grid, so the click lands on the time child of a freshly built cell.
			tomorrow.getAdapter().getView(slot, null, tomorrow).findViewById(R.id.time).performClick();
		}
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	private void back(Activity caller, Activity finished) {
		ShadowActivity done = shadowOf(finished);
		// The sub-screen must have called finish, since its result code and result intent are only
		// final after that.
		assertTrue(finished.isFinishing());
		// Replays the pending startActivityForResult request with the finished screen's result, so
		// the caller's result handling runs as it would on a device.
		shadowOf(caller).receiveResult(shadowOf(caller).peekNextStartedActivityForResult().intent,
				done.getResultCode(), done.getResultIntent());
		// Pops the consumed request so that the next peek sees a later start instead of this one.
		shadowOf(caller).getNextStartedActivityForResult();
	}

	private String tomorrow() {
		// Uses the same yyyy-MM-dd format the order stores in fdDateTime; it is one day ahead
		// because pick always uses the second day tab.
		return DateUtil.getStringByFormat(DateUtil.getDateByOffset(new Date(), Calendar.DAY_OF_MONTH, 1), "yyyy-MM-dd");
	}

	@Test
	public void bookingStoresTheOrderAndOpensTheChatWithItsCard() {
		login("13800000001", "123456");
		DsDetailActivity detail = detail();
		pick(detail, 2, 3);
		// Two hours are picked, so the button shows the total for both; 160.00 over 2 hours means
		// 80.00 an hour.
		assertEquals("预约/2小时160.00元", text(detail, R.id.ds_detail_buy));
		click(detail, R.id.ds_detail_buy);
		DatePayActivity pay = follow(detail, DatePayActivity.class);
		assertEquals("王羽", text(pay, R.id.ds_name));
		assertEquals("2小时", text(pay, R.id.ds_times));
		assertEquals("白鹭洲羽毛球馆", text(pay, R.id.ds_date_add));
		assertEquals("羽毛球", text(pay, R.id.ds_type));

		click(pay, R.id.ds_type_layout);
		// The picker is started for a result, so it is built from the pending intent rather than
		// with follow; this lets back hand its result to pay.
		SportTypeActivity types = open(SportTypeActivity.class, shadowOf(pay).peekNextStartedActivityForResult().intent);
		ListView list = (ListView) types.findViewById(R.id.sport_type_list);
		// Position 1 of the list; the next assertion shows which sport that selects.
		list.performItemClick(null, 1, 1);
		back(pay, types);
		assertEquals("网球", text(pay, R.id.ds_type));

		click(pay, R.id.ds_date_add_layout);
		DateAddActivity place = open(DateAddActivity.class, shadowOf(pay).peekNextStartedActivityForResult().intent);
		((EditText) place.findViewById(R.id.date_add_et)).setText("");
		click(place, R.id.actionbar_lastTv);
		assertEquals("请输入约练场地", toast());
		((EditText) place.findViewById(R.id.date_add_et)).setText("湖里体育中心3号场");
		click(place, R.id.actionbar_lastTv);
		back(pay, place);

		click(pay, R.id.ds_topayt);
		assertEquals("请等待陪练师确认", toast());
		// The newest order is the last entry of the collection, found by count minus one.
		JsonObject order = server.store().all("orders").get(server.store().count("orders") - 1);
		assertEquals("1", str(order, "fdUserId"));
		assertEquals("31", str(order, "fdEnvoyId"));
		assertEquals("网球", str(order, "fdSportType"));
		assertEquals("9,10", str(order, "fdTime"));
		assertEquals(tomorrow(), str(order, "fdDateTime"));
		// The total is stored as a number, so it is compared as a double with a small tolerance.
		assertEquals(160.0, order.get("fdTotalPrice").getAsDouble(), 0.001);
		assertEquals("湖里体育中心3号场", str(order, "fdVenueId"));
		assertEquals("0", str(order, "fdStatus"));

		ChatActivity chat = follow(pay, ChatActivity.class);
		assertEquals("王羽", text(chat, R.id.center_title));
		// Booking sends exactly one message into the conversation keyed by the master's page id.
		assertEquals(1, EMClient.getInstance().chatManager().getConversation("401").getAllMessages().size());
		assertTrue(chat.getIntent().getStringExtra("extraContent").contains("\"orderId\":\"" + str(order, "id") + "\""));

		// the hours are taken now
		List<DsTimeAdapter> days = ReflectionHelpers.getField(detail(), "timeAdapters");
		// A freshly opened detail screen reloads the free hours; the second day's list no longer
		// contains the strings "9" and "10".
		assertFalse(days.get(1).getDateTime().contains("9"));
		assertFalse(days.get(1).getDateTime().contains("10"));
	}

	@Test
	public void noSlotOrATakenSlotIsRefused() {
		login("13800000001", "123456");
		DsDetailActivity detail = detail();
		click(detail, R.id.ds_detail_buy);
		// With no hour picked, buying shows a toast and moves on to nothing.
		assertEquals("请选择陪练时间", toast());

		pick(detail, 7);
		click(detail, R.id.ds_detail_buy);
		// The same booking intent opens two payment screens for one slot; the first submit stores
		// the order and the second must be refused.
		Intent booking = shadowOf(detail).getNextStartedActivity();
		click(open(DatePayActivity.class, booking), R.id.ds_topayt);
		// The count is taken after the first submit, so the check below proves the second submit
		// added no order.
		int stored = server.store().count("orders");
		DatePayActivity again = open(DatePayActivity.class, booking);
		click(again, R.id.ds_topayt);
		assertEquals("所选时段已被预约", toast());
		assertEquals(stored, server.store().count("orders"));
		// The refused payment screen stays open rather than finishing.
		assertFalse(again.isFinishing());
	}
}
