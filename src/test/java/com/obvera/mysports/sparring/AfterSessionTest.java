/*
 * Covers what a user does on the order detail screen after a sparring session: rate the master,
 * view the rating given, and complain. Each test opens the detail through
 * OrderLifecycleTest.detail with an order id and the selectByUser mode, then follows the button
 * that screen offers. It checks the assessments or complaints record and the order's fields in the
 * server store. The rating and complaint screens refuse incomplete input with a toast before
 * anything is written.
 */
package com.obvera.mysports.sparring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.ComplainActivity;
import com.obvera.mysports.activity.my.LookEvaluateActivity;
import com.obvera.mysports.activity.my.OrderDetailActivity;
import com.obvera.mysports.activity.my.ToEvaluateActivity;

import org.junit.Test;

public class AfterSessionTest extends SparringTestBase {

	@Test
	public void userRatesTheMasterWithStarsAndWords() {
		login("13800000001", "123456");
		OrderDetailActivity detail = OrderLifecycleTest.detail(this, "103", "selectByUser");
		// An order awaiting a rating shows the rating button, with its points text, in the pay
		// button's place.
		assertEquals("评价得积分", text(detail, R.id.order_toPay));
		click(detail, R.id.order_toPay);
		ToEvaluateActivity rate = follow(detail, ToEvaluateActivity.class);
		// Stars are checked before text. The assessment count is taken after both refusals, so the
		// +1 shows that only the final submit inserted.
		click(rate, R.id.evaluate_commit);
		assertEquals("先评个星级呗~", toast());
		((RatingBar) rate.findViewById(R.id.evaluate_roomRatingBar)).setRating(4);
		click(rate, R.id.evaluate_commit);
		assertEquals("给点意见和建议呗", toast());
		int rated = server.store().count("assessments");
		((EditText) rate.findViewById(R.id.evaluate_et)).setText("讲解清楚，很有耐心");
		click(rate, R.id.evaluate_commit);

		assertTrue(rate.isFinishing());
		assertEquals(rated + 1, server.store().count("assessments"));
		JsonObject a = server.store().find("assessments", "fdOrderId", "103");
		assertEquals("31", str(a, "fdEnvoyId"));
		assertEquals(4, a.get("fdScore").getAsInt());
		assertEquals("讲解清楚，很有耐心", str(a, "fdContent"));
		// The assessment links order 103 to envoy 31 with score 4, and the order moves to fdStatus
		// "5".
		assertEquals("5", str(order("103"), "fdStatus"));
	}

	@Test
	public void userSeesTheirRating() {
		login("13800000001", "123456");
		OrderDetailActivity detail = OrderLifecycleTest.detail(this, "1", "selectByUser");
		assertEquals("已完成", text(detail, R.id.order_status));
		click(detail, R.id.order_evaluate_layout);
		LookEvaluateActivity look = follow(detail, LookEvaluateActivity.class);
		assertEquals("步法讲解很细致", text(look, R.id.evaluate_et));
		assertEquals("惊喜", text(look, R.id.evaluate_text));
		// A completed order that has a rating opens it read-only: its text, the word label for
		// five stars, and a rating of 5.
		assertEquals(5f, ((RatingBar) look.findViewById(R.id.evaluate_roomRatingBar)).getRating(), 0.01);
	}

	@Test
	public void userComplainsOnceWithWords() {
		login("13800000001", "123456");
		OrderDetailActivity detail = OrderLifecycleTest.detail(this, "101", "selectByUser");
		assertEquals("投诉", text(detail, R.id.actionbar_lastTv));
		click(detail, R.id.actionbar_lastTv);
		ComplainActivity complain = follow(detail, ComplainActivity.class);
		click(complain, R.id.actionbar_lastTv);
		assertEquals("请输入投诉内容", toast());
		// Empty content is refused with a toast, and the complaints table stays empty.
		assertEquals(0, server.store().count("complaints"));
		((EditText) complain.findViewById(R.id.edit_info_et)).setText("陪练迟到了半小时");
		click(complain, R.id.actionbar_lastTv);

		assertTrue(complain.isFinishing());
		JsonObject c = server.store().all("complaints").get(0);
		assertEquals("101", str(c, "fdOrderId"));
		assertEquals("陪练迟到了半小时", str(c, "content"));
		// The order is flagged fdIsComplain "1", and a freshly opened detail shows the complained
		// state on its action bar button.
		assertEquals("1", str(order("101"), "fdIsComplain"));
		assertEquals("已投诉", text(OrderLifecycleTest.detail(this, "101", "selectByUser"), R.id.actionbar_lastTv));
	}
}
