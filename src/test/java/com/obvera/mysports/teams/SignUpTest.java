/*
 * Walks through enrolling a team in the competition. The captain opens the competition page, taps
 * its button, picks a play type and a college, and submits, with each step's result delivered by
 * hand as Robolectric requires. teamOfThree() builds a three-member team, the least the shown play
 * types allow, so that the other tests can isolate one refusal each: too few members, or a
 * non-captain. The button's text and enabled state follow the stored enrolment status, so its
 * label changes once the test edits the store.
 */
package com.obvera.mysports.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.team.AllCollegeActivity;
import com.obvera.mysports.activity.team.SignUpActivity;
import com.obvera.mysports.activity.team.SignUpDetailActivity;
import com.obvera.mysports.activity.team.ToSignUpDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.Store;

public class SignUpTest extends TeamsTestBase {

	/** The competition page as the menu's centre opens it, loaded. */
	private Button competitionPage() {
		SignUpDetailActivity page = open(SignUpDetailActivity.class);
		WebView web = (WebView) page.findViewById(R.id.signupdetail_webview);
		assertEquals(server.baseUrl() + "/web-app/competition/1.htm", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		return (Button) page.findViewById(R.id.signup_signup);
	}

	private SignUpActivity signUpForm(Button button) {
		button.performClick();
		// The button's context is the competition page activity, so the form is opened from the
		// intent that page started.
		return open(SignUpActivity.class, started((SignUpDetailActivity) button.getContext()));
	}

	private void chooseCollege(SignUpActivity form, String name) {
		form.findViewById(R.id.rl_signup_select).performClick();
		Intent pick = started(form);
		AllCollegeActivity colleges = open(AllCollegeActivity.class, pick);
		ListView list = (ListView) colleges.findViewById(R.id.allcollege_lv);
		// The row is found by its text. A name that is not listed gives -1, and the click then
		// misses.
		int row = rowTexts(list).indexOf(name);
		list.performItemClick(list.getChildAt(row), row, row);
		// Passes on the college picker's own result code and intent, so the form receives exactly
		// what the picker set.
		shadowOf(form).receiveResult(pick, shadowOf(colleges).getResultCode(), shadowOf(colleges).getResultIntent());
		assertEquals(name, text(form, R.id.signup_colleges));
	}

	/** The captain (user 1) creates a team, and the two phones join it. */
	private String teamOfThree(String member1, String member2) throws Exception {
		login("13800000001", "123456");
		String team = createTeam("朝阳跑男", "5");
		applyToJoin(member1, team);
		applyToJoin(member2, team);
		// Logs in as the captain, after the two applications, to accept both, which makes three
		// members in all.
		acceptJoinRequests("13800000001");
		return team;
	}

	private void submit(SignUpActivity form) {
		form.findViewById(R.id.signup_ok).performClick();
		settle();
	}

	@Test
	public void theCaptainEnrolsAndUpdatesATurnedDownEnrolment() throws Exception {
		String team = teamOfThree("13900000201", "13900000202");
		assertEquals(3, server.store().where("teamMembers", "fdTeamId", team).size());

		Button button = competitionPage();
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("立即报名", button.getText().toString());
		SignUpActivity form = signUpForm(button);
		assertEquals(Arrays.asList("|三人篮球|(人员限制:3-5人)", "|五人篮球|(人员限制:5-10人)"),
				rowTexts((ListView) form.findViewById(R.id.signup_listview)));
		chooseCollege(form, "华南理工大学");
		submit(form);
		assertEquals("报名成功，请等待审核", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		JsonObject enrolment = server.store().find("gameEnrolls", "fdTeamId", team);
		// The stored enrolment records the competition, the college, the play type, the
		// competition area and the status "2". The form's choices decide these values.
		assertEquals(Arrays.asList("1", "华南理工大学", "3", "12", "2"), Arrays.asList(Store.str(enrolment, "fdCompetitionId"),
				Store.str(enrolment, "fdCollege"), Store.str(enrolment, "fdPlayType"),
				Store.str(enrolment, "fdCompetitionArea"), Store.str(enrolment, "fdStatus")));
		button = competitionPage();
		// With an enrolment waiting, the button shows 报名中 and is disabled.
		assertEquals("报名中", button.getText().toString());
		assertFalse(button.isEnabled());

		// the organiser turns the enrolment down; the captain changes the college
		enrolment.addProperty("fdStatus", "0");
		button = competitionPage();
		assertEquals("修改报名院校", button.getText().toString());
		form = signUpForm(button);
		chooseCollege(form, "厦门大学");
		submit(form);
		assertEquals("修改成功，请等待审核", ShadowToast.getTextOfLatestToast());
		// Changing the college also changes the stored area, and the status goes back to "2".
		assertEquals(Arrays.asList("厦门大学", "11", "2"), Arrays.asList(Store.str(enrolment, "fdCollege"),
				Store.str(enrolment, "fdCompetitionArea"), Store.str(enrolment, "fdStatus")));
		// The change updates the existing enrolment; no second one is added.
		assertEquals(1, server.store().where("gameEnrolls", "fdTeamId", team).size());
	}

	@Test
	public void aTeamTooSmallForThePlayTypeIsNotEnrolled() throws Exception {
		login("13800000001", "123456");
		String team = createTeam("朝阳跑男", "5");
		SignUpActivity form = signUpForm(competitionPage());
		rowTexts((ListView) form.findViewById(R.id.signup_listview));
		chooseCollege(form, "厦门大学");
		submit(form);
		// A team of one, its creator, is below the three-person minimum, so the form is refused
		// and stays open.
		assertEquals("您的战队人数不足，快去邀请队友~", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(null, server.store().find("gameEnrolls", "fdTeamId", team));
	}

	@Test
	public void aMemberWhoIsNotTheCaptainIsRefusedAndKeepsTheForm() throws Exception {
		String team = teamOfThree("13900000301", "13900000302");

		// A member logs in instead of the captain, so the same form is refused for that reason.
		login("13900000301", "123456");
		SignUpActivity form = signUpForm(competitionPage());
		chooseCollege(form, "厦门大学");
		submit(form);
		assertEquals("只有队长可以为战队报名", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(null, server.store().find("gameEnrolls", "fdTeamId", team));
	}

	@Test
	public void theOlderCompetitionPageOpensTheFormForTheUsersTeam() throws Exception {
		login("13800000001", "123456");
		String team = createTeam("朝阳跑男", "5");
		ToSignUpDetailActivity page = open(ToSignUpDetailActivity.class);
		// The older page fills its fields from the competition, and its sign-up button then starts
		// the form for the logged-in user's team.
		assertEquals(Arrays.asList("2016高校篮球联赛", "厦门市体育中心", "篮球", "2016.09.01-2016.12.31", "2016.09.30", "悦运动"),
				Arrays.asList(text(page, R.id.signup_game_name), text(page, R.id.signup_game_where),
						text(page, R.id.signup_game_type), text(page, R.id.signup_game_time),
						text(page, R.id.signup_game_endtime), text(page, R.id.signup_game_organizers)));
		page.findViewById(R.id.signup_signup).performClick();
		settle();
		Intent form = started(page);
		assertEquals(SignUpActivity.class.getName(), form.getComponent().getClassName());
		// This page passes the team and competition as "teamID" and "gameID", not the fdTeamId key
		// used elsewhere.
		assertEquals(team, form.getStringExtra("teamID"));
		assertEquals("1", form.getStringExtra("gameID"));
	}
}
