/*
 * Opens the detail screen for a seeded news item, identified by the id extra. It checks the fields
 * shown and compares the view count with the server's record. Two taps on the favourite button
 * first add, then remove a favourite record. The address link must open the item's map page, and
 * the contact row must show a dialog and then a dial intent. Without a login, the favourite button
 * must send the user to LoginActivity and store nothing.
 */
package com.obvera.mysports.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.activities.NewActivitiesDetailActivity;
import com.obvera.mysports.venues.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityDetailTest extends ScreenTestBase {

	private NewActivitiesDetailActivity open(String id) {
		NewActivitiesDetailActivity activity = Robolectric.buildActivity(NewActivitiesDetailActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		// Lets the detail request and its display finish before the fields are read.
		settle();
		return activity;
	}

	@Test
	public void detailShowsDateAddressContactAndKeepsTheFavourite() {
		login("13800000001", "123456");
		NewActivitiesDetailActivity activity = open("101");
		assertEquals("周末篮球友谊赛", text(activity, R.id.tvTitle));
		assertEquals("15元起", text(activity, R.id.tvMoney));
		assertEquals("15 - 30", text(activity, R.id.tvPriceRange));
		assertTrue(text(activity, R.id.tvDate).endsWith(" 14:00 - 17:00"));
		assertEquals("厦门市思明区湖滨北路78号 厦门体育中心篮球馆", text(activity, R.id.tvAddress));
		assertEquals("王教练", text(activity, R.id.tvContactName));
		assertEquals("37", text(activity, R.id.tvViews));
		// The count shown matches the one the server holds.
		assertEquals(37, server.store().byId("news", "101").get("fdViews").getAsInt());

		click(activity, R.id.actionbar_last2);
		assertEquals("1", text(activity, R.id.tvLikes));
		JsonObject favourite = server.store().find("favorites", "fdObjectId", "101");
		// The record names the object id, type "2" and the logged-in user.
		assertEquals("2", favourite.get("fdType").getAsString());
		assertEquals("1", favourite.get("fdUserId").getAsString());
		click(activity, R.id.actionbar_last2);
		assertEquals("0", text(activity, R.id.tvLikes));
		// A second tap removes the record, leaving no favourites at all.
		assertTrue(server.store().all("favorites").isEmpty());

		click(activity, R.id.llAddress);
		// started() removes the intent from the queue, so later calls see only newer screens.
		assertTrue(started(activity).getStringExtra("url").endsWith("/web-app/app/news/showMap/101.htm"));

		click(activity, R.id.llContact);
		assertTrue(activity.baseDialog.isShowing());
		confirm(activity);
		// The dial intent is started only after the dialog is confirmed.
		Intent call = started(activity);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:13900000101", call.getDataString());
	}

	@Test
	public void favouriteWithoutLoginAsksToLogIn() {
		NewActivitiesDetailActivity activity = open("103");
		click(activity, R.id.actionbar_last2);

		assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
		// Without a session the tap only redirects to login and stores nothing.
		assertTrue(server.store().all("favorites").isEmpty());
	}
}
