/*
 * Starts the app the way a launcher would and saves its first screen as a PNG. The inherited
 * @Before has already started the server and set the server URL property. The manifest's launcher
 * activity is found by intent and run through its lifecycle. The paused main looper and the HTTP
 * dispatcher are then drained several times, so the first requests and image loads can finish.
 * Finally the decor view is drawn twice, with the animation clock advanced between the two draws,
 * and the result is written out.
 */
package com.obvera.mysports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obvera.mysports.app.SportApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The app's start under Robolectric, its host here: starts the backend stand-in, lets Android's part
 * create the manifest's application, opens the launcher activity by its MAIN/LAUNCHER intent and saves
 * a picture of the first screen to target/app-start.png (360x640 dp, xhdpi).
 *
 * Run it with: mvn -B -q test -Dtest=AppStart
 * (it is not part of the test suite: its name is not a test name).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends StandInTestBase {

	/**
	 * A path relative to the working directory; its parent directory is created just before the
	 * file is written.
	 */
	public static final File PICTURE = new File("target/app-start.png");

	@Test
	public void start() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		// Fails unless the manifest's application class was instantiated, so the picture shows the
		// app as SportApplication sets it up.
		assertEquals(SportApplication.class, application.getClass());

		// setPackage limits the query to this app's own activities.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(application.getPackageName());
		List<ResolveInfo> launchers = application.getPackageManager().queryIntentActivities(launch, 0);
		// Fails if the manifest declares no launcher activity or several, so get(0) is never an
		// arbitrary pick.
		assertEquals(1, launchers.size());
		String launcher = launchers.get(0).activityInfo.name;
		// Naming the class makes the intent explicit for buildActivity. NEW_TASK matches how a
		// launcher starts an app.
		launch.setClassName(application, launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher);
		// setup() drives the activity through create, start, resume and visible.
		Activity activity = Robolectric.buildActivity(type, launch).setup().get();

		// the first requests and the pictures they name
		for (int i = 0; i < 4; i++) {
			// Each pass drains requests, advances the paused clock 200 ms for delayed posts, and
			// gives background loaders 300 ms of real time.
			settle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			sleep(300);
		}
		settle();

		View decor = activity.getWindow().getDecorView();
		// At xhdpi's 2x density, the qualifier's 360dp width is 720 pixels.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// a first drawing starts the pictures' fade-in, which is over a second later
		decor.draw(new Canvas(picture));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Redraws onto the same bitmap once the fade has ended, replacing the half-faded first
		// frame.
		decor.draw(new Canvas(picture));
		PICTURE.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(PICTURE);
		try {
			// PNG is lossless, so the quality argument has no effect here.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// In finally, so the stream is closed even when compress throws.
			out.close();
		}
		System.out.println("The first screen (" + launcher + ") is in " + PICTURE.getAbsolutePath());
	}
}
