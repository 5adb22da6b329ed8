package com.obvera.mysports.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.widget.CustomProgressDialog;

/**
 * fragment基类: the application and a loading dialog for the subclasses' requests.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	public SportApplication mSportApplication;
	public CustomProgressDialog pDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mSportApplication = (SportApplication) activity.getApplication();
		pDialog = new CustomProgressDialog(activity, "loading");
	}

	@Override
	public void onClick(View v) {
	}
}
