/*
 * Lets the user create a new team or edit an existing one, chosen by whether a TeamInfo extra was
 * passed in. onCreate wires the views, fills the form in edit mode, pre-blurs a screenshot for the
 * photo popup, and loads the sport types; for a new team the first type is preselected. A logo
 * comes from the album (request 3) or the camera (request 4), goes through a crop (request 5), and
 * is saved to teamlog.jpg, with outImage pointing at it. toSubmit validates the form and posts it
 * with the logo bytes to a create or edit endpoint, then returns result code 2 and finishes.
 */
package com.obvera.mysports.activity.team;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.EditInfoActivity;
import com.obvera.mysports.bean.CollegeBean;
import com.obvera.mysports.bean.TeamInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CollegeResponse;
import com.obvera.mysports.response.StringInfoResponse;
import com.obvera.mysports.response.TeamDetailResponse;
import com.obvera.mysports.util.AbFileUtil;
import com.obvera.mysports.util.AbImageUtil;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.BlurUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.OkHttpClientManager.Param;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.StorageUtil;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:  创建/编辑战队界面
 **/
public class CreateTeamActivity extends BaseActivity {

   /** 头像截图 */
   private File outImage;
   /** 战队logo框 */
   private ImageView teamLogoIv;
   /** 战队名称 */
   private EditText teamNameEt;
   /** 战队类型框 */
   private LinearLayout teamTypeLayout;
   /**  战队类型 */
   private TextView teamType;
   /** 战队类型 图标 */
   private ImageView typeIcon;
   /** 战队人数 */
   private EditText teamNumberEt;
   /** 战队简介框 */
   private LinearLayout teamIntroduceLayout;
   /**  战队简介 */
   private TextView teamIntroduceTv;
   /**  上传头像窗口 */
   private PopupWindow photowindow;
   /** 虚化图片 */
   private ImageView image;
   /** 虚化的bitmap */
   private Bitmap blurBmp;
   /** 战队 信息 */
   private TeamInfo teaminfo = null;
   /** 运动类型 */
   private List<CollegeBean> typeList = new ArrayList<CollegeBean>();
   /** 标题栏 */
   private TextView title;
   /** 选择的运动类型Code */
   private String typeCode = null;

   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_create_team);
      actionBar.hide();
      initView();
      // When the login check fails, this method only shows a toast and keeps running; a later
      // login result (request 997) either finishes the activity or reloads the sport types.
      if (!AppUtil.isLogin(this, this.findViewById(R.id.main), true)) {
         MyToast.showMessage(this, R.string.tologin);
      }
      // A non-null extra puts the screen in edit mode; teaminfo then decides the type-click
      // response, the validation path, the endpoint and the success message.
      teaminfo = (TeamInfo) getIntent().getSerializableExtra("TeamInfo");

      if (teaminfo != null) {
         title.setText("编辑战队信息");
         initData();
         ((TextView) findViewById(R.id.create_team_create)).setText("确定修改");
         // In edit mode the sport type is fixed: the arrow is hidden, the layout's click listener
         // is removed, and the stored type name is shown.
         typeIcon.setVisibility(View.INVISIBLE);
         teamTypeLayout.setOnClickListener(null);
         teamType.setText(teaminfo.getFdSportsType());
      }
      // Posting defers the screenshot until the views have been laid out; the blurred result is
      // cached in blurBmp so toXuhua can reuse it.
      image.post(new Runnable() {
         public void run() {
            Bitmap bitmap = AppUtil.myShot(CreateTeamActivity.this);
            blurBmp = BlurUtil.fastblur(CreateTeamActivity.this, bitmap, 25);
         }
      });
      // The types load in both modes; a failed or empty answer finishes the activity.
      toGetSportType();
   }

   /** 对界面截图进行虚化 */
   private void toXuhua() {
      // If the posted task has not filled blurBmp yet, the blur is computed here before the
      // overlay is shown.
      if (blurBmp == null) {
         Bitmap bitmap = AppUtil.myShot(this);
         blurBmp = BlurUtil.fastblur(this, bitmap, 25);
      }
      image.setVisibility(View.VISIBLE);
      // The blurred screenshot becomes the background of the full-screen image view, covering the
      // form while the photo popup is open.
      @SuppressWarnings("deprecation") Drawable newBitmapDrawable = new BitmapDrawable(blurBmp);
      image.setBackground(newBitmapDrawable);
   }

   /** 还原虚化 */
   private void tocancelXuhua() {
      // Called from the popup's dismiss listener, so closing the popup in any way removes the
      // overlay.
      image.setVisibility(View.GONE);
   }

   /** 初始化View */
   private void initView() {
      // Every listener set here routes to onClick below; tapping the root layout closes the soft
      // keyboard.
      findViewById(R.id.main).setOnClickListener(this);
      findViewById(R.id.create_team_create).setOnClickListener(this);
      teamLogoIv = (ImageView) findViewById(R.id.create_team_logo);
      teamLogoIv.setOnClickListener(this);
      teamNameEt = (EditText) findViewById(R.id.create_team_name);
      teamTypeLayout = (LinearLayout) findViewById(R.id.create_team_type_layout);
      teamTypeLayout.setOnClickListener(this);
      teamNumberEt = (EditText) findViewById(R.id.create_team_number);
      teamIntroduceLayout = (LinearLayout) findViewById(R.id.create_team_introdct_layout);
      teamIntroduceLayout.setOnClickListener(this);
      teamIntroduceTv = (TextView) findViewById(R.id.create_team_introdut);
      teamIntroduceTv.setOnClickListener(this);
      teamType = (TextView) findViewById(R.id.create_team_type);
      typeIcon = (ImageView) findViewById(R.id.create_team_type_icon);
      image = (ImageView) findViewById(R.id.image);
      title = (TextView) findViewById(R.id.title);
   }

   /** 传入的 战队信息处理 */
   private void initData() {
      // The stored logo goes through a rounding transform whose listener saves the loaded bitmap
      // to teamlog.jpg; outImage is not set, so an untouched logo still counts as unchanged in
      // toSubmit.
      Glide.with(this)
          .load(teaminfo.getFdTeamLogo())
          .placeholder(R.drawable.default_teamhead)
          .bitmapTransform(new GlideRoundTransform(this, loadBitmapListener))
          .into(teamLogoIv);
      teamNameEt.setText(teaminfo.getFdName());
      // Concatenating with an empty string turns the numeric member count into text.
      teamNumberEt.setText(""+teaminfo.getFdMenbers());
      teamIntroduceTv.setText(teaminfo.getFdNotice());
   }

   @Override public void onClick(View v) {
      // The base class handles the click first, then the cases below.
      super.onClick(v);
      switch (v.getId()) {
         case R.id.main:
            AppUtil.closeSoftInput(this);
            break;
         case R.id.back:
            onBackPressed();
            break;
         case R.id.create_team_create: // 提交
            toSubmit();
            break;
         case R.id.create_team_logo: // 选择logo
            // The overlay is shown before the popup, and the popup's dismiss listener hides it
            // again.
            toXuhua();
            toGetLog();
            break;
         case R.id.create_team_type_layout: // 运动类型
            if (teaminfo != null) {
               MyToast.showMessage(this, "运动类型,不可编辑");
            } else if(typeList != null && typeList.size() == 1){
               MyToast.showMessage(this, "暂只开放"+typeList.get(0).getFdName()+"战队，其他运动即将引进哦");
            }
            break;
         case R.id.create_team_introdct_layout: // 简介
         case R.id.create_team_introdut: // 简介
            // Request 2; the edited text comes back in onActivityResult under the editInfos extra.
            Intent intent = new Intent(this, EditInfoActivity.class);
            intent.putExtra("EditBar", "编辑战队信息");
            intent.putExtra("editContent", teamIntroduceTv.getText().toString());
            startActivityForResult(intent, 2);
            break;
         case R.id.button_photo1://相册
            // Album pick is request 3; dismissing the popup also removes the blur overlay.
            Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
            getAlbum.setType("image/*");
            startActivityForResult(getAlbum, 3);
            photowindow.dismiss();
            break;
         case R.id.button_photo2://照相
            // The camera writes the full photo to newhead.jpg, and outImage points there until a
            // crop result replaces it with teamlog.jpg.
            outImage =
                new File(AbFileUtil.getImageDownloadDir(CreateTeamActivity.this) + "/newhead.jpg");
            Intent intent4 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(outImage);
            intent4.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent4.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent4, 4);
            photowindow.dismiss();
            break;
         case R.id.button_photocall:
            photowindow.dismiss();
            break;
         // The id image is the blur overlay; tapping it closes the popup if it is showing.
         case R.id.image:
            if (photowindow != null) {
               if (photowindow.isShowing()) {
                  photowindow.dismiss();
               }
            }
            break;
         default:
            break;
      }
   }

   /** 选择头像 */
   private void toGetLog() {
      // A new popup is built on each logo tap and stored in photowindow, which the popup button
      // cases dismiss.
      View photoView = LayoutInflater.from(this).inflate(R.layout.editdata_selectphoto, null);
      photowindow = new PopupWindow(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      photowindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_bg)));
      photoView.findViewById(R.id.button_photo1).setOnClickListener(this);
      photoView.findViewById(R.id.button_photo2).setOnClickListener(this);
      photoView.findViewById(R.id.button_photocall).setOnClickListener(this);
      photowindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
         @Override public void onDismiss() {
            tocancelXuhua();
         }
      });
      // The popup is anchored to the bottom of the root layout; focus and outside-touch settings
      // are applied after it is shown.
      photowindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
      photowindow.setFocusable(true);
      photowindow.setOutsideTouchable(false);
   }

   @SuppressWarnings("deprecation")
   @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Request 5 is the crop result: because return-data was true, the cropped bitmap arrives in
      // the extras under "data".
      if (requestCode == 5) {
         if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
               Bitmap thumbnail = (Bitmap) bundle.getParcelable("data");
               String imgPath =
                   AbFileUtil.getImageDownloadDir(CreateTeamActivity.this) + "/teamlog.jpg";
               // Clearing the view cancels any pending Glide load of the old logo so it cannot
               // overwrite the newly set bitmap.
               Glide.clear(teamLogoIv);
               teamLogoIv.setImageBitmap(AbImageUtil.toRoundBitmap(thumbnail));
               FileOutputStream fos = null;
               try {
                  fos = new FileOutputStream(imgPath);
                  // Saved at full JPEG quality to teamlog.jpg, the file toSubmit uploads.
                  thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fos);
               } catch (FileNotFoundException e) {
                  PLog.e("lcc", "pic save is fail");
                  e.printStackTrace();
               } catch (Exception e) {
                  PLog.e("lcc", "pic save is fail2222");
               }
               // From here on outImage names the cropped file, which marks the logo as changed in
               // toSubmit.
               outImage = new File(imgPath);
            }
         } else {
            Log.e("lcc", "zoomPic is Fail");
         }
      } else if (requestCode == 3) {
         if (data != null) {
            Uri originalUri = data.getData();
            // The album returns a content URI; StorageUtil turns it into a file path so the crop
            // receives a file URI.
            startPhotoZoom(Uri.fromFile(new File(StorageUtil.getPath(this, originalUri))));
         }
      } else if (requestCode == 4) {
         // outImage was set when the camera button was pressed. If the activity was recreated,
         // the same camera path is used again.
         if (resultCode == RESULT_OK) {
            File shot = outImage != null ? outImage : new File(
                AbFileUtil.getImageDownloadDir(CreateTeamActivity.this) + "/newhead.jpg");
            // Only a successful capture with an existing file goes on to the crop; a cancelled
            // capture leaves the logo unchanged.
            if (shot.exists()) {
               startPhotoZoom(Uri.fromFile(shot.getAbsoluteFile()));
            }
         }
      } else if (requestCode == 2) {
         if (data != null) {
            String introudct = data.getStringExtra("editInfos");
            // A missing editInfos extra, for example after the editor is backed out of, keeps the
            // current introduction.
            if (introudct != null) {
               teamIntroduceTv.setText(introudct);
            }
         }
      } else if (requestCode == 997) { // 登录返回
         // Request 997 is the login screen's result: still not logged in finishes this screen,
         // otherwise the sport types are fetched again.
         if (!AppUtil.isLogin(this, findViewById(R.id.main), false)) {
            finish();
         } else {// 登陆成功
            toGetSportType();
         }
      }
   }

   /** 裁减图片方法实现 */
   public void startPhotoZoom(Uri uri) {
      // Asks a crop activity for a 10:9 selection scaled to 150×150 and returned as a bitmap in
      // the result intent, handled as request 5.
      Intent intent = new Intent("com.android.camera.action.CROP");
      intent.setDataAndType(uri, "image/*");
      intent.putExtra("crop", "true");
      // aspectX aspectY 是宽高的比例
      intent.putExtra("aspectX", 10);
      intent.putExtra("aspectY", 9);
      // outputX outputY 是裁剪图片宽高
      intent.putExtra("outputX", 150);
      intent.putExtra("outputY", 150);
      intent.putExtra("return-data", true);
      startActivityForResult(intent, 5);
   }

   /** 提交创建战队 */
   private void toSubmit() {
      // Checks run in order: name required, an empty member count defaults to "20", then the
      // mode-specific rules below; each failure shows a toast and stops.
      String strName = teamNameEt.getText().toString();
      String strNumber = teamNumberEt.getText().toString();
      String strIntro = teamIntroduceTv.getText().toString();
      if (TextUtils.isEmpty(strName)) {
         MyToast.showMessage(CreateTeamActivity.this, "请填写战队名称");
         return;
      }
      if (TextUtils.isEmpty(strNumber)) {
         strNumber = "20";
      }
      if (teaminfo == null) {
         // Creating needs a logo file that still exists on disk and a sport type code.
         if (outImage == null) {
            MyToast.showMessage(CreateTeamActivity.this, "请选择上传战队logo");
            return;
         } else if (!outImage.exists()) {
            MyToast.showMessage(CreateTeamActivity.this, "选择图片路径有误，请重新上传");
            return;
         }
         if (typeCode == null) {
            MyToast.showMessage(CreateTeamActivity.this, "运动类型不为空");
            return;
         }
      } else {

         // Edit mode rejects a submit when name, count and introduction match the stored team and
         // no new logo was chosen; Integer.valueOf parses the count, so non-numeric text throws
         // here.
         if (teaminfo.getFdName().equals(strName)
             && teaminfo.getFdMenbers() == Integer.valueOf(strNumber)
             && ((outImage) == null) && teaminfo.getFdNotice().equals(strIntro)) {
            MyToast.showMessage(CreateTeamActivity.this, "您未修改战队信息！");
            return;
         } else if (teaminfo.getMembers() > Integer.valueOf(strNumber)) {
            MyToast.showMessage(CreateTeamActivity.this, "战队总人数不能小于已加入人数");
            return;
         }
      }

      // typeCode is only assigned when teaminfo is null, so creating sends 5 params (type at index
      // 4), while editing sends 5 params with the team id at index 4.
      Param[] params = null;
      if (teaminfo != null && typeCode != null) {
         params = new Param[6];
      } else {
         params = new Param[5];
      }
      params[0] = new Param("fdName", strName);
      params[1] = new Param("fdMenbers", strNumber);
      // The creator is the current user's id from the application object.
      params[2] = new Param("fdCreator", mSportApplication.getUserid());
      params[3] = new Param("fdNotice", teamIntroduceTv.getText().toString());
      if (typeCode != null) {
         params[4] = new Param("fdSportsType", typeCode);
      }
      try {
         PLog.d("创建战队url====>http://www.sportsteam.example/web-app/app/team/filter/createTeam.htm");
         String url = "";
         if (teaminfo == null) {
            url = "http://www.sportsteam.example/web-app/app/team/filter/createTeam.htm";
         } else {
            url = "http://www.sportsteam.example/web-app/app/team/filter/editTeam.htm";
            if (typeCode != null) {
               params[5] = new Param("id", teaminfo.getId());
            } else {
               params[4] = new Param("id", teaminfo.getId());
            }
         }
         byte[] dataByte = null;
         // Without a new logo an empty byte array is sent as the attachments part; this only
         // happens in edit mode, because creation requires outImage.
         if(outImage == null){
            dataByte = new byte[]{};
         }else{
            dataByte = AppUtil.getBytes(outImage.getPath());
         }
         // Sends the form fields plus the logo bytes as the attachments part; pDialog is handed to
         // the callback.
         OkHttpClientManager.postAsyn(url, "attachments", dataByte, params,
             new MyResultCallback<StringInfoResponse>(CreateTeamActivity.this, pDialog) {

                @Override public void onResponse(StringInfoResponse response) {
                   if (ResponseUtil.isSuccess(CreateTeamActivity.this, response)) {
                      // After a create, the returned info is stored as the user's team id and
                      // opens the team detail screen; both modes then return result code 2 with
                      // isCreatTeam true and finish.
                      if (teaminfo == null) {
                         MyToast.showMessage(CreateTeamActivity.this, "新建战队成功");
                         if (response.getInfo() != null) {
                            mSportApplication.setMyTeamID(response.getInfo());
                            Intent intent =
                                new Intent(CreateTeamActivity.this, TeamDetailActivity.class);
                            intent.putExtra("fdTeamId", response.getInfo());
                            startActivity(intent);
                         }
                      } else {
                         MyToast.showMessage(CreateTeamActivity.this, "编辑成功");
                      }
                      Intent intent = new Intent();
                      intent.putExtra("isCreatTeam", true);
                      setResult(2, intent);
                      finish();
                   }
                }
             }, "noixFile");
      } catch (IOException e) {
         // An IOException, for example from reading the logo bytes, is only printed and no request
         // is sent.
         e.printStackTrace();
      }
   }

   /** 获取运动类型 */
   private void toGetSportType() {
      // The fdKey "sports" selects the sport type list from the base-data endpoint.
      Map<String, String> params = new HashMap<String, String>();
      params.put("fdKey", "sports");
      OkHttpClientManager.postAsyn("http://www.sportsteam.example/web-app/app/baseData/list.ajax", params,
          new MyResultCallback<CollegeResponse>(CreateTeamActivity.this, pDialog) {
             @Override public void onError(Request request, Exception e) {
                super.onError(request, e);
             }

             @Override public void onResponse(final CollegeResponse response) {
                // An unsuccessful response finishes the activity; a successful but empty list
                // shows a toast and finishes too.
                if (!ResponseUtil.isSuccess(CreateTeamActivity.this, response)) {
                   finish();
                } else if (response.getInfo() != null && response.getInfo().size() > 0) {
                   typeList = response.getInfo();

                   // Only creation preselects the first type and its code, which becomes the
                   // fdSportsType sent by toSubmit.
                   if (teaminfo == null) {
                      teamType.setText(typeList.get(0).getFdName());
                      typeCode = typeList.get(0).getFdCode();
                   }
                } else {
                   MyToast.showMessage(CreateTeamActivity.this, "获取运动类型失败");
                   finish();
                }
             }
          });
   }

   /**
    * Fetches the current user's team and shows a toast if the server returns one.
    */
   @SuppressWarnings("unused") private void toGetMyteam() {
      OkHttpClientManager.getAsyn("http://www.sportsteam.example/web-app/app/team/filter/getUserTeamInfo.ajax",
          new MyResultCallback<TeamDetailResponse>(CreateTeamActivity.this, pDialog) {

         @Override public void onError(Request request, Exception e) {
            super.onError(request, e);
         }

         @Override public void onResponse(TeamDetailResponse response) {
            if (ResponseUtil.isSuccess(CreateTeamActivity.this, response)) {
               TeamInfo info = response.getInfo();
               if (info != null) {
                  MyToast.showMessage(CreateTeamActivity.this, "您的篮球战队已经创建了~");
               }
            }
         }
      });
   }

   /** 图片加载回调 */
   private GlideRoundTransform.loadFinishListener loadBitmapListener =
       new GlideRoundTransform.loadFinishListener() {
          // Receives the rounded bitmap from Glide in edit mode and writes it to teamlog.jpg, the
          // same file the crop result uses; outImage is left unchanged.
          @Override public void onFinished(Bitmap bitmap) {
             PLog.d("加载bitmap成功了");
             String imgPath =
                 AbFileUtil.getImageDownloadDir(CreateTeamActivity.this) + "/teamlog.jpg";
             FileOutputStream fos = null;
             try {
                fos = new FileOutputStream(imgPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
             } catch (FileNotFoundException e) {
                Log.e("lcc", "pic save is fail");
                e.printStackTrace();
             }
          }
       };
}
