/*
 * Base screen for the app's activities. onCreate wraps the window in a swipe-back layout, builds a
 * custom action bar, prepares a reusable confirm dialog and a progress dialog, and keeps the
 * application object. The activity is the click listener for the action-bar and dialog buttons,
 * but only the back icon and the dialog's cancel button are handled here. Public setters change
 * the title, icons, right-hand text and dialog texts, so they need onCreate to have run first.
 * Page timing goes to MobclickAgent in onResume and onPause, and back presses first close a
 * visible photo viewer.
 */
package com.obvera.mysports.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obvera.mysports.R;
import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.util.ImageBigUtil;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.widget.CustomProgressDialog;
import com.obvera.mysports.widget.MyViewpage;
import com.obvera.mysports.widget.SwipeBackLayout;

/**
 *activity基类
 *
 */
public class BaseActivity extends ActionBarActivity implements View.OnClickListener{

	/**actionbar控件*/
	private ImageView actionFirst;
	/**
	 * Right-hand action-bar icons, exposed as public fields; setSecondResouce makes actionLast2
	 * visible.
	 */
	public ImageView actionLast,actionLast2;
	private TextView lastTv;
	public ActionBar actionBar;
	private RelativeLayout actionbarRl;
	private TextView actionTitle;
	protected SwipeBackLayout backLayout;//左滑返回
	public SportApplication mSportApplication;
	public Dialog baseDialog;
	public TextView dialogTitle,dialogMsg;
	public Button dialog_cancel,dialog_sure;
	public CustomProgressDialog pDialog;
	/**
	 * A fixed page name, so every screen built on this class reports to MobclickAgent under the
	 * same name.
	 */
	private final String mPageName = "baseActivity";
	/**
	 * Photo viewer checked by onBackPressed; it stays null until something assigns it.
	 */
	public MyViewpage photopage;
	/**
	 * Time of the previous title tap in milliseconds, used to detect double taps.
	 */
	private long currentTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The swipe-back layout is inflated without a parent and then attaches itself to this
		// activity.
		backLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base, null);
		backLayout.attachToActivity(this);
	    // getSupportActionBar needs super.onCreate to have run, so the action bar is set up only
	    // after it.
	    initActionbar();
	    initAlertDialog();
	    pDialog = new CustomProgressDialog(this, "loading");
		mSportApplication = (SportApplication) getApplication();
	}
	
	
	/**
	 * 初始化AlertDialog和数据
	 */
	private void initAlertDialog() {
		baseDialog = new Dialog(this, R.style.MyDialogStyle);
		// Showing the dialog first creates its window, so setContentView and findViewById below
		// work on it.
		baseDialog.show();
		baseDialog.setCanceledOnTouchOutside(true);
		Window window = baseDialog.getWindow();
		window.setWindowAnimations(R.style.my_alert_anim_style);
		window.setContentView(R.layout.dialog_view);
		dialogTitle = (TextView) window.findViewById(R.id.dialog_title);
		dialogMsg = (TextView) window.findViewById(R.id.dialog_main);
		dialog_cancel = (Button) window.findViewById(R.id.dialog_cancel);
		dialog_sure = (Button) window.findViewById(R.id.dialog_Ok);
		dialog_cancel.setOnClickListener(this);
		dialog_sure.setOnClickListener(this);
		// Dismissing hides the dialog again, leaving its views wired and ready for later show
		// calls.
		baseDialog.dismiss();
	}



	/**
	 * 初始化actionbar
	 */
	private void initActionbar() {
		
		actionBar = getSupportActionBar();
		// The custom view replaces the title and home icon, which are turned off below. Its views
		// are then found through the activity's findViewById.
		actionBar.setCustomView(R.layout.actionbar_layout);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		
		actionTitle = (TextView) findViewById(R.id.center_title);
		actionFirst = (ImageView) findViewById(R.id.actionbar_first);
		lastTv = (TextView) findViewById(R.id.actionbar_lastTv);
		actionLast = (ImageView) findViewById(R.id.actionbar_last);
		actionFirst.setImageResource(R.drawable.home_back);
		actionLast.setImageResource(R.drawable.sure_ok);
		actionLast.setOnClickListener(this);
		actionFirst.setOnClickListener(this);
		lastTv.setOnClickListener(this);
		// The text button starts hidden; setLastText and setlastTvVisibilty reveal it.
		lastTv.setVisibility(View.GONE);
		actionLast2 = (ImageView) findViewById(R.id.actionbar_last2);
		actionLast2.setOnClickListener(this);
		actionbarRl = (RelativeLayout) findViewById(R.id.actionbar_bg_layout);

		actionTitle.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// 两次点击间隔小于500毫秒视为双击
				if (System.currentTimeMillis() - currentTime  < 500) {
					currentTime = 0;
					ondoubleClick();
				}
				// This runs after a double tap too, so a third tap within 500 ms fires
				// ondoubleClick again.
				currentTime = System.currentTimeMillis();
			}
		});

	}
	
	@Override
	public void onClick(View v) {
		// Clicks on actionLast, actionLast2, lastTv and the dialog's OK button also arrive here
		// but fall through to the default branch.
		switch (v.getId()) {
		case R.id.actionbar_first:
			onBackPressed();
			break;
		case R.id.dialog_cancel:
			baseDialog.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 设置actionbar背景
	 * @param drawable 
	 */
	public void setBarBg(Drawable drawable){
		// The same drawable goes on the inner layout, the custom view and the bar itself, so all
		// three layers match.
		actionbarRl.setBackgroundDrawable(drawable);
		actionBar.getCustomView().setBackgroundDrawable(drawable);
		actionBar.setBackgroundDrawable(drawable);
	}

	@Override
	public void onBackPressed() {
		// While the photo viewer is visible and tagged with an ImageBigUtil, back closes the
		// viewer at its current page instead of leaving the screen.
		if (photopage != null) {
			if (photopage.getVisibility() == View.VISIBLE) {
				ImageBigUtil imageBigUtil = (ImageBigUtil) photopage.getTag();
				if (imageBigUtil != null) {
					imageBigUtil.closeView(photopage.getCurrentItem());
					return;
				}
			}
		}
		super.onBackPressed();

	}


	public void ondoubleClick() {
		PLog.d("onDoubleClick");
	}

	public void setBarTitle(String title){
		actionTitle.setText(title);
	}
	
	public void setlastTvVisibilty() {
		lastTv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Click and focus are switched on or off together.
	 */
	public void setLastTvClickable(boolean isClik) {
		lastTv.setClickable(isClik);
		lastTv.setFocusable(isClik);
	}
	
	public void setlastTvINVisibilty() {
		lastTv.setVisibility(View.INVISIBLE);
	}
	
	public void setlastIvVisibilty() {
		actionLast.setVisibility(View.VISIBLE);
	}
	
	public void setSecondResouce(int resoudId) {
		actionLast2.setVisibility(View.VISIBLE);
		actionLast2.setImageResource(resoudId);
	}
	
	public void setLastInResouce(int resoudId) {
		actionLast.setVisibility(View.VISIBLE);
		actionLast.setImageResource(resoudId);
	}

	/**
	 * Unlike the int overload, this also hides the right-hand icon so the text takes its place.
	 */
	public void setLastText(String string) {
		lastTv.setVisibility(View.VISIBLE);
		actionLast.setVisibility(View.GONE);
		lastTv.setText(string);
	}

	public void setLastText(int id) {
		lastTv.setVisibility(View.VISIBLE);
		lastTv.setText(id);
	}
	public void setLastTvGone() {
		lastTv.setVisibility(View.GONE);
	}

	/**
	 * The dialog setters only change text; showing baseDialog is left to the caller.
	 */
	public void setDialogTitle(String msg) {
		dialogTitle.setText(msg);
	}
	public void setDialogTitleGone() {
		dialogTitle.setVisibility(View.GONE);
	}
	public void setDialogMsg(String msg) {
		dialogMsg.setText(msg);
	}
	public void setDialogLeftText(String msg) {
		dialog_cancel.setText(msg);
	}
	public void setDialogRightText(String msg) {
		dialog_sure.setText(msg);
	}


}
