/*
 * Checks the home screen's pager, bottom tabs, back-to-exit, login gate and intent routing. Each
 * test builds HomePageActivity and drives it either by clicking tabs or by handing it new intents
 * through the controller. It then reads what the screen started from its shadow. The deep-link
 * test walks every link type on one activity instance, logging in once after the first link shows
 * the login gate.
 */
package com.obvera.mysports.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.activities.NewActivitiesDetailActivity;
import com.obvera.mysports.activity.find.DsDetailActivity;
import com.obvera.mysports.activity.message.MessageActivity;
import com.obvera.mysports.activity.my.MyPageActivity;
import com.obvera.mysports.activity.team.TeamDetailActivity;
import com.obvera.mysports.activity.venues.VenuesActivity;
import com.obvera.mysports.fragment.MessageFragment;
import com.obvera.mysports.fragment.MyFragment;
import com.obvera.mysports.fragment.NewHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomePageActivityTest extends StandInTestBase {

	private static ViewPager pager(HomePageActivity home) {
		return (ViewPager) home.findViewById(R.id.home_viewpage);
	}

	/** A tab of the bottom bar (the me page holds views of the same ids). */
	private static android.view.View tab(HomePageActivity home, int id) {
		return home.findViewById(R.id.hm_home_tabs).findViewById(id);
	}

	private static Intent link(String type) {
		// Every link carries id 7, so each opened screen can be checked for that value in the
		// extra it reads.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("mysports://open?type=" + type + "&id=7"));
	}

	/** The screen a deep link opens, with its id extra. */
	private static String opened(HomePageActivity home, String idExtra) {
		// Consumes the next started intent. The extra is read as a string, so a screen that gets
		// no such extra shows null.
		Intent next = shadowOf(home).getNextStartedActivity();
		return next.getComponent().getShortClassName() + " " + next.getStringExtra(idExtra);
	}

	@Test
	public void startsOnTheThreePageHomeAndBackTwiceExits() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		settle();

		// The pager holds three pages in order: home, messages and me.
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager(home).getAdapter();
		assertEquals(3, pages.getCount());
		assertTrue(pages.getItem(0) instanceof NewHomeFragment);
		assertTrue(pages.getItem(1) instanceof MessageFragment);
		assertTrue(pages.getItem(2) instanceof MyFragment);
		assertEquals(0, pager(home).getCurrentItem());
		assertTrue(tab(home, R.id.bottom_home).isSelected());
		tab(home, R.id.bottom_my).performClick();
		assertEquals(2, pager(home).getCurrentItem());
		assertTrue(tab(home, R.id.bottom_my).isSelected());

		// The first back press only warns with a toast. The second, right after it, finishes the
		// screen.
		home.onBackPressed();
		assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void messagesTabAsksForLoginWhenLoggedOut() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		settle();
		// When logged out, the messages tab starts login and the pager stays on the home page.
		tab(home, R.id.bottom_message).performClick();

		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, pager(home).getCurrentItem());
	}

	@Test
	public void deepLinksOpenTheirScreens() {
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class, link("1")).setup();
		HomePageActivity home = controller.get();
		// a user's page needs a login first
		assertEquals(".activity.LoginActivity null", opened(home, "id"));
		login("13800000001", "123456");

		// Each row holds the link type, the extra the target reads its id from, and the expected
		// short class name with id. Types 1 and 4 both open a user's page, 6 and 7 open the same
		// detail screen, and 5 opens messages without an id.
		String[][] links = {
				{"1", "id", ".activity.my.MyPageActivity 7"},
				{"2", "detail_id", ".activity.DetailActivity 7"},
				{"3", "fdTeamId", ".activity.team.TeamDetailActivity 7"},
				{"4", "id", ".activity.my.MyPageActivity 7"},
				{"5", "id", ".activity.message.MessageActivity null"},
				{"6", "detail_id", ".activity.find.DsDetailActivity 7"},
				{"7", "detail_id", ".activity.find.DsDetailActivity 7"},
				{"8", "id", ".activity.venues.VenuesActivity 7"}};
		for (String[] l : links) {
			// newIntent routes each link on the same screen, so every pass must start exactly one
			// screen for opened to read.
			controller.newIntent(link(l[0]));
			assertEquals("type " + l[0], l[2], opened(home, l[1]));
		}
	}

	@Test
	public void noticesOpenActivitiesAndTheMessagesPage() {
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class,
				new Intent().putExtra("isMessage", true)).setup();
		HomePageActivity home = controller.get();
		// The isMessage extra makes the screen start on the messages page.
		assertEquals(1, pager(home).getCurrentItem());

		// fdIsCharge picks the target. false opens the general detail screen with the news id as
		// detail_id and type 2; true opens the activity detail screen with it as id.
		controller.newIntent(new Intent("toActivitiesDetail").putExtra("fdIsCharge", false).putExtra("fdNewsId", "1"));
		Intent news = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("1", news.getStringExtra("detail_id"));
		assertEquals("2", news.getStringExtra("type"));
		controller.newIntent(new Intent("toActivitiesDetail").putExtra("fdIsCharge", true).putExtra("fdNewsId", "101"));
		Intent activity = shadowOf(home).getNextStartedActivity();
		assertEquals(NewActivitiesDetailActivity.class.getName(), activity.getComponent().getClassName());
		assertEquals("101", activity.getStringExtra("id"));

		// Moving to home first means the isMessage intent that follows has to switch back to
		// messages and select that tab.
		tab(home, R.id.bottom_home).performClick();
		controller.newIntent(new Intent().putExtra("isMessage", true));
		assertEquals(1, pager(home).getCurrentItem());
		assertTrue(tab(home, R.id.bottom_message).isSelected());
	}
}
