/*
 * Covers the comment screen reached from a news article. openFromNews builds DetailActivity for
 * news 1, clicks its comment bar and starts CommentActivity from the intent that click produced,
 * so the screen gets the same extras the app passes. send types the text, clicks send and settles.
 * longPress fires the list's long-click listener directly. The tests log in before openFromNews
 * because a post is tied to the logged-in user.
 */
package com.obvera.mysports.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.CommentActivity;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentActivityTest extends StandInTestBase {

	/** The comment screen as the news page opens it. */
	private CommentActivity openFromNews() {
		// The screen settles twice, once after the article starts and once after the comment
		// screen starts, so both the article and the comment list have loaded before the caller
		// reads them.
		DetailActivity detail = NewsDetailActivityTest.open("2", "1");
		settle();
		detail.findViewById(R.id.detail_comment_layout).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	private void send(CommentActivity activity, String text) {
		((EditText) activity.findViewById(R.id.commet_et)).setText(text);
		activity.findViewById(R.id.comment_send).performClick();
		settle();
	}

	private void longPress(CommentActivity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// The listener is invoked with a null view and the row number used as both position and
		// id; no laid-out row is needed for the handler.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
	}

	@Test
	public void ownCommentIsPostedListedAndDeleted() {
		login("13800000002", "654321");
		// Another user's comment is posted first so the deletion checks below can tell a foreign
		// comment from one's own.
		send(openFromNews(), "我报名了");
		login("13800000001", "123456");
		CommentActivity activity = openFromNews();
		send(activity, "很期待这次比赛");

		ListView list = (ListView) activity.findViewById(R.id.listview);
		TextView number = (TextView) activity.findViewById(R.id.comment_number);
		assertEquals("评论2", number.getText().toString());
		// The adapter has one row more than there are comments; rows 1 and 2 hold the two
		// comments, newest first, as the long presses below show.
		assertEquals(3, list.getAdapter().getCount());
		JsonObject mine = server.store().all("comments").get(1);
		assertEquals("很期待这次比赛", mine.get("fdContent").getAsString());
		assertEquals("1", mine.get("fdUserId").getAsString());
		assertEquals("news", mine.get("fdType").getAsString());

		// Long-pressing the other user's comment in row 2 must not offer deletion; only the own
		// comment in row 1 opens the confirm dialog.
		longPress(activity, 2);
		assertFalse(ShadowDialog.getLatestDialog() instanceof MyAlertDialog);
		longPress(activity, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_sure).performClick();
		settle();

		assertEquals("评论1", number.getText().toString());
		assertEquals(1, server.store().all("comments").size());
		assertEquals("我报名了", server.store().all("comments").get(0).get("fdContent").getAsString());
		activity.onBackPressed();
		// On back the screen returns the remaining comment count as a string extra, so the caller
		// can update its own counter.
		assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("CommentNuber"));
	}

	@Test
	public void emptyCommentIsRefused() {
		login("13800000001", "123456");
		CommentActivity activity = openFromNews();

		// Text made only of spaces counts as empty: it is refused with a toast and nothing reaches
		// the server.
		send(activity, "   ");

		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().all("comments").isEmpty());
	}
}
