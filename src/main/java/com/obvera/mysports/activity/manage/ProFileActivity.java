/*
 * Lets a trainer edit a profile text that can hold inline pictures, and save it to the server.
 * Pictures come from the album (request 3) or the camera (request 4). Both go through the system
 * crop screen (request 5) into a fixed file, and onActivityResult decodes that file, checks its
 * size and uploads it. The server's returned image path is then inserted into the editor together
 * with the cropped bitmap. Saving posts the text and on success returns it to the caller with
 * result code 3; back navigation asks for confirmation when the text differs from what was loaded.
 */
package com.obvera.mysports.activity.manage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.AbFileUtil;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.NormalUtil;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.StorageUtil;
import com.obvera.mysports.widget.PictureAndTextEditorView;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProFileActivity extends BaseActivity {
    private PictureAndTextEditorView et;
    private String text = "";
    private ImageView btn;
    private LinearLayout bottomLayout;
    private RelativeLayout mainLayout;
    private MyAlertDialog dialog;
    private PopupWindow photowindow;
    /**
     * Camera output file; the request 4 branch only proceeds if it exists.
     */
    private File outImage;
    /**
     * Crop output location set by startPhotoZoom and read back under request 5; while null, no
     * crop has been started.
     */
    private Uri uritempFile;
    private Object path;
    /**
     * Cropped bitmap kept from upload start until its callback, which inserts it beside the server
     * path.
     */
    private Bitmap showBitmap;
    /**
     * Editor text just after loading, compared with the current text on back press.
     */
    private String oldeContent;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setBarTitle("个人简介");
        setLastText("保存");
        initView();
        text = getIntent().getStringExtra("profile");
        et.setTextImage(text);
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // A height change larger than a third of the screen counts as the soft keyboard opening or
        // closing; a 1920-pixel screen gives a 640-pixel threshold.
        keyHeight = screenHeight/3;
        // The snapshot is taken after setTextImage, so the loaded profile counts as unchanged.
        oldeContent = et.getText().toString();
    }

    private void initView() {
        et = (PictureAndTextEditorView) findViewById(R.id.profile_et);
        btn = (ImageView) findViewById(R.id.profile_add_picture);
        bottomLayout = (LinearLayout) findViewById(R.id.botoom_layout);
        btn.setOnClickListener(this);
        mainLayout = (RelativeLayout) findViewById(R.id.main);
        findViewById(R.id.profile_album).setOnClickListener(this);
        findViewById(R.id.profile_camera).setOnClickListener(this);
        findViewById(R.id.profile_close).setOnClickListener(this);
        mainLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // The root shrinking by more than keyHeight means the keyboard came up, so the
                // picture toolbar is shown; growing by that much hides it. Zero bottoms, as on a
                // first layout pass, are ignored.
                if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else if (oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)) {
                    bottomLayout.setVisibility(View.GONE);

                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_lastTv:
                saveProfile();
                break;
            case R.id.profile_add_picture:
                // The keyboard is closed first so it does not cover the popup.
                AppUtil.closeSoftInput(this);
                showWindow();
                break;
            case R.id.button_photo1:
                // No break: after dismissing the popup it falls through to the album case and
                // opens the picker.
                photowindow.dismiss();
            case R.id.profile_album:
                Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                getAlbum.setType("image/*");
                startActivityForResult(getAlbum, 3);

                break;
            case R.id.button_photo2:
                // Falls through the same way into the camera case.
                photowindow.dismiss();
            case R.id.profile_camera:
                // The camera writes a full-size photo to this fixed file through EXTRA_OUTPUT,
                // replacing any earlier capture.
                outImage = new File(AbFileUtil.getImageDownloadDir(this) + "/" + "newhead.jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri u = Uri.fromFile(outImage);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, 4);


                break;
            case R.id.profile_close:
                AppUtil.closeSoftInput(this);

                break;
            case R.id.button_photocall:
                photowindow.dismiss();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        String conent = et.getText().toString();
        // Any difference from the loaded snapshot asks for confirmation; confirming finishes
        // without saving, and cancelling stays on the page.
        if(!conent.equals(oldeContent)){
            dialog = new MyAlertDialog(this, "温馨提示", "未保存内容将丢失，确定要关闭页面吗？", null, new MyAlertDialog.DialogClickListener() {
                @Override
                public void onResult(boolean confirmed, Bundle bundle) {
                    if (confirmed) {
                        ProFileActivity.this.finish();
                    }
                }
            }, true);
            dialog.show();
        }else{
            super.onBackPressed();
        }

    }

    private void saveProfile() {
        final String input = et.getText().toString();
        // Empty text is never sent; the user is asked to type a profile instead.
        if(TextUtils.isEmpty(input)){
            MyToast.showMessage(ProFileActivity.this, "请输入个人简介内容");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mSportApplication.getUserid());
        params.put("resume", input);
        OkHttpClientManager.postAsyn("http://www.mysports.example/web-app/app/trainers/filter/saveResume.ajax", params,
                new MyResultCallback<BaseBean>(this, pDialog) {
                    @Override
                    public void onResponse(BaseBean response) {
                        if (ResponseUtil.isSuccess(ProFileActivity.this, response)) {
                            MyToast.showMessage(ProFileActivity.this, "保存成功");
                            Intent i = new Intent();
                            i.putExtra("profile", input);
                            // Result code 3 with the profile extra hands the saved text back to
                            // the caller.
                            setResult(3, i);
                            finish();
                        }
                    }
                });
    }

    private void upLoadImage(final byte[] dataByte) {
        try {
            // The progress dialog is made non-cancelable for the duration of the upload.
            pDialog.setCancelable(false);
            OkHttpClientManager.postAsyn("http://www.mysports.example/web-app/app/trainers/filter/uploadImage.htm", "attachments", dataByte, new OkHttpClientManager.Param[]{}, new MyResultCallback<String>(this, pDialog) {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a response carrying info.image inserts anything; other shapes are
                        // ignored and unparsable JSON is only logged, leaving the editor
                        // unchanged.
                        if (jsonObject.has("info")) {
                            JSONObject imageJson = jsonObject.optJSONObject("info");
                            if (imageJson.has("image")) {
                                String path = imageJson.optString("image");
                                // The server path and the local bitmap are inserted together, and
                                // the keyboard is reopened to continue typing.
                                et.insertBitmap(path, showBitmap);
                                AppUtil.showSoftInput(ProFileActivity.this);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, "noixFile");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Crop result: the image is read from uritempFile, not from the returned extras, which
        // only have to be non-null.
        if (requestCode == 5) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (uritempFile == null) {
                        return;
                    }
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // A missing or undecodable crop file ends the flow here without a message.
                    if (bitmap == null) {
                        return;
                    }

                    byte[] dataByte = NormalUtil.Bitmap2Bytes(bitmap);
                    if (dataByte == null || dataByte.length == 0) {
                        MyToast.showMessage(this,"图片破损或者获取不到图片资源");
                        return;
                    }
                    Log.d("lcc","图片大小："+dataByte.length/1024);
                    // Integer division truncates to whole MiB, so only images of 4 MiB (4,194,304
                    // bytes) or more are rejected; a 3.9 MiB image gives 3 and is uploaded.
                    int fileSize = dataByte.length / 1024 / 1024;
                    if (fileSize > 3) {
                        MyToast.showMessage(this,"请选择小于3m的图片上传");
                        return;
                    }
                    showBitmap = bitmap;
                    upLoadImage(dataByte);
                }
            } else {
                Log.e("lcc", "zoomPic is Fail");
            }
        }

        if (requestCode == 3) {
            if (data == null) {
                return;
            }
            Uri originalUri = data.getData();
            // The picked Uri is resolved to a file path by StorageUtil.getPath and turned back
            // into a file Uri for the crop intent.
            String filePathColumn = StorageUtil.getPath(this, originalUri);
            Uri fileUri = Uri.fromFile(new File(filePathColumn));
            startPhotoZoom(fileUri);
        }
        if (requestCode == 4) {

            // Cropping starts only when the capture file exists.
            if (outImage != null && outImage.exists()) {
                startPhotoZoom(Uri.fromFile(outImage.getAbsoluteFile()));
            }

        }

    }

    /**
     * Opens the system crop activity for a square 800×800 JPEG written to newHead2.jpg. It sets
     * uritempFile, which the request 5 branch reads, so it must run before that result arrives.
     */
    public void startPhotoZoom(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后图片宽高
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        path = AbFileUtil.getImageDownloadDir(this) + "/" + "newHead2.jpg";
        // 输出成uri
        uritempFile = Uri.parse("file:///" + path);
        intent.putExtra("output", uritempFile);
        //输出格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 5);
    }

    private void initPhotoWindow() {
        View photoView = LayoutInflater.from(this).inflate(R.layout.editdata_selectphoto, null);
        photowindow = new PopupWindow(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        photowindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_bg)));
        photoView.findViewById(R.id.button_photo1).setOnClickListener(this);
        photoView.findViewById(R.id.button_photo2).setOnClickListener(this);
        photoView.findViewById(R.id.button_photocall).setOnClickListener(this);
        photowindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        // Focusable lets the popup receive key events such as back while it is shown.
        photowindow.setFocusable(true);
        photowindow.setOutsideTouchable(false);
    }

    private void showWindow() {
        // The popup is built on first use and reused afterwards.
        if (photowindow == null) {
            initPhotoWindow();
        }
        photowindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }


}
