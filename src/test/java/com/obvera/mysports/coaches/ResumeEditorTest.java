/*
 * Drives the coach résumé editor with the shared screen steps. A coach logs in and the editor
 * opens with a starting résumé in its extras. A gallery pick and a crop put an uploaded picture
 * into the text, and the save button writes the text to the server's trainer record. The tests
 * check the stored text, the result handed back to the caller, the refusal of an empty résumé, and
 * which picker each popup button starts.
 */
package com.obvera.mysports.coaches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.manage.ProFileActivity;
import com.obvera.mysports.widget.PictureAndTextEditorView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The coach's résumé: text with pictures, each picture uploaded before it goes in. */
public class ResumeEditorTest extends ScreenTestBase {

	/**
	 * Every test logs in as the coach whose trainer record the tests read as 301, then opens the
	 * editor with its starting text in the profile extra.
	 */
	private ProFileActivity editor() {
		login("13900000301", "123456");
		return open(ProFileActivity.class, new Intent().putExtra("profile", "从事篮球教学8年。"));
	}

	@Test
	public void theResumeIsSavedAsTextWithAnUploadedPicture() {
		ProFileActivity p = editor();
		EditText et = (EditText) p.findViewById(R.id.profile_et);
		// Moving the cursor to the end makes the picture land after the starting text, which the
		// startsWith check below relies on.
		et.setSelection(et.length());
		click(p, R.id.profile_album);
		pickFromGallery(p);
		crop(p);
		String text = et.getText().toString();
		// The picture sits in the text as the two tag strings, the URL, then the first tag again.
		// at > 0 proves the picture came after the starting text rather than replacing it.
		int at = text.indexOf(PictureAndTextEditorView.mBitmapTag + PictureAndTextEditorView.mBitmapTag2);
		assertTrue(text, at > 0);
		// at + 4 treats the tag pair as four characters long. The URL runs up to the last
		// occurrence of the first tag.
		String url = text.substring(at + 4, text.lastIndexOf(PictureAndTextEditorView.mBitmapTag));
		// A URL in the local server's files area shows the picture was uploaded before it was
		// inserted.
		assertTrue(url, url.startsWith("http://127.0.0.1:") && url.contains("/files/"));
		et.append("欢迎来上课");

		// The action bar's last text view is the save button.
		click(p, R.id.actionbar_lastTv);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		String saved = server.store().byId("trainers", "301").get("fdResume").getAsString();
		assertEquals(et.getText().toString(), saved);
		assertTrue(saved.startsWith("从事篮球教学8年。") && saved.endsWith("欢迎来上课"));
		// On save the editor finishes with result code 3 and returns the saved text to its caller
		// in the profile extra.
		assertEquals(3, shadowOf(p).getResultCode());
		assertEquals(saved, shadowOf(p).getResultIntent().getStringExtra("profile"));
	}

	@Test
	public void anEmptyResumeIsRefused() {
		ProFileActivity p = editor();
		// The stored résumé is checked against the seeded value, which begins differently from the
		// editor's starting extra, so an overwrite with either text would fail the check.
		type(p, R.id.profile_et, "");
		click(p, R.id.actionbar_lastTv);
		assertEquals("请输入个人简介内容", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().byId("trainers", "301").get("fdResume").getAsString().startsWith("从事篮球教学8年，"));
	}

	@Test
	public void thePictureMenuOpensTheGalleryOrTheCamera() {
		ProFileActivity p = editor();
		// The add-picture button opens a popup: its first button starts a content picker and its
		// second starts the camera. Each started() call takes one of these intents in turn.
		click(p, R.id.profile_add_picture);
		clickPopup(R.id.button_photo1);
		assertEquals(Intent.ACTION_GET_CONTENT, started(p, null).getAction());
		click(p, R.id.profile_add_picture);
		clickPopup(R.id.button_photo2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started(p, null).getAction());
	}
}
