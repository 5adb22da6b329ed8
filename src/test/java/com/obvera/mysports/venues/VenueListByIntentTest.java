/*
 * Checks VenuesListActivity and SortTypeActivity. The venue list pages 10 rows, then 12 after a
 * footer load. Its sport popup narrows the list, and a tapped row starts VenuesActivity with the
 * venue's id. SortTypeActivity takes the sport from its "title" extra. It shows that sport, offers
 * areas and sports in popups, and marks the current sport in the sport list with the yellow_menu
 * colour.
 */
package com.obvera.mysports.venues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.SortTypeActivity;
import com.obvera.mysports.activity.venues.VenuesActivity;
import com.obvera.mysports.activity.venues.VenuesListActivity;
import com.obvera.mysports.widget.AbPullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VenueListByIntentTest extends ScreenTestBase {

	@Test
	public void venueListPagesAndFiltersBySport() {
		VenuesListActivity activity = Robolectric.buildActivity(VenuesListActivity.class).setup().get();
		settle();
		ListView list = (ListView) activity.findViewById(R.id.venues_list_lv);
		assertEquals(10, rows(list));
		((AbPullToRefreshView) activity.findViewById(R.id.venues_list_pulltoRefreshView)).footerLoading();
		settle();
		assertEquals(12, rows(list));

		click(activity, R.id.venues_list_ll2);
		// Entry 1 of the sport popup sets the label and leaves 4 venues; row 3 is the last of
		// them.
		pick(1); // 篮球
		assertEquals("篮球", text(activity, R.id.venues_list_text2));
		assertEquals(4, rows(list));
		assertEquals("同安体育场", rowText(list, 3, R.id.venues_list_name));

		list.performItemClick(null, 3, 0);
		Intent detail = started(activity);
		assertEquals(VenuesActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the venue id of the tapped row, "11".
		assertEquals("11", detail.getStringExtra("id"));
	}

	@Test
	public void sortTypeScreenOffersAreasAndSports() {
		SortTypeActivity activity = Robolectric.buildActivity(SortTypeActivity.class,
				new Intent().putExtra("title", "篮球")).setup().get();
		assertEquals("篮球", text(activity, R.id.sort_type_text2));

		click(activity, R.id.sort_type_ll1);
		assertEquals("集美区", popupEntry(3));
		pick(3);
		assertEquals("集美区", text(activity, R.id.sort_type_text1));

		click(activity, R.id.sort_type_ll2);
		ListView sports = (ListView) popup().getContentView().findViewById(R.id.popup_listview);
		// The sport popup lists 10 entries; the one equal to the title gets the selected colour
		// and entry 0 does not.
		assertEquals(10, rows(sports));
		int selected = activity.getResources().getColor(R.color.yellow_menu);
		assertFalse(selected == color(sports, 0));
		assertEquals(selected, color(sports, 1)); // 篮球, the title
		pick(3);
		// Picking entry 3 replaces the title's sport in the label.
		assertEquals("羽毛球", text(activity, R.id.sort_type_text2));
	}

	private static int color(ListView list, int pos) {
		// Reads the text colour of a freshly built popup row, which the popup adapter itself must
		// return as a TextView.
		return ((TextView) list.getAdapter().getView(pos, null, list)).getCurrentTextColor();
	}
}
