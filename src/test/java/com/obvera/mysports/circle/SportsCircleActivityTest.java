/*
 * Exercises the sports-circle feed: paging, likes, deleting one's own post, commenting through
 * CommentActivity and zooming pictures. Posts are seeded with Circle.publish under one login
 * before the feed is opened under another. row rebuilds a row from the adapter with no view to
 * reuse, so it always reflects the adapter's current data rather than an earlier view.
 */
package com.obvera.mysports.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.CommentActivity;
import com.obvera.mysports.activity.find.SportsCircleActivity;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.MyViewpage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SportsCircleActivityTest extends StandInTestBase {

	private SportsCircleActivity open() {
		SportsCircleActivity activity = Robolectric.buildActivity(SportsCircleActivity.class).setup().get();
		// Settling after setup lets the first page of the feed arrive before any test reads the
		// list.
		settle();
		return activity;
	}

	private ListView list(SportsCircleActivity activity) {
		return (ListView) activity.findViewById(R.id.sports_circle_listview);
	}

	/** A row of the feed as the list shows it. */
	private View row(SportsCircleActivity activity, int position) {
		ListView list = list(activity);
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theFeedIsPagedAndLikesAreCounted() throws Exception {
		login("13800000002", "654321");
		// Eleven posts are one more than the first page of 10 holds, so the footer load below has
		// exactly one post to add.
		for (int i = 1; i <= 11; i++) {
			Circle.publish(this::settle, "动态" + i, 0);
		}
		login("13800000001", "123456");
		SportsCircleActivity activity = open();
		assertEquals(10, list(activity).getAdapter().getCount());
		// The feed runs newest first: the last post published heads the list, and after loading
		// more, the first post published ends it at position 10.
		assertEquals("动态11", text(row(activity, 0), R.id.dynamic_msg));
		assertEquals("李篮球", text(row(activity, 0), R.id.dynamic_username));

		((AbPullToRefreshView) activity.findViewById(R.id.sports_circle_pulltorefreshview)).footerLoading();
		settle();
		assertEquals(11, list(activity).getAdapter().getCount());
		assertEquals("动态1", text(row(activity, 10), R.id.dynamic_msg));

		// The like area toggles. The first tap shows 1 and stores a favorite of type "3" whose
		// object id is the newest mood, index 10 among the stored moods. The second tap removes it
		// and the count returns to 0.
		row(activity, 0).findViewById(R.id.dynamic_collectionLL).performClick();
		settle();
		assertEquals("1", text(row(activity, 0), R.id.dynamic_collectionTv));
		String moodId = server.store().all("moods").get(10).get("id").getAsString();
		assertEquals(moodId, server.store().all("favorites").get(0).get("fdObjectId").getAsString());
		assertEquals("3", server.store().all("favorites").get(0).get("fdType").getAsString());

		row(activity, 0).findViewById(R.id.dynamic_collectionLL).performClick();
		settle();
		assertEquals("0", text(row(activity, 0), R.id.dynamic_collectionTv));
		assertEquals(0, server.store().count("favorites"));
	}

	@Test
	public void onlyOnesOwnPostCanBeDeleted() throws Exception {
		login("13800000002", "654321");
		Circle.publish(this::settle, "别人的动态", 0);
		login("13800000001", "123456");
		Circle.publish(this::settle, "我的动态", 0);
		SportsCircleActivity activity = open();
		// User 1 posted last, so their post is row 0 with the delete button showing, while user
		// 2's post at row 1 hides it.
		assertEquals(View.GONE, row(activity, 1).findViewById(R.id.dynamic_delete).getVisibility());
		View mine = row(activity, 0);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.dynamic_delete).getVisibility());

		mine.findViewById(R.id.dynamic_delete).performClick();
		// The delete tap only asks; the mood goes away only after the dialog's confirm button and
		// a settle.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_sure).performClick();
		settle();

		assertEquals(1, list(activity).getAdapter().getCount());
		assertEquals("别人的动态", text(row(activity, 0), R.id.dynamic_msg));
		assertEquals(1, server.store().count("moods"));
	}

	@Test
	public void aCommentFromTheFeedIsCounted() throws Exception {
		login("13800000001", "123456");
		Circle.publish(this::settle, "晨跑打卡", 0);
		SportsCircleActivity activity = open();

		row(activity, 0).findViewById(R.id.dynamic_commentsLL).performClick();
		// The comment screen is built from the intent the feed started. After sending and going
		// back, receiveResult delivers its result intent to the feed as if the comment screen had
		// returned.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		settle();
		((EditText) comments.findViewById(R.id.commet_et)).setText("坚持就是胜利");
		comments.findViewById(R.id.comment_send).performClick();
		settle();
		comments.onBackPressed();
		shadowOf(activity).receiveResult(intent, 1, shadowOf(comments).getResultIntent());

		assertEquals("1", text(row(activity, 0), R.id.dynamic_commentsTv));
		assertEquals("mood", server.store().all("comments").get(0).get("fdType").getAsString());
		assertEquals("坚持就是胜利", server.store().all("comments").get(0).get("fdContent").getAsString());
	}

	@Test
	public void picturesOfAPostAreZoomed() throws Exception {
		login("13800000001", "123456");
		Circle.publish(this::settle, "球场", 2);
		SportsCircleActivity activity = open();
		ListView list = list(activity);
		// getChildAt(0) takes the row as laid out in the list, unlike row(), which builds a
		// detached copy from the adapter.
		GridView grid = (GridView) list.getChildAt(0).findViewById(R.id.gridView_dynamic);
		assertEquals(2, grid.getAdapter().getCount());

		// Tapping the second picture opens the viewer on page 1 of 2; a back press then only hides
		// the viewer and leaves the feed open.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.gridview_itemIV).performClick();

		MyViewpage viewer = (MyViewpage) activity.findViewById(R.id.photoviewpage);
		assertEquals(View.VISIBLE, viewer.getVisibility());
		assertEquals(2, viewer.getAdapter().getCount());
		assertEquals(1, viewer.getCurrentItem());
		activity.onBackPressed();
		assertEquals(View.GONE, viewer.getVisibility());
		assertTrue(!activity.isFinishing());
	}
}
