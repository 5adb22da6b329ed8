/*
 * Walks the sparring-partner application in Robolectric. The user logs in, accepts the agreement
 * on the intro screen, and fills the form through its child screens: the venue list, the ID-photo
 * screen and the album. Each child screen's result is handed back with answerWith. The tests then
 * submit, set the weekly hours, and check the envoy, schedule and user records in the server
 * store. Other tests cover the refusals, reopening a saved application, and deleting an album
 * picture while its upload is still pending.
 */
package com.obvera.mysports.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.sparring.SparringApplyInfoActivity;
import com.obvera.mysports.activity.my.sparring.SparringDataActivity;
import com.obvera.mysports.activity.my.sparring.SparringIdentifitionActivity;
import com.obvera.mysports.activity.my.sparring.SparringPersonalAblumActivity;
import com.obvera.mysports.activity.my.sparring.SparringScheduleSettingActivity;
import com.obvera.mysports.activity.setting.ToBindPhoneActivity;
import com.obvera.mysports.activity.venues.NewVenuesListActivity;
import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.coaches.ScreenTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Store lookups use fdEnvoyId "1" and users/1, which assumes the login with 13800000001 belongs to
 * user 1.
 */
public class SparringApplicationTest extends ScreenTestBase {

	/** Logs in, accepts the agreement on the intro screen and opens the form it leads to. */
	private SparringApplyInfoActivity openForm() {
		login("13800000001", "123456");
		SparringDataActivity intro = open(SparringDataActivity.class, null);
		((CheckBox) intro.findViewById(R.id.checkBox1)).setChecked(true);
		click(intro, R.id.sparring_submit);
		// follow checks that the submit started the form and then opens the form from that intent.
		return follow(intro, SparringApplyInfoActivity.class);
	}

	/** Fills the whole form: sport, price, area, home venue, ID photo, five album pictures. */
	private void fill(SparringApplyInfoActivity form) {
		// The sport is chosen by the row that shows this text, not by its position.
		clickItem((AdapterView<?>) form.findViewById(R.id.sparring_apply_horizontallistview), "篮球");
		type(form, R.id.sparring_apply_price_et, "60");
		// The district is tapped directly under the area layout; its text must match the one the
		// form lists.
		findText(form.findViewById(R.id.sparring_apply_area_ll), "湖里区").performClick();

		click(form, R.id.iv_position);
		Intent venuesStarted = started(form, NewVenuesListActivity.class);
		NewVenuesListActivity venues = open(NewVenuesListActivity.class, venuesStarted);
		clickItem((AdapterView<?>) venues.findViewById(R.id.venues_list_lv), "白鹭洲羽毛球馆");
		// The venue list finishes on the tap, so its result is already set when it is handed back
		// below.
		assertTrue(venues.isFinishing());
		answerWith(form, venuesStarted, venues);

		click(form, R.id.ll_identifition);
		Intent idStarted = started(form, SparringIdentifitionActivity.class);
		SparringIdentifitionActivity id = open(SparringIdentifitionActivity.class, idStarted);
		click(id, R.id.identifition_add);
		// The second popup button leads to the camera, which takePhoto answers by writing the
		// picture into the file named in EXTRA_OUTPUT.
		clickPopup(R.id.button_photo2);
		takePhoto(id);
		// Backing out finishes the ID screen with its result, which the form reads as an uploaded
		// photo.
		id.onBackPressed();
		answerWith(form, idStarted, id);

		click(form, R.id.ll_album);
		Intent albumStarted = started(form, SparringPersonalAblumActivity.class);
		SparringPersonalAblumActivity album = open(SparringPersonalAblumActivity.class, albumStarted);
		GridView grid = (GridView) album.findViewById(R.id.gv_photo);
		for (int i = 0; i < 5; i++) {
			// The add tile is taken as the adapter's last item. It is looked up again on every
			// pass, because each added picture grows the count by one.
			View addTile = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
			addTile.findViewById(R.id.iv_pic).performClick();
			// The first popup button leads to the gallery, and the picked picture then goes
			// through the crop tool before upload.
			clickPopup(R.id.button_photo1);
			pickFromGallery(album);
			crop(album);
		}
		album.onBackPressed();
		answerWith(form, albumStarted, album);
		type(form, R.id.edt_introduce, "打了十年篮球");
	}

	@Test
	public void theApplicationIsSubmittedWithPicturesVenueAndArea() {
		SparringApplyInfoActivity form = openForm();
		fill(form);
		assertEquals("已上传", text(form, R.id.tv_identifition));
		assertEquals("已完成", text(form, R.id.tv_ablum));
		assertEquals("白鹭洲羽毛球馆", text(form, R.id.tv_location01));

		// With every field filled, the next button saves the application and starts the schedule
		// screen with the saved envoy's id.
		click(form, R.id.btn_next);

		Intent schedule = started(form, SparringScheduleSettingActivity.class);
		JsonObject envoy = server.store().find("envoys", "fdEnvoyId", "1");
		assertEquals(envoy.get("id").getAsString(), schedule.getStringExtra("id"));
		assertEquals("篮球", envoy.get("fdSportType").getAsString());
		assertEquals("湖里区", envoy.get("fdServiceArea").getAsString());
		assertEquals(60.0, envoy.get("fdPrice").getAsDouble(), 0.001);
		JsonObject user = server.store().byId("users", "1");
		// fdData is built from the user's profile: with stature 175 and weight 70 it ends in
		// "岁/175/70".
		assertTrue(envoy.get("fdData").getAsString().endsWith(
				"岁/" + user.get("fdStature").getAsString() + "/" + user.get("fdWeight").getAsString()));
		// The venue is stored as a JSON array holding the chosen venue's id, e.g. ["3"].
		assertEquals("[\"" + server.store().find("venues", "fdName", "白鹭洲羽毛球馆").get("id").getAsString() + "\"]",
				envoy.get("venue").toString());
		// One stored image for each of the five album pictures.
		assertEquals(5, envoy.getAsJsonArray("image").size());
		assertFalse(envoy.get("fdAuthImg").getAsString().isEmpty());
		// Submitting also sets the user's envoyStatus to 2.
		assertEquals(2, user.get("envoyStatus").getAsInt());
	}

	@Test
	public void aMissingIdPhotoIsRefused() {
		SparringApplyInfoActivity form = openForm();
		clickItem((AdapterView<?>) form.findViewById(R.id.sparring_apply_horizontallistview), "篮球");
		type(form, R.id.sparring_apply_price_et, "60");
		// Without an ID photo the next button is refused, and no envoy record is saved.
		click(form, R.id.btn_next);
		assertEquals("身份认证是必填项哦，请完善后再重新提交", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().find("envoys", "fdEnvoyId", "1"));
	}

	@Test
	public void withoutABoundPhoneTheIntroAsksToBindOne() {
		login("13800000001", "123456");
		((SportApplication) RuntimeEnvironment.getApplication()).setTel(""); // signed in without a phone
		SparringDataActivity intro = open(SparringDataActivity.class, null);
		click(intro, R.id.sparring_submit);
		assertEquals("请先阅读并接受用户协议", ShadowToast.getTextOfLatestToast());

		((CheckBox) intro.findViewById(R.id.checkBox1)).setChecked(true);
		click(intro, R.id.sparring_submit);
		// With the agreement accepted, the missing phone opens a dialog; its confirm button starts
		// the bind screen with a "From" extra.
		assertTrue(intro.baseDialog.isShowing());
		assertEquals("请先绑定手机", intro.dialogMsg.getText().toString());
		intro.dialog_sure.performClick();
		assertEquals("绑定手机", started(intro, ToBindPhoneActivity.class).getStringExtra("From"));
	}

	/** Taps an hour (slot 0 is 7:00) on a day page (0 is today) of the schedule grid. */
	private static void tapHour(SparringScheduleSettingActivity s, int day, int slot) {
		// gridViews holds one grid per day page. The row comes from the adapter with no convert
		// view, so the tap reaches the listener that getView attaches.
		GridView grid = ReflectionHelpers.<List<GridView>>getField(s, "gridViews").get(day);
		grid.getAdapter().getView(slot, null, grid).findViewById(R.id.time).performClick();
	}

	private static boolean hourShown(SparringScheduleSettingActivity s, int day, int slot) {
		GridView grid = ReflectionHelpers.<List<GridView>>getField(s, "gridViews").get(day);
		// A freshly built row's selected state is taken as what the screen shows for that hour.
		return grid.getAdapter().getView(slot, null, grid).findViewById(R.id.time).isSelected();
	}

	private static int weekOf(int daysFromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysFromToday);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the result is 0 to 6, the same
		// scale as fdWeek: a Monday gives 1.
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	@Test
	public void theWeeklyAvailabilityIsSavedAndReadBackByTheMastersDetail() {
		SparringApplyInfoActivity form = openForm();
		fill(form);
		click(form, R.id.btn_next);
		Intent started = started(form, SparringScheduleSettingActivity.class);
		SparringScheduleSettingActivity schedule = open(SparringScheduleSettingActivity.class, started);
		// Slots 2 and 3 today are 9:00 and 10:00, since slot 0 is 7:00; they are saved as "9;10".
		tapHour(schedule, 0, 2);
		tapHour(schedule, 0, 3);
		// Slot 12 is 19:00 on the next day's page.
		tapHour(schedule, 1, 12);
		click(schedule, R.id.btn_submit);

		assertEquals("工作人员将在2个工作日内审核您的资料，请耐心等待！", ShadowToast.getTextOfLatestToast());
		assertTrue(schedule.isFinishing());
		// Today's record is found by envoy and weekday, so the test holds on any day it runs.
		JsonObject today = server.store().find("schedules", o -> "1".equals(o.get("fdEnvoyId").getAsString())
				&& o.get("fdWeek").getAsInt() == weekOf(0));
		assertEquals("9;10", today.get("fdTime").getAsString());
		// Handing the schedule's result back makes the form finish as well.
		answerWith(form, started, schedule);
		assertTrue(form.isFinishing());
		// a pupil books 9:00 today; the form still hands on the whole weekly schedule
		server.store().insert("orders", JsonParser.parseString(String.format("{fdEnvoyId:'%s', fdDateTime:'%tF', fdTime:'9', fdStatus:'2'}",
				server.store().find("envoys", "fdEnvoyId", "1").get("id").getAsString(), new Date())).getAsJsonObject());

		// Opened with no extras, the form loads the saved application; the price comes back as a
		// double and shows as "60.0".
		SparringApplyInfoActivity again = open(SparringApplyInfoActivity.class, null);
		assertEquals("60.0", text(again, R.id.sparring_apply_price_et));
		assertEquals("已上传  5张", text(again, R.id.tv_ablum));
		assertEquals("白鹭洲羽毛球馆", text(again, R.id.tv_location01));
		click(again, R.id.btn_next);
		SparringScheduleSettingActivity back = follow(again, SparringScheduleSettingActivity.class);
		// The booked 9:00 hour still shows as chosen, as does tomorrow's 19:00, while tomorrow's
		// 9:00, never chosen, does not.
		assertTrue(hourShown(back, 0, 2));
		assertTrue(hourShown(back, 1, 12));
		assertFalse(hourShown(back, 1, 2));
	}

	@Test
	public void aSavedApplicationWithoutPicturesOpensForEditing() {
		// This saved application has no pictures. The form must still open for editing rather than
		// finish.
		server.store().insert("envoys", JsonParser.parseString("{fdEnvoyId:'1', fdSportType:'篮球', fdPrice:60, image:[]}").getAsJsonObject());
		SparringApplyInfoActivity form = openForm();
		assertEquals("60.0", text(form, R.id.sparring_apply_price_et));
		assertFalse(form.isFinishing());
	}

	@Test
	public void aPictureDeletedBeforeItsUploadAnswersKeepsTheOtherPicturesAddress() {
		SparringApplyInfoActivity form = openForm();
		click(form, R.id.ll_album);
		SparringPersonalAblumActivity album = open(SparringPersonalAblumActivity.class, started(form, SparringPersonalAblumActivity.class));
		GridView grid = (GridView) album.findViewById(R.id.gv_photo);
		for (int i = 0; i < 2; i++) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_pic).performClick();
			clickPopup(R.id.button_photo1);
			pickFromGallery(album);
			// Only the first upload is allowed to finish; the second is left in flight when the
			// delete below happens.
			if (i == 0) {
				crop(album);
			} else {
				cropWithoutWaiting(album);
			}
		}
		// ablumList holds the uploaded pictures' addresses in tile order.
		List<String> addresses = ReflectionHelpers.getField(album, "ablumList");
		String first = addresses.get(0);
		// Deleting the second tile before its upload answers must leave only the first address
		// once settle() lets the answer arrive.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_delete).performClick();
		settle();
		assertEquals(1, addresses.size());
		assertEquals(first, addresses.get(0));
	}
}
