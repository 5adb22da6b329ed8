/*
 * Lists coaches with paging and two filter popups, then opens a coach. names reads the name label
 * of every adapter row, in adapter order, by building each row afresh.
 */
package com.obvera.mysports.coaches;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.manage.CoachDetailActivity;
import com.obvera.mysports.activity.manage.CoachListActivity;
import com.obvera.mysports.widget.AbPullToRefreshView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CoachListActivityTest extends ScreenTestBase {

	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.list_item_coach_name)).getText().toString());
		}
		return out;
	}

	@Test
	public void coachesArePagedAndFilteredByAreaAndSport() {
		CoachListActivity screen = open(CoachListActivity.class, null);
		ListView list = (ListView) screen.findViewById(R.id.coachlist_listview);
		// The first page holds 10 coaches; a footer load adds the eleventh.
		assertEquals(10, list.getAdapter().getCount());
		((AbPullToRefreshView) screen.findViewById(R.id.coachlist_pulltorefresh)).footerLoading();
		settle();
		assertEquals(11, list.getAdapter().getCount());

		click(screen, R.id.coach_list_area_layout);
		clickItem((AdapterView<?>) popupView(R.id.popup_listview), "湖里区");
		assertEquals("湖里区", text(screen, R.id.coach_list_type1_tv));
		assertEquals(Arrays.asList("陈羽", "郑足", "钱跑"), names(list));

		// Filters stack: the sport chosen next narrows the area's three coaches down to one, so
		// the area choice still applies.
		click(screen, R.id.coach_list_course_layout);
		clickItem((AdapterView<?>) popupView(R.id.popup_listview), "羽毛球");
		assertEquals(Arrays.asList("陈羽"), names(list));
		View row = list.getAdapter().getView(0, null, list);
		// A row shows the coach's starting price and years of teaching.
		assertEquals("60元起", ((TextView) row.findViewById(R.id.list_item_coach_price)).getText().toString());
		assertEquals("5年教龄", ((TextView) row.findViewById(R.id.list_item_coach_time)).getText().toString());

		// Tapping a row starts the detail screen with that coach's id, here 302.
		clickItem(list, 0);
		assertEquals("302", started(screen, CoachDetailActivity.class).getStringExtra("id"));
	}
}
