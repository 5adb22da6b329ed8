/*
 * Checks that the schedule screen shows one tab per match day and the first day's matches grouped
 * by play type, and that a match side opens its team page. All texts under the tab view come as
 * one flat list, so the assertions rely on the order the views are laid out in.
 */
package com.obvera.mysports.teams;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.team.ScheduleActivity;
import com.obvera.mysports.activity.team.TeamDetailActivity;
import com.obvera.mysports.widget.AbSlidingTabView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ScheduleTest extends TeamsTestBase {

	@Test
	public void matchDaysAreTabsWithTheirMatches() {
		ScheduleActivity schedule = open(ScheduleActivity.class, new Intent().putExtra("type", "6"));
		AbSlidingTabView tabs = (AbSlidingTabView) schedule.findViewById(R.id.mAbSlidingTabView);
		// Indexes 0 and 1 are the tab titles. The match texts start at index 3, and index 2 is not
		// checked.
		List<String> shown = texts(tabs);
		assertEquals("10月15日", shown.get(0));
		assertEquals("10月22日", shown.get(1));
		// the first day's matches, grouped by play type: 3V3, 厦大飞鱼 21:15 集美火箭, 华工雄鹰 18:20 中大狮子
		assertEquals(Arrays.asList("3V3", "厦大飞鱼", "21", "已结束", "15", "集美火箭", "华工雄鹰", "18", "已结束", "20", "中大狮子"),
				shown.subList(3, 14));

		// findViewById returns the first a_layout under the tabs, which here opens team "1".
		tabs.findViewById(R.id.a_layout).performClick();
		Intent team = started(schedule);
		assertEquals(TeamDetailActivity.class.getName(), team.getComponent().getClassName());
		assertEquals("1", team.getStringExtra("fdTeamId"));
	}
}
