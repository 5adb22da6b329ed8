/*
 * Checks the notice lists: team invitations accepted from their row, comment notices opened with
 * type 1, and the signed-out path from the home screen. Rows are built straight from the adapter
 * and compared with what the server store holds afterwards.
 */
package com.obvera.mysports.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.message.MessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;


public class MessageActivityTest extends StandInTestBase {

	private View row(MessageActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.message_listview);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void teamInvitationIsAccepted() {
		login("13800000001", "123456");
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		settle();

		// Row 0 is the invitation with its accept button shown. Row 1 is a plain welcome notice.
		View request = row(activity, 0);
		assertEquals("王大力", text(request, R.id.msg_bigTitle));
		assertEquals("邀请您加入战队「厦大飞鱼」", text(request, R.id.msg_msg));
		assertEquals(View.VISIBLE, request.findViewById(R.id.msg_accept).getVisibility());
		assertEquals("欢迎加入！在这里可以约场馆、找陪练、参加活动。", text(row(activity, 1), R.id.msg_msg));

		request.findViewById(R.id.msg_accept).performClick();
		settle();

		assertEquals(View.VISIBLE, request.findViewById(R.id.msg_agree).getVisibility());
		// Accepting sets notice 2's fdCheckStatus to "2" and adds a member row linking user 1 to
		// team 1.
		assertEquals("2", server.store().byId("notices", "2").get("fdCheckStatus").getAsString());
		JsonObject member = server.store().find("teamMembers", "fdTeamMenber", "1");
		assertEquals("1", member.get("fdTeamId").getAsString());
		// read notices are no longer counted
		assertEquals(0, server.store().where("notices", "fdStatus", "0").size());
	}

	@Test
	public void anAcceptedInvitationStaysAcceptedWhenItsRowIsShownAgain() {
		login("13800000001", "123456");
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		settle();
		row(activity, 0).findViewById(R.id.msg_accept).performClick();
		settle();

		// A new row built after accepting still shows agreed, with accept INVISIBLE rather than
		// GONE. So the accepted state comes from the data behind the row, not only from the
		// clicked view.
		View again = row(activity, 0);
		assertEquals(View.VISIBLE, again.findViewById(R.id.msg_agree).getVisibility());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.msg_accept).getVisibility());
	}

	@Test
	public void commentNoticesAreListed() {
		login("13800000001", "123456");
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
				new Intent().putExtra("type", 1)).setup().get();
		settle();

		View comment = row(activity, 0);
		assertEquals("李篮球", text(comment, R.id.msg_bigTitle));
		assertEquals("跑得真快，周末一起去奥森？", text(comment, R.id.msg_msg));
		// Opening the list marks comment notice 1 with fdStatus "1".
		assertEquals("1", server.store().byId("commentNotices", "1").get("fdStatus").getAsString());
	}

	@Test
	public void noticesAskForLoginWhenLoggedOut() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		settle();
		home.findViewById(R.id.message_system_layout).performClick();

		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Signed out, the badge stays hidden, and both unread notices remain unread on the server.
		assertEquals(View.GONE, home.findViewById(R.id.message_system_num).getVisibility());
		assertEquals(2, server.store().where("notices", "fdStatus", "0").size());
	}
}
