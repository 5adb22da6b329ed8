/*
 * Shows the user's activities in a ViewPager whose adapter supplies a single activitiesFragment
 * page, and finds three label views in the layout. The activity holds that page in a field and
 * passes activity results with result code 1 or 4 on to it.
 */
package com.obvera.mysports.activity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.fragment.activitiesFragment;

public class MyActivitiesActivity extends BaseActivity {

	private TextView notAtTv, noEvTv, completeTv;
	private ViewPager viewpager;
	/**
	 * Set when the page fragment is created or attached, including one restored by the fragment
	 * manager. Results are forwarded to this instance, and it stays null until then.
	 */
	private Fragment activitiesFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_my_activities);
		setBarTitle("我的活动");
		initView();
		initPager();
	}

	private void initPager() {
		FragmentManager fm = getSupportFragmentManager();
		viewpager.setAdapter(new MyPagerAdapter(fm));
		viewpager.setCurrentItem(0);
	}

	private void initView() {
		notAtTv = (TextView) findViewById(R.id.my_activities_not_at);
		noEvTv = (TextView) findViewById(R.id.my_activities_no_evaluation);
		completeTv = (TextView) findViewById(R.id.my_activities_complete);

		viewpager = (ViewPager) findViewById(R.id.my_activities_viewpager);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with other codes go no further than the base class.
		if (resultCode == 1) {
			activitiesFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (resultCode == 4) {
			activitiesFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Here activitiesFragment names the fragment class, not the field, so only instances of
		// that class are stored.
		if (fragment instanceof activitiesFragment) {
			activitiesFragment = fragment;
		}
	}

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
			// for the position, so a page restored after recreation never passes through here.
			activitiesFragment = new activitiesFragment();
			return activitiesFragment;
		}

		@Override
		public int getCount() {
			return 1;
		}

	}

}
