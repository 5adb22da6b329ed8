/*
 * Checks the message reminder screen's three switches: remind, voice and vibration. A switch's on
 * or off state is read from the drawable its ImageView was created from. Each change is saved to
 * user 1's settings record and mirrored into DemoHelper's model. The open helper builds a fresh
 * activity and settles it, so a reopened screen shows what was read back from the store. The
 * stored record holds the switch state in fdCode and value under fdKey "remind".
 */
package com.obvera.mysports.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.setting.MessageRemindActivity;
import com.obvera.mysports.chat.DemoHelper;
import com.obvera.mysports.chat.DemoModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageRemindActivityTest extends StandInTestBase {

	private MessageRemindActivity open() {
		MessageRemindActivity activity = Robolectric.buildActivity(MessageRemindActivity.class).setup().get();
		settle();
		return activity;
	}

	/**
	 * A switch counts as on only when its image was created from remind_open. Any other drawable,
	 * or none, reads as off.
	 */
	private static boolean on(MessageRemindActivity a, int image) {
		int res = shadowOf(((ImageView) a.findViewById(image)).getDrawable()).getCreatedFromResId();
		return res == R.drawable.remind_open;
	}

	private void click(MessageRemindActivity a, int row) {
		a.findViewById(row).performClick();
		settle();
	}

	private JsonObject stored() {
		return server.store().find("settings", "fdUserId", "1");
	}

	@Test
	public void remindersAreStoredAndReadBack() {
		login("13800000001", "123456");
		MessageRemindActivity activity = open();
		// nothing stored yet: everything on
		assertTrue(on(activity, R.id.imageView_remind) && on(activity, R.id.imageView_voice) && on(activity, R.id.imageView_vibration));

		// Turning the main remind switch off stores fdCode "0" and clears all three model flags,
		// not only the notification one.
		click(activity, R.id.remind_message_remind);
		assertEquals("0", stored().get("fdCode").getAsString());
		DemoModel model = DemoHelper.getInstance().getModel();
		assertFalse(model.getSettingMsgNotification() || model.getSettingMsgSound() || model.getSettingMsgVibrate());

		// Turning remind back on and then tapping voice ends in fdCode "1" and value "5". The
		// reopened screen shows that value as remind and voice on with vibration off.
		click(activity, R.id.remind_message_remind);
		click(activity, R.id.remind_message_voice);
		assertEquals("1", stored().get("fdCode").getAsString());
		assertEquals("5", stored().get("value").getAsString());
		assertEquals("remind", stored().get("fdKey").getAsString());

		// A second activity has no in-memory state from the first, so what it shows and the model
		// flags both come from the stored record.
		MessageRemindActivity again = open();
		assertTrue(on(again, R.id.imageView_remind) && on(again, R.id.imageView_voice));
		assertFalse(on(again, R.id.imageView_vibration));
		assertTrue(model.getSettingMsgNotification() && model.getSettingMsgSound());
		assertFalse(model.getSettingMsgVibrate());
	}

	@Test
	public void firstChangeOnDefaultsKeepsTheOtherSwitchesOn() {
		login("13800000001", "123456");
		// From the all-on default, a single vibration tap produces the same fdCode "1" and value
		// "5" as the longer sequence in the other test, and only vibration turns off.
		click(open(), R.id.remind_message_vibration);
		assertEquals("1", stored().get("fdCode").getAsString());
		assertEquals("5", stored().get("value").getAsString());

		MessageRemindActivity again = open();
		assertTrue(on(again, R.id.imageView_remind) && on(again, R.id.imageView_voice));
		assertFalse(on(again, R.id.imageView_vibration));
	}
}
