/*
 * Identity-photo step. It shows an existing photo, either from a remote URL or from a local path
 * passed in the intent. The user picks a gallery image or takes a photo through a bottom popup.
 * The image is then reduced, saved to a fixed file and uploaded, and the server address returned
 * by the upload is kept in imgdress. Pressing back returns that address and the local path with
 * result code 11. When the application reports status 1, taps on the photo only show a toast and
 * no change is allowed.
 */
package com.obvera.mysports.activity.my.sparring;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.ImageStringResponse;
import com.obvera.mysports.util.AbFileUtil;
import com.obvera.mysports.util.BitmapUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.OkHttpClientManager.Param;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 身份认证页
 */
public class SparringIdentifitionActivity extends BaseActivity {
	private ImageView img;
	private PopupWindow photowindow;
	private ImageView backgroud;
	/**
	 * Camera output file. It is set when the camera button is tapped and read back for request
	 * code 4; startPhotoZoom overwrites the same file name.
	 */
	private File outImage;
	private LinearLayout addlayout;
	/**
	 * Local path of the shown image. It comes from the intent first and is replaced only after a
	 * successful upload.
	 */
	private String imagePath;
	/**
	 * Server address of the uploaded image. It comes from the "dress" extra first and is replaced
	 * from the upload response.
	 */
	private String imgdress;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sparring_identifition);
		setBarTitle("身份认证");
		initViews();
		url = getIntent().getStringExtra("url");
		imagePath = getIntent().getStringExtra("path");
		// The remote URL is used only when no local path was passed; a local path wins and is
		// loaded in getloadImage.
		if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(imagePath)) {
			Glide.with(this).load(url).placeholder(R.drawable.default_bigpic).into(img);
			img.setVisibility(View.VISIBLE);
			addlayout.setVisibility(View.GONE);
		}
		// Also reads the "dress" extra, so the previous address is returned on back even if
		// nothing new is uploaded.
		getloadImage();
	}
	
	private void getloadImage(){
		imgdress = getIntent().getStringExtra("dress");
		if(!TextUtils.isEmpty(imagePath)){
		// If the file is missing or cannot be decoded, bt is null, but the view is still made
		// visible and the add layout hidden.
		Bitmap bt=getDiskBitmap(imagePath);
		img.setImageBitmap(bt);
		img.setVisibility(View.VISIBLE);
		addlayout.setVisibility(View.GONE);
		}
	}
	
	/** 
	 * 加载本地图片 
	 * @param pathString 图片路径 
	 * @return 图片, 文件不存在或读取失败时为 null 
	 */ 
	private Bitmap getDiskBitmap(String pathString) 
	{ 
	    Bitmap bitmap = null; 
	    try 
	    { 
	        File file = new File(pathString); 
	        // The existence check and the empty catch make the method return null instead of
	        // throwing.
	        if(file.exists()) 
	        { bitmap = BitmapFactory.decodeFile(pathString); } 
	    } catch (Exception e)
	    { } 

	    return bitmap; 
	}

	private void initViews() {
		img = (ImageView) findViewById(R.id.identifition_img);
		addlayout = (LinearLayout) findViewById(R.id.identifition_add);
		img.setOnClickListener(this);
		addlayout.setOnClickListener(this);
		backgroud = (ImageView) findViewById(R.id.identifition_bg);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.identifition_img:
		case R.id.identifition_add:
			int envoyStatus = mSportApplication.getEnvoyStatus();
			// For status 1 the break leaves the switch before the popup is built.
			if(envoyStatus ==1){
				MyToast.showMessage(this, "身份证照不能修改");
				break;
			}
			initPhotoWindow();
			// The dim background stays visible until the popup's dismiss listener hides it again.
			backgroud.setVisibility(View.VISIBLE);

			break;
		case R.id.button_photo1:
			// 图库获取图片
			Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			getAlbum.setType("image/*");
			// Request code 3 is handled as a gallery result in onActivityResult.
			startActivityForResult(getAlbum, 3);
			photowindow.dismiss();
			break;
		case R.id.button_photo2: // 拍照
			outImage = new File(AbFileUtil.getImageDownloadDir(this)
					+ "/identifition.jpg");
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to outImage through this file URI, instead of
			// returning a thumbnail in the result intent.
			Uri uri = Uri.fromFile(outImage);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// Request code 4 is handled as a camera result and requires RESULT_OK.
			startActivityForResult(intent, 4);
			photowindow.dismiss();
			break;
		case R.id.button_photocall:
			photowindow.dismiss();

			break;

		}

	}

	private void initPhotoWindow() {
		// popwindow弹出框布局
		LayoutInflater inflater = LayoutInflater.from(this);
		View popversion = inflater.inflate(R.layout.editdata_selectphoto, null);
		// A new window is built on every tap, and its buttons are rebound to this activity's
		// onClick.
		photowindow = new PopupWindow(popversion,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		photowindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.home_bg)));

		// 图库
		popversion.findViewById(R.id.button_photo1).setOnClickListener(this);
		// 拍照
		popversion.findViewById(R.id.button_photo2).setOnClickListener(this);
		// 取消
		popversion.findViewById(R.id.button_photocall).setOnClickListener(this);
		// 设定回调监听方法，当点击PopupWindow外部，或者系统Back按键将PopupWindow取消显示时调用；
		photowindow.setOnDismissListener(new OnDismissListener() {
			// 当PopupWindow消失时调用
			public void onDismiss() {

				backgroud.setVisibility(View.GONE);
			}
		});
		photowindow.setFocusable(true);
		photowindow.setOutsideTouchable(false);
		// Anchored to the background view and shown along the bottom edge.
		photowindow.showAtLocation(backgroud, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 3) {
			// A gallery pick that returns no intent data stops here. Otherwise the content URI is
			// turned into a file path by StorageUtil before reducing.
			if (data == null) {
				return;
			} else {
				Uri originalUri = data.getData();
				startPhotoZoom(StorageUtil.getPath(this, originalUri));
			}
		}
		if (requestCode == 4 && resultCode == RESULT_OK) { // 拍照返回

			// The camera wrote to outImage, so its path is the source.
			startPhotoZoom(outImage.getAbsolutePath());
		}

	}

	// 上传图片
	private void toloadImage(final String paths) {
		// No extra form fields are sent; the file goes under the "attachments" part.
		Param[] params = new Param[] {};

		File file = new File(paths);
		try {
			OkHttpClientManager.postAsyn(
					"https://www.sports-app.example/web-app/app/envoy/filter/uploadImage.htm",
					"attachments",
					file,
					params,
					new MyResultCallback<ImageStringResponse>(this, pDialog) {
						@Override
						public void onResponse(ImageStringResponse response) {
							if (ResponseUtil.isSuccess(
									SparringIdentifitionActivity.this, response)) {
								List<String> info = response.getInfo();
								
								// Only the first returned address is kept. An empty or null list
								// leaves imgdress and imagePath unchanged and shows no toast.
								if(info!=null&&info.size()>0){
									imgdress = info.get(0);
									Log.i("-----图片地址", "---------------->>  " + imgdress);
									// imagePath is updated only here, so back reports the path of
									// the last image that uploaded successfully.
									imagePath = paths;
									MyToast.showMessage(
											SparringIdentifitionActivity.this, "上传成功");
								}
							} else {
								// A rejected upload reverts the view to the add state, even though
								// the reduced file stays on disk.
								img.setVisibility(View.GONE);
								addlayout.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onBefore(Request request) {
							MyToast.showMessage(
									SparringIdentifitionActivity.this,
									"上传过程可能较长时间,请耐心等待~");
							super.onBefore(request);
						}

						@Override
						public void onError(Request request, Exception e) {
							// A network failure reverts the view the same way as a rejected
							// response.
							img.setVisibility(View.GONE);
							addlayout.setVisibility(View.VISIBLE);
							MyToast.showMessage(
									SparringIdentifitionActivity.this,
									"请检查下您的网络是否正常，或联系客服微信号：demo_service");
						}
					}, "1");

		} catch (IOException e1) {

			e1.printStackTrace();
			Log.e("-------------", "上传图片失败------------>" + e1.getMessage());
		}

	}

	/**
	 * 压缩图片, 保存并上传
	 * 
	 * @param paths
	 */
	public void startPhotoZoom(String paths) {

		// Decodes a reduced bitmap from the source, using the requested size of 300 by 200.
		Bitmap bitmap = BitmapUtil.getSmallBitmap(paths, 300, 200);

		// Cancels any pending Glide load into img, so a slow URL load cannot replace the new
		// bitmap.
		Glide.clear(img);
		img.setImageBitmap(bitmap);
		img.setVisibility(View.VISIBLE);
		addlayout.setVisibility(View.GONE);

		// This is the same fixed name as the camera output, so each new photo replaces the
		// previous file.
		String path = AbFileUtil.getImageDownloadDir(this)
				+ "/identifition.jpg";
		try {
			FileOutputStream out = new FileOutputStream(path);
			// The JPEG is written at quality 100, and the upload starts right after.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			toloadImage(path);
		} catch (FileNotFoundException e) {
			Log.e("lcc", "pic save is fail");
			Log.e("lcc", "path" + path);
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("dress", imgdress);
		data.putExtra("path", imagePath);
		// Result code 11 carries both extras, which may be null if neither the intent nor an
		// upload supplied them.
		setResult(11, data);
		super.onBackPressed();
	}

	/**
	 * Renders a drawable into a new bitmap of its intrinsic size. A drawable with no intrinsic
	 * size reports -1, and Bitmap.createBitmap then throws.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		int width = drawable.getIntrinsicWidth(); // 取drawable的长宽

		int height = drawable.getIntrinsicHeight();

		// Opaque drawables use RGB_565 and need no alpha channel; all others keep alpha with
		// ARGB_8888.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888

		: Bitmap.Config.RGB_565; // 取drawable的颜色格式

		Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应bitmap

		Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布

		// Without bounds the drawable would draw into an empty rectangle and leave the bitmap
		// blank.
		drawable.setBounds(0, 0, width, height);

		drawable.draw(canvas); // 把drawable内容画到画布中

		return bitmap;

	}
}
