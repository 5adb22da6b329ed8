/*
 * Checks NewVenuesListActivity as a venue picker, opened with "FromSparring" set to true. Tapping
 * a row finishes the list with result code 13 and the venue's "venuesid" and "name". The search
 * button starts SearchActivity instead. A result tapped there finishes the search, and its result
 * handed back makes the list finish with that venue. The search screen is built from the very
 * intent the list started, so it sees the same extras.
 */
package com.obvera.mysports.venues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.SearchActivity;
import com.obvera.mysports.activity.venues.NewVenuesListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PickVenueTest extends ScreenTestBase {

	private NewVenuesListActivity openForPicking() {
		Intent intent = new Intent().putExtra("FromSparring", true);
		NewVenuesListActivity activity = Robolectric.buildActivity(NewVenuesListActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	@Test
	public void pickedVenueGoesBackToTheCaller() {
		NewVenuesListActivity activity = openForPicking();
		ListView list = (ListView) activity.findViewById(R.id.venues_list_lv);
		// The row is picked by adapter position 1 with no item view; the venue at that position
		// has id "2".
		list.performItemClick(null, 1, 0);

		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(13, shadow.getResultCode());
		assertEquals("2", shadow.getResultIntent().getStringExtra("venuesid"));
		assertEquals("白鹭洲羽毛球馆", shadow.getResultIntent().getStringExtra("name"));
	}

	@Test
	public void venuePickedInTheSearchGoesBackToo() {
		NewVenuesListActivity activity = openForPicking();
		click(activity, R.id.actionbar_last);
		Intent toSearch = started(activity);
		assertEquals(SearchActivity.class.getName(), toSearch.getComponent().getClassName());

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
		EditText keyword = (EditText) search.findViewById(R.id.search_edittext);
		keyword.setText("网球");
		// The IME search action runs the search as the keyboard's search key would, and settle()
		// lets the request finish.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		ListView results = (ListView) search.findViewById(R.id.search_lv);
		assertEquals(2, rows(results));
		results.performItemClick(null, 1, 0);
		assertTrue(search.isFinishing());

		// The search's result intent is handed back under the intent the list started, with code
		// 13, and the list forwards it as its own result.
		shadowOf(activity).receiveResult(toSearch, 13, shadowOf(search).getResultIntent());
		assertTrue(activity.isFinishing());
		assertEquals(13, shadowOf(activity).getResultCode());
		assertEquals("10", shadowOf(activity).getResultIntent().getStringExtra("venuesid"));
		assertEquals("海沧网球中心", shadowOf(activity).getResultIntent().getStringExtra("name"));
	}
}
