/*
 * Checks the venue page VenuesActivity, opened with the venue "id" in the intent. Once logged in,
 * the page shows the venue's name, address and facilities, loads its photos from the server, and
 * lets the user vote once. The favourite button adds a favourite and removes it again. The address
 * opens the server's map page, and the phone button asks first, then places a call. Votes and
 * favourites are checked both on screen and in the server's store. Reopening the page shows the
 * vote kept, and without a login the vote tap leads to the login screen.
 */
package com.obvera.mysports.venues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.venues.VenuesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

public class VenueDetailTest extends ScreenTestBase {

	private VenuesActivity open(String id) {
		VenuesActivity activity = Robolectric.buildActivity(VenuesActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		settle();
		return activity;
	}

	@Test
	public void detailShowsTheVenueAndTakesVotesAndFavourites() throws Exception {
		// User 1 logs in, which is why the vote and favourite records below carry fdUserId "1".
		login("13800000001", "123456");
		VenuesActivity activity = open("1");
		assertEquals("厦门体育中心篮球馆", text(activity, R.id.typename));
		assertEquals("厦门市思明区湖滨北路78号", text(activity, R.id.venuse_dress));
		assertEquals("停车场  更衣室  淋浴  ", text(activity, R.id.venues_facilities));
		assertEquals("/3", text(activity, R.id.page_size));
		// imglist is read by reflection: every photo URL must point at the server's /files/venue_
		// files.
		List<String> photos = ReflectionHelpers.getField(activity, "imglist");
		assertTrue(photos.toString(), photos.stream().allMatch(url -> url.startsWith(server.baseUrl() + "/files/venue_")));
		assertEquals("0", text(activity, R.id.venues_votenum));

		// One tap marks the vote as applied, raises the count from 0 to 1 and stores exactly one
		// venueVotes record for venue 1.
		click(activity, R.id.venues_vote_apply);
		assertEquals("已申请", text(activity, R.id.venues_vote_apply));
		assertEquals("1", text(activity, R.id.venues_votenum));
		List<JsonObject> votes = server.store().where("venueVotes", "fdVenueId", "1");
		assertEquals(1, votes.size());
		assertEquals("1", votes.get(0).get("fdUserId").getAsString());

		// The same button toggles: the first tap stores a favorite record for venue 1 with fdType
		// "5", and the second removes it again, leaving the table empty.
		click(activity, R.id.actionbar_last2);
		JsonObject favourite = server.store().find("favorites", "fdObjectId", "1");
		assertEquals("5", favourite.get("fdType").getAsString());
		assertEquals("1", favourite.get("fdUserId").getAsString());
		click(activity, R.id.actionbar_last2);
		assertTrue(server.store().all("favorites").isEmpty());

		// The map screen gets only a URL, so the page itself is fetched from the server to check
		// that it names the venue's address.
		click(activity, R.id.venuse_dress);
		String url = started(activity).getStringExtra("url");
		assertTrue(url.endsWith("/web-app/app/venue/showMap/1.htm"));
		String page;
		try (InputStream in = new URL(server.baseUrl() + "/web-app/app/venue/showMap/1.htm").openStream()) {
			// The \A delimiter makes the whole stream a single token, so next() reads the entire
			// page.
			page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		assertTrue(page.contains("厦门市思明区湖滨北路78号"));

		click(activity, R.id.venues_play_phone);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The call is placed only after OK is tapped in the confirmation dialog.
		dialog.findViewById(R.id.dialog_Ok).performClick();
		Intent call = started(activity);
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:0592-5110001", call.getDataString());

		// A fresh screen for the same venue reads the stored vote: the button shows applied and is
		// disabled, so a second vote cannot be sent.
		VenuesActivity again = open("1");
		assertEquals("已申请", text(again, R.id.venues_vote_apply));
		assertFalse(again.findViewById(R.id.venues_vote_apply).isEnabled());
	}

	@Test
	public void voteWithoutLoginAsksToLogIn() {
		// No login before opening, so the vote tap has no user.
		VenuesActivity activity = open("2");
		click(activity, R.id.venues_vote_apply);

		assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
		assertTrue(server.store().all("venueVotes").isEmpty());
		assertEquals("0", text(activity, R.id.venues_votenum));
	}
}
