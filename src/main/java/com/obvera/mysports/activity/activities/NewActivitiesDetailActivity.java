/*
 * Shows the detail page of a paid sports activity and lets the user sign up, favorite, share, call
 * the organizer or open a map. onCreate reads the id, then initData fetches the record; free
 * records are sent on to DetailActivity, while paid ones are rendered by addData and kept in
 * mInfobean. Every click handler needs mInfobean, so nothing works until the fetch succeeds. The
 * favorite flag and the view and favorite counts live in fields that requests and child screens
 * update. finish reports these fields back to the caller.
 */
package com.obvera.mysports.activity.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.my.ShareActivity;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.NewsResponse;
import com.obvera.mysports.response.NumberResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.BlurUtil;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends BaseActivity, which provides the action bar icons, pDialog and baseDialog and routes
 * clicks from those and from the views registered in initView to onClick.
 */
public class NewActivitiesDetailActivity extends BaseActivity {
	private TextView tvPriceRange, tvMoney, tvTitle, tvViews, tvLikes, tvDate, tvAddress, tvContactName;
	private ImageView image, ivImg;
	private LinearLayout llTicket, llMoreInfo, llContact, llAddress;
	private Button btnSignUp;
	/**
	 * Set only by the share action, so onPause blurs the screen only when the pause was caused by
	 * opening ShareActivity.
	 */
	private boolean isBlur = false;
	private Bitmap bitmap;
	private Bitmap blurBmp;
	/** 是否已收藏 */
	private boolean isCollection = false;
	/** 收藏次数 */
	private int collectionNum = -1;
	/** 浏览次数 */
	private int viewsNum = -1;
	/**
	 * Null until a paid record has loaded; onClick and toSignUp refuse to act while it is null.
	 */
	private Infobean mInfobean;
	private Drawable newBitmapDrawable;
	/**
	 * Request code shared by the "more info" screen and the ticket screen; onActivityResult
	 * handles both the same way.
	 */
	public static final int TO_PAY = 4;
	/**
	 * Never assigned in this class, so the share action always falls back to the record's image
	 * URL.
	 */
	private String shareIcon;
	private String mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activities_detail_new);
		setBarTitle("活动详情");
		// A missing or empty id ends the screen before any view is bound or request made; finish
		// still runs and returns the default -1 counts.
		mId = this.getIntent().getStringExtra("id");
		if (mId == null || TextUtils.isEmpty(mId)) {
			MyToast.showMessage(this, "没有获取到活动信息");
			this.finish();
			return;
		}
		initView();
		initData(mId);
	}

	/**
	 * The id is posted as newsId and the response is handled on the callback, which also receives
	 * pDialog so the shared callback can manage the progress dialog.
	 */
	private void initData(String id) {
		Map<String, String> params = new HashMap<>();
		params.put("newsId", id);
		OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/news/getNews.ajax", params, new MyResultCallback<NewsResponse>(this, pDialog) {
			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			};

			@Override
			public void onResponse(NewsResponse response) {
				if (response.getInfo() == null) {
					MyToast.showMessage(getApplicationContext(), "没有查询到数据");
				} else {
					// Only charged records stay here. A free one is forwarded to DetailActivity as
					// type "2" with its counts, and this screen closes; finish then reports the
					// untouched -1 counts, though isCollection reflects the record's status.
					if (!response.getInfo().isFdIsCharge()) {
						if ("0".equals(response.getInfo().getStatus())) {
							isCollection = false;
						} else {
							isCollection = true;
						}
						Intent intent = new Intent(NewActivitiesDetailActivity.this, DetailActivity.class);
						intent.putExtra("detail_id", response.getInfo().getId());
						intent.putExtra("shareicon", response.getInfo().getFdImageUrl());
						intent.putExtra("title", "资讯");
						intent.putExtra("viewsNum", response.getInfo().getFdViews());
						intent.putExtra("collectionNum", response.getInfo().getFavoriteNum());
						intent.putExtra("detial_title", response.getInfo().getFdSubjectName());
						intent.putExtra("type", "2");
						startActivity(intent);
						finish();
					} else {
						addData(response.getInfo());
					}

				}

			}
		});
	}

	private void initView() {
		llTicket = (LinearLayout) findViewById(R.id.llTicket);
		llMoreInfo = (LinearLayout) findViewById(R.id.llMoreInfo);
		llContact = (LinearLayout) findViewById(R.id.llContact);
		llAddress = (LinearLayout) findViewById(R.id.llAddress);
		tvPriceRange = (TextView) findViewById(R.id.tvPriceRange);
		tvMoney = (TextView) findViewById(R.id.tvMoney);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvViews = (TextView) findViewById(R.id.tvViews);
		tvLikes = (TextView) findViewById(R.id.tvLikes);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvContactName = (TextView) findViewById(R.id.tvContactName);
		image = (ImageView) findViewById(R.id.image);
		ivImg = (ImageView) findViewById(R.id.ivImg);
		btnSignUp = (Button) findViewById(R.id.btnSignUp);
		// The share icon goes in the last action bar slot and the favorite icon in the second;
		// both come back to onClick as actionbar_last and actionbar_last2.
		setLastInResouce(R.drawable.btn_share);
		setSecondResouce(R.drawable.btn_collection_normal);
		setLastTvGone();

		btnSignUp.setOnClickListener(this);
		llContact.setOnClickListener(this);
		llMoreInfo.setOnClickListener(this);
		llTicket.setOnClickListener(this);
		llAddress.setOnClickListener(this);
	}

	/**
	 * Fills every view from the record and stores it in mInfobean, which enables the click
	 * handlers.
	 */
	private void addData(Infobean infobean) {
		mInfobean = infobean;

		// Sizes the poster to the parent's current width with a 4:3 ratio, e.g. 800 px wide gives
		// 600 px tall; it relies on layout having already run when the response arrives.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(((View) ivImg.getParent()).getWidth(), (int) (((View) ivImg.getParent()).getWidth() * 0.75));
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		ivImg.setLayoutParams(lp);
		Glide.with(NewActivitiesDetailActivity.this).load(infobean.getFdImageUrl()).fitCenter().placeholder(R.drawable.default_home).into(ivImg);
		tvTitle.setText(infobean.getFdSubjectName());
		// Adds one so the count shown includes the current visit.
		viewsNum = infobean.getFdViews();
		viewsNum += 1;
		tvViews.setText(viewsNum + "");
		collectionNum = infobean.getFavoriteNum();
		tvLikes.setText(collectionNum + "");
		// A start date of 0 or less marks a long-term activity with no time window.
		if (infobean.getFdStartDate() > 0) {
			String startDate = DateUtil.getStringByFormat(infobean.getFdStartDate(), "MM/dd");
			String endDate = DateUtil.getStringByFormat(infobean.getFdEndDate(), "MM/dd");
			// Compared at day precision, so a one-day activity prints as "05/23 14:00 - 20:00" and
			// a multi-day one repeats the date on both ends; a null part is left out.
			if (startDate.equals(endDate)) {
				// 同一天：23号 14:00-20:00
				startDate = DateUtil.getStringByFormat(infobean.getFdStartDate(), "MM/dd HH:mm");
				endDate = DateUtil.getStringByFormat(infobean.getFdEndDate(), "HH:mm");

			} else {
				startDate = DateUtil.getStringByFormat(infobean.getFdStartDate(), "MM/dd HH:mm");
				endDate = DateUtil.getStringByFormat(infobean.getFdEndDate(), "MM/dd HH:mm");
			}
			String date = "";
			if (startDate != null) {
				date += startDate;
			}
			if (endDate != null) {
				date += " - " + endDate;
			}

			tvDate.setText(date);
		} else {
			tvDate.setText("长期活动");
		}

		// Colors the sign-up button with the same time rules that toSignUp enforces when it is
		// tapped.
		setSignUpBtnBackground(infobean);
		// tvAddress，llAddress
		if (infobean.getFdAddress() == null || TextUtils.isEmpty(infobean.getFdAddress().trim())) {
			// A blank or whitespace-only address disables the map row, so it cannot open an empty
			// map.
			tvAddress.setText("暂无详细地址");
			llAddress.setEnabled(false);
		} else {
			tvAddress.setText(infobean.getFdAddress());
			llAddress.setEnabled(true);
		}

		tvContactName.setText(infobean.getFdContact());
		String priceRange = "";
		// A null price counts as free. A price of 0 shows "免费"; otherwise "元起" is added when the
		// max price string differs, e.g. price "30", max "80" shows "30元起".
		if (infobean.getFdPrice() != null) {
			try {
				Float priceFloat = Float.parseFloat(infobean.getFdPrice());
				String price = getPrice(infobean.getFdPrice());

				if (priceFloat.equals((Float) 0.0f)) {
					tvMoney.setText("免费");
					priceRange = "免费";
				} else {
					if (!infobean.getFdPrice().equals(infobean.getFdMaxPrice())) {
						tvMoney.setText(price + "元起");
					} else {
						tvMoney.setText(price + "元");
					}
					priceRange = price + "";
				}

			} catch (NumberFormatException e) {
				// Unparsable prices are shown as an error while the raw string still goes into the
				// range text.
				e.printStackTrace();
				tvMoney.setText("价格异常");
				priceRange = infobean.getFdPrice();
			}
		} else {
			priceRange = "免费";
			tvMoney.setText("免费");
		}

		// The max is appended only when it differs from the min and is not zero, e.g. "30" and
		// "80" give "30 - 80"; a bad max is logged and ignored.
		if (infobean.getFdMaxPrice() != null && !infobean.getFdMaxPrice().equals(infobean.getFdPrice())) {
			try {
				Float maxPrice = Float.parseFloat(infobean.getFdMaxPrice());
				if (!maxPrice.equals((Float) 0.0f)) {
					priceRange += " - " + getPrice(infobean.getFdMaxPrice());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		tvPriceRange.setText(priceRange);

		// Any status other than "0" counts as already favorited and selects the pressed icon.
		if ("0".equals(infobean.getStatus())) {
			isCollection = false;
			setSecondResouce(R.drawable.btn_collection_normal);
		} else {
			isCollection = true;
			setSecondResouce(R.drawable.btn_collection_press);
		}
	}

	/**
	 * The background is always yellow_menu; only the text color signals availability, gray when
	 * sign-up is closed and black when open.
	 */
	private void setSignUpBtnBackground(Infobean infobean) {
		long currentTime = System.currentTimeMillis();
		long fdEndDate = infobean.getFdEndDate();

		// Before the sign-up opening time the button is grayed out; with no start date and the
		// opening time passed, the colors are left unchanged.
		if (currentTime <= infobean.getFdSignupDate()) {
			btnSignUp.setBackgroundColor(this.getResources().getColor(R.color.yellow_menu));
			btnSignUp.setTextColor(this.getResources().getColor(R.color.gray_unable));
		} else {
			if (infobean.getFdStartDate() > 0) {
				if (currentTime >= fdEndDate) {
					btnSignUp.setBackgroundColor(this.getResources().getColor(R.color.yellow_menu));
					btnSignUp.setTextColor(this.getResources().getColor(R.color.gray_unable));
				} else {

					long startime = infobean.getFdStartDate();
					// Sign-up closing rule: "0" closes six hours before the start, "1" closes at
					// the start, and "2" or any other value stays open until the end date.
					if ("0".equals(infobean.getFdSignEnd())) {
						if (currentTime >= startime) {
							btnSignUp.setBackgroundColor(this.getResources().getColor(R.color.yellow_menu));
							btnSignUp.setTextColor(this.getResources().getColor(R.color.gray_unable));
							return;
						} else if ((startime - currentTime) <= 21600000L) {
							// 活动开始前6小时内
							btnSignUp.setBackgroundColor(this.getResources().getColor(R.color.yellow_menu));
							btnSignUp.setTextColor(this.getResources().getColor(R.color.gray_unable));
							return;
						}
					} else if ("1".equals(infobean.getFdSignEnd())) {
						if (currentTime >= startime) {
							btnSignUp.setBackgroundColor(this.getResources().getColor(R.color.yellow_menu));
							btnSignUp.setTextColor(this.getResources().getColor(R.color.gray_unable));
							return;
						}
					} else if ("2".equals(infobean.getFdSignEnd())) {
						// 始终能报名
					}
					// Reached only when no closing rule above applied.
					btnSignUp.setBackgroundColor(this.getResources().getColor(R.color.yellow_menu));
					btnSignUp.setTextColor(this.getResources().getColor(R.color.black));
				}
			}
		}

	}

	/**
	 * Returns the price without trailing zeros when it is whole. "50.00" gives int 50 and double
	 * 50.0, whose BigDecimal forms are equal, so "50"; "12.5" gives 12 against 12.5, so "12.5". A
	 * non-numeric string throws NumberFormatException, which both callers catch.
	 */
	private String getPrice(String price) {
		BigDecimal priceBD = new BigDecimal(price);
		priceBD.setScale(2, RoundingMode.UP);
		BigDecimal intPrice = new BigDecimal(priceBD.intValue());
		BigDecimal doublePrice = new BigDecimal(priceBD.doubleValue());
		String priceReslut;
		if (intPrice.equals(doublePrice)) {
			priceReslut = priceBD.intValue() + "";
		} else {
			priceReslut = priceBD.doubleValue() + "";
		}
		return priceReslut;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// This guard runs before the switch, so even the dialog and action bar clicks do nothing
		// until a record has loaded.
		if (mInfobean == null) {
			MyToast.showMessage(this, "数据获取失败");
			return;
		}
		switch (v.getId()) {
			case R.id.dialog_cancel:
				baseDialog.dismiss();
				break;
			// Confirms the call offered by the llContact case and opens the dialer with the
			// contact number.
			case R.id.dialog_Ok:
				baseDialog.dismiss();
				callPhone(mInfobean.getFdContactPhone());
				break;

			// Reuses the shared baseDialog, setting its text each time before showing it.
			case R.id.llContact:
				setDialogTitle("提示");
				setDialogMsg("是否拨打：" + mInfobean.getFdContactPhone());
				setDialogLeftText("取消");
				setDialogRightText("拨打");
				baseDialog.show();
				break;

			// Opens the activity's map page in DetailActivity as type "7", titled with the
			// address.
			case R.id.llAddress:
				Intent intent = new Intent(this, DetailActivity.class);
				intent.putExtra("type", "7");
				intent.putExtra("title", mInfobean.getFdAddress()); // 地址
				intent.putExtra("url", "http://www.sports-app.example/web-app/app/news/showMap/" + mInfobean.getId() + ".htm");
				intent.putExtra("isMap", true);
				startActivity(intent);
				break;

			// Passes the full record and the displayed time range; changes made there come back
			// through onActivityResult under TO_PAY.
			case R.id.llMoreInfo:
				Intent intent1 = new Intent(this, DetailActivity.class);
				intent1.putExtra("detail_id", mInfobean.getId());
				intent1.putExtra("shareicon", mInfobean.getFdImageUrl());
				intent1.putExtra("detial_title", mInfobean.getFdSubjectName());
				intent1.putExtra("timeRange", tvDate.getText().toString().trim());
				intent1.putExtra("info", mInfobean);
				intent1.putExtra("type", "2");
				intent1.putExtra("shareType", "acitve");
				intent1.putExtra("viewsNum", mInfobean.getFdViews());
				intent1.putExtra("collectionNum", mInfobean.getFavoriteNum());
				startActivityForResult(intent1, TO_PAY);
				break;

			case R.id.btnSignUp:
				toSignUp();
				break;

			case R.id.llTicket:
				toSignUp();
				break;

			// Sets isBlur before starting ShareActivity so the pause that follows paints a blurred
			// snapshot behind it.
			case R.id.actionbar_last:
				if (mInfobean != null) {
					isBlur = true;
					Intent shareintent = new Intent(NewActivitiesDetailActivity.this, ShareActivity.class);
					shareintent.putExtra("from", "acitve");
					if (shareIcon != null) {
						shareintent.putExtra("shareicon", shareIcon);
					} else {
						shareintent.putExtra("shareicon", mInfobean.getFdImageUrl());
					}

					shareintent.putExtra("title", mInfobean.getFdSubjectName());
					shareintent.putExtra("userid", mInfobean.getId());
					startActivity(shareintent);
				}
				break;

			// Needs a logged-in user; the favorite flag decides whether this click adds or removes
			// the favorite.
			case R.id.actionbar_last2:
				if (AppUtil.isLogin(this, findViewById(R.id.main), true)) {
					if (isCollection) {
						toCallCollection();
					} else {
						toCollection();
					}
				}

				break;
		}
	}

	/* 添加收藏 */
	private void toCollection() {
		// Posts the id with type "2". On success the flag, count and icon are updated; a failure
		// message starting with "已收藏过" only syncs the flag and icon without changing the count.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mInfobean.getId());
		params.put("type", "2");
		OkHttpClientManager.postAsyn("https://www.sports-app.example/web-app/app/filter/me/favorite.ajax", params, new MyResultCallback<NumberResponse>(this, pDialog) {
			@Override
			public void onResponse(NumberResponse response) {
				if (ResponseUtil.isSuccess(NewActivitiesDetailActivity.this, response)) {
					isCollection = true;
					collectionNum += 1;
					tvLikes.setText(collectionNum + "");
					MyToast.showMessage(NewActivitiesDetailActivity.this, "已成功收藏，分享给好友还可以赚积分哦！");
					setSecondResouce(R.drawable.btn_collection_press);
				} else if (response.getMessage().startsWith("已收藏过")) {
					isCollection = true;
					setSecondResouce(R.drawable.btn_collection_press);
				}
			}
		});
	}

	/* 取消收藏 */
	private void toCallCollection() {
		// Mirrors toCollection: only a successful reply clears the flag, lowers the count by one
		// and restores the normal icon.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mInfobean.getId());
		params.put("type", "2");
		OkHttpClientManager.postAsyn("https://www.sports-app.example/web-app/app/filter/me/cancelFavorite.ajax", params, new MyResultCallback<NumberResponse>(this, pDialog) {
			@Override
			public void onResponse(NumberResponse response) {
				if (ResponseUtil.isSuccess(NewActivitiesDetailActivity.this, response)) {
					isCollection = false;
					collectionNum -= 1;
					tvLikes.setText(collectionNum + "");
					setSecondResouce(R.drawable.btn_collection_normal);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// Frees the previous snapshot and blur bitmaps before replacing them, so repeated shares
		// do not keep old bitmaps alive.
		if (isBlur) {

			if (bitmap != null) {
				bitmap.recycle();
			}
			if (blurBmp != null) {
				blurBmp.recycle();
			}
			if (newBitmapDrawable != null) {
				newBitmapDrawable.setCallback(null);
			}
			// Captures the current screen, blurs it with radius 25 and shows it on the overlay
			// image while ShareActivity is on top.
			bitmap = AppUtil.myShot2(this);
			blurBmp = BlurUtil.fastblur(this, bitmap, 25);
			newBitmapDrawable = new BitmapDrawable(blurBmp);
			image.setBackground(newBitmapDrawable);
			image.setVisibility(View.VISIBLE);
		}
		// Reset on every pause so later pauses, such as leaving the app, skip the blur.
		isBlur = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		// Hides the blur overlay whenever the screen returns to the front.
		super.onResume();
		image.setVisibility(View.GONE);
	}

	@Override
	public void finish() {
		// Every exit returns result code 1 with the caller's list position, using -1 when none was
		// passed, and the current favorite state and counts, so the caller's list can update.
		Intent intent = new Intent();
		intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
		intent.putExtra("isCollection", isCollection);
		intent.putExtra("collectionNum", collectionNum);
		intent.putExtra("viewsNum", viewsNum); // 浏览数
		setResult(1, intent);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is the marker for a count the child screen did not send; only sent values replace the
		// local ones.
		if (requestCode == TO_PAY && resultCode == 1) {
			if (data != null) {
				int vNum = data.getIntExtra("viewsNum", -1);
				int cNum = data.getIntExtra("collectionNum", -1);
				boolean collection = data.getBooleanExtra("isCollection", false);
				if (vNum != -1) {
					viewsNum = vNum;
					tvViews.setText(viewsNum + "");
				}
				if (cNum != -1) {
					collectionNum = cNum;
					tvLikes.setText(collectionNum + "");
				}
				if (collection != isCollection) {
					isCollection = collection;
					if (collection) {
						setSecondResouce(R.drawable.btn_collection_press);
					} else {
						setSecondResouce(R.drawable.btn_collection_normal);
					}
				}
			}
		}
	}

	/**
	 * ACTION_DIAL only fills in the dialer, so the user still confirms the call and no call
	 * permission is needed.
	 */
	private void callPhone(String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phoneNum);
		intent.setData(data);
		startActivity(intent);
	}

	/** 去报名 */
	private void toSignUp() {
		// Applies the same time rules as setSignUpBtnBackground, but shows a toast explaining why
		// sign-up is refused instead of graying the button.
		if (mInfobean == null) {
			MyToast.showMessage(this, "数据获取失败");
			return;
		} else {
			if (!AppUtil.isLogin(this, findViewById(R.id.main), true)) {
				MyToast.showMessage(this, "请登录后报名");
				return;
			}

			long fdEndDate = mInfobean.getFdEndDate();
			long currentTime = System.currentTimeMillis();

			// The reading time is taken once, so every check below compares against the same
			// instant.
			if (currentTime <= mInfobean.getFdSignupDate()) {
				MyToast.showMessage(this, "活动报名还未开始~");
			} else {
				// A start date of 0 skips all window checks and goes straight to ticket selection.
				if (mInfobean.getFdStartDate() != 0) {
					if (currentTime >= fdEndDate) {
						MyToast.showMessage(this, "此次活动已结束~");
						return;
					}

					long startime = mInfobean.getFdStartDate();

					// 21600000 ms is six hours, so with rule "0" an activity starting at 20:00
					// refuses sign-up from 14:00 onward.
					if ("0".equals(mInfobean.getFdSignEnd())) {
						if (currentTime >= startime) {
							MyToast.showMessage(this, "活动开始前6小时不能报名~");
							return;
						} else if ((startime - currentTime) <= 21600000L) {
							MyToast.showMessage(this, "活动开始前6小时不能报名~");
							return;
						}
					} else if ("1".equals(mInfobean.getFdSignEnd())) {
						if (currentTime >= startime) {
							MyToast.showMessage(this, "活动已经开始了~");
							return;
						}
					} else if ("2".equals(mInfobean.getFdSignEnd())) {
					}
				}

				// The ticket screen gets the record and the displayed time range, and its result
				// comes back under TO_PAY.
				Intent intent = new Intent(NewActivitiesDetailActivity.this, SelectTicketsActivity.class);
				intent.putExtra("info", mInfobean);
				intent.putExtra("timeRange", tvDate.getText().toString().trim());
				startActivityForResult(intent, TO_PAY);
			}

		}

	}

}
