/*
 * Covers a coach's course management from the CourseActivity menu: publishing a course through its
 * pickers and sub-screens, refusing an incomplete one, and editing, taking off the shelf and
 * deleting published courses. Two further tests check the package and time screens on their own.
 * fromCourseMenu and addPackage chain the screens: each sub-screen is opened from the intent its
 * parent started, and once confirmed its result is handed back with answerWith. The stored course,
 * meals and uploaded cover are read back from server.store().
 */
package com.obvera.mysports.coaches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.manage.CourseActivity;
import com.obvera.mysports.activity.manage.SendCourseActivity;
import com.obvera.mysports.activity.manage.SendedCourseActivity;
import com.obvera.mysports.activity.manage.SetMealActivity;
import com.obvera.mysports.activity.manage.SetTimaActivity;
import com.obvera.mysports.bean.CourseTimeBean;
import com.obvera.mysports.bean.Mealbean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

/** A coach publishes, edits, takes off the shelf and deletes courses. */
public class PublishCourseTest extends ScreenTestBase {

	/** Logs coach 301 in and takes an entry of his course menu (R.id.operation_send or _time). */
	private Intent fromCourseMenu(int entry, Class<?> screen) {
		// The coach logged in here, 301, is the one the stored course names as its trainer.
		login("13900000301", "123456");
		CourseActivity orders = open(CourseActivity.class, null);
		click(orders, R.id.actionbar_last);
		clickPopup(entry);
		return started(orders, screen);
	}

	/** Adds a package through the package screen: price, lessons, minutes, private or group. */
	private void addPackage(SendCourseActivity send, String price, boolean group) {
		// Every package gets 4 lessons of 60 minutes; only the price and the type vary.
		click(send, R.id.send_course_meal_add);
		Intent started = started(send, SetMealActivity.class);
		SetMealActivity meal = open(SetMealActivity.class, started);
		type(meal, R.id.meal_price, price);
		type(meal, R.id.meal_number, "4");
		type(meal, R.id.meal_time, "60");
		click(meal, R.id.meal_type);
		// The type popup's button_woman gives a group package and button_man a private one; a
		// private package is stored with fdType "0".
		clickPopup(group ? R.id.button_woman : R.id.button_man);
		clickPopup(R.id.selectsex_sure);
		click(meal, R.id.actionbar_lastTv);
		answerWith(send, started, meal);
	}

	@Test
	public void aCourseIsPublishedWithSportCoverAreaTimesAndPackages() {
		SendCourseActivity send = open(SendCourseActivity.class, fromCourseMenu(R.id.operation_send, SendCourseActivity.class));
		// The cities must have loaded before the area popup opens. Confirming it without a choice
		// takes the first district, which then starts the stored address.
		waitForCities();
		click(send, R.id.send_course_itme);
		clickItem((AdapterView<?>) popupView(R.id.selectproject_listview), "健身");
		clickPopup(R.id.selectproject_sure);
		type(send, R.id.course_name, "晨跑训练营");
		click(send, R.id.send_course_area1);
		clickPopup(R.id.selectcity_sure);
		type(send, R.id.send_course_area2, "白城沙滩");
		type(send, R.id.course_profile, "早上六点集合");

		// The cover goes through the photo popup, a gallery pick and a crop, and the test expects
		// the stored course to point at an uploaded file.
		click(send, R.id.send_course_cover);
		clickPopup(R.id.button_photo1);
		pickFromGallery(send);
		crop(send);

		click(send, R.id.send_course_time);
		Intent timeStarted = started(send, SetTimaActivity.class);
		SetTimaActivity time = open(SetTimaActivity.class, timeStarted);
		GridView grid = (GridView) time.findViewById(R.id.gv);
		// Index 6 is column 6 of the 7:00 row, and 6 + 8 is the same column one hour later. So
		// both cells are stored as one entry: week 6 with times "7,8".
		grid.getAdapter().getView(6, null, grid).performClick(); // Saturday 7:00
		grid.getAdapter().getView(6 + 8, null, grid).performClick(); // Saturday 8:00
		click(time, R.id.actionbar_lastTv);
		answerWith(send, timeStarted, time);

		addPackage(send, "99", false);
		addPackage(send, "50", true);
		ViewGroup packages = (ViewGroup) send.findViewById(R.id.send_course_meal_layout);
		assertEquals(2, packages.getChildCount());
		// Deleting the second package, the group one, before publishing leaves only the private
		// package at 99 to be saved.
		packages.getChildAt(1).findViewById(R.id.meal_delect).performClick();
		assertEquals(1, packages.getChildCount());

		click(send, R.id.actionbar_lastTv);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// A published course finishes the screen and is stored on the shelf with fdStatus "1".
		assertTrue(send.isFinishing());
		JsonObject course = server.store().find("courses", "fdName", "晨跑训练营");
		assertEquals("健身", course.get("fdItme").getAsString());
		assertEquals("301", course.get("fdTrainerId").getAsString());
		assertEquals("1", course.get("fdStatus").getAsString());
		assertEquals(firstDistrict() + ";白城沙滩", course.get("fdAddress").getAsString());
		assertEquals("[{\"week\":6,\"time\":\"7,8\"}]", course.get("fdTime").getAsString());
		assertNotNull(server.store().file(course.get("fdImage").getAsString()));
		List<JsonObject> meals = server.store().where("meals", "fdCourseId", course.get("id").getAsString());
		assertEquals(1, meals.size());
		assertEquals(99.0, meals.get(0).get("fdPrice").getAsDouble(), 0.001);
		assertEquals("0", meals.get(0).get("fdType").getAsString());
	}

	@Test
	public void anIncompleteCourseIsRefused() {
		SendCourseActivity send = open(SendCourseActivity.class, fromCourseMenu(R.id.operation_send, SendCourseActivity.class));
		type(send, R.id.course_name, "晨跑训练营");
		click(send, R.id.actionbar_lastTv);
		// With only a name filled in, the course is refused by toast and nothing is stored.
		assertEquals("请输入完整课程信息", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().find("courses", "fdName", "晨跑训练营"));
	}

	@Test
	public void publishedCoursesAreEditedTakenOffTheShelfAndDeleted() {
		SendedCourseActivity list = open(SendedCourseActivity.class, fromCourseMenu(R.id.operation_time, SendedCourseActivity.class));
		ListView rows = (ListView) list.findViewById(R.id.only_listview);
		// The course edited below has id 3, as the meal queries show.
		assertEquals(3, rows.getAdapter().getCount());

		clickItem(rows, positionOf(rows, "增肌塑形私教课"));
		Intent editStarted = started(list, SendCourseActivity.class);
		SendCourseActivity edit = open(SendCourseActivity.class, editStarted);
		assertEquals("增肌塑形私教课", text(edit, R.id.course_name));
		// On an already published course, adding a package saves it at once and takes its meals
		// from 1 to 2. A deletion also goes through the server and needs a settle before the count
		// drops back.
		addPackage(edit, "260", false); // saved at once for a published course
		assertEquals(2, server.store().where("meals", "fdCourseId", "3").size());
		((ViewGroup) edit.findViewById(R.id.send_course_meal_layout)).getChildAt(0).findViewById(R.id.meal_delect).performClick();
		settle();
		assertEquals(1, server.store().where("meals", "fdCourseId", "3").size());
		// The off-shelf switch takes effect on save and stores fdStatus "0".
		click(edit, R.id.send_course_down);
		click(edit, R.id.actionbar_lastTv);
		assertEquals("0", server.store().byId("courses", "3").get("fdStatus").getAsString());
		answerWith(list, editStarted, edit);

		int row = positionOf(rows, "篮球进阶投篮训练");
		// The long-press listener is called directly with no row view; confirming the dialog
		// removes course 2 from both the store and the list.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, row, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		assertNull(server.store().byId("courses", "2"));
		assertEquals(2, rows.getAdapter().getCount());
	}

	@Test
	public void aPackagePriceIsTakenUnderALocaleWithADecimalComma() {
		// The default locale is replaced for this test only and restored in finally, so later
		// tests run under the previous one.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			SetMealActivity meal = open(SetMealActivity.class, null);
			// Under a decimal-comma locale the typed "99.5" must still come back as 99.5 in the
			// result's Mealbean.
			type(meal, R.id.meal_price, "99.5");
			type(meal, R.id.meal_number, "4");
			type(meal, R.id.meal_time, "60");
			click(meal, R.id.meal_type);
			clickPopup(R.id.button_man);
			clickPopup(R.id.selectsex_sure);
			click(meal, R.id.actionbar_lastTv);
			Mealbean bean = (Mealbean) shadowOf(meal).getResultIntent().getSerializableExtra("Mealbean");
			assertEquals(99.5, bean.getFdPrice(), 0.001);
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void anHourLabelIsNotTakenAsACourseTime() {
		SetTimaActivity time = open(SetTimaActivity.class, null);
		GridView grid = (GridView) time.findViewById(R.id.gv);
		// Index 8 is column 0 of the 8:00 row, the hour label. Tapping it adds nothing, so only
		// Saturday 7:00 comes back, with week 6.
		grid.getAdapter().getView(8, null, grid).performClick(); // the 08:00 label
		grid.getAdapter().getView(6, null, grid).performClick(); // Saturday 7:00
		click(time, R.id.actionbar_lastTv);
		// The result is cast unchecked from a Serializable extra to a list of CourseTimeBean.
		List<CourseTimeBean> times = (List<CourseTimeBean>) shadowOf(time).getResultIntent().getSerializableExtra("CourseTimeBean");
		assertEquals(1, times.size());
		assertEquals(6, times.get(0).getWeek());
	}
}
