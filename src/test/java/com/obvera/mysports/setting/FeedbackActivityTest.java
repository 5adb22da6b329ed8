/*
 * Drives the feedback screen under Robolectric and checks what reaches the server store. The type
 * helper builds the activity, fills the content and contact fields, taps the action bar's
 * right-hand text, and runs settle before returning the activity. Both tests make their assertions
 * only after that sequence. One test expects a record tied to the logged-in user, and the other
 * expects whitespace-only content to be refused.
 */
package com.obvera.mysports.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.setting.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FeedbackActivityTest extends StandInTestBase {

	private FeedbackActivity type(String text, String contact) {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.feedback_edittext)).setText(text);
		((EditText) activity.findViewById(R.id.feedback_contact)).setText(contact);
		// The action bar's right-hand text is the submit control. The finishing, toast and store
		// checks all come after the settle call that follows it.
		activity.findViewById(R.id.actionbar_lastTv).performClick();
		settle();
		return activity;
	}

	@Test
	public void feedbackIsStoredUnderTheUser() {
		login("13800000001", "123456");
		FeedbackActivity activity = type("场馆列表加载太慢", "qq 12345");

		assertTrue(activity.isFinishing());
		List<JsonObject> stored = server.store().all("feedbacks");
		assertEquals(1, stored.size());
		assertEquals("场馆列表加载太慢", stored.get(0).get("content").getAsString());
		assertEquals("qq 12345", stored.get(0).get("contact").getAsString());
		// The record carries the logged-in account's user id "1", so feedback is tied to the
		// session and not to anything typed into the form.
		assertEquals("1", stored.get(0).get("fdUserId").getAsString());
	}

	@Test
	public void emptyFeedbackIsRefused() {
		login("13800000001", "123456");
		// Two spaces are refused the same way as no content: the screen stays open and no feedback
		// record is written.
		FeedbackActivity activity = type("  ", "qq 12345");

		assertFalse(activity.isFinishing());
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().all("feedbacks").isEmpty());
	}
}
