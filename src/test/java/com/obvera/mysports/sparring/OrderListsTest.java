/*
 * Checks the order list screens for both the master and the user. Tab labels carry a count per
 * status, the all tab loads six orders a page, and each tab's rows show the name, status, action
 * and time texts. A load-more that fails on the network must not lose its page. list reads a tab's
 * ListView out of the screen's private fragment field named after that tab.
 */
package com.obvera.mysports.sparring;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.sparring.SparringListActivity;
import com.obvera.mysports.activity.my.sparring.SparringMyOrderActivity;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.widget.AbPullToRefreshView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class OrderListsTest extends SparringTestBase {

	static ListView list(android.app.Activity screen, String tab) {
		// The fragment's view must already exist, which is why the pending and rating tabs are
		// clicked before they are read.
		Fragment f = ReflectionHelpers.getField(screen, tab);
		return (ListView) f.getView().findViewById(R.id.only_listview);
	}

	@Test
	public void masterSeesReceivedOrdersByStatusWithCounts() {
		login(MASTER_TEL, "123456");
		SparringListActivity screen = open(SparringListActivity.class, new Intent());
		assertEquals("待确认(1)", text(screen, R.id.order_no));
		assertEquals("待陪练(1)", text(screen, R.id.order_end));
		assertEquals("已陪练(1)", text(screen, R.id.order_evaluate));

		ListView all = list(screen, "allFragment");
		assertEquals(6, all.getAdapter().getCount()); // 16 orders, 6 a page
		Fragment allTab = ReflectionHelpers.getField(screen, "allFragment");
		((AbPullToRefreshView) allTab.getView().findViewById(R.id.only_pulltorefresh)).footerLoading();
		settle();
		// The footer load adds the second page of six, giving 12.
		assertEquals(12, all.getAdapter().getCount());

		click(screen, R.id.order_no);
		ListView pending = list(screen, "noFragment");
		assertEquals(Arrays.asList("李篮球"), rows(pending, R.id.item_name));
		assertEquals(Arrays.asList("待确认"), rows(pending, R.id.item_status));
		assertEquals(Arrays.asList("接受预约"), rows(pending, R.id.item_status_topay));
	}

	@Test
	public void ordersOfAFailedLoadMoreComeWithTheNextOne() {
		login(MASTER_TEL, "123456");
		SparringListActivity screen = open(SparringListActivity.class, new Intent());
		Fragment allTab = ReflectionHelpers.getField(screen, "allFragment");
		AbPullToRefreshView pull = (AbPullToRefreshView) allTab.getView().findViewById(R.id.only_pulltorefresh);
		// Saves the current backend so it can be put back after the failure.
		String backend = System.getProperty(OkHttpClientManager.SERVER_PROPERTY);
		// Port 1 on the loopback address refuses the connection, so this footer load fails.
		System.setProperty(OkHttpClientManager.SERVER_PROPERTY, "http://127.0.0.1:1"); // the network is down
		pull.footerLoading();
		settle();
		System.setProperty(OkHttpClientManager.SERVER_PROPERTY, backend);
		pull.footerLoading();
		settle();
		// Twelve is two pages of six: the retry loads page two again instead of skipping past it,
		// and nothing is added twice.
		assertEquals(12, list(screen, "allFragment").getAdapter().getCount());
	}

	@Test
	public void userSeesBookingsByStatusWithCounts() {
		login("13800000001", "123456");
		SparringMyOrderActivity screen = open(SparringMyOrderActivity.class, new Intent());
		assertEquals("待陪练(1)", text(screen, R.id.order_no));
		assertEquals("已陪练(1)", text(screen, R.id.order_end));
		assertEquals("未评价(1)", text(screen, R.id.order_evaluate));
		// Nine orders, so the first page holds 6.
		assertEquals(6, list(screen, "allFragment").getAdapter().getCount()); // 9 orders, 6 a page

		click(screen, R.id.order_evaluate);
		ListView toRate = list(screen, "evaluateFragment");
		assertEquals(Arrays.asList("王羽"), rows(toRate, R.id.item_name));
		assertEquals(Arrays.asList("评价得积分"), rows(toRate, R.id.item_status_topay));
		assertEquals(Arrays.asList("06-05  19:00 - 20:00"), rows(toRate, R.id.item_time));
	}
}
