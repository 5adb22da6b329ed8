/*
 * Drives the messages tab end to end: one account sends a chat message through ChatActivity, then
 * the test logs in as the other account, opens HomePageActivity and switches to the messages tab
 * before it checks the unread badges and the conversation rows. settle() runs after each screen
 * start and each click so that queued server replies are delivered before any view is read. The
 * message must be sent before the recipient's home page is built, because that page reads what the
 * server has already stored.
 */
package com.obvera.mysports.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.find.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageFragmentTest extends StandInTestBase {

	@Test
	public void messagesPageShowsUnreadCountsAndConversations() {
		// 李篮球 writes to 张小跑 on this device
		login("13800000002", "654321");
		// The intent carries the peer's id and display name; building the screen is enough for the
		// send click below to go out through it.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", "1").putExtra("otherName", "张小跑")).setup().get();
		((EditText) chat.findViewById(R.id.chat_send_input)).setText("明天打球吗");
		chat.findViewById(R.id.chat_send_btn).performClick();
		// Switching accounts before the home page is built makes the message just sent an
		// incoming, unread one for the recipient.
		login("13800000001", "123456");

		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		settle();
		home.findViewById(R.id.bottom_message).performClick();
		settle();

		// The system and comment counts come from data already in the server store; only the
		// single conversation row checked below comes from this test's send.
		assertEquals("2", ((TextView) home.findViewById(R.id.message_system_num)).getText().toString());
		assertEquals("1", ((TextView) home.findViewById(R.id.message_comment_num)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_tip).getVisibility());
		ListView list = (ListView) home.findViewById(R.id.message_listview);
		assertEquals(1, list.getAdapter().getCount());
		// getView with a null convertView inflates a fresh row, so the row's fields can be read
		// without laying out the ListView.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李篮球", ((TextView) row.findViewById(R.id.message_name)).getText().toString());
		assertEquals("明天打球吗", ((TextView) row.findViewById(R.id.message_message)).getText().toString());
		// One unread message from the sender gives a count of 1.
		assertEquals("1", ((TextView) row.findViewById(R.id.message_number)).getText().toString());
	}

	@Test
	public void conversationStartedHereIsNamedByThePeer() {
		login("13800000001", "123456");
		// sendImage is given here so the test can check that reopening the conversation from the
		// list passes back the same avatar URL.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", "2")
				.putExtra("otherName", "李篮球").putExtra("sendImage", "http://h/2.png")).setup().get();
		((EditText) chat.findViewById(R.id.chat_send_input)).setText("周六打球");
		chat.findViewById(R.id.chat_send_btn).performClick();

		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		settle();
		home.findViewById(R.id.bottom_message).performClick();
		settle();
		ListView list = (ListView) home.findViewById(R.id.message_listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李篮球", ((TextView) row.findViewById(R.id.message_name)).getText().toString());
		// This conversation was started by the current user, yet clicking the row must start a
		// chat carrying the peer's name and image, not the current user's.
		row.performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals("李篮球", opened.getStringExtra("otherName"));
		assertEquals("http://h/2.png", opened.getStringExtra("sendImage"));
	}
}
