/*
 * Composes a post of text and up to nine pictures and publishes it. Pictures come from the album
 * or the camera through a bottom popup and are kept as local paths in pathList, which the grid
 * adapter reads directly. toSend uses the text-only request when there are no pictures; otherwise
 * sendPhoto uploads pictures one at a time, and each success starts the next. moodId and uploadPos
 * carry progress between calls. Every failure re-enables the send button, and a later tap resumes
 * from the picture that failed. The camera file path and the picture list are saved across
 * recreation.
 */
package com.obvera.mysports.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.AbFileUtil;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布动态：文字加图片 (最多9张)
 * 只有文字时发 addUserMoodWord；有图片时逐张发 addUserMood，第一张带文字并建立动态，
 * 之后的图片带动态 id 追加。成功后以结果码 21 返回。
 */
public class SendMessageActivity extends BaseActivity {

	/**
	 * Result code given to the caller after a post is published.
	 */
	private static final int SENDSUCCESS = 21;
	private static final int MAX_PHOTO = 9;
	/**
	 * Request codes for the album picker and the camera, told apart in onActivityResult.
	 */
	private static final int TO_ALBUM = 3;
	private static final int TO_CAMERA = 4;

	private EditText contentEt;
	private PhotoAdapter photoAdapter;
	/**
	 * 已选图片的本地路径
	 */
	private List<String> pathList = new ArrayList<String>();
	private PopupWindow photowindow;
	/**
	 * File the camera writes into. It is kept in a field and saved in the instance state because
	 * the result comes back later, possibly to a recreated activity.
	 */
	private File outImage;
	/**
	 * Id of the post created by the first picture upload. It is null until then; once set, later
	 * uploads attach to it instead of creating a new post.
	 */
	private String moodId;
	/**
	 * Index in pathList of the next picture to upload.
	 */
	private int uploadPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_message);
		setBarTitle("发布动态");
		setLastText("发布");
		contentEt = (EditText) findViewById(R.id.send_message_et);
		GridView gridView = (GridView) findViewById(R.id.send_message_gv);
		photoAdapter = new PhotoAdapter(this);
		gridView.setAdapter(photoAdapter);
		// Restores what onSaveInstanceState stored, so a shot taken while the activity was
		// recreated can still be added.
		if (savedInstanceState != null) {
			String outpath = savedInstanceState.getString("outPath");
			if (outpath != null) {
				outImage = new File(outpath);
			}
			ArrayList<String> paths = savedInstanceState.getStringArrayList("pathList");
			if (paths != null) {
				pathList = paths;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outImage != null) {
			outState.putString("outPath", outImage.getPath());
		}
		outState.putStringArrayList("pathList", new ArrayList<String>(pathList));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The action bar's right text, labelled "发布" in onCreate, sends the post.
		case R.id.actionbar_lastTv:
			toSend();
			break;
		case R.id.button_photocall:
			// The popup buttons get this listener only in showAddwindow, which also creates
			// photowindow, so the window exists whenever these cases run.
			photowindow.dismiss();
			break;
		case R.id.button_photo1:
			Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			albumIntent.setType("image/*");
			startActivityForResult(albumIntent, TO_ALBUM);
			photowindow.dismiss();
			break;
		case R.id.button_photo2:
			// Each shot gets a new file name from the current time in milliseconds, so earlier
			// shots are not overwritten.
			outImage = new File(AbFileUtil.getImageDownloadDir(this) + "/photo-"
					+ System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outImage));
			startActivityForResult(intent, TO_CAMERA);
			photowindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A pick whose path cannot be resolved to an existing file is rejected with a message
		// instead of being added.
		if (requestCode == TO_ALBUM && data != null && data.getData() != null) {
			String path = StorageUtil.getPath(this, data.getData());
			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				addPhoto(path);
			} else {
				MyToast.showMessage(this, "图片破损或者获取不到图片资源");
			}
		}
		// A shot is added only if the output file exists, so a capture that wrote nothing adds
		// nothing.
		if (requestCode == TO_CAMERA) {
			if (outImage != null && outImage.exists()) {
				addPhoto(outImage.getPath());
			}
		}
	}

	private void addPhoto(String path) {
		// Picks beyond nine are dropped without a message; the add cell is already gone at nine.
		if (pathList.size() < MAX_PHOTO) {
			pathList.add(path);
			photoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 发布
	 */
	private void toSend() {
		String content = contentEt.getText().toString().trim();
		// Whitespace-only text counts as empty because of the trim above.
		if (TextUtils.isEmpty(content) && pathList.size() == 0) {
			MyToast.showMessage(this, "请输入内容或添加图片");
			return;
		}
		AppUtil.closeSoftInput(this);
		// The send button is disabled so a second tap cannot start a parallel send; every failure
		// path turns it back on.
		setLastTvClickable(false);
		if (pathList.size() == 0) {
			sendWord(content);
		} else {
			// There are three cases. With no post yet, uploading starts from the first picture. If
			// a post exists and pictures remain, uploading resumes at uploadPos. If all pictures
			// are up, it just finishes. Example with 3 pictures where the second upload failed:
			// moodId is set and uploadPos is 1, so the next tap uploads pictures 2 and 3 to the
			// same post.
			if (moodId == null) {
				uploadPos = 0;
				sendPhoto(content);
			} else if (uploadPos < pathList.size()) {
				sendPhoto(content);
			} else {
				sendSuccess();
			}
		}
	}

	/**
	 * 纯文字动态
	 */
	private void sendWord(String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fdDescription", content);
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/filter/me/addUserMoodWord.htm", params, new MyResultCallback<BaseBean>(this, pDialog) {

			@Override
			public void onResponse(BaseBean response) {
				if (ResponseUtil.isSuccess(SendMessageActivity.this, response)) {
					sendSuccess();
				} else {
					setLastTvClickable(true);
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
				setLastTvClickable(true);
			}
		});
	}

	/**
	 * 上传第 uploadPos 张图片；第一张带文字，之后的带动态 id
	 */
	private void sendPhoto(final String content) {
		File file = new File(pathList.get(uploadPos));
		OkHttpClientManager.Param[] params;
		// The first upload sends the text and creates the post; later ones send only the post id,
		// so the text goes once.
		if (moodId == null) {
			params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("fdDescription", content) };
		} else {
			params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("id", moodId) };
		}
		try {
			OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/filter/me/addUserMood.htm", "attachments", file,
					params, new MyResultCallback<String>(this, pDialog) {

						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (ResponseUtil.isSuccess2(SendMessageActivity.this, jsonObject)) {
									if (moodId == null) {
										JSONObject infoJson = jsonObject.optJSONObject("info");
										// The post id is read once from info.id. Without an info
										// object it becomes empty text, which is still non-null,
										// so later pictures send that value as id.
										moodId = infoJson == null ? "" : infoJson.optString("id");
									}
									// The next upload starts only from this success callback, so
									// pictures go strictly in order and never overlap.
									uploadPos++;
									if (uploadPos < pathList.size()) {
										sendPhoto(content);
									} else {
										sendSuccess();
									}
								} else {
									setLastTvClickable(true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								setLastTvClickable(true);
							}
						}

						@Override
						public void onError(Request request, Exception e) {
							super.onError(request, e);
							setLastTvClickable(true);
						}
					}, file.getName());
		} catch (Exception e) {
			PLog.e("SendMessageActivity", "上传图片失败------------>" + e.getMessage());
			setLastTvClickable(true);
		}
	}

	private void sendSuccess() {
		MyToast.showMessage(this, "发布成功");
		// The result is set before finish so the caller receives code 21.
		setResult(SENDSUCCESS);
		finish();
	}

	/**
	 * 添加图片的选择窗口
	 */
	private void showAddwindow(View view) {
		AppUtil.closeSoftInput(this);
		View photoView = LayoutInflater.from(this).inflate(R.layout.editdata_selectphoto, null);
		// A new popup is built each time the add cell is tapped, and photowindow always refers to
		// the latest one.
		photowindow = new PopupWindow(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		photowindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_bg)));
		photoView.findViewById(R.id.button_photo1).setOnClickListener(this);
		photoView.findViewById(R.id.button_photo2).setOnClickListener(this);
		photoView.findViewById(R.id.button_photocall).setOnClickListener(this);
		photowindow.setFocusable(true);
		photowindow.setOutsideTouchable(false);
		photowindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 已选图片，未满9张时最后一格是添加按钮
	 */
	class PhotoAdapter extends BaseAdapter {

		private Context context;

		public PhotoAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// One extra cell for the add button while fewer than nine pictures are chosen: 3
			// pictures give 4 cells, and 9 give 9.
			return pathList.size() < MAX_PHOTO ? pathList.size() + 1 : pathList.size();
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
		public View getView(final int position, View v, ViewGroup parent) {
			// Every cell is inflated fresh; the recycled view passed in is not reused.
			View view = LayoutInflater.from(context).inflate(R.layout.sendmsg_gridphoto, null);
			// 首次测量时表格还没有宽度，按屏幕宽度算
			int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
			// Cells are square and a quarter of the width: a 1080 px grid gives 270 by 270 px
			// cells.
			view.setLayoutParams(new AbsListView.LayoutParams(width / 4, width / 4));
			ImageView ivpic = (ImageView) view.findViewById(R.id.iv_pic);
			ImageView ivdelete = (ImageView) view.findViewById(R.id.iv_delete);
			if (position < pathList.size()) {
				Glide.with(SendMessageActivity.this).load(pathList.get(position))
						.placeholder(R.drawable.default_smallpic).into(ivpic);
				ivdelete.setImageResource(R.drawable.btn_del);
				ivdelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Removes by the position captured when the cell was drawn.
						// notifyDataSetChanged redraws the grid so the remaining cells get their
						// new positions.
						pathList.remove(position);
						notifyDataSetChanged();
					}
				});
			} else {
				// A position equal to pathList.size() can only be the add cell, which exists only
				// while there are fewer than nine pictures.
				ivpic.setImageResource(R.drawable.btn_add_img);
				ivdelete.setVisibility(View.GONE);
				ivpic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showAddwindow(view);
					}
				});
			}
			return view;
		}
	}
}
