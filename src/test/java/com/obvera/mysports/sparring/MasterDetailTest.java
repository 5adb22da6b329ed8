/*
 * Checks a master's detail screen opened from the first card of the master grid. It covers the
 * profile texts, the photo pager and the free hours of the fourth day, then the rating list, which
 * pages through footer loads. Vote, favourite, comment and chat actions are each checked against
 * what the test server's store recorded. Actions that write data need a logged-in user, so each
 * test logs in before using them.
 */
package com.obvera.mysports.sparring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.CommentActivity;
import com.obvera.mysports.activity.find.ChatActivity;
import com.obvera.mysports.activity.find.DsDetailActivity;
import com.obvera.mysports.activity.find.EvaluateListActivity;
import com.obvera.mysports.activity.find.NewDashiListActivity;
import com.obvera.mysports.adapter.DsTimeAdapter;
import com.obvera.mysports.widget.AbPullToRefreshView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

public class MasterDetailTest extends SparringTestBase {

	/** The master's detail, opened from the first card of the grid (王羽, envoy 31). */
	private DsDetailActivity openFromGrid() {
		NewDashiListActivity grid = open(NewDashiListActivity.class, new Intent());
		((GridView) grid.findViewById(R.id.ds_gridView1)).performItemClick(null, 0, 0);
		// Clicking the grid's first item starts the detail activity; follow builds the screen that
		// was started.
		return follow(grid, DsDetailActivity.class);
	}

	@Test
	public void detailShowsProfilePhotosSlotsAndRatings() {
		DsDetailActivity detail = openFromGrid();
		assertEquals("王羽", text(detail, R.id.ds_detail_name));
		assertEquals("26岁/178/70", text(detail, R.id.ds_detail_message));
		assertEquals("0人想约", text(detail, R.id.ds_detail_peasonal));
		// 49 stars over 11 ratings is 4.4545…, shown rounded to one decimal as 4.5.
		assertEquals("4.5", text(detail, R.id.ds_detail_point)); // 11 ratings, 49 stars
		assertEquals("0条", text(detail, R.id.ds_detail_comment_number));
		assertEquals("羽毛球;网球", text(detail, R.id.ds_detail_sporttype));
		assertEquals("思明区  湖里区", text(detail, R.id.ds_detail_area));
		assertEquals("白鹭洲羽毛球馆\n\n中山公园网球场", text(detail, R.id.ds_detail_venue));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
		List<DsTimeAdapter> days = ReflectionHelpers.getField(detail, "timeAdapters");
		// Index 3 is the fourth day tab; its adapter holds the free hours as strings.
		assertEquals(Arrays.asList("8", "9", "10", "11", "14", "15", "16", "19", "20", "21"), days.get(3).getDateTime());

		// the ratings, ten a page
		login("13800000001", "123456");
		// Tapping the head layout opens the rating list for this master.
		click(detail, R.id.ds_detail_head_layout);
		EvaluateListActivity ratings = follow(detail, EvaluateListActivity.class);
		ListView list = (ListView) ratings.findViewById(R.id.only_listview);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("不错", rows(list, R.id.evaluate_item_context).get(0));
		assertEquals("张小跑", rows(list, R.id.evaluate_item_name).get(0));
		AbPullToRefreshView pull = (AbPullToRefreshView) ratings.findViewById(R.id.only_pulltorefresh);
		// The first footer load brings page two, which holds the eleventh rating. A second load
		// finds nothing more, so the count stays at 11 and a toast is shown.
		pull.footerLoading();
		settle();
		assertEquals(11, list.getAdapter().getCount());
		pull.footerLoading();
		settle();
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("没有更多数据了", toast());
	}

	@Test
	public void voteFavouriteCommentAndChat() {
		login("13800000001", "123456");
		DsDetailActivity detail = openFromGrid();

		// One vote raises the shown count from 0 to 1 and stores a vote row holding the envoy id
		// and the user id.
		click(detail, R.id.ds_detail_support);
		assertEquals("感谢您的支持", toast());
		assertEquals("1人想约", text(detail, R.id.ds_detail_peasonal));
		JsonObject vote = server.store().all("votes").get(0);
		assertEquals("31", str(vote, "fdEnvoyId"));
		assertEquals("1", str(vote, "fdUserId"));

		// The favourite button toggles. The first click stores a favourite with fdType "4" for
		// envoy 31, and the second click removes it, leaving the collection empty.
		click(detail, R.id.actionbar_last2);
		JsonObject favourite = server.store().all("favorites").get(0);
		assertEquals("1", str(favourite, "fdUserId"));
		assertEquals("4", str(favourite, "fdType"));
		assertEquals("31", str(favourite, "fdObjectId"));
		click(detail, R.id.actionbar_last2);
		assertTrue(server.store().all("favorites").isEmpty());

		click(detail, R.id.ds_detail_comment_number_layout);
		CommentActivity comments = follow(detail, CommentActivity.class);
		((EditText) comments.findViewById(R.id.commet_et)).setText("周末还有空吗？");
		click(comments, R.id.comment_send);
		JsonObject comment = server.store().all("comments").get(0);
		assertEquals("31", str(comment, "fdObjectId"));
		assertEquals("周末还有空吗？", str(comment, "fdContent"));
		// The adapter count is one more than the number of stored comments, so one is subtracted
		// before comparing with the single comment sent.
		assertEquals(1, ((ListView) comments.findViewById(R.id.listview)).getAdapter().getCount() - 1);

		// Chat is started with a plain intent carrying the master's user id and name.
		click(detail, R.id.ds_detail_chat);
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("401", chat.getStringExtra("userId"));
		assertEquals("王羽", chat.getStringExtra("otherName"));
	}
}
