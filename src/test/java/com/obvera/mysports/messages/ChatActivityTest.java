/*
 * Checks the one-to-one chat screen: sending text, refusing blank text, and an order card sent
 * from the extras the screen opens with. chatWith builds the screen for a peer id and name. row
 * builds a list row straight from the adapter, and send types text and presses send. Messages are
 * kept in the EMClient conversation named by the peer's id. Logging in as the other user then
 * shows the same card from the receiving side.
 */
package com.obvera.mysports.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.ChatOrderInfo;
import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.find.ChatActivity;
import com.obvera.mysports.activity.my.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatActivityTest extends StandInTestBase {

	private ChatActivity chatWith(String userId, String name) {
		return Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", userId).putExtra("otherName", name).putExtra("chatType", 1)).setup().get();
	}

	private static View row(ChatActivity chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.chat_message_list);
		// Passing null as convertView builds a fresh row each time, so the row reflects the
		// adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_send_input)).setText(text);
		chat.findViewById(R.id.chat_send_btn).performClick();
	}

	@Test
	public void sentTextShowsWithItsTime() {
		login("13800000001", "123456");
		ChatActivity chat = chatWith("2", "李篮球");
		send(chat, "周六上午打球？");

		assertEquals("李篮球", text(chat.getWindow().getDecorView(), R.id.center_title));
		// After a send the input box must be empty.
		assertEquals("", ((EditText) chat.findViewById(R.id.chat_send_input)).getText().toString());
		View row = row(chat, 0);
		assertEquals("周六上午打球？", text(row, R.id.chat_row_content));
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(row, R.id.chat_row_time));
		List<EMMessage> stored = EMClient.getInstance().chatManager().getConversation("2").getAllMessages();
		assertEquals(1, stored.size());
		assertEquals("周六上午打球？", ((EMTextMessageBody) stored.get(0).getBody()).getMessage());
	}

	@Test
	public void emptyTextIsNotSent() {
		login("13800000001", "123456");
		ChatActivity chat = chatWith("2", "李篮球");
		// Whitespace only: nothing is added to the list, and no conversation is created at all, so
		// getConversation returns null.
		send(chat, "   ");

		assertEquals(0, ((ListView) chat.findViewById(R.id.chat_message_list)).getAdapter().getCount());
		assertEquals(null, EMClient.getInstance().chatManager().getConversation("2"));
	}

	@Test
	public void bookingOrderCardIsSentAndShown() {
		login("13800000001", "123456");
		// the extras the booking screen (DatePayActivity) passes after placing an order
		String order = "{\"orderId\":\"7\",\"ordertitle\":\"约羽毛球\",\"orderTime\":\"2024-06-08 10:00\","
				+ "\"orderAdd\":\"朝阳体育馆\",\"orderMoney\":\"120元\",\"dashiName\":\"李篮球\",\"dashiHead\":\"\"}";
		// Value 11, the chatKey and the order JSON in extraContent make the screen send the order
		// card as soon as it opens, with no click on send.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", "2")
				.putExtra("otherName", "李篮球").putExtra("value", 11).putExtra("extraContent", order)
				.putExtra("chatContent", "[订单信息]").putExtra("chatType", 1).putExtra("chatKey", "chat_info_type"))
				.setup().get();

		View card = row(chat, 0);
		assertTrue(card instanceof ChatOrderInfo);
		assertEquals("您正在与陪练师李篮球确认以下订单信息", text(card, R.id.chat_order_msg));
		assertEquals("约羽毛球", text(card, R.id.chat_order_name));
		assertEquals("地点：朝阳体育馆", text(card, R.id.chat_order_add));
		assertEquals("佣金：120元", text(card, R.id.chat_order_money));
		card.findViewById(R.id.chat_order_info_layout).performClick();
		Intent detail = shadowOf(chat).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// orderId comes from the card's JSON, and prefix "selectByUser" is what the detail screen
		// is opened with.
		assertEquals("7", detail.getStringExtra("orderId"));
		assertEquals("selectByUser", detail.getStringExtra("prefix"));

		// the master sees the card from the other side
		login("13800000002", "654321");
		// Seen by user 2 in the chat with user 1, the card's wording is from the receiver's side,
		// and its time line is checked here.
		View received = row(chatWith("1", "张小跑"), 0);
		assertEquals("张小跑正在与您确认以下订单信息", text(received, R.id.chat_order_msg));
		assertEquals("时间：2024-06-08 10:00", text(received, R.id.chat_order_time));
	}
}
