/*
 * Binds each activity-feed row from a shared list of RowsBean: avatar, nickname, formatted publish
 * time, text, either one large picture or a grid of thumbnails, and the favorite and comment
 * counts. Each bind wires all of the row's buttons to one click listener. Favorite toggles and
 * deletion post to the server through OkHttpClientManager. On a zero result code they change the
 * bean or the list in place, then call notifyDataSetChanged so getView rebinds. Tapping a picture
 * hands all of the row's URLs to ImageBigUtil, together with the main view, container and pager
 * given at construction. New comment counts come back through changerow, and whole reloads come
 * through upData.
 */
package com.obvera.mysports.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.obvera.mysports.widget.MyGridView;
import com.obvera.mysports.widget.MyViewpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicAdapter extends BaseAdapter {

	/**
	 * Backing list. getView, isDelete and changerow all index into it by position, so it must stay
	 * in step with what the ListView shows.
	 */
	private List<RowsBean> rows;	
	private CustomProgressDialog pDialog;
	private Context context;
	/**
	 * Holds the latest delete-confirmation dialog so its button listeners can dismiss it; each
	 * isDelete call replaces it.
	 */
	private AlertDialog mTipDialg;
	private MyViewpage viewpage;
	private ViewGroup parentView;
	private View mainView;
	private static final int Commit = 12;
	private static final int toComment = 2;
	/**
	 * When true, every row shows the delete icon; otherwise the icon is hidden.
	 */
	private boolean isMypage;
	
	/**
	 * mainView, parentView and viewPager play no part in binding; they are only forwarded to
	 * ImageBigUtil when a picture is tapped.
	 */
	public DynamicAdapter(Context context, List<RowsBean> rows,CustomProgressDialog pDialog, boolean isMypage,View mainView,ViewGroup parentView,MyViewpage viewPager) {
		this.context = context;
		this.rows = rows;
		this.pDialog = pDialog;
		this.mainView = mainView;
		this.parentView = parentView;
		this.viewpage = viewPager;
		this.isMypage = isMypage;
	}

	public int getCount() {
		// A null list reads as empty, so the adapter can be built before data arrives.
		return rows == null ? 0 : rows.size();
	}

	/**
	 * Always null, so rows cannot be reached through getItem; callers must use their own list.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses the ViewHolder on recycled rows, but every visibility, text, image and listener is
	 * set again below on each call, so no state from a previously shown row survives.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dynamic_list_item, null);
			vh = new ViewHolder();
			vh.headIv = (ImageView) convertView.findViewById(R.id.dynamic_headiv);
			vh.usernameTv = (TextView) convertView.findViewById(R.id.dynamic_username);
			vh.timeTv = (TextView) convertView.findViewById(R.id.dynamic_time);
			vh.deleteTv = (ImageView) convertView.findViewById(R.id.dynamic_delete);
			vh.msgTv = (TextView) convertView.findViewById(R.id.dynamic_msg);
			vh.mygridView = (MyGridView) convertView.findViewById(R.id.gridView_dynamic);
			vh.collectLL = (LinearLayout) convertView.findViewById(R.id.dynamic_collectionLL);
			vh.commitLL = (LinearLayout) convertView.findViewById(R.id.dynamic_commentsLL);
			vh.shareLL = (LinearLayout) convertView.findViewById(R.id.dynamic_shareLL);
			vh.collectTv = (TextView) convertView.findViewById(R.id.dynamic_collectionTv);
			vh.commitTv = (TextView) convertView.findViewById(R.id.dynamic_commentsTv);
			vh.dynamicIv = (ImageView) convertView.findViewById(R.id.dynamic_iv);
			vh.collectIv = (ImageView) convertView.findViewById(R.id.dynamic_collect_icon);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// These final copies let the click listener below reach this row's view, bean and
		// pictures.
		final View thumbView = vh.dynamicIv;
		final RowsBean rowsBean = rows.get(position);
		final List<ImageBean> imglist = rowsBean.getImglist();
		
		// imglist must be non-null. Exactly one picture shows the square ImageView; any other
		// count, including zero, goes to the grid with its own adapter.
		if(imglist.size()==1){//如果是一张图 则显示ImageView，否则显示GridView
			vh.dynamicIv.setVisibility(View.VISIBLE);
			String imageUrl = imglist.get(0).getFdImageUrl();
			Glide.with(context).load(imageUrl).placeholder(R.drawable.default_bigpic).into(vh.dynamicIv);
			vh.mygridView.setVisibility(View.GONE);
			// The square's side is three quarters of the list width, e.g. a 1080 px list gives an
			// 810 x 810 picture.
			vh.dynamicIv.setLayoutParams(new LinearLayout.LayoutParams(parent.getWidth()*3/4, parent.getWidth()*3/4));
		}else{
			vh.dynamicIv.setVisibility(View.GONE);
			vh.mygridView.setAdapter(new MyGridadapter(vh.mygridView,imglist));
			vh.mygridView.setVisibility(View.VISIBLE);
		}
		
		if(isMypage){//如果是自己的页面则显示 删除按钮
			vh.deleteTv.setVisibility(View.VISIBLE);
		}else{
			vh.deleteTv.setVisibility(View.GONE);
		}
		
		final String isfavor = rowsBean.getIsFavorite();
		//文字收藏量 修改颜色,收藏量图标设置
		int gray = context.getResources().getColor(R.color.gray);
		int yellow = context.getResources().getColor(R.color.yellow_menu);
		// A null or "0" flag counts as not favorited and any other value as favorited, matching
		// the branch choice in the click handler.
		if(isfavor == null || isfavor.equals("0")){//没有收藏
			vh.collectIv.setImageResource(R.drawable.ico_collection_normal);
			vh.collectTv.setTextColor(gray);
		}else if(isfavor !=null && !isfavor.equals("0")){//收藏
			vh.collectIv.setImageResource(R.drawable.ico_collection_press_null);
			vh.collectTv.setTextColor(yellow);
		}
		vh.collectTv.setText(rowsBean.getFavoriteCount()+"");
		vh.usernameTv.setText(rowsBean.getNickName());
		
		// The publish date must be a numeric string; Long.valueOf throws NumberFormatException if
		// it is empty or not a number.
		String sendtime = DateUtil.changeTime(Long.valueOf(rowsBean.getFdPublicDate()), "yyyy-MM-dd HH:mm");
		
		vh.timeTv.setText(sendtime);
		String fdDescription = rowsBean.getFdDescription();
		// Empty or null text hides the message view so no blank gap remains.
		if(TextUtils.isEmpty(fdDescription)){
			vh.msgTv.setVisibility(View.GONE);
		}else{
			vh.msgTv.setVisibility(View.VISIBLE);
		}
		vh.msgTv.setText(fdDescription);
		Glide.with(context).load(rowsBean.getHeadImage()).fitCenter().placeholder(R.drawable.default_head).into(vh.headIv);
		vh.commitTv.setText(rowsBean.getCommentCount());
		
		final String isFavorite = rowsBean.getIsFavorite();//是否收藏
		// Built on every bind so the captured position and bean always belong to the row now shown
		// in this recycled view. One instance serves all five clickable views and dispatches on
		// view id.
		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dynamic_iv:
					//跳转到大图界面 显示所有的图片
					List<String> picList = new ArrayList<String>();
					for(int i=0;i<imglist.size();i++){
						picList.add(imglist.get(i).getFdImageUrl());
					}
					ImageBigUtil imageBigUtil = new ImageBigUtil(context, mainView, parentView, viewpage, picList);
					// Index 0 is used because the single-picture case always starts the zoom at
					// the first picture.
					imageBigUtil.zoomImageFromThumb(thumbView, 0);
					break;
				case R.id.dynamic_collectionLL://收藏
					// Reads the favorite flag captured at bind time. After a toggle the list
					// rebinds, so the next click sees the updated value.
					if(isFavorite==null){
						isCollection(rowsBean, position);
					}else{
						if(isFavorite.equals("0")){
							isCollection(rowsBean, position);
						}else{
							Cancellection(rowsBean, position);
						}
					}
					break;
				case R.id.dynamic_commentsLL:
					//跳转到评论界面
					Intent intent = new Intent(context, CommentActivity.class);
					intent.putExtra("listUrl", "http://www.app-server.example/web-app/app/comment/moodCommentList.ajax ");
					intent.putExtra("sendUrl", "https://www.app-server.example/web-app/app/filter/me/moodComment.ajax");
					intent.putExtra("delectUrl", "https://www.app-server.example/web-app/app/filter/me/deleteMoodComment.ajax");
					intent.putExtra("myId", rowsBean.getId());
					intent.putExtra("idKey", "moodId");
					intent.putExtra("pos", position);
					((Activity)context).startActivityForResult(intent, toComment);
					break;
				case R.id.dynamic_shareLL:
					Intent shareintent = new Intent(context, ShareActivity.class);
					shareintent.putExtra("from", "dynamic");
					// The row id is sent under the "userid" extra.
					shareintent.putExtra("userid", rowsBean.getId());
					shareintent.putExtra("title", "我是"+rowsBean.getNickName());
					context.startActivity(shareintent);
					break;
				case R.id.dynamic_delete:
					isDelete(rowsBean, position);
					break;
				}
			}
		};
		vh.dynamicIv.setOnClickListener(clickListener);
		vh.deleteTv.setOnClickListener(clickListener);
		vh.collectLL.setOnClickListener(clickListener);
		vh.commitLL.setOnClickListener(clickListener);
		vh.shareLL.setOnClickListener(clickListener);
		return convertView;
	}
	
	/**
	 * Removes this row from favorites. Only when the response reports success and code 0 is the
	 * flag set to "0" and the count lowered (e.g. "5" becomes "4") before the list redraws. The
	 * count must be an integer string, or Integer.valueOf throws.
	 */
	protected void Cancellection(final RowsBean rowsBean, final int position) {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("id", rowsBean.getId()),//id
				new OkHttpClientManager.Param("type", "3")
		};
		OkHttpClientManager.postAsyn("https://www.app-server.example/web-app/app/filter/me/cancelFavorite.ajax", params, new MyResultCallback<BaseBean>(context, pDialog) {
			@Override
			public void onResponse(BaseBean response) {
				if(response.isSuccess()){
					MyToast.showMessage(context, response.getMessage());
					if(response.getCode()==0){
						rowsBean.setIsFavorite("0");
						int i = Integer.valueOf(rowsBean.getFavoriteCount());
						i = i-1;
						rowsBean.setFavoriteCount(i+"");
						notifyDataSetChanged();
					}
				}
			}
					
		});
	}

	/**
	 * Mirror of Cancellection: on success and code 0 the flag becomes "1" and the count rises by
	 * one, e.g. "5" to "6".
	 */
	protected void isCollection(final RowsBean rowsBean, final int position) {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("id", rowsBean.getId()),//id
				new OkHttpClientManager.Param("type", "3")
		};
		OkHttpClientManager.postAsyn("https://www.app-server.example/web-app/app/filter/me/favorite.ajax", params, new MyResultCallback<BaseBean>(context, pDialog) {
			@Override
			public void onResponse(BaseBean response) {
				if(response.isSuccess()){
					MyToast.showMessage(context, response.getMessage());
					if(response.getCode()==0){
						rowsBean.setIsFavorite("1");
						int i = Integer.valueOf(rowsBean.getFavoriteCount());
						i = i+1;
						rowsBean.setFavoriteCount(i+"");
						notifyDataSetChanged();
					}
				}
			}
					
		});
	}

	/**
	 * Asks for confirmation in a custom dialog. Only the confirm button posts the delete, and only
	 * a response with code 0 removes the row at the bound position and redraws.
	 */
	protected void isDelete(final RowsBean rowsBean, final int position) {
		mTipDialg = new AlertDialog.Builder(context).create();
		// The window is sized and given its content after show(), so the custom layout is what the
		// displayed dialog shows.
		mTipDialg.show();
		Window window = mTipDialg.getWindow();
		// The dialog width is three quarters of the screen, e.g. 1080 - 1080/4 = 810 px.
		int screWidth = context.getResources().getDisplayMetrics().widthPixels
				- (context.getResources().getDisplayMetrics().widthPixels / 4);
		window.setLayout(screWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.diaglog_view);
		Button dialog_call = (Button) window.findViewById(R.id.dialog_call);
		Button dialog_sure = (Button) window.findViewById(R.id.dialog_sure);
		TextView dialog_titl = (TextView) window.findViewById(R.id.dialog_title);
		TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_message);
		dialog_titl.setText("是否删除该动态相册");
		dialog_msg.setVisibility(View.GONE);
		dialog_sure.setText("确定");
		dialog_sure.setTextColor(Color.RED);
		dialog_sure.setHeight(50);
		dialog_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed before the request starts, so the same prompt cannot be
				// confirmed a second time.
				mTipDialg.dismiss();
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", rowsBean.getId());
				OkHttpClientManager.postAsyn("http://www.app-server.example/web-app/app/filter/me/delUserMood.ajax", params,
						new MyResultCallback<BaseBean>(context, pDialog) {
						@Override
						public void onResponse(BaseBean response) {
							MyToast.showMessage(context, response.getMessage());
							if(response.getCode()==0){
								rows.remove(position);
								notifyDataSetChanged();
							}
						}	
				});
			}
		});

		dialog_call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTipDialg.dismiss();
			}
		});		
	}

	/**
	 * Caches the row's child views in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		ImageView headIv;
		TextView usernameTv;
		TextView timeTv;
		ImageView deleteTv;
		ImageView dynamicIv;
		TextView msgTv;
		MyGridView mygridView;
		LinearLayout collectLL;
		LinearLayout commitLL;
		LinearLayout shareLL;
		TextView collectTv;
		TextView commitTv;
		ImageView collectIv;
	}
	
	//更新数据
	public void upData(List<RowsBean> rows) {
		// Swaps in a whole new list; from here on only the new reference is read or changed by
		// this adapter.
		this.rows = rows;
		notifyDataSetChanged();
	}
	
	/**
	 * Thumbnail adapter for rows with several pictures. Each getView inflates a new cell, ignoring
	 * the recycled view, and sizes it as a square based on a third of the grid width.
	 */
	class MyGridadapter extends BaseAdapter{

		private List<ImageBean> imglist;
		/**
		 * This field shadows the outer parentView, so a tap zooms within the grid this adapter was
		 * built with, not within the container given to DynamicAdapter.
		 */
		private ViewGroup parentView;
		
		public MyGridadapter(ViewGroup parentView, List<ImageBean> imglist) {
			this.imglist = imglist;
			this.parentView = parentView;
		}
		public int getCount() {
			return imglist == null ? 0 :imglist.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(final int pos, View gridview, ViewGroup parent) {
			View view;
			view = LayoutInflater.from(context).inflate(R.layout.dynamic_gridview_item, null);
			// The cell side is a third of the grid width minus 10 dp, e.g. 1080 px at density 3
			// gives 360 - 30 = 330 px.
			view.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth()/3-dip2px(context, 10), parent.getWidth()/3-dip2px(context, 10)));
			ImageView iv = (ImageView) view.findViewById(R.id.gridview_itemIV);
			ImageBean imageBean = imglist.get(pos);
			Glide.with((Context)context).load(imageBean.getFdImageUrl()).placeholder(R.drawable.default_smallpic).into(iv);
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					List<String> picList = new ArrayList<String>();
					for(int i=0;i<imglist.size();i++){
						picList.add(imglist.get(i).getFdImageUrl());
					}
					ImageBigUtil imageBigUtil = new ImageBigUtil(context, mainView, parentView, viewpage, picList);
					// Passes the tapped cell and its index so the zoom starts from that picture
					// among all of the row's URLs.
					imageBigUtil.zoomImageFromThumb(v, pos);
				}
			});
			return view;
		}
	}

	
	/**
	 * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation, e.g. 7 dp at
	 * density 1.5 is 10.5 + 0.5 = 11.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Updates one row's comment count. A value of -1 means no row and is ignored; any other value
	 * must be a valid index into rows.
	 */
	public void changerow(String commentNum, int moodPos) {
		if(moodPos != -1){
			rows.get(moodPos).setCommentCount(commentNum);
			notifyDataSetChanged();
		}
	}

}
