/*
 * Tests the news article screen and provides helpers that other news tests reuse. open builds
 * DetailActivity with the extras the app sends: the type string picks the kind of detail and the
 * id picks the record. page reads back the HTML the WebView was pointed at. The tests check the
 * view counter and the favourite toggle against the server store, the ticket button on articles
 * that sell tickets, and the redirect to login when no one is logged in.
 */
package com.obvera.mysports.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.activities.SelectTicketsActivity;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.util.OkHttpClientManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class NewsDetailActivityTest extends StandInTestBase {

	/**
	 * Returns the activity without settling, so callers must call settle() before reading anything
	 * that is loaded from the server.
	 */
	public static DetailActivity open(String type, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		intent.putExtra("detail_id", id);
		intent.putExtra("detial_title", "资讯详情");
		intent.putExtra("type", type);
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	/** The page the screen's WebView was given, fetched from the stand-in. */
	static String page(DetailActivity activity) throws Exception {
		// The WebView shadow only records the URL, so the page is fetched again, with the URL
		// passed through OkHttpClientManager.rewrite before it is opened.
		String url = shadowOf((WebView) activity.findViewById(R.id.detail_wv)).getLastLoadedUrl();
		try (InputStream in = new URL(OkHttpClientManager.rewrite(url)).openStream()) {
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// stream as one string; an empty stream makes next() throw.
			return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		}
	}

	private String text(DetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void articleCountsTheViewAndTurnsTheFavouriteOnAndOff() throws Exception {
		login("13800000001", "123456");
		DetailActivity activity = open("2", "1");
		settle();

		assertTrue(page(activity).contains("<h1>城市半程马拉松开始报名</h1>"));
		// Opening the article adds one view on the server: 12 are stored before and 13 after.
		assertEquals(13, server.store().byId("news", "1").get("fdViews").getAsInt());
		// Article 1 sells no tickets, so the buy bar is hidden; article 2 in the next test shows
		// it.
		assertEquals(View.GONE, activity.findViewById(R.id.detail_buy_layout).getVisibility());
		assertEquals("0", text(activity, R.id.detail_collection));

		activity.findViewById(R.id.detail_collection_layout).performClick();
		settle();
		assertEquals("1", text(activity, R.id.detail_collection));
		// The favourite row records the user, the type "2" that the article was opened with, and
		// the article id.
		JsonObject fav = server.store().all("favorites").get(0);
		assertEquals("1", fav.get("fdUserId").getAsString());
		assertEquals("2", fav.get("fdType").getAsString());
		assertEquals("1", fav.get("fdObjectId").getAsString());

		// actionbar_last2 also toggles the favourite; clicking it while the article is a favourite
		// deletes the stored row.
		activity.findViewById(R.id.actionbar_last2).performClick();
		settle();
		assertEquals("0", text(activity, R.id.detail_collection));
		assertTrue(server.store().all("favorites").isEmpty());

		activity.onBackPressed();
		Intent result = shadowOf(activity).getResultIntent();
		// the count the stand-in answered, before this view
		assertEquals(12, result.getIntExtra("viewsNum", 0));
		// isCollection is read with a default of true, so a false result proves the extra was
		// actually put.
		assertEquals(false, result.getBooleanExtra("isCollection", true));
	}

	@Test
	public void anArticleWithTicketsOpensTheTicketScreen() {
		login("13800000001", "123456");
		DetailActivity activity = open("2", "2");
		settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_buy_layout).getVisibility());

		activity.findViewById(R.id.detail_button).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectTicketsActivity.class.getName(), next.getComponent().getClassName());
		// The article reaches the ticket screen as a serialized Infobean that carries the
		// article's id.
		assertEquals("2", ((Infobean) next.getSerializableExtra("info")).getId());
		SelectTicketsActivity tickets = Robolectric.buildActivity(SelectTicketsActivity.class, next).setup().get();
		settle();
		// The data for article 2 gives the sign-up area two children.
		assertEquals(2, ((LinearLayout) tickets.findViewById(R.id.llSignUp)).getChildCount());
	}

	@Test
	public void favouriteNeedsALogin() {
		// There is no login() here, so the favourite click is answered by opening LoginActivity
		// and nothing is stored.
		DetailActivity activity = open("2", "1");
		settle();

		activity.findViewById(R.id.detail_collection_layout).performClick();
		settle();

		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.store().all("favorites").isEmpty());
	}
}
