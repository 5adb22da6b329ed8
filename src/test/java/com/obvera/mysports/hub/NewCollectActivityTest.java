/*
 * Checks the newer favourites screen and its three tabs: teams, activities and moods. A second
 * user first posts a mood so that the first user has a real mood id to favourite. The test then
 * walks each tab and takes the mood favourite back from its row.
 */
package com.obvera.mysports.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.NewCollectActivity;
import com.obvera.mysports.activity.team.TeamDetailActivity;
import com.obvera.mysports.adapter.FavoriteActivityAdapter;
import com.obvera.mysports.adapter.FavoriteDynamicAdapter;
import com.obvera.mysports.adapter.FavoriteTeamAdapter;
import com.obvera.mysports.wallet.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewCollectActivityTest extends AppTestBase {

	@Test
	public void teamsNewsAndMoodsFavouritedAreListed() {
		// 李篮球 (user 2) posts a mood as the publishing screen does; user 1 favourites it and more.
		login("13800000002", "654321");
		// The new mood's id is read from the "info" object in the response.
		String mood = call("/filter/me/addUserMoodWord.htm", "fdDescription", "今天打了三个小时球")
				.getAsJsonObject("info").get("id").getAsString();
		login(TEL, "123456");
		// Type 1 is team 1, type 2 is activity 101, and type 3 is the mood just posted.
		call("/filter/me/favorite.ajax", "id", "1", "type", "1");
		call("/filter/me/favorite.ajax", "id", "101", "type", "2");
		call("/filter/me/favorite.ajax", "id", mood, "type", "3");
		NewCollectActivity screen = Robolectric.buildActivity(NewCollectActivity.class).setup().get();
		settle();

		ListView teams = listOf(screen, FavoriteTeamAdapter.class);
		assertEquals("厦大飞鱼", text(teams, 0, R.id.collect_dashi_name));
		teams.performItemClick(null, 0, 0);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(TeamDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra("fdTeamId"));

		screen.findViewById(R.id.collection_zixun).performClick();
		ListView news = listOf(screen, FavoriteActivityAdapter.class);
		assertEquals("周末篮球友谊赛", text(news, 0, R.id.focus_itme_title));

		screen.findViewById(R.id.collection_dongtai).performClick();
		ListView moods = listOf(screen, FavoriteDynamicAdapter.class);
		assertEquals("李篮球", text(moods, 0, R.id.dynamic_username));
		// The row is built straight from the adapter, so its click listeners are wired as they
		// would be on screen.
		View row = moods.getAdapter().getView(0, null, moods);
		row.findViewById(R.id.dynamic_collectionLL).performClick();
		settle();
		// The click removes the row and deletes the type 3 favourite on the server.
		assertEquals(0, moods.getAdapter().getCount());
		assertTrue(server.store().where("favorites", "fdType", "3").isEmpty());
	}
}
