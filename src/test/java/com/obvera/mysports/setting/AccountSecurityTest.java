/*
 * Tests account management: binding or changing the phone by SMS code, changing the login
 * password, and setting the payment password on a keypad. follow clicks a view, asserts which
 * activity the click asked for and builds that activity from the same intent, so extras pass along
 * as they do in the app; chained follow calls walk the screens in order. SMS codes come from
 * server.lastSmsCode, so the obtain button must be clicked and settled first. Passwords are
 * checked in the server store as lowercase MD5 hex, built by md5 with the app's MD5Util.
 */
package com.obvera.mysports.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.setting.AccountManagementActivity;
import com.obvera.mysports.activity.setting.ChangePasswordActivity;
import com.obvera.mysports.activity.setting.PayPassActivity;
import com.obvera.mysports.activity.setting.PhoneBindActivity;
import com.obvera.mysports.activity.setting.ToBindPhoneActivity;
import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.util.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.AccountApi;

/** Account management: the phone binding, the login password and the payment password. */
public class AccountSecurityTest extends StandInTestBase {

	private static String md5(String s) {
		// The result is lowercased so the comparison with the stored hex does not depend on the
		// case of MD5Util's digits.
		return MD5Util.MD5Encode(s, "utf-8").toLowerCase();
	}

	private JsonObject user(String id) {
		return server.store().byId("users", id);
	}

	/** Clicks a row (or button) of the screen and starts the screen it asks for, with the intent it made. */
	private <T extends Activity> T follow(Activity from, int row, Class<T> expected) {
		return follow(from, from.findViewById(row), expected);
	}

	/**
	 * This overload also takes dialog buttons that are held in fields of the activity rather than
	 * looked up by id on the screen.
	 */
	private <T extends Activity> T follow(Activity from, View button, Class<T> expected) {
		button.performClick();
		settle();
		// getNextStartedActivity consumes the recorded intent; if the click started nothing it
		// returns null, and the next line then fails with a NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, next).setup().get();
		settle();
		return activity;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void showsTheBindingAndChangesThePhoneBySmsCode() {
		login("13800000001", "123456");
		AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
		settle();
		// User 1 already has a phone and a payment password in the server data, so the screen
		// shows the bound state and the change label.
		assertEquals("已绑定", text(account, R.id.account_management_isbind));
		assertEquals("修改支付密码", text(account, R.id.account_management_pay_text));

		PhoneBindActivity bound = follow(account, R.id.account_management_binding, PhoneBindActivity.class);
		assertEquals("13800000001", text(bound, R.id.phone_bind_number));
		ToBindPhoneActivity change = follow(bound, R.id.phoneBind_change, ToBindPhoneActivity.class);
		type(change, R.id.tobindphone_phoneNum, "13900000010");
		change.findViewById(R.id.tobindphone_obtain).performClick();
		settle();
		// The code can be read only after the settled obtain click, because that click is what
		// makes the server issue it.
		type(change, R.id.tobindphone_Verification, server.lastSmsCode("13900000010"));
		type(change, R.id.tobindphone_setpasswords, "123456");
		assertEquals(View.VISIBLE, change.findViewById(R.id.actionbar_last).getVisibility());
		change.findViewById(R.id.actionbar_last).performClick();
		settle();

		assertTrue(change.isFinishing());
		// The change is checked in two places: the user's fdTelephome field on the server and the
		// phone held by SportApplication.
		assertEquals("13900000010", user("1").get("fdTelephome").getAsString());
		assertEquals("13900000010", ((SportApplication) change.getApplication()).getTel());
	}

	@Test
	public void phoneTheAppDoesNotKnowIsBoundBySmsCodeBeforeThePaymentPassword() {
		login("13800000002", "654321");
		// after a restart the app no longer knows the phone: SportApplication keeps it in memory only
		((SportApplication) RuntimeEnvironment.getApplication()).setTel(null);
		AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
		settle();
		// With no phone known the binding reads as unbound, and the payment-password row shows a
		// dialog asking for a binding instead of opening the SMS check.
		assertEquals("未绑定", text(account, R.id.account_management_isbind));
		account.findViewById(R.id.account_management_pay_password).performClick();
		assertEquals("请先绑定手机号", account.dialogMsg.getText().toString());

		// The dialog's sure button is a field of the activity, so the View overload of follow is
		// used.
		ToBindPhoneActivity bind = follow(account, account.dialog_sure, ToBindPhoneActivity.class);
		type(bind, R.id.tobindphone_phoneNum, "13800000002");
		bind.findViewById(R.id.tobindphone_obtain).performClick();
		settle();
		type(bind, R.id.tobindphone_Verification, server.lastSmsCode("13800000002"));
		type(bind, R.id.tobindphone_setpasswords, "654321");
		// This screen confirms through actionbar_lastTv, while the phone-change flow above used
		// actionbar_last.
		bind.findViewById(R.id.actionbar_lastTv).performClick();
		settle();

		assertTrue(bind.isFinishing());
		assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000002", ((SportApplication) bind.getApplication()).getTel());
		// Once the phone is bound the screen goes on to PayPassActivity, which continues the
		// payment-password flow that asked for the binding.
		assertEquals(PayPassActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changesTheLoginPassword() {
		login("13800000001", "123456");
		AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
		ChangePasswordActivity change = follow(account, R.id.account_management_password, ChangePasswordActivity.class);
		type(change, R.id.changpassword_old_password, "123456");
		type(change, R.id.changpassword_new_password, "run2017");
		type(change, R.id.changpassword_confirm_password, "run2017");
		change.findViewById(R.id.actionbar_last).performClick();
		settle();

		assertTrue(change.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The new password is stored as its MD5, so the old login password no longer matches.
		assertEquals(md5("run2017"), user("1").get("fdPassWord").getAsString());
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		login("13800000001", "123456");
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		type(change, R.id.changpassword_old_password, "111111");
		type(change, R.id.changpassword_new_password, "run2017");
		type(change, R.id.changpassword_confirm_password, "run2017");
		change.findViewById(R.id.actionbar_last).performClick();
		settle();

		// When the old password is wrong the screen stays open and the stored hash is unchanged.
		assertFalse(change.isFinishing());
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(md5("123456"), user("1").get("fdPassWord").getAsString());
	}

	private static void keyIn(PayPassActivity pay, String digits) {
		GridView keys = (GridView) pay.findViewById(R.id.inputBtn);
		for (char c : digits.toCharArray()) {
			// Each digit maps to a keypad position: '1'..'9' go to positions 0..8 and '0' goes to
			// position 10, so '2' gives 1 and '0' gives 10; position 9 is never pressed here.
			keys.performItemClick(null, c == '0' ? 10 : c - '1', 0);
		}
		// Main-looper time is advanced by 300 ms so that delayed keypad work has run, such as the
		// switch to the confirmation prompt that is checked after the first entry.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void paymentPasswordIsSetAfterTheSmsCheckAndTypedTwice() {
		login("13800000002", "654321");
		AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
		settle();
		// User 2 has no payment password yet, so the row offers to set one and leads to the SMS
		// check first.
		assertEquals("设置支付密码", text(account, R.id.account_management_pay_text));

		ToBindPhoneActivity verify = follow(account, R.id.account_management_pay_password, ToBindPhoneActivity.class);
		// The check screen shows the bound number itself, so only the code is typed.
		assertEquals("13800000002", text(verify, R.id.tobindphone_myphone));
		verify.findViewById(R.id.tobindphone_obtain).performClick();
		settle();
		type(verify, R.id.tobindphone_Verification, server.lastSmsCode("13800000002"));
		// This follow both confirms the code and asserts that PayPassActivity comes next.
		PayPassActivity pay = follow(verify, R.id.actionbar_lastTv, PayPassActivity.class);
		// Each entry has six digits; the first entry switches the prompt to the confirmation text,
		// and the second entry must be identical.
		keyIn(pay, "258025");
		assertEquals("请确认手机支付密码", text(pay, R.id.passtip));
		keyIn(pay, "258025");
		pay.findViewById(R.id.pass_btn).performClick();
		settle();

		assertTrue(pay.isFinishing());
		// The screen returns passIsSuccess=true to its caller and stores the MD5 of the digits as
		// fdTradePassword for user 2.
		assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("passIsSuccess", false));
		assertEquals(md5("258025"), user("2").get("fdTradePassword").getAsString());
		// the "passSet" broadcast reaches the account screen
		assertEquals("修改支付密码", text(account, R.id.account_management_pay_text));
	}

	@Test
	public void differentSecondEntryStartsOver() {
		login("13800000002", "654321");
		PayPassActivity pay = Robolectric.buildActivity(PayPassActivity.class).setup().get();
		keyIn(pay, "258025");
		// The second entry differs in its last digit, so pass_btn refuses it: a toast appears, the
		// button is hidden again and no trade password is stored.
		keyIn(pay, "258026");
		pay.findViewById(R.id.pass_btn).performClick();
		settle();

		assertEquals("2次输入支付密码不一致,请重新输入支付密码", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, pay.findViewById(R.id.pass_btn).getVisibility());
		// AccountApi.userByTel finds the user by phone, and Gson's JsonObject.get returns null
		// when fdTradePassword is absent.
		assertNull(AccountApi.userByTel(server.store(), "13800000002").get("fdTradePassword"));
	}
}
