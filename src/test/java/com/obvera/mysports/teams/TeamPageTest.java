/*
 * Covers the team page from three sides: a visitor who votes, saves the team as a favourite and
 * comments; the record of matches; and the captain, who edits the notice and removes a member.
 * Each button press is followed by settle() before the view and the server store are compared.
 * Screens that return a result get it delivered by hand with receiveResult. Which action-bar text
 * appears, 入队 or 编辑, depends on whether the logged-in user is the team's captain.
 */
package com.obvera.mysports.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.CommentActivity;
import com.obvera.mysports.activity.EditInfoActivity;
import com.obvera.mysports.activity.team.TeamDetailActivity;
import com.obvera.mysports.activity.team.TeamMemberActivity;
import com.obvera.mysports.activity.team.TeamRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.Store;

public class TeamPageTest extends TeamsTestBase {

	/** Team 1 as the enrolled-team list opens it. */
	private TeamDetailActivity openFromList() {
		return open(TeamDetailActivity.class, new Intent().putExtra("fdTeamId", "1").putExtra("fdId", "1")
				.putExtra("fdPopularityValue", 12).putExtra("position", 0));
	}

	@Test
	public void aVisitorSeesTheTeamVotesFavouritesAndComments() {
		login("13800000001", "123456");
		TeamDetailActivity page = openFromList();
		assertEquals("厦大飞鱼", text(page, R.id.team_name));
		assertEquals("胜率：100%", text(page, R.id.team_win));
		assertEquals("2人/5人", text(page, R.id.team_member_number));
		assertEquals("每周三晚七点训练", text(page, R.id.team_notice));
		assertEquals("战绩   1胜0败 （1场）", text(page, R.id.team_ss));
		assertEquals(Arrays.asList("王大力", "赵飞"), texts(page.findViewById(R.id.team_member_head_list)));
		// A visitor is offered 入队 where the captain sees 编辑.
		assertEquals("入队", text(page, R.id.actionbar_lastTv));

		page.findViewById(R.id.detail_vote_love_layout).performClick();
		settle();
		// One vote raises 12 to 13, both on the page and in enrolment "1" in the store.
		assertEquals("13", text(page, R.id.detail_vote_love));
		assertEquals("13", Store.str(server.store().byId("gameEnrolls", "1"), "fdPopularityValue"));

		// The favourite is a toggle: the first click stores one row for user 1, type "1", object
		// 1, and the second click removes it again.
		page.findViewById(R.id.detail_collection_layout).performClick();
		settle();
		assertEquals("1", text(page, R.id.detail_collection));
		JsonObject favourite = server.store().all("favorites").get(0);
		assertEquals(Arrays.asList("1", "1", "1"), Arrays.asList(Store.str(favourite, "fdUserId"),
				Store.str(favourite, "fdType"), Store.str(favourite, "fdObjectId")));
		page.findViewById(R.id.detail_collection_layout).performClick();
		settle();
		assertEquals("0", text(page, R.id.detail_collection));
		assertEquals(0, server.store().count("favorites"));

		page.findViewById(R.id.detail_comment_layout).performClick();
		CommentActivity comments = open(CommentActivity.class, started(page));
		((EditText) comments.findViewById(R.id.commet_et)).setText("加油！");
		comments.findViewById(R.id.comment_send).performClick();
		settle();
		JsonObject comment = server.store().all("comments").get(0);
		assertEquals("1", Store.str(comment, "fdTeamId"));
		assertEquals("1", Store.str(comment, "fdUserId"));
		assertEquals("加油！", Store.str(comment, "fdContent"));
		// The comment list's texts are joined so the new comment can be found wherever its row
		// sits.
		assertTrue(String.join("|", texts(comments.findViewById(R.id.listview))).contains("加油！"));
	}

	@Test
	public void theRecordListsFinishedMatches() {
		login("13800000001", "123456");
		TeamDetailActivity page = openFromList();
		page.findViewById(R.id.team_ss).performClick();
		TeamRecordActivity record = open(TeamRecordActivity.class, started(page));
		// Only finished matches are listed, each read as competition, day, home team, score,
		// result, score, away team.
		assertEquals(Arrays.asList("篮球联赛|2016-10-15|厦大飞鱼|21|胜|15|集美火箭"),
				rowTexts((ListView) record.findViewById(R.id.only_listview)));
	}

	@Test
	public void aJoinRequestGoesToTheCaptainOnce() {
		// The request goes as a notice to user "201", team 1's captain. Its content is the team
		// id.
		applyToJoin("13800000001", "1");
		assertEquals("申请入队成功，请耐心等待队长通过", ShadowToast.getTextOfLatestToast());
		JsonObject request = server.store().find("notices", "fdReceiver", "201");
		assertEquals("3", Store.str(request, "fdNotifyType"));
		assertEquals("201", Store.str(request, "fdReceiver"));
		assertEquals("1", Store.str(request, "fdSender"));
		assertEquals("1", Store.str(request, "fdContent"));

		// A second request from the same user gets a different toast and adds no second notice.
		applyToJoin("13800000001", "1");
		assertEquals("您已申请加入该战队，请耐心等待队长通过", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store().where("notices", "fdReceiver", "201").size());
	}

	@Test
	public void theCaptainEditsTheNoticeAndRemovesAMember() {
		login("13900000201", "123456");
		TeamDetailActivity page = open(TeamDetailActivity.class, new Intent().putExtra("fdTeamId", "1"));
		assertEquals("编辑", text(page, R.id.actionbar_lastTv));
		page.findViewById(R.id.fix_team_notice).performClick();
		Intent edit = started(page);
		EditInfoActivity editor = open(EditInfoActivity.class, edit);
		assertEquals("每周三晚七点训练", text(editor, R.id.edit_info_content));
		((EditText) editor.findViewById(R.id.edit_info_content)).setText("周六下午训练");
		editor.findViewById(R.id.actionbar_lastTv).performClick();
		settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("周六下午训练", Store.str(server.store().byId("teams", "1"), "fdNotice"));
		// Only this delivered result updates the notice shown on the page.
		shadowOf(page).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		assertEquals("周六下午训练", text(page, R.id.team_notice));

		page.findViewById(R.id.team_the_member).performClick();
		TeamMemberActivity members = open(TeamMemberActivity.class, started(page));
		ListView list = (ListView) members.findViewById(R.id.only_listview);
		// The captain's own row has no kick-out button; only the member's row does.
		assertEquals(Arrays.asList("王大力|战队队长", "赵飞|战队成员|踢出"), rowTexts(list));
		rows(list).get(1).findViewById(R.id.member_out).performClick();
		// Kicking out asks for confirmation first, and the latest dialog's sure button gives it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		assertEquals("踢出战队成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("王大力|战队队长"), rowTexts(list));
		assertEquals(1, server.store().where("teamMembers", "fdTeamId", "1").size());
	}

	@Test
	public void anEmptyNoticeIsRefused() {
		login("13900000201", "123456");
		// The editor is opened directly with the update address, the team and the current notice,
		// as the team page's notice button would open it.
		EditInfoActivity editor = open(EditInfoActivity.class, new Intent().putExtra("fixUrl",
				"http://www.app.example/web-app/app/team/filter/update.ajax").putExtra("fdTeamId", "1")
				.putExtra("editContent", "每周三晚七点训练"));
		((EditText) editor.findViewById(R.id.edit_info_content)).setText("  ");
		editor.findViewById(R.id.actionbar_lastTv).performClick();
		settle();
		// A text of only spaces counts as empty, so nothing is sent, the editor stays open and the
		// stored notice is unchanged.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertEquals("每周三晚七点训练", Store.str(server.store().byId("teams", "1"), "fdNotice"));
	}
}
