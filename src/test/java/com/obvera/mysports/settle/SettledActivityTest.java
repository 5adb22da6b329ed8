/*
 * Tests the settle-in hub, which shows counts matching the server store and routes each role
 * button by the logged-in user's state. The coach route follows the trainer record's fdStatus, and
 * the hub picks up a change to it without being reopened. The sparring route follows the envoy
 * status held on SportApplication, which the test sets directly.
 */
package com.obvera.mysports.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.sparring.SparringDataActivity;
import com.obvera.mysports.activity.settled.CoachApplySettledActivity;
import com.obvera.mysports.activity.settled.SettledActivity;
import com.obvera.mysports.activity.settled.SubmitSuccessActivity;
import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.coaches.ScreenTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SettledActivityTest extends ScreenTestBase {

	@Test
	public void hubShowsTheCountsAndSendsANewCoachToTheApplication() {
		login("13800000001", "123456");
		SettledActivity hub = open(SettledActivity.class, null);

		// Only trainers with fdStatus "2" count as settled coaches, while the envoys and venues
		// tables are counted in full.
		int coaches = server.store().where("trainers", "fdStatus", "2").size();
		assertEquals("已有" + coaches + "人入驻", text(hub, R.id.settled_coach_num));
		assertEquals("已有" + server.store().count("envoys") + "人申请", text(hub, R.id.settled_sparring_num));
		assertEquals("已有" + server.store().count("venues") + "个场馆入驻", text(hub, R.id.settled_venues_num));

		click(hub, R.id.settled_coach);
		Intent form = started(hub, CoachApplySettledActivity.class);
		// A user with no trainer record gets the blank application: the change extra is false.
		assertFalse(form.getBooleanExtra("change", false));
	}

	@Test
	public void eachRoleIsRoutedByTheUsersState() {
		login("13900000301", "123456"); // an approved coach
		SettledActivity hub = open(SettledActivity.class, null);
		click(hub, R.id.settled_coach);
		Intent settled = started(hub, SubmitSuccessActivity.class);
		SubmitSuccessActivity done = open(SubmitSuccessActivity.class, settled);
		// An approved coach goes to the success screen instead of the form.
		assertEquals("您已经成功入驻悦运动了", text(done, R.id.sub_success_text1));

		server.store().byId("trainers", "301").addProperty("fdStatus", "3"); // refused by the back office
		click(hub, R.id.settled_coach);
		// After the status changes to refused, the same hub sends the coach back to the form in
		// change mode.
		assertTrue(started(hub, CoachApplySettledActivity.class).getBooleanExtra("change", false));

		SportApplication app = (SportApplication) RuntimeEnvironment.getApplication();
		app.setEnvoyStatus(1); // as the "me" page sets it from getUser: an approved sparring master
		click(hub, R.id.settled_sparring);
		done = open(SubmitSuccessActivity.class, started(hub, SubmitSuccessActivity.class));
		assertEquals("您已经成功申请为陪练师", text(done, R.id.sub_success_text1));

		app.setEnvoyStatus(2); // applying
		click(hub, R.id.settled_sparring);
		SparringDataActivity intro = follow(hub, SparringDataActivity.class);
		// While the application is pending, the intro's submit button shows the in-progress text
		// and is disabled.
		assertEquals("正在申请中", text(intro, R.id.sparring_submit));
		assertFalse(intro.findViewById(R.id.sparring_submit).isEnabled());
	}
}
