/*
 * Tests the profile editor end to end. Each test logs in through the real login screen and opens
 * the editor. It then drives the editor's popups by tapping rows and dragging picker wheels with
 * synthetic touch events. After each confirm, the test reads the server's record for user 1, so it
 * checks what was actually saved and not just what is displayed. A freshly opened editor proves
 * that values round-trip. The avatar, nickname and intro flows use ShadowActivity to capture the
 * intents the editor starts for a result and to feed results back by hand.
 */
package com.obvera.mysports.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.my.EditDataActivity;
import com.obvera.mysports.activity.my.EditNameActivity;
import com.obvera.mysports.activity.my.RemarkActivity;
import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.bean.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.server.Store;

/** The profile editor (activity.my.EditDataActivity) with its pickers, and the nickname and intro screens. */
public class EditDataActivityTest extends StandInTestBase {

	private JsonObject user() {
		// User 1 is the account behind the login used in every test here.
		return server.store().byId("users", "1");
	}

	/** Opens the editor as the registration and settle-in screens do (no extras), once the city list is in. */
	private EditDataActivity openEditor() {
		EditDataActivity editor = Robolectric.buildActivity(EditDataActivity.class).setup().get();
		SportApplication app = (SportApplication) editor.getApplication();
		// Polls with sleep only, without idling the looper, for up to 500 × 10 ms = 5 s until the
		// application's city list is set. The area picker needs that list.
		for (int i = 0; i < 500 && app.allCityList == null; i++) {
			sleep(10);
		}
		sleep(50);
		settle();
		return editor;
	}

	/** Taps a row of the editor and answers the view of the popup it shows. */
	private static View popup(Activity a, int row) {
		a.findViewById(row).performClick();
		// The application shadow reports the most recently shown popup; the assertion fails if the
		// tap opened none.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	/** Drags a picker wheel up by rows (to later entries) and lets it go. */
	private static void drag(View wheel, int rows) {
		// A row is 40dp converted to pixels. At a density of 2.0, for example, a row is 80 px, so
		// rows = 5 moves the finger from y = 500 up to y = 100. A negative count drags down,
		// toward earlier entries.
		float row = 40 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp and x = 10; only the y position moves.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 - rows * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 - rows * row, 0));
	}

	private void confirm(View popup, int sure) {
		popup.findViewById(sure).performClick();
		// Waits for the save request to finish, so the next read of the server record sees it.
		settle();
	}

	@Test
	public void pickedDetailsAreSavedAndReadBack() {
		login("13800000001", "123456");
		EditDataActivity editor = openEditor();
		assertEquals("张小跑", text(editor, R.id.edit_tv_nicheng));
		// These starting values come from the server's seeded user record.
		assertEquals("175cm", text(editor, R.id.edit_tv_shengao));

		View sex = popup(editor, R.id.edit_ll_xingbie);
		sex.findViewById(R.id.button_woman).performClick();
		confirm(sex, R.id.selectsex_sure);
		// Stored as a code letter; the reopened editor shows the matching label instead.
		assertEquals("F", user().get("fdSex").getAsString());

		View birthday = popup(editor, R.id.edit_ll_shengri);
		// The birthday popup reuses the area picker's wheel ids for year, month and day.
		drag(birthday.findViewById(R.id.province), 5);
		drag(birthday.findViewById(R.id.city), 2);
		drag(birthday.findViewById(R.id.couny), 14);
		// Lets anything the wheels posted run before confirming.
		settle();
		confirm(birthday, R.id.selectdata_sure);
		assertEquals("1995-3-15", user().get("fdBirthday").getAsString());

		View area = popup(editor, R.id.edit_ll_diqu);
		drag(area.findViewById(R.id.province), 13);
		drag(area.findViewById(R.id.city), 1);
		drag(area.findViewById(R.id.couny), 2);
		confirm(area, R.id.selectcity_sure);
		// Province, city and district are stored joined with no separator.
		assertEquals("福建厦门湖里区", user().get("fdArea").getAsString());

		View height = popup(editor, R.id.edit_ll_shengao);
		// The wheel opens on the current 175cm, and 5 rows at 1 cm per row give 180cm.
		drag(height.findViewById(R.id.height), 5);
		confirm(height, R.id.selectheight_sure);
		View weight = popup(editor, R.id.edit_ll_tizhong);
		// The weight popup reuses the same wheel id; -3 rows moves toward lighter entries, ending
		// at 65kg.
		drag(weight.findViewById(R.id.height), -3);
		confirm(weight, R.id.selectheight_sure);
		assertEquals("180cm", user().get("fdStature").getAsString());
		assertEquals("65kg", user().get("fdWeight").getAsString());

		// A new editor reloads from the server, so these checks prove the values round-trip.
		EditDataActivity again = openEditor();
		assertEquals("女", text(again, R.id.edit_tv_xingbie));
		assertEquals("1995-3-15", text(again, R.id.edit_tv_shengri));
		assertEquals("福建厦门湖里区", text(again, R.id.edit_tv_diqu));
		assertEquals("180cm", text(again, R.id.edit_tv_shengao));
		assertEquals("65kg", text(again, R.id.edit_tv_tizhong));
	}

	@Test
	public void newAvatarIsUploaded() throws Exception {
		login("13800000001", "123456");
		EditDataActivity editor = openEditor();
		ShadowActivity shadow = shadowOf(editor);
		popup(editor, R.id.edit_ll_touxiang).findViewById(R.id.button_photo1).performClick();
		// the gallery hands back a picture, the crop screen writes its cut to the file it was given
		File picked = new File(editor.getCacheDir(), "picked.png");
		// A seeded server image copied into the app's cache stands as the gallery pick, delivered
		// below as a file URI.
		Files.copy(new File("stubs/server/data/files/head1.png").toPath(), picked.toPath());
		// Removes the gallery request from the shadow's queue. receiveResult delivers to
		// onActivityResult with that request's code.
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop request names the file it expects to be written; the test writes the cut there
		// itself.
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(picked.toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The result carries no data, so the editor must read the cropped file from the output
		// URI.
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
		settle();

		String head = user().get("fdHeadImage").getAsString();
		// A path other than the seeded one shows the upload replaced the avatar.
		assertFalse(head.equals("/files/head1.png"));
		Store.StoredFile stored = server.store().file(head);
		// The server holds exactly the bytes of the cropped file.
		assertArrayEquals(Files.readAllBytes(new File(out.getPath()).toPath()), stored.bytes);
	}

	@Test
	public void nicknameAndIntroAreSavedOnTheirScreens() {
		login("13800000001", "123456");
		EditDataActivity editor = openEditor();
		ShadowActivity shadow = shadowOf(editor);

		editor.findViewById(R.id.edit_ll_nicheng).performClick();
		Intent toName = shadow.getNextStartedActivityForResult().intent;
		// Built with the editor's own intent, so the name screen gets whatever the editor passed.
		EditNameActivity name = Robolectric.buildActivity(EditNameActivity.class, toName).setup().get();
		((EditText) name.findViewById(R.id.editText_name)).setText("飞毛腿");
		name.findViewById(R.id.actionbar_lastTv).performClick();
		settle();
		assertTrue(name.isFinishing());
		// Robolectric does not route results between separately built activities, so the name
		// screen's result is delivered by hand.
		shadow.receiveResult(toName, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		assertEquals("飞毛腿", text(editor, R.id.edit_tv_nicheng));

		editor.findViewById(R.id.edit_ll_jianjie).performClick();
		Intent toRemark = shadow.getNextStartedActivityForResult().intent;
		RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, toRemark).setup().get();
		// Pre-filled with the intro from the server's seeded user record.
		assertEquals("爱跑步，也爱打羽毛球", text(remark, R.id.remark_remark));
		((EditText) remark.findViewById(R.id.remark_remark)).setText("周末约球");
		// This screen saves through actionbar_last, unlike the name screen's actionbar_lastTv.
		remark.findViewById(R.id.actionbar_last).performClick();
		settle();
		assertTrue(remark.isFinishing());

		JsonObject stored = user();
		assertEquals("飞毛腿", stored.get("fdNickName").getAsString());
		assertEquals("周末约球", stored.get("fdRemark").getAsString());
		// Saving the nickname and intro leaves other fields such as the stature untouched.
		assertEquals("175cm", stored.get("fdStature").getAsString());
	}

	@Test
	public void emptyNicknameIsRefused() {
		login("13800000001", "123456");
		UserBean bean = new UserBean();
		bean.setFdNickName("张小跑");
		// The name screen is opened directly with the UserBean extra it reads, without going
		// through the editor.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditNameActivity.class).putExtra("userinfo", bean);
		EditNameActivity name = Robolectric.buildActivity(EditNameActivity.class, intent).setup().get();
		((EditText) name.findViewById(R.id.editText_name)).setText("");
		name.findViewById(R.id.actionbar_lastTv).performClick();
		settle();

		assertEquals("呢称不能为空~", ShadowToast.getTextOfLatestToast());
		assertFalse(name.isFinishing());
		// The refusal is client-side: the screen stays open and the stored nickname keeps its
		// seeded value.
		assertEquals("张小跑", user().get("fdNickName").getAsString());
	}
}
