/*
 * Checks where each child of the circle menu leads and how the menu acts on the home screen. tap()
 * clicks a child by its index in the layout and returns the intent started, so an index change in
 * the layout breaks these tests. The create-team child depends on login state, so that check runs
 * once logged out and again after login().
 */
package com.obvera.mysports.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.MenuActivity;
import com.obvera.mysports.activity.team.CreateTeamActivity;
import com.obvera.mysports.activity.team.RankingActivity;
import com.obvera.mysports.activity.team.ScheduleActivity;
import com.obvera.mysports.activity.team.SignUpDetailActivity;
import com.obvera.mysports.activity.team.TeamlistActivity;
import com.obvera.mysports.widget.CircleMenuLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LeagueMenuTest extends TeamsTestBase {

	/**
	 * Returns the intent started after the click, so a child that starts nothing cannot be checked
	 * through this helper.
	 */
	private Intent tap(MenuActivity menu, int child) {
		CircleMenuLayout circle = (CircleMenuLayout) menu.findViewById(R.id.id_menulayout);
		circle.getChildAt(child).performClick();
		return started(menu);
	}

	@Test
	public void circleMenuOpensTheLeagueScreens() {
		MenuActivity menu = open(MenuActivity.class);

		Intent schedule = tap(menu, 1);
		assertEquals(ScheduleActivity.class.getName(), schedule.getComponent().getClassName());
		// The schedule child passes its type as a string extra.
		assertEquals("6", schedule.getStringExtra("type"));
		assertEquals(RankingActivity.class.getName(), tap(menu, 2).getComponent().getClassName());
		assertEquals(TeamlistActivity.class.getName(), tap(menu, 4).getComponent().getClassName());
		assertEquals(SignUpDetailActivity.class.getName(), tap(menu, 5).getComponent().getClassName());

		// creating a team needs a login first
		assertEquals(LoginActivity.class.getName(), tap(menu, 3).getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		login("13800000001", "123456");
		// After login the same child opens team creation, so the check depends on the order of the
		// two taps.
		assertEquals(CreateTeamActivity.class.getName(), tap(menu, 3).getComponent().getClassName());
	}

	@Test
	public void focusTurnsTheHomeScreenToItsFirstPage() {
		HomePageActivity home = open(HomePageActivity.class);
		ViewPager pages = (ViewPager) home.findViewById(R.id.home_viewpage);
		// The pager is moved off page 0 first, so the reset to 0 can actually be seen.
		home.setCurrentPage(2);
		MenuActivity menu = open(MenuActivity.class);
		tap(menu, 0);
		// Child 0 closes the menu and, as the next assertion shows, sets the home pager opened
		// earlier back to its first page.
		assertTrue(menu.isFinishing());
		assertEquals(0, pages.getCurrentItem());
	}
}
