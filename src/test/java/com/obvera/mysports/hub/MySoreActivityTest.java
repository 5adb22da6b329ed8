/*
 * Follows the points flow from the home screen: the total, the rules page, and the history list
 * loaded page by page as it is pulled up. openHome, follow and text come from the base class. The
 * signed-out test expects a redirect to login and no rows.
 */
package com.obvera.mysports.hub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.my.MyScoreListActivity;
import com.obvera.mysports.activity.my.MySoreActivity;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.wallet.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MySoreActivityTest extends AppTestBase {

	@Test
	public void pointsShowTheTotalTheRulesAndThePagedHistory() {
		HomePageActivity home = openHome();
		home.findViewById(R.id.my_score_layout).performClick();
		MySoreActivity points = follow(home, MySoreActivity.class);
		assertEquals("120", ((TextView) points.findViewById(R.id.myscore_score)).getText().toString());

		points.findViewById(R.id.actionbar_lastTv).performClick();
		Intent rules = shadowOf(points).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), rules.getComponent().getClassName());
		// The rules open in the generic detail screen, chosen by type "7", with the page address
		// in the "url" extra.
		assertEquals("7", rules.getStringExtra("type"));
		assertEquals("http://www.sportsapp.example/web-app/H5/integra_Help.html", rules.getStringExtra("url"));

		points.findViewById(R.id.myscore_detial).performClick();
		MyScoreListActivity history = follow(points, MyScoreListActivity.class);
		ListView list = (ListView) history.findViewById(R.id.only_listview);
		assertEquals("120", ((TextView) history.findViewById(R.id.total_socre)).getText().toString());
		// Header rows are subtracted so that only data rows count. The first page holds 10.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals("评价订单", text(list, 0, R.id.score_item_name));
		assertEquals("10", text(list, 0, R.id.score_item_socre));

		AbPullToRefreshView pull = (AbPullToRefreshView) history.findViewById(R.id.only_pulltorefresh);
		// Pulling up loads the next page. Two more rows make 12, and the last of them sits at
		// index 11.
		pull.footerLoading();
		settle();
		assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals("完成陪练", text(list, 11, R.id.score_item_name));
		// The third pull returns nothing. A toast says so, and the count stays at 12.
		pull.footerLoading();
		settle();
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount());
	}

	@Test
	public void historyAsksALoggedOutUserToLogIn() {
		MyScoreListActivity history = Robolectric.buildActivity(MyScoreListActivity.class).setup().get();
		settle();

		assertEquals(LoginActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
		ListView list = (ListView) history.findViewById(R.id.only_listview);
		// Signed out, nothing loads, so only header rows remain and the data count is 0.
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
	}
}
