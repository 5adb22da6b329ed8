/*
 * Drives the fans screen end to end. One user follows another from the second user's homepage. The
 * followed user then opens their own homepage and taps the follow and fan counts to reach
 * MyFansActivity, where they follow the fan back. The list helper finds each pager page by its
 * on-screen position, and every check of server state goes through server.store().
 */
package com.obvera.mysports.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.my.MyFansActivity;
import com.obvera.mysports.activity.my.MyPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFansActivityTest extends StandInTestBase {

	/** The list on page i of the pager (0 following, 1 fans), the pages lying side by side. */
	private ListView list(MyFansActivity activity, int i) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		View page = pager.getChildAt(0);
		// Pager children need not be in page order, so the page is chosen by position: for i 0 the
		// leftmost child wins, for i 1 the rightmost, with a tie going to the later child.
		for (int c = 1; c < pager.getChildCount(); c++) {
			View other = pager.getChildAt(c);
			if ((i == 0) == (other.getLeft() < page.getLeft())) {
				page = other;
			}
		}
		return (ListView) page.findViewById(R.id.collect_dashi_lv);
	}

	@Test
	public void aFanIsFollowedBackAndShowsAmongTheFollowed() {
		login("13800000002", "654321");
		// While logged in as user 2, tapping follow on user 1's homepage stores the attention that
		// makes user 2 a fan of user 1.
		MyPageActivityTest.open("1", this::settle).findViewById(R.id.mypage_attention).performClick();
		settle();
		login("13800000001", "123456");
		MyPageActivity mine = MyPageActivityTest.open("1", this::settle);
		mine.findViewById(R.id.mypage_remark).performClick();
		Intent intent = shadowOf(mine).getNextStartedActivity();
		// The fans screen is built from the intent the remark tap started, so it gets whatever
		// extras the homepage put there.
		MyFansActivity activity = Robolectric.buildActivity(MyFansActivity.class, intent).setup().get();
		settle();
		assertEquals(0, list(activity, 0).getAdapter().getCount());

		activity.findViewById(R.id.bar_fans).performClick();
		settle();
		ListView fans = list(activity, 1);
		assertEquals(1, fans.getAdapter().getCount());
		View fan = fans.getAdapter().getView(0, null, fans);
		assertEquals("李篮球", ((TextView) fan.findViewById(R.id.fans_name)).getText().toString());
		assertEquals(View.VISIBLE, fan.findViewById(R.id.fans_to_attention).getVisibility());

		// Following back stores an attention from user 1 to user 2, hides the button on a freshly
		// built fan row, and adds one entry to the following page.
		fan.findViewById(R.id.fans_to_attention).performClick();
		settle();

		assertEquals("2", server.store().where("attentions", "fdUserId", "1").get(0).get("attentionUserId").getAsString());
		assertEquals(View.GONE, fans.getAdapter().getView(0, null, fans).findViewById(R.id.fans_to_attention).getVisibility());
		ListView following = list(activity, 0);
		assertEquals(1, following.getAdapter().getCount());
		assertEquals(View.VISIBLE, following.getVisibility());
	}
}
