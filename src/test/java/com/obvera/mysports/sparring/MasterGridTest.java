/*
 * Exercises the two master list screens. It pages through the grid, sorts and filters it through
 * popup windows, and reads the empty-state text when no master matches. names reads the name on
 * every card through the shared rows helper, popup returns the content of the latest popup window
 * Robolectric recorded, and nodata finds the first visible text child of the pull-to-refresh view.
 * Each popup choice is followed by settle, so the grid shows the reloaded data before the
 * assertions run.
 */
package com.obvera.mysports.sparring;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.find.DashiListActivity;
import com.obvera.mysports.activity.find.NewDashiListActivity;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.MyGrid2View;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class MasterGridTest extends SparringTestBase {

	private List<String> names(View screen) {
		return rows((MyGrid2View) screen.findViewById(R.id.ds_gridView1), R.id.ds_item_name);
	}

	private View popup() {
		// Only the most recent popup is reachable, so a step that opens a new popup must read it
		// again before clicking inside it.
		return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void gridPagesAndSorts() {
		NewDashiListActivity screen = open(NewDashiListActivity.class, new Intent());
		View root = screen.getWindow().getDecorView();
		// The first page holds 10 cards; the footer load brings the eleventh.
		assertEquals(10, names(root).size());
		assertEquals("王羽", names(root).get(0));
		((AbPullToRefreshView) screen.findViewById(R.id.ds_pulltoRefreshView)).footerLoading();
		settle();
		// 11 masters are online; 杨帆 is offline
		assertEquals(11, names(root).size());

		click(screen, R.id.ds_ll2);
		// ds_ll2 opens the sort popup; each radio choice reloads the grid and relabels ds_text2.
		popup().findViewById(R.id.radio_highprice).performClick();
		settle();
		assertEquals("价格最高", text(screen, R.id.ds_text2));
		assertEquals(Arrays.asList("黄晓", "陈静", "何亮"), names(root).subList(0, 3));

		click(screen, R.id.ds_ll2);
		popup().findViewById(R.id.radio_score).performClick();
		settle();
		assertEquals(Arrays.asList("黄晓", "王羽"), names(root).subList(0, 2));

		click(screen, R.id.ds_ll2);
		popup().findViewById(R.id.radio_num).performClick();
		settle();
		assertEquals(Arrays.asList("王羽", "黄晓"), names(root).subList(0, 2));
	}

	@Test
	public void areaSportAndScreeningFilterTheGrid() {
		NewDashiListActivity screen = open(NewDashiListActivity.class, new Intent());
		View root = screen.getWindow().getDecorView();

		click(screen, R.id.ds_ll1);
		View window = popup();
		// Ticking the all-area box fills the shared choices list with areas; position 2 picks the
		// third entry.
		window.findViewById(R.id.ds_allsort_allareaCb).performClick();
		ListView choices = (ListView) window.findViewById(R.id.allsort_listview);
		choices.performItemClick(null, 2, 0); // 全部区域, 思明区, 湖里区 ...
		settle();
		assertEquals(Arrays.asList("王羽", "林涛", "刘洋"), names(root));

		click(screen, R.id.ds_ll1);
		// The same popup view is reused: the sport checkbox refills the choices list with sports.
		// The area filter stays applied, narrowing the earlier three masters to two.
		window.findViewById(R.id.ds_allsort_allsportCb).performClick();
		choices.performItemClick(null, 1, 0); // 运动类型, 篮球, 足球 ...
		settle();
		assertEquals(Arrays.asList("林涛", "刘洋"), names(root));

		click(screen, R.id.ds_ll3);
		View screening = popup();
		// Screening combines professional level with a weekday, on top of the area and sport
		// already chosen.
		screening.findViewById(R.id.sort_screening_professional).performClick();
		screening.findViewById(R.id.screening_week4).performClick();
		screening.findViewById(R.id.sort_screening_sure).performClick();
		settle();
		assertEquals(Arrays.asList("刘洋"), names(root));

		// Also clicking week1 in the still-open screening popup leaves no master, so the
		// empty-state text shows.
		screening.findViewById(R.id.screening_week1).performClick();
		screening.findViewById(R.id.sort_screening_sure).performClick();
		settle();
		assertEquals("没结果", nodata(screen));
	}

	@Test
	public void everySportTheMastersTeachIsAFilter() {
		NewDashiListActivity screen = open(NewDashiListActivity.class, new Intent());
		click(screen, R.id.ds_ll1);
		popup().findViewById(R.id.ds_allsort_allsportCb).performClick();
		((ListView) popup().findViewById(R.id.allsort_listview)).performItemClick(null, 8, 0); // ... 健身, 乒乓球, 瑜伽, 跑步
		settle();
		assertEquals(Arrays.asList("陈静", "许梅"), names(screen.getWindow().getDecorView()));
	}

	/**
	 * Returns the text of the first visible TextView child of the pull view, or null if none is
	 * visible.
	 */
	private static String nodata(android.app.Activity screen) {
		AbPullToRefreshView view = (AbPullToRefreshView) screen.findViewById(R.id.ds_pulltoRefreshView);
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE && child instanceof android.widget.TextView) {
				return ((android.widget.TextView) child).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void olderGridStartsByIntentAndScreensBySex() {
		DashiListActivity screen = open(DashiListActivity.class, new Intent());
		View root = screen.getWindow().getDecorView();
		// This screen uses the same grid id, so names works here too.
		assertEquals(10, names(root).size());

		click(screen, R.id.ds_ll3);
		View screening = popup();
		// Choosing woman plus week7 yields no match; switching to man in the same popup keeps
		// week7 and yields three.
		screening.findViewById(R.id.sort_screening_sex_woman).performClick();
		screening.findViewById(R.id.screening_week7).performClick();
		screening.findViewById(R.id.sort_screening_sure).performClick();
		settle();
		// women free on Sundays: none; 吴迪 and 林涛 (Sunday) are men
		assertEquals("没结果", nodata(screen));
		screening.findViewById(R.id.sort_screening_sex_man).performClick();
		screening.findViewById(R.id.sort_screening_sure).performClick();
		settle();
		assertEquals(Arrays.asList("王羽", "林涛", "吴迪"), names(root));
	}
}
