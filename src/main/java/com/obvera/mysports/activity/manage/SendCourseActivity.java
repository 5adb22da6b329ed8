/*
 * Screen for publishing a new course or editing an existing one, chosen by the boolean intent
 * extra "isFix". In edit mode the course with the intent's "id" is fetched and its fields, meals,
 * schedule and cover fill the form, and each meal added or deleted is sent to the server at once.
 * In create mode meals and schedule are kept only in memory until the final submit. Project,
 * address and cover are picked in bottom popups that share the blackImg dimming overlay. A cover
 * goes through gallery (request 3) or camera (request 4), then crop (request 5), and ends up in
 * imageByte. toSumbit posts everything as one multipart request, and onBackPressed uses the isEdit
 * flag to warn about unsaved changes.
 */
package com.obvera.mysports.activity.manage;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.adapter.ProjectAdapter;
import com.obvera.mysports.asyncTask.GetCityListAsyncTask;
import com.obvera.mysports.asyncTask.GetCityListAsyncTask.LoadFinshListener;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.Cityinfo;
import com.obvera.mysports.bean.CoachBean;
import com.obvera.mysports.bean.CourseTimeBean;
import com.obvera.mysports.bean.Mealbean;
import com.obvera.mysports.bean.SendCourse;
import com.obvera.mysports.bean.TypeBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CourseInfoResponse;
import com.obvera.mysports.util.AbFileUtil;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.NormalUtil;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.OkHttpClientManager.Param;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.StorageUtil;
import com.obvera.mysports.widget.CityPicker;
import com.obvera.mysports.widget.CityPicker.OnSelectingListener;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendCourseActivity extends BaseActivity {

	/**
	 * Read from the intent in inititemData; the screen finishes when it is absent. Its
	 * ';'-separated fdItem supplies the project choices, and its id is sent as fdTrainerId.
	 */
	private CoachBean coachBean;
	private LinearLayout	mealLayout;
	private TextView courseUp;
	private TextView courseDown;
	private LinearLayout	statusLayout;
	
	/**
	 * Created only in initDrawable, which runs only in edit mode; in create mode the status row
	 * that would show them is hidden.
	 */
	private Drawable selectDrawable;
	private Drawable unSelectDrawable;
	
	/**
	 * Read once in onCreate; decides whether meals sync to the server right away, which params the
	 * submit sends, and whether the status row is visible.
	 */
	private boolean isFix;
	/**
	 * Course id from the intent in edit mode; used to fetch the course, as fdCourseId in saveMeal
	 * (which does nothing while it is null), and as the submitted "id".
	 */
	private String id;
	/**
	 * 0：下架 1：上架
	 */
	private String fdStatus;
	
	private EditText courseNameEt;
	private EditText courseProfileEt;
	private ImageView courseCover;
	
	/**
	 * 课程项目选择框
	 */
	private PopupWindow projectWindow;
	private TextView courseType;
	/**
	 * Shared by reference with ProjectAdapter, so changing a select flag here changes what the
	 * list shows after notifyDataSetChanged.
	 */
	private List<TypeBean> sportTypeList = new ArrayList<>();
	private ProjectAdapter projectAdapter;
	/**
	 * Project picked in the popup; null after the user taps the selected item again. Copied to
	 * courseType only when the popup is confirmed.
	 */
	private String typeName;
	
	/**
	 * Meals shown by addallMeal. The meal-add handler refuses once there are 10, which keeps every
	 * index inside the ten labels in number. In edit mode getCourseData replaces the whole list
	 * with the server's.
	 */
	private List<Mealbean> meadls = new ArrayList<>();
	/**
	 * Schedule sent to SetTimaActivity and replaced by its result (request 12). getCourseData
	 * parses it from JSON, and toSumbit sends it back as JSON.
	 */
	private List<CourseTimeBean> times = new ArrayList<>();
	private EditText detailAddEt;
	private ImageView blackImg;
	
	/**
	 * 地区选择
	 */
	private CityPicker cityPicker;
	private String selectCity;//选择的地址字符串
	private PopupWindow addWindow;
	private View popView;
	/**
	 * Address tables copied from the application, either at once in initAddData or later in
	 * CityLoaded, and handed to the CityPicker.
	 */
	private ArrayList<String> province_list;
	private HashMap<String, ArrayList<String>> city_map;
	private HashMap<String, ArrayList<Cityinfo>> couny_map;
	private TextView proviceAddTv;
	
	/**
	 * 照片选择
	 */
	private PopupWindow photowindow;
	/**
	 * Camera target file. Its path is saved under "outPaht" so the request-4 result still finds
	 * the file if the activity is recreated while the camera is open.
	 */
	private File outImage;
	/**
	 * Crop output location set in startPhotoZoom and decoded when request 5 returns.
	 */
	private Uri uritempFile;
	/**
	 * Cover bytes from a finished crop. Create mode refuses to submit without them; edit mode
	 * sends an empty array when no new cover was picked.
	 */
	private byte[] imageByte;
	private String path;
	/**
	 * Marks user changes; onBackPressed adds it to its text comparisons before asking to discard.
	 */
	private boolean isEdit;
	private ScrollView scrollview;
	private MyAlertDialog dialog;
	/**
	 * Course as fetched in edit mode; the baseline onBackPressed compares the text fields against.
	 * Null until the fetch succeeds.
	 */
	private SendCourse course;
	
	/**
	 * Meal title labels, indexed by meal position.
	 */
	private String[] number = {"一","二","三","四","五","六","七","八","九","十"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_course);
		setBarTitle("发布课程");
		// isFix must be read before initView, which shows or hides the status row according to it.
		isFix = getIntent().getBooleanExtra("isFix", false);
		if(isFix){
			id = getIntent().getStringExtra("id");
			setLastText("保存");
			initDrawable();
		}else{
			setLastText("上架");
		}
		initView();
		initAddData();
		// May call finish() when no coach was passed, but onCreate still runs to its end.
		inititemData();
		// Restores the camera file path saved in onSaveInstanceState, so a photo taken before
		// recreation can still be cropped.
		if (savedInstanceState != null) {
			String outpath = savedInstanceState.getString("outPaht");
			if (outpath != null) {
				outImage = new File(outpath);
			}
		}
		// The fetch comes last because its callback writes into the views bound by initView.
		if(isFix)
			getCourseData();
	}

	private void initDrawable(){
		selectDrawable = getResources().getDrawable(R.drawable.course_up);
		unSelectDrawable = getResources().getDrawable(R.drawable.course_down);
	    // setCompoundDrawables draws nothing for a drawable without bounds, so each one gets
	    // bounds set to its minimum size.
	    selectDrawable.setBounds(0, 0, selectDrawable.getMinimumWidth(), selectDrawable.getMinimumHeight());
	    unSelectDrawable.setBounds(0, 0, unSelectDrawable.getMinimumWidth(), unSelectDrawable.getMinimumHeight());
	}
	
	/**
	 * The key "outPaht" must match the one read in onCreate.
	 */
	@Override
	/**
	 * 保存照片路径
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outImage != null)// 判断是否有生成照片文件
		{
			outState.putString("outPaht", outImage.getPath());
		}
	}

	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	private void initView(){
		mealLayout = (LinearLayout) findViewById(R.id.send_course_meal_layout);
		findViewById(R.id.send_course_meal_add).setOnClickListener(this);
		findViewById(R.id.send_course_time).setOnClickListener(this);
		blackImg = (ImageView) findViewById(R.id.coach_blackimg);
		proviceAddTv = (TextView) findViewById(R.id.send_course_area1);
		courseType = (TextView) findViewById(R.id.send_course_itme);
		courseType.setOnClickListener(this);
		proviceAddTv.setOnClickListener(this);
		detailAddEt = (EditText) findViewById(R.id.send_course_area2);
		courseNameEt = (EditText) findViewById(R.id.course_name);
		courseProfileEt = (EditText) findViewById(R.id.course_profile);
		courseCover = (ImageView) findViewById(R.id.send_course_cover);
		courseCover.setOnClickListener(this);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		courseUp = (TextView) findViewById(R.id.send_course_up);
		courseDown = (TextView) findViewById(R.id.send_course_down);
		courseUp.setOnClickListener(this);
		courseDown.setOnClickListener(this);
		statusLayout = (LinearLayout) findViewById(R.id.send_course_status_layout);
		// The up/down status row and its divider exist only for an existing course.
		if(isFix){
			statusLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.split1).setVisibility(View.VISIBLE);
		}else{
			statusLayout.setVisibility(View.GONE);
			findViewById(R.id.split1).setVisibility(View.GONE);
		}
	}
	
	private void inititemData(){
		coachBean = (CoachBean) getIntent().getSerializableExtra("coachBean");
		if(coachBean == null){
			MyToast.showMessage(this, "获取教练信息失败，请和管理员联系");
			finish();
		}else{
			// String.split(";") turns "swim;yoga" into two unselected entries; an empty fdItem
			// yields one entry with an empty name.
			String[] imtes = coachBean.getFdItem().split(";");
			sportTypeList.clear();
			for (int i = 0; i < imtes.length; i++) {
				TypeBean bean = new TypeBean();
				bean.setFdName(imtes[i]);
				bean.setSelect(false);
				sportTypeList.add(bean);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// With no fetched course yet, edit mode falls through to the create-mode check against
		// empty fields.
		if(isFix&&course!=null){
			String addString = course.getFdAddress();
			String addTextString;
			// Rebuilds the detail part exactly as getCourseData shows it: "A;B;C" gives "B;C".
			// "A;" keeps the whole string, because split drops trailing empty parts and leaves one
			// element.
			if(addString.indexOf(";")!=-1){
				String[] adds = addString.split(";");
				if(adds.length>1){	
					addTextString = addString.substring(adds[0].length()+1);
				}else{
					addTextString=addString;
				}
			}else{
				addTextString=addString;
			}
			// Any changed text field or a set isEdit opens the confirm dialog. Only a confirmed
			// choice finishes the screen, and the early return skips super.onBackPressed.
			if(isEdit|| !detailAddEt.getText().toString().equals(addTextString) || 
			!courseNameEt.getText().toString().equals(course.getFdName()) || 
			!courseProfileEt.getText().toString().equals(course.getFdRemark())){
			dialog = new MyAlertDialog(this, "温馨提示", "未保存内容将丢失，确定要关闭页面吗？", null, new MyAlertDialog.DialogClickListener() {
				@Override
				public void onResult(boolean confirmed, Bundle bundle) {
					if(confirmed){
						finish();
					}
				}
			},true);
			dialog.show();
			return;
			}
		}else{
			// A new course counts as changed once any text field is non-empty or isEdit is set.
			if(isEdit || !detailAddEt.getText().toString().equals("") || !courseNameEt.getText().toString().equals("")
					|| !courseProfileEt.getText().toString().equals("")){
				dialog = new MyAlertDialog(this, "温馨提示", "未保存内容将丢失，确定要关闭页面吗？", null, new MyAlertDialog.DialogClickListener() {
					@Override
					public void onResult(boolean confirmed, Bundle bundle) {
						if(confirmed){
							finish();
						}
					}
				},true);
				dialog.show();
				return;
			}
		}
		
		super.onBackPressed();
	}
	
	/**
	 * Rebuilds every row from meadls, so any change to the list must be followed by a call here.
	 * Each delete icon's tag holds its row index at build time.
	 */
	private void addallMeal(){
		mealLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < meadls.size(); i++) {
			Mealbean bean = meadls.get(i);
			String type;
			// fdType "0" is labelled private training; any other value, null included, is labelled
			// group.
			if("0".equals(bean.getFdType())){
				type="私教";
			}else{
				type="团体";
			}
			View mealView = inflater.inflate(R.layout.meal_item_layout, null);
			TextView tView = (TextView) mealView.findViewById(R.id.meal_name);
			// For example price 200 and quantity 10 at index 0 give the first label,
			// "200元/人(含10次课)" and the type.
			tView.setText("套餐"+number[i]+": "+bean.getFdPrice()+"元/人(含"+bean.getFdQuantity()+"次课)"+type);
			ImageView meal_delect = (ImageView) mealView.findViewById(R.id.meal_delect);
			meal_delect.setTag(i);
			meal_delect.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (int) v.getTag();
					// In edit mode the row is removed only after the server confirms the delete;
					// in create mode it is removed at once.
					if(isFix){
						deleteMeal(meadls.get(position).getId(),position);
					}else{
						meadls.remove(position);
						addallMeal();
					}
				}
			});
			// A lone meal row gets a fixed 75dp height; with more rows each row wraps its content.
			if(meadls.size()==1){
				mealLayout.addView(mealView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, AppUtil.dip2px(this, 75)));
			}else{
				mealLayout.addView(mealView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The action bar's right-hand text ("上架" or "保存") submits the form.
		case R.id.actionbar_lastTv:
			isEdit = true;
			toSumbit();
			break;
		case R.id.send_course_up:
			isEdit = true;
			// Sets the status to on-sale and highlights the up button with the selected drawable
			// and white text.
			fdStatus = "1";
			if("1".equals(fdStatus)){
				courseUp.setCompoundDrawables(null, null, selectDrawable, null);
				courseUp.setTextColor(getResources().getColor(R.color.white));
				courseDown.setCompoundDrawables(null, null, unSelectDrawable, null);
				courseDown.setTextColor(getResources().getColor(R.color.my_gray_split));
			}else{
				courseDown.setCompoundDrawables(null, null, selectDrawable, null);
				courseDown.setTextColor(getResources().getColor(R.color.white));
				courseUp.setCompoundDrawables(null, null, unSelectDrawable, null);
				courseUp.setTextColor(getResources().getColor(R.color.my_gray_split));
			}
			break;
		case R.id.send_course_down:
			isEdit = true;
			// Sets the status to off-sale and highlights the down button instead.
			fdStatus = "0";
			if("1".equals(fdStatus)){
				courseUp.setCompoundDrawables(null, null, selectDrawable, null);
				courseUp.setTextColor(getResources().getColor(R.color.white));
				courseDown.setCompoundDrawables(null, null, unSelectDrawable, null);
				courseDown.setTextColor(getResources().getColor(R.color.my_gray_split));
			}else{
				courseDown.setCompoundDrawables(null, null, selectDrawable, null);
				courseDown.setTextColor(getResources().getColor(R.color.white));
				courseUp.setCompoundDrawables(null, null, unSelectDrawable, null);
				courseUp.setTextColor(getResources().getColor(R.color.my_gray_split));
			}
			break;
		case R.id.send_course_itme:
			initProjectView();
			break;
		case R.id.send_course_cover:
			AppUtil.closeSoftInput(this);
			initPhotoWindow();
			break;
		case R.id.send_course_area1:
			showAddWindow();
			break;
		case R.id.send_course_time:
			isEdit = true;
			Intent intent = new Intent(this,SetTimaActivity.class);
			// Passes the current schedule so SetTimaActivity starts from it; its result comes back
			// under request and result code 12.
			intent.putExtra("CourseTimeBean", (Serializable)times);
			startActivityForResult(intent, 12);
			break;
		case R.id.send_course_meal_add:
			// Refuses an eleventh meal; number has only ten labels.
			if(meadls.size()>9){
				MyToast.showMessage(this, "您发布的套餐太多了");
				return;
			}
			if(isFix){
				isEdit = false;
			}else{
				isEdit = true;
			}
			Intent addintent = new Intent(this,SetMealActivity.class);
			// The new meal comes back in onActivityResult under request and result code 11.
			startActivityForResult(addintent, 11);
			break;

			// 以下是选择地址用到的点击事件
		case R.id.selectcity_call:
			addWindow.dismiss();
			break;
		case R.id.selectcity_sure:
			// selectCity stays null until initaddWindow has run; confirming before then does
			// nothing.
			if (selectCity != null) {
				isEdit = true;
				proviceAddTv.setText(selectCity);
				addWindow.dismiss();
			}
			break;
			// 图片选择框的点击事件
		case R.id.button_photo1:
			isEdit = true;
			Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			getAlbum.setType("image/*");
			startActivityForResult(getAlbum, 3);
			photowindow.dismiss();
			break;

		case R.id.button_photo2:
			isEdit = true;
			// Every photo goes to the same fixed file, so each new shot overwrites the last. The
			// result is read from this file, not from the returned intent.
			outImage = new File(AbFileUtil.getImageDownloadDir(this) + "/"
					+ "course" + ".jpg");
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(outImage);
			intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent1.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent1, 4);
			photowindow.dismiss();
			break;
		case R.id.button_photocall:
			photowindow.dismiss();
			break;
		case R.id.selectproject_call:
			projectWindow.dismiss();
			break;
		case R.id.selectproject_sure:
			isEdit = true;
			// A null typeName means the user deselected every project, so the field is cleared.
			if(typeName==null){
				courseType.setText("");
			}else{
				courseType.setText(typeName);
			}
			projectWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	private void deleteMeal(String mealId,final int position) {
		// A meal without an id gets no request, and its row stays.
		if (mealId == null) {
			return;
		} 
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", mealId);
			OkHttpClientManager
					.postAsyn(
							"http://www.coursehub.example/web-app/app/courses/deleteMeal.ajax",
							params,
							new MyResultCallback<BaseBean>(this, pDialog) {
								@Override
								public void onResponse(BaseBean response) {
									if (ResponseUtil
											.isSuccess(SendCourseActivity.this,
													response)) {
										MyToast.showMessage(
												SendCourseActivity.this, "删除成功");
										setResult(11);
										// Removes by the index captured when the row was built,
										// and only while that index is still inside the list.
										if(position<meadls.size()){
										meadls.remove(position);
										addallMeal();
										}
									}
								}
							});
	}
	
	private void saveMeal(final Mealbean bean) {
		// Only edit mode calls this; without a course id the meal is dropped.
		if (id==null||bean==null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("fdCourseId", id);
		// The numeric getters are turned into strings by concatenating them with "".
		params.put("fdPrice", bean.getFdPrice()+"");
		params.put("fdQuantity", bean.getFdQuantity()+"");
		params.put("fdTime", bean.getFdTime()+"");
		params.put("fdType", bean.getFdType());
		OkHttpClientManager.postAsyn("http://www.coursehub.example/web-app/app/courses/saveMeal.ajax", params,
				new MyResultCallback<BaseBean>(this, pDialog) {
					@Override
					public void onResponse(BaseBean response) {
						if (ResponseUtil.isSuccess(SendCourseActivity.this,
								response)) {
							MyToast.showMessage(SendCourseActivity.this, "新增成功");
							setResult(11);
							// The meal joins the local list only after the server accepts it, so
							// the rows match what the server holds.
							meadls.add(bean);
							addallMeal();
						}
					}
				});
	}
	
	private void toSumbit(){
		String item = courseType.getText().toString();
		String name = courseNameEt.getText().toString();
		String provice = proviceAddTv.getText().toString();
		String detail = detailAddEt.getText().toString();
		String profile = courseProfileEt.getText().toString();
		// Project, name, province and detail address are required; the profile may be empty.
		if(TextUtils.isEmpty(item)||TextUtils.isEmpty(name)||TextUtils.isEmpty(provice)||TextUtils.isEmpty(detail)){
			MyToast.showMessage(this, "请输入完整课程信息");
			return;
		}
		try {
			Param[] params;
			if(isFix){
				// Edit mode needs at least one meal and one schedule entry, but not a new cover.
				if(meadls==null||times==null||meadls.size()==0||times.size()==0){
					MyToast.showMessage(this, "请输入完整课程信息");
					return;
				}
				if (imageByte == null) {
					imageByte = new byte[0];
				}
				// The seven shared params fill slots 0 to 6; edit mode adds id and fdStatus in
				// slots 7 and 8.
				params = new Param[9];
				params[7]= new Param("id", id);
				params[8]= new Param("fdStatus", fdStatus);
			}else{
				if(imageByte==null||meadls==null||times==null||meadls.size()==0||times.size()==0){
					MyToast.showMessage(this, "请输入完整课程信息");
					return;
				}
				params = new Param[7];
			}
			params[0] = new Param("fdItme", item);
		    params[1] = new Param("fdName", name);
		    // Province and detail are joined with ';', the same separator getCourseData and
		    // onBackPressed split on to get the parts back.
		    params[2] = new Param("fdAddress", provice+";"+detail);
		    params[3] = new Param("fdTime", new Gson().toJson(times));
		    params[4] = new Param("fdTrainerId", coachBean.getId());
		    params[5] = new Param("fdRemark", profile);
		    params[6] = new Param("setMeal", new Gson().toJson(meadls));
		    // The cover bytes go as the file part named "attachments". On success, result code 11
		    // is set for the caller and the screen closes.
		    OkHttpClientManager.postAsyn("http://www.coursehub.example/web-app/app/courses/filter/save.htm", "attachments", imageByte, params,new MyResultCallback<BaseBean>(this, pDialog){
		    	@Override
		    	public void onResponse(BaseBean response) {
		    		if (ResponseUtil.isSuccess(SendCourseActivity.this, response)) {
		    			MyToast.showMessage(SendCourseActivity.this, "发布成功");
		    			setResult(11);
		    			finish();
		    		}
		    	}
			}, "123");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void getCourseData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		OkHttpClientManager
				.postAsyn(
						"http://www.coursehub.example/web-app/app/courses/selectCourses.ajax",
						params,
						new MyResultCallback<CourseInfoResponse>(this, pDialog) {

							@Override
							public void onResponse(final CourseInfoResponse response) {
								if (ResponseUtil.isSuccess(SendCourseActivity.this, response)) {
									if (response.getInfo() != null) {
										course = response.getInfo();
										// From here on, meal deletes and adds work on the server's
										// list.
										meadls = course.getMeal();
										addallMeal();
										fdStatus = course.getFdStatus();
										// A status other than "1", null included, shows the down
										// button as selected.
										if("1".equals(fdStatus)){
											courseUp.setCompoundDrawables(null, null, selectDrawable, null);
											courseUp.setTextColor(getResources().getColor(R.color.white));
											courseDown.setCompoundDrawables(null, null, unSelectDrawable, null);
											courseDown.setTextColor(getResources().getColor(R.color.my_gray_split));
										}else{
											courseDown.setCompoundDrawables(null, null, selectDrawable, null);
											courseDown.setTextColor(getResources().getColor(R.color.white));
											courseUp.setCompoundDrawables(null, null, unSelectDrawable, null);
											courseUp.setTextColor(getResources().getColor(R.color.my_gray_split));
										}
										courseNameEt.setText(course.getFdName());
										typeName = course.getFdItme();
										// Marks the matching coach project so the popup opens with
										// the course's project selected.
										for (int i = 0; i < sportTypeList.size(); i++) {
											if(typeName.equals(sportTypeList.get(i).getFdName())){
												sportTypeList.get(i).setSelect(true);
											}else{
												sportTypeList.get(i).setSelect(false);
											}
										}
										
										courseType.setText(typeName);
										// Glide shows a placeholder until the remote cover loads.
										// imageByte stays null, so an unchanged cover is submitted
										// as an empty array.
										Glide.with(SendCourseActivity.this).load(course.getFdImage())
										.placeholder(R.drawable.default_smallpic)
										.into(courseCover);
										String addString = course.getFdAddress();
										// Splits at the first ';': the part before it goes to the
										// province label and the rest to the detail field, e.g.
										// "P;Road 1" gives "P" and "Road 1".
										if(addString.indexOf(";")!=-1){
											String[] adds = addString.split(";");
											detailAddEt.setText("");
											if(adds.length>1){	
												proviceAddTv.setText(adds[0]);
											detailAddEt.setText(addString.substring(adds[0].length()+1));
											}else{
												detailAddEt.setText(addString);
											}
										}else{
											detailAddEt.setText(course.getFdAddress());
										}
										courseProfileEt.setText(course.getFdRemark());
										String fdTime = course.getFdTime();
										// The TypeToken keeps the generic element type, so Gson
										// builds CourseTimeBean objects.
										Type type = new TypeToken<List<CourseTimeBean>>(){}.getType();
										times = new Gson().fromJson(fdTime, type);
									}
								}

							}
						});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCOde, Intent data) {
		super.onActivityResult(requestCode, resultCOde, data);
		// A meal returns only when both the request code and the result code are 11. Edit mode
		// saves it to the server first; create mode adds it to the list at once.
		if(requestCode==11&&resultCOde==11){
			if(data!=null){
			Mealbean bean = (Mealbean) data.getSerializableExtra("Mealbean");
			if(isFix){
				saveMeal(bean);
			}else{
			meadls.add(bean);
			addallMeal();
			}
			}
		}else if(requestCode==12&&resultCOde==12){
			if(data!=null){
			// Replaces the schedule with the one edited in SetTimaActivity.
			times = (List<CourseTimeBean>) data.getSerializableExtra("CourseTimeBean");
			}
		}
		// Request 5 is the crop result; the image is read from uritempFile, not from the returned
		// intent.
		if (requestCode == 5) {
			if (data != null) {
				// 有进行裁剪操作
				if (uritempFile==null) {
					return;
				}
				Bitmap bitmap = null;
				// Clears any pending Glide load so it cannot overwrite the cropped bitmap.
				Glide.clear(courseCover);
				try {
					bitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(uritempFile));
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				if(bitmap==null){
					return;
				}
				byte[] bitamBytes = NormalUtil.Bitmap2Bytes(bitmap);
				if(bitamBytes==null||bitamBytes.length==0){
					MyToast.showMessage(this, "图片破损或者获取不到图片资源");
					return;
				}
				Log.d("lcc", "图片大小："+bitamBytes.length/1024);
				// Integer division truncates: 4,089,446 bytes gives 3 and passes, and the check
				// refuses only at 4 MiB and above.
				int size = bitamBytes.length/1024/1024;
				if (size>3) {
					MyToast.showMessage(this, "请选择小于3m的图片上传");
					return;
				}
				courseCover.setImageBitmap(bitmap);
				// Only a decoded bitmap within the size limit replaces both the preview and the
				// bytes to upload.
				imageByte = bitamBytes;
			} else {
				Log.e("lcc", "zoomPic is Fail");
			}
		}
		if (requestCode == 3) {
			if (data == null) {
				return;
			}
			Uri originalUri = data.getData();
			// The gallery's content URI is turned into a file path and then into a file URI for
			// the crop step.
			startPhotoZoom(Uri.fromFile(
					new File(StorageUtil.getPath(this, originalUri))));

		}// 读取图库的返回数据
		if (requestCode == 4) {
			// The camera is checked through its output file rather than its returned data, since
			// it writes to EXTRA_OUTPUT.
			if (outImage != null && outImage.exists()) {
				startPhotoZoom(Uri.fromFile(outImage.getAbsoluteFile()));
			}

		}// 照相的返回数据
	}

	
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop action for a 1:1 crop scaled to 148x148 pixels, saved as JPEG.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 100);
		intent.putExtra("aspectY", 100);
		intent.putExtra("outputX", 148);
		intent.putExtra("outputY", 148);
		// A timestamped file name gives every crop its own file, and uritempFile remembers it for
		// request 5.
		path = AbFileUtil.getImageDownloadDir(SendCourseActivity.this)
				+ "/"
				+ System.currentTimeMillis() + "course.jpg";
		uritempFile = Uri.parse("file:///" + path);
		intent.putExtra("output", uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 5);
	}
	
	/**
	 * 初始化地址资源
	 */
	private void initAddData() {
		// A null allCityList on the application means the city data is not loaded yet. It is then
		// loaded in the background and CityLoaded builds the popup when done.
		if (mSportApplication.allCityList == null) {
			new GetCityListAsyncTask(this, new CityLoaded()).execute();
		} else {
			province_list = mSportApplication.getProvince_list();
			city_map = mSportApplication.city_map;
			couny_map = mSportApplication.couny_map;
			initaddWindow();
		}
	}
	
	/**
	 * 显示并实例化图片选择弹框
	 */
	private void initPhotoWindow() {
		View photoView = LayoutInflater.from(this).inflate(R.layout.editdata_selectphoto, null);
		// The popup and its button listeners are created once and reused; later calls only show it
		// again.
		if (photowindow == null) {
			photowindow = new PopupWindow(photoView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			photowindow.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.home_bg)));
			photoView.findViewById(R.id.button_photo1).setOnClickListener(this);
			photoView.findViewById(R.id.button_photo2).setOnClickListener(this);
			photoView.findViewById(R.id.button_photocall).setOnClickListener(
					this);

			photowindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					// Hides the dimming overlay however the popup closes.
					blackImg.setVisibility(View.GONE);
				}
			});
		}
		photowindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM,
				0, 0);
		photowindow.setFocusable(true);
		photowindow.setOutsideTouchable(false);
		blackImg.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Runs when GetCityListAsyncTask finishes; copies the address tables and builds the address
	 * popup, the same way the cached branch of initAddData does.
	 */
	class CityLoaded implements LoadFinshListener {
		@Override
		public void loadisFinsh() {
			province_list = mSportApplication.getProvince_list();
			city_map = mSportApplication.city_map;
			couny_map = mSportApplication.couny_map;
			initaddWindow();
		}
	}
	
	/**
	 * 初始化addWindow(选择地址弹窗)
	 */
	private void initaddWindow() {
		popView = LayoutInflater.from(this).inflate(
				R.layout.editdata_selectcity, null);

		addWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addWindow.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.home_bg)));

		cityPicker = (CityPicker) popView.findViewById(R.id.selectcity_cityper);
		TextView call = (TextView) popView.findViewById(R.id.selectcity_call);
		TextView sure = (TextView) popView.findViewById(R.id.selectcity_sure);

		cityPicker.setProvince_list(province_list);
		cityPicker.setCity_map(city_map);
		cityPicker.setCouny_map(couny_map);
		cityPicker.initView(this);
		call.setOnClickListener(this);
		sure.setOnClickListener(this);

		// Starts with the picker's current value, so confirming without scrolling still gives an
		// address.
		selectCity = cityPicker.getCity_string();
		cityPicker.setOnSelectingListener(new OnSelectingListener() {

			@Override
			public void selected(boolean selected, String province_name,
					String city_name, String couny_name, String city_code) {
				// Each change joins province, city and county without separators; the result is
				// shown after confirm and submitted before the ';'.
				selectCity = province_name + city_name + couny_name;
				Log.d("lcc", "selectCity:" + selectCity);
			}
		});

		addWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				blackImg.setVisibility(View.GONE);
			}
		});
	}
	
	private void showAddWindow() {
		// Builds the popup on first use if the city-load path has not built it yet.
		if (addWindow == null) {
			initaddWindow();
		}
		blackImg.setVisibility(View.VISIBLE);
		addWindow.setFocusable(true);
		addWindow.setOutsideTouchable(false);
		addWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 运动项目选择框
	 */
	private void initProjectView() {
		blackImg.setVisibility(View.VISIBLE);
		// Built once; sportTypeList is shared with the adapter, so later selection changes show
		// when the popup is reopened.
		if (projectWindow == null) {
			LayoutInflater inflate = getLayoutInflater();
			View projectview = inflate.inflate(R.layout.editdata_selectproject,
					null);
			projectWindow = new PopupWindow(projectview,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			projectWindow.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.home_bg)));
			projectview.findViewById(R.id.selectproject_call).setOnClickListener(
					this);
			projectview.findViewById(R.id.selectproject_sure).setOnClickListener(
					this);
			ListView projectlv = (ListView) projectview
					.findViewById(R.id.selectproject_listview);
			
			projectAdapter = new ProjectAdapter(this, sportTypeList);
			projectlv.setAdapter(projectAdapter);
			projectlv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						final int position, long arg3) {
					String fdName = sportTypeList.get(position).getFdName();
					// Tapping another project makes it the only selected one. Tapping the selected
					// one again clears the choice through upSelect and sets typeName to null.
					if(!fdName.equals(typeName)){
						typeName = fdName;
						for (int i = 0; i < sportTypeList.size(); i++) {
							if(i==position){
								sportTypeList.get(i).setSelect(true);
							}else{
								sportTypeList.get(i).setSelect(false);
							}
						}
						projectAdapter.notifyDataSetChanged();
					}else{
						projectAdapter.upSelect(position);
						typeName=null;
					}
				}
			});
			projectWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					blackImg.setVisibility(View.GONE);
				}
			});
		}
		projectWindow.setFocusable(true);
		projectWindow.setOutsideTouchable(false);
		projectWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM,
				0, 0);
	}
	
}
