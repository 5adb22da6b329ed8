// Stand-in for Baidu auto-update SDK's BDAutoUpdateSDK: the check finds no update.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

	/**
	 * 没有可用的更新：不弹更新界面，在主线程回调 onCheckComplete
	 */
	public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCheckComplete();
				}
			}
		});
	}
}
