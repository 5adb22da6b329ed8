/*
 * Signs a user in by phone number and password. It checks the input, then posts the phone, the
 * lower-case MD5 hex of the password, device type 3 and any saved push channel id. A successful
 * reply stores the user id and phone on the application object, saves the token, refresh token and
 * expiry, and gives the token to the HTTP client. The profile is fetched next, and only after that
 * answers does the screen send the "islogin" broadcast and finish. Registration and password reset
 * are started from here for a result.
 */
package com.obvera.mysports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.bean.GetUserBean;
import com.obvera.mysports.bean.LoginBean;
import com.obvera.mysports.bean.PersonBean;
import com.obvera.mysports.bean.UserBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.MD5Util;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.SharedUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 * Every caller reads result code 100 and then asks AppUtil.isLogin whether the login happened,
 * so the screen reports 100 however it is left.
 */
public class LoginActivity extends BaseActivity {
	/** 调用方统一读取的返回码 */
	public static final int LOGIN_RESULT = 100;
	/**
	 * Request codes for the screens started from here; only toRegister is checked when a result
	 * comes back.
	 */
	private static final int toRegister = 1;
	private static final int toReset = 2;

	private EditText phoneEt, passEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setBarTitle("登录");
		setResult(LOGIN_RESULT);
		initView();
	}

	private void initView() {
		phoneEt = (EditText) findViewById(R.id.login_phone);
		passEt = (EditText) findViewById(R.id.login_password);
		Button loginBtn = (Button) findViewById(R.id.login_login);
		TextView registerTv = (TextView) findViewById(R.id.login_register);
		TextView forgetTv = (TextView) findViewById(R.id.login_forget);
		loginBtn.setOnClickListener(this);
		registerTv.setOnClickListener(this);
		forgetTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_login:
			toLogin();
			break;
		case R.id.login_register:
			startActivityForResult(new Intent(this, RegisterActivity.class), toRegister);
			break;
		case R.id.login_forget:
			startActivityForResult(new Intent(this, ResetPasswordActivity.class), toReset);
			break;
		default:
			break;
		}
	}

	/**
	 * 手机号密码登录
	 */
	private void toLogin() {
		String strPhone = phoneEt.getText().toString().trim();
		String strPass = passEt.getText().toString().trim();
		if (strPhone.equals("")) {
			MyToast.showMessage(this, "请输入手机号码");
			return;
		}
		// A number must start with 1 and have at least 11 characters, so "13800000001" passes
		// while "23800000001" or "1380000" is refused.
		if (!strPhone.startsWith("1") || strPhone.length() < 11) {
			MyToast.showMessage(this, "您输入的手机号有误,请重新输入!");
			return;
		}
		if (strPass.equals("")) {
			MyToast.showMessage(this, "请输入密码");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", strPhone);
		// The server gets the lower-case MD5 hex of the trimmed password, never the typed text
		// itself.
		params.put("password", MD5Util.MD5Encode(strPass, "utf-8").toLowerCase());
		params.put("deviceType", "3");
		String channelId = SharedUtil.getString(this, "PUSHCHANNELID");
		// The push channel id is sent only when one was saved earlier and is non-empty.
		if (channelId != null && !channelId.equals("")) {
			params.put("channelId", channelId);
		}
		OkHttpClientManager.postAsyn("https://www.sportsapp.example/web-app/app/login/validate.ajax", params, new MyResultCallback<LoginBean>(this, pDialog) {

			@Override
			public void onResponse(LoginBean response) {
				// 响应中含有令牌，只记录返回码
				Log.d("login", "code=" + response.getCode());
				String message = response.getMessage();
				// A non-zero code ends the attempt with the server's message as a toast. So does
				// this exact message, even when the code is 0.
				if (response.getCode() != 0 || "该手机号或密码错误！".equals(message)) {
					MyToast.showMessage(LoginActivity.this, message);
					return;
				}
				PersonBean info = response.getInfo();
				// A success without user info is also treated as a failure, since every step below
				// reads from it.
				if (info == null) {
					MyToast.showMessage(LoginActivity.this, message);
					return;
				}
				String userid = info.getUserId();
				mSportApplication.setTel(info.getTel());
				mSportApplication.setUserid(userid);
				String token = info.getTokenValue();
				// Without a token nothing is saved or handed to the client, yet the user id is
				// already set and the profile is still fetched.
				if (token != null) {
					SharedUtil.putString(LoginActivity.this, "mToken", token);
					SharedUtil.putString(LoginActivity.this, "refreshToken", info.getFdRefreshToken());
					// Expiry is kept as an absolute time in milliseconds: at now = 1,000,000 and
					// fdExpiresIn = 7,200,000 it stores 8,200,000.
					SharedUtil.putLong(LoginActivity.this, "tokenExpiresAt", System.currentTimeMillis() + info.getFdExpiresIn());
					// The client's token is the user id and the token joined by a comma, e.g.
					// "42,abc".
					OkHttpClientManager.getInstance().setToken(userid + "," + token);
					if (HomePageActivity.homeActivity != null) {
						// The home screen, when it exists, gets a delay one minute shorter than
						// the token's lifetime: 7,200,000 gives 7,140,000.
						HomePageActivity.homeActivity.delayGetToekn(info.getFdExpiresIn() - 1000 * 60);
					}
				}
				// The login completes only after this profile request answers, whichever way it
				// answers.
				getUser(userid);
			}
		});
	}

	/**
	 * 登录后取昵称、头像和注册来源，聊天等入口要求会话中有昵称，账户管理按来源决定能否改登录密码
	 */
	private void getUser(String userid) {
		OkHttpClientManager.Param[] params = { new OkHttpClientManager.Param("userId", userid) };
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/user/getUser.ajax", params, new MyResultCallback<GetUserBean>(this, pDialog) {

			@Override
			public void onError(Request request, Exception e) {
				// A failed profile request still finishes the login, because the account is
				// already signed in; only the nickname, head image and source stay unset.
				super.onError(request, e);
				loginFinish();
			}

			@Override
			public void onResponse(GetUserBean response) {
				UserBean userBean = response.getInfo();
				// Profile fields are copied only from a successful reply that has info; otherwise
				// loginFinish runs without them.
				if (response.isSuccess() && userBean != null) {
					mSportApplication.setFdNickName(userBean.getFdNickName());
					mSportApplication.setFdHeadUrl(userBean.getFdHeadImage());
					mSportApplication.setFdFrom(userBean.getFdFrom());
				}
				loginFinish();
			}
		});
	}

	private void loginFinish() {
		MyToast.showMessage(this, "登录成功");
		// 通知个人中心刷新
		sendBroadcast(new Intent("islogin"));
		setResult(LOGIN_RESULT);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功后已自动登录并完善资料
		if (requestCode == toRegister && resultCode == 50) {
			if (!TextUtils.isEmpty(mSportApplication.getUserid())) {
				sendBroadcast(new Intent("islogin"));
				setResult(LOGIN_RESULT);
				finish();
			}
		}
	}
}
