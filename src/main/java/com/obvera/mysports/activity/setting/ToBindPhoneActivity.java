/*
 * Drives a phone-number screen in three modes chosen by the "From" extra: binding a first phone,
 * changing to a new phone, or verifying the current phone before setting a trade password. Each
 * mode first asks the server for an SMS code and keeps the returned validateDate, then submits the
 * typed code together with that validateDate. Asking for a code starts a 60-second countdown on
 * the request button, driven by the activity itself as a Runnable reposted every second. On
 * success the screen updates the stored phone and finishes with result 11, or it opens
 * PayPassActivity and passes that activity's result back through onActivityResult.
 */
package com.obvera.mysports.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.ResetPasswordActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.ObtainBean;
import com.obvera.mysports.bean.validateDateBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.MD5Util;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机
 */
public class ToBindPhoneActivity extends BaseActivity implements Runnable {
	private EditText phoneNumEt, verificationEt;// 手机号，验证码
	private EditText passwordEt;
	private Button obtainBtn;
	private TextView tvRemind;
	private TextView tvForget;
	private TextView myPhone;
	private LinearLayout myPhonell;
	/**
	 * When true, the action bar shows a next-step label and a successful bind goes on to
	 * PayPassActivity.
	 */
	private boolean hasNext;
	private String from;
	/**
	 * Set only in the change-phone mode; it sends the second action-bar button to tochangePhone
	 * instead of toBindphone.
	 */
	private boolean isNew;// 换绑
	/**
	 * Set in verify mode, where the number comes from mSportApplication instead of the input field
	 * and the finish button goes to toPayPass.
	 */
	private boolean isObtainPhone = false;
	/**
	 * Seconds shown on the request button; run() counts it down and resets it to 60 when it
	 * reaches 0.
	 */
	private int time = 60;// 重发验证码的时间
	private String verification;// 获取输入的验证码
	/**
	 * Number the last code was requested for, set only in toObtain. The click handlers refuse to
	 * submit when the field no longer matches it, so a code is never sent for a number edited
	 * after requesting.
	 */
	private String phoneNum = "";// 获取输入的电话号码
	/**
	 * Server-issued value from the code request. It stays null until a response carries info, and
	 * it is sent back with the code on every submit.
	 */
	private String validateDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_bind_phone);
		setBarTitle("绑定手机");
		initView();
		// Read before the From handling, so it applies in every mode.
		hasNext = this.getIntent().getBooleanExtra("hasNext", false);

		if (this.getIntent() != null) {
			from = getIntent().getStringExtra("From");
			setBarTitle(from);
			// The From extra doubles as the bar title, and its exact text selects the mode.
			if (from.equals("换绑手机")) {
				isNew = true;
			}
			// 验证当前手机号
			if (from.equals("验证当前手机")) {
				// Verify mode shows the stored number read-only and hides the number, password and
				// hint views, since only the code is needed.
				isObtainPhone = true;
				myPhonell.setVisibility(View.VISIBLE);
				phoneNumEt.setVisibility(View.GONE);
				passwordEt.setVisibility(View.GONE);
				tvRemind.setVisibility(View.GONE);
				tvForget.setVisibility(View.GONE);
				myPhone.setText(mSportApplication.getTel());
			}
		}
		setlastIvVisibilty();
		if (isNew) {
			phoneNumEt.setHint("请输入新手机号");
			passwordEt.setHint("请输入登录密码");
			tvRemind.setVisibility(View.GONE);
			tvForget.setVisibility(View.VISIBLE);
		} else {
			tvRemind.setVisibility(View.VISIBLE);
			tvForget.setVisibility(View.GONE);
		}
		if (hasNext) {
			setLastText("下一步");
		}
		// Needed because the isNew branch above makes tvRemind visible in every non-change mode,
		// which would otherwise show it in verify mode.
		if (isObtainPhone) {
			tvRemind.setVisibility(View.GONE);
		}

	}

	/**
	 * Caches the layout views. It must run before the intent handling in onCreate, which changes
	 * their visibility.
	 */
	private void initView() {
		phoneNumEt = (EditText) findViewById(R.id.tobindphone_phoneNum);
		verificationEt = (EditText) findViewById(R.id.tobindphone_Verification);
		obtainBtn = (Button) findViewById(R.id.tobindphone_obtain);
		passwordEt = (EditText) findViewById(R.id.tobindphone_setpasswords);
		tvRemind = (TextView) findViewById(R.id.tobindphone_remind);
		tvForget = (TextView) findViewById(R.id.tobingphone_forget);
		myPhone = (TextView) findViewById(R.id.tobindphone_myphone);
		myPhonell = (LinearLayout) findViewById(R.id.tobindphone_myphone_ll);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 完成（第一次绑定手机）
		case R.id.actionbar_lastTv:
			// 验证当前手机
			if (isObtainPhone) {
				toPayPass();
			} else {
				// Example: a code is requested for 13800000000 and the field is then edited to
				// 13900000000. The trimmed text no longer equals phoneNum, so a toast asks for a
				// new code and nothing is sent.
				if (!phoneNum.equals(phoneNumEt.getText().toString().trim())) {
					MyToast.showMessage(ToBindPhoneActivity.this,
							"您修改了手机号码，请重新获取验证码");
				} else {
					toBindphone();
				}
			}
			break;
		case R.id.actionbar_last:
			// Same guard for the other action-bar button, which chooses change or bind by isNew.
			if (!phoneNum.equals(phoneNumEt.getText().toString().trim())) {
				MyToast.showMessage(ToBindPhoneActivity.this, "您修改了手机号码，请重新获取验证码");
			} else {
				if (isNew) {
					tochangePhone();
				} else {
					toBindphone();
				}
			}
			break;
		// 获取验证码(第一次绑定手机)
		case R.id.tobindphone_obtain:
			// 验证当前手机
			if (isObtainPhone) {
				// Verify mode requests a code for the stored number; the other modes check the
				// typed number first.
				getPhoneObtain();
			} else {
				toObtain();
			}
			break;
		// 忘记密码
		case R.id.tobingphone_forget:
			Intent intent = new Intent(ToBindPhoneActivity.this,
					ResetPasswordActivity.class);
			// onActivityResult does not handle request code 10, so returning from password reset
			// leaves this screen open.
			startActivityForResult(intent, 10);
			break;

		}
	}

	// 修改交易密码
	private void toPayPass() {
		verification = verificationEt.getText().toString().trim();
		if (verification.equals("")) {
			MyToast.showMessage(ToBindPhoneActivity.this, "验证码不能为空!");
		} else {
			// A null validateDate means no code response has arrived yet, so the code is rejected
			// locally without calling the server.
			if (validateDate == null) {
				MyToast.showMessage(ToBindPhoneActivity.this, "验证码错误");
			} else {
				TovalidateCode();
			}
		}
	}

	// 验证验证码
	private void TovalidateCode() {
		// Checks the code on the server. Only on success does it pass the same code and
		// validateDate on to PayPassActivity with request code 1.
		Map<String, String> params = new HashMap<String, String>();
		params.put("validateCode", verification);
		params.put("validateDate", validateDate);
		OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/index/validateCode.ajax", params,
				new MyResultCallback<BaseBean>(this, pDialog) {
					@Override
					public void onResponse(BaseBean response) {
						if (ResponseUtil
								.isSuccess(ToBindPhoneActivity.this, response)) {
							// isBingTradepwd is copied unchanged from the launching intent and
							// defaults to 0.
							int BingTradepwd = ToBindPhoneActivity.this
									.getIntent().getIntExtra("isBingTradepwd",
											0);
							Intent intent = new Intent(
									ToBindPhoneActivity.this,
									PayPassActivity.class);
							intent.putExtra("validateCode", verification);
							intent.putExtra("validateDate", validateDate);
							intent.putExtra("isBingTradepwd", BingTradepwd);
							startActivityForResult(intent, 1);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for request code 1 that carries passIsSuccess true closes this screen, and
		// it reports 11 to its own caller. Any other result leaves the screen open.
		if (requestCode == 1 && data != null
				&& data.getBooleanExtra("passIsSuccess", false)) {
			setResult(11);
			finish();
		}
	}

	// 验证当前手机获取手机验证码
	private void getPhoneObtain() {
		// Unlike toObtain, this does not set phoneNum, so phoneNum stays empty in verify mode.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("phone",
				mSportApplication.getTel()) };
		OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/login/securityCode.ajax", params,
				new MyResultCallback<ObtainBean>(this, pDialog) {
					private String resultCode;
					private String resultMsg;

					@Override
					public void onResponse(ObtainBean response) {
						Log.i("ToBindPhoneActivity_obtain", response.toString());
						MyToast.showMessage(ToBindPhoneActivity.this,
								response.getMessage());
						validateDateBean info = response.getInfo();
						if (info != null) {
							// A response without info leaves validateDate unchanged, so any
							// earlier value stays in use.
							validateDate = info.getValidateDate();
						}
					}
				});
		// The countdown starts as soon as the request is queued, not when the response arrives.
		obtainBtn.post(this);
	}

	// 换绑手机
	private void tochangePhone() {
		// These locals shadow the fields of the same names, and the inner callback captures these
		// final copies.
		final String phoneNum = phoneNumEt.getText().toString().trim();
		final String verification = verificationEt.getText().toString().trim();
		String password = passwordEt.getText().toString().trim();
		// Checks run in order: the number is not empty, it starts with 1 and has at least 11
		// characters, the code is not empty, then the password has at least 6 characters. The
		// first failure shows a toast and sends nothing. For example, "12345" passes the first
		// check but fails the length check.
		if (phoneNum.equals("")) {
			MyToast.showMessage(this, "手机号不能为空!");
		} else if (phoneNum.startsWith("1") && phoneNum.length() >= 11) {
			if (verification.equals("")) {
				MyToast.showMessage(this, "验证码不能为空!");
			} else {
				if (password.equals("")) {
					MyToast.showMessage(ToBindPhoneActivity.this, "请设置登陆密码");
				} else if (password.length() < 6) {
					MyToast.showMessage(ToBindPhoneActivity.this, "密码不足6位!");
				} else {
					// The password is sent as the lowercased output of MD5Util.MD5Encode over its
					// UTF-8 form.
					OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
							new OkHttpClientManager.Param("password", MD5Util.MD5Encode(password,
									"utf-8").toLowerCase()),
							new OkHttpClientManager.Param("newTelephone", phoneNum),
							new OkHttpClientManager.Param("validateCode", verification),
							new OkHttpClientManager.Param("validateDate", validateDate) };
					OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/filter/me/changeTelephone.ajax", params,
							new MyResultCallback<BaseBean>(
									ToBindPhoneActivity.this, pDialog) {
								@Override
								public void onResponse(BaseBean response) {
									if (ResponseUtil.isSuccess(
											ToBindPhoneActivity.this, response)) {
										// Besides ResponseUtil.isSuccess, a code of 0 is required
										// before the stored phone is replaced and the screen
										// closes.
										if (response.getCode() == 0) {
											MyToast.showMessage(
													ToBindPhoneActivity.this,
													response.getMessage());
											mSportApplication.setTel(phoneNum);
											ToBindPhoneActivity.this.finish();
										}
									}
								}
							});
				}
			}
		} else {
			MyToast.showMessage(this, "您输入的手机号有误,请重新输入!");
		}

	}

	// 绑定手机
	private void toBindphone() {
		// Same validation chain as tochangePhone, but the number is sent as telephone to the save
		// endpoint.
		final String phoneNum = phoneNumEt.getText().toString().trim();
		final String verification = verificationEt.getText().toString().trim();
		String password = passwordEt.getText().toString().trim();
		if (phoneNum.equals("")) {
			MyToast.showMessage(this, "手机号不能为空!");
		} else if (phoneNum.startsWith("1") && phoneNum.length() >= 11) {
			if (verification.equals("")) {
				MyToast.showMessage(this, "验证码不能少于6位!");
			} else {
				if (password.equals("")) {
					MyToast.showMessage(ToBindPhoneActivity.this, "请设置登陆密码");
				} else if (password.length() < 6) {
					MyToast.showMessage(ToBindPhoneActivity.this, "密码不足6位!");
				} else {
					OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
							new OkHttpClientManager.Param("password", MD5Util.MD5Encode(password,
									"utf-8").toLowerCase()),
							new OkHttpClientManager.Param("telephone", phoneNum),
							new OkHttpClientManager.Param("validateCode", verification),
							new OkHttpClientManager.Param("validateDate", validateDate) };
					OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/filter/me/saveTelephone.ajax",
							params, new MyResultCallback<BaseBean>(
									ToBindPhoneActivity.this, pDialog) {
								@Override
								public void onResponse(BaseBean response) {
									if (ResponseUtil.isSuccess(
											ToBindPhoneActivity.this, response)) {
										if (response.getCode() == 0) {
											MyToast.showMessage(
													ToBindPhoneActivity.this,
													response.getMessage());
											mSportApplication.setTel(phoneNum);
											// With hasNext, PayPassActivity starts with
											// isBingTradepwd 0 and the same code data. This screen
											// still finishes with result 11 right after.
											if (hasNext) {
												Intent intent = new Intent(
														ToBindPhoneActivity.this,
														PayPassActivity.class);
												intent.putExtra(
														"isBingTradepwd", 0);
												intent.putExtra("validateCode",
														verification);
												intent.putExtra("validateDate",
														validateDate);
												startActivity(intent);
											}
											setResult(11);
											ToBindPhoneActivity.this.finish();
										}
									}
								}
							});
				}
			}
		} else {
			MyToast.showMessage(this, "您输入的手机号有误,请重新输入!");
		}

	}

	// 获取手机验证码
	private void toObtain() {

		// The trimmed number is stored before it is checked, so even a rejected number becomes the
		// reference for the submit guard.
		phoneNum = phoneNumEt.getText().toString().trim();
		if (phoneNum.equals("")) {
			MyToast.showMessage(this, "手机号不能为空!");
		} else if (phoneNum.startsWith("1") && phoneNum.length() >= 11) {
			OkHttpClientManager.Param params[] = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("phone", phoneNum) };
			OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/login/securityCode.ajax", params,
					new MyResultCallback<ObtainBean>(this, pDialog) {
						private String resultCode;
						private String resultMsg;

						@Override
						public void onResponse(ObtainBean response) {
							Log.i("ToBindPhoneActivity_obtain",
									response.toString());
							MyToast.showMessage(ToBindPhoneActivity.this,
									response.getMessage());
							validateDateBean info = response.getInfo();
							if (info != null) {
								validateDate = info.getValidateDate();
							}
						}
					});
			// The countdown starts here only when the number passes the format check.
			obtainBtn.post(this);
		} else {
			MyToast.showMessage(this, "您输入的手机号有误,请重新输入!");
		}
	}

	@Override
	public void run() {
		// Each tick disables the button and shows the current count before decrementing, so the
		// label runs from 60 down to 1.
		obtainBtn.setEnabled(false);
		obtainBtn.setText("重新获取(" + time + ")");
		time--;
		// At 0 the button is enabled again and the loop stops because nothing is reposted, so
		// after 60 ticks the button can request a code again.
		if (time == 0) {
			obtainBtn.setEnabled(true);
			obtainBtn.setText("获取验证码");
			time = 60;
		} else {
			// Reposting on the button's handler keeps each tick on the UI thread, one second
			// apart.
			obtainBtn.postDelayed(this, 1000);
		}
	}
}
