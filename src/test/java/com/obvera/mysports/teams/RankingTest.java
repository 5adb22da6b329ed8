/*
 * Checks which competition area the ranking screen opens on, with or without a team the user
 * belongs to, and that area's first play-type list. Rows read as place, team, wins, losses and win
 * rate.
 */
package com.obvera.mysports.teams;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.team.RankingActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class RankingTest extends TeamsTestBase {

	private RankingActivity ranking() {
		// Every test opens the ranking with the same type extra.
		return open(RankingActivity.class, new Intent().putExtra("type", "5"));
	}

	/** The ranking of the first play type (三人篮球) in the area shown. */
	private static List<String> firstPlayType(RankingActivity ranking) {
		return rowTexts((ListView) ranking.findViewById(R.id.only_listview));
	}

	@Test
	public void theRankingStartsAtTheAreaOfTheUsersTeam() {
		// The user applies to team 3, and that team's captain (phone 13900000204) accepts. Only
		// then does the user log in, so the ranking is loaded as the new member.
		applyToJoin("13800000001", "3");
		acceptJoinRequests("13900000204");
		login("13800000001", "123456");

		RankingActivity ranking = ranking();
		assertEquals("广东赛区", text(ranking, R.id.head_tv));
		assertEquals(Arrays.asList("1|中大狮子|1|0|100%", "2|华工雄鹰|0|1|0%"), firstPlayType(ranking));
	}

	@Test
	public void withoutAnEnrolmentTheRankingStartsAtTheFirstArea() {
		// No one is logged in here, so there is no team to pick an area from.
		RankingActivity ranking = ranking();
		assertEquals("福建赛区", text(ranking, R.id.head_tv));
		assertEquals(Arrays.asList("1|厦大飞鱼|1|0|100%", "2|集美火箭|0|1|0%"), firstPlayType(ranking));
	}
}
