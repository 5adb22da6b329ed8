/*
 * Checks SearchActivity, whose "type" extra picks what is searched: 2 returns venue rows, 1
 * activity rows and 3 coach rows. A keyword is typed and sent with the IME search action, and a
 * tapped result starts its detail page with the item's id. The history is kept per type and
 * survives into a later screen of the same type, where tapping an entry searches again. A keyword
 * of only spaces is refused with a toast.
 */
package com.obvera.mysports.venues;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.SearchActivity;
import com.obvera.mysports.activity.activities.NewActivitiesDetailActivity;
import com.obvera.mysports.activity.manage.CoachDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends ScreenTestBase {

	private SearchActivity open(int type) {
		// No settle() here, because nothing is requested until a search is sent.
		return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("type", type)).setup().get();
	}

	private void search(SearchActivity activity, String keyword) {
		EditText edit = (EditText) activity.findViewById(R.id.search_edittext);
		edit.setText(keyword);
		// The IME search action starts the search as the keyboard's search key would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
	}

	@Test
	public void searchFindsVenuesAndActivitiesAndKeepsHistoryPerType() {
		SearchActivity venues = open(2);
		search(venues, "篮球");
		ListView results = (ListView) venues.findViewById(R.id.search_lv);
		assertEquals(2, rows(results));
		assertEquals("厦门体育中心篮球馆", rowText(results, 0, R.id.venues_list_name));
		assertEquals("集美学村篮球场", rowText(results, 1, R.id.venues_list_name));

		SearchActivity activities = open(1);
		ListView history = (ListView) activities.findViewById(R.id.search_historical_record);
		// A venue search has just been made, yet the activity search shows no history, so the
		// history is not shared between types.
		assertEquals(View.GONE, history.getVisibility());
		search(activities, "跑");
		results = (ListView) activities.findViewById(R.id.search_lv);
		assertEquals(2, rows(results));
		assertEquals("环岛路晨跑团", rowText(results, 0, R.id.tvTitle));
		results.performItemClick(null, 0, 0);
		Intent detail = started(activities);
		assertEquals(NewActivitiesDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail page gets the activity's id in the "id" extra.
		assertEquals("102", detail.getStringExtra("id"));

		SearchActivity venuesAgain = open(2);
		history = (ListView) venuesAgain.findViewById(R.id.search_historical_record);
		assertEquals(View.VISIBLE, history.getVisibility());
		// The history adapter holds one row per past keyword plus a clear-history footer, so 2
		// rows mean the single venue keyword.
		assertEquals(1, history.getAdapter().getCount() - 1); // the clear-history footer
		// Tapping the history entry repeats that keyword's search, giving the same 2 venues.
		history.performItemClick(null, 0, 0);
		settle();
		assertEquals(2, rows((ListView) venuesAgain.findViewById(R.id.search_lv)));
	}

	@Test
	public void searchFindsCoachesAndOpensTheCoachPage() {
		SearchActivity coaches = open(3);
		search(coaches, "王健");
		ListView results = (ListView) coaches.findViewById(R.id.search_lv);
		assertEquals(1, rows(results));
		assertEquals("王健", rowText(results, 0, R.id.list_item_coach_name));
		results.performItemClick(null, 0, 0);
		Intent page = started(coaches);
		assertEquals(CoachDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("301", page.getStringExtra("id"));
	}

	@Test
	public void emptyKeywordIsRefused() {
		SearchActivity activity = open(2);
		// Spaces alone count as an empty keyword: a toast is shown, no search runs, and the
		// no-result view stays hidden.
		search(activity, "  ");

		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows((ListView) activity.findViewById(R.id.search_lv)));
		assertEquals(View.GONE, activity.findViewById(R.id.search_noresult_ll).getVisibility());
	}
}
