package com.obvera.mysports.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 聊天的帮助类：初始化聊天SDK、登录状态、退出登录和消息提醒设置
 */
public class DemoHelper {
	private static DemoHelper instance = null;

	private DemoModel demoModel = null;

	private DemoHelper() {
	}

	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/**
	 * 在Application的onCreate里调用
	 */
	public void init(Context context) {
		EMClient.getInstance().init(context);
		demoModel = new DemoModel(context);
	}

	/**
	 * 是否登录过聊天账号
	 */
	public boolean isLoggedIn() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	/**
	 * 退出聊天账号
	 *
	 * @param unbindDeviceToken 是否解绑设备token
	 * @param callback          可以为null
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, callback);
	}

	public DemoModel getModel() {
		return demoModel;
	}
}
