// Stand-in for the Hyphenate chat SDK's EMClient (no chat server: the login and the messages stay on the device).
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;

public class EMClient {

	private static final String PREFS = "hyphenate_standin";
	private static final String KEY_CURRENT_USER = "current_user";

	private static EMClient instance;

	private Context appContext;
	private EMMessageStore store;
	private final EMChatManager chatManager = new EMChatManager();

	private EMClient() {
	}

	public static synchronized EMClient getInstance() {
		if (instance == null) {
			instance = new EMClient();
		}
		return instance;
	}

	/**
	 * Takes no EMOptions, unlike Hyphenate's init(Context, EMOptions).
	 */
	public void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		store = new EMMessageStore(appContext);
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	/**
	 * 登录聊天账号（没有聊天服务器，不校验密码）
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (appContext == null || username == null || username.length() == 0) {
			if (callback != null) {
				callback.onError(1, "invalid user or client not initialized");
			}
			return;
		}
		prefs().edit().putString(KEY_CURRENT_USER, username).apply();
		if (callback != null) {
			// onSuccess runs at once on the caller's thread, whereas Hyphenate calls back later
			// from its own thread.
			callback.onSuccess();
		}
	}

	public void logout(boolean unbindToken, EMCallBack callback) {
		if (appContext != null) {
			prefs().edit().remove(KEY_CURRENT_USER).apply();
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public boolean isLoggedInBefore() {
		return getCurrentUser() != null;
	}

	/**
	 * 当前登录的聊天账号，未登录时为 null
	 */
	public String getCurrentUser() {
		if (appContext == null) {
			return null;
		}
		return prefs().getString(KEY_CURRENT_USER, null);
	}

	EMMessageStore store() {
		return store;
	}

	private SharedPreferences prefs() {
		return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
