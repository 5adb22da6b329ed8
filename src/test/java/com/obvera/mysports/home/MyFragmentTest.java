/*
 * Checks the me tab of the home screen for a logged-in user, a master, a logged-out visitor and a
 * login started from the tab. openMeTab builds the home screen and clicks the me tab in the bottom
 * bar, so any login or store change must come before it. opens clicks one entry and returns the
 * class of the screen that entry started.
 */
package com.obvera.mysports.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.my.sparring.SparringDataActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFragmentTest extends StandInTestBase {

	private HomePageActivity home;

	private void openMeTab() {
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		settle();
		// The tab is looked up inside the bottom bar because the me page holds views with the same
		// ids.
		home.findViewById(R.id.hm_home_tabs).findViewById(R.id.bottom_my).performClick();
		settle();
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** The short class name of the screen an entry opens. */
	private String opens(int id) {
		home.findViewById(id).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// Short class names are relative to the app package, hence the leading dot in the expected
		// values.
		return next.getComponent().getShortClassName();
	}

	@Test
	public void meTabShowsTheProfileAndItsEntries() {
		login("13800000001", "123456");
		openMeTab();

		assertEquals("张小跑", text(R.id.my_name));
		assertEquals("爱跑步，也爱打羽毛球", text(R.id.my_introduct));
		// Money is shown with two decimals, and the score as a whole number.
		assertEquals("200.00", text(R.id.my_money));
		assertEquals("120", text(R.id.my_score));
		// Service management stays hidden for a user who is not a master.
		assertEquals(View.GONE, home.findViewById(R.id.my_service_management).getVisibility());

		// Each opens call uses up the started intent, so the entries are checked one click at a
		// time.
		assertEquals(".activity.my.MyPageActivity", opens(R.id.my_head));
		assertEquals(".activity.my.account.AccountActivity", opens(R.id.my_money_layout));
		assertEquals(".activity.my.MySoreActivity", opens(R.id.my_score_layout));
		assertEquals(".activity.my.order.MyOrderActivity", opens(R.id.my_order));
		assertEquals(".activity.my.CollectActivity", opens(R.id.my_collection));
		assertEquals(".activity.message.MessageActivity", opens(R.id.my_message));
		assertEquals(".activity.CouponsActivity", opens(R.id.tv_mycoupons));
		assertEquals(".activity.settled.SettledActivity", opens(R.id.my_settled));
		assertEquals(".activity.setting.SettingActivity", opens(R.id.my_setting));
		assertEquals(".activity.my.ShareActivity", opens(R.id.my_share));
		// he never applied to be a master: the intro offers an application, not a change of one
		assertEquals("提交申请", text(Robolectric.buildActivity(SparringDataActivity.class).setup().get(), R.id.sparring_submit));
	}

	@Test
	public void masterSeesServiceManagement() {
		// a master (settled in through the settle-in screens)
		server.store().byId("users", "1").addProperty("envoyStatus", 1);
		// envoyStatus 1 is set on user 1 before login, so the me tab is built for a master.
		login("13800000001", "123456");
		openMeTab();

		assertEquals(View.VISIBLE, home.findViewById(R.id.my_service_management).getVisibility());
		home.findViewById(R.id.my_service_management).performClick();
		Intent manage = shadowOf(home).getNextStartedActivity();
		assertEquals(".activity.manage.ServerManageActivity", manage.getComponent().getShortClassName());
		// The manage screen is told through isEnvoy that it serves a master.
		assertTrue(manage.getBooleanExtra("isEnvoy", false));
	}

	@Test
	public void loggedOutMeTabAsksForLogin() {
		openMeTab();

		assertEquals("您还没登录,点击登录!", text(R.id.my_name));
		// When logged out, the money view is hidden, and both the head and the order entry start
		// login.
		assertEquals(View.GONE, home.findViewById(R.id.my_money).getVisibility());
		assertEquals(".activity.LoginActivity", opens(R.id.my_head));
		assertEquals(".activity.LoginActivity", opens(R.id.my_order));
	}

	@Test
	public void loginStartedFromTheMeTabShowsTheUser() {
		openMeTab();
		assertEquals(".activity.LoginActivity", opens(R.id.my_head));
		// No new screen is built after login, so the same tab must refresh itself to show the
		// user's name, money and score.
		login("13800000001", "123456");

		assertEquals("张小跑", text(R.id.my_name));
		assertEquals("200.00", text(R.id.my_money));
		assertEquals("120", text(R.id.my_score));
	}
}
