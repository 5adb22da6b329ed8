package com.obvera.mysports;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.widget.EditText;

import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.util.OkHttpClientManager;

import org.junit.After;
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
		int port = server.start(0);
		System.setProperty(OkHttpClientManager.SERVER_PROPERTY, "http://127.0.0.1:" + port);
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty(OkHttpClientManager.SERVER_PROPERTY);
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
