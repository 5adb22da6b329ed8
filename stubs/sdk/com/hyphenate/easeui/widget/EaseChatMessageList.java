// Stand-in for EaseUI's EaseChatMessageList (the list of a conversation's messages; here a plain ListView).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hyphenate.chat.EMMessage;

public class EaseChatMessageList extends ListView {

	public EaseChatMessageList(Context context) {
		super(context);
	}

	public EaseChatMessageList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only the two bubble callbacks are here; EaseUI's listener also has avatar-click callbacks.
	 */
	public interface MessageListItemClickListener {

		boolean onBubbleClick(EMMessage message);

		void onBubbleLongClick(EMMessage message);
	}
}
