/*
 * Runs older screens in Robolectric against the test server's store. It covers the focus page and
 * the My page it opens, the find pager's tabs, the activity list's hot tab, and three older home
 * fragments, each in its own HomePageActivity host. Each test builds a screen and calls settle()
 * before it reads views or toasts, or reads private lists by field name. Renaming those fields
 * breaks the tests.
 */
package com.obvera.mysports.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.FocusActivity;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.MyActivity;
import com.obvera.mysports.activity.activities.ActivitiesListActivity;
import com.obvera.mysports.activity.find.FindActivity;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.fragment.HomeInfoFragment;
import com.obvera.mysports.fragment.InfoFragment;
import com.obvera.mysports.fragment.SportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class OlderScreensTest extends StandInTestBase {

	/**
	 * Throws if id is absent under root or is not a TextView, so a missing view fails the test
	 * rather than returning empty text.
	 */
	private static String text(android.view.View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void focusAndMyPagesShowBannersAndTheUser() {
		// The login comes first so that the My page has a user name to show.
		login("13800000001", "123456");
		FocusActivity focus = Robolectric.buildActivity(FocusActivity.class).setup().get();
		settle();
		// the activities' banners (fdCategory 1)
		assertEquals("周末篮球友谊赛", text(focus.getWindow().getDecorView(), R.id.banner_name));
		ExpandableListView groups = (ExpandableListView) focus.findViewById(R.id.focus_exlv);
		// The store's data yields three groups on the focus page.
		assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
		focus.findViewById(R.id.bottom_my).performClick();
		// The tap only records an intent; the My page is then built from that same intent, as the
		// app would start it.
		Intent my = shadowOf(focus).getNextStartedActivity();
		assertEquals(MyActivity.class.getName(), my.getComponent().getClassName());

		MyActivity me = Robolectric.buildActivity(MyActivity.class, my).setup().get();
		settle();
		assertEquals("张小跑", text(me.getWindow().getDecorView(), R.id.my_name));
	}

	@Test
	public void findPagesAndTheActivityListSwitchTabs() {
		// The "index" extra picks the starting page, here the third of four.
		FindActivity find = Robolectric.buildActivity(FindActivity.class, new Intent().putExtra("index", 2)).setup().get();
		settle();
		ViewPager pages = (ViewPager) find.findViewById(R.id.find_viewpager);
		assertEquals(4, pages.getAdapter().getCount());
		assertEquals(2, pages.getCurrentItem());
		find.findViewById(R.id.find_activite).performClick();
		settle();
		// The activities tab moves the pager to its last page and marks the tab selected.
		assertEquals(3, pages.getCurrentItem());
		assertTrue(find.findViewById(R.id.find_activite).isSelected());
		find.findViewById(R.id.find_shopping).performClick();
		// The shopping tab only shows a toast, so the pager stays on page 3.
		assertEquals("积分商城即将开放中，敬请期待...", ShadowToast.getTextOfLatestToast());
		assertEquals(3, pages.getCurrentItem());

		ActivitiesListActivity list = Robolectric.buildActivity(ActivitiesListActivity.class).setup().get();
		settle();
		list.findViewById(R.id.focus_sort_hot).performClick();
		settle();
		assertEquals(1, ((ViewPager) list.findViewById(R.id.fragment_home_info_viewpager)).getCurrentItem());
	}

	@Test
	public void theHotTabCanBePulledDownBeforeItsFirstPageArrives() {
		ActivitiesListActivity list = Robolectric.buildActivity(ActivitiesListActivity.class).setup().get();
		settle();
		// No settle() runs between the tap and the pull, so the pull starts before the hot tab's
		// first page has loaded; hotlist must still fill.
		list.findViewById(R.id.focus_sort_hot).performClick();
		((com.obvera.mysports.widget.AbPullToRefreshView) list.findViewById(R.id.focus_pulltoRefreshView)).headerRefreshing();
		settle();
		List<Infobean> hot = ReflectionHelpers.getField(list, "hotlist");
		assertTrue(!hot.isEmpty());
	}

	@Test
	public void olderHomeFragmentsShowTheirBanners() {
		// Each fragment gets a fresh host, so one fragment's state cannot leak into another's.
		Fragment[] fragments = {new InfoFragment(), new HomeInfoFragment(), new SportFragment()};
		for (Fragment f : fragments) {
			HomePageActivity host = Robolectric.buildActivity(HomePageActivity.class).setup().get();
			// commitNow attaches the fragment at once, so isResumed can be checked right after
			// settle().
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
			settle();
			assertTrue(f.getClass().getSimpleName(), f.isResumed());
		}
		assertEquals("全民健身运动节", text(fragments[1].getView(), R.id.banner_name));
		fragments[1].getView().findViewById(R.id.focus_sort_overdue).performClick();
		settle();
		List<Infobean> ended = ReflectionHelpers.getField(fragments[1], "overdulist");
		// Every row on the ended tab must have an end date before now, and there must be at least
		// one row.
		assertTrue(!ended.isEmpty() && ended.stream().allMatch(n -> n.getFdEndDate() < System.currentTimeMillis()));
		// the news page loads its banners when pulled down
		((com.obvera.mysports.widget.AbPullToRefreshView) fragments[0].getView().findViewById(R.id.focus_pulltoRefreshView))
				.headerRefreshing();
		settle();
		// The indicator reads "1/4": the first of four banners loaded by the pull.
		assertEquals("1/4", text(fragments[0].getView(), R.id.page));
		// the 大使 page lists the masters of the running activity once shown
		fragments[2].setUserVisibleHint(true);
		settle();
		assertEquals(10, ((GridView) fragments[2].getView().findViewById(R.id.sport_gv)).getAdapter().getCount());
	}

	@Test
	public void theNewsPageListsOnlyTheRunningCompetitionsNews() {
		// Only news 1 is tied to competition 1, so the page must list exactly that one row.
		server.store().byId("news", "1").addProperty("fdGameId", "1");
		InfoFragment news = new InfoFragment();
		Robolectric.buildActivity(HomePageActivity.class).setup().get().getSupportFragmentManager()
				.beginTransaction().add(android.R.id.content, news).commitNow();
		settle();
		List<Infobean> rows = ReflectionHelpers.getField(news, "infoList");
		assertEquals(1, rows.size());
		assertEquals("1", rows.get(0).getId());
	}
}
