/*
 * Shared steps for the circle tests: write opens the post screen, types the text and adds each
 * picture by tapping the grid's last cell, choosing the album in the popup and returning a
 * temporary file as the album's result. publish does the same and then taps the action bar's send
 * button and settles. Both take the test's settle as a Runnable because this helper has no base
 * class of its own.
 */
package com.obvera.mysports.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.SendMessageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Steps of the circle's screens that several tests share. */
final class Circle {

	private Circle() {
	}

	/** The post screen with its text typed and the given pictures picked from the album. */
	static SendMessageActivity write(Runnable settle, String text, int pictures) throws IOException {
		SendMessageActivity activity = Robolectric.buildActivity(SendMessageActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.send_message_et)).setText(text);
		for (int i = 0; i < pictures; i++) {
			// The grid is looked up and settled on every pass because each added picture changes
			// it, and its last cell is the one that adds a picture.
			GridView grid = (GridView) activity.findViewById(R.id.send_message_gv);
			settle.run();
			grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_pic).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			popup.getContentView().findViewById(R.id.button_photo1).performClick();
			Intent album = shadowOf(activity).getNextStartedActivity();
			// Each picture is a new temporary file of a few bytes whose last byte is the loop
			// index, so no two pictures have the same content.
			File picture = File.createTempFile("pic" + i, ".png");
			picture.deleteOnExit();
			try (FileOutputStream out = new FileOutputStream(picture)) {
				out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, (byte) i});
			}
			// The album's result is fed back by hand with RESULT_OK and the file's Uri, standing
			// as the picture picked.
			shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		}
		return activity;
	}

	/** Writes and publishes a post, as the logged-in user. */
	static SendMessageActivity publish(Runnable settle, String text, int pictures) throws IOException {
		SendMessageActivity activity = write(settle, text, pictures);
		activity.findViewById(R.id.actionbar_lastTv).performClick();
		settle.run();
		return activity;
	}
}
