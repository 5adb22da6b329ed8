// Stand-in for EaseUI's EaseNotifier (new-message notifications of the Hyphenate chat SDK's UI kit).
package com.hyphenate.easeui.model;

/**
 * 没有聊天服务器推送消息，所以从不弹出新消息通知，reset 也就没有要清除的通知。
 */
public class EaseNotifier {

	public void reset() {
	}
}
