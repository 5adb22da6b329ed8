/*
 * Shows the open competition's detail page in a WebView and drives a sign-up button whose label
 * and enabled state come from the user's team for that competition. onCreate binds the views,
 * configures the WebView and then requests the competition; on success the page is loaded and, if
 * the user is logged in, the team is fetched, otherwise the login screen opens. The two async
 * callbacks fill the team and competition fields, and onClick later reads them to build the
 * sign-up intent. Results from login, team creation or sign-up return through onActivityResult,
 * which may reload the data, refresh teamID or close the screen.
 */
package com.obvera.mysports.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.bean.CompetionInfo;
import com.obvera.mysports.bean.TeamInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CompetionResponse;
import com.obvera.mysports.response.TeamDetailResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;

/**
 * 报名详情界面
 */
public class SignUpDetailActivity extends BaseActivity {
	private int Menbers;
	/**
	 * Filled by toGetMyteam. While teamID is null or empty, the button opens the create-team
	 * dialog instead of the sign-up screen.
	 */
	private String teamID, gameID, status, gameEnrollId;
	private String fdScope;
	private WebView wbView;
	private Button btnOK;
	private TextView tvNodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_detail);
		setBarTitle("报名详情");
		// The order matters: initWebView dereferences wbView, so initView must run first, and
		// initData comes last because its callbacks touch all three views.
		initView();
		initWebView();
		initData();
	}

	private void initData() {
		OkHttpClientManager.Param[] mParams = { new OkHttpClientManager.Param("fdStatus", "1") };
		OkHttpClientManager.postAsyn("http://www.sports.example/web-app/app/competition/getCompetition.ajax", mParams, new MyResultCallback<CompetionResponse>(this, pDialog) {
			@Override
			public void onResponse(CompetionResponse response) {
				// On failure, both the page and the button are hidden, so nothing is left to sign
				// up for.
				if (!ResponseUtil.isSuccess(SignUpDetailActivity.this, response)) {
					btnOK.setVisibility(View.GONE);
					wbView.setVisibility(View.GONE);
					return;
				}
				CompetionInfo info = response.getInfo();
				if (info == null) {
					MyToast.showMessage(SignUpDetailActivity.this, "目前没有联赛");
					btnOK.setVisibility(View.GONE);
					wbView.setVisibility(View.GONE);
					tvNodata.setVisibility(View.VISIBLE);
					return;
				}
				tvNodata.setVisibility(View.GONE);
				gameID = info.getId();
				fdScope = info.getFdScope();
				// Without an id, no page URL can be built, so the screen stays empty.
				if (TextUtils.isEmpty(gameID)) {
					btnOK.setVisibility(View.GONE);
					wbView.setVisibility(View.GONE);
					return;
				}
				wbView.loadUrl(OkHttpClientManager.rewrite("http://www.sports.example/web-app/competition/" + gameID + ".htm"));
				PLog.i("url", "http://www.sports.example/web-app/competition/" + gameID + ".htm");
				boolean b = AppUtil.isLogin(SignUpDetailActivity.this, wbView, false);
				if (b) {
					toGetMyteam();
				} else {// 未登录，跳转登录注册界面
					Intent loginIntent = new Intent(SignUpDetailActivity.this, LoginActivity.class);
					// Request code 20 lets onActivityResult retry initData after login, or finish.
					startActivityForResult(loginIntent, 20);
				}

			}

			@Override
			public void onError(Request request, Exception e) {
				// Hides the button before the base callback's own error handling runs.
				btnOK.setVisibility(View.GONE);
				super.onError(request, e);
			}
		});

	}

	private void initWebView() {
		WebSettings ws = wbView.getSettings();
		ws.setJavaScriptEnabled(true); // 可用JS
		ws.setSupportZoom(false); // 禁止缩放
		wbView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps navigation inside this view. The URL is loaded again here even though
				// false is returned.
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				wbView.setVisibility(View.GONE);
			}
		});
		wbView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				// This is the only place the button becomes visible, so it appears only after a
				// page finishes loading. A load error hides the WebView but not the button.
				if (newProgress == 100) {
					pDialog.dismiss();
					btnOK.setVisibility(View.VISIBLE);
				} else {
					// Skips showing the dialog once the activity is finishing, and avoids showing
					// it twice.
					if (!isFinishing())
						if (!pDialog.isShowing())
							pDialog.show();
				}
			}
		});
	}

	private void initView() {
		wbView = (WebView) findViewById(R.id.signupdetail_webview);
		btnOK = (Button) findViewById(R.id.signup_signup);
		// Starts hidden; onProgressChanged reveals it.
		btnOK.setVisibility(View.GONE);
		tvNodata = (TextView) findViewById(R.id.textView_nodata);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.signup_signup :
				// No known team yet, so the user is asked to create one first.
				if (TextUtils.isEmpty(teamID)) {
					toShowDialog();
				} else {
					Intent intent = new Intent(SignUpDetailActivity.this, SignUpActivity.class);
					intent.putExtra("teamID", teamID);
					intent.putExtra("gameID", gameID);
					intent.putExtra("menbers", Menbers);
					intent.putExtra("fdScope", fdScope);
					// For a rejected enrollment, SignUpActivity is opened in update mode with the
					// existing enrollment id.
					if (!TextUtils.isEmpty(status) && "0".equals(status)) {// 驳回状态
						intent.putExtra("Update", true);
						intent.putExtra("gameEnrollId", gameEnrollId);
					}
					startActivityForResult(intent, 1);
					mSportApplication.setHaveTeam(true);
				}
				break;
			// The right button of the dialog from toShowDialog leads to team creation with request
			// code 30.
			case R.id.dialog_Ok :
				baseDialog.dismiss();
				Intent intent = new Intent(SignUpDetailActivity.this, CreateTeamActivity.class);
				startActivityForResult(intent, 30);
				break;
			default :
				break;
		}
	}

	// 获取我的战队,有则参加赛事
	protected void toGetMyteam() {
		OkHttpClientManager.Param[] mParams = { new OkHttpClientManager.Param("fdGameId", gameID) };
		OkHttpClientManager.postAsyn("http://www.sports.example/web-app/app/team/filter/getUserTeamInfo.ajax", mParams, new MyResultCallback<TeamDetailResponse>(this, pDialog) {
			@Override
			public void onResponse(TeamDetailResponse response) {
				if (ResponseUtil.isSuccess(SignUpDetailActivity.this, response)) {
					TeamInfo mTeamDetail = response.getInfo();
					// With no team info, the button keeps its layout defaults and stays clickable,
					// so a click falls through to the create-team dialog.
					if (mTeamDetail == null)
						return;
					teamID = mTeamDetail.getId();
					Menbers = mTeamDetail.getMembers();
					status = mTeamDetail.getStatus();// 0驳回状态,1已报名，2报名中
					gameEnrollId = mTeamDetail.getGameEnrollId();
					if ("2".equals(status)) {// 报名中
						btnOK.setBackgroundResource(R.drawable.login_border);
						btnOK.setTextColor(getResources().getColor(R.color.gray));
						btnOK.setText("报名中");
						btnOK.setEnabled(false);
					} else if ("1".equals(status)) {// 报名了
						btnOK.setBackgroundResource(R.drawable.login_border);
						btnOK.setTextColor(getResources().getColor(R.color.gray));
						btnOK.setText("已报名");
						btnOK.setEnabled(false);
					} else if ("0".equals(status)) {// 驳回状态
						btnOK.setBackgroundResource(R.drawable.yellow_round_shape);
						btnOK.setTextColor(getResources().getColor(R.color.yellow_menu));
						btnOK.setText("修改报名院校");
						btnOK.setEnabled(true);
					}
					// Placed after the status checks so that a missing team id always wins and
					// shows the enabled sign-up style, whatever status says.
					if (teamID == null) {
						btnOK.setBackgroundResource(R.drawable.yellow_round_shape);
						btnOK.setTextColor(getResources().getColor(R.color.yellow_menu));
						btnOK.setText("立即报名");
						btnOK.setEnabled(true);
					}

				}
			}

		});
	}

	protected void toShowDialog() {
		setDialogTitleGone();
		setDialogMsg("您还未建战队,请先创建战队后报名~\n(注:加入已报名的战队也可参赛哦)");
		setDialogRightText("确定");
		baseDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login request is re-checked here; if the user is still not logged in, the
		// screen closes.
		if (requestCode == 20 && resultCode == 100) {
			boolean b = AppUtil.isLogin(this, null, false);
			if (b) {
				initData();
			} else {
				finish();
			}
		}
		// Checked for every request code, so any child returning result code 10 closes this
		// screen.
		if (resultCode == 10) {
			finish();
		}
		if (requestCode == 30) {// 新建战队
			// Takes the new team id from the application object, so the next click goes straight
			// to SignUpActivity.
			teamID = mSportApplication.getMyTeamID();
		}
	}

}
