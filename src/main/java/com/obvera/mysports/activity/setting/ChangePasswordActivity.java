/*
 * Screen for changing the login password. It reads three text fields and checks them locally. If
 * they pass, it posts MD5 hashes of the passwords to the server and closes on success. Clicks
 * arrive through the overridden onClick. The action-bar button starts the change, and the
 * forgot-password link opens ResetPasswordActivity for a result. If that screen returns code 13,
 * the code is passed on to this screen's caller and this screen closes too.
 */
package com.obvera.mysports.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.ResetPasswordActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.MD5Util;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;

public class ChangePasswordActivity extends BaseActivity {

	private EditText oldPw;

	private EditText newPw;

	private EditText confirmPw;

	private TextView forgotTv;

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		setBarTitle("修改登录密码");
		setlastIvVisibilty();
		initView();
	}

	private void initView() {
		oldPw = (EditText) findViewById(R.id.changpassword_old_password);
		newPw = (EditText) findViewById(R.id.changpassword_new_password);
		confirmPw = (EditText) findViewById(R.id.changpassword_confirm_password);
		forgotTv = (TextView) findViewById(R.id.changpassword_forgot_password);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionbar_last:
			ChangPassword();
			break;
		case R.id.changpassword_forgot_password:
			Intent intent = new Intent(ChangePasswordActivity.this, ResetPasswordActivity.class);
			// Request code 11 is not checked in onActivityResult; only the result code decides
			// what happens.
			startActivityForResult(intent, 11);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure, so one toast shows at a time. Example:
	 * new "12345" with any old password fails the length check (5 < 6) before the confirm match is
	 * tested. Inputs are trimmed, so spaces alone count as empty.
	 */
	private void ChangPassword() {

		String oldpass = oldPw.getText().toString().trim();
		String newpass = newPw.getText().toString().trim();
		String confirmpass = confirmPw.getText().toString().trim();
		if (oldpass.equals("")) {
			MyToast.showMessage(ChangePasswordActivity.this ,"请输入旧密码");
		} else if (newpass.equals("")) {
			MyToast.showMessage(ChangePasswordActivity.this ,"新密码不能为空");
		} else if (newpass.length() < 6) {
			MyToast.showMessage(ChangePasswordActivity.this ,"新密码至少需要6位数");
		} else if (!newpass.equals(confirmpass)) {
			MyToast.showMessage(ChangePasswordActivity.this ,"两次输入的密码不一致");
		} else {

			// Each value is sent as the lowercase MD5 of its UTF-8 bytes. The confirm hash is sent
			// even though it already equals the new one.
			OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
					new OkHttpClientManager.Param("password", MD5Util.MD5Encode(oldpass, "utf-8").toLowerCase()),
					new OkHttpClientManager.Param("newPassword", MD5Util.MD5Encode(newpass, "utf-8").toLowerCase()),
					new OkHttpClientManager.Param("checkPassword", MD5Util.MD5Encode(confirmpass, "utf-8").toLowerCase()) };

			OkHttpClientManager.postAsyn("https://www.sports-app.example/web-app/app/filter/me/changePassword.ajax" ,params,new MyResultCallback<BaseBean>(this, pDialog) {

				@Override
				public void onResponse(BaseBean response) {
					Log.i("ChangePasswordActivity",response.toString());
					MyToast.showMessage(ChangePasswordActivity.this,response.getMessage());
					// Code 0 closes the screen. Any other code only shows the server's message and
					// leaves the fields for another try.
					if (response.getCode() == 0) {
						finish();
					}
				}

			});

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 13 from the reset screen is handed on with setResult before finishing, so this
		// activity's caller receives the same code.
		if (resultCode == 13) {
			setResult(13);
			finish();
		}
	}
}
