/*
 * Lets the user build an album of up to nine photos in a grid, starting from the lists passed in
 * the launching intent and handing them back as result 12. Adding a photo runs the gallery or
 * camera, then a crop to a new file, then an upload. The cropped bitmap shows at once, and the
 * returned address goes into ablumList when the server answers. photolist (grid cells, with an add
 * tile last), pathlist (one local path per photo, empty for remote ones) and ablumList (uploaded
 * addresses) are kept in step by index, with uploading marking photos still waiting for an
 * address. Deletes and failed uploads remove the same index from each list.
 */
package com.obvera.mysports.activity.my.sparring;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.AblumPic;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.ImageStringResponse;
import com.obvera.mysports.util.AbFileUtil;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.NormalUtil;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*@desc:个人相册
 */
public class SparringPersonalAblumActivity extends BaseActivity {

    /**
     * Dim overlay shown while the add-photo popup is open; the popup's dismiss listener hides it
     * again.
     */
    private ImageView backgroud;

    /**
     * File Uri the crop activity writes to; result 5 decodes the image from it and returns early
     * if it is null.
     */
    private Uri uritempFile;

    /**
     * Camera output file, kept across recreation through onSaveInstanceState so that result 4 can
     * still find the shot.
     */
    private File outImage;
    /**
     * Crop output path chosen in startPhotoZoom, then uploaded and appended to pathlist when
     * result 5 arrives.
     */
    private String path;
    private PersonAblumAdapter personAblumAdapter;
    /**
     * True on a first launch, when each remote URL gets an empty pathlist entry; the returned
     * intent sets it false because the returned pathlist already holds those entries.
     */
    private boolean isfristcoming;

    /**
     * Grid cells in order: remote photos (no bitmap, a URL), local photos (a bitmap, empty URL),
     * then the add tile while fewer than nine photos exist.
     */
    private List<AblumPic> photolist = new ArrayList<>();
    private PopupWindow photowindow;
    private int currentInt = 0;

    private List<String> ablumList = new ArrayList<>();
    private List<String> urllist;
    /**
     * Parallel to photolist without the add tile, so index i names the same photo in both lists.
     */
    private List<String> pathlist = new ArrayList<>();
    // Paths whose upload has not answered yet. They have no entry in ablumList.
    private List<String> uploading = new ArrayList<>();
    /**
     * Counter for crop file names; startPhotoZoom moves it past any name already in pathlist.
     */
    private int pathnum = 0;
    /**
     * Bitmap of the add tile, reused whenever the tile is appended again after a delete or a
     * failed upload.
     */
    private Bitmap mBm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparring_personal_album);
        setBarTitle("个人相册");
        initViews();
        // The three lists come from the launching intent, possibly a previous result of this
        // screen, and are returned under the same keys.
        ablumList = (List<String>) getIntent().getSerializableExtra("ablumList");
        pathlist = (List<String>) getIntent().getSerializableExtra("pathlist");
        urllist = (List<String>) getIntent().getSerializableExtra("url");
        isfristcoming = getIntent().getBooleanExtra("isfristcoming", true);

        // Missing extras become empty lists, so the later size checks and appends need no null
        // tests.
        if (pathlist == null) {
            pathlist = new ArrayList<>();
        }

        if (ablumList == null) {
            ablumList = new ArrayList<>();
        }
        // Remote photos go first in the grid; on a first launch each gets an empty path so
        // pathlist stays aligned with photolist, e.g. two URLs give pathlist ["", ""].
        if (urllist != null && urllist.size() > 0) {
            for (int i = 0; i < urllist.size(); i++) {
                AblumPic ablumPic = new AblumPic(null, urllist.get(i));
                photolist.add(ablumPic);
                String str = urllist.get(i);
                int lastIndexOf = str.lastIndexOf("/");
                str.substring(lastIndexOf + 1);
                if (isfristcoming) {
                    pathlist.add("");
                }
            }
            personAblumAdapter.notifyDataSetChanged();
        }

        // With no paths there are no local photos to decode, so only the add tile is appended;
        // otherwise setBitmap adds the local photos and then the tile, keeping the tile last.
        if (pathlist.size() <= 0) {
            initList();
        } else {
            setBitmap();
        }
        PLog.i("spar", "--------ocreate-------------------------");
        // Restored after the lists are built, so the camera file is still known if the activity
        // was recreated while the camera was open.
        if (savedInstanceState != null) {
            final String outpath = savedInstanceState.getString("outPaht");
            if (outpath != null) {
                outImage = new File(outpath);
            }
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outImage != null) {
            outState.putString("outPaht", outImage.getPath());
            PLog.i("spar", "--------保存图片路径-");
        }
    }

    /**
     * Decodes each non-empty path in order, skipping the empty entries of remote photos already in
     * photolist, then appends the add tile.
     */
    private void setBitmap() {
        for (int i = 0; i < pathlist.size(); i++) {
            Log.i("---", "图片路径" + pathlist.get(i));
            if (pathlist.get(i) != null && !"".equals(pathlist.get(i))) {
                Bitmap diskBitmap = getDiskBitmap(pathlist.get(i));
                AblumPic ablumPic = new AblumPic(diskBitmap, "");
                photolist.add(ablumPic);
            }
        }
        initList();
        personAblumAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the add tile; it must be the last cell because getView treats the last position as
     * the add button.
     */
    private void initList() {
        // 添加图片
        Drawable drawable = getResources().getDrawable(
                R.drawable.btn_add_img);
        BitmapDrawable bd = (BitmapDrawable) drawable;
        mBm = bd.getBitmap();
        AblumPic ablumPic = new AblumPic(mBm, "");
        photolist.add(ablumPic);

    }

    private void initViews() {
        GridView gridview = (GridView) findViewById(R.id.gv_photo);
        personAblumAdapter = new PersonAblumAdapter(this);
        gridview.setAdapter(personAblumAdapter);
        backgroud = (ImageView) findViewById(R.id.person_ablum_backgourd);
    }

    /**
     * Builds one cell per photolist entry; ismaxphoto records that the add tile was dropped at the
     * nine-photo limit, so a delete or failed upload can restore it.
     */
    class PersonAblumAdapter extends BaseAdapter {

        private Context context;
        private PopupWindow mPopupWindow2;
        private boolean ismaxphoto;

        public PersonAblumAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return photolist == null ? 0 : photolist.size();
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
        public View getView(int position, View v, ViewGroup parent) {
            // A fresh view is inflated on every call and sized to a square a quarter of the grid's
            // width, e.g. 100 by 100 for a 400-pixel grid.
            View inflate = LayoutInflater.from(context).inflate(R.layout.sendmsg_gridphoto, null);
            inflate.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth() / 4, parent.getWidth() / 4));
            ImageView ivpic = (ImageView) inflate.findViewById(R.id.iv_pic);
            ImageView ivdelete = (ImageView) inflate.findViewById(R.id.iv_delete);
            Bitmap bitmap = photolist.get(position).getBitmap();
            String imgurl = photolist.get(position).getImgurl();
            // Remote cells load their URL through Glide; cells with a bitmap (local photos and the
            // add tile) set it directly.
            if (!TextUtils.isEmpty(imgurl)) {
                Glide.with(SparringPersonalAblumActivity.this).load(imgurl)
                        .placeholder(R.drawable.default_smallpic).into(ivpic);
            }
            if (bitmap != null) {
                ivpic.setImageBitmap(bitmap);
            }

            final int pos = position;
            View.OnClickListener piClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.iv_delete:
                            // photolist and pathlist are removed at the same index, and ablumList
                            // at the photo's address unless its upload has not answered yet.
                            // urllist only covers the leading remote photos, so it is
                            // bounds-checked first.
                            if (!uploading.remove(pathlist.get(pos))) {
                                // uploadedIndex reads the pathlist entries before pos, so it has
                                // to run before the removals below shift the lists.
                                ablumList.remove(uploadedIndex(pos));
                            }
                            photolist.remove(pos);
                            pathlist.remove(pos);
                            if (urllist != null && pos < urllist.size()) {
                                urllist.remove(pos);
                            }

                            personAblumAdapter.notifyDataSetChanged();

                            // Below the limit the add tile is still last; at the limit it was
                            // dropped, so deleting a photo appends it again.
                            if (ismaxphoto) {
                                AblumPic ablumPic = new AblumPic(mBm, "");
                                photolist.add(ablumPic);
                                ismaxphoto = false;
                            }
                            break;
                        case R.id.iv_pic:
                            // Only the last cell below the limit gets this listener on its image,
                            // so a tap here always comes from the add tile.
                            showAddwindow(view);
                            backgroud.setVisibility(View.VISIBLE);
                            break;

                        default:
                            break;
                    }
                }
            };
            // The last cell is the add tile unless the limit was hit; it hides its delete icon and
            // opens the popup on tap.
            if (position == photolist.size() - 1 && !ismaxphoto) {
                ivdelete.setVisibility(View.GONE);
                ivpic.setOnClickListener(piClickListener);
            }
            // Ten entries mean nine photos plus the add tile, so the tile at index 9 is dropped
            // and the grid refreshes with the nine photos only.
            if (photolist.size() == 10) {
                photolist.remove(9);
                personAblumAdapter.notifyDataSetChanged();
                ismaxphoto = true;
            }

            ivdelete.setOnClickListener(piClickListener);
            return inflate;
        }
    }

    /**
     * Returns null when the file is missing or decoding throws; setBitmap stores that null, so the
     * cell gets no bitmap.
     */
    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }


    /**
     * 显示添加图片dialog--->
     *
     * @param view
     */
    private void showAddwindow(View view) {
        // The popup's three buttons report to this activity's onClick, which starts the gallery or
        // the camera, or just dismisses it.
        View photoView = LayoutInflater.from(this).inflate(R.layout.editdata_selectphoto, null);
        photowindow = new PopupWindow(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 必须加上颜色
        photowindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.home_bg)));
        photoView.findViewById(R.id.button_photo1).setOnClickListener(this);
        photoView.findViewById(R.id.button_photo2).setOnClickListener(this);
        photoView.findViewById(R.id.button_photocall).setOnClickListener(this);// 取消
        photowindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroud.setVisibility(View.GONE);
            }
        });
        // 设置此参数获得焦点，否则无法点击
        photowindow.setFocusable(true);
        photowindow.setOutsideTouchable(false);
        photowindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        PLog.i("spar", "requestCode:" + requestCode + ".    path:" + path);
        // Result 5 is the crop: it needs a non-null intent with extras and a known crop Uri, then
        // decodes the file the cropper wrote.
        if (requestCode == 5) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (uritempFile == null) {
                        return;
                    }
                    Bitmap image = null;
                    try {
                        image = BitmapFactory.decodeStream(SparringPersonalAblumActivity.this.getContentResolver()
                                .openInputStream(uritempFile));
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    if (image == null) {
                        return;
                    }
                    byte[] bytes = NormalUtil.Bitmap2Bytes(image);
                    if (bytes == null || bytes.length == 0) {
                        MyToast.showMessage(this, "图片破损或者获取不到图片资源");
                        return;
                    }
                    // 如果大于3M 则提示用户选择小的文件上传
                    Log.d("lcc", "图片大小：" + bytes.length / 1024);
                    // k is whole mebibytes rounded down, so 3.9 MiB of encoded bytes gives k = 3
                    // and passes, while 4 MiB gives 4 and is refused.
                    int k = bytes.length / 1024 / 1024;
                    if (k > 3) {
                        MyToast.showMessage(this, "请选择小于3m的图片上传");
                        return;
                    }
                    AblumPic ablumPic = new AblumPic(image, "");
                    // Inserting at size - 1 puts the photo just before the add tile, at the index
                    // pathlist.add gives its path: e.g. [remote, local, add] inserts at 2 while
                    // pathlist grows from two entries to three.
                    photolist.add(photolist.size() - 1, ablumPic);
                    personAblumAdapter.notifyDataSetChanged();
                    // The upload starts before pathlist.add; its handlers look the path up in
                    // pathlist, so they rely on that append having happened before the response
                    // comes back.
                    toloadImage(path);

                    pathlist.add(path);
                    pathnum += 1;
                }
            } else {
                Log.e("lcc", "zoomPic is Fail");
            }
        }

        if (requestCode == 3 && data != null) {

            Uri originalUri = data.getData();
            // The gallery Uri is turned into a file path and then a file Uri before it goes to the
            // cropper.
            startPhotoZoom(Uri.fromFile(new File(StorageUtil.getPath(this, originalUri))));

        }
        if (requestCode == 4) {// 手机拍照
            // The camera writes to outImage, so this result needs no data intent, only the file on
            // disk.
            if (outImage != null && outImage.exists()) {
                startPhotoZoom(Uri.fromFile(outImage.getAbsoluteFile()));
            }
        }
    }

    /**
     * Sends the image to a crop activity at a 100:112 ratio and 750 by 840 pixels, writing to a
     * fresh file whose name is not yet in pathlist; the result arrives as request 5.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // @desc: aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 100);
        intent.putExtra("aspectY", 112);

        // @desc:outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 750);
        intent.putExtra("outputY", 840);

        path = AbFileUtil.getImageDownloadDir(this) + "/ablum+" + pathnum + ".jpg";
        // E.g. with ablum+0 and ablum+1 already in pathlist and pathnum 0, the loop stops at
        // ablum+2.
        while (pathlist.contains(path)) {
            pathnum += 1;
            path = AbFileUtil.getImageDownloadDir(this) + "/ablum+" + pathnum + ".jpg";
        }
        uritempFile = Uri.parse("file:///" + path);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 5);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_photocall:
                photowindow.dismiss();
                break;
            case R.id.button_photo1:
                Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                albumIntent.setType("image/*");
                startActivityForResult(albumIntent, 3);
                photowindow.dismiss();
                break;
            case R.id.button_photo2:
                long currentTime = System.currentTimeMillis();
                final String date = DateUtil.milltionToDate(currentTime, "yyyy-MM-dd-HH:mm:ss");
                PLog.d("date--->" + date);
                // The camera file is named by the current time in milliseconds, so each shot gets
                // its own file.
                outImage = new File(AbFileUtil.getImageDownloadDir(this) + "/photo-"
                        + currentTime + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = Uri.fromFile(outImage);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, 4);
                photowindow.dismiss();
                break;
            case R.id.actionbar_first:
                onBackPressed();
                break;
            // Confirming the short-album dialog returns the same result that onBackPressed returns
            // with five or more addresses.
            case R.id.dialog_Ok:
                baseDialog.dismiss();
                Intent data = new Intent();
                for (int i = 0; i < ablumList.size(); i++) {
                    Log.i("相册图片返回值->", "位置:" + i + "----->   " + ablumList.get(i));
                }
                data.putExtra("ablumList", (Serializable) ablumList);
                data.putExtra("pathlist", (Serializable) pathlist);
                data.putExtra("url", (Serializable) urllist);
                data.putExtra("isfristcoming", false);
                setResult(12, data);
                finish();
                break;
        }
    }

    /**
     * Uploads the cropped file. A success puts the returned address at the photo's place in
     * ablumList, unless the photo was deleted meanwhile. A failure undoes the grid entry and the path.
     */
    private void toloadImage(final String path) {
        // Marked before the request, so a delete made while waiting knows this photo has no
        // address in ablumList yet.
        uploading.add(path);
        final OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[0];
        File file = new File(path);
        try {
            OkHttpClientManager.postAsyn("http://www.app.example/web-app/app/envoy/filter/uploadImage.htm", "attachments", file,
                    params, new MyResultCallback<ImageStringResponse>(this, pDialog) {

                        @Override
                        public void onResponse(ImageStringResponse response) {
                            if (ResponseUtil.isSuccess(SparringPersonalAblumActivity.this, response)) {
                                List<String> info = response.getInfo();
                                if (info != null && info.size() > 0) {
                                    String personAblumDress = info.get(0);
                                    Log.i("-----图片地址", "---------------->>  " + personAblumDress);
                                    // A false remove means the photo was deleted while uploading,
                                    // so the address is dropped; otherwise it goes in at the
                                    // photo's place, counting only earlier photos that already
                                    // have an address.
                                    if (uploading.remove(path)) {
                                        ablumList.add(uploadedIndex(pathlist.indexOf(path)), personAblumDress);
                                    }
                                }
                            } else {
                                removeFailedPhoto(path);
                            }
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            removeFailedPhoto(path);
                            MyToast.showMessage(SparringPersonalAblumActivity.this,
                                    "请检查下您的网络是否正常，或联系客服微信号：悦运动APP");

                        }
                    }, "1"
            );
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("-------------", "上传图片失败------------>" + e.getMessage());
        }

    }

    /**
     * Removes the grid entry and path of a failed upload. The add tile is appended again if it
     * had been dropped at the limit.
     */
    private void removeFailedPhoto(String failedPath) {
        uploading.remove(failedPath);
        int index = pathlist.indexOf(failedPath);
        // indexOf gives -1 if the photo was deleted meanwhile; then only the refresh and the
        // counter step run.
        if (index >= 0) {
            photolist.remove(index);
            pathlist.remove(index);
            if (personAblumAdapter.ismaxphoto) {
                photolist.add(new AblumPic(mBm, ""));
                personAblumAdapter.ismaxphoto = false;
            }
        }
        personAblumAdapter.notifyDataSetChanged();
        // Lowering the counter lets a later crop reuse the name; startPhotoZoom still skips any
        // name that remains in pathlist.
        pathnum -= 1;
    }

    /**
     * The index in ablumList of the grid photo at gridIndex: photos before it whose upload has not
     * answered yet have no address there.
     */
    private int uploadedIndex(int gridIndex) {
        int index = gridIndex;
        // E.g. pathlist ["", a, b] with a still uploading: gridIndex 2 gives 1, because a has no
        // entry ahead of b's.
        for (int i = 0; i < gridIndex; i++) {
            if (uploading.contains(pathlist.get(i))) {
                index--;
            }
        }
        return index;
    }

    @Override
    public void onBackPressed() {
        // Five or more addresses return result 12 at once; fewer show a confirm dialog whose OK
        // button, dialog_Ok in onClick, returns the same result.
        if (ablumList.size() >= 5) {
            Intent data = new Intent();
            for (int i = 0; i < ablumList.size(); i++) {
                Log.i("相册图片返回值->", "位置:" + i + "----->   " + ablumList.get(i));
            }
            data.putExtra("ablumList", (Serializable) ablumList);
            data.putExtra("pathlist", (Serializable) pathlist);
            data.putExtra("url", (Serializable) urllist);
            data.putExtra("isfristcoming", false);
            setResult(12, data);
            super.onBackPressed();
        } else {
            baseDialog.show();
            setDialogTitle("提示");
            setDialogMsg("上传图片不够五张，确认返回？");
            setDialogRightText("确定");
        }
    }
}
