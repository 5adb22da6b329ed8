/*
 * Checks the user homepage in three roles: another user's page, an ambassador's page and one's own
 * page. Another user's page shows the profile, a posts tab and a follow button that toggles. An
 * ambassador's page adds a votes tab, and on one's own page the edit button and the counts lead to
 * other screens. The static open helper is shared with MyFansActivityTest; it builds the page from
 * the "id" extra and runs the given settle step before returning, so counts and rows are already
 * filled in.
 */
package com.obvera.mysports.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.my.MyFansActivity;
import com.obvera.mysports.activity.my.MyPageActivity;
import com.obvera.mysports.activity.my.SendMessageActivity;
import com.obvera.mysports.news.NewsDetailActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyPageActivityTest extends StandInTestBase {

	static MyPageActivity open(String userId, Runnable settle) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPageActivity.class);
		intent.putExtra("id", userId);
		MyPageActivity activity = Robolectric.buildActivity(MyPageActivity.class, intent).setup().get();
		// settle comes in as a Runnable because it is an instance method of the test base while
		// open is static.
		settle.run();
		return activity;
	}

	private String text(MyPageActivity page, int id) {
		return text(page.getWindow().getDecorView(), id);
	}

	/**
	 * Both overloads cast to TextView, so an id naming some other kind of view fails with a
	 * ClassCastException rather than an assertion.
	 */
	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void anothersHomepageShowsProfileAndPostsAndIsFollowed() throws Exception {
		login("13800000002", "654321");
		Circle.publish(this::settle, "周末约球", 0);
		login("13800000001", "123456");
		MyPageActivity page = open("2", this::settle);
		assertEquals("李篮球", text(page, R.id.mypage_myname));
		assertEquals("上海市 浦东新区", text(page, R.id.mypage_main_diqu));
		assertEquals("女", text(page, R.id.mypage_main_xingbie));
		// The remark reads the follow count, then the fan count; user 2 starts with neither.
		assertEquals("关注 0  |  粉丝 0", text(page, R.id.mypage_remark));
		// A foreign page shows the message bar and hides the votes tab, which appears only on an
		// ambassador's page.
		assertEquals(View.VISIBLE, page.findViewById(R.id.mypage_message_layout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.mypage_toupiao).getVisibility());

		page.findViewById(R.id.mypage_dynamic).performClick();
		settle();
		ListView posts = (ListView) page.findViewById(R.id.dynamic_lv);
		assertEquals(1, posts.getAdapter().getCount());
		assertEquals("周末约球", text(posts.getAdapter().getView(0, null, posts), R.id.dynamic_msg));

		ImageView follow = (ImageView) page.findViewById(R.id.mypage_attention);
		// Follow is a toggle. The first tap raises the fan count to 1, swaps the icon and stores
		// an attention from user 1 to user 2. The second tap below undoes all of it and leaves no
		// attention at all.
		follow.performClick();
		settle();
		assertEquals("关注 0  |  粉丝 1", text(page, R.id.mypage_remark));
		assertEquals(R.drawable.page_attion_sub, shadowOf(follow.getDrawable()).getCreatedFromResId());
		assertEquals("2", server.store().where("attentions", "fdUserId", "1").get(0).get("attentionUserId").getAsString());

		follow.performClick();
		settle();
		assertEquals("关注 0  |  粉丝 0", text(page, R.id.mypage_remark));
		assertEquals(0, server.store().count("attentions"));
	}

	@Test
	public void anAmbassadorsHomepageListsTheVotes() throws Exception {
		login("13800000001", "123456");
		NewsDetailActivityTest.open("4", "1").findViewById(R.id.detail_vote_love_layout).performClick();
		settle();
		login("13800000002", "654321");
		// User 1 votes once and user 2 votes twice, so the total reads three votes and user 2's
		// row shows 2.
		for (int i = 0; i < 2; i++) {
			NewsDetailActivityTest.open("4", "1").findViewById(R.id.detail_vote_love_layout).performClick();
			settle();
		}
		MyPageActivity page = open("3", this::settle);
		assertEquals(View.VISIBLE, page.findViewById(R.id.mypage_toupiao).getVisibility());

		page.findViewById(R.id.mypage_toupiao).performClick();
		settle();

		assertEquals("3票", text(page, R.id.toupiao_allcount));
		ListView votes = (ListView) page.findViewById(R.id.toupiao_lv);
		assertEquals(3, votes.getAdapter().getCount());
		// The row at position 1 is user 2's; the adapter count of 3 is checked as it stands.
		View first = votes.getAdapter().getView(1, null, votes);
		assertEquals("李篮球", text(first, R.id.toupiao_name));
		assertEquals("2", text(first, R.id.toupiao_num));
	}

	@Test
	public void onesOwnHomepageEditsPostsAndOpensTheFans() {
		login("13800000001", "123456");
		MyPageActivity page = open("1", this::settle);
		assertEquals(View.GONE, page.findViewById(R.id.mypage_message_layout).getVisibility());
		assertEquals("编辑资料", text(page, R.id.mypage_main_Edit));

		// No settle is needed: the tap starts MyFansActivity at once, and getNextStartedActivity
		// takes that intent off the queue, so the later check sees only the next start.
		page.findViewById(R.id.mypage_remark).performClick();
		Intent fans = shadowOf(page).getNextStartedActivity();
		assertEquals(MyFansActivity.class.getName(), fans.getComponent().getClassName());

		page.findViewById(R.id.mypage_dynamic).performClick();
		settle();
		// The edit button's label follows the chosen tab; on the posts tab it opens
		// SendMessageActivity instead of the profile editor.
		assertEquals("发布动态", text(page, R.id.mypage_main_Edit));
		page.findViewById(R.id.mypage_main_Edit).performClick();
		assertEquals(SendMessageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
