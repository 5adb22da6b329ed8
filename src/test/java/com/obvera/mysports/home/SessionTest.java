/*
 * Checks how a token saved by an earlier login is restored and refreshed when the app starts
 * again. restart clears the in-memory token and moves the stored expiry so that it ends expiresIn
 * ms from now, then launches the home screen. waitFor advances the main looper's clock so the
 * scheduled refresh can run. Results are checked both in the stored settings and in the server's
 * sessions table.
 */
package com.obvera.mysports.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.message.MessageActivity;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.SharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.Session;

public class SessionTest extends StandInTestBase {

	private static String stored(String key) {
		// Reads a value from the application's stored settings, where login leaves mToken,
		// refreshToken and tokenExpiresAt.
		return SharedUtil.getString(RuntimeEnvironment.getApplication(), key);
	}

	/**
	 * The app starts again from its launcher, expiresIn ms before the stored token runs out: nothing is
	 * in memory, the token and its expiry are in the stored settings.
	 */
	private HomePageActivity restart(long expiresIn) {
		// With the client token cleared, any signed-in request can only succeed by using the token
		// read back from storage.
		OkHttpClientManager.getInstance().setToken(null);
		Context app = RuntimeEnvironment.getApplication();
		// Subtracting the full lifetime takes the stored expiry back to the issue time, and
		// expiresIn then sets the remaining life. For example, restart(65000) leaves 65 s, and
		// restart(0) makes the token already due.
		SharedUtil.putLong(app, "tokenExpiresAt", SharedUtil.getLong(app, "tokenExpiresAt") - Session.EXPIRES_IN_MS + expiresIn);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		settle();
		return home;
	}

	private void waitFor(Duration d) {
		// idleFor moves the paused looper's clock forward by d and runs the tasks that fall due.
		// settle() then lets the requests they started complete.
		shadowOf(Looper.getMainLooper()).idleFor(d);
		settle();
	}

	@Test
	public void storedTokenIsRestoredAndRefreshedBeforeItExpires() {
		login("13800000001", "123456");
		String token = stored("mToken");
		String refresh = stored("refreshToken");

		HomePageActivity home = restart(65000);
		// the unread count is a signed-in request: it went out with the stored token
		assertEquals("2", ((TextView) home.findViewById(R.id.message_system_num)).getText().toString());
		assertEquals(token, stored("mToken"));

		// The token was restored with 65 s left. Six seconds on, with 59 s left, the refresh must
		// already have replaced both tokens.
		waitFor(Duration.ofSeconds(6));
		String fresh = stored("mToken");
		assertNotEquals(token, fresh);
		assertNotEquals(refresh, stored("refreshToken"));
		assertNotNull(server.store().find("sessions", "tokenValue", fresh));
		// The old refresh token is gone from the server, so it cannot be used twice.
		assertEquals(null, server.store().find("sessions", "fdRefreshToken", refresh));

		// the old token has run out: requests go on with the new one
		server.store().remove("sessions", server.store().find("sessions", "tokenValue", token).get("id").getAsString());
		// The old session row has just been removed, so this list loads only if requests now carry
		// the new token.
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		settle();
		assertEquals(2, ((ListView) messages.findViewById(R.id.message_listview)).getAdapter().getCount());
	}

	@Test
	public void sessionThatRanOutWhileClosedIsRefreshedAtStart() {
		login("13800000001", "123456");
		String token = stored("mToken");

		restart(0);
		// The token has expired at launch, so a refresh must happen within the first second.
		waitFor(Duration.ofSeconds(1));
		assertNotEquals(token, stored("mToken"));
		assertNotNull(server.store().find("sessions", "tokenValue", stored("mToken")));
	}

	@Test
	public void refusedRefreshKeepsTheStoredToken() {
		login("13800000001", "123456");
		String token = stored("mToken");
		// signed out everywhere meanwhile (a password reset ends every session)
		Session.endAll(server.store(), "1");

		HomePageActivity home = restart(65000);
		// The server holds no sessions, so the unread-count request fails and the badge stays
		// hidden.
		assertEquals(View.GONE, home.findViewById(R.id.message_system_num).getVisibility());
		waitFor(Duration.ofSeconds(10));

		// A refused refresh leaves the stored token as it was and creates no new session on the
		// server.
		assertEquals(token, stored("mToken"));
		assertEquals(0, server.store().all("sessions").size());
	}
}
