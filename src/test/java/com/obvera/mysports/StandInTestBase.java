/*
 * Base for Robolectric tests that drive real app screens against a StandInServer. Before each
 * test, a fresh server is started on a free port with the data in stubs/server/data. The app's
 * HTTP helper is pointed at that server through a system property. Because the main looper is
 * paused, nothing the app posts runs until settle() idles it. For that reason every helper that
 * taps a view or opens a screen calls settle() afterwards. Teardown stops the server and clears
 * the property and token, so no login state carries into the next test.
 */
package com.obvera.mysports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;
import android.widget.TextView;

import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.util.OkHttpClientManager;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import standin.server.StandInServer;

/**
 * Starts the backend stand-in on a free loopback port for each test and points the app's HTTP
 * helper at it; settle() lets the requests and the main looper finish.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class StandInTestBase {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(new File("stubs/server/data"));
		// Port 0 asks for any free port, and start returns the one it got. The property must be
		// set before any activity issues a request.
		int port = server.start(0);
		System.setProperty(OkHttpClientManager.SERVER_PROPERTY, "http://127.0.0.1:" + port);
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty(OkHttpClientManager.SERVER_PROPERTY);
		// OkHttpClientManager is a shared singleton, so a token from one test's login would
		// otherwise be sent in the next test.
		OkHttpClientManager.getInstance().setToken(null);
	}

	/** Logs in through the app's own login screen, as a user would. */
	protected void login(String tel, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_phone)).setText(tel);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		activity.findViewById(R.id.login_login).performClick();
		settle();
	}

	/** Runs the main looper until no request is in flight and nothing more is posted. */
	protected void settle() {
		// Returns after three passes in a row see no running call, or after 20 s at most. A
		// response that starts another request resets the count, so chained requests are awaited
		// too.
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (OkHttpClientManager.getInstance().getOkHttpClient().getDispatcher().getRunningCallCount() > 0) {
				quiet = 0;
				sleep(10);
			} else {
				quiet++;
				sleep(5);
			}
		}
		// Runs whatever the last pass left posted, which matters when the loop ended at the
		// deadline.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that activity started last (and forgets it); null when none. */
	protected static Intent started(Activity activity) {
		// The shadow keeps a queue, so each call removes one intent; a second call returns the
		// next intent, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen that from started last (it must be of this class), as the system would. */
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = started(from);
		Assert.assertNotNull("no screen started", intent);
		// Requires an explicit intent: one with no component would throw here.
		Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		// The recorded intent is handed to the new activity so its extras reach it.
		T next = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return next;
	}

	/** Taps the view and lets what it starts finish. */
	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	/** The text of a TextView of the screen. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of swallowing it.
			Thread.currentThread().interrupt();
		}
	}
}
