// Stand-in for the Hyphenate chat SDK's EMConversation (a one-to-one chat read from the on-device message store).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String username;

	EMConversation(String username) {
		this.username = username;
	}

	public String conversationId() {
		return username;
	}

	/**
	 * 对方发来、当前用户还没看过的消息数
	 */
	public int getUnreadMsgCount() {
		EMClient client = EMClient.getInstance();
		String me = client.getCurrentUser();
		if (me == null) {
			return 0;
		}
		return client.store().unreadCount(me, username);
	}

	/**
	 * 最后一条消息，没有消息时为 null
	 */
	public EMMessage getLastMessage() {
		List<EMMessage> messages = getAllMessages();
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/**
	 * 按时间先后的全部消息
	 */
	public List<EMMessage> getAllMessages() {
		EMClient client = EMClient.getInstance();
		String me = client.getCurrentUser();
		if (me == null) {
			return new ArrayList<EMMessage>();
		}
		// Reads every stored message on each call. Hyphenate's getAllMessages gives only the
		// messages loaded into memory.
		return client.store().messages(me, username);
	}

	public void markAllMessagesAsRead() {
		EMClient client = EMClient.getInstance();
		String me = client.getCurrentUser();
		if (me != null) {
			client.store().markRead(me, username);
		}
	}
}
