/*
 * Tests the settings hub: each row starts its own screen, and logout, once confirmed in a dialog,
 * ends both the local and the server-side session. The opens helper clicks a row and reads the
 * class name of the next started activity. Robolectric's getNextStartedActivity removes the intent
 * it returns, so each call sees only the intent from its own click. The logout test then proves
 * the server side by attempting a feedback submit, which must be rejected.
 */
package com.obvera.mysports.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.setting.AboutActivity;
import com.obvera.mysports.activity.setting.AccountManagementActivity;
import com.obvera.mysports.activity.setting.FeedbackActivity;
import com.obvera.mysports.activity.setting.MessageRemindActivity;
import com.obvera.mysports.activity.setting.SettingActivity;
import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.SharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends StandInTestBase {

	private String opens(SettingActivity activity, int row) {
		activity.findViewById(row).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void hubOpensTheSettingScreens() {
		login("13800000001", "123456");
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

		// The checks run one after another on the same activity; the consumed-intent behaviour
		// keeps one row's launch from being mistaken for the next.
		assertEquals(AccountManagementActivity.class.getName(), opens(activity, R.id.setting_account));
		assertEquals(MessageRemindActivity.class.getName(), opens(activity, R.id.setting_remind));
		assertEquals(FeedbackActivity.class.getName(), opens(activity, R.id.setting_feedback));
		assertEquals(AboutActivity.class.getName(), opens(activity, R.id.setting_about));
	}

	@Test
	public void logoutEndsTheSession() {
		login("13800000001", "123456");
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		activity.findViewById(R.id.setting_logout).performClick();
		// The logout row only opens the confirmation dialog. Nothing is cleared until dialog_sure
		// is clicked and settle runs.
		assertTrue(activity.baseDialog.isShowing());
		activity.dialog_sure.performClick();
		settle();

		assertTrue(activity.isFinishing());
		SportApplication app = (SportApplication) activity.getApplication();
		// Local session state is gone: the login check is false, the stored tel is null and the
		// saved mToken entry is removed.
		assertFalse(AppUtil.isLogin(app, false));
		assertNull(app.getTel());
		assertNull(SharedUtil.getString(app, "mToken"));
		// the server no longer takes the app's requests as the user's
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.feedback_edittext)).setText("退出后还能反馈吗");
		feedback.findViewById(R.id.actionbar_lastTv).performClick();
		settle();
		// A feedback submit after logout gets the login-required toast and writes no feedback
		// record.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().all("feedbacks").isEmpty());
	}
}
