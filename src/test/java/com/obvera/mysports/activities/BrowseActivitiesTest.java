/*
 * Drives the activity list screen through paging and its three filter popups, checking row counts
 * and row texts against the seeded data after each step. The helper choose taps a radio button in
 * the popup shown last and then settles, so each filter assertion sees the list after the reload
 * that the tap sets off.
 */
package com.obvera.mysports.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.activities.NewActivitiesListActivity;
import com.obvera.mysports.venues.ScreenTestBase;
import com.obvera.mysports.widget.AbPullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowseActivitiesTest extends ScreenTestBase {

	/** Taps the radio button of the filter popup shown last, as a user does. */
	private void choose(int radioId) {
		// popup() returns the popup shown last, so the caller must click the matching filter
		// header first; choose serves only the date and price filters, while the category popup is
		// answered with pick.
		popup().getContentView().findViewById(radioId).performClick();
		settle();
	}

	@Test
	public void activitiesArePagedAndFilteredByDateCategoryAndPrice() {
		NewActivitiesListActivity activity = Robolectric.buildActivity(NewActivitiesListActivity.class).setup().get();
		settle();
		ListView list = (ListView) activity.findViewById(R.id.aclist_listview);
		assertEquals(5, rows(list));
		assertEquals("周末篮球友谊赛", rowText(list, 0, R.id.tvTitle));
		assertEquals("15起", rowText(list, 0, R.id.tvPrice));
		assertEquals("免费", rowText(list, 1, R.id.tvPrice));
		((AbPullToRefreshView) activity.findViewById(R.id.aclist_pulltorefresh)).footerLoading();
		settle();
		// the second page: the two older activities, then the two articles (news items too)
		assertEquals(9, rows(list));
		assertEquals("长期活动", rowText(list, 6, R.id.tvTime));

		click(activity, R.id.aclist_ll2);
		choose(R.id.radio_today);
		assertEquals("今天", text(activity, R.id.aclist_text2));
		assertEquals(2, rows(list));
		assertEquals("环岛路晨跑团", rowText(list, 0, R.id.tvTitle));
		assertEquals("鼓浪屿户外徒步", rowText(list, 1, R.id.tvTitle));

		click(activity, R.id.aclist_ll1);
		assertEquals("全部分类", popupEntry(0));
		assertEquals("跑步", popupEntry(4));
		pick(4);
		assertEquals("跑步", text(activity, R.id.aclist_text1));
		assertEquals(1, rows(list));
		assertEquals("环岛路晨跑团", rowText(list, 0, R.id.tvTitle));

		click(activity, R.id.aclist_ll3);
		choose(R.id.radio_charge);
		assertEquals("收费", text(activity, R.id.aclist_text3));
		assertTrue(list.getVisibility() != View.VISIBLE);
	}
}
