/*
 * Exercises the ambassador detail page, which NewsDetailActivityTest.open builds with type "4".
 * Votes cast with the native vote button are stored on the server and shown in the counter. A name
 * link in the loaded HTML calls the WebView's "sport" JavaScript bridge, and that call opens the
 * user's page.
 */
package com.obvera.mysports.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.my.MyPageActivity;
import com.obvera.mysports.util.WebCallUtil;

import org.junit.Test;

public class AmbassadorPageTest extends StandInTestBase {

	@Test
	public void votesAreCountedByTheStandIn() throws Exception {
		login("13800000001", "123456");
		// Type "4" with id "1" selects ambassador 1, and page() fetches the HTML the WebView was
		// given so its content can be checked.
		DetailActivity activity = NewsDetailActivityTest.open("4", "1");
		settle();
		TextView votes = (TextView) activity.findViewById(R.id.detail_vote_love);
		assertEquals("0", votes.getText().toString());
		assertTrue(NewsDetailActivityTest.page(activity).contains("王羽"));

		// Two clicks give two votes: the server records each click as its own row, so the counter
		// goes from 0 to 2 rather than toggling back.
		activity.findViewById(R.id.detail_vote_love_layout).performClick();
		settle();
		activity.findViewById(R.id.detail_vote_love_layout).performClick();
		settle();

		assertEquals("2", votes.getText().toString());
		assertEquals(2, server.store().where("votes", "fdEnvoyId", "1").size());
		assertEquals("1", server.store().all("votes").get(0).get("fdUserId").getAsString());
	}

	@Test
	public void theNameOnThePageOpensTheAmbassadorsHomepage() throws Exception {
		DetailActivity activity = NewsDetailActivityTest.open("4", "1");
		settle();
		assertTrue(NewsDetailActivityTest.page(activity).contains("sport.toUserPage('3')"));

		WebView webView = (WebView) activity.findViewById(R.id.detail_wv);
		((WebCallUtil) shadowOf(webView).getJavascriptInterface("sport")).toUserPage("3");
		settle();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyPageActivity.class.getName(), next.getComponent().getClassName());
		// The id extra carries the user id that the link passed to toUserPage.
		assertEquals("3", next.getStringExtra("id"));
	}
}
