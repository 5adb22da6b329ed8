/*
 * Checks the favourites screen: items are favourited through the server call before the screen
 * opens, then each tab's list is read, clicked and its started intent checked. favourites logs in,
 * posts each type and id pair, and builds the screen. tab clicks a tab header and then looks up
 * that tab's list by its adapter class. The last test answers the venue page's result by hand to
 * see the row leave the list.
 */
package com.obvera.mysports.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.activities.NewActivitiesDetailActivity;
import com.obvera.mysports.activity.find.DsDetailActivity;
import com.obvera.mysports.activity.my.CollectActivity;
import com.obvera.mysports.activity.venues.VenuesActivity;
import com.obvera.mysports.adapter.ActivitiesItemAdapter;
import com.obvera.mysports.adapter.FavoriteSparringAdapter;
import com.obvera.mysports.adapter.FavoriteVenuesAdapter;
import com.obvera.mysports.wallet.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class CollectActivityTest extends AppTestBase {

	/** The favourites screen as the "my" page opens it, after the user favourited things elsewhere. */
	private CollectActivity favourites(String... typesAndIds) {
		login(TEL, "123456");
		// Arguments alternate type then id, so ("2", "101") favourites item 101 of type 2. An odd
		// count throws ArrayIndexOutOfBoundsException on the last pair.
		for (int i = 0; i < typesAndIds.length; i += 2) {
			call("/filter/me/favorite.ajax", "id", typesAndIds[i + 1], "type", typesAndIds[i]);
		}
		CollectActivity screen = Robolectric.buildActivity(CollectActivity.class).setup().get();
		settle();
		return screen;
	}

	private ListView tab(CollectActivity screen, int tab, Class<?> adapterType) {
		screen.findViewById(tab).performClick();
		settle();
		return listOf(screen, adapterType);
	}

	@Test
	public void favouritesAreListedByTabAndOpen() {
		// Three favourites: type 2 id 101, type 4 id 31 and type 5 id 1. These are later found
		// under the activities, masters and venues tabs.
		CollectActivity screen = favourites("2", "101", "4", "31", "5", "1");

		ListView activities = listOf(screen, ActivitiesItemAdapter.class);
		assertEquals(1, activities.getAdapter().getCount());
		assertEquals("周末篮球友谊赛", text(activities, 0, R.id.tvTitle));
		activities.performItemClick(null, 0, 0);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewActivitiesDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("101", opened.getStringExtra("id"));

		ListView masters = tab(screen, R.id.collection_zixun, FavoriteSparringAdapter.class);
		assertEquals("王羽", text(masters, 0, R.id.sparring_name));
		masters.performItemClick(null, 0, 0);
		opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(DsDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The detail page gets id 401, not the id 31 that was favourited.
		assertEquals("401", opened.getStringExtra("detail_id"));
		// favourited by his envoy id from the grid, taken back on his page opened by his user id
		DsDetailActivity master = Robolectric.buildActivity(DsDetailActivity.class, opened).setup().get();
		settle();
		click(master, R.id.actionbar_last2);
		// Taking the favourite back on that page must delete the type 4 row, even though the page
		// was opened with the other id.
		assertTrue(server.store().where("favorites", "fdType", "4").isEmpty());

		ListView venues = tab(screen, R.id.collection_venues, FavoriteVenuesAdapter.class);
		assertEquals("厦门体育中心篮球馆", text(venues, 0, R.id.venues_list_name));
		assertEquals("厦门市思明区湖滨北路78号", text(venues, 0, R.id.venues_list_dress));
	}

	@Test
	public void favouriteRemovedOnItsPageLeavesTheList() {
		CollectActivity screen = favourites("5", "1");
		ListView venues = tab(screen, R.id.collection_venues, FavoriteVenuesAdapter.class);
		venues.performItemClick(null, 0, 0);
		// Venue rows are opened for a result, which is how the screen learns that a favourite was
		// taken back.
		ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(VenuesActivity.class.getName(), opened.intent.getComponent().getClassName());

		// On the venue's page the user takes the favourite back; the page answers as it does on back.
		call("/filter/me/cancelFavorite.ajax", "id", "1", "type", "5");
		Intent answer = new Intent(opened.intent).putExtra("isCollection", false);
		// The result code is 2 and isCollection is false. The count is checked right after, with
		// no settle(), so the row must drop from the answer alone.
		shadowOf(screen).receiveResult(opened.intent, 2, answer);

		assertEquals(0, venues.getAdapter().getCount());
		assertTrue(server.store().all("favorites").isEmpty());
	}
}
