/*
 * Checks a coach's detail page: resume, course list, and a follow button that toggles and changes
 * the popularity figure. It also covers how the page treats a follow tap that comes before the
 * coach has loaded or from a guest. page opens a coach by id through ScreenTestBase.open, and
 * follows asks the server's store for an attention between two user ids.
 */
package com.obvera.mysports.coaches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.manage.CoachDetailActivity;
import com.obvera.mysports.activity.manage.CourseDetailActivity;
import com.obvera.mysports.activity.manage.CourseListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CoachDetailActivityTest extends ScreenTestBase {

	private CoachDetailActivity page(String id) {
		return open(CoachDetailActivity.class, new Intent().putExtra("id", id).putExtra("position", 0));
	}

	private boolean follows(String from, String to) {
		// A match needs both ids in this direction, so an attention the other way round does not
		// count.
		return server.store().find("attentions", o -> from.equals(o.get("fdUserId").getAsString())
				&& to.equals(o.get("attentionUserId").getAsString())) != null;
	}

	@Test
	public void aCoachsPageShowsResumeAndCoursesAndIsFollowed() {
		login("13800000001", "123456");
		CoachDetailActivity page = page("301");
		assertEquals("王健", text(page, R.id.coach_detail_name));
		assertEquals("福建厦门思明区 | 8年教龄 | 0人气", text(page, R.id.coach_detail_other));
		assertTrue(text(page, R.id.coach_detail_remark).startsWith("从事篮球教学8年"));
		assertEquals("共3个课程", text(page, R.id.coach_detail_course_num));
		ViewGroup courses = (ViewGroup) page.findViewById(R.id.coach_detail_course_list_layout);
		// The page lays out two courses although its count reads three; all three appear only on
		// CourseListActivity, reached from the more-courses link.
		assertEquals(2, courses.getChildCount());

		// Following adds 1 to the popularity at the end of the line and stores an attention from
		// user 1 to coach 301; a second tap removes both.
		click(page, R.id.coach_detail_attention);
		assertEquals("已关注", text(page, R.id.coach_detail_attention));
		assertEquals("福建厦门思明区 | 8年教龄 | 1人气", text(page, R.id.coach_detail_other));
		assertTrue(follows("1", "301"));
		click(page, R.id.coach_detail_attention);
		assertEquals("关注", text(page, R.id.coach_detail_attention));
		assertTrue(!follows("1", "301"));

		courses.getChildAt(0).performClick();
		// A course row passes on the coach's id and name, along with a course id that exists in
		// the store.
		Intent course = started(page, CourseDetailActivity.class);
		assertEquals("301", course.getStringExtra("coachId"));
		assertEquals("王健", course.getStringExtra("coachName"));
		assertNotNull(server.store().byId("courses", course.getStringExtra("id")));

		click(page, R.id.coach_detail_more_course_lyout);
		CourseListActivity all = follow(page, CourseListActivity.class);
		assertEquals(3, ((ListView) all.findViewById(R.id.only_listview)).getAdapter().getCount());
	}

	@Test
	public void followWaitsForTheCoach() {
		login("13800000001", "123456");
		CoachDetailActivity page;
		synchronized (server.store()) { // the stand-in answers only after the tap
			// This page is built without the position extra that page() sets.
			page = Robolectric.buildActivity(CoachDetailActivity.class, new Intent().putExtra("id", "301")).setup().get();
			page.findViewById(R.id.coach_detail_attention).performClick();
		}
		// Once the coach loads, the early tap has left no trace: the button still reads unfollowed
		// and no attention exists.
		settle();
		assertEquals("关注", text(page, R.id.coach_detail_attention));
		assertTrue(!follows("1", "301"));
	}

	@Test
	public void followingAsksAGuestToLogIn() {
		CoachDetailActivity page = page("302");
		// With nobody logged in, the tap opens the login screen and stores nothing for coach 302.
		click(page, R.id.coach_detail_attention);
		started(page, LoginActivity.class);
		assertNull(server.store().find("attentions", "attentionUserId", "302"));
	}
}
