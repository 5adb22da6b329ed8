/*
 * Resets the seeded account's password, originally 123456, with an SMS code. The code is requested
 * from the reset screen, read from the server's record of sent codes, and submitted with a new
 * password. The test then compares the server's stored MD5 hash with the new and old passwords,
 * for both a right and a wrong code.
 */
package com.obvera.mysports.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.ResetPasswordActivity;
import com.obvera.mysports.util.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountApi;

public class ResetPasswordActivityTest extends StandInTestBase {

	private static final String TEL = "13800000001";

	/**
	 * Expects a controller that has already been set up, then requests a code for TEL.
	 */
	private ResetPasswordActivity requestCode(ActivityController<ResetPasswordActivity> controller) {
		ResetPasswordActivity activity = controller.get();
		((EditText) activity.findViewById(R.id.reset_phone)).setText(TEL);
		((Button) activity.findViewById(R.id.reset_getCode)).performClick();
		// Waits for the code request to finish, so lastSmsCode sees the code.
		settle();
		return activity;
	}

	private void submit(ResetPasswordActivity activity, String code, String password) {
		((EditText) activity.findViewById(R.id.reset_verification)).setText(code);
		((EditText) activity.findViewById(R.id.reset_setpassword)).setText(password);
		((Button) activity.findViewById(R.id.reset_OK)).performClick();
		settle();
	}

	private String storedPassword() {
		JsonObject user = AccountApi.userByTel(server.store(), TEL);
		// Returns the lower-case MD5 hex stored for TEL, read from the server and not from the
		// app.
		return user.get("fdPassWord").getAsString();
	}

	@Test
	public void smsCodeResetsThePassword() {
		ActivityController<ResetPasswordActivity> controller = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
		ResetPasswordActivity activity = requestCode(controller);
		String code = server.lastSmsCode(TEL);
		assertNotNull(code);

		submit(activity, code, "abcdef");

		assertTrue(activity.isFinishing());
		assertEquals(MD5Util.MD5Encode("abcdef", "utf-8").toLowerCase(), storedPassword());
		// Checks that the old hash was replaced, not merely joined by a new one.
		assertFalse(MD5Util.MD5Encode("123456", "utf-8").toLowerCase().equals(storedPassword()));
	}

	@Test
	public void wrongCodeIsRefused() {
		ActivityController<ResetPasswordActivity> controller = Robolectric.buildActivity(ResetPasswordActivity.class).setup();
		ResetPasswordActivity activity = requestCode(controller);
		String code = server.lastSmsCode(TEL);
		// Uses all zeros unless that is the real code, so the submitted code always differs from
		// the sent one.
		String wrong = code.equals("000000") ? "111111" : "000000";

		submit(activity, wrong, "abcdef");

		assertFalse(activity.isFinishing());
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A refused reset leaves the seeded password's hash in place.
		assertEquals(MD5Util.MD5Encode("123456", "utf-8").toLowerCase(), storedPassword());
	}
}
