/*
 * Registers a new account through RegisterActivity. Each run asks the server for an SMS code and
 * reads the code back with lastSmsCode. The form is then submitted with either the right code or
 * one altered by a digit, and with the agreement box either ticked or not. On success, the test
 * checks the stored user and password hash and that the app is logged in. It also checks that the
 * profile editor is started for a result, and that backing out of the editor finishes registration
 * with result code 50. Refused attempts must leave no user in the store.
 */
package com.obvera.mysports.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.RegisterActivity;
import com.obvera.mysports.activity.my.EditDataActivity;
import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.util.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountApi;

public class RegisterActivityTest extends StandInTestBase {

	/**
	 * The refused tests expect no user with this number, so it must not be a seeded account.
	 */
	private static final String TEL = "13900000009";

	/** Fills the form as a user would, after asking for the SMS code (the one sent, or one digit off). */
	private RegisterActivity fillIn(boolean rightCode, boolean agree) {
		// the launcher lies under every screen; registering schedules the token refresh on it
		Robolectric.buildActivity(HomePageActivity.class).setup();
		settle();
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.register_name)).setText("新跑友");
		((EditText) activity.findViewById(R.id.register_phone)).setText(TEL);
		activity.findViewById(R.id.register_getCode).performClick();
		settle();
		// The code the server recorded as sent to TEL in this test.
		String code = server.lastSmsCode(TEL);
		if (!rightCode) {
			// Replaces the first digit so the code always differs but keeps its length: 482913
			// becomes 082913, and 093120 becomes 193120.
			code = (code.charAt(0) == '0' ? "1" : "0") + code.substring(1);
		}
		((EditText) activity.findViewById(R.id.register_verification)).setText(code);
		((EditText) activity.findViewById(R.id.register_setpassword)).setText("pass1234");
		((CheckBox) activity.findViewById(R.id.register_cb)).setChecked(agree);
		activity.findViewById(R.id.register_register).performClick();
		settle();
		return activity;
	}

	@Test
	public void registeringLogsInAndOpensTheProfileEditor() {
		RegisterActivity activity = fillIn(true, true);

		JsonObject user = AccountApi.userByTel(server.store(), TEL);
		assertEquals("新跑友", user.get("fdNickName").getAsString());
		// The password is stored as lower-case MD5 hex of its UTF-8 bytes.
		assertEquals(MD5Util.MD5Encode("pass1234", "utf-8").toLowerCase(), user.get("fdPassWord").getAsString());
		SportApplication app = (SportApplication) activity.getApplication();
		assertEquals(user.get("id").getAsString(), app.getUserid());
		ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(EditDataActivity.class.getName(), next.intent.getComponent().getClassName());

		// Opened with the register screen's intent, so the editor gets the name entered on the
		// form.
		EditDataActivity editor = Robolectric.buildActivity(EditDataActivity.class, next.intent).setup().get();
		settle();
		assertEquals("新跑友", ((TextView) editor.findViewById(R.id.edit_tv_nicheng)).getText().toString());
		editor.onBackPressed();
		// Delivers the editor's back-press result by hand, since Robolectric does not route it
		// between separately built activities.
		shadowOf(activity).receiveResult(next.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertTrue(activity.isFinishing());
		assertEquals(50, shadowOf(activity).getResultCode());
	}

	@Test
	public void agreementMustBeAccepted() {
		RegisterActivity activity = fillIn(true, false);

		assertEquals("请阅读并接受《用户协议》", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(AccountApi.userByTel(server.store(), TEL));
	}

	@Test
	public void wrongCodeIsRefused() {
		RegisterActivity activity = fillIn(false, true);

		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(AccountApi.userByTel(server.store(), TEL));
		// A refused code leaves the application with no user id.
		assertNull(((SportApplication) activity.getApplication()).getUserid());
	}
}
