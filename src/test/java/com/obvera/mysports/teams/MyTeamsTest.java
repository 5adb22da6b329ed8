/*
 * Tests the lists of the user's own teams and of teams to join, plus the join list's filter and
 * search. Actions that show a popup are followed by menu(), which reads the latest popup window
 * from the application's shadow, to click an entry in it. Row texts join each row's visible text
 * with "|", as name, win rate and members over the maximum.
 */
package com.obvera.mysports.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.team.AddTeamListActivity;
import com.obvera.mysports.activity.team.CreateTeamActivity;
import com.obvera.mysports.activity.team.InviteComradeActivity;
import com.obvera.mysports.activity.team.MyTeamListActivity;
import com.obvera.mysports.activity.team.SearchTeamActivity;
import com.obvera.mysports.activity.team.TeamDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MyTeamsTest extends TeamsTestBase {

	/**
	 * Returns only the latest popup, so it must be called right after the click that shows the
	 * menu wanted.
	 */
	private static PopupWindow menu() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void myTeamsListsTheTeamsICreatedOrJoined() throws Exception {
		login("13800000001", "123456");
		String team = createTeam("朝阳跑男", "5");
		MyTeamListActivity mine = open(MyTeamListActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.only_listview);
		// 1人/5人: only the creator is a member, and the maximum is the "5" given to createTeam.
		assertEquals(Arrays.asList("朝阳跑男|胜率：0%|1人/5人"), rowTexts(list));

		// The add-member button inside the row starts the invite screen for that row's team id.
		rows(list).get(0).findViewById(R.id.team_add_member).performClick();
		Intent invite = started(mine);
		assertEquals(InviteComradeActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals(team, invite.getStringExtra("fdTeamId"));

		mine.findViewById(R.id.actionbar_last).performClick();
		// "crate_team" is the popup entry's id as it stands in the layout.
		menu().getContentView().findViewById(R.id.crate_team).performClick();
		assertEquals(CreateTeamActivity.class.getName(), started(mine).getComponent().getClassName());
	}

	@Test
	public void withoutATeamMyTeamsSaysSo() {
		login("13800000001", "123456");
		MyTeamListActivity mine = open(MyTeamListActivity.class);
		// The empty message is searched among every text under the pull-to-refresh view, not at a
		// fixed position.
		assertTrue(texts(mine.findViewById(R.id.only_pulltorefresh)).contains("暂未加入或创建战队"));
	}

	@Test
	public void recruitingOrFullTeamsToJoinAndTheirSearch() {
		login("13800000001", "123456");
		AddTeamListActivity join = open(AddTeamListActivity.class);
		ListView list = (ListView) join.findViewById(R.id.only_listview);
		assertEquals(Arrays.asList("厦大飞鱼|胜率：100%|2人/5人", "集美火箭|胜率：0%|1人/5人", "华工雄鹰|胜率：0%|1人/5人",
				"中大狮子|胜率：100%|1人/5人"), rowTexts(list));
		// Position 1 is the second team listed and opens team id "2", so a list position is not
		// the team id.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = started(join);
		assertEquals(TeamDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("fdTeamId"));

		join.findViewById(R.id.headview).performClick();
		// Switching the filter changes the header to 已满员, empties the list and shows the no-data
		// toast. No team in the fixture matches this filter.
		menu().getContentView().findViewById(R.id.join_team).performClick();
		settle();
		assertEquals("已满员", text(join, R.id.head_tv));
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rowTexts(list).size());

		join.findViewById(R.id.actionbar_last).performClick();
		SearchTeamActivity search = open(SearchTeamActivity.class, started(join));
		EditText input = (EditText) search.findViewById(R.id.team_list_search);
		input.setText("雄鹰");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		// The search finds a team by part of its name.
		assertEquals(Arrays.asList("华工雄鹰|胜率：0%|1人/5人"), rowTexts((ListView) search.findViewById(R.id.team_list_lv)));
	}
}
