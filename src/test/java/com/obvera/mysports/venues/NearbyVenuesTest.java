/*
 * Checks the nearby-venue list of NewVenuesListActivity. The first page shows 10 venues and a
 * footer load adds the remaining 2. Once a location is set, the distance sort puts the nearest
 * venue first. The area and sport popups narrow the list together, and the list is hidden when
 * nothing matches. The location comes from system properties set by the test, which are cleared
 * after every test.
 */
package com.obvera.mysports.venues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.venues.NewVenuesListActivity;
import com.obvera.mysports.widget.AbPullToRefreshView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NearbyVenuesTest extends ScreenTestBase {

	@After
	public void forgetLocation() {
		System.clearProperty(LocationClient.PROPERTY_LAT);
		System.clearProperty(LocationClient.PROPERTY_LNG);
	}

	private NewVenuesListActivity open() {
		NewVenuesListActivity activity = Robolectric.buildActivity(NewVenuesListActivity.class).setup().get();
		settle();
		return activity;
	}

	@Test
	public void venuesNearMeArePagedAndNearestFirst() {
		NewVenuesListActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.venues_list_lv);
		// rows here is the adapter's count: a first page of 10, and after the footer load 12, so
		// the second page held 2.
		assertEquals(10, rows(list));
		((AbPullToRefreshView) activity.findViewById(R.id.venues_list_pulltoRefreshView)).footerLoading();
		settle();
		assertEquals(12, rows(list));

		// The location must be set before the sort popup is used, so that the distance sort has a
		// position to measure from.
		System.setProperty(LocationClient.PROPERTY_LAT, "24.4800");
		System.setProperty(LocationClient.PROPERTY_LNG, "118.0900");
		click(activity, R.id.venues_list_ll3);
		assertEquals("离你最近", popupEntry(0));
		pick(0);

		assertEquals(10, rows(list));
		assertEquals("白鹭洲羽毛球馆", rowText(list, 0, R.id.venues_list_name));
		// The distance keeps a leading space: the nearest venue is shown in metres, the next one
		// in kilometres.
		assertEquals(" 938米", rowText(list, 0, R.id.venues_list_lbs));
		assertEquals("中山公园网球场", rowText(list, 1, R.id.venues_list_name));
		assertEquals(" 2千米", rowText(list, 1, R.id.venues_list_lbs));
	}

	@Test
	public void areaAndSportFiltersNarrowTheList() {
		NewVenuesListActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.venues_list_lv);

		click(activity, R.id.venues_list_ll1);
		assertEquals("全部区域", popupEntry(0));
		assertEquals("湖里区", popupEntry(2));
		pick(2);
		assertEquals("湖里区", text(activity, R.id.venues_list_text1));
		// Choosing the area sets the filter label and leaves 3 venues; the sport filter below is
		// applied on top of the area, leaving 2.
		assertEquals(3, rows(list));

		click(activity, R.id.venues_list_ll2);
		assertEquals("场馆类型", popupEntry(0));
		assertEquals("游泳", popupEntry(5));
		pick(5);
		assertEquals(2, rows(list));
		assertEquals("湖里游泳馆", rowText(list, 0, R.id.venues_list_name));
		assertEquals("五缘湾健身中心", rowText(list, 1, R.id.venues_list_name));

		click(activity, R.id.venues_list_ll1);
		pick(4); // 海沧区: no swimming pool there
		assertEquals(0, rows(list));
		// With no venues left, the list view itself is no longer shown.
		assertTrue(list.getVisibility() != View.VISIBLE);
	}
}
