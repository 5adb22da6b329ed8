/*
 * Collects and submits a sparring-partner application: sport types (up to 3), an hourly price,
 * service areas, a self-introduction, an identity photo, a personal album and up to 3 venues. On
 * create it loads sport categories and service areas at the same time. Each successful load
 * increments isLoadFinish, and togetOldMsg only fetches the saved application to prefill the form
 * once both loads have arrived. Child screens report back through onActivityResult, where the
 * request code must equal the result code. The next button makes sure profile data is present,
 * then sendApplyInfo validates and posts the form and opens the schedule screen; when that screen
 * returns, this one finishes with the same result.
 */
package com.obvera.mysports.activity.my.sparring;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.my.EditDataActivity;
import com.obvera.mysports.activity.venues.NewVenuesListActivity;
import com.obvera.mysports.adapter.SportTypeHorizontalApater;
import com.obvera.mysports.bean.AreaInfo;
import com.obvera.mysports.bean.DSDetailBean;
import com.obvera.mysports.bean.GetUserBean;
import com.obvera.mysports.bean.ScheduleBean;
import com.obvera.mysports.bean.TypeBean;
import com.obvera.mysports.bean.UserBean;
import com.obvera.mysports.bean.VenuesBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.AreaResponse;
import com.obvera.mysports.response.DsDetailResponse;
import com.obvera.mysports.response.SparringInfoResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.HorizontalListView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SparringApplyInfoActivity extends BaseActivity {

	private LinearLayout ll_personalInfo;// 个人信息
	private LinearLayout ll_identifition;// 身份证照
	private LinearLayout ll_album;// 个人相册
	private ImageView iv_position;// 添加场馆按钮
	private TextView tv_identifition;// 身份上传状态
	private TextView tv_ablum;// 个人相册上传状态
	private Button btn_next;

	private EditText priceEt;// 定价
	private EditText introduceEt;// 自我介绍

	private HorizontalListView horizontallistview;
	private SportTypeHorizontalApater sportadapter;
	private List<TypeBean> sportTypeList;
	/**
	 * Names of the chosen sport types, in selection order; the item click handler caps the list at
	 * 3.
	 */
	private List<String> selecttypelist = new ArrayList<>();

	private RelativeLayout rllocation01;
	private RelativeLayout rllocation02;
	private RelativeLayout rllocation03;

	private TextView tvlocation01;
	private TextView tvlocation02;
	private TextView tvlocation03;
	private TextView tvlocationDefault;

	private LinearLayout areall;

	/**
	 * Each code is used both as the request code and as the result code the child screen must set;
	 * otherwise its reply is ignored.
	 */
	public static final int Identifition = 11;
	public static final int PersonalAblum = 12;
	public static final int VenuesList = 13;
	public static final int next = 14;

	/**
	 * Stored name of the identity image, taken from the saved application or from the identity
	 * screen's "dress" extra; submitting requires it to be non-empty.
	 */
	private String identifitionDress;
	private String identifitionpath = "";
	/**
	 * Local paths of album pictures, handed back and forth with the album screen.
	 */
	private List<String> pathlist;
	/**
	 * Album picture names sent as the JSON "image" field; submitting needs at least 5 of them.
	 */
	private List<String> ablumList;

	/**
	 * Parallel lists in which the same index is the same venue; setVenuesView reads names by
	 * index, so both lists must always change together.
	 */
	private List<String> venuesidList = new ArrayList<>();
	private List<String> venuesNameList = new ArrayList<>();

	/**
	 * Built in getUserInfo as age, stature and weight; while it is empty the profile is fetched
	 * before any submit.
	 */
	private String fdData;
	private String fdAge;
	private String fdStature;
	private String fdWeight;
	private String fdArea;
	/**
	 * Names of the selected service-area chips, joined with ";" when submitted.
	 */
	private List<String> arealist = new ArrayList<>();
	/**
	 * Counts completed initial loads; it reaches 2 only after both the sport types and the areas
	 * have loaded successfully.
	 */
	private int isLoadFinish = 0;
	private String identifitionUrl = "";
	private boolean isfristcoming = true;

	/**
	 * Id of an existing application. The save request includes it only when it is non-empty, and
	 * it is replaced by the id the save returns.
	 */
	private String id;
	private String oldFdSportType;
	private String oldFdServiceArea;
	private List<String> imageUrlList;
	/**
	 * Schedule from the saved application, forwarded unchanged to the schedule screen.
	 */
	private List<ScheduleBean> schedulelist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sparring_apply_info);
		initView();
		// Both requests are asynchronous and may finish in either order; the counter in
		// togetOldMsg makes the order irrelevant.
		getSportType();
		getServiceArea();
		// 隐藏掉滑动返回
		backLayout.setHaveGesture(false);
	}

	private void getServiceArea() {
		OkHttpClientManager.Param[] paramss = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("fdName", mSportApplication.getCity()) };
		OkHttpClientManager.postAsyn("http://api.sports-app.example/web-app/app/province/list.ajax", paramss, new MyResultCallback<AreaResponse>(
				this, pDialog) {
			@Override
			public void onResponse(AreaResponse response) {
				if (ResponseUtil.isSuccess(SparringApplyInfoActivity.this, response)) {
					List<AreaInfo> info = response.getInfo();
					for (int i = 0; i < info.size(); i++) {
						final AreaInfo areaInfo = info.get(i);
						final TextView textView = new TextView(SparringApplyInfoActivity.this);
						textView.setText(areaInfo.getFdName());
						// Every chip gets id 1000; initData relies on this to find each chip
						// through findViewById on the children of areall.
						textView.setId(1000);
						textView.setTextColor(Color.WHITE);
						textView.setBackgroundResource(R.drawable.area_dreable);
						textView.setPadding(10, 5, 10, 5);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(10, 0, 10, 0);
						textView.setLayoutParams(lp);
						// Tapping toggles the chip's selected state and keeps arealist in step:
						// the first tap adds the name, the second tap removes it.
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (textView.isSelected()) {
									textView.setSelected(false);
									arealist.remove(areaInfo.getFdName());
								} else {
									textView.setSelected(true);
									arealist.add(areaInfo.getFdName());
								}
							}
						});
						areall.addView(textView);
					}
					// Counted only on success; on an error the screen closes instead, so prefill
					// never runs.
					isLoadFinish++;
					togetOldMsg();
				}
			}

			@Override
			public void onAfter() {

			}

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
				finish();
			}
		});

	}

	protected void togetOldMsg() {
		// Called from both load callbacks. The first to finish sees 1 and returns, and the second
		// sees 2 and goes on to fetch the saved application.
		if (isLoadFinish < 2) {
			Log.i("hqq", "值:" + isLoadFinish);
			return;
		}
		String userid = mSportApplication.getUserid();
		// Without a user id the saved data cannot be fetched, so the screen shows a toast asking
		// to log in again and closes.
		if (TextUtils.isEmpty(userid)) {
			MyToast.showMessage(SparringApplyInfoActivity.this, "获取个人信息失败,请重新登陆");
			finish();
			return;
		}
		Map<String, String> params = new HashMap<>();
		params.put("fdUserId", userid);

		OkHttpClientManager.postAsyn("https://api.sports-app.example/web-app/app/envoy/getEnvoyInfo.ajax", params,
				new MyResultCallback<DsDetailResponse>(this, pDialog) {
					public void onResponse(DsDetailResponse response) {
						if (ResponseUtil.isSuccess(SparringApplyInfoActivity.this, response)) {
							DSDetailBean info = response.getInfo();
							if (info != null) {
								// Nothing is prefilled when the response carries no info.
								initData(info);
							}
						}
					}

					@Override
					public void onError(com.squareup.okhttp.Request request, Exception e) {
						super.onError(request, e);
					}

				});
	}

	private void initData(DSDetailBean info) {
		id = info.getId();
		// 运动类型
		oldFdSportType = info.getFdSportType();
		if (!TextUtils.isEmpty(oldFdSportType)) {
			sportadapter.setSelect(oldFdSportType);
			// The saved types are stored as a ";"-joined string, the same format sendApplyInfo
			// builds. For example, "A;B" marks A and B in the adapter and adds two entries here.
			String[] split = oldFdSportType.split(";");
			for (int i = 0; i < split.length; i++) {
				selecttypelist.add(split[i]);
			}

		}
		// 价格
		double fdPrice = info.getFdPrice();
		// The price is turned into text from a double, so a saved price of 20 shows as "20.0";
		// Double.valueOf still accepts this on submit.
		priceEt.setText(fdPrice + "");
		// 服务区域
		oldFdServiceArea = info.getFdServiceArea();
		if (!TextUtils.isEmpty(oldFdServiceArea)) {
			// Area chips already exist here because togetOldMsg waits for the area load. A chip is
			// selected when its name occurs anywhere in the saved string.
			for (int i = 0; i < areall.getChildCount(); i++) {
				TextView tv = (TextView) areall.getChildAt(i).findViewById(1000);
				String str = tv.getText().toString();
				if (oldFdServiceArea.contains(str)) {
					tv.setSelected(true);
					arealist.add(str);
				}
			}

		}
		// 自我介绍
		String fdDescribtion = info.getFdDescribtion();
		introduceEt.setText(fdDescribtion);
		// 场馆
		List<VenuesBean> venuelist = info.getVenueList();
		if (venuelist != null) {
			for (int i = 0; i < venuelist.size(); i++) {
				VenuesBean venuesBean = venuelist.get(i);
				if (venuesBean != null) {
					venuesidList.add(venuesBean.getId());
					venuesNameList.add(venuesBean.getFdName());
				}
			}
			setVenuesView();
		}
		// 图片
		String imageUrlPrefix = info.getImageUrlPrefix();
		// 身份认证
		String fdAuthImg = info.getFdAuthImg();
		identifitionDress = fdAuthImg;
		// The prefix plus the image name is later sent to the identity screen as "url". The status
		// shows uploaded only when both parts are non-empty.
		identifitionUrl = imageUrlPrefix + fdAuthImg;
		if (!TextUtils.isEmpty(fdAuthImg) && !TextUtils.isEmpty(imageUrlPrefix)) {
			tv_identifition.setText("已上传");
			tv_identifition.setTextColor(getResources().getColor(R.color.white_weak));
		}
		// 个人相册
		imageUrlList = info.getImageList();
		if (imageUrlList != null && imageUrlList.size() > 0) {
			for (int i = 0; i < imageUrlList.size(); i++) {
				String str = imageUrlList.get(i);
				// Only the file name after the last "/" is kept, so "dir/a.jpg" becomes "a.jpg";
				// imageUrlList keeps the full strings for the album screen.
				int lastIndexOf = str.lastIndexOf("/");
				String picName = str.substring(lastIndexOf + 1);
				if (ablumList == null) {
					ablumList = new ArrayList<>();
				}
				ablumList.add(picName);
			}
			tv_ablum.setText("已上传  " + ablumList.size() + "张");
			tv_ablum.setTextColor(getResources().getColor(R.color.white_weak));
		}
		// 排班
		schedulelist = info.getSchedule();

	}

	private void getUserInfo() {
		// Only a null id is checked here, not an empty one.
		if (mSportApplication.getUserid() == null) {
			MyToast.showMessage(SparringApplyInfoActivity.this, "登陆失败,请重新登陆");
			return;
		}
		OkHttpClientManager.Param[] paramss = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("userId", mSportApplication.getUserid()) };
		OkHttpClientManager.postAsyn("http://api.sports-app.example/web-app/app/user/getUser.ajax", paramss, new MyResultCallback<GetUserBean>(
				SparringApplyInfoActivity.this, pDialog) {

			@Override
			public void onResponse(GetUserBean response) {
				if (ResponseUtil.isSuccess(SparringApplyInfoActivity.this, response)) {
					UserBean info = response.getInfo();
					fdAge = info.getFdAge();
					fdStature = info.getFdStature();
					fdWeight = info.getFdWeight();
					fdArea = info.getFdArea();

					PLog.i("用户信息", "生日:" + fdAge + "身高:" + fdStature + "体重:" + fdWeight + "地区" + fdArea);
					// All four profile fields are required; otherwise a toast asks the user to
					// complete their profile, which ll_personalInfo opens.
					if (TextUtils.isEmpty(fdAge) || TextUtils.isEmpty(fdStature) || TextUtils.isEmpty(fdWeight) || TextUtils.isEmpty(fdArea)) {
						MyToast.showMessage(SparringApplyInfoActivity.this, "请先完善个人资料");
					} else {
						// For age "25", stature "180" and weight "70" this gives "25岁/180/70". The
						// submit then continues straight into sendApplyInfo.
						fdData = fdAge + "岁/" + fdStature + "/" + fdWeight;
						sendApplyInfo();
					}

				}
			}

		});

	}

	private void getSportType() {
		OkHttpClientManager.getAsyn("http://api.sports-app.example/web-app/app/index/category.ajax",
				new MyResultCallback<String>(SparringApplyInfoActivity.this, pDialog) {

					@Override
					public void onResponse(String response) {
						if (ResponseUtil.isSuccess(SparringApplyInfoActivity.this, response)) {
							JSONObject jobj;
							try {
								jobj = new JSONObject(response);
								// Expects info.categoryList.rows and parses it with Gson into
								// TypeBean objects. If info is missing the counter is not
								// incremented, so prefill does not run.
								JSONObject info = jobj.optJSONObject("info");
								if (info != null) {
									JSONObject categoryList = info.optJSONObject("categoryList");
									Gson gson = new Gson();
									Type type = new TypeToken<List<TypeBean>>() {
									}.getType();
									sportTypeList = gson.fromJson(categoryList.getString("rows"), type);
									sportadapter.updata(sportTypeList);
									isLoadFinish++;
									togetOldMsg();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onAfter() {
					}

					@Override
					public void onError(com.squareup.okhttp.Request request, Exception e) {
						super.onError(request, e);
						finish();
					}
				});

	}

	private void initView() {
		setBarTitle("申请资料");
		ll_personalInfo = (LinearLayout) findViewById(R.id.ll_personalInfo);
		tv_identifition = (TextView) findViewById(R.id.tv_identifition);
		tv_ablum = (TextView) findViewById(R.id.tv_ablum);
		iv_position = (ImageView) findViewById(R.id.iv_position);
		ll_identifition = (LinearLayout) findViewById(R.id.ll_identifition);
		ll_album = (LinearLayout) findViewById(R.id.ll_album);
		btn_next = (Button) findViewById(R.id.btn_next);

		ll_personalInfo.setOnClickListener(this);
		ll_identifition.setOnClickListener(this);
		ll_album.setOnClickListener(this);
		iv_position.setOnClickListener(this);
		btn_next.setOnClickListener(this);

		horizontallistview = (HorizontalListView) findViewById(R.id.sparring_apply_horizontallistview);
		backLayout.setScrollView(horizontallistview);
		// The list is still null at this point; updata supplies the categories once they load.
		sportadapter = new SportTypeHorizontalApater(this, sportTypeList);
		horizontallistview.setAdapter(sportadapter);
		horizontallistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Guards against taps before the categories arrive or beyond the list. Selecting a
				// fourth type shows a toast and leaves the selection unchanged.
				if (pos < sportTypeList.size()) {
					String typeName = sportTypeList.get(pos).getFdName();
					if (selecttypelist.contains(typeName)) {
						selecttypelist.remove(typeName);
						sportadapter.upSelect(pos, false);
					} else {
						if (selecttypelist.size() >= 3) {
							MyToast.showMessage(SparringApplyInfoActivity.this, "目前最多仅支持3个类型哦！");
							return;
						}
						selecttypelist.add(typeName);
						sportadapter.upSelect(pos, true);
					}

				}

			}
		});
		priceEt = (EditText) findViewById(R.id.sparring_apply_price_et);
		introduceEt = (EditText) findViewById(R.id.edt_introduce);
		rllocation01 = (RelativeLayout) findViewById(R.id.rl_locaion01);
		rllocation02 = (RelativeLayout) findViewById(R.id.rl_locaion02);
		rllocation03 = (RelativeLayout) findViewById(R.id.rl_locaion03);
		tvlocation01 = (TextView) findViewById(R.id.tv_location01);
		tvlocation02 = (TextView) findViewById(R.id.tv_location02);
		tvlocation03 = (TextView) findViewById(R.id.tv_location03);
		tvlocationDefault = (TextView) findViewById(R.id.tv_location_default);
		this.findViewById(R.id.iv_remove01).setOnClickListener(this);
		this.findViewById(R.id.iv_remove02).setOnClickListener(this);
		this.findViewById(R.id.iv_remove03).setOnClickListener(this);

		areall = (LinearLayout) findViewById(R.id.sparring_apply_area_ll);
		backLayout.setScrollView(findViewById(R.id.server_layout));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The identity screen returns the stored name ("dress") and the local path; an empty name
		// resets the status to not uploaded.
		if (requestCode == Identifition && resultCode == Identifition) {
			if (data != null) {
				identifitionDress = data.getStringExtra("dress");
				identifitionpath = data.getStringExtra("path");
				if (!TextUtils.isEmpty(identifitionDress)) {
					tv_identifition.setText("已上传");
					tv_identifition.setTextColor(getResources().getColor(R.color.white_weak));
				} else {
					tv_identifition.setText("未上传");
					tv_identifition.setTextColor(getResources().getColor(R.color.gray));
				}
			}
		}

		if (requestCode == PersonalAblum && resultCode == PersonalAblum) {
			if (data != null) {
				// The album screen returns all of its state. A non-null list with fewer than 5
				// entries, including an empty one, shows incomplete; 5 or more shows complete;
				// null shows not uploaded.
				ablumList = (List<String>) data.getSerializableExtra("ablumList");
				pathlist = (List<String>) data.getSerializableExtra("pathlist");
				imageUrlList = (List<String>) data.getSerializableExtra("url");
				isfristcoming = data.getBooleanExtra("isfristcoming", false);
				if (ablumList != null && ablumList.size() < 5) {
					tv_ablum.setText("未完成");
					tv_ablum.setTextColor(getResources().getColor(R.color.gray));
				} else if (ablumList != null && ablumList.size() >= 5) {
					tv_ablum.setText("已完成");
					tv_ablum.setTextColor(getResources().getColor(R.color.white_weak));
				} else if (ablumList == null || ablumList.size() == 0) {
					tv_ablum.setText("未上传");
					tv_ablum.setTextColor(getResources().getColor(R.color.gray));
				}

			}
		}

		if (requestCode == VenuesList && resultCode == VenuesList) {
			if (data != null) {
				String venuesid = data.getStringExtra("venuesid");
				String name = data.getStringExtra("name");
				// Picking a venue that is already listed removes it and appends it at the end, so
				// no duplicate appears. The name is removed by value.
				if (venuesidList.contains(venuesid)) {
					venuesidList.remove(venuesid);
					venuesNameList.remove(name);
				}
				venuesidList.add(venuesid);
				venuesNameList.add(name);
				setVenuesView();

			}
		}

		// The schedule screen finished the flow, so the result is passed up and this screen
		// closes.
		if (requestCode == next && resultCode == next) {
			setResult(next);
			finish();
		}
	}

	private void setVenuesView() {
		// Shows one row per venue. With 2 venues, for example, rows 1 and 2 are visible and the
		// default hint is hidden; other sizes leave the views unchanged.
		int size = venuesidList.size();
		switch (size) {
		case 0:
			tvlocationDefault.setVisibility(View.VISIBLE);
			rllocation01.setVisibility(View.GONE);
			rllocation02.setVisibility(View.GONE);
			rllocation03.setVisibility(View.GONE);
			break;
		case 1:
			tvlocationDefault.setVisibility(View.GONE);
			rllocation01.setVisibility(View.VISIBLE);
			rllocation02.setVisibility(View.GONE);
			rllocation03.setVisibility(View.GONE);
			tvlocation01.setText(venuesNameList.get(0));
			break;
		case 2:
			tvlocationDefault.setVisibility(View.GONE);
			rllocation01.setVisibility(View.VISIBLE);
			rllocation02.setVisibility(View.VISIBLE);
			rllocation03.setVisibility(View.GONE);
			tvlocation01.setText(venuesNameList.get(0));
			tvlocation02.setText(venuesNameList.get(1));
			break;
		case 3:
			tvlocationDefault.setVisibility(View.GONE);
			rllocation01.setVisibility(View.VISIBLE);
			rllocation02.setVisibility(View.VISIBLE);
			rllocation03.setVisibility(View.VISIBLE);
			tvlocation01.setText(venuesNameList.get(0));
			tvlocation02.setText(venuesNameList.get(1));
			tvlocation03.setText(venuesNameList.get(2));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			// If any profile value is missing it is fetched first, and getUserInfo submits on
			// success; otherwise the values cached from an earlier fetch are reused.
			if (TextUtils.isEmpty(fdData) || TextUtils.isEmpty(fdAge) || TextUtils.isEmpty(fdStature) || TextUtils.isEmpty(fdWeight)
					|| TextUtils.isEmpty(fdArea)) {
				getUserInfo();
			} else {
				sendApplyInfo();
			}

			break;
		case R.id.ll_personalInfo:
			Intent intent = new Intent(SparringApplyInfoActivity.this, EditDataActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_remove01:
			// Each remove button matches the row at the same index; a row is visible only when a
			// venue exists at that index.
			venuesidList.remove(0);
			venuesNameList.remove(0);
			setVenuesView();
			break;
		case R.id.iv_remove02:
			venuesidList.remove(1);
			venuesNameList.remove(1);
			setVenuesView();
			break;
		case R.id.iv_remove03:
			venuesidList.remove(2);
			venuesNameList.remove(2);
			setVenuesView();
			break;
		case R.id.iv_position:
			// Limits the venue picker to 3 venues, matching the three rows.
			if (venuesidList.size() >= 3) {
				MyToast.showMessage(SparringApplyInfoActivity.this, "最多只能添加3个场馆");
				return;
			}
			Intent intentPosition = new Intent(SparringApplyInfoActivity.this, NewVenuesListActivity.class);
			intentPosition.putExtra("FromSparring", true);
			startActivityForResult(intentPosition, VenuesList);
			break;
		case R.id.ll_identifition:
			Intent iden = new Intent(SparringApplyInfoActivity.this, SparringIdentifitionActivity.class);
			// The current identity state is passed in so the screen can show what was already
			// chosen; "url" is sent only when a stored image exists.
			iden.putExtra("path", identifitionpath);
			iden.putExtra("dress", identifitionDress);
			if (!TextUtils.isEmpty(identifitionDress)) {
				iden.putExtra("url", identifitionUrl);
			}
			startActivityForResult(iden, Identifition);
			break;
		case R.id.ll_album:
			Intent albumintent = new Intent(SparringApplyInfoActivity.this, SparringPersonalAblumActivity.class);
			// The lists are sent as Serializable extras, and the album screen returns them in
			// onActivityResult.
			albumintent.putExtra("ablumList", (Serializable) ablumList);
			albumintent.putExtra("pathlist", (Serializable) pathlist);
			albumintent.putExtra("url", (Serializable) imageUrlList);
			albumintent.putExtra("isfristcoming", isfristcoming);
			startActivityForResult(albumintent, PersonalAblum);
			break;
		}
	}

	private void sendApplyInfo() {
		String price = priceEt.getText().toString().trim();
		String introduce = introduceEt.getText().toString().trim();
		// Checks are made in order: sport types, a non-empty price, a price of at least 20, then
		// identity, album and areas. The first failure shows a toast and stops, and a price that
		// cannot be parsed gets the same message as a low one.
		if (selecttypelist.size() <= 0) {
			MyToast.showMessage(this, "运动类目是必填项哦，请完善后再重新提交");
		} else if ("".equals(price)) {
			MyToast.showMessage(this, "定价是必填项哦，请完善后再重新提交");
		} else {
			try {
				Double dprice = Double.valueOf(price);
				if (dprice < 20) {
					MyToast.showMessage(this, "定价最少20元/小时哦！");
					return;
				}
			} catch (Exception e) {
				MyToast.showMessage(this, "定价最少20元/小时哦！");
				return;
			}

			String sparringSportType = "";
			// Joins the types with ";", for example ["A","B"] becomes "A;B", which initData splits
			// back apart.
			for (int i = 0; i < selecttypelist.size(); i++) {
				String type = selecttypelist.get(i);
				if (i != 0) {
					sparringSportType += ";";
				}
				sparringSportType += type;
			}
			PLog.d("sporttype-------->>", sparringSportType);
			if (TextUtils.isEmpty(identifitionDress)) {
				MyToast.showMessage(this, "身份认证是必填项哦，请完善后再重新提交");
			} else if (ablumList == null || ablumList.size() <= 4) {
				MyToast.showMessage(this, "个人相册是必填项哦，请完善后再重新提交");
			} else if (arealist == null || arealist.size() <= 0) {
				MyToast.showMessage(this, "服务区域是必填项哦，请完善后再重新提交");
			} else {

				String strArea = "";
				for (int i = 0; i < arealist.size(); i++) {
					String area = arealist.get(i);
					if (i != 0) {
						strArea += ";";
					}
					strArea += area;
				}
				String strVenuesid = "";
				// Venue ids are sent as a JSON array string such as ["3","7"], or an empty string
				// when there are none.
				if (venuesidList != null && venuesidList.size() > 0) {
					Gson gson = new Gson();
					strVenuesid = gson.toJson(venuesidList);
				}
				Gson gsonAblum = new Gson();
				String strAblum = gsonAblum.toJson(ablumList);

				Map<String, String> params = new HashMap<>();
				if (!TextUtils.isEmpty(id)) {
					params.put("id", id);
				}
				params.put("fdEnvoyId", mSportApplication.getUserid());
				params.put("fdSportType", sparringSportType);
				params.put("fdData", fdData);
				params.put("fdPrice", price);
				params.put("fdServiceArea", strArea);
				params.put("fdDescribtion", introduce);
				params.put("fdAuthImg", identifitionDress);
				params.put("venue", strVenuesid);
				params.put("image", strAblum);

				Log.i("=---", "id = " + id + "fdEnvoyId = " + mSportApplication.getUserid());
				Log.i("=---", "fdSportType = " + sparringSportType);
				Log.i("=---", "fdData = " + fdData + "fdPrice = " + price);
				Log.i("=---", "fdServiceArea = " + strArea + "fdDescribtion = " + introduce);
				Log.i("=---", "fdAuthImg = " + identifitionDress);
				Log.i("=---", "场馆venue = " + strVenuesid + "相册image = " + strAblum);

				OkHttpClientManager.postAsyn("https://api.sports-app.example/web-app/app/envoy/filter/save.ajax", params,
						new MyResultCallback<SparringInfoResponse>(this, pDialog) {
							@Override
							public void onResponse(SparringInfoResponse response) {
								if (ResponseUtil.isSuccess(SparringApplyInfoActivity.this, response)) {
									// Keeps the returned id so a later resubmit includes it, then
									// opens the schedule screen with that id and the saved
									// schedule; its return with code next finishes this screen.
									id = response.getInfo().getId();
									Intent schedule = new Intent(SparringApplyInfoActivity.this, SparringScheduleSettingActivity.class);
									schedule.putExtra("id", id);
									schedule.putExtra("schedulelist", (Serializable) schedulelist);
									startActivityForResult(schedule, next);
								}
							}
						});

			}

		}
	}

}
