/*
 * Tests the service management dashboard, whose grid items and pending-order row route by the
 * isEnvoy and isTrainers extras that dashboard puts on the intent. Each click is followed by
 * started, which checks which activity it launched. The coach case also checks the pending count
 * and the income that follow from one paid order for that coach's course.
 */
package com.obvera.mysports.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.manage.CourseActivity;
import com.obvera.mysports.activity.manage.ServerManageActivity;
import com.obvera.mysports.activity.my.sparring.SparringDataActivity;
import com.obvera.mysports.activity.my.sparring.SparringListActivity;
import com.obvera.mysports.activity.my.sparring.SparringPersonalInfoEditActivity;
import com.obvera.mysports.activity.my.sparring.SparringResidentStadiumActivity;
import com.obvera.mysports.coaches.ScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ServerManageActivityTest extends ScreenTestBase {

	private ServerManageActivity dashboard(boolean isEnvoy, boolean isTrainers) {
		return open(ServerManageActivity.class, new Intent().putExtra("isEnvoy", isEnvoy).putExtra("isTrainers", isTrainers));
	}

	@Test
	public void aCoachSeesHisIncomeAndReachesEachService() {
		login("13800000001", "123456");
		paid(placeOrder("1", "301", "1", 2)); // a buyer pays 2 x 150 for a course of coach 301
		login("13900000301", "123456");
		ServerManageActivity m = dashboard(false, true);
		assertEquals("0", text(m, R.id.manage_no_handle));
		// Income is the paid order's 2 × 150, shown as "300.0".
		assertEquals("300.0", text(m, R.id.manage_money));

		GridView grid = (GridView) m.findViewById(R.id.manage_gv);
		// For a coach, grid item 1 opens courses and item 0 opens the sparring intro. Item 2 opens
		// DetailActivity on the activity page's url.
		clickItem(grid, 1);
		started(m, CourseActivity.class);
		clickItem(grid, 0);
		started(m, SparringDataActivity.class);
		clickItem(grid, 2);
		assertTrue(started(m, DetailActivity.class).getStringExtra("url").endsWith("/web-app/app/index/activity.htm"));
		click(m, R.id.order_to_handel_layout);
		started(m, SparringDataActivity.class);
	}

	@Test
	public void aMasterWhoIsNoCoachIsToldSoAndReachesHisSparringOrders() {
		login("13800000001", "123456");
		ServerManageActivity m = dashboard(true, false);
		GridView grid = (GridView) m.findViewById(R.id.manage_gv);
		// Without the trainer flag, the courses item only shows a toast and starts nothing.
		clickItem(grid, 1);
		assertEquals("您还不是教练或者还在审核中", ShadowToast.getTextOfLatestToast());
		clickItem(grid, 0);
		started(m, SparringListActivity.class);
		click(m, R.id.order_to_handel_layout);
		// The pending-order row opens the sparring order list on its second page, pagePosition 1.
		assertEquals(1, started(m, SparringListActivity.class).getIntExtra("pagePosition", -1));
	}

	@Test
	public void theOrphanSparringScreensShowWhenStarted() {
		// Both screens are opened with no intent and no login, and only their titles are checked.
		assertEquals("编辑资料", text(open(SparringPersonalInfoEditActivity.class, null), R.id.center_title));
		assertEquals("场馆", text(open(SparringResidentStadiumActivity.class, null), R.id.center_title));
	}
}
