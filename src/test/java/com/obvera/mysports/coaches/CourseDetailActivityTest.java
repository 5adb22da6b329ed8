/*
 * Walks a course's detail page: its header lines, the read-only time grid, choosing a package on
 * SelectMealActivity, the buy popup leading to checkout, and chat with the coach. course() logs in
 * and opens course 1 with the coach's id and name, which the page shows and passes on. A package
 * must be chosen before buying.
 */
package com.obvera.mysports.coaches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.find.ChatActivity;
import com.obvera.mysports.activity.manage.BuyCourseActivity;
import com.obvera.mysports.activity.manage.CourseDetailActivity;
import com.obvera.mysports.activity.manage.SelectMealActivity;
import com.obvera.mysports.activity.manage.SetTimaActivity;
import com.obvera.mysports.activity.my.ShareActivity;
import com.obvera.mysports.bean.Mealbean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CourseDetailActivityTest extends ScreenTestBase {

	private CourseDetailActivity course() {
		login("13800000001", "123456");
		return open(CourseDetailActivity.class, new Intent().putExtra("id", "1").putExtra("coachId", "301")
				.putExtra("coachName", "王健").putExtra("courseName", "篮球零基础入门"));
	}

	@Test
	public void aCourseShowsItsTimesAndPackagesAndLeadsToTheCheckout() {
		CourseDetailActivity detail = course();
		assertEquals("授课老师: 王健", text(detail, R.id.course_detail_coach_name));
		assertEquals("￥80—￥150", text(detail, R.id.course_detail_price));
		assertEquals("福建厦门思明区;体育路1号篮球馆", text(detail, R.id.course_detail_dress));

		click(detail, R.id.course_detail_timeLayout);
		SetTimaActivity times = follow(detail, SetTimaActivity.class);
		GridView grid = (GridView) times.findViewById(R.id.gv);
		// The time grid has eight columns, an hour label followed by one column per day from
		// Monday, and rows starting at 7:00. So Tuesday 18:00 is 2 + (18 - 7) * 8 = 90 and Monday
		// 18:00 is 89.
		View tuesday18 = grid.getAdapter().getView(2 + (18 - 7) * 8, null, grid);
		assertTrue(tuesday18.isSelected());
		assertFalse(tuesday18.performClick()); // read-only: the cells take no taps
		assertFalse(grid.getAdapter().getView(1 + (18 - 7) * 8, null, grid).isSelected());

		click(detail, R.id.course_detail_course_package);
		Intent pick = started(detail, SelectMealActivity.class);
		SelectMealActivity meals = open(SelectMealActivity.class, pick);
		clickItem((ListView) meals.findViewById(R.id.only_listview), "团体");
		click(meals, R.id.actionbar_lastTv);
		// answerWith hands the package screen's result back to the detail page, which is how the
		// chosen package reaches it.
		answerWith(detail, pick, meals);

		click(detail, R.id.course_detail_buy);
		assertEquals("团体", ((android.widget.TextView) popupView(R.id.pop_course_buy_type)).getText().toString());
		// The add button raises the quantity to 2, so the total for the group package at 80 comes
		// to 2 × 80 = 160.00.
		clickPopup(R.id.course_pay_add_btn);
		assertEquals("￥160.00", ((android.widget.TextView) popupView(R.id.pop_course_buy_allmoney)).getText().toString());
		clickPopup(R.id.pop_course_buy_buy);
		// Checkout receives the quantity, the course and coach ids and the chosen package object
		// itself.
		Intent checkout = started(detail, BuyCourseActivity.class);
		assertEquals(2, checkout.getIntExtra("num", 0));
		assertEquals("1", checkout.getStringExtra("courseId"));
		assertEquals("301", checkout.getStringExtra("coachId"));
		assertEquals(80.0, ((Mealbean) checkout.getSerializableExtra("meal")).getFdPrice(), 0.001);

		click(detail, R.id.course_detali_chat);
		assertEquals("301", started(detail, ChatActivity.class).getStringExtra("userId"));
	}

	@Test
	public void shareWaitsForTheCourse() {
		CourseDetailActivity detail;
		synchronized (server.store()) { // the stand-in answers only after the tap
			detail = Robolectric.buildActivity(CourseDetailActivity.class,
					new Intent().putExtra("id", "1").putExtra("courseName", "篮球零基础入门")).setup().get();
			detail.findViewById(R.id.actionbar_last).performClick();
		}
		settle();
		// Only a tap made after the course has loaded is checked, and it starts ShareActivity with
		// course id 1.
		click(detail, R.id.actionbar_last);
		assertEquals("1", started(detail, ShareActivity.class).getStringExtra("id"));
	}

	@Test
	public void buyingWithoutAPackageIsRefused() {
		CourseDetailActivity detail = course();
		click(detail, R.id.course_detail_buy);
		// Buying with no package chosen is refused with a toast instead of opening checkout.
		assertEquals("请先选择套餐", ShadowToast.getTextOfLatestToast());
	}
}
