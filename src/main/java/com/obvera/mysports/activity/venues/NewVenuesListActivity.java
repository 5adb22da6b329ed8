/*
 * Shows a venue list in a VenueFragment and lets the user open a search from the action bar. When
 * the search returns a venue, its id and name are passed back to the caller and this page closes.
 * Two quick taps on the find bar are forwarded to the fragment as a double-click.
 */
package com.obvera.mysports.activity.venues;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.SearchActivity;
import com.obvera.mysports.fragment.find.VenueFragment;

//新的场馆列表主页面，点击搜索选中场馆后把结果返回给上一页
public class NewVenuesListActivity extends BaseActivity{
	 /**
	  * Time in milliseconds of the last find_bar tap; 0 means no earlier tap is waiting to be
	  * paired.
	  */
	 private long currentTime=0;
	private VenueFragment venueFragment;
	public  boolean fromSparring;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venues_list_new);
		
		setBarTitle("场馆");
		setLastInResouce(R.drawable.ds_list_search);
		// Defaults to false when the caller did not set it; it is only forwarded to the search
		// screen.
		fromSparring=getIntent().getBooleanExtra("FromSparring", false);

		FragmentManager fragmentManager = getSupportFragmentManager();// 获取fragment管理者
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();// 开启事务
		venueFragment = new VenueFragment();
		fragmentTransaction.add(R.id.venue_fragment, venueFragment);
		fragmentTransaction.commit();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionbar_last:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("FromSparring", fromSparring);
			// Request code 13 is the one onActivityResult checks for before forwarding a
			// selection.
			startActivityForResult(intent, 13);
			venueFragment.initSelectLocation();
			break;
		case R.id.find_bar:
			// 500毫秒内连续点击两次视为双击
			if (System.currentTimeMillis()-currentTime<500) {
				currentTime=0;
				venueFragment.ondoubleClick();
			}
			currentTime=System.currentTimeMillis();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request and the result code must be 13; if data is null the page stays open and
		// nothing is returned.
		if (requestCode == 13 && resultCode==13) {
			if (data!=null) {
				String venuesid = data.getStringExtra("venuesid");
				String name=data.getStringExtra("name");
				Intent itent=new Intent();
				itent.putExtra("venuesid", venuesid);
				itent.putExtra("name", name);
				setResult(13, itent);
				finish();
			}
			
		}
	}

	
}
