/*
 * Shows one venue's details from a server lookup, keyed by the "id" extra: an image banner with
 * page dots, address, phone, facilities, price and vote count. A black action bar starts fully
 * transparent and becomes opaque as the page scrolls past the banner height. The bar buttons share
 * the venue, toggle it as a favourite (login required), and the page can open a map, place a call
 * through a confirm dialog, or submit a vote. The favourite state is kept in status ("1"
 * favourited, "0" not) and is returned to the caller on back.
 */
package com.obvera.mysports.activity.venues;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.my.ShareActivity;
import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.VenuesBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.VenuesResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.ImageBigUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.CustomProgressDialog;
import com.obvera.mysports.widget.MyViewpage;
import com.obvera.mysports.widget.OutlineContainer;
import com.obvera.mysports.widget.SwipeBackLayout;
import com.obvera.mysports.widget.UserDefineScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VenuesActivity extends ActionBarActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Swipe-back container inflated in onCreate and attached to this activity.
	 */
	protected SwipeBackLayout layout;
	private String venuesId;

	private ImageView actionFirst;
	public ImageView actionLast;
	private ImageView actionLast2;
	private RelativeLayout actionbarRl;
	private TextView actionTitle;
	private TextView lastTv;
	private LinearLayout pointLayout;
	private ViewPager viewpager;
	private TextView typeName;
	private TextView pagesize;
	private TextView page;
	private TextView dress;
	private TextView price;
	public ActionBar actionBar;
	private ColorDrawable colorDrawable;
	/**
	 * Favourite flag from the server: "1" favourited, "0" not. It stays null until initData's
	 * response arrives.
	 */
	private String status;
	/**
	 * The server's own venue id from the response. The favourite calls use it, while venuesId from
	 * the intent is used for loading, voting, the map and sharing.
	 */
	private String id;
	private TextView bannerName;
	/**
	 * Share image. It comes from the intent, or falls back to the first banner image once data
	 * loads.
	 */
	private String shareIcon;
	private TextView facilities;
	private SportApplication mysSportApplication;
	private Button voteApplyBtn;
	private TextView voteNumTv;
	private TextView phone;
	private String phoneNum;
	public AlertDialog baseDialog;
	private CustomProgressDialog pDialog;
	private MyViewpage viewpage;
	/**
	 * Banner image URLs. The list is reused: it is cleared and refilled on each load, and the
	 * adapter holds this same instance.
	 */
	private ArrayList<String> imglist=new ArrayList<String>();
	/**
	 * Last loaded venue. toVoteVenues reads its vote count, so a vote must come after initData has
	 * succeeded.
	 */
	private VenuesBean info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before any content is set, so the action bar overlays the content and
		// the scrolling header can show through.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(
				R.layout.base, null);
		layout.attachToActivity(this);
		setContentView(R.layout.activity_venues);

		// Runs before initView because the scroll listener set up there uses colorDrawable and
		// actionBar. initView must in turn come before initData, whose callback writes to the
		// views.
		initActionbar();
		mysSportApplication = (SportApplication) this.getApplication();
		pDialog = new CustomProgressDialog(this, "");
		venuesId = getIntent().getStringExtra("id");
		shareIcon=getIntent().getStringExtra("shareicon");
		initView();
		initData();
	}

	@Override
	public void onBackPressed() {
		// Reuses the launching intent as the result, adding whether the venue is currently
		// favourited. A null status (data not yet loaded) reports false.
		Intent data = getIntent();
		if ("1".equals(status)) {
			data.putExtra("isCollection", true);

		} else {
			data.putExtra("isCollection", false);

		}
		setResult(2, data);
		super.onBackPressed();
	}

	private void initActionbar() {

		actionBar = getSupportActionBar();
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
		lastTv.setVisibility(View.GONE);
		actionLast2 = (ImageView) findViewById(R.id.actionbar_last2);
		actionLast2.setOnClickListener(this);
		actionbarRl = (RelativeLayout) findViewById(R.id.actionbar_bg_layout);
		actionTitle.setText("场馆详情");
		actionLast.setVisibility(View.VISIBLE);
		actionLast.setImageResource(R.drawable.btn_share);
		actionLast2.setVisibility(View.VISIBLE);
		actionLast2.setImageResource(R.drawable.btn_collection_normal);

		// One drawable is shared by the custom view, its background layout and the action bar, so
		// a single setAlpha changes all of them together.
		colorDrawable = new ColorDrawable(getResources().getColor(
				R.color.black));
		actionbarRl.setBackgroundDrawable(colorDrawable);
		actionBar.getCustomView().setBackgroundDrawable(colorDrawable);

		// Alpha 0 makes the bar fully transparent over the banner until the user scrolls.
		colorDrawable.setAlpha(0);
		actionBar.setBackgroundDrawable(colorDrawable);
	}

	private void initView() {
		
		pointLayout = (LinearLayout) findViewById(R.id.banner_point_layout);
		bannerName = (TextView) findViewById(R.id.banner_name);
		viewpage = (MyViewpage) findViewById(R.id.photoviewpage);
		dress = (TextView) findViewById(R.id.venuse_dress);
		dress.setOnClickListener(this);
		phone = (TextView) findViewById(R.id.venues_phone);
		facilities = (TextView) findViewById(R.id.venues_facilities);
		price = (TextView) findViewById(R.id.venues_price);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		typeName = (TextView) findViewById(R.id.typename);
		page = (TextView) findViewById(R.id.page);
		pagesize = (TextView) findViewById(R.id.page_size);
		
		
		voteNumTv=(TextView)findViewById(R.id.venues_votenum);
		voteApplyBtn=(Button)findViewById(R.id.venues_vote_apply);
		findViewById(R.id.venues_play_phone).setOnClickListener(this);
		viewpager.setOnPageChangeListener(this);
		UserDefineScrollView scrollview = (UserDefineScrollView) findViewById(R.id.ScrollView1);
		scrollview
				.setScrollViewListener(new UserDefineScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(UserDefineScrollView scrollView,
							int x, int y, int oldx, int oldy) {
						// Scroll is clamped to the banner height and turned into a fraction. With
						// a 400 px banner and y = 200, n = 0.5 and alpha = 127; any y at or past
						// 400 gives 255.
						double n = (double) (y > viewpager.getHeight() ? viewpager
								.getHeight() : y)
								/ (double) viewpager.getHeight();// 有效距离是banner的高度，n就是百分比。
						colorDrawable.setAlpha((int) (255 * n));
						actionBar.setBackgroundDrawable(colorDrawable);
						actionBar.getCustomView().setBackgroundDrawable(
								colorDrawable);
					}
				});
	}

	private void initData() {
		Map<String, String> params=new HashMap<String, String>();
		// The venue id comes from the "id" intent extra read in onCreate.
		params.put("venueId", venuesId);		
		OkHttpClientManager.postAsyn("http://www.sportsvenue.example/web-app/app/venue/getVenue.ajax", params,new MyResultCallback<VenuesResponse>(this, pDialog) {

			@Override
			public void onResponse(VenuesResponse response) {
				if (ResponseUtil.isSuccess(VenuesActivity.this, response)) {
					info=response.getInfo();	
					id=info.getId();
					status=info.getStatus();
					dress.setText(info.getFdAddress());
					phoneNum=info.getFdTelephone();
					phone.setText(phoneNum);
					String fdEquipment = info.getFdEquipment();
					// Semicolon-separated equipment becomes space-separated text: "a;b" gives "a
					// b  ". A null value leaves the field empty.
					String fatext="";
					if (fdEquipment!=null) {
						String[] split = fdEquipment.split(";");
						for (int i = 0; i < split.length; i++) {
							String str = split[i];
							fatext=fatext+str+"  ";
						}
					}
					facilities.setText(fatext);
					price.setText(info.getFdDescrbtion());
					// Any status other than "1", including null, shows the normal (not favourited)
					// icon.
					if ("1".equals(status)) {
						actionLast2.setImageResource(R.drawable.btn_collection_press);
					}else {
						actionLast2.setImageResource(R.drawable.btn_collection_normal);
					}
					imglist.clear();
					String fdImage = info.getFdImage();
					if (fdImage!=null) {
						String[] split = fdImage.split(";");
						for (int i = 0; i < split.length; i++) {
							imglist.add(split[i]);
						}
						// The adapter is only replaced when an image list is present. Otherwise
						// imglist stays empty, the counter shows "/0", and no dots are drawn.
						viewpager.setAdapter(new BannerAdapter(imglist));
						// Keeps an icon passed in by the caller and only falls back to the first
						// banner image when none was given.
						if (shareIcon==null && imglist!=null && imglist.size()>0) {		shareIcon = imglist.get(0);	}			
					}				
					typeName.setText(info.getFdName());
					bannerName.setText(info.getFdName());
					page.setText("1");
					pagesize.setText("/"+imglist.size());
					voteNumTv.setText(""+info.getVoteNum());
					// An isVote value of 1 means the user has already voted, so the button is
					// shown as applied and disabled.
					if (info.getIsVote()==1) {
						setVoteBtnState();
					}					
					creatPoint(imglist.size());
				}			}
		});
	}

	/**
	 * Builds one dot per banner image, with the first dot white to match page 1. onPageSelected
	 * later recolors the dots by index.
	 */
	private void creatPoint(int count) {
		pointLayout.removeAllViews(); // 每次更新时先删除原有的view
		for (int j = 0; j < count; j++) {
			ImageView imageView = new ImageView(this);
			imageView.setPadding(5, 5, 5, 5);
			if (j == 0) {
				imageView.setImageResource(R.drawable.ico_circle_white);
			}else {
				imageView.setImageResource(R.drawable.ico_circle_gray);
			}
			pointLayout.addView(imageView, j);
		}
	}

	/**
	 * Disables the button so a second vote cannot be sent from this screen.
	 */
	private void setVoteBtnState()
	{
		voteApplyBtn.setText("已申请");
		voteApplyBtn.setTextColor(getResources().getColor(R.color.gray));
		voteApplyBtn.setBackgroundResource(R.drawable.gray_write_roud_shape);
		voteApplyBtn.setEnabled(false);	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_first:
			onBackPressed();
			break;
		case R.id.actionbar_last:
			Intent shareIntent = new Intent(this, ShareActivity.class);
			shareIntent.putExtra("from", "venues");
			shareIntent.putExtra("title", typeName.getText().toString());
			if (shareIcon!=null) {
				shareIntent.putExtra("shareicon", shareIcon);
			}
			shareIntent.putExtra("userid", venuesId);
			startActivity(shareIntent);
			break;
		case R.id.actionbar_last2:
			// If the user is not logged in, login opens with request code 20 and the toggle is
			// skipped. A later result code of 100 reloads the data through onActivityResult.
			if (!AppUtil.isLogin(this, null, false)) {
				Intent logintent = new Intent(this, LoginActivity.class);
				logintent.putExtra("isMyFagment", true);
				startActivityForResult(logintent, 20);
				break;
			}
			// Only an exact "0" adds a favourite. "1" or a still-null status goes to
			// cancelCollection, which shows a toast while id is empty.
			if ("0".equals(status)) {
				isCollection();
			}
			else {
				cancelCollection();				
			}
			break;
			
		case R.id.venuse_dress:
			Intent intent2 = new Intent(this, DetailActivity.class);
			intent2.putExtra("type", "7");
			intent2.putExtra("title", "场馆地址");
			intent2.putExtra("url", "http://www.sportsvenue.example/web-app/app/venue/showMap/"+venuesId+".htm");
			intent2.putExtra("isMap", true);
			startActivity(intent2);				
			break;
			
		case R.id.venues_play_phone:
			// No dialog is shown when the phone field holds the no-number placeholder text.
			if (!"暂无".equals(phoneNum)) {
				initAlertDialog();
			}
			break;
			
		case R.id.venues_vote_apply:
			if (AppUtil.isLogin(this, null, true)) {
				toVoteVenues();
			}
			break;
		// The dialog's buttons are wired to this same listener in initAlertDialog, so their ids
		// are handled here.
		case R.id.dialog_cancel:
			baseDialog.dismiss();
			break;
		case R.id.dialog_Ok:
			// Dials phoneNum directly with the CALL action, which needs the call-phone permission.
			Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
			startActivity(phoneIntent);
			baseDialog.dismiss();
			break;

		default:
			break;
		}
	}
	
	private void toVoteVenues()
	{
		Map<String,String> params=new HashMap<String, String>();
		params.put("fdVenueId", venuesId);
		params.put("fdUserId", mysSportApplication.getUserid());
		
		OkHttpClientManager.postAsyn("http://www.sportsvenue.example/web-app/app/venueDetail/save.ajax", params, new MyResultCallback<BaseBean>(this,pDialog) {
			
			@Override
			public void onResponse(BaseBean response) {
				if (ResponseUtil.isSuccess(VenuesActivity.this, response)) {
					setVoteBtnState();
					// The display is updated locally to the loaded count plus one; info itself is
					// not changed. For example, 7 becomes "8".
					int i = info.getVoteNum()+1;
					voteNumTv.setText(""+i);						
				}	
				
			}
		});
	}
	
	private void initAlertDialog() {

		baseDialog = new AlertDialog.Builder(this).create();
		baseDialog.show();
		Window window = baseDialog.getWindow();
		// Dialog width is four fifths of the screen: 1080 px minus 216 gives 864 px.
		int ScreWidth = getResources().getDisplayMetrics().widthPixels
				- getResources().getDisplayMetrics().widthPixels / 5;
		window.setLayout(ScreWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The content is set after show(), because the window needs to exist before its layout can
		// be replaced.
		window.setContentView(R.layout.dialog_view);
		TextView dialogTitle = (TextView) window.findViewById(R.id.dialog_title);
		TextView dialogMsg = (TextView) window.findViewById(R.id.dialog_main);
		Button dialog_cancel = (Button) window.findViewById(R.id.dialog_cancel);
		Button dialog_sure = (Button) window.findViewById(R.id.dialog_Ok);
		dialog_cancel.setOnClickListener(this);
		dialog_sure.setOnClickListener(this);
		dialogTitle.setText("拨打电话");
		dialogMsg.setText(phoneNum);
		dialog_cancel.setText("取消");
		dialog_sure.setText("呼叫");
		baseDialog.show();
	}
	
	private void cancelCollection() {
		// id is only set after initData succeeds, so without loaded data no request is sent.
		if (TextUtils.isEmpty(id)) {
			MyToast.showMessage(this, "场馆信息获取失败");
			return;
		}
		OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("id", id),
				new OkHttpClientManager.Param("type", "5")};
		OkHttpClientManager.postAsyn("https://www.sportsvenue.example/web-app/app/filter/me/cancelFavorite.ajax", params, new MyResultCallback<BaseBean>(this,pDialog) {

					@Override
					public void onResponse(BaseBean response) {
						if (ResponseUtil.isSuccess(VenuesActivity.this,
								response)) {
							// On success the local status is updated so the next tap adds the
							// favourite again and onBackPressed reports false.
							status="0";
						actionLast2.setImageResource(R.drawable.btn_collection_normal);
						}
					}
				});
	}

	protected void isCollection() {
		if (TextUtils.isEmpty(id)) {
			MyToast.showMessage(this, "场馆信息获取失败");
			return;
		}
		OkHttpClientManager.Param[] params = { new OkHttpClientManager.Param("id", id),
				new OkHttpClientManager.Param("type", "5")};
		OkHttpClientManager.postAsyn("https://www.sportsvenue.example/web-app/app/filter/me/favorite.ajax", params, new MyResultCallback<BaseBean>(this,pDialog) {

					@Override
					public void onResponse(BaseBean response) {
						if (ResponseUtil.isSuccess(VenuesActivity.this,
								response)) {
							MyToast.showMessage(VenuesActivity.this, "已成功收藏，分享给好友还可以赚积分哦！");
							// Marks the venue as favourited, so the next tap cancels it and
							// onBackPressed reports true.
							status="1";
							actionLast2.setImageResource(R.drawable.btn_collection_press);
						}
					}
				});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Pages are shown 1-based: position 2 displays "3".
		page.setText(position + 1+"");
		// Exactly one dot is white, the one at the selected index; all others are set to gray.
		for (int j = 0; j < pointLayout.getChildCount(); j++) {
			if (position == j) {
				((ImageView) pointLayout.getChildAt(position))
						.setImageResource(R.drawable.ico_circle_white);
			} else {
				((ImageView) pointLayout.getChildAt(j))
						.setImageResource(R.drawable.ico_circle_gray);
			}
		}
	}

	class BannerAdapter extends PagerAdapter {
		private ArrayList<String> list;

		public BannerAdapter(ArrayList<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {		
			// Each page is a new ImageView added at full size (-1 is match-parent) and returned as
			// the page key.
			ImageView iView = new ImageView(VenuesActivity.this);
			iView.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(iView, -1, -1);
			
			Glide.with(VenuesActivity.this).load(list.get(position)).placeholder(R.drawable.default_news).into(iView);
			iView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A tap opens the zoom view with the full URL list and the tapped position, so
					// the enlarged view can page through the same images.
					ImageBigUtil imageBigUtil = new ImageBigUtil(VenuesActivity.this,
							findViewById(R.id.FrameLayout1), viewpager,
							viewpage, list);
					imageBigUtil.zoomImageFromThumb(arg0, position);
				}
			});
			return iView;
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// The returned key is the ImageView. If the pager wraps it in an OutlineContainer, the
			// container's first child is compared instead.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result code of 100, whatever the request, reloads the venue so status, vote state
		// and images reflect the new session.
		if (resultCode == 100) {
			initData();
		}

	}
}
