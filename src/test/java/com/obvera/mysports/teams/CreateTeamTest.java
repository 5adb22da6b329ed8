/*
 * Drives the team create-and-edit screen end to end. Fields are typed straight into their
 * EditTexts, while the intro goes through the separate editor screen, whose result is handed back
 * by hand. Each submit click is followed by settle() before the toast, the finishing state and the
 * server store are read. One test creates a team with a logo and then edits it as captain. One
 * shows that a missing name is refused. One checks that a camera result arriving after the screen
 * is recreated still leads on to cropping.
 */
package com.obvera.mysports.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.EditInfoActivity;
import com.obvera.mysports.activity.team.CreateTeamActivity;
import com.obvera.mysports.activity.team.TeamDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.server.Store;

public class CreateTeamTest extends TeamsTestBase {

	/**
	 * Casts whatever view has that id to EditText, so an id that names some other kind of view
	 * fails with a ClassCastException instead of typing.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Edits the intro through the text editor, as the intro row does. */
	private void editIntro(CreateTeamActivity screen, String intro) {
		screen.findViewById(R.id.create_team_introdct_layout).performClick();
		// This one intent is used twice: to open the editor and, at the end, as the request that
		// receiveResult answers. That makes the result look like the reply to the screen's own
		// request.
		Intent edit = started(screen);
		EditInfoActivity editor = open(EditInfoActivity.class, edit);
		type(editor, R.id.edit_info_content, intro);
		editor.findViewById(R.id.actionbar_lastTv).performClick();
		// The editor only finishes once it has accepted the text, so its result intent is read
		// only after this holds.
		assertTrue(editor.isFinishing());
		// Robolectric does not route an activity result back on its own; without this call the
		// create screen would never see the new intro.
		shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
	}

	@Test
	public void aTeamIsCreatedWithItsLogoAndThenEdited() throws Exception {
		login("13800000001", "123456");
		CreateTeamActivity create = open(CreateTeamActivity.class);
		// The type field already shows a value before the user chooses one, and it is stored as
		// fdSportsType "1" below.
		assertEquals("篮球", text(create, R.id.create_team_type));
		type(create, R.id.create_team_name, "朝阳跑男");
		type(create, R.id.create_team_number, "6");
		editIntro(create, "周末一起打球");
		assertEquals("周末一起打球", text(create, R.id.create_team_introdut));
		pickLogo(create);
		create.findViewById(R.id.create_team_create).performClick();
		settle();

		assertEquals("新建战队成功", ShadowToast.getTextOfLatestToast());
		assertTrue(create.isFinishing());
		// The new team's id comes from the extra of the screen opened after creation, and that id
		// is the key for the store lookup that follows.
		String id = started(create).getStringExtra("fdTeamId");
		JsonObject team = server.store().byId("teams", id);
		assertEquals("朝阳跑男", Store.str(team, "fdName"));
		// "fdMenbers" is the store's key exactly as spelled.
		assertEquals("6", Store.str(team, "fdMenbers"));
		assertEquals("周末一起打球", Store.str(team, "fdNotice"));
		assertEquals("1", Store.str(team, "fdSportsType"));
		assertEquals("1", Store.str(team, "fdCreator"));
		// The logo is checked only as a stored file with a non-empty body, read through the
		// fdTeamLogo reference.
		assertTrue(server.store().file(Store.str(team, "fdTeamLogo")).bytes.length > 0);

		// the captain edits it from the team page
		TeamDetailActivity detail = open(TeamDetailActivity.class, new Intent().putExtra("fdTeamId", id));
		assertEquals("编辑", text(detail, R.id.actionbar_lastTv));
		detail.findViewById(R.id.actionbar_lastTv).performClick();
		CreateTeamActivity edit = open(CreateTeamActivity.class, started(detail));
		assertEquals("朝阳跑男", text(edit, R.id.create_team_name));
		type(edit, R.id.create_team_number, "8");
		edit.findViewById(R.id.create_team_create).performClick();
		settle();
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		// This reads the JsonObject fetched before the edit, so it relies on the store changing
		// that object in place rather than replacing it.
		assertEquals("8", Store.str(team, "fdMenbers"));
	}

	@Test
	public void aTeamWithoutANameIsRefused() throws Exception {
		login("13800000001", "123456");
		CreateTeamActivity create = open(CreateTeamActivity.class);
		type(create, R.id.create_team_number, "6");
		pickLogo(create);
		create.findViewById(R.id.create_team_create).performClick();
		settle();

		assertEquals("请填写战队名称", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		// Four is the team count the test starts with, so the refused click added nothing.
		assertEquals(4, server.store().count("teams"));
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedGoesToTheCrop() throws Exception {
		login("13800000001", "123456");
		// The screen is built through a controller instead of open() because recreate() below
		// needs the controller.
		ActivityController<CreateTeamActivity> screen = Robolectric.buildActivity(CreateTeamActivity.class).setup();
		settle();
		screen.get().findViewById(R.id.create_team_logo).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.button_photo2).performClick();
		Uri photo = started(screen.get()).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo file must exist at the output path the camera intent named, as a real camera
		// would leave it.
		new File(photo.getPath()).createNewFile();
		// the system recreates the screen while the camera is open
		screen.recreate();
		settle();
		// The OK result carries no data intent and reaches the recreated instance. So the crop
		// below can only get the photo path from state that survived recreation.
		shadowOf(screen.get()).callOnActivityResult(4, Activity.RESULT_OK, null);

		Intent crop = started(screen.get());
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo.getPath(), crop.getData().getPath());
	}
}
