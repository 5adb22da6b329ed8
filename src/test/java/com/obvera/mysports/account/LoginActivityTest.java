/*
 * Logs in through LoginActivity against the server's seeded account. On success, it checks the
 * result code, the user fields cached on SportApplication, and that the saved token resolves to
 * user 1's server session. With a wrong password, it checks that the screen stays open, shows an
 * error toast and saves no user id.
 */
package com.obvera.mysports.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.util.SharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Session;

public class LoginActivityTest extends StandInTestBase {

	/**
	 * Like the inherited login, but it returns the screen so its state can be asserted.
	 */
	private LoginActivity logIn(String tel, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_phone)).setText(tel);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_login).performClick();
		settle();
		return activity;
	}

	@Test
	public void loginKeepsTheSession() {
		LoginActivity activity = logIn("13800000001", "123456");

		assertTrue(activity.isFinishing());
		assertEquals(LoginActivity.LOGIN_RESULT, shadowOf(activity).getResultCode());
		SportApplication app = (SportApplication) RuntimeEnvironment.getApplication();
		// Values the app copied from the login response onto the application object.
		assertEquals("1", app.getUserid());
		assertEquals("13800000001", app.getTel());
		assertEquals("张小跑", app.getFdNickName());
		assertEquals("app", app.getFdFrom());
		String token = SharedUtil.getString(app, "mToken");
		// The session key is "userId,token", built from the token saved in shared preferences.
		assertEquals("1", Session.resolve(server.store(), "1," + token).get("id").getAsString());
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity activity = logIn("13800000001", "654321");

		assertFalse(activity.isFinishing());
		assertEquals("该手机号或密码错误！", ShadowToast.getTextOfLatestToast());
		// the action bar's ✓ is not this screen's
		assertEquals(View.GONE, activity.findViewById(R.id.actionbar_last).getVisibility());
		// No user id reached shared preferences, so nothing was persisted.
		assertNull(SharedUtil.getString(activity, "userid"));
	}
}
