/*
 * Builds the views for the home feed (a section title, a thin divider, a "more" row, activity
 * cards, venue rows and mood posts), fills each from a bean and returns it unattached for the
 * caller to add to its own container. Activity, venue and "more" views send every tap to one
 * HomeViewClick the caller supplies. A mood post wires its own clicks to the poster's page, image
 * zoom, favoriting, comments and sharing. Favoriting posts asynchronously and changes both the
 * shared MoodBean and the on-screen count and icon only on success, so the next tap reads the new
 * state from the bean.
 */
package com.obvera.mysports.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.CommentActivity;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.my.MyPageActivity;
import com.obvera.mysports.activity.my.ShareActivity;
import com.obvera.mysports.adapter.MyGridadapter;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.ImageBean;
import com.obvera.mysports.bean.MoodBean;
import com.obvera.mysports.bean.NewBean;
import com.obvera.mysports.bean.VenuesBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.OkHttpClientManager.Param;
import com.obvera.mysports.widget.CustomProgressDialog;
import com.obvera.mysports.widget.GlideRound2Transform;
import com.obvera.mysports.widget.GlideRoundTransform;
import com.obvera.mysports.widget.MyGridView;
import com.obvera.mysports.widget.MyViewpage;

import java.util.ArrayList;
import java.util.List;

public class HomeViewUtil {

	/**
	 * Request code used when opening the comment screen, so the result that comes back to the
	 * hosting activity can be matched to this launch.
	 */
	private static final int toComment = 2;
	private static Context context;

	/**
	 * Returns a bare TextView sized as a 46dp-high, full-width section header.
	 */
	public static View initTitleview(Context context, String title) {

		TextView textView = new TextView(context);
		textView.setTextColor(context.getResources().getColor(R.color.gray));
		textView.setTextSize(14);
		// Only the left padding is converted from dp; the other three sides are 15 raw pixels, so
		// they shrink relative to the text on denser screens.
		textView.setPadding(AppUtil.dip2px(context, 10), 15, 15, 15);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, AppUtil.dip2px(context, 46));
		textView.setLayoutParams(layoutParams);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setText(title);
		return textView;
	}

	/**
	 * A 1px-high, full-width line whose top margin is start dp; the margin only takes effect when
	 * the view is added to a LinearLayout, because the params are LinearLayout params.
	 */
	public static View getLayoutSpritView(Context context, int start) {

		View view = new View(context);
		view.setBackgroundColor(context.getResources()
				.getColor(R.color.home_split));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		layoutParams.setMargins(0, AppUtil.dip2px(context, start), 0, 0);
		view.setLayoutParams(layoutParams);
		return view;
	}

	/**
	 * Inflates an activity card with no parent, so the root's XML layout params are dropped and
	 * the receiving container decides its size; the whole card forwards taps to homClick.
	 */
	public static View initActivityView(Context context, final NewBean newBean,
			final HomeViewClick homClick) {
		View activityLayout = LayoutInflater.from(context).inflate(
				R.layout.home_info_acitivity_layout, null);

		ImageView mainImgView = (ImageView) activityLayout
				.findViewById(R.id.activity_img);
		TextView titleView = (TextView) activityLayout
				.findViewById(R.id.activity_title);
		TextView numView = (TextView) activityLayout
				.findViewById(R.id.activity_num);
		// The image fills the screen width less 24dp and keeps a 0.47 height ratio, e.g. 1080px
		// width at density 3 gives 1080 - 72 = 1008 wide and (int) 473.76 = 473 high.
		int screenwidth = context.getResources().getDisplayMetrics().widthPixels;
		int imgwidth = screenwidth - AppUtil.dip2px(context, 24);
		int imgheight = (int) (0.47 * imgwidth);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgwidth, imgheight);
		mainImgView.setLayoutParams(lp);
		Glide.with(context).load(newBean.getFdImageUrl())
				.placeholder(R.drawable.default_activity).into(mainImgView);
		titleView.setText(newBean.getName());
		// Shows the participant count taken from the bean, wrapped in fixed text.
		numView.setText("已有" + newBean.getNumber() + "人参与");
		activityLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				homClick.onViewClick();
			}
		});
		return activityLayout;
	}

	/**
	 * Full-width 46dp row with a caption on the left and an arrow image on the right; tapping
	 * anywhere in the row calls homClick.
	 */
	public static View initMoreView(Context context, String str,
			final HomeViewClick homClick) {
		LinearLayout morelayout = new LinearLayout(context);
		morelayout.setGravity(Gravity.CENTER_VERTICAL);
		int pading = AppUtil.dip2px(context, 10);
		morelayout.setPadding(pading, 0, pading, 0);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				AppUtil.dip2px(context, 46));
		morelayout.setLayoutParams(layoutParams);
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.coming);
		TextView tv = new TextView(context);
		tv.setText(str);
		tv.setTextColor(context.getResources().getColor(R.color.gray));
		tv.setTextSize(14);
		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the caption take all spare width, which pushes the image, added after it,
		// to the right edge.
		tvlp.weight = 1;
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setLayoutParams(tvlp);
		morelayout.addView(tv);
		morelayout.addView(imageView);

		morelayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				homClick.onViewClick();
			}
		});

		return morelayout;
	}

	/**
	 * Inflates a venue list row on a dark background, shows name, address and a rounded thumbnail,
	 * and sends taps on the row to homClick.
	 */
	public static View initVenuesView(Context context,
			final VenuesBean venuesBean, final HomeViewClick homClick) {
		View venuesLayout = LayoutInflater.from(context).inflate(
				R.layout.venues_list_item, null);
		venuesLayout.setBackgroundColor(context.getResources().getColor(
				R.color.black_dark));
		TextView nameView = (TextView) venuesLayout
				.findViewById(R.id.venues_list_name);
		TextView dressView = (TextView) venuesLayout
				.findViewById(R.id.venues_list_dress);
		ImageView imgView = (ImageView) venuesLayout
				.findViewById(R.id.venues_list_img);
		View split = (View) venuesLayout.findViewById(R.id.venues_split);
		// The divider inside the shared list-item layout is forced visible here so stacked venue
		// rows stay visually separated.
		split.setVisibility(View.VISIBLE);

		nameView.setText(venuesBean.getFd_name());
		dressView.setText(venuesBean.getFd_address());
		Glide.with(context).load(venuesBean.getFdThumbnail())
				.placeholder(R.drawable.default_venues)
				.bitmapTransform(new GlideRound2Transform(context, 2))
				.into(imgView);
		venuesLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				homClick.onViewClick();
			}
		});
		return venuesLayout;
	}

	/**
	 * Builds one mood post: the avatar, name, formatted publish time, optional text, either one
	 * large image or an image grid, and favorite and comment counts. It then attaches a single
	 * click listener that tells the tapped views apart by id.
	 */
	public static View initDynamicView(Context context,
			final MoodBean moodBean, String userid, final int position,
			CustomProgressDialog pDialog, MyViewpage myViewpage,
			FrameLayout mainFrameLayout) {
		View dynamicLayout = LayoutInflater.from(context).inflate(
				R.layout.dynamic_hom_list_item, null);
		final ImageView headview = (ImageView) dynamicLayout
				.findViewById(R.id.dynamic_headiv);
		TextView nameView = (TextView) dynamicLayout
				.findViewById(R.id.dynamic_username);
		TextView timeView = (TextView) dynamicLayout
				.findViewById(R.id.dynamic_time);
		TextView msgView = (TextView) dynamicLayout
				.findViewById(R.id.dynamic_msg);

		final MyGridView myGridView = (MyGridView) dynamicLayout
				.findViewById(R.id.gridView_dynamic);
		final LinearLayout collectLL = (LinearLayout) dynamicLayout
				.findViewById(R.id.dynamic_collectionLL);
		final LinearLayout commentLL = (LinearLayout) dynamicLayout
				.findViewById(R.id.dynamic_commentsLL);
		final LinearLayout shareLL = (LinearLayout) dynamicLayout
				.findViewById(R.id.dynamic_shareLL);
		final TextView collectionTv = (TextView) dynamicLayout
				.findViewById(R.id.dynamic_collectionTv);
		final TextView commentsTv = (TextView) dynamicLayout
				.findViewById(R.id.dynamic_commentsTv);
		final ImageView bigImgView = (ImageView) dynamicLayout
				.findViewById(R.id.dynamic_iv);
		final ImageView collectionIv = (ImageView) dynamicLayout
				.findViewById(R.id.dynamic_collect_icon);

		headview.setVisibility(View.VISIBLE);
		Glide.with(context).load(moodBean.getHeadImage()).fitCenter()
				.placeholder(R.drawable.default_head)
				.bitmapTransform(new GlideRoundTransform(context))
				.into(headview);

		nameView.setText(moodBean.getNickName());
		long time = moodBean.getFdPublicDate();
		String sendtime = DateUtil.changeTime(time, "yyyy-MM-dd HH:mm");
		timeView.setText(sendtime);

		String fdDescription = moodBean.getFdDescription();
		// Text that is null or empty collapses the message view (GONE), so it takes no space
		// rather than leaving a blank line.
		if (TextUtils.isEmpty(fdDescription)) {
			msgView.setVisibility(View.GONE);
		} else {
			msgView.setVisibility(View.VISIBLE);
		}
		msgView.setText(fdDescription);

		final List<ImageBean> imglist = moodBean.getImglist();
		int screenwith = context.getResources().getDisplayMetrics().widthPixels;

		// Exactly one image is shown as a square three quarters of the screen width, e.g. 1080 * 3
		// / 4 = 810px; multiplying before dividing keeps the integer result exact.
		if (imglist.size() == 1) {
			bigImgView.setLayoutParams(new LinearLayout.LayoutParams(
					screenwith * 3 / 4, screenwith * 3 / 4));
			bigImgView.setVisibility(View.VISIBLE);
			final String imageUrl = imglist.get(0).getFdImageUrl();
			Glide.with(context).load(imageUrl)
					.placeholder(R.drawable.default_bigpic).into(bigImgView);
			myGridView.setVisibility(View.GONE);
		} else {
			bigImgView.setVisibility(View.GONE);
			MyGridadapter myGridadapter = new MyGridadapter(context,
					myGridView, imglist, myViewpage, mainFrameLayout);
			myGridView.setAdapter(myGridadapter);
			myGridView.setVisibility(View.VISIBLE);
		}
		collectionTv.setText(moodBean.getFavoriteCount() + "");
		commentsTv.setText(moodBean.getCommentCount());

		final String isfavor = moodBean.getIsFavorite();
		final int gray = context.getResources().getColor(R.color.gray);
		final int yellow = context.getResources()
				.getColor(R.color.yellow_menu);
		// 如果收藏过
		if (isfavor != null && !isfavor.equals("0")) {
			collectionIv.setImageResource(R.drawable.ico_support_press);
			collectionTv.setTextColor(yellow);
		} else {
			collectionIv.setImageResource(R.drawable.ico_support_normal);
			collectionTv.setTextColor(gray);
		}
		// One listener serves the avatar, big image, favorite, comment and share views; it
		// branches on the id of the view that was tapped.
		View.OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.dynamic_headiv:
					Intent userintent = new Intent(context, MyPageActivity.class);
					userintent.putExtra("id", moodBean.getFdUserId());
					context.startActivity(userintent);
					break;

				case R.id.dynamic_iv:
					// Collects every image URL so the zoom viewer can page through them, starting
					// from index 0, the image that was tapped.
					List<String> picList = new ArrayList<String>();
					for (int i = 0; i < imglist.size(); i++) {
						picList.add(imglist.get(i).getFdImageUrl());
					}
					ImageBigUtil imageBigUtil = new ImageBigUtil(context,
							mainFrameLayout, myGridView, myViewpage, picList);
					imageBigUtil.setCanLongClick(true);
					imageBigUtil.zoomImageFromThumb(bigImgView, 0);
					break;
				case R.id.dynamic_collectionLL:
					// Favoriting needs a logged-in user; when the login check fails, nothing is
					// sent.
					if (AppUtil.isLogin(context, null, true)) {
						// The flag is read again from the bean at click time instead of reusing
						// the value captured when the view was built, because the network
						// callbacks update the bean; taps therefore alternate between favorite and
						// cancel after each success.
						String isFavorite = moodBean.getIsFavorite();
						
						if (isFavorite == null) {
							isCollection(moodBean, position, pDialog,
									collectionTv, collectionIv, context);
						} else if (isFavorite.equals("0")) {
							isCollection(moodBean, position, pDialog,
									collectionTv, collectionIv, context);
						} else {
							Cancellection(moodBean, position, pDialog,
									collectionTv, collectionIv, context);
						}
					}
					break;
				case R.id.dynamic_commentsLL:
					if (AppUtil.isLogin(context, null, true)) {
						Intent intent = new Intent(context,
								CommentActivity.class);
						intent.putExtra("listUrl",
								"http://www.backend.example/web-app/app/comment/moodCommentList.ajax ");// 列表请求
						intent.putExtra("sendUrl",
								"https://www.backend.example/web-app/app/filter/me/moodComment.ajax");// 发送请求
						intent.putExtra("delectUrl",
								"https://www.backend.example/web-app/app/filter/me/deleteMoodComment.ajax");
						intent.putExtra("myId", moodBean.getId()); // 传递发送请求需要的ID
						intent.putExtra("idKey", "moodId");
						// Opening the comment screen casts context to HomePageActivity, so this
						// view must be built with that activity as its context. The pos extra
						// carries the post's position to the comment screen.
						intent.putExtra("pos", position);
						((HomePageActivity) context).startActivityForResult(
								intent, toComment);
					}
					break;
				// Sharing needs no login, unlike favoriting and commenting; the post id is passed
				// under the key "userid".
				case R.id.dynamic_shareLL:
					Intent shareintent = new Intent(context, ShareActivity.class);
					shareintent.putExtra("from", "dynamic");
					shareintent.putExtra("userid", moodBean.getId());
					shareintent.putExtra("title", "我是" + moodBean.getNickName());
					context.startActivity(shareintent);
					break;
				}
			}

		};

		// The grid view is not given this listener; it handles its own taps through MyGridadapter.
		bigImgView.setOnClickListener(onClickListener);
		collectLL.setOnClickListener(onClickListener);
		commentLL.setOnClickListener(onClickListener);
		shareLL.setOnClickListener(onClickListener);
		headview.setOnClickListener(onClickListener);

		return dynamicLayout;
	}

	/**
	 * Posts a favorite request for the mood's id. Only when ResponseUtil accepts the response and
	 * its code is 0 does it set the flag to "1", raise the count and show the pressed icon in
	 * yellow. On any other outcome the bean and the views stay unchanged.
	 */
	protected static void isCollection(final MoodBean moodBean, int position,
			CustomProgressDialog pDialog, final TextView tv,
			final ImageView iv, final Context context) {
		int yellow = context.getResources().getColor(R.color.yellow_menu);
		Param[] params = new Param[2];
		params[0] = new Param("id", moodBean.getId());
		params[1] = new Param("type", "3");

		OkHttpClientManager
				.postAsyn(
						"https://www.backend.example/web-app/app/filter/me/favorite.ajax",
						params, new MyResultCallback<BaseBean>(context,
								pDialog) {
							@Override
							public void onResponse(BaseBean response) {
								if (ResponseUtil.isSuccess(context, response)) {
									if (response.getCode() == 0) {
										moodBean.setIsFavorite("1");
										// The count is parsed, raised by one and written back as
										// text, e.g. "12" becomes "13" in both the bean and the
										// label.
										int i = Integer.valueOf(moodBean
												.getFavoriteCount()) + 1;
										moodBean.setFavoriteCount(i + "");
										iv.setImageResource(R.drawable.ico_support_press);
										tv.setTextColor(yellow);
										tv.setText(i + "");
									}
								}
							}
						});
	}

	/**
	 * Mirror of isCollection against the cancel endpoint: on success it sets the flag to "0",
	 * lowers the count by one and restores the normal icon and gray text.
	 */
	protected static void Cancellection(final MoodBean moodBean, int position,
			CustomProgressDialog pDialog, final TextView tv,
			final ImageView collectionIv, final Context context) {
		int gray = context.getResources().getColor(R.color.gray);
		Param[] params = new Param[2];
		params[0] = new Param("id", moodBean.getId());
		params[1] = new Param("type", "3");

		OkHttpClientManager
				.postAsyn(
						"https://www.backend.example/web-app/app/filter/me/cancelFavorite.ajax",
						params, new MyResultCallback<BaseBean>(context,
								pDialog) {
							@Override
							public void onResponse(BaseBean response) {
								if (ResponseUtil.isSuccess(context, response)) {
									if (response.getCode() == 0) {
										moodBean.setIsFavorite("0");
										int i = Integer.valueOf(moodBean
												.getFavoriteCount()) - 1;
										moodBean.setFavoriteCount(i + "");
										collectionIv
												.setImageResource(R.drawable.ico_support_normal);
										tv.setTextColor(gray);
										tv.setText(i + "");
									}
								}
							}
						});
	}

	/**
	 * Single no-argument callback that the activity, venue and "more" views call on a tap, leaving
	 * the caller to decide what the tap opens.
	 */
	public interface HomeViewClick {
		public void onViewClick();
	}
}
