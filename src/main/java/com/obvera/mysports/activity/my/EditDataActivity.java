/*
 * Edits the signed-in user's profile: avatar, nickname, birthday, sex, area, height, weight and
 * remark. The form is filled from a UserBean passed in the launching intent, or fetched from the
 * server when none is passed. Each editable row opens a bottom PopupWindow over a blurred
 * screenshot; confirming a choice writes it into the row's TextView and calls saveData, which
 * reads every TextView back and uploads them with any avatar bytes. An avatar comes from the
 * gallery (request 3) or the camera (request 4) and then goes through the system crop (request 5).
 * The shared userinfo object is returned to the caller with result SAVE on exit.
 */
package com.obvera.mysports.activity.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.asyncTask.GetCityListAsyncTask;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.Cityinfo;
import com.obvera.mysports.bean.GetUserBean;
import com.obvera.mysports.bean.UserBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.AbFileUtil;
import com.obvera.mysports.util.AbImageUtil;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.BlurUtil;
import com.obvera.mysports.util.DataList;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.NormalUtil;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.OkHttpClientManager.Param;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.StorageUtil;
import com.obvera.mysports.widget.CityPicker;
import com.obvera.mysports.widget.DataPicker;
import com.obvera.mysports.widget.GlideRoundTransform;
import com.obvera.mysports.widget.ScrollerNumberPicker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class EditDataActivity extends BaseActivity {

    /**
     * Overlay that shows the blurred screenshot behind a popup; a click routed to its id dismisses
     * whichever popups are showing.
     */
    private ImageView image;
    private PopupWindow dataWindow;
    private ImageView headIv;
    private TextView nameTv;
    private TextView birthdayTv;
    private TextView sexTv;
    private TextView areaTv;
    private TextView heightTv;
    private TextView weigthTv;
    private AlertDialog mInputDialog;
    private PopupWindow heightView;
    private PopupWindow addWindow;
    private CityPicker cityPicker;
    /**
     * Area text the city popup would apply on confirm; it stays null until initaddWindow has run,
     * so the area row uses it to tell whether the city data has loaded.
     */
    private String selectCity;
    private PopupWindow sexwindow;
    private TextView btnMan;
    private TextView btnWoman;
    private EditText inputEt;
    private View popView;
    private PopupWindow photowindow;
    private TextView textRemark;
    /**
     * Remark sent with every save; replaced by the RemarkActivity result and turned from null into
     * empty in saveData.
     */
    private String newRemark = "";
    private UserBean userinfo;
    /**
     * Pending picker values that selectheight_sure applies; their initial texts equal entry 50 of
     * the height and weight lists.
     */
    private String getHeight = "150cm";
    private String getWeight =  "51kg";
    private String name;
    private String fdsex;
    private Drawable Headdrawable;
    private ImageView headToIV;
    private DataPicker dayPicker;
    private Calendar calendar;
    private Object path;
    /**
     * URI of the crop output file; onActivityResult reads the cropped image back from it for
     * request 5.
     */
    private Uri uritempFile;
    /**
     * Later repointed at the cropped file; when non-null its bytes are uploaded as the icon, and
     * onSaveInstanceState keeps its path across activity recreation.
     */
    private File outImage;  //拍照生成的文件
    /**
     * Returned to the caller as the "head" extra; set after a cropped avatar is uploaded and
     * cleared when an upload fails.
     */
    private boolean isChangeHead;
    /**
     * Pending birthday in "year-month-day" form, fed by the date picker listener and applied by
     * selectdata_sure.
     */
    private String brithday = "1990-1-1";
    Bitmap headBitmap = null;
    /**
     * Blurred screenshot, built once after the first layout and reused by each popup.
     */
    private Bitmap blurBmp;
    /**
     * Result code used by every setResult call in this activity.
     */
    private static final int  SAVE= 23;
    /**
     * City picker data copied from the application once it is available, on create or in
     * CityLoaded.
     */
    public ArrayList<String> province_list ;
    public HashMap<String, ArrayList<String>> city_map ;
    public HashMap<String, ArrayList<Cityinfo>> couny_map ;
    private List<String> sexList = new ArrayList<String>();
    /**
     * 1 while the height popup is open, 2 for weight; selectheight_sure uses it to choose which
     * TextView gets the pending value.
     */
    private int type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must run before initData, which writes into the views, and the
        // height and weight lists must exist before a row can open them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_data);
        actionBar.hide();
        initView();
        initData();
        initHWlist();
        sexList.add("男");
        sexList.add("女");
        calendar = Calendar.getInstance();
        // Posting delays the screenshot until the first layout pass, so the capture contains the
        // drawn form; 25 is the blur radius.
        image.post(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap=AppUtil.myShot(EditDataActivity.this);
                blurBmp = BlurUtil.fastblur(EditDataActivity.this, bitmap, 25);
            }
        });
        PLog.i("spar","--------ocreate-------------------------");
        // Restores the camera output file when the activity is recreated while the camera app is
        // in front, so request 4 can still find the photo.
        if(savedInstanceState !=null){
            String outpath = savedInstanceState.getString("outPaht");
            if (outpath != null) {
                outImage = new File(outpath);
            }
        }

    }

 // 保存文件路径
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        if (outImage !=null) {
            outState.putString("outPaht",outImage.getPath());
            PLog.i("spar","--------保存图片路径-");
        }

    };
    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 虚化图片
     */
    private void toXuhua() {
        if(image != null){
            if (blurBmp == null) {

                Bitmap bitmap=AppUtil.myShot(this);
                blurBmp = BlurUtil.fastblur(this, bitmap, 25);
            }
            image.setVisibility(View.VISIBLE);
            Drawable newBitmapDrawable = new BitmapDrawable(blurBmp);
            image.setBackground(newBitmapDrawable);
        }

    }
    @Override
    protected  void onResume() {
        super.onResume();
    }
    /**
     * 取消虚化图片
     */
    private void tocancelXuhua() {
        // Called from each popup's dismiss listener, so closing a popup by any route removes the
        // blur.
        if(image != null) {
            image.setVisibility(View.GONE);
        }
    }

    ArrayList<String> heightlist = new ArrayList<String>();
    ArrayList<String> weightlist = new ArrayList<String>();

    /**
     * 加载身高体重数据源
     */
    private void initHWlist() {
        // Builds 121 height entries (100cm to 220cm) and 300 weight entries (1kg to 300kg),
        // formatted exactly like the row texts, because initheightWindow finds the current value
        // by string equality.
        for(int i=100;i<=220;i++){
            heightlist.add(i+"cm");
        }
        for (int i=1;i<=300;i++){
            weightlist.add(i+"kg");
        }
    }



    /**
     * 加载页面数据
     */
    private void initData() {

        // City data is cached on the application; when it is absent, an async task loads it and
        // CityLoaded builds the area popup later, and until then the area row reports an error.
        if(mSportApplication.allCityList == null) {
            new GetCityListAsyncTask(this, new CityLoaded()).execute();
        } else {
            province_list = mSportApplication.getProvince_list();
            city_map = mSportApplication.city_map;
            couny_map = mSportApplication.couny_map;
            initaddWindow();
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            // The user comes from the launching intent; without it the profile is requested from
            // the server and the form is filled in the callback.
            userinfo = (UserBean) intent.getSerializableExtra("user");
            if(userinfo == null) {
                Log.i("--------userinfo-------", "userinfo是空的");
                toGetuser();
            }else {
                // The avatar URL is passed separately from the bean and goes into the rounded view
                // only.
                String bitmapurl = intent.getStringExtra("bitmapUrl");
                Glide.with(this)
                        .load(bitmapurl)
                        .placeholder(R.drawable.default_head)
                        .bitmapTransform(new GlideRoundTransform(this))
                        .into(headIv);
                nameTv.setText(userinfo.getFdNickName());
                if ("F".equals(userinfo.getFdSex())) {
                    sexTv.setText("女");
                } else {
                    sexTv.setText("男");
                }
                areaTv.setText(userinfo.getFdArea());
                heightTv.setText(userinfo.getFdStature());
                weigthTv.setText(userinfo.getFdWeight());
                newRemark = userinfo.getFdRemark();
                String FdBirthday = userinfo.getFdBirthday();
                if (FdBirthday == null) {
                    birthdayTv.setText("");
                } else {
                    // Text that contains a dash, or is empty, is shown as is, for example
                    // "1990-1-1"; any other value must be numeric for Long.valueOf and is
                    // formatted by DateUtil as yyyy-MM-dd.
                    if (FdBirthday.contains("-") || "".equals(FdBirthday)) {
                        birthdayTv.setText(FdBirthday);
                    } else {
                        long birth = Long.valueOf(FdBirthday);
                        String birhtTime = DateUtil.changeBirhtTime(birth, "yyyy-MM-dd");
                        birthdayTv.setText(birhtTime);
                    }
                    // The placeholder is set only inside this branch, when a birthday is present
                    // and the remark is null or empty.
                    if (newRemark == null || "".equals(newRemark))
                        textRemark.setText("暂无简介");
                }
            }
        }
    }

    /**
     * Posts the stored user id and, on code 0, fills the same fields that initData fills from the
     * intent.
     */
    private void toGetuser() {
        Param[] params = {
                new Param("userId", mSportApplication.getUserid())
        };
        OkHttpClientManager.postAsyn("http://sports.example/web-app/app/user/getUser.ajax", params, new MyResultCallback<GetUserBean>(this, pDialog) {

            @Override
            public void onResponse(GetUserBean response) {
                if (response.getCode() != 0) {
                    MyToast.showMessage(EditDataActivity.this, response.getMessage());
                } else {
                    userinfo = response.getInfo();
                    if(userinfo != null){
                        Log.i("bitmap","---userinfo------bimap");
                        String bitmapurl = userinfo.getFdHeadImage();
                        // The avatar is loaded twice: rounded into headIv, with the listener
                        // keeping the result in headBitmap, and unrounded into headToIV, which
                        // toName and tocomeRemark later turn into a file.
                        Glide.with(EditDataActivity.this )
                                .load(bitmapurl)
                                .fitCenter()
                                .placeholder(R.drawable.default_head)
                                .bitmapTransform(new GlideRoundTransform(EditDataActivity.this, new GlideRoundTransform.loadFinishListener() {
                                    @Override
                                    public void onFinished(Bitmap bitmap) {
                                        headBitmap = bitmap;
                                        Log.i("bitmap","---------bimap");
                                    }
                                }))
                                .into(headIv);
                        Glide.with(EditDataActivity.this )
                                .load(bitmapurl)
                                .fitCenter()
                                .placeholder(R.drawable.default_head)
                                .into(headToIV);
                        nameTv.setText(userinfo.getFdNickName());
                        if("F".equals(userinfo.getFdSex())) {
                            sexTv.setText("女");
                        } else {
                            sexTv.setText("男");
                        }
                        areaTv.setText(userinfo.getFdArea());
                        heightTv.setText(userinfo.getFdStature());
                        weigthTv.setText(userinfo.getFdWeight());
                        newRemark = userinfo.getFdRemark();
                        String FdBirthday = userinfo.getFdBirthday();
                        if(FdBirthday == null) {
                            birthdayTv.setText("");
                        } else {
                            if(FdBirthday.contains("-") || "".equals(FdBirthday)) {
                                birthdayTv.setText(FdBirthday);
                            }else {
                                long birth = Long.valueOf(FdBirthday);
                                String birhtTime = DateUtil.changeBirhtTime(birth, "yyyy-MM-dd");
                                birthdayTv.setText(birhtTime);
                            }
                            if(newRemark == null || "".equals(newRemark))
                                textRemark.setText("暂无简介");
                        }

                    }else {
                        MyToast.showMessage(EditDataActivity.this, "获取数据失败");
                    }
                }
            }
        });
    }

    /**
     * 初始化组件
     */
    private void initView() {
        headIv = (ImageView) findViewById(R.id.edit_iv_touxiang);
        nameTv = (TextView) findViewById(R.id.edit_tv_nicheng);
        birthdayTv = (TextView) findViewById(R.id.edit_tv_shengri);
        sexTv = (TextView) findViewById(R.id.edit_tv_xingbie);
        areaTv = (TextView) findViewById(R.id.edit_tv_diqu);
        heightTv = (TextView) findViewById(R.id.edit_tv_shengao);
        weigthTv = (TextView) findViewById(R.id.edit_tv_tizhong);
        textRemark = (TextView)findViewById(R.id.edit_data_remark);
        // The remark view is the only one given a click listener here.
        textRemark.setOnClickListener(this);
        image = (ImageView) findViewById(R.id.image);
        headToIV = (ImageView) findViewById(R.id.edit_tv_touxiang_to);
    }

    /**
     * 修改信息后返回按钮
     */
    @Override
    public void onBackPressed() {
        // Returns the edited bean and the avatar flag with SAVE instead of the default canceled
        // result, so the caller can refresh without a reload.
        Intent data = new Intent();
        data.putExtra("userinfo", userinfo);
        data.putExtra("head",isChangeHead);
        setResult(SAVE,data);
        finish();
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The two colours mark the chosen and unchosen sex buttons.
        Resources res =getResources();
        int gray = res.getColor(R.color.gray);
        int white = res.getColor(R.color.white_weak);
        switch (v.getId()){
            case R.id.image:
                if(addWindow != null) {
                    if (addWindow.isShowing()) {
                        addWindow.dismiss();
                    }
                }
                if(heightView != null) {
                    if (heightView.isShowing()) {
                        heightView.dismiss();
                    }
                }
                if(sexwindow != null) {
                    if (sexwindow.isShowing()) {
                        sexwindow.dismiss();
                    }
                }
                if(photowindow != null) {
                    if (photowindow.isShowing()) {
                        photowindow.dismiss();
                    }
                }
                if(dataWindow != null) {
                    if (dataWindow.isShowing()) {
                        dataWindow.dismiss();
                    }
                }
                break;
            // Sets the same result as going back but leaves the activity open.
            case R.id.actionbar_first:
                Intent data = new Intent();
                data.putExtra("userinfo", userinfo);
                data.putExtra("head",isChangeHead);
                setResult(SAVE,data);
                break;
            case R.id.edit_back:
                Intent data3 = new Intent();
                data3.putExtra("userinfo", userinfo);
                data3.putExtra("head",isChangeHead);
                setResult(SAVE,data3);
                finish();
                break;
            case R.id.edit_ll_touxiang:       //点击头像修改弹出菜单
                toXuhua();
                initPhotoWindow();
                break;
            case R.id.edit_ll_nicheng:        //进入修改昵称页面
                toName();
                break;
            case R.id.edit_ll_shengri:        //生日
                toXuhua();
                initDataWindow();
                break;
            case R.id.edit_ll_xingbie:        //性别
                toXuhua();
                initSexView(sexTv.getText().toString());
                break;
            case R.id.edit_ll_diqu:           //地区
                // A null selectCity means the city popup has not been built yet because the city
                // data is still loading.
                if(selectCity == null) {
                    MyToast.showMessage(this, "获取地区数据异常");
                }else {
                    toXuhua();
                    showAddWindow();
                }
                break;
            case R.id.edit_ll_shengao:        //身高
                toXuhua();
                type = 1;
                initheightWindow(heightTv.getText().toString(),1,heightlist);
                break;
            case R.id.edit_ll_tizhong:        //体重
                toXuhua();
                type =2;
                initheightWindow(weigthTv.getText().toString(),2,weightlist);
                break;
            case R.id.edit_ll_jianjie:        //介绍
                tocomeRemark();
                break;
            case R.id.selectheight_sure:
                // type was set when the popup opened: 1 writes the height, any other value writes
                // the weight.
                if(type == 1 ) {
                    heightTv.setText(getHeight);
                }else{
                    weigthTv.setText(getWeight);
                }
                saveData(false); //确定完之后自动保存
                heightView.dismiss();
            case R.id.selectheight_call:
                heightView.dismiss();
                break;
            case R.id.selectcity_call:
                addWindow.dismiss();
                break;
            case R.id.selectcity_sure:
                areaTv.setText(selectCity);
                addWindow.dismiss();
                saveData(false); //确定完之后自动保存
                break;
            case R.id.selectdata_call:
                dataWindow.dismiss();
                break;
            case R.id.selectdata_sure:  //点击确认按钮之后处理其他逻辑

                // Calendar.MONTH counts from zero, hence the plus one; the result is compared
                // field by field with the parsed pick.
                int year = calendar.get(calendar.YEAR);
                int month = calendar.get(calendar.MONTH)+1;
                int oday = calendar.get(calendar.DAY_OF_MONTH );
                // For example, if today is the 10th of month 6, a pick of the 11th of month 6 in
                // the same year shows the toast and leaves the popup open, while the 10th is
                // accepted; a pick that fails to parse skips the check and is accepted.
                if(brithday.contains("-")) {
                    String[] dataStrings = brithday.split("-");
                    try {
                        int nyear = Integer.valueOf(dataStrings[0]);
                        int nmonth = Integer.valueOf(dataStrings[1]);
                        int nday = Integer.valueOf(dataStrings[2]);
                        if(nyear>year||(nyear == year && nmonth > month) || (nyear == year && nmonth == month && nday >oday)) {
                            MyToast.showMessage(this,"不能大于当前日期");
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
                // brithday holds the last value the picker's listener reported, or its initial
                // value if the listener never ran.
                birthdayTv.setText(brithday);
                dataWindow.dismiss();
                saveData(false); //确定完之后自动保存
                break;
            // Request 3 returns a content URI that onActivityResult turns into a file path before
            // cropping.
            case R.id.button_photo1:
                //从相册选取
                Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                getAlbum.setType("image/*");
                startActivityForResult(getAlbum, 3);
                photowindow.dismiss();
                break;
            case R.id.button_photo2:
                // The camera writes the full photo to this file; its path is saved in
                // onSaveInstanceState, and request 4 sends it to the crop.
                outImage = new File(AbFileUtil.getImageDownloadDir(this) +"/newhead.jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                Uri uri = Uri.fromFile(outImage);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, 4);
                photowindow.dismiss();
                break;
            case R.id.button_photocall:
                photowindow.dismiss();
                break;
            case R.id.selectsex_call:
                sexwindow.dismiss();
                break;
            case R.id.selectsex_sure:
                // Null means neither button was tapped since the popup opened, so confirming saves
                // nothing.
                if (SexSelect == null){
                    sexwindow.dismiss();
                    break;
                }
                if (SexSelect) {
                    sexTv.setText("男");
                } else {
                    sexTv.setText("女");
                }
                saveData(false); //确定完之后自动保存
                sexwindow.dismiss();
                break;
            // Only highlights and records the choice; nothing is saved until the confirm button.
            case R.id.button_man:
                btnWoman.setTextColor(gray);
                btnMan.setTextColor(white);
                SexSelect = true;
                break;
            case R.id.button_woman:
                btnMan.setTextColor(gray);
                btnWoman.setTextColor(white);
                SexSelect = false;
                break;
            default:
                break;
        }
    }

    /**
     * drawable 转bitmap
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;

    }
    //进入改昵称页面
    private void toName() {
        Intent nameintent = new Intent(EditDataActivity.this, EditNameActivity.class);
        if(userinfo != null) {

            headBitmap = drawableToBitmap(headToIV.getDrawable());
            String path = AbFileUtil.getImageDownloadDir(EditDataActivity.this) + "/newHead2.jpg";

            try {
                FileOutputStream out = new FileOutputStream(path);
                headBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }catch (FileNotFoundException e) {
                Log.e("lcc", "pic save is fail");
                e.printStackTrace();
            }
            name = nameTv.getText().toString().trim();
            String birth = birthdayTv.getText().toString().trim();
            String sex = sexTv.getText().toString().trim();
            String area = areaTv.getText().toString().trim();
            String height = heightTv.getText().toString().trim();
            String weigth = weigthTv.getText().toString().trim();
            userinfo.setFdNickName(name);
            if("女".equals(sex)) {
                fdsex = "F";
            } else {
                fdsex = "M";
            }
            userinfo.setFdSex(fdsex);
            userinfo.setFdBirthday(birth);
            userinfo.setFdArea(area);
            userinfo.setFdStature(height);
            userinfo.setFdWeight(weigth);
            userinfo.setFdRemark(newRemark);

            nameintent.putExtra("userinfo",userinfo);
        }
        startActivityForResult(nameintent, 2);
    }

    //进入改备注页面
    private void tocomeRemark() {
        Intent remarkintent = new Intent(EditDataActivity.this, RemarkActivity.class);
        if(userinfo != null) {

            Bitmap headbitmap = drawableToBitmap(headToIV.getDrawable());
            String path = AbFileUtil.getImageDownloadDir(EditDataActivity.this) + "/newHead2.jpg";

            try {
                FileOutputStream out = new FileOutputStream(path);
                headbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }catch (FileNotFoundException e) {
                Log.e("lcc", "pic save is fail");
                e.printStackTrace();
            }
            name = nameTv.getText().toString().trim();
            String birth = birthdayTv.getText().toString().trim();
            String sex = sexTv.getText().toString().trim();
            String area = areaTv.getText().toString().trim();
            String height = heightTv.getText().toString().trim();
            String weigth = weigthTv.getText().toString().trim();
            userinfo.setFdNickName(name);
            if("女".equals(sex)) {
                fdsex = "F";
            } else {
                fdsex = "M";
            }
            userinfo.setFdSex(fdsex);
            userinfo.setFdBirthday(birth);
            userinfo.setFdArea(area);
            userinfo.setFdStature(height);
            userinfo.setFdWeight(weigth);

            remarkintent.putExtra("userinfo",userinfo);
            remarkintent.putExtra("remark", newRemark);

        }
        startActivityForResult(remarkintent, 30);
    }

    /**
     * 保存各项信息
     */
    private void saveData(boolean save) {
        name = nameTv.getText().toString().trim();
        String birth = birthdayTv.getText().toString().trim();
        String sex = sexTv.getText().toString().trim();
        String area = areaTv.getText().toString().trim();
        String height = heightTv.getText().toString().trim();
        String weigth = weigthTv.getText().toString().trim();
        if(newRemark == null) {
            newRemark = "";
        }
        // With no avatar file, an empty byte array is posted; once outImage is set, every later
        // save uploads that file again.
        byte[] file;
        if(outImage == null) {
            file = new byte[0];
        }else {
            file = AppUtil.getBytes(outImage.getPath());
        }
        // If the nickname equals the stored one, it is left out: for example, stored "Ann" and
        // field "Ann" give 6 params and clear name, so onResponse keeps the stored nickname; any
        // change gives 7 params.
        int m = 7;
        if(userinfo != null && name.equals(userinfo.getFdNickName())) {
            name = "";
            m = 6;
        }
        // Only the exact text "女" maps to "F"; anything else, including empty, is sent as "M".
        if("女".equals(sex)) {
            fdsex = "F";
        } else {
            fdsex = "M";
        }
        Param[] params = new Param[m];
         params[0]=new Param("birthday", birth);
         params[1]=new Param("sex", fdsex);
         params[2]=new Param("area", area);
         params[3]=new Param("stature", height);
         params[4]=new Param("weight", weigth);
         params[5]=new Param("remark", newRemark);
        if(m == 7) {
            params[6]=new Param("nickName", name);
        }

        try {
            // Multipart post with the image under the "icon" field; on success the sent values are
            // copied into userinfo so the result returned on exit matches the server.
            OkHttpClientManager.postAsyn("https://sports.example/web-app/app/filter/me/save.htm", "icon", file, params, new MyResultCallback<BaseBean>(this, pDialog) {
                @Override
                public void onResponse(BaseBean response) {
                    if (!ResponseUtil.isSuccess(EditDataActivity.this, response)) return;
                    if(response.getCode() == 0 && userinfo != null) {

                        if (name == "") {
                            userinfo.setFdNickName(userinfo.getFdNickName());
                        } else {
                            userinfo.setFdNickName(name);
                        }
                        userinfo.setFdSex(fdsex);
                        userinfo.setFdBirthday(birth);
                        userinfo.setFdArea(area);
                        userinfo.setFdStature(height);
                        userinfo.setFdWeight(weigth);
                        userinfo.setFdRemark(newRemark);
                    }
                }
                @Override
                public void onError(Request request, Exception e) {
                    // Clearing the flag on failure keeps the caller from treating the avatar as
                    // changed.
                    isChangeHead = false;
                    super.onError(request, e);
                }
            },"123");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化年月日三级联动
     */
    private void initDataWindow() {
        View dataView = LayoutInflater.from(this).inflate(R.layout.editdata_selectdata, null);
        dataWindow = new PopupWindow(dataView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dataWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_bg)));
        dayPicker = (DataPicker) dataView.findViewById(R.id.selectdata_cityper);
        TextView call = (TextView) dataView.findViewById(R.id.selectdata_call);
        TextView sure = (TextView) dataView.findViewById(R.id.selectdata_sure);
        call.setOnClickListener(this);
        sure.setOnClickListener(this);
        DataList dataUtil = new DataList();
        if (mSportApplication.getYear_list() == null || mSportApplication.getMonth_map() == null || mSportApplication.getDay_map() == null) {
            dataUtil.setData();
            mSportApplication.setYear_list(dataUtil.getYear_list());
            mSportApplication.setMonth_map(dataUtil.getMonth_map());
            mSportApplication.setDay_map(dataUtil.getDay_map());
        }
        dayPicker.setYear_list(mSportApplication.getYear_list());
        dayPicker.setMonth_map(mSportApplication.getMonth_map());
        dayPicker.setDay_map(mSportApplication.getDay_map());
        // 设定默认值
        String birth = birthdayTv.getText().toString().trim();
        // Presets come from the shown birthday: "1995-3-7" gives year index 105 (1995 minus 1890),
        // month index 2 and day index 6. The match is exact text, so "03" would not match 3 and
        // that part keeps the picker's default.
        dayPicker.initView(this,birth);
        if(birth.contains("-")) {
            String[] data = birth.split("-");
            if (data.length == 3) {
                for (int i= 1890;i <= 2200;i ++) {
                    if(data[0].equals(i+"")){
                        dayPicker.setyeardefault(i -1890);
                    }
                }
                for(int i = 1;i<=12;i++) {
                    if(data[1].equals(i+"")){
                        dayPicker.setmonthdefault(i - 1);
                    }
                }
                for(int i =1;i<=31;i++) {
                    if(data[2].equals(i+"")){
                        dayPicker.setdaydefault(i - 1);
                    }
                }
                dayPicker.setYear_name(data[0]);
                dayPicker.setMonth_name(data[1]);
                dayPicker.setDay_name(data[2]);
            }
        }

        dayPicker.setOnSelectingListener(new DataPicker.OnSelectingListener() {
            @Override
            public void selected(boolean selected, String year_name, String month_name, String day_name) {
                // The joined value has no zero padding; the confirm handler splits it on dashes.
                brithday = year_name + "-"+month_name+"-"+day_name;
            }
        });
        dataWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tocancelXuhua();
            }
        });

        // Anchored to the bottom of the root view; focus and outside touch are set after it is
        // shown.
        dataWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        dataWindow.setFocusable(true);
        dataWindow.setOutsideTouchable(false);
    }


    /**
     * 初始化地址三级联动
     */

    private void initaddWindow() {
        popView = LayoutInflater.from(this).inflate(R.layout.editdata_selectcity,null);
        addWindow = new PopupWindow(popView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_bg)));
        cityPicker = (CityPicker)popView.findViewById(R.id.selectcity_cityper);
        TextView call = (TextView)popView.findViewById(R.id.selectcity_call);
        TextView sure = (TextView)popView.findViewById(R.id.selectcity_sure);
        cityPicker.setProvince_list(province_list);
        cityPicker.setCity_map(city_map);
        cityPicker.setCouny_map(couny_map);
        cityPicker.initView(this);
        call.setOnClickListener(this);
        sure.setOnClickListener(this);
        // Starts with the picker's initial text, so confirming without scrolling saves that
        // initial area.
        selectCity = cityPicker.getCity_string();

        cityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {
            @Override
            public void selected(boolean selected,String province_name,String city_name,String couny_name,String city_code) {
                // Province, city and county names are joined with no separator; the city code is
                // not used.
                selectCity = province_name +city_name+couny_name;
                Log.d("lcc", "selectCity:" + selectCity);
            }
        });
        addWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tocancelXuhua();
            }
        });
    }


    /**
     * 初始化身高/体重选择框
     * @param str 当前显示的值
     * @param tab 1 为身高，其他为体重
     * @param list 可选数据
     */
    private void initheightWindow(String str,final  int tab, ArrayList<String> list) {
        View HpopView = LayoutInflater.from(this).inflate(R.layout.editdata_selectheight,null);
        heightView = new PopupWindow(HpopView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        heightView.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_bg)));
        TextView call = (TextView) HpopView.findViewById(R.id.selectheight_call);
        TextView sure = (TextView) HpopView.findViewById(R.id.selectheight_sure);
        final  ScrollerNumberPicker heightpick = (ScrollerNumberPicker) HpopView.findViewById(R.id.height);
        call.setOnClickListener(this);
        sure.setOnClickListener(this);
        heightpick.setData(list);
        heightpick.setDefault(50);
        // When the current row text is in the list, the picker starts there and the pending value
        // is set to it; otherwise the picker shows index 50 but the pending value keeps whatever
        // it last held.
        for(int i = 0; i< list.size();i++) {
            String s = list.get(i);
            if(s.equals(str)) {
                heightpick.setDefault(i);
                if(tab == 1){
                    getHeight = s;
                }else{
                    getWeight =s;
                }
            }
        }
        heightpick.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {
            }
            @Override
            public void endSelect(int id, String text) {
                // Only the end of a scroll updates the pending value; intermediate positions are
                // ignored.
                if(tab == 1) {
                    getHeight = text;
                }else {
                    getWeight =text;
                }
            }
        });
        heightView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tocancelXuhua();
            }
        });
        heightView.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        heightView.setFocusable(true);
        heightView.setOutsideTouchable(false);
        heightView.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Three states: null when no button has been tapped in the current popup, true for the male
     * button, false for the female button.
     */
    private Boolean SexSelect = null;
    /**
     * 初始化弹出性别界面
     */
    private void initSexView(String string) {
        // Reset on every open so that confirming without a tap changes nothing.
        SexSelect = null;
        View sexView = LayoutInflater.from(this).inflate(R.layout.editdata_selectsex,null);
        sexwindow = new PopupWindow(sexView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sexwindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_bg)));
        TextView call = (TextView) sexView.findViewById(R.id.selectsex_call);
        TextView sure = (TextView) sexView.findViewById(R.id.selectsex_sure);
        btnMan = (TextView) sexView.findViewById(R.id.button_man);
        btnMan.setOnClickListener(this);
        btnWoman = (TextView) sexView.findViewById(R.id.button_woman);
        btnWoman.setOnClickListener(this);
        call.setOnClickListener(this);
        sure.setOnClickListener(this);
        Resources res =getResources();
        int gray = res.getColor(R.color.gray);
        int white = res.getColor(R.color.white_weak);
        // The initial highlight follows the shown text; anything other than "女" highlights the
        // male button.
        if("女".equals(string)){
            btnMan.setTextColor(gray);
            btnWoman.setTextColor(white);
        }else {
            btnWoman.setTextColor(gray);
            btnMan.setTextColor(white);
        }
        sexwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tocancelXuhua();
            }
        });
        sexwindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        sexwindow.setFocusable(true);
        sexwindow.setOutsideTouchable(false);
        sexwindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 初始化弹出图库弹出框
     */
    private void initPhotoWindow() {
        View photoView = LayoutInflater.from(this).inflate(R.layout.editdata_selectphoto,null);
        photowindow = new PopupWindow(photoView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        photowindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_bg)));
        photoView.findViewById(R.id.button_photo1).setOnClickListener(this);
        photoView.findViewById(R.id.button_photo2).setOnClickListener(this);
        photoView.findViewById(R.id.button_photocall).setOnClickListener(this);
        photowindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tocancelXuhua();
            }
        });
        photowindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        photowindow.setFocusable(true);
        photowindow.setOutsideTouchable(false);
    }

    private void showAddWindow() {
        // The window is null until CityLoaded or initData has built it; the area row normally
        // stops earlier because selectCity is still null.
        if(addWindow == null) {
            Log.i("lcc", "addwindow  is null");
        } else {
            addWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
            addWindow.setFocusable(true);
            addWindow.setOutsideTouchable(false);
            addWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        }
    }
    /**
     * 裁剪选中的照片
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,"image/*");
        intent.putExtra("crop", "true");
        //aspectX  aspectY  是宽高的比例
        intent.putExtra("aspectX",100);
        intent.putExtra("aspectY",100);
        // outputX  outputY  是裁剪图片宽高
        intent.putExtra("outputX",600);
        intent.putExtra("outputY",600);
        path = AbFileUtil.getImageDownloadDir(this) + "/newHead2.jpg";
        uritempFile = Uri.parse("file:///"+path);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The remark editor returns both the new remark and its copy of the bean.
        if(requestCode ==30) {
            if (data == null) {
                return;
            }
            newRemark = data.getStringExtra("newRemark");
            userinfo = (UserBean) data.getSerializableExtra("userinfo");
        }
        // Matched by result code, whatever the request was; the nickname editor's bean replaces
        // userinfo and its nickname is shown.
        if (resultCode == 60) {
            if (data == null) {
                return;
            }
            userinfo = (UserBean) data.getSerializableExtra("userinfo");
            nameTv.setText(userinfo.getFdNickName());
        }
        //  根据两个Uri分别获得他们的图片
        if(requestCode == 5){
            if(data != null) {
                //把压缩过的bitmap加载到control上
                if(uritempFile ==null){
                    return;
                }
                //压缩出来的bitmap
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if((bitmap == null)){return;}
                byte[] bitmapByte = NormalUtil.Bitmap2Bytes(bitmap);
                if (bitmapByte==null || bitmapByte.length==0){
                    MyToast.showMessage(this,"图片破损或者获取不到图片资源");
                    return;
                }
                Log.d("lcc","图片大小："+bitmapByte.length/1024);
                // Integer division truncates: 4,089,446 bytes gives 3993 KB and then 3 MB, which
                // passes, so only images of 4 MiB or more are rejected.
                if (bitmapByte.length/1024/1024>3) {  //图片小于3m才能上传
                    MyToast.showMessage(this, "请选择小于3m的图片上传");
                    return;
                }
                // The round copy goes into the avatar view and the square one into headToIV, which
                // the name and remark editors read.
                Bitmap roundBitmap = AbImageUtil.toRoundBitmap(bitmap);  // 调用函数让头像变圆形

                 headIv.setImageBitmap(roundBitmap);
                 headToIV.setImageBitmap(bitmap);
                String path = AbFileUtil.getImageDownloadDir(this) + "/newHead2.jpg";
                try {
                    FileOutputStream out = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }catch (FileNotFoundException e) {
                    Log.e("lcc", "pic save is fail");
                    Log.e("lcc", "path" + path);
                    e.printStackTrace();
                }
                userinfo.setLocadHeadurl(path);
                isChangeHead = true;
                // Pointing outImage at the cropped file makes this and every later save upload it.
                outImage = new File(path);
                saveData(false);
            }else{
                Log.e("lcc", "zoomPic is Fail");
            }
        }
        // The gallery URI is resolved to a file path so the crop can read the file directly.
        if(requestCode == 3) {
          if(data == null) {
              return;
          }
          Uri originalUri = data.getData();
          startPhotoZoom(Uri.fromFile(new File(StorageUtil.getPath(this, originalUri))));
        }
        // The camera result code is not checked; cropping starts only when the capture file
        // exists.
        if(requestCode == 4 && outImage != null && outImage.exists()) {
        // 调用裁剪函数
            startPhotoZoom(Uri.fromFile(outImage.getAbsoluteFile()));

        }

    }



    /**
     * Called by GetCityListAsyncTask after the application lists are filled; it builds the area
     * popup, which enables the area row.
     */
    class CityLoaded implements GetCityListAsyncTask.LoadFinshListener{

        @Override
        public void loadisFinsh() {
            province_list = mSportApplication.getProvince_list();
            city_map = mSportApplication.city_map;
            couny_map = mSportApplication.couny_map;
            initaddWindow();
        }
    }

}
