/*
 * Checks the home page: its banners, its shortcut buttons, and its feed of activities, venues,
 * masters and posts. seedFeed first acts as a second user through the app's server calls, so the
 * feed has content, and logs that user out on the settings screen. start then builds the home
 * screen. Taps are read back through opened, which uses up one started intent per call, and the
 * server store is checked for the records a like writes.
 */
package com.obvera.mysports.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.setting.SettingActivity;
import com.obvera.mysports.wallet.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class NewHomeFragmentTest extends AppTestBase {

	private HomePageActivity home;

	private HomePageActivity start() {
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		settle();
		return home;
	}

	/** "ShortName extra" of the screen started last. */
	private String opened(String extra) {
		Intent next = shadowOf(home).getNextStartedActivity();
		// A screen started with no extras yields "null" as the value, which the shortcut checks
		// rely on.
		Object value = next.getExtras() == null ? null : next.getExtras().get(extra);
		return next.getComponent().getShortClassName() + " " + value;
	}

	private void click(int id) {
		home.findViewById(id).performClick();
	}

	/** The clickable row around the text shown under root. */
	private static View row(View root, String text) {
		View found = find(root, text);
		assertNotNull(text, found);
		// Climbs from the matched text to the nearest ancestor that has a click listener, which is
		// the row the tap is meant for.
		while (!found.hasOnClickListeners()) {
			found = (View) found.getParent();
		}
		return found;
	}

	/**
	 * Searches depth-first, parent before children, for a TextView whose text is exactly equal,
	 * and returns null when there is none.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * What another user does that puts things in the feed, through the app's calls: 李篮球 (user 2) signs
	 * up two for the most viewed activity (free tickets), wants to go to a venue and to train with a
	 * master that no one voted for yet, and posts a mood; then logs out on the settings screen.
	 * Returns the mood's id.
	 */
	private String seedFeed() {
		// Logging in as user 2 makes the calls below act for that user.
		login("13800000002", "654321");
		// The sign-up is for two free tickets of one kind, which the feed later shows as two
		// people taking part.
		ok(call("/activeOrder/filter/orderSave.ajax", "fdUserId", "2", "fdActiveId", "105", "fdName", "鼓浪屿户外徒步",
				"fdTotalPrice", "0", "fdQuantity", "2", "fdUserName", "李篮球", "fdMobilePhone", "13800000002",
				"fdTicketInfo", "[{\"id\":\"207\",\"name\":\"自由行\",\"price\":0,\"number\":2,\"desc\":\"\"}]"));
		ok(call("/venueDetail/save.ajax", "fdVenueId", "12", "fdUserId", "2"));
		ok(call("/voteRecord/saveVote.ajax", "fdEnvoyId", "39", "fdUserId", "2"));
		// The mood's id is read from info.id in the response and returned for the like and comment
		// checks.
		String mood = ok(call("/filter/me/addUserMoodWord.htm", "fdDescription", "今天打了三小时球"))
				.getAsJsonObject("info").get("id").getAsString();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Logging out through settings and its confirm dialog leaves the app logged out for what
		// the test does next.
		settings.findViewById(R.id.setting_logout).performClick();
		settings.dialog_sure.performClick();
		settle();
		return mood;
	}

	@Test
	public void bannersAndShortcutsOpenTheirScreens() {
		start();
		// The counter shows a slash and the total, and there are four banners.
		assertEquals("全民健身运动节", ((TextView) home.findViewById(R.id.banner_name)).getText().toString());
		assertEquals("/4", ((TextView) home.findViewById(R.id.page_size)).getText().toString());

		ViewPager banners = (ViewPager) home.findViewById(R.id.viewpager);
		// Each row holds the extra the target reads and the expected short class name with value.
		// The web banner passes its page URL; the others pass a detail id or an activity id.
		String[][] targets = {
				{"url", ".activity.DetailActivity " + server.baseUrl() + "/web-app/H5/sports-festival.html"},
				{"detail_id", ".activity.DetailActivity 1"},
				{"detail_id", ".activity.find.DsDetailActivity 1"},
				{"id", ".activity.activities.NewActivitiesDetailActivity 101"}};
		for (int i = 0; i < targets.length; i++) {
			// Banner i sits at pager item i + 1 and carries tag i. The pager is moved there
			// without animation and settled before the tagged view is clicked.
			banners.setCurrentItem(i + 1, false);
			settle();
			banners.findViewWithTag(i).performClick();
			assertEquals(targets[i][1], opened(targets[i][0]));
		}

		// The shortcuts start their list screens with no type extra. Only search passes type 1,
		// and the equipment shortcut just shows a toast.
		click(R.id.focus_find_sparring);
		assertEquals(".activity.find.NewDashiListActivity null", opened("type"));
		click(R.id.focus_find_coach);
		assertEquals(".activity.manage.CoachListActivity null", opened("type"));
		click(R.id.focus_find_activity);
		assertEquals(".activity.activities.NewActivitiesListActivity null", opened("type"));
		click(R.id.focus_find_venues);
		assertEquals(".activity.venues.NewVenuesListActivity null", opened("type"));
		click(R.id.btn_search);
		assertEquals(".activity.SearchActivity 1", opened("type"));
		click(R.id.focus_find_equipment);
		assertEquals("暂未开放，敬请期待...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backFromABannerPageReturnsToTheHomePage() {
		start();
		ViewPager banners = (ViewPager) home.findViewById(R.id.viewpager);
		banners.findViewWithTag(1).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The detail screen is built from the exact started intent and backed out of, and its
		// result is fed to the home screen. The second click then checks that the banner still
		// works after a return.
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		detail.onBackPressed();
		shadowOf(home).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		settle();

		banners.findViewWithTag(1).performClick();
		assertEquals(".activity.DetailActivity 1", opened("detail_id"));
	}

	@Test
	public void feedShowsHotActivitiesVenuesMastersAndPosts() {
		seedFeed();
		start();

		View activities = home.findViewById(R.id.home_activity_layout);
		// The two tickets of the seeded sign-up show as the number of people taking part.
		assertNotNull(find(activities, "已有2人参与"));
		row(activities, "鼓浪屿户外徒步").performClick();
		// Only the class is compared, because the ids come from the seeded store.
		assertEquals(".activity.activities.NewActivitiesDetailActivity", opened("id").split(" ")[0]);
		row(home.findViewById(R.id.home_venues_layout), "翔安游泳健身馆").performClick();
		assertEquals(".activity.venues.VenuesActivity", opened("id").split(" ")[0]);
		row(home.findViewById(R.id.info_recommended_ll), "何亮").performClick();
		assertEquals(".activity.find.DsDetailActivity", opened("detail_id").split(" ")[0]);
		View posts = home.findViewById(R.id.home_dynamic_layout);
		assertNotNull(find(posts, "今天打了三小时球"));
		assertNotNull(find(posts, "李篮球"));
	}

	@Test
	public void postIsLikedCommentedAndShared() {
		String mood = seedFeed();
		// The feed is seeded by user 2 and then user 1 logs in, so the like belongs to user 1.
		login("13800000001", "123456");
		start();

		View posts = home.findViewById(R.id.home_dynamic_layout);
		posts.findViewById(R.id.dynamic_collectionLL).performClick();
		settle();
		assertEquals("1", ((TextView) posts.findViewById(R.id.dynamic_collectionTv)).getText().toString());
		// A single like record for the mood, with type 3 and user 1, proves the click wrote to the
		// store and not only to the counter.
		List<JsonObject> likes = server.store().where("favorites", "fdObjectId", mood);
		assertEquals(1, likes.size());
		assertEquals("3", likes.get(0).get("fdType").getAsString());
		assertEquals("1", likes.get(0).get("fdUserId").getAsString());

		posts.findViewById(R.id.dynamic_commentsLL).performClick();
		Intent comment = shadowOf(home).getNextStartedActivity();
		assertEquals(".activity.CommentActivity", comment.getComponent().getShortClassName());
		// The comment screen gets the mood id under myId, with idKey set to moodId.
		assertEquals(mood, comment.getStringExtra("myId"));
		assertEquals("moodId", comment.getStringExtra("idKey"));
		posts.findViewById(R.id.dynamic_shareLL).performClick();
		assertEquals(".activity.my.ShareActivity dynamic", opened("from"));
	}

	@Test
	public void likeAsksForLoginWhenLoggedOut() {
		String mood = seedFeed();
		start();
		home.findViewById(R.id.home_dynamic_layout).findViewById(R.id.dynamic_collectionLL).performClick();
		settle();

		// When logged out, the like click starts login and no favorite is written for the mood.
		assertEquals(".activity.LoginActivity null", opened("type"));
		assertTrue(server.store().where("favorites", "fdObjectId", mood).isEmpty());
	}
}
