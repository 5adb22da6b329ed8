/*
 * Starts the home screen and checks two effects of start-up: a location fix reaching the
 * application, and an update offer when the server holds a newer release. The location is given
 * through system properties named by LocationClient constants; they are set before start and
 * cleared after each test. The release is inserted into the server's versions store between two
 * starts.
 */
package com.obvera.mysports.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.UpdateVersonActivity;
import com.obvera.mysports.app.SportApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.baidu.location.LocationClient;

public class LocationAndVersionTest extends StandInTestBase {

	@After
	public void noLocation() {
		System.clearProperty(LocationClient.PROPERTY_LAT);
		System.clearProperty(LocationClient.PROPERTY_LNG);
	}

	private HomePageActivity start() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		settle();
		return home;
	}

	@Test
	public void locationReachesTheApplication() {
		System.setProperty(LocationClient.PROPERTY_LAT, "24.4798");
		System.setProperty(LocationClient.PROPERTY_LNG, "118.0894");
		SportApplication app = (SportApplication) start().getApplication();

		assertTrue(app.isLocation());
		// The tolerance of 1e-9 means the stored values must match the given strings to nine
		// decimals.
		assertEquals(24.4798, app.getLatitude(), 1e-9);
		assertEquals(118.0894, app.getLongitude(), 1e-9);
	}

	@Test
	public void noFixLeavesTheAppWithoutALocation() {
		// With no properties set, the application reports no location.
		assertFalse(((SportApplication) start().getApplication()).isLocation());
	}

	@Test
	public void newerVersionIsOfferedAtStart() {
		// Before any release is stored, the first start shows no update dialog.
		assertNull("the current version asks nothing", startAndDialog());

		JsonObject release = new JsonObject();
		release.addProperty("fdDeviceType", "android");
		release.addProperty("fdVersionNo", "1.1");
		release.addProperty("fdUrl", "/files/mysports-1.1.apk");
		// The dialog is then expected to show the version and content, and its confirm button to
		// start the update screen.
		release.addProperty("fdIsUpdate", false);
		release.addProperty("fdContent", "修复了已知问题");
		release.addProperty("fdCreateTime", System.currentTimeMillis());
		server.store().insert("versions", release);
		Dialog dialog = startAndDialog();

		assertEquals("最新版本：1.1\n修复了已知问题", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		dialog.findViewById(R.id.dialog_sure).performClick();
		Intent update = shadowOf(lastHome).getNextStartedActivity();
		assertEquals(UpdateVersonActivity.class.getName(), update.getComponent().getClassName());
		// The stored relative URL reaches the update screen with the server's base URL in front.
		assertEquals(server.baseUrl() + "/files/mysports-1.1.apk", update.getStringExtra("fdUrl"));
	}

	/**
	 * Holds the screen from the latest start, so the test can read what its dialog started.
	 */
	private HomePageActivity lastHome;

	private Dialog startAndDialog() {
		// Clearing the recorded dialogs first keeps a dialog from an earlier start from being
		// taken for this one.
		ShadowDialog.reset();
		lastHome = start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing dialog that has the content view counts, so any other dialog shown at
		// start-up yields null.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_content) != null ? dialog : null;
	}
}
