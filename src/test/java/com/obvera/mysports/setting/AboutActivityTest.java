/*
 * Tests the update check on the About screen and the download screen it leads to. checkForUpdate
 * opens AboutActivity, clicks the update row and settles so the server's version answer arrives.
 * The installed versionName decides the result, so the second test lowers it to 0.9 in the package
 * manager before the check. download runs UpdateVersonActivity and keeps settling while the
 * progress text still shows the downloading prefix. The tests then check the outcome text, the
 * saved file and the installer intent.
 */
package com.obvera.mysports.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.UpdateVersonActivity;
import com.obvera.mysports.activity.setting.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class AboutActivityTest extends StandInTestBase {

	private AboutActivity checkForUpdate() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		activity.findViewById(R.id.about_update).performClick();
		settle();
		return activity;
	}

	/** Runs the download screen until it has shown its outcome. */
	private UpdateVersonActivity download(Intent intent) {
		UpdateVersonActivity update = Robolectric.buildActivity(UpdateVersonActivity.class, intent).setup().get();
		TextView progress = (TextView) update.findViewById(R.id.update_progress_text);
		// The loop runs at most 200 settle rounds while the text starts with the downloading
		// prefix; the cap ends it if no outcome is ever shown, and the text assertions then fail.
		for (int i = 0; i < 200 && progress.getText().toString().startsWith("正在下载"); i++) {
			settle();
		}
		return update;
	}

	@Test
	public void currentVersionNeedsNoUpdate() {
		AboutActivity activity = checkForUpdate();

		// The reported version 1.0 equals what the server offers, so only a toast follows and no
		// activity is started.
		assertEquals("1.0", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
		assertEquals("当前已是最新版本!无需更新~", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// This changes the versionName the package manager reports for the app, so the server's
		// 1.0 counts as newer.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "0.9";
		AboutActivity activity = checkForUpdate();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming the dialog starts the download screen, which gets the package URL under
		// fdUrl.
		dialog.findViewById(R.id.dialog_sure).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(server.baseUrl() + "/files/mysports-1.0.apk", intent.getStringExtra("fdUrl"));

		UpdateVersonActivity update = download(intent);

		assertEquals("下载完成", ((TextView) update.findViewById(R.id.update_progress_text)).getText().toString());
		File apk = new File(update.getFilesDir(), "mysports-1.0.apk");
		// The file saved in the app's files dir must match, byte for byte, the file under
		// stubs/server/data/files; that path is resolved against the directory the tests run in.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/mysports-1.0.apk").toPath()), Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent is ACTION_VIEW with the APK MIME type, which is the usual way to hand
		// a package to the installer.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void missingPackageIsReported() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateVersonActivity.class);
		// This URL names a package the server does not have, so the download must end with the
		// failure text and start no installer.
		intent.putExtra("fdUrl", "http://www.sports-app.example/files/mysports-9.9.apk");

		UpdateVersonActivity update = download(intent);

		assertEquals("下载失败，请稍后重试", ((TextView) update.findViewById(R.id.update_progress_text)).getText().toString());
		assertNull(shadowOf(update).getNextStartedActivity());
	}
}
