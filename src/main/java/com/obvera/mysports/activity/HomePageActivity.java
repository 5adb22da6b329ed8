/*
 * Runs the app's main screen: a pager of three fragment pages (home, messages, my) that the user
 * cannot swipe, driven by the bottom text tabs. On creation it loads the saved access token into
 * the shared HTTP client and schedules a refresh one minute before the token expires. It also
 * starts a one-shot location fix and compares the server's version with the installed versionName.
 * Browser links and "toActivitiesDetail" intents go through hanleWebData both at creation and in
 * onNewIntent, and type and webid are kept so a login result can finish the jump in
 * onActivityResult.
 */
package com.obvera.mysports.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.hyphenate.easeui.controller.EaseUI;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.activities.NewActivitiesDetailActivity;
import com.obvera.mysports.activity.find.DsDetailActivity;
import com.obvera.mysports.activity.find.FindActivity;
import com.obvera.mysports.activity.message.MessageActivity;
import com.obvera.mysports.activity.my.MyPageActivity;
import com.obvera.mysports.activity.team.TeamDetailActivity;
import com.obvera.mysports.activity.venues.VenuesActivity;
import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.bean.VersonBean;
import com.obvera.mysports.fragment.MessageFragment;
import com.obvera.mysports.fragment.MyFragment;
import com.obvera.mysports.fragment.NewHomeFragment;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.VersonResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.BlurUtil;
import com.obvera.mysports.util.ImageBigUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.SharedUtil;
import com.obvera.mysports.widget.CustomProgressDialog;
import com.obvera.mysports.widget.HomeViewPager;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class HomePageActivity extends ActionBarActivity implements View.OnClickListener {
	private HomeViewPager viewPager;
	private TextView tabIvBtn1, tabIvBtn2, tabIvBtn3, tabIvBtn4;
	/**
	 * Tab views in pager order: index 0 home, 1 message, 2 my. tabIvBtn2 is not in the list, so
	 * setSelectTab never changes its selected state.
	 */
	private List<TextView> tabTvList = new ArrayList<TextView>();
	private MyFragment myFragment;
	private FindActivity findFragment;
	private MessageFragment messageFragment;
	private NewHomeFragment homeinfoFragment;

	/**
	 * Set in onCreate and cleared in onDestroy; delayGetToekn checks it so no refresh is posted
	 * once the activity is gone.
	 */
	public static HomePageActivity homeActivity;
	private Handler mHandler = new Handler();
	private BroadcastReceiver receiver;

	/**
	 * Time in ms of the last back press that showed the exit toast; starts at 0, so the first
	 * press always shows the toast.
	 */
	private long LastTime = 0;
	private ImageView image;
	/**
	 * Raised by setVirtualBg and consumed by the next onPause, which resets it whatever happened.
	 */
	private boolean isBlur = false;
	private Fragment infoFragment;
	/**
	 * Installed versionName set by toGetNowVerson; GetNetVerson compares the server's fdVerson
	 * against it by plain string equality.
	 */
	private String version = "";
	private String fdVerson = "", fdURl = "";
	/**
	 * Used both as the request code for UpdateVersonActivity and as the result code that
	 * onActivityResult expects back from it.
	 */
	public static final int updataApp = 20;
	public CustomProgressDialog pDialog;
	public SportApplication mSportApplication;
	/**
	 * Server flag marking the update as mandatory; when true, declining or dismissing the update
	 * dialog finishes this activity.
	 */
	public boolean fdIsUpdate;
	/**
	 * Stays true unless the user confirms the update, so the dismiss listener finishes the
	 * activity only when a mandatory update was declined.
	 */
	public boolean close = true;
	/**
	 * Request codes for screens opened from web links; the login screen uses the literal 121
	 * instead.
	 */
	private static final int webInent_myPage = 11;
	private static final int webInent_info = 12;
	private static final int webInent_team = 13;
	private static final int webInent_dynamic = 14;
	private static final int webInent_message = 15;
	private static final int webInent_dashi = 16;
	private static final int webInent_toupiao = 17;
	public LocationClient mLocationClient = null;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		initView();
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		pDialog = new CustomProgressDialog(this, "loading");
		mSportApplication = (SportApplication) getApplication();
		homeActivity = this;
		// The client token is set as "userid,token", and togetToken repeats this after each
		// refresh.
		String token = SharedUtil.getString(this, "mToken");
		if (!TextUtils.isEmpty(token)) {
			OkHttpClientManager.getInstance().setToken(mSportApplication.getUserid() + "," + token);
		}
		Intent intent = getIntent();
		// Remaining lifetime comes from the intent extra, or else from the stored absolute expiry
		// minus now. Example: 10 minutes left (600000 ms) schedules a refresh after 540000 ms; an
		// already expired token gives a negative value, which max raises to 1 ms so the refresh
		// runs at once.
		long fdExpiresIn = intent.getLongExtra("fdExpiresIn", SharedUtil.getLong(this, "tokenExpiresAt") - System.currentTimeMillis());
		delayGetToekn(Math.max(fdExpiresIn - 60 * 1000, 1));

		// The receiver listens for "msgRemind" broadcasts and is unregistered in onDestroy.
		receiver = new MyBoradcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("msgRemind");
		this.registerReceiver(receiver, filter);
		// Links are routed before the version check, so the update dialog may appear over the
		// opened screen.
		hanleWebData(getIntent());
		toUpdateApp();
		// The "isMessage" extra opens page 1, the message tab.
		if (getIntent().getBooleanExtra("isMessage", false)) {
			viewPager.setCurrentItem(1);
		}
		mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		mLocationClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Only network or GPS fixes are stored in the application. Any other result is
				// dropped, but the client is still stopped, so only one result is handled even
				// though the scan span repeats every second.
				if (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeGpsLocation) {
					mSportApplication.setLocation(true, location.getLatitude(),location.getLongitude());
				}
				mLocationClient.stop();
			}
		});
		
		// Options must be applied before start, which begins the request whose first result stops
		// the client.
		initLocation();
		mLocationClient.start();
	}
	
	//初始化定位
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		// 1000 ms between requests; in practice the listener stops the client after the first
		// result.
		int span = 1000;
		option.setScanSpan(span);//设置发起定位请求的间隔
		option.setIsNeedAddress(true);//设置需要地址信息
		option.setOpenGps(true);//设置使用gps
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果
		option.setIsNeedLocationPoiList(true);//设置需要POI结果
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);
		
	}
	
	private void toUpdateApp(){
		// Reads the local version first so it is set before the asynchronous server response
		// compares against it.
		toGetNowVerson();
		GetNetVerson();
	}
	
	//检测版本
	private void GetNetVerson() {
		// On success this stores the server version number, download URL and mandatory flag. Any
		// difference from the local versionName, older or newer, shows the dialog carrying the
		// server's message.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("fdDeviceType", "android") };
		OkHttpClientManager.postAsyn("https://www.app.example/web-app/app/version/queryVersion.ajax", params, new MyResultCallback<VersonResponse>(this, pDialog) {
			@Override public void onResponse(VersonResponse response) {
				if (ResponseUtil.isSuccess(HomePageActivity.this, response, false)) {
					VersonBean b = response.getInfo().getVersion();
					fdVerson = b.getFdVersionNo();
					fdURl = b.getFdUrl();
					String msg = response.getMessage();
					fdIsUpdate = b.isFdIsUpdate();
					if (!fdVerson.equals(version)) {
						toShowVersonDialog(msg);
					}
				}
			}
		});
	}

	/**
	 * Confirming clears close first and then opens UpdateVersonActivity with the URL and the
	 * mandatory flag as "isFinish", expecting result updataApp. Declining a mandatory update
	 * finishes this activity.
	 */
	private void toShowVersonDialog(String msg) {
		MyAlertDialog dialog = new MyAlertDialog(this, "提示", msg, null, new MyAlertDialog.DialogClickListener() {
			@Override public void onResult(boolean confirmed, Bundle bundle) {
				if (confirmed) {
					close = false;
					Intent intent = new Intent(HomePageActivity.this, UpdateVersonActivity.class);
					intent.putExtra("fdUrl", fdURl);
					intent.putExtra("isFinish", fdIsUpdate);
					startActivityForResult(intent, updataApp);
				} else {
					if (fdIsUpdate) {
						finish();
					}
				}
			}
		}, true);
		dialog.show();
		// Registered after show, so it covers any later dismissal; close tells whether the user
		// chose to update.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				if (fdIsUpdate && close) {
					finish();
				}
			}
		});
		dialog.setCancelText("下次再说");
		dialog.setSureText("立即更新", getResources().getColor(R.color.yellow_menu));
	}

	private void toGetNowVerson() {
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// If the package lookup fails, "1.0" is used as the local version.
			version = "1.0";
		}

	}

	/**
	 * Fetches the version again but only reads the mandatory flag. When it is set, a dialog that
	 * does not close on outside taps offers the SDK's update UI, and that UI's completion callback
	 * calls this method again, so the prompt returns while the server still marks the update
	 * mandatory.
	 */
	public void toIsbaiduFianshAPP() {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("fdDeviceType", "android") };
		OkHttpClientManager.postAsyn("https://www.app.example/web-app/app/version/queryVersion.ajax", params, new MyResultCallback<VersonResponse>(this, pDialog) {
			@Override public void onResponse(VersonResponse response) {
				if (ResponseUtil.isSuccess(HomePageActivity.this, response, false)) {
					VersonBean b = response.getInfo().getVersion();
					fdIsUpdate = b.isFdIsUpdate();
					if (fdIsUpdate) {
						MyAlertDialog dialog = new MyAlertDialog(HomePageActivity.this, "提示", "请更新至最新版本使用~", null, new MyAlertDialog.DialogClickListener() {
							@Override public void onResult(boolean confirmed, Bundle bundle) {
								if (confirmed) {
									BDAutoUpdateSDK.uiUpdateAction(HomePageActivity.this, new MyUICheckUpdateCallback());
								}
							}
						}, false);
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						dialog.setSureText("确定", HomePageActivity.this.getResources().getColor(R.color.yellow_menu));
					}
				}
			}
		});
	}

	/**
	 * Completion hook for the SDK update UI; it re-runs the mandatory check.
	 */
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
		@Override public void onCheckComplete() {
			toIsbaiduFianshAPP();
		}
	}

	/**
	 * Handles intents sent to the existing instance with the same routing and message-tab jump as
	 * onCreate.
	 */
	@Override protected void onNewIntent(Intent intent) {

		hanleWebData(intent);
		if (intent.getBooleanExtra("isMessage", false)) {
			viewPager.setCurrentItem(1);
		}
		super.onNewIntent(intent);
	}

	@Override public void onResume() {
		super.onResume();
		// Resets the chat notifier and hides the blurred screenshot that onPause may have shown.
		EaseUI.getInstance().getNotifier().reset();
		image.setVisibility(View.GONE);
	}

	@Override protected void onDestroy() {
		homeActivity = null;
		// With the handler and runnable nulled, a token callback that finishes later calls
		// delayGetToekn, which then returns without posting.
		mHandler = null;
		mRunnable = null;
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override public void onBackPressed() {
		// While the home fragment's full-size image pager is visible, back closes that viewer for
		// the current image instead of counting toward exit.
		if (homeinfoFragment != null && homeinfoFragment.myViewpage != null && homeinfoFragment.myViewpage.getVisibility() == View.VISIBLE) {
			ImageBigUtil imageBigUtil = (ImageBigUtil) homeinfoFragment.myViewpage.getTag();
			if (imageBigUtil != null) {
				imageBigUtil.closeView(homeinfoFragment.myViewpage.getCurrentItem());
				return;
			}
		}
		// Two presses within 2000 ms exit. Example: a press at t=0 shows the toast, a press at
		// t=1500 exits, but a press at t=2500 shows the toast again and becomes the new reference
		// time.
		long temp = System.currentTimeMillis();
		if (temp - LastTime > 2000) {
			LastTime = temp;
			MyToast.showMessage(this, "再按一次退出程序！", Toast.LENGTH_SHORT);
		} else {
			super.onBackPressed();
			MyToast.cancel();
		}
	}

	/**
	 * Kept from the last browser link so onActivityResult can reopen the target after login with
	 * request 121.
	 */
	private String type, webid;

	/**
	 * 处理从浏览器传过来的数据
	 * 
	 * @param webIntent
	 */
	private void hanleWebData(Intent webIntent) {

		// VIEW links carry "type" and "id" query parameters. Example: ?type=3&id=7 opens
		// TeamDetailActivity with fdTeamId "7". Types 1 and 4 need a login, types 6 and 7 both
		// open DsDetailActivity with type "42", and an unknown or missing type does nothing.
		if ((Intent.ACTION_VIEW).equals(webIntent.getAction())) {
			Uri uri = webIntent.getData();
			if (uri != null) {
				// 浏览器传来的参数
				type = uri.getQueryParameter("type");
				webid = uri.getQueryParameter("id");
				if ("1".equals(type)) {
					// 自己
					if (AppUtil.isLogin(HomePageActivity.this,null, false)) {
						Intent intent = new Intent(HomePageActivity.this, MyPageActivity.class);
						intent.putExtra("id", webid);
						startActivityForResult(intent, webInent_myPage);
					} else {
						Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
						startActivityForResult(intent, 121);
					}
				} else if ("2".equals(type)) {
					// 资讯
					Intent intent = new Intent(HomePageActivity.this, DetailActivity.class);
					intent.putExtra("detail_id", webid);
					intent.putExtra("type", "2");
					startActivityForResult(intent, webInent_info);
				} else if ("3".equals(type)) {
					// 俱乐部
					Intent intent = new Intent(HomePageActivity.this, TeamDetailActivity.class);
					intent.putExtra("fdTeamId", webid);
					startActivityForResult(intent, webInent_team);
				} else if ("4".equals(type)) {
					// 动态
					if (AppUtil.isLogin(HomePageActivity.this, null,false)) {
						Intent intent = new Intent(HomePageActivity.this, MyPageActivity.class);
						intent.putExtra("id", webid);
						startActivityForResult(intent, webInent_dynamic);
					}else {
						Intent intent = new Intent(HomePageActivity.this, LoginActivity.class);
						startActivityForResult(intent, 121);
					}
					
				} else if ("5".equals(type)) {
					// 系统消息
					Intent intent = new Intent(HomePageActivity.this, MessageActivity.class);
					startActivityForResult(intent, webInent_message);
				} else if ("6".equals(type)) {
					//大师详情
					Intent intent = new Intent(HomePageActivity.this, DsDetailActivity.class);
					intent.putExtra("detail_id", webid);
					intent.putExtra("type", "42");
					startActivityForResult(intent, webInent_dashi);
				} else if ("7".equals(type)) {
					//投票详情
					Intent intent = new Intent(HomePageActivity.this, DsDetailActivity.class);
					intent.putExtra("detail_id", webid);
					intent.putExtra("type", "42");
					startActivityForResult(intent, webInent_dashi);
				} else if ("8".equals(type)) {
					//场馆详情
					Intent intent = new Intent(HomePageActivity.this, VenuesActivity.class);
					intent.putExtra("id", webid);
					startActivity(intent);
				}
			}
		} else if ("toActivitiesDetail".equals(webIntent.getAction())) {
			boolean fdIsCharge = webIntent.getBooleanExtra("fdIsCharge", true);
			if (!fdIsCharge) {
				Intent intent = new Intent(HomePageActivity.this, DetailActivity.class);
				intent.putExtra("detail_id", webIntent.getStringExtra("fdNewsId"));
				intent.putExtra("title", "资讯");
				intent.putExtra("type", "2");
				startActivity(intent);
			}else {
				
				Intent intent = new Intent(HomePageActivity.this, NewActivitiesDetailActivity.class);
				intent.putExtra("id", webIntent.getStringExtra("fdNewsId"));
				startActivity(intent);
			}
		}
	}

	public void setCurrentPage(int pagenum) {
		// Guards calls made before initView has created the pager.
		if (viewPager != null) {
			viewPager.setCurrentItem(pagenum);
		}
	}

	/**
	 * Refreshes only when both a refresh token and a user id are stored; otherwise nothing
	 * reschedules and refreshing stops.
	 */
	Runnable mRunnable = new Runnable() {
		@Override public void run() {
			String refreshToken = SharedUtil.getString(HomePageActivity.this, "refreshToken");
			String useId = SharedUtil.getString(HomePageActivity.this, "userid");
			if (!TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(useId)) {
				togetToken(refreshToken, useId);

			}
		}
	};

	/**
	 * Delays of zero or less are ignored. Removing any pending runnable first keeps at most one
	 * refresh queued, so repeated calls push the refresh back instead of stacking it.
	 */
	public void delayGetToekn(long delayMillis) {
		PLog.d("调用刷新方法----->" + delayMillis + "毫秒后刷新");
		if (delayMillis <= 0) {
			return;
		}
		if (HomePageActivity.homeActivity == null || mHandler == null || mRunnable == null) {
			return;
		}
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, delayMillis);
	}

	private void initView() {
		viewPager = (HomeViewPager) findViewById(R.id.home_viewpage);
		// Swiping is disabled, so pages change only through tab taps or setCurrentItem.
		viewPager.setCanScroll(false);
		tabIvBtn1 = (TextView) findViewById(R.id.bottom_home);
		tabIvBtn2 = (TextView) findViewById(R.id.bottom_dashi);
		tabIvBtn3 = (TextView) findViewById(R.id.bottom_my);
		tabIvBtn4 = (TextView) findViewById(R.id.bottom_message);

		tabTvList.clear();
		tabTvList.add(tabIvBtn1);
		tabTvList.add(tabIvBtn4);
		tabTvList.add(tabIvBtn3);
		// The surrounding my-tab layout is clickable too and is handled like bottom_my.
		findViewById(R.id.bottom_myll).setOnClickListener(this);
		tabIvBtn1.setOnClickListener(this);
		tabIvBtn2.setOnClickListener(this);
		tabIvBtn3.setOnClickListener(this);
		tabIvBtn4.setOnClickListener(this);
		tabIvBtn1.setSelected(true);

		image = (ImageView) findViewById(R.id.image);

		// Fragments are created once here and the adapter hands back these same instances by
		// position.
		homeinfoFragment = new NewHomeFragment();
		findFragment = new FindActivity();
		myFragment = new MyFragment();
		messageFragment = new MessageFragment();
		FragmentManager fm = getSupportFragmentManager();

		// A limit of 6 is above the page count of 3, so every page stays alive once created.
		viewPager.setOffscreenPageLimit(6);
		viewPager.setAdapter(new TabPagerAdapter(fm));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		tipView = (TextView) findViewById(R.id.bottom_tip);
	}

	private TextView tipView;

	class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Position 0 is home, 1 is messages and 2 is my, matching the tabTvList order.
		 */
		public Fragment getItem(int arg0) {

			Fragment fragment = null;
			switch (arg0) {
			case 0:
				fragment = homeinfoFragment;
				break;
			case 1:
				fragment = messageFragment;
				break;
			case 2:
				fragment = myFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override public void onPageScrollStateChanged(int arg0) {
		}

		@Override public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Any page change closes the soft keyboard and moves the tab highlight to match.
		 */
		@Override public void onPageSelected(int position) {
			AppUtil.closeSoftInput(HomePageActivity.this);
			setSelectTab(position);
		}
	}

	class MyBoradcastReceiver extends BroadcastReceiver {
		@Override public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * Selects the tab whose index equals position and deselects the rest; a position outside 0..2
	 * deselects all.
	 */
	private void setSelectTab(int position) {
		for (int i = 0; i < tabTvList.size(); i++) {
			if (position == i) {
				tabTvList.get(i).setSelected(true);
			} else {
				tabTvList.get(i).setSelected(false);
			}
		}
	}

	/**
	 * Asks the next onPause to cover the screen with a blurred screenshot.
	 */
	public void setVirtualBg() {
		isBlur = true;
	}

	public void setTipViewVisible() {
		if (null != tipView) {
			tipView.setVisibility(View.VISIBLE);
		}
	}

	public void setTipviewGone() {
		if (null != tipView) {
			tipView.setVisibility(View.GONE);
		}
	}

	@Override protected void onPause() {
		// The screenshot is blurred with radius 25 and shown in the overlay image, which onResume
		// hides again; resetting isBlur limits this to one pause per request.
		if (isBlur) {
			Bitmap bitmap = AppUtil.myShot(this);
			Bitmap blurBmp = BlurUtil.fastblur(this, bitmap, 25);
			image.setVisibility(View.VISIBLE);
			// noinspection deprecation
			Drawable newBitmapDrawable = new BitmapDrawable(blurBmp);
			image.setBackground(newBitmapDrawable);
		}
		isBlur = false;
		super.onPause();
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bottom_home:
			setSelectTab(0);
			viewPager.setCurrentItem(0);
			break;
		// The dashi and message tabs both show page 1, but the message tab first requires a login.
		case R.id.bottom_dashi:
			setSelectTab(1);
			viewPager.setCurrentItem(1);
			break;

		case R.id.bottom_message_layout:
		case R.id.bottom_message:
			if (AppUtil.isLogin(this, findViewById(R.id.main), true)) {
				setSelectTab(1);
				viewPager.setCurrentItem(1);
			}
			break;

		case R.id.bottom_myll:
		case R.id.bottom_my:
			setSelectTab(2);
			viewPager.setCurrentItem(2);
			break;
		}
	}

	/**
	 * The type argument is ignored; this always opens FindActivity.
	 */
	public void TojumpFramgent(int type) {
		startActivity(new Intent(this, FindActivity.class));
	}

	private void startAnimin(View topView, View bottmView) {
		Animation upAnimation = AnimationUtils.loadAnimation(this, R.anim.up_view);
		Animation downAnimation = AnimationUtils.loadAnimation(this, R.anim.dowm_view);
		// The top view plays the down animation and the bottom view plays the up animation.
		topView.startAnimation(downAnimation);
		bottmView.startAnimation(upAnimation);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 100 on request 121 comes back from the login screen. If the user is now logged
		// in, a stored link type of 1 or 4 reopens MyPageActivity with the saved webid.
		if (requestCode == 121 && resultCode == 100) {
			if(AppUtil.isLogin(HomePageActivity.this, null,false)){
				if ("1".equals(type)) {
					// 自己
					Intent intent = new Intent(HomePageActivity.this, MyPageActivity.class);
					intent.putExtra("id", webid);
					startActivityForResult(intent, webInent_dynamic);
				}
				if ("4".equals(type)) {
					// 动态
					Intent intent = new Intent(HomePageActivity.this, MyPageActivity.class);
					intent.putExtra("id", webid);
					startActivityForResult(intent, webInent_dynamic);
					
				} 
			}
		} else {
			// Update result with isFinish true closes this activity. Either way, while the home
			// page is showing, the result is also passed on to the home fragment.
			if (requestCode == updataApp && resultCode == updataApp && null != data) {
				boolean isfinish = data.getBooleanExtra("isFinish", false);
				if (isfinish) {
					finish();
				}
			}
			if (viewPager.getCurrentItem() == 0) {
				homeinfoFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Success needs code "0" and a non-null info object. The new tokens are stored, the expiry is
	 * saved as an absolute time, the client token is updated, and the next refresh is set one
	 * minute before expiry. Example: fdExpiresIn 7200000 gives the next refresh in 7140000 ms.
	 */
	private void togetToken(String refreshToken, final String useId) {
		PLog.d("去刷新tokenl ");
		Map<String, String> params = new HashMap<String, String>();
		params.put("fdRefreshToken", refreshToken);
		params.put("fdUserId", useId);
		OkHttpClientManager.postAsyn("https://www.app.example/web-app/app/token/refreshToken.ajax", params, new OkHttpClientManager.ResultCallback<String>() {
			@Override public void onError(Request request, Exception e) {
				// Network failures retry after 3 s, as do a non-zero code and a parse failure
				// below.
				delayGetToekn(3000);
			}

			@Override public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optString("code").equals("0") && !jsonObject.isNull("info")) {
						JSONObject infoJson = jsonObject.optJSONObject("info");
						String token = infoJson.optString("fdAccessToken");
						String refresh = infoJson.optString("fdRefreshToken");
						final long fdExpiresIn = infoJson.optLong("fdExpiresIn");
						SharedUtil.putString(HomePageActivity.this, "mToken", token);
						SharedUtil.putString(HomePageActivity.this, "refreshToken", refresh);
						// Stored as an absolute time so onCreate can work out the remaining
						// lifetime after a restart.
						SharedUtil.putLong(HomePageActivity.this, "tokenExpiresAt", System.currentTimeMillis() + fdExpiresIn);
						if (!TextUtils.isEmpty(token)) {
							OkHttpClientManager.getInstance().setToken(mSportApplication.getUserid() + "," + token);
						}
						// A lifetime of 60 s or less gives a delay of zero or less, which
						// delayGetToekn ignores, so no refresh is scheduled in that case.
						delayGetToekn(fdExpiresIn - 60 * 1000);
					} else {
						delayGetToekn(3000);
					}
				} catch (JSONException e) {
					delayGetToekn(3000);
				} catch (Exception e) {
					delayGetToekn(3000);
				}
			}
		});
	}
}
