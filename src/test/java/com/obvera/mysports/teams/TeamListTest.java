/*
 * Tests the list of enrolled teams, ordered by popularity, along with its paging, its link to the
 * team page and its search screen. Rows read as rank, team, college and popularity. search() only
 * sees results after the IME search action and settle().
 */
package com.obvera.mysports.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.team.SearchSorTeamActivity;
import com.obvera.mysports.activity.team.TeamDetailActivity;
import com.obvera.mysports.activity.team.TeamlistActivity;
import com.obvera.mysports.widget.AbPullToRefreshView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class TeamListTest extends TeamsTestBase {

	private List<String> search(SearchSorTeamActivity screen, String keyword) {
		EditText input = (EditText) screen.findViewById(R.id.team_list_search);
		input.setText(keyword);
		// The search only runs on the IME search action, not when the text is set.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		return rowTexts((ListView) screen.findViewById(R.id.team_list_lv));
	}

	@Test
	public void enrolledTeamsByPopularityPagedAndSearched() {
		TeamlistActivity list = open(TeamlistActivity.class);
		ListView teams = (ListView) list.findViewById(R.id.team_list_lv);
		// The list is sorted by popularity, highest first: 12, 9, 8, 5.
		assertEquals(Arrays.asList("1|厦大飞鱼|厦门大学|12", "2|中大狮子|中山大学|9", "3|集美火箭|集美大学|8", "4|华工雄鹰|华南理工大学|5"),
				rowTexts(teams));
		((AbPullToRefreshView) list.findViewById(R.id.team_list_pullToRefreshView)).footerLoading();
		settle();
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(4, rowTexts(teams).size());

		// Position 2 is the team with popularity 8. It opens team "2" with fdId "2" and the
		// popularity passed as an int extra.
		teams.performItemClick(teams.getChildAt(2), 2, 2);
		Intent detail = started(list);
		assertEquals(TeamDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("fdTeamId"));
		assertEquals("2", detail.getStringExtra("fdId"));
		assertEquals(8, detail.getIntExtra("fdPopularityValue", -1));

		list.findViewById(R.id.team_list_search).performClick();
		SearchSorTeamActivity search = open(SearchSorTeamActivity.class, started(list));
		// Ranks in search results start again at 1 rather than keeping the list's ranks.
		assertEquals(Arrays.asList("1|集美火箭|集美大学|8"), search(search, "集美"));
		// A college name also matches, not just a team name.
		assertEquals(Arrays.asList("1|中大狮子|中山大学|9"), search(search, "中山大学"));
	}

	@Test
	public void aSearchThatFindsNothingSaysSo() {
		SearchSorTeamActivity search = open(SearchSorTeamActivity.class);
		assertEquals(Arrays.asList(), search(search, "北京"));
		// No results show a 暂无数据 text under the refresh view, looked for among all its texts.
		assertTrue(texts(search.findViewById(R.id.team_list_pullToRefreshView)).contains("暂无数据"));
	}
}
