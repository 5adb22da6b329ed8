/*
 * Checks the customer-service flow: the home messages page opens the agent list, and picking an
 * agent opens a chat flagged with isKefu. An empty agent list makes the screen close with a toast.
 */
package com.obvera.mysports.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.find.ChatActivity;
import com.obvera.mysports.activity.message.KefuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class KefuActivityTest extends StandInTestBase {

	@Test
	public void chosenAgentOpensAChat() {
		login("13800000001", "123456");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		settle();
		home.findViewById(R.id.message_kefu_layout).performClick();
		settle();
		Intent toKefu = shadowOf(home).getNextStartedActivity();
		assertEquals(KefuActivity.class.getName(), toKefu.getComponent().getClassName());

		KefuActivity kefu = Robolectric.buildActivity(KefuActivity.class, toKefu).setup().get();
		ListView list = (ListView) kefu.findViewById(R.id.only_listview);
		// Two agents are listed, and the one at position 1 is used.
		assertEquals(2, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("客服小周", ((TextView) second.findViewById(R.id.message_name)).getText().toString());
		// The click goes to the row view itself, not through the list's item click.
		second.performClick();

		Intent toChat = shadowOf(kefu).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), toChat.getComponent().getClassName());
		// The agent's id becomes the chat's userId.
		assertEquals("kefu2", toChat.getStringExtra("userId"));
		assertTrue(toChat.getBooleanExtra("isKefu", false));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
		assertEquals("客服小周", ((TextView) chat.findViewById(R.id.center_title)).getText().toString());
	}

	@Test
	public void noAgentsClosesTheList() {
		login("13800000001", "123456");
		KefuActivity kefu = Robolectric.buildActivity(KefuActivity.class,
				new Intent().putExtra("kefulist", new ArrayList<Object>())).create().get();

		assertTrue(kefu.isFinishing());
		assertEquals("暂无客服信息", ShadowToast.getTextOfLatestToast());
	}
}
