/*
 * Walks the ticket sign-up from an activity's detail page through ticket choice, the participant
 * form and the payment screen, then checks the single order and the ticket stock in the server
 * store. Each screen is built from the intent the screen before it started, so the extras checked
 * between steps are exactly what the next screen receives. fillIn types the participant's details
 * and taps next; the second test shows that a blank name stops the flow before any screen is
 * started or any order is stored.
 */
package com.obvera.mysports.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.activities.NewActivitiesDetailActivity;
import com.obvera.mysports.activity.activities.NewToPayActivity;
import com.obvera.mysports.activity.activities.SelectTicketsActivity;
import com.obvera.mysports.activity.activities.SignUpInfoActivity;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.venues.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class TicketOrderTest extends ScreenTestBase {

	private SignUpInfoActivity fillIn(Intent intent, String name, String phone) {
		SignUpInfoActivity activity = Robolectric.buildActivity(SignUpInfoActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.signup_info_name)).setText(name);
		((EditText) activity.findViewById(R.id.signup_info_phone)).setText(phone);
		// Tapping next both validates the form and starts the next screen, so callers read
		// started(activity) afterwards, which is null when the form was refused.
		click(activity, R.id.signup_info_next);
		return activity;
	}

	@Test
	public void chosenTicketsAndParticipantMakeTheOrder() {
		login("13800000001", "123456");
		NewActivitiesDetailActivity detail = Robolectric.buildActivity(NewActivitiesDetailActivity.class,
				new Intent().putExtra("id", "101")).setup().get();
		settle();
		click(detail, R.id.btnSignUp);
		Intent toTickets = started(detail);
		assertEquals(SelectTicketsActivity.class.getName(), toTickets.getComponent().getClassName());

		SelectTicketsActivity tickets = Robolectric.buildActivity(SelectTicketsActivity.class, toTickets).setup().get();
		settle();
		LinearLayout cards = (LinearLayout) tickets.findViewById(R.id.llSignUp);
		assertEquals(2, cards.getChildCount());
		// Two taps on the first card and one on the second choose 2 + 1 tickets; with type 201 at
		// 30 and type 202 at 15, as the other tests price them, the total is 2 × 30 + 1 × 15 =
		// 75.0.
		cards.getChildAt(0).findViewById(R.id.viewMoreTicket).performClick();
		cards.getChildAt(0).findViewById(R.id.viewMoreTicket).performClick();
		cards.getChildAt(1).findViewById(R.id.viewMoreTicket).performClick();
		click(tickets, R.id.actionbar_lastTv);
		Intent toInfo = started(tickets);
		assertEquals(3, toInfo.getIntExtra("ticketNum", 0));
		// The total travels as a string extra, so the exact text 75.0 is compared.
		assertEquals("75.0", toInfo.getStringExtra("totalPrice"));

		SignUpInfoActivity info = fillIn(toInfo, "张小跑", "13800000001");
		Intent toPay = started(info);
		assertEquals(NewToPayActivity.class.getName(), toPay.getComponent().getClassName());
		NewToPayActivity pay = Robolectric.buildActivity(NewToPayActivity.class, toPay).setup().get();
		settle();
		// The tap on pay is what must create the order, and exactly one, as the size check below
		// requires.
		click(pay, R.id.btnPay);

		List<JsonObject> orders = server.store().all("activityOrders");
		assertEquals(1, orders.size());
		JsonObject order = orders.get(0);
		assertEquals("1", order.get("fdUserId").getAsString());
		assertEquals("101", order.get("fdActiveId").getAsString());
		assertEquals(3, order.get("fdQuantity").getAsInt());
		assertEquals(75.0, order.get("fdTotalPrice").getAsDouble(), 0.001);
		assertEquals("张小跑", order.get("fdUserName").getAsString());
		assertEquals("13800000001", order.get("fdMobilePhone").getAsString());
		// No payment is completed in this test, and status 0 is the value stored for an order in
		// that state.
		assertEquals(0, order.get("fdStatus").getAsInt());
		assertTrue(order.get("fdTicketInfo").getAsString().contains("学生票"));
		// Stock falls by the number chosen of each type: two of 201 and one of 202.
		assertEquals(48, server.store().byId("ticketTypes", "201").get("fdStock").getAsInt());
		assertEquals(19, server.store().byId("ticketTypes", "202").get("fdStock").getAsInt());
	}

	@Test
	public void emptyNameIsRefused() {
		login("13800000001", "123456");
		Infobean activity = new Gson().fromJson(server.store().byId("news", "101"), Infobean.class);
		// The intent matches what the ticket screen sends, here one 30.0 ticket of type 201, so
		// the form can be tested without going through the earlier screens.
		Intent intent = new Intent().putExtra("info", activity).putExtra("timeRange", "")
				.putExtra("totalPrice", "30.0").putExtra("ticketNum", 1)
				.putExtra("ticketsInfo", "[{\"id\":\"201\",\"name\":\"普通票\",\"price\":\"30.0\",\"number\":\"1\",\"desc\":\"\"}]");
		// A name of one space must be refused just like an empty one.
		SignUpInfoActivity info = fillIn(intent, " ", "13800000001");

		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		assertNull(started(info));
		assertTrue(server.store().all("activityOrders").isEmpty());
	}
}
