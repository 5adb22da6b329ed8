/*
 * Hosts the trainer list fragment and wires two action-bar buttons and a title-bar double tap to
 * it. The first button's icon and target depend on a per-user boolean stored under "isEncoy" plus
 * the user id. With the flag set it shows the edit icon and opens SparringApplyInfoActivity;
 * otherwise it shows the add icon and opens SparringDataActivity. A logged-out user is sent to
 * login first. The second button opens search with the current active id. Both buttons then call
 * the fragment's initSelectLocation.
 */
package com.obvera.mysports.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.SPSearchActivity;
import com.obvera.mysports.activity.my.sparring.SparringApplyInfoActivity;
import com.obvera.mysports.activity.my.sparring.SparringDataActivity;
import com.obvera.mysports.fragment.find.DslistFragment;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.SharedUtil;

public class NewDashiListActivity extends BaseActivity {
	private DslistFragment dsListFragment;
	private long currentTime = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashi_new);
		setBarTitle("陪练师");
		// Without a user id no flag can be looked up, so the add icon is shown. A missing flag
		// defaults to false and gives the same icon.
		if (mSportApplication.getUserid() != null) {
			if (SharedUtil.getBoolean(
					NewDashiListActivity.this, "isEncoy"
							+ mSportApplication.getUserid(), false)) {
				setAddRes(R.drawable.tab_edit);
			} else {
				setAddRes(R.drawable.ds_list_add);

			}
		} else {
			setAddRes(R.drawable.ds_list_add);
		}

		setSecondResouce(R.drawable.ds_list_search);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Kept in a field because onClick calls initSelectLocation and ondoubleClick on this same
		// instance.
		dsListFragment = new DslistFragment();
		fragmentTransaction.add(R.id.dashi_list_fragment, dsListFragment);
		fragmentTransaction.commit();

	}

	/**
	 * Makes the first action-bar button visible as well as setting its icon. onCreate calls this
	 * in every branch, so the button always shows.
	 */
	public void setAddRes(int res) {
		actionLast.setVisibility(View.VISIBLE);
		actionLast.setImageResource(res);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		boolean b;
		switch (v.getId()) {
		case R.id.actionbar_last:
			// When not logged in, LoginActivity starts with request code 20 and the "isMyFagment"
			// extra. When logged in, the same flag checked in onCreate picks the screen.
			b = AppUtil.isLogin(NewDashiListActivity.this, null, false);
			if (!b) {
				Intent logintent = new Intent(NewDashiListActivity.this,
						LoginActivity.class);
				logintent.putExtra("isMyFagment", true);
				this.startActivityForResult(logintent, 20);
			} else {
				if (SharedUtil.getBoolean(NewDashiListActivity.this, "isEncoy"
						+ mSportApplication.getUserid(), false)) {
					this.startActivity(new Intent(this,
							SparringApplyInfoActivity.class));
				} else {
					this.startActivity(new Intent(this,
							SparringDataActivity.class));
				}

			}
			// Runs whether login or a sparring screen was started.
			dsListFragment.initSelectLocation();
			break;
		case R.id.actionbar_last2:
			Intent intent = new Intent(NewDashiListActivity.this,
					SPSearchActivity.class);
			intent.putExtra("fdActiveId", mSportApplication.getActiveId());
			this.startActivity(intent);
			dsListFragment.initSelectLocation();
			break;
		case R.id.find_bar:
			// two taps within 500 ms count as a double click
			if (System.currentTimeMillis() - currentTime < 500) {
				currentTime = 0;
				dsListFragment.ondoubleClick();
			}
			// Example: taps at 1000 and 1300 ms differ by 300, so the second tap triggers; the
			// very first tap compares against 0 and never does.
			currentTime = System.currentTimeMillis();
			break;
		default:
			break;
		}
	}

}
