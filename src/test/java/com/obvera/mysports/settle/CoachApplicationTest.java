/*
 * Covers coach onboarding through CoachApplySettledActivity in two modes: a new user submitting an
 * application, and an existing coach editing saved info. fillApplication logs in as user 1, waits
 * for the city list and sets every field, using each popup's picker where there is one.
 * openCoachEditor logs in as coach 301 and goes through the course screen's menu to its settings
 * entry. It opens the form with the exact intent the course screen started. Results are checked in
 * the server's trainers records: by user id 1 for the new applicant and by id 301 for the edits.
 */
package com.obvera.mysports.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.manage.CourseActivity;
import com.obvera.mysports.activity.manage.ProFileActivity;
import com.obvera.mysports.activity.settled.CoachApplySettledActivity;
import com.obvera.mysports.activity.settled.SubmitSuccessActivity;
import com.obvera.mysports.coaches.ScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CoachApplicationTest extends ScreenTestBase {

	/** Fills the application: name, sex, phone, area, two sports, teaching age, major, school. */
	/** Coach 301 opens his info from the course menu's settings entry. */
	private CoachApplySettledActivity openCoachEditor() {
		login("13900000301", "123456");
		CourseActivity course = open(CourseActivity.class, null);
		click(course, R.id.actionbar_last);
		clickPopup(R.id.operation_setting);
		// The form is built from the intent the course screen actually started, so whatever extras
		// that screen puts there for edit mode reach the form unchanged.
		return open(CoachApplySettledActivity.class, started(course, CoachApplySettledActivity.class));
	}

	private CoachApplySettledActivity fillApplication() {
		login("13800000001", "123456");
		CoachApplySettledActivity form = open(CoachApplySettledActivity.class, null);
		// The area popup needs the city list loaded before it opens. Confirming it without a
		// choice keeps the first district, which the assertions compare against firstDistrict().
		waitForCities();
		type(form, R.id.coach_apply_settled_name_et, "张小跑");
		click(form, R.id.coach_apply_settled_sex_layout);
		// Sex is set through a popup: pick the button, then confirm with the popup's sure button.
		clickPopup(R.id.button_man);
		clickPopup(R.id.selectsex_sure);
		type(form, R.id.coach_apply_settled_phone_et, "13800000001");
		click(form, R.id.coach_apply_settled_area_layout);
		clickPopup(R.id.selectcity_sure);
		click(form, R.id.coach_apply_settled_project_layout);
		AdapterView<?> sports = (AdapterView<?>) popupView(R.id.selectproject_listview);
		// Two sports are ticked in order. The form shows them joined with ';', and the same string
		// is stored in fdItem.
		clickItem(sports, "篮球");
		clickItem(sports, "健身");
		clickPopup(R.id.selectproject_sure);
		type(form, R.id.coach_apply_settled_teach_age_et, "5");
		type(form, R.id.coach_apply_settled_teach_professional_et, "体育教育");
		type(form, R.id.coach_apply_settled_teach_institutions_et, "朝阳篮球俱乐部");
		type(form, R.id.coach_apply_settled_teach_school_et, "北京体育大学");
		return form;
	}

	@Test
	public void anApplicationIsSubmittedAndAwaitsReview() {
		CoachApplySettledActivity form = fillApplication();
		assertEquals("男", text(form, R.id.coach_apply_settled_sex_tv));
		assertEquals(firstDistrict(), text(form, R.id.coach_apply_settled_area_tv));
		assertEquals("篮球;健身", text(form, R.id.coach_apply_settled_project_tv));

		click(form, R.id.actionbar_lastTv);

		Intent done = started(form, SubmitSuccessActivity.class);
		// A new application reaches the success screen with state 0. That screen shows the
		// submitted title.
		assertEquals(0, done.getIntExtra("state", -1));
		assertEquals("提交成功", ((android.widget.TextView) open(SubmitSuccessActivity.class, done)
				.findViewById(R.id.center_title)).getText().toString());
		JsonObject coach = server.store().byId("trainers", "1");
		// The trainer record is left at fdStatus "1", the awaiting-review state, with sex stored
		// as "M" and the teaching age as a number.
		assertEquals("1", coach.get("fdStatus").getAsString());
		assertEquals("M", coach.get("fdSex").getAsString());
		assertEquals(firstDistrict(), coach.get("fdAddress").getAsString());
		assertEquals("篮球;健身", coach.get("fdItem").getAsString());
		assertEquals(5, coach.get("fdAge").getAsInt());
	}

	@Test
	public void withoutTheAgreementNothingIsSent() {
		CoachApplySettledActivity form = fillApplication();
		((CheckBox) form.findViewById(R.id.coach_apply_settled_agreement_check)).setChecked(false);
		click(form, R.id.actionbar_lastTv);
		assertEquals("请同意入驻协议", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().byId("trainers", "1"));
	}

	@Test
	public void aCoachEditsHisInfoAndResumeFromTheCourseMenu() {
		CoachApplySettledActivity edit = openCoachEditor();
		assertEquals("王健", text(edit, R.id.coach_apply_settled_name_et));
		// Edit mode loads the saved name and disables the field, so the name cannot be changed
		// here.
		assertFalse(edit.findViewById(R.id.coach_apply_settled_name_et).isEnabled());
		type(edit, R.id.coach_apply_settled_tag, "篮球名师");

		click(edit, R.id.coach_apply_settled_profile_layout);
		Intent resumeStarted = started(edit, ProFileActivity.class);
		assertTrue(resumeStarted.getStringExtra("profile").startsWith("从事篮球教学8年"));
		// The profile screen is started with the saved resume text. answer hands back a result
		// intent carrying new profile text, which becomes fdResume on save.
		answer(edit, resumeStarted, 3, new Intent().putExtra("profile", "十年执教经验"));
		click(edit, R.id.actionbar_lastTv);

		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		JsonObject coach = server.store().byId("trainers", "301");
		assertEquals("篮球名师", coach.get("fdTag").getAsString());
		assertEquals("十年执教经验", coach.get("fdResume").getAsString());
		// Saving an edit leaves fdStatus at "2", the value the settled hub counts as settled
		// coaches.
		assertEquals("2", coach.get("fdStatus").getAsString());
	}

	@Test
	public void aCoachDropsOneOfHisSavedSports() {
		CoachApplySettledActivity edit = openCoachEditor();
		assertEquals("篮球;健身", text(edit, R.id.coach_apply_settled_project_tv));
		click(edit, R.id.coach_apply_settled_project_layout);
		// Tapping an already ticked sport in the picker unticks it, leaving only the other in both
		// the field and fdItem.
		clickItem((AdapterView<?>) popupView(R.id.selectproject_listview), "健身");
		clickPopup(R.id.selectproject_sure);
		assertEquals("篮球", text(edit, R.id.coach_apply_settled_project_tv));
		click(edit, R.id.actionbar_lastTv);

		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("篮球", server.store().byId("trainers", "301").get("fdItem").getAsString());
	}
}
