/*
 * Shows the entry screen for four kinds of sign-up and opens the right follow-up screen for each.
 * onCreate sizes the four tiles and binds their views before it starts an async request for the
 * per-type counts. Clicks go through onClick. The sparring tile branches on a status held in the
 * app object. The coach tile asks the server first and branches on the state it returns. The
 * venues tile only shows a toast. The counter TextViews are the only fields that the views and the
 * network callback share.
 */
package com.obvera.mysports.activity.settled;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.my.sparring.SparringDataActivity;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入驻申请首页
 * 
 * @ClassName: SettledActivity
 * @Description: 陪练入驻、发布活动、教练入驻、场馆入驻
 * 
 */
public class SettledActivity extends BaseActivity
{
	private static final int SPARRING = 1;
	private static final int ACTIVITY = 2;
	private static final int COACH = 3;
	private static final int VENUES = 4;

	private TextView sparringNumTv;
	private TextView activityNumTv;
	private TextView coachNumTv;
	private TextView venuesNumTv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settled);
		setBarTitle("入驻");

		initView();
		
		initData();
	}

	private void initData()
	{
		// The counts arrive asynchronously and are written straight into the TextViews, so
		// initView must have run first. That is why onCreate calls initView before initData.
		OkHttpClientManager.getAsyn("http://www.sportsapp.example/web-app/app/index/count.ajax", new MyResultCallback<String>(this, pDialog)
		{
			@Override
			public void onResponse(String response)
			{
				if (ResponseUtil.isSuccess(SettledActivity.this, response))
				{
					try
					{
						JSONObject jo = new JSONObject(response);
						// getJSONObject throws JSONException when "info" is absent, so a reply
						// without it ends in the catch block rather than in the null check.
						JSONObject info = jo.getJSONObject("info");
						if(info != null)
						{
							// optInt returns 0 for a missing or non-numeric key, so a partial
							// reply still shows text such as "已有0人申请".
							int envoynum = info.optInt("envoy");
							int newsnum = info.optInt("news");
							int trainersnum = info.optInt("trainers");
							int venuenum = info.optInt("venue");
							sparringNumTv.setText("已有" + envoynum + "人申请");
							activityNumTv.setText("已有" + newsnum + "人申请");
							coachNumTv.setText("已有" + trainersnum + "人入驻");
							venuesNumTv.setText("已有" + venuenum + "个场馆入驻");
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
						// On a parse failure all four counters are hidden instead of showing stale
						// or default text.
						sparringNumTv.setVisibility(View.GONE);
						activityNumTv.setVisibility(View.GONE);
						coachNumTv.setVisibility(View.GONE);
						venuesNumTv.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	private void initView()
	{
		int realwith = getResources().getDisplayMetrics().widthPixels;//获取屏幕宽度
		realwith = realwith - 2 * AppUtil.dip2px(this, 10);
		// The tile height keeps a 2.7:1 ratio to the width left after a 10dp margin on each side.
		// Example: on a 1080px-wide screen where dip2px(10) is 30, the width is 1080 - 60 = 1020
		// and the height is (int)(1020 / 2.7) = 377.
		int realheight = (int) (realwith / 2.7);
		// One LayoutParams instance is given to all four tiles, so they share the same size and
		// top margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(realwith, realheight);
		lp.topMargin = AppUtil.dip2px(this, 12);

		RelativeLayout sparringRlayout = (RelativeLayout) findViewById(R.id.settled_sparring);
		RelativeLayout activityRlatyout = (RelativeLayout) findViewById(R.id.settled_activity);
		RelativeLayout coachRlayout = (RelativeLayout) findViewById(R.id.settled_coach);
		RelativeLayout venuesRlayout = (RelativeLayout) findViewById(R.id.settled_venues);

		sparringRlayout.setLayoutParams(lp);
		activityRlatyout.setLayoutParams(lp);
		coachRlayout.setLayoutParams(lp);
		venuesRlayout.setLayoutParams(lp);

		sparringRlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		activityRlatyout.setGravity(Gravity.CENTER_HORIZONTAL);
		coachRlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		venuesRlayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// The activity itself is the click listener, so every tile click is routed through onClick
		// by view id.
		sparringRlayout.setOnClickListener(this);
		activityRlatyout.setOnClickListener(this);
		coachRlayout.setOnClickListener(this);
		venuesRlayout.setOnClickListener(this);

		sparringNumTv = (TextView) findViewById(R.id.settled_sparring_num);
		activityNumTv = (TextView) findViewById(R.id.settled_activity_num);
		coachNumTv = (TextView) findViewById(R.id.settled_coach_num);
		venuesNumTv = (TextView) findViewById(R.id.settled_venues_num);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.settled_sparring:
			toSparring();
			break;
		case R.id.settled_activity:
			// The activity tile opens a generic detail screen, passing it a URL, a title and the
			// type string "7" as extras.
			Intent scoreIntent = new Intent(this, DetailActivity.class);
			scoreIntent.putExtra("url", "http://www.sportsapp.example/web-app/app/index/activity.htm");
			scoreIntent.putExtra("title", "发布活动");
			scoreIntent.putExtra("type", "7");
			startActivity(scoreIntent);
			break;
		case R.id.settled_coach:
			toCoach();
			break;
		case R.id.settled_venues:
			MyToast.showMessage(this, "暂未开放");
			break;
		}
	}

	/**判断陪练状态*/
	private void toSparring()
	{
		int envoyStatus = mSportApplication.getEnvoyStatus();
		// Status values -1, 0 and 2 all open the sparring data form, and 1 opens the success page
		// in its settled mode. Any other value does nothing.
		switch (envoyStatus)
		{
		case -1:
		case 0:
		case 2:
			startActivity(new Intent(this, SparringDataActivity.class));
			break;
		case 1:
			Intent intent = new Intent(this, SubmitSuccessActivity.class);
			intent.putExtra("state", 1);
			// The sparring flag makes SubmitSuccessActivity show the sparring wording instead of
			// the coach wording.
			intent.putExtra("sparring", true);
			startActivity(intent);
			break;
		}
	}

	/**判断教练状态*/
	private void toCoach()
	{
		String userid = mSportApplication.getUserid();
		// Without a user id the click does nothing and no request is sent.
		if (TextUtils.isEmpty(userid))
			return;
		OkHttpClientManager.Param param = new OkHttpClientManager.Param("userId", userid);
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/trainers/checkTrainers.ajax", new OkHttpClientManager.Param[] { param }, new MyResultCallback<String>(this, pDialog)
		{
			@Override
			public void onResponse(String response)
			{
				if (ResponseUtil.isSuccess(SettledActivity.this, response))
				{
					try
					{
						JSONObject jo = new JSONObject(response);
						JSONObject info = jo.optJSONObject("info");
						if (info != null)
						{
							// A missing "state" reads as 0, so it opens the blank application
							// form.
							int state = info.optInt("state");
							switch (state)
							{
							case 0:
								Intent intent = new Intent(SettledActivity.this, CoachApplySettledActivity.class);
								// COACH is used as the request code, so a result from the form can
								// be told apart from other requests.
								startActivityForResult(intent, COACH);
								break;
							case 1:
								Intent intent1 = new Intent(SettledActivity.this, SubmitSuccessActivity.class);
								// State 1 means the application was submitted; the success page
								// gets state 0, which shows the "提交成功" title.
								intent1.putExtra("state", 0);
								startActivity(intent1);
								break;
							case 2:
								Intent intent2 = new Intent(SettledActivity.this, SubmitSuccessActivity.class);
								// State 2 means the coach is already settled; the success page
								// gets state 1, which shows the settled image and text.
								intent2.putExtra("state", 1);
								startActivity(intent2);
								break;
							default:
								// Every other state value reopens the form with "change" set to
								// true, and the request code is still COACH.
								Intent intent3 = new Intent(SettledActivity.this, CoachApplySettledActivity.class);
								intent3.putExtra("change", true);
								startActivityForResult(intent3, COACH);
								break;
							}
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}
}
