package com.obvera.mysports.home;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.FocusActivity;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.MyActivity;
import com.obvera.mysports.activity.activities.ActivitiesListActivity;
import com.obvera.mysports.activity.find.FindActivity;
import com.obvera.mysports.fragment.HomeInfoFragment;
import com.obvera.mysports.fragment.InfoFragment;
import com.obvera.mysports.fragment.SportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExploreTmpTest extends StandInTestBase {

	private void tryStart(Class<? extends Activity> c) {
		try {
			Robolectric.buildActivity(c).setup();
			settle();
			System.out.println("EXPLORE OK " + c.getSimpleName());
		} catch (Throwable t) {
			System.out.println("EXPLORE FAIL " + c.getSimpleName());
			t.printStackTrace(System.out);
		}
	}

	private void tryFragment(Fragment f) {
		try {
			HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
			home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
			settle();
			System.out.println("EXPLORE OK " + f.getClass().getSimpleName());
		} catch (Throwable t) {
			System.out.println("EXPLORE FAIL " + f.getClass().getSimpleName());
			t.printStackTrace(System.out);
		}
	}

	@Test
	public void explore() {
		login("13800000001", "123456");
		tryStart(HomePageActivity.class);
		tryStart(FocusActivity.class);
		tryStart(MyActivity.class);
		tryStart(FindActivity.class);
		tryStart(ActivitiesListActivity.class);
		tryFragment(new InfoFragment());
		tryFragment(new HomeInfoFragment());
		tryFragment(new SportFragment());
	}
}
