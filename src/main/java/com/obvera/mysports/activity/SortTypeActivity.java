/*
 * Shows a filter bar of three tabs above a list, where the first two tabs open one shared
 * drop-down popup of choices. The first tab fetches service areas for the application's current
 * city and the second fetches sport categories. Each list is requested on the tab's first tap,
 * kept in a field and reused on later taps. The field selectlocation records which tab opened the
 * popup, so the shared item-click listener knows which list and label to update, and dismissing
 * the popup greys every tab again.
 */
package com.obvera.mysports.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.adapter.InfoAdaper;
import com.obvera.mysports.bean.AreaInfo;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.bean.TypeBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.AreaResponse;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.MyListPopuwindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动类型搜索
 */
public class SortTypeActivity extends BaseActivity {
	/**
	 * The adapter built in initUI is given this same list instance.
	 */
	private List<Infobean> infoList = new ArrayList<Infobean>();
	private AbPullToRefreshView abPrtView;
	private ListView listview;

	private LinearLayout llayout1, llayout2, llayout3;
	private LinearLayout llayout;
	private TextView typetext1, typetext2, typetext3;
	private ImageView typeimg1, typeimg2, typeimg3;
	private TextView border;
	private String title;

	/**
	 * Areas shown in the popup; null until the first successful area fetch, after which it serves
	 * as the cache.
	 */
	private List<TypeBean> areaList;
	/**
	 * Which tab was tapped last: 1 area, 2 sport type, 3 the third tab; -1 until any tab is
	 * tapped. The popup's item-click listener switches on it.
	 */
	private int selectlocation = -1;
	private ImageView transparentImg;// 透明层
	private MyListPopuwindow myListPopuwindow;// 弹出框
	private String fdName1 = "";
	private String fdName2 = "";
	/**
	 * Sport categories with a leading placeholder entry; null until the first parsed category
	 * response.
	 */
	private List<TypeBean> sportTypeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_type);
		// The title extra labels the bar, seeds the second tab's text and later marks the matching
		// category as selected.
		title = getIntent().getStringExtra("title");
		setBarTitle(title);
		initUI();
		// Created after initUI so that its dismiss callback can reach the tab views that initUI
		// has looked up.
		myListPopuwindow = new MyListPopuwindow(this);
		myListPopuwindow.setDissListening(new MyListPopuwindow.OnDissClick() {
			@Override
			public void onDissclick() {
				setTextState(null, null);
			}
		});

		typetext2.setText(title);
	}

	private void initUI() {
		abPrtView = (AbPullToRefreshView) findViewById(R.id.sort_type_pulltoRefreshView);
		abPrtView.setLoadMoreEnable(false);
		listview = (ListView) findViewById(R.id.sort_type_lv);
		InfoAdaper infoAdaper = new InfoAdaper(this, infoList);
		listview.setAdapter(infoAdaper);

		llayout1 = (LinearLayout) findViewById(R.id.sort_type_ll1);
		llayout1.setOnClickListener(this);
		llayout2 = (LinearLayout) findViewById(R.id.sort_type_ll2);
		llayout2.setOnClickListener(this);
		llayout3 = (LinearLayout) findViewById(R.id.sort_type_ll3);
		llayout3.setOnClickListener(this);
		llayout = (LinearLayout) findViewById(R.id.sort_type_ll);
		typetext1 = (TextView) findViewById(R.id.sort_type_text1);
		typetext2 = (TextView) findViewById(R.id.sort_type_text2);
		typetext3 = (TextView) findViewById(R.id.sort_type_text3);

		typeimg1 = (ImageView) findViewById(R.id.sort_type_img1);
		typeimg2 = (ImageView) findViewById(R.id.sort_type_img2);
		typeimg3 = (ImageView) findViewById(R.id.sort_type_img3);

		border = (TextView) findViewById(R.id.sort_type_border);

		transparentImg = (ImageView) findViewById(R.id.sort_type_transparent_img);

	}

	@Override
	public void onClick(View v) {
		// Each tab is highlighted first. The popup then opens at once from the cached list, or
		// only after the async request succeeds when nothing is cached. The third tab changes the
		// highlight and opens no popup.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sort_type_ll1:
			// Set before any fetch, so that clicks in a popup that opens only after the response
			// still reach the area list.
			selectlocation = 1;
			setTextState(typetext1, typeimg1);
			if (areaList == null) {
				getServiceArea();
			} else {
				myListPopuwindow.setList(areaList, onlistitemclick);
				myListPopuwindow.showAsDropDown(border);
			}
			break;
		case R.id.sort_type_ll2:
			selectlocation = 2;
			setTextState(typetext2, typeimg2);

			if (sportTypeList == null) {
				getSportType();
			} else {
				myListPopuwindow.setList(sportTypeList, onlistitemclick);
				myListPopuwindow.showAsDropDown(border);
			}
			break;
		case R.id.sort_type_ll3:
			selectlocation = 3;
			setTextState(typetext3, typeimg3);
			break;
		default:
			break;
		}
	}

	/**
	 *  获取服务区域
	 */
	private void getServiceArea() {
		// 使用okhttp请求数据
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param(
				"fdName", mSportApplication.getCity()) };
		String url = "http://www.sportsapp.example/web-app/app/province/list.ajax";
		OkHttpClientManager.postAsyn(url, params,
				new MyResultCallback<AreaResponse>(this, pDialog) {
					@Override
					public void onResponse(AreaResponse response) {
						// Only a successful response with a non-null info list builds areaList;
						// otherwise it stays null and the next tap on the tab requests it again.
						if (ResponseUtil.isSuccess(SortTypeActivity.this,
								response)) {
							List<AreaInfo> info = response.getInfo();
							if (info != null) {
								if (areaList == null) {
									areaList = new ArrayList<TypeBean>();
								}
								// An all-areas entry, selected by default, goes ahead of the
								// server's areas, so popup positions are one past the info
								// indexes: with three areas the list has four entries and position
								// 0 is the all-areas entry.
								TypeBean bean = new TypeBean();
								bean.setFdName("全部区域");
								bean.setSelect(true);
								areaList.add(bean);
								for (int i = 0; i < info.size(); i++) {
									String fdName = info.get(i).getFdName();
									TypeBean bean1 = new TypeBean();
									bean1.setFdName(fdName);
									areaList.add(bean1);
								}
								myListPopuwindow.setList(areaList,
										onlistitemclick);
								myListPopuwindow.showAsDropDown(border);
							}
						}
					}
				});
	}

	MyListPopuwindow.OnlistItemClick onlistitemclick = new MyListPopuwindow.OnlistItemClick() {

		@Override
		public void onItemClick(int pos) {
			myListPopuwindow.dismiss();
			// There is no case for 3 because the third tab never opens the popup.
			switch (selectlocation) {
			case 1:
				fdName1 = areaList.get(pos).getFdName();
				// Clears every flag and sets only the picked one, so a single entry stays marked;
				// the flags live on the cached beans and carry over to the next opening.
				for (int i = 0; i < areaList.size(); i++) {
					areaList.get(i).setSelect(false);
					if (i == pos) {
						areaList.get(pos).setSelect(true);
					}
				}
				typetext1.setText(fdName1);
				break;
			case 2:
				fdName2 = sportTypeList.get(pos).getFdName();
				for (int i = 0; i < sportTypeList.size(); i++) {
					sportTypeList.get(i).setSelect(false);
					if (i == pos) {
						sportTypeList.get(pos).setSelect(true);
					}
				}
				typetext2.setText(fdName2);
				break;
			}
		}

	};

	/**
	 * 将所有标签重置为灰色，并高亮选中的标签
	 * 
	 * @param seletTview
	 * @param seletIview
	 */
	private void setTextState(TextView seletTview, ImageView seletIview) {
		// Every tab is greyed first; passing nulls, as the dismiss listener does, leaves all tabs
		// grey.
		int gray = getResources().getColor(R.color.gray);
		int white = getResources().getColor(R.color.white_weak);
		typetext1.setTextColor(gray);
		typetext2.setTextColor(gray);
		typetext3.setTextColor(gray);
		typeimg1.setImageResource(R.drawable.down_gray);
		typeimg2.setImageResource(R.drawable.down_gray);
		typeimg3.setImageResource(R.drawable.down_gray);
		if (seletTview != null && seletIview != null) {
			seletTview.setTextColor(white);
			seletIview.setImageResource(R.drawable.down_light);
		}
	}

	/**
	 *  获取运动类型
	 */
	private void getSportType() {
		String url = "http://www.sportsapp.example/web-app/app/index/category.ajax";
		OkHttpClientManager.getAsyn(url, new MyResultCallback<String>(this,
				pDialog) {

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}

			@Override
			public void onResponse(String response) {
				if (ResponseUtil.isSuccess(SortTypeActivity.this, response)) {
					try {
						JSONObject json = new JSONObject(response);
						// A missing info object skips the popup without error. The categories come
						// from info.categoryList.rows, a JSON array string that Gson turns into
						// TypeBean objects.
						JSONObject obj = json.optJSONObject("info");
						if (obj != null) {
							JSONObject info = obj
									.optJSONObject("categoryList");
							Type type = new TypeToken<List<TypeBean>>() {
							}.getType();
							sportTypeList = new Gson().fromJson(
									info.getString("rows"), type);
							// The sport-type placeholder with id -11 is inserted at position 0,
							// ahead of the parsed categories.
							TypeBean bean = new TypeBean();
							bean.setFdName("运动类型");
							bean.setId("-11");
							sportTypeList.add(0, bean);
							// Marks each entry whose name equals the title extra, so the popup
							// opens with the current sport type checked.
							for (int i = 0; i < sportTypeList.size(); i++) {
								String name = sportTypeList.get(i).getFdName();
								if (name.equals(title)) {
									sportTypeList.get(i).setSelect(true);
								}
							}
							myListPopuwindow.setList(sportTypeList,
									onlistitemclick);
							myListPopuwindow.showAsDropDown(border);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
