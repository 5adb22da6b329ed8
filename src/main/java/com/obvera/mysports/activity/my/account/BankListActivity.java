/*
 * Shows the signed-in user's bank cards in a paged list and lets them set a default card, unbind a
 * card or add a new one. On create it either sends the user to login (request 997) or fetches the
 * phone and trade-password binding flags through getUserBing, whose success loads page 1 of cards.
 * Adding a card passes a gate: unknown flags trigger a refetch, and a missing phone or trade
 * password opens a dialog whose OK button starts a binding screen. Otherwise a password-entry
 * screen returns a password that checkTradePassword verifies before the add-card screen opens.
 * onActivityResult routes each returned request code back into these requests, and changes to the
 * list are announced with an "account" broadcast.
 */
package com.obvera.mysports.activity.my.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.my.EnterPassActivity;
import com.obvera.mysports.activity.setting.ToBindPhoneActivity;
import com.obvera.mysports.adapter.BankListAdapter;
import com.obvera.mysports.bean.BankInfo;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.MD5Util;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListActivity extends BaseActivity {

	private AbPullToRefreshView pullToRefreshView;
	private ListView dataLv;
	private LinearLayout addBankLayout; // 添加银行卡的布局
	private BankListAdapter bankListAdapter;

	/**
	 * 1-based page index sent to the server; it is reset to 1 on refresh, incremented on load-more
	 * and rolled back when a load-more request fails.
	 */
	private int currentPage = 1; // 当前页

	/**
	 * Holds only the most recently parsed page, while AllbankList accumulates every page and is
	 * the list the adapter was built with.
	 */
	private List<BankInfo> bankCardList;
	private List<BankInfo> AllbankList = new ArrayList<BankInfo>();
	/**
	 * Binding flags set by getUserBing: -1 means not fetched yet and 0 means not bound.
	 * addBankClick and the dialog OK handler both branch on these values.
	 */
	private int isBingTradepwd = -1;
	private int isBingTel = -1;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; login uses the
	 * literal 997 instead.
	 */
	private final static int toAddCard = 2;
	private final static int toEnterPass = 3;
	private final static int toBindPhone = 4;
	private final static int toSetPass = 5;
	/**
	 * Read from the "formBalance" intent extra; when true, choosing a default card returns result
	 * 10 and closes this screen.
	 */
	private boolean formBalance = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banklist);
		setBarTitle("我的银行卡");
		initView();

		// A null user id means no login, so the screen waits for the login result under request
		// code 997 instead of loading data.
		if (mSportApplication.getUserid() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 997);
			MyToast.showMessage(this, "该功能需要登陆，请先登陆");
		} else {
			formBalance = getIntent().getBooleanExtra("formBalance", false);
			getUserBing();
		}
	}

	private void initView() {

		pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.bank_pulltorefresh);
		dataLv = (ListView) findViewById(R.id.bank_lv);
		addBankLayout = (LinearLayout) findViewById(R.id.bank_addbank_layout);

		View addview = getLayoutInflater().inflate(R.layout.bank_add_view, null);
		dataLv.addFooterView(addview);
		bankListAdapter = new BankListAdapter(this, AllbankList);
		dataLv.setAdapter(bankListAdapter);

		// Both pull gestures start disabled; load-more is switched on only when a full page of 10
		// rows arrives.
		pullToRefreshView.setLoadMoreEnable(false);
		pullToRefreshView.setPullRefreshEnable(false);

		pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Type 1 resets to page 1 and replaces the list, while type 2 appends the next
				// page.
				getBankCardList(1);
			}
		});
		pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				getBankCardList(2);
			}
		});

		dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, final int pos, long arg3) {

				setDefaultCard(pos);

			}
		});
		// The confirm button's listener is replaced on every long press, so it always deletes the
		// most recently pressed position.
		dataLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {
				setDialogTitle("提示");
				setDialogMsg("确定解除绑定当前银行卡");
				setDialogLeftText("取消");
				setDialogRightText("解除绑定");

				dialog_sure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						deleteCard(pos);
						baseDialog.dismiss();
					}
				});
				baseDialog.show();

				return true;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Result code 10 is also what setDefaultCard returns, so the caller sees the same result
		// whether the user picks a card or backs out.
		setResult(10);
		super.onBackPressed();
	}

	/**
	 * Posts the card's id; on success the adapter removes the same position, the empty layout
	 * shows when no cards remain, and the remaining count is broadcast with action "account".
	 */
	protected void deleteCard(final int pos) {
		BankInfo bankInfo = AllbankList.get(pos);
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
			new OkHttpClientManager.Param("id", bankInfo.getId())
		        };
		OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/filter/me/deleteBankDetail.ajax", params, new MyResultCallback<BaseBean>(this, pDialog) {

			@Override
			public void onResponse(BaseBean response) {
				if (ResponseUtil.isSuccess(BankListActivity.this, response)) {
					bankListAdapter.deleteCard(pos);
					if (AllbankList == null) {
						Log.i("-------", "allbankList为空");
					} else {
						if (AllbankList.size() <= 0) {
							addBankLayout.setVisibility(View.VISIBLE);
							pullToRefreshView.setNodata("暂未添加银行卡");
						} else {
							addBankLayout.setVisibility(View.GONE);
						}
						
						Intent intent = new Intent();
						intent.putExtra("bank", true);
						intent.putExtra("num", AllbankList.size());
						intent.setAction("account");
						sendBroadcast(intent);
					}
				}
			}
		});
	}

	/**
	 * Posts the tapped card's id to mark it as the default; on success a caller from the balance
	 * screen gets result 10, and a response code of 0 reloads page 1 so the list shows the new
	 * default.
	 */
	protected void setDefaultCard(final int pos) {
		BankInfo bankInfo = AllbankList.get(pos);
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
			new OkHttpClientManager.Param("id", bankInfo.getId()) //银行卡id
		        };
		OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/filter/me/choseBankDetail.ajax", params, new MyResultCallback<BaseBean>(this, pDialog) {

			@Override
			public void onResponse(BaseBean response) {
				if (ResponseUtil.isSuccess(BankListActivity.this, response)) {
					if (formBalance) {
						setResult(10);
						finish();
					}
					if (response.getCode() == 0)
						getBankCardList(1);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bank_addbank_layout:
		case R.id.bank_add_ll: {
			addBankClick();
			break;
		}
		// Phone binding is checked before trade password, the same order addBankClick uses for its
		// dialog text. Both branches open the phone screen with different request codes, and both
		// codes lead back to getUserBing to refresh the flags.
		case R.id.dialog_Ok:
			if (isBingTel == 0) {
				baseDialog.dismiss();
				Intent intent = new Intent(this, ToBindPhoneActivity.class);
				intent.putExtra("From", "绑定手机");
				intent.putExtra("hasNext", true);
				startActivityForResult(intent, toBindPhone);
			} else if (isBingTradepwd == 0) {
				baseDialog.dismiss();
				Intent intent = new Intent(this, ToBindPhoneActivity.class);
				intent.putExtra("From", "验证当前手机");
				intent.putExtra("hasNext", true);
				startActivityForResult(intent, toSetPass);
			}
			break;
		}
	}

	private void addBankClick() {
		// A flag still at -1 means getUserBing has not succeeded yet, so the flags are fetched
		// again instead of deciding; the user must tap again afterwards.
		if (isBingTel == -1 || isBingTradepwd == -1) {
			getUserBing();
		} else if (isBingTel == 0) {
			baseDialog.show();
			setDialogTitle("提示");
			setDialogMsg("请先绑定手机号");
			setDialogLeftText("取消");
			setDialogRightText("去绑定");
		} else if (isBingTradepwd == 0) {
			baseDialog.show();
			setDialogTitle("提示");
			setDialogMsg("请先绑定支付密码");
			setDialogLeftText("取消");
			setDialogRightText("去绑定");
		} else {
			Intent intent = new Intent(this, EnterPassActivity.class);
			startActivityForResult(intent, toEnterPass);
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {

		// If the user id is still empty after the login screen returns, the user did not log in
		// and this screen closes.
		if (arg0 == 997) { // 从登陆页返回
			if (TextUtils.isEmpty(mSportApplication.getUserid())) {
				finish();
			} else {
				getBankCardList(1);
			}
		} else if (arg0 == toAddCard && arg2 != null) {
			getBankCardList(1);
		} else if (arg0 == toEnterPass && arg2 != null) {
			// EnterPassActivity returns the typed password under "enterPass".
			String pass = arg2.getStringExtra("enterPass");
			checkTradePassword(pass);
		} else if (arg0 == toBindPhone || arg0 == toSetPass) {
			getUserBing();
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	/**
	 * Example: with currentPage at 1, a type 2 call requests page 2; if that request fails,
	 * onError sets the page back to 1.
	 */
	private void getBankCardList(final int requestType) {
		if (requestType == 1) {
			currentPage = 1;
		} else {
			currentPage++;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "10");
		OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/filter/me/myBankDetail.ajax", params, new MyResultCallback<String>(this, pDialog) {

			@Override
			public void onResponse(String response) {
				// The list is cleared only when the response arrives, so old rows stay visible
				// while a refresh is in flight.
				if (requestType == 1) {
					AllbankList.clear();
				} else {
					pullToRefreshView.onFooterLoadFinish();
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (ResponseUtil.isSuccess2(BankListActivity.this, jsonObject)) {
						JSONObject listJson = jsonObject.optJSONObject("info").optJSONObject("list");
						Type type = new TypeToken<List<BankInfo>>() {
						}.getType();
						bankCardList = new Gson().fromJson(listJson.getString("rows"), type);
						if (bankCardList != null && bankCardList.size() > 0) {
							addBankLayout.setVisibility(View.GONE);
							pullToRefreshView.setHaveData();
							// A page with exactly pageSize (10) rows may have more after it; a
							// shorter page leaves load-more as it was.
							if (bankCardList.size() == 10) {
								pullToRefreshView.setLoadMoreEnable(true);
							}
							AllbankList.addAll(bankCardList);
							bankListAdapter.updata(AllbankList);
							
							Intent intent = new Intent();
							intent.setAction("account");
							intent.putExtra("bank", true);
							// The count sent here is the size of this page only, not AllbankList's
							// total, unlike the count deleteCard sends.
							intent.putExtra("num", bankCardList.size());
							sendBroadcast(intent);
						} else {
							addBankLayout.setVisibility(View.VISIBLE);
							pullToRefreshView.setNodata("暂未添加银行卡");
						}
					} else { // 没有银行卡
						addBankLayout.setVisibility(View.VISIBLE);
						pullToRefreshView.setNodata("暂未添加银行卡");
					}
				} catch (JSONException e) {
					addBankLayout.setVisibility(View.VISIBLE);
					pullToRefreshView.setNodata("暂未添加银行卡");
					e.printStackTrace();
				} catch (Exception e) {
					addBankLayout.setVisibility(View.VISIBLE);
					pullToRefreshView.setNodata("暂未添加银行卡");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				// Stops whichever indicator was running; on load-more the page is rolled back so a
				// retry asks for the same page.
				if (requestType == 1) {
					pullToRefreshView.onHeaderRefreshFinish();
				} else {
					pullToRefreshView.onFooterLoadFinish();
					currentPage--;
				}
				super.onError(request, e);
			}

		});
	}

	private void checkTradePassword(String pass) {
		Map<String, String> params = new HashMap<String, String>();
		// The trade password is sent only as the lowercase MD5 hex of its UTF-8 text.
		params.put("tradePassword", MD5Util.MD5Encode(pass, "utf-8").toLowerCase());
		OkHttpClientManager.postAsyn("https://www.sports-app.example/web-app/app/user/checkTradePassword.ajax", params, new MyResultCallback<BaseBean>(this, pDialog) {

			@Override
			public void onResponse(BaseBean response) {
				if (ResponseUtil.isSuccess(BankListActivity.this, response)) {
					Intent intent = new Intent(BankListActivity.this, AddBankCardActivity.class);
					startActivityForResult(intent, toAddCard);
				}
			}
		});
	}

	private void getUserBing() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", mSportApplication.getUserid());
		OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/user/getUserBing.ajax", params, new MyResultCallback<String>(this, pDialog) {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (ResponseUtil.isSuccess2(BankListActivity.this, jsonObject)) {
						JSONObject infoJson = jsonObject.optJSONObject("info");
						// optInt gives 0 when a key is absent, so a missing flag counts as not
						// bound.
						isBingTradepwd = infoJson.optInt("isBingTradepwd");
						isBingTel = infoJson.optInt("isBingTel");
						PLog.d("isBingTradepwd=" + isBingTradepwd + ".  isBingTel=" + isBingTel);
						// The first card page is requested only after the flags arrive, so every
						// card load in this path waits on this request.
						getBankCardList(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter() {
			}

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
				// If the flags cannot be fetched, the screen closes through onBackPressed, which
				// also sets result 10.
				BankListActivity.this.onBackPressed();
			}
		});
	}

}
