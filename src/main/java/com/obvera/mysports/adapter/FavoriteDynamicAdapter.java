/*
 * Shows the user's favorited posts as list rows, each with an avatar, a name, a formatted publish
 * time, optional text, a favorite count and a comment count. A post with exactly one image shows
 * it large; any other count shows a grid of thumbnails. Taps on a row either post a request or
 * open another screen: cancelling a favorite removes the row, the comment area starts
 * CommentActivity for a result, share starts ShareActivity, and the delete icon opens a confirm
 * dialog before posting a delete. The rows list is the shared state: upData replaces it, and the
 * network callbacks remove from it or edit it and then redraw.
 */
package com.obvera.mysports.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.CommentActivity;
import com.obvera.mysports.activity.my.ShareActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.ImageBean;
import com.obvera.mysports.bean.RowsBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.ImageBigUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.widget.CustomProgressDialog;
import com.obvera.mysports.widget.GlideRoundTransform;
import com.obvera.mysports.widget.MyGridView;
import com.obvera.mysports.widget.MyViewpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteDynamicAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, because the comment click casts it to call startActivityForResult.
	 */
	private Context context;
	/**
	 * May be null, in which case getCount reports an empty list; callbacks remove rows from this
	 * same list object.
	 */
	private List<RowsBean> rows;
	private static final int Commit = 12;
	/**
	 * Handed to every MyResultCallback this adapter creates.
	 */
	private CustomProgressDialog pDialog;
	/**
	 * Compared with each post's fdUserId to decide whether the delete icon is shown.
	 */
	private String userid;
	/**
	 * Holds the most recent confirm dialog so its button listeners can dismiss it.
	 */
	private AlertDialog mTipDialg;
	/**
	 * Together with parentView and viewpage, passed unchanged to ImageBigUtil whenever an image is
	 * zoomed.
	 */
	private View mainView;
	private ViewGroup parentView;
	private MyViewpage viewpage;

	public FavoriteDynamicAdapter(String userid, Context context,
			List<RowsBean> rows, CustomProgressDialog pDialog, View mainView,
			ViewGroup parentView, MyViewpage viewPager) {
		this.userid = userid;
		this.context = context;
		this.rows = rows;
		this.pDialog = pDialog;
		this.mainView = mainView;
		this.parentView = parentView;
		this.viewpage = viewPager;
	}

	@Override
	public int getCount() {
		// Rows are read straight from the list by position; getItem and getItemId are not used to
		// reach them.
		return rows == null ? 0 : rows.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated only when there is no recycled view; its child lookups are cached in a
		// ViewHolder stored as the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dynamic_list_item, null);
			vh = new ViewHolder();
			vh.headIv = (ImageView) convertView
					.findViewById(R.id.dynamic_headiv);
			vh.usernameTv = (TextView) convertView
					.findViewById(R.id.dynamic_username);
			vh.timeTv = (TextView) convertView.findViewById(R.id.dynamic_time);
			vh.deleteTv = (ImageView) convertView
					.findViewById(R.id.dynamic_delete);
			vh.msgTv = (TextView) convertView.findViewById(R.id.dynamic_msg);
			vh.mygridView = (MyGridView) convertView
					.findViewById(R.id.gridView_dynamic);
			vh.collectLL = (LinearLayout) convertView
					.findViewById(R.id.dynamic_collectionLL);
			vh.commitLL = (LinearLayout) convertView
					.findViewById(R.id.dynamic_commentsLL);
			vh.shareLL = (LinearLayout) convertView
					.findViewById(R.id.dynamic_shareLL);
			vh.collectTv = (TextView) convertView
					.findViewById(R.id.dynamic_collectionTv);
			vh.commitTv = (TextView) convertView
					.findViewById(R.id.dynamic_commentsTv);
			vh.dynamicIv = (ImageView) convertView
					.findViewById(R.id.dynamic_iv);
			vh.collectIv = (ImageView) convertView
					.findViewById(R.id.dynamic_collect_icon);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Recycled views keep the previous row's state, so each visibility below is set in both
		// branches.
		final RowsBean rowsBean = rows.get(position);
		final View thumbView = vh.dynamicIv;
		vh.headIv.setVisibility(View.VISIBLE);
		String fdUserId = rowsBean.getFdUserId();
		// fdUserId must be non-null or equals throws; a null userid only hides the icon.
		if (fdUserId.equals(userid)) {
			vh.deleteTv.setVisibility(View.VISIBLE);
		}else {
			vh.deleteTv.setVisibility(View.GONE);
		}
		
		// Must be non-null, since its size is read right away.
		final List<ImageBean> imglist = rowsBean.getImglist();

		// With one image, the large view is sized to 3/4 of the list width, so a 1080 px wide list
		// gives an 810 x 810 image. With zero images the grid is used and simply has no cells.
		if (imglist.size() == 1) {
			vh.dynamicIv.setVisibility(View.VISIBLE);
			String imageUrl = imglist.get(0).getFdImageUrl();
			Glide.with(context).load(imageUrl).placeholder(R.drawable.default_bigpic).into(vh.dynamicIv);
			vh.mygridView.setVisibility(View.GONE);
			//设置图片宽高为父控件宽度的3/4
			vh.dynamicIv.setLayoutParams(new LinearLayout.LayoutParams(parent.getWidth()*3/4, 
					parent.getWidth()*3/4));
		} else {
			vh.dynamicIv.setVisibility(View.GONE);
			vh.mygridView.setVisibility(View.VISIBLE);
			// A fresh grid adapter is made on every bind so the grid always shows this row's
			// images.
			vh.mygridView
					.setAdapter(new MyGridadapter(vh.mygridView, imglist));
		}

		rowsBean.getIsFavorite();
		context.getResources().getColor(R.color.gray);
		// Every row here is already a favorite, so the filled icon and yellow count are always
		// used.
		int yellow = context.getResources().getColor(R.color.yellow_menu);
		vh.collectIv.setImageResource(R.drawable.collect_yellow);
		vh.collectTv.setTextColor(yellow);
		vh.collectTv.setText(rowsBean.getFavoriteCount() + "");
		vh.usernameTv.setText(rowsBean.getNickName());
		// fdPublicDate is parsed as epoch milliseconds; a non-numeric value makes Long.valueOf
		// throw NumberFormatException.
		String sendtime = DateUtil.changeTime(
				Long.valueOf(rowsBean.getFdPublicDate()),
				"yyyy-MM-dd HH:mm");
		vh.timeTv.setText(sendtime);
		String fdDescription = rowsBean.getFdDescription();
		// A null or empty description hides the text view, so no blank line takes up space.
		if(TextUtils.isEmpty(fdDescription)){
			vh.msgTv.setVisibility(View.GONE);
		}else {
			vh.msgTv.setVisibility(View.VISIBLE);
		}
		vh.msgTv.setText(fdDescription);
		Glide.with(context).load(rowsBean.getHeadImage()).fitCenter().placeholder(R.drawable.default_head)
		.bitmapTransform(new GlideRoundTransform(context)).into(vh.headIv);
		vh.commitTv.setText(rowsBean.getCommentCount());
		rowsBean.getIsFavorite();

		// One listener serves all five clickable views and branches on the view id; it captures
		// this bind's rowsBean, position, imglist and thumbView.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dynamic_collectionLL:// 点击收藏
					Cancellection(rowsBean, position);
					break;

				case R.id.dynamic_commentsLL:// 点击评论
					// The comment screen receives the list, send and delete endpoints, plus the
					// key name under which the post id is sent.
					Intent intent = new Intent(context, CommentActivity.class);
					intent.putExtra("listUrl",
							"http://www.sports-host.example/web-app/app/comment/moodCommentList.ajax ");// 接口
					intent.putExtra("sendUrl", "https://www.sports-host.example/web-app/app/filter/me/moodComment.ajax");
					intent.putExtra("delectUrl",
							"https://www.sports-host.example/web-app/app/filter/me/deleteMoodComment.ajax");
					intent.putExtra("myId", rowsBean.getId());
					intent.putExtra("idKey", "moodId");
					// The row position goes in the extras alongside request code 4.
					intent.putExtra("pos", position);
					((Activity) context).startActivityForResult(intent,
							4);

					break;
				case R.id.dynamic_shareLL:// 分享
					Intent shareintent = new Intent(context, ShareActivity.class);
					shareintent.putExtra("from", "dynamic");
					// The "userid" extra carries the post id, not a user id.
					shareintent.putExtra("userid", rowsBean.getId());
					shareintent.putExtra("title",
							"我是" + rowsBean.getNickName());
					context.startActivity(shareintent);
					break;
				case R.id.dynamic_delete:
					isDelete(rowsBean, position);
					break;
				case R.id.dynamic_iv:
					// 放大显示图片
					List<String> picList = new ArrayList<String>();
					// The zoom always starts at index 0, because the large image view is shown
					// only when the list has exactly one image.
					for (int i = 0; i < imglist.size(); i++) {
						picList.add(imglist.get(i).getFdImageUrl());
					}
					ImageBigUtil imageBigUtil = new ImageBigUtil(context,
							mainView, parentView, viewpage, picList);
					imageBigUtil.zoomImageFromThumb(thumbView, 0);
					break;
				default:
					break;
				}
			}

		};
		// 单张图片点击事假放大图片
		vh.dynamicIv.setOnClickListener(onClickListener);
		// The listeners are set again on every bind so that a recycled view acts on the row it now
		// shows.
		vh.deleteTv.setOnClickListener(onClickListener);
		vh.collectLL.setOnClickListener(onClickListener);
		vh.commitLL.setOnClickListener(onClickListener);
		vh.shareLL.setOnClickListener(onClickListener);
		return convertView;

	}

	/**
	 * Posts the post id with type "3". Only when the response reports success and code 0 is the
	 * row at the captured position removed. With 5 rows, removing position 2 leaves 4, and the
	 * former row 3 becomes row 2.
	 */
	protected void Cancellection(RowsBean rowsBean, final int position) {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[2];
		params[0] = new OkHttpClientManager.Param("id", rowsBean.getId());
		params[1] = new OkHttpClientManager.Param("type", "3");

		OkHttpClientManager.postAsyn(
				"https://www.sports-host.example/web-app/app/filter/me/cancelFavorite.ajax", params,
				new MyResultCallback<BaseBean>(context, pDialog) {

					@Override
					public void onResponse(BaseBean response) {
						if (response.isSuccess()) {
							MyToast.showMessage(context,
									response.getMessage());
							if (response.getCode() == 0) {
								rows.remove(position);
								notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * Posts a favorite request with the same id and type fields. On success with code 0 the post
	 * is marked "1" and its count string goes up by one, for example "7" becomes "8". A
	 * non-numeric count makes Integer.valueOf throw.
	 */
	protected void isCollection(final RowsBean rowsBean, final int position) {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[2];
		params[0] = new OkHttpClientManager.Param("id", rowsBean.getId());
		params[1] = new OkHttpClientManager.Param("type", "3");

		OkHttpClientManager.postAsyn(
				"https://www.sports-host.example/web-app/app/filter/me/favorite.ajax", params,
				new MyResultCallback<BaseBean>(context, pDialog) {

					@Override
					public void onResponse(BaseBean response) {
						if (response.isSuccess()) {
							MyToast.showMessage(context,
									response.getMessage());
							if (response.getCode() == 0) {
								rowsBean.setIsFavorite("1");
								int i = Integer.valueOf(rowsBean.getFavoriteCount());
								int nowi=i+1;
								rowsBean.setFavoriteCount(nowi+"");
								notifyDataSetChanged();
							}
						}
					}
				});
	}

	protected void isDelete(final RowsBean rowsBean, final int position) {
		// show() is called before the window is configured; the content view and layout are then
		// applied to the dialog's window.
		mTipDialg = new AlertDialog.Builder(context).create();
		mTipDialg.show();
		Window window = mTipDialg.getWindow();
		// 设置弹出窗宽高
		int screWidth = context.getResources().getDisplayMetrics().widthPixels
				- context.getResources().getDisplayMetrics().widthPixels / 4;
		window.setLayout(screWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 加载dialog布局
		window.setContentView(R.layout.diaglog_view);

		Button dialog_call = (Button) window.findViewById(R.id.dialog_call);
		Button dialog_sure = (Button) window.findViewById(R.id.dialog_sure);
		TextView dialog_titl = (TextView) window.findViewById(R.id.dialog_title);
		TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_message);
		dialog_titl.setText("是否删除该动态相册");
		dialog_msg.setVisibility(View.GONE);
		dialog_sure.setText("确定");
		dialog_sure.setTextColor(Color.RED);
		// setHeight takes pixels, so the button is 50 px tall whatever the screen density.
		dialog_sure.setHeight(50);

		dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the request starts; progress is shown through pDialog.
				mTipDialg.dismiss();
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", rowsBean.getId());
				// This call passes its parameters as a Map, unlike the Param arrays used above.
				OkHttpClientManager.postAsyn("http://www.sports-host.example/web-app/app/filter/me/delUserMood.ajax",
						params, new MyResultCallback<BaseBean>(context, pDialog) {

							@Override
							public void onResponse(BaseBean response) {
								// The message is shown whatever the outcome, and only code 0
								// removes the row.
								MyToast.showMessage(context,
										response.getMessage());
								if (response.getCode() == 0) {
									rows.remove(position);
									notifyDataSetChanged();
								}
							}
						});
			}
		});

		dialog_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mTipDialg.dismiss();
			}
		});

	}

	/**
	 * The adapter keeps the caller's list object itself, so later removals also change that list.
	 */
	public void upData(List<RowsBean> rows) {
		this.rows = rows;
		notifyDataSetChanged();
	}
	
	/**
	 * moodPos of -1 means no row to update; any other out-of-range value makes get throw.
	 */
	public void changerow(String commentNum,int moodPos){
		if (moodPos != -1) {
			rows.get(moodPos).setCommentCount(commentNum);
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		ImageView headIv, deleteTv;
		TextView usernameTv, timeTv, msgTv;
		MyGridView mygridView;
		LinearLayout collectLL, commitLL, shareLL;
		TextView collectTv, commitTv;
		ImageView dynamicIv,collectIv;
	}

	/**
	 * 图片网格的适配器
	 */
	class MyGridadapter extends BaseAdapter {

		/**
		 * The image list of one post; a null list gives an empty grid.
		 */
		private List<ImageBean> imglist;
		/**
		 * This is the grid itself, passed to ImageBigUtil in place of the outer adapter's
		 * parentView.
		 */
		private ViewGroup parentView;

		public MyGridadapter(ViewGroup parentView, List<ImageBean> imglist) {
			this.imglist = imglist;
			this.parentView = parentView;
		}

		@Override
		public int getCount() {
			return imglist == null ? 0 : imglist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View gridview, ViewGroup parent) {
			// Each cell is inflated fresh rather than reusing gridview. It is a square a third of
			// the grid's width, so a 900 px grid gives 300 x 300 cells.
			View view = LayoutInflater.from(context).inflate(
					R.layout.dynamic_gridview_item, null);
			view.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth()/3,
					parent.getWidth()/3));
			final ImageView iv = (ImageView) view
					.findViewById(R.id.gridview_itemIV);
			ImageBean imageBean = imglist.get(pos);
			Drawable drawable = context.getResources().getDrawable(R.drawable.default_smallpic);
			Glide.with(context).load(imageBean.getFdImageUrl()).placeholder(drawable).into(iv);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<String> picList = new ArrayList<String>();
					for (int i = 0; i < imglist.size(); i++) {
						picList.add(imglist.get(i).getFdImageUrl());
					}
					ImageBigUtil imageBigUtil = new ImageBigUtil(context,
							mainView, parentView, viewpage, picList);
					// Zooming starts at the tapped cell's index, and the whole post's images are
					// available to page through.
					imageBigUtil.zoomImageFromThumb(iv, pos);

				}
			});
			return view;
		}

	}
}
