/*
 * Tests the post detail screen: a post published by one user is opened by another, its pictures
 * open in the viewer, a comment is sent, counted, stored and noticed to the author, then deleted
 * by long press, and the author's head picture opens their page. openFirstPost takes the id of the
 * first stored mood, so each test publishes exactly one post first; send types into the comment
 * box, taps send and settles.
 */
package com.obvera.mysports.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.message.CircleCometDetailActivity;
import com.obvera.mysports.activity.my.MyPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CircleCometDetailActivityTest extends StandInTestBase {

	private CircleCometDetailActivity openFirstPost() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleCometDetailActivity.class);
		intent.putExtra("moodId", server.store().all("moods").get(0).get("id").getAsString());
		CircleCometDetailActivity activity = Robolectric.buildActivity(CircleCometDetailActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	private void send(CircleCometDetailActivity activity, String text) {
		((EditText) activity.findViewById(R.id.commet_et)).setText(text);
		activity.findViewById(R.id.comment_send).performClick();
		settle();
	}

	private String text(CircleCometDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void commentsAreSentAndDeletedAndTheAuthorOpens() throws Exception {
		login("13800000002", "654321");
		// User 2 publishes so that the commenter, user 1, differs from the author and a comment
		// notice goes to user 2.
		Circle.publish(this::settle, "周末去爬山", 2);
		login("13800000001", "123456");
		CircleCometDetailActivity activity = openFirstPost();
		assertEquals("周末去爬山", text(activity, R.id.dynamic_msg));
		assertEquals("李篮球", text(activity, R.id.dynamic_username));
		GridView pictures = (GridView) activity.findViewById(R.id.gridView_dynamic);
		assertEquals(2, pictures.getAdapter().getCount());
		// Tapping the second picture's view, taken from the adapter, opens the photo pager over
		// the screen.
		pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.gridview_itemIV).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.photoviewpage).getVisibility());

		send(activity, "算我一个");
		ListView list = (ListView) activity.findViewById(R.id.listview);
		assertEquals("评论1", text(activity, R.id.comment_number));
		// The list holds two rows for one comment, and the comment sits at position 1, the
		// position the long press below uses.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("1", server.store().all("comments").get(0).get("fdUserId").getAsString());
		assertEquals("算我一个", server.store().find("commentNotices", "fdUserId", "2").get("content").getAsString());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// Deleting needs the confirm button of the dialog the long press opens; after that the
		// count text and the stored comments both drop to zero.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		assertEquals("评论0", text(activity, R.id.comment_number));
		assertEquals(0, server.store().count("comments"));

		activity.findViewById(R.id.dynamic_headiv).performClick();
		Intent author = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyPageActivity.class.getName(), author.getComponent().getClassName());
		assertEquals("2", author.getStringExtra("id"));
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		login("13800000001", "123456");
		// This test needs no pictures, so the post is published with 0.
		Circle.publish(this::settle, "周末去爬山", 0);
		CircleCometDetailActivity activity = openFirstPost();

		send(activity, " ");

		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.store().count("comments"));
		// The screen stays open after the comment is refused.
		assertTrue(!activity.isFinishing());
	}
}
