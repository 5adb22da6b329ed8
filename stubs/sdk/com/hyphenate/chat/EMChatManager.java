// Stand-in for the Hyphenate chat SDK's EMChatManager (no chat server: sent messages are stored on the device).
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

	EMChatManager() {
	}

	/**
	 * 与 username 的会话；未登录或还没有消息时为 null
	 */
	public EMConversation getConversation(String username) {
		EMClient client = EMClient.getInstance();
		String me = client.getCurrentUser();
		if (me == null || username == null || !client.store().hasMessages(me, username)) {
			return null;
		}
		return new EMConversation(username);
	}

	/**
	 * 保存消息；它属于发送者与接收者的会话，对接收者是未读消息。未登录时不发送。
	 */
	public void sendMessage(EMMessage message) {
		EMClient client = EMClient.getInstance();
		if (client.getCurrentUser() == null || message.getFrom() == null || message.getTo() == null) {
			return;
		}
		client.store().insert(message);
	}

	/**
	 * 当前用户的全部会话，按对方用户名；未登录时为空
	 */
	public Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> map = new LinkedHashMap<String, EMConversation>();
		String me = EMClient.getInstance().getCurrentUser();
		if (me != null) {
			for (String peer : EMClient.getInstance().store().peers(me)) {
				map.put(peer, new EMConversation(peer));
			}
		}
		return map;
	}

	/**
	 * 删除与 username 的会话；deleteMessages 为 true 时连同消息
	 */
	public boolean deleteConversation(String username, boolean deleteMessages) {
		String me = EMClient.getInstance().getCurrentUser();
		if (me == null || username == null) {
			return false;
		}
		// With deleteMessages false nothing is removed, so the conversation stays in
		// getAllConversations. Hyphenate drops it from the conversation list.
		if (deleteMessages) {
			EMClient.getInstance().store().delete(me, username);
		}
		return true;
	}
}
