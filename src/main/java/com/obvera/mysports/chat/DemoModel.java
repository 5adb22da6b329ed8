package com.obvera.mysports.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天消息提醒的设置（新消息通知、声音、振动），保存在 SharedPreferences
 */
public class DemoModel {
	private static final String PREF_NAME = "chat_settings";
	private static final String KEY_MSG_NOTIFICATION = "setting_msg_notification";
	private static final String KEY_MSG_SOUND = "setting_msg_sound";
	private static final String KEY_MSG_VIBRATE = "setting_msg_vibrate";

	private SharedPreferences preferences;

	public DemoModel(Context context) {
		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void setSettingMsgNotification(boolean paramBoolean) {
		preferences.edit().putBoolean(KEY_MSG_NOTIFICATION, paramBoolean).apply();
	}

	public boolean getSettingMsgNotification() {
		return preferences.getBoolean(KEY_MSG_NOTIFICATION, true);
	}

	public void setSettingMsgSound(boolean paramBoolean) {
		preferences.edit().putBoolean(KEY_MSG_SOUND, paramBoolean).apply();
	}

	public boolean getSettingMsgSound() {
		return preferences.getBoolean(KEY_MSG_SOUND, true);
	}

	public void setSettingMsgVibrate(boolean paramBoolean) {
		preferences.edit().putBoolean(KEY_MSG_VIBRATE, paramBoolean).apply();
	}

	public boolean getSettingMsgVibrate() {
		return preferences.getBoolean(KEY_MSG_VIBRATE, true);
	}
}
