/*
 * Checks that each entry on the order hub starts the matching screen when signed in, and that a
 * signed-out user is sent to login instead. opened clicks an entry and returns the class name of
 * the intent that click started.
 */
package com.obvera.mysports.hub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.activities.MyActivitiesActivity;
import com.obvera.mysports.activity.my.order.MyOrderActivity;
import com.obvera.mysports.activity.my.order.course.BuyCourseActivity;
import com.obvera.mysports.activity.my.sparring.SparringMyOrderActivity;
import com.obvera.mysports.wallet.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyOrderActivityTest extends AppTestBase {

	private String opened(MyOrderActivity hub, int entry) {
		hub.findViewById(entry).performClick();
		// getNextStartedActivity takes the intent off the queue, so each call sees only its own
		// click. If the click starts nothing, this throws NullPointerException.
		return shadowOf(hub).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void hubOpensTheSparringActivityAndCourseOrders() {
		login(TEL, "123456");
		MyOrderActivity hub = Robolectric.buildActivity(MyOrderActivity.class).setup().get();

		assertEquals(SparringMyOrderActivity.class.getName(), opened(hub, R.id.my_order_sparring));
		assertEquals(MyActivitiesActivity.class.getName(), opened(hub, R.id.my_order_active));
		assertEquals(BuyCourseActivity.class.getName(), opened(hub, R.id.my_order_course));
	}

	@Test
	public void hubAsksALoggedOutUserToLogIn() {
		// There is no login here, so even the sparring entry must lead to the login screen.
		MyOrderActivity hub = Robolectric.buildActivity(MyOrderActivity.class).setup().get();

		assertEquals(LoginActivity.class.getName(), opened(hub, R.id.my_order_sparring));
	}
}
