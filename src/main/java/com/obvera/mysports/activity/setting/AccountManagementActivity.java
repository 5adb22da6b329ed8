/*
 * Shows whether the user has bound a phone and set a payment password, and routes to the screens
 * for binding a phone, changing the login password or setting the payment password. The phone
 * state is read from the application object on every onResume. The payment-password flag comes
 * from a server request made once in onCreate, or from a "passSet" broadcast registered in
 * onCreate and unregistered in onDestroy. A result code 13 from the password screen makes this
 * activity finish with the same code.
 */
package com.obvera.mysports.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户管理界面
 */
public class AccountManagementActivity extends BaseActivity {

	private TextView isbindTv;

	/**
	 * Mirrors whether the application holds a non-empty phone number. It decides which binding
	 * screen opens and whether setting a payment password is allowed.
	 */
	private boolean isbind = false;

	private TextView payText;

	private MyBoradcastReceiver receiver;
	/**
	 * 1 means a payment password is set. It starts at 0, so until the server answers or the
	 * broadcast arrives the screen treats the password as unset.
	 */
	private int isBingTradepwd = 0;// 这个变量用来判断当前用户是否设置支付密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_management);
		setBarTitle("账户管理");
		initView();
		// getUserBind may call finish() when no user id is stored. The receiver is still
		// registered below, and onDestroy unregisters it in either case.
		getUserBind();
		receiver = new MyBoradcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("passSet");
		registerReceiver(receiver, filter);

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 根据用户ID请求是否设置支付密码
	 */
	private void getUserBind() {
		// A missing or empty user id means there is no login session, so the screen closes instead
		// of querying.
		if (TextUtils.isEmpty(mSportApplication.getUserid())) {
			MyToast.showMessage(this, "登陆失败请重新登陆");
			finish();
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", mSportApplication.getUserid());
			OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/user/getUserBing.ajax", params,
					new MyResultCallback<String>(this, pDialog) {
						@Override
						public void onResponse(String response) {
							if (ResponseUtil.isSuccess(AccountManagementActivity.this,
									response)) {
								try {
									JSONObject object = new JSONObject(response);
									// The info object is read only when code is 0. A missing field
									// throws JSONException, which is only logged, leaving the flag
									// and label unchanged.
									int code = object.getInt("code");
									if (code == 0) {
										JSONObject jsonObject = object
												.getJSONObject("info");
										isBingTradepwd = jsonObject.getInt("isBingTradepwd");
										initBindData();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Log.i("------","-错误-");

								}
							}
						}
					});
		}
	}

	protected void initBindData() {
		// Only the set case changes the label; with 0 the layout's default text stays.
		if (isBingTradepwd == 1) {
			payText.setText("修改支付密码");
		}
	}

	/**
	 * Runs each time the user returns from a binding screen, so the phone label reflects a new
	 * binding without reopening this screen.
	 */
	protected void onResume() {
		super.onResume();
		initstate();
	}

	private void initstate() {
		String tel = mSportApplication.getTel();
		if (tel != null && !tel.equals("")) {
			isbind = true;
			isbindTv.setText("已绑定");
		} else {
			isbind = false;
			isbindTv.setText("未绑定");
		}

	}

	private void initView() {
		isbindTv = (TextView) findViewById(R.id.account_management_isbind);
		payText = (TextView) findViewById(R.id.account_management_pay_text);
		

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.account_management_binding:// 绑定手机号
			if (isbind) {
				Intent intent = new Intent(AccountManagementActivity.this,
						PhoneBindActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(AccountManagementActivity.this,
						ToBindPhoneActivity.class);
				intent.putExtra("From", "绑定手机");
				startActivity(intent);
			}
			break;
		case R.id.account_management_password:// 修改密码
			String fdFrom = mSportApplication.getFdFrom();
			// Only accounts whose fdFrom is "app" have a login password to change here. Any other
			// value, including null, gets the third-party toast instead.
			if (fdFrom != null && fdFrom.equals("app")) {
				Intent changeintent = new Intent(AccountManagementActivity.this,
						ChangePasswordActivity.class);
				// Request code 20 is not checked on return; onActivityResult looks only at the
				// result code.
				startActivityForResult(changeintent, 20);
			} else {
				MyToast.showMessage(AccountManagementActivity.this,"第三方登录用户无需修改登录密码");
			}
			break;
       case R.id.account_management_pay_password://支付密码
    	   Intent intent = new Intent(AccountManagementActivity.this,
						ToBindPhoneActivity.class);
    	   // Setting the payment password starts by verifying the current phone, so a bound phone
    	   // is required. The current flag and hasNext travel to the next screen.
    	   if(isbind){
			intent.putExtra("From", "验证当前手机");
			intent.putExtra("isBingTradepwd", isBingTradepwd);
			intent.putExtra("hasNext", true);
			startActivity(intent); 
    	   }else{
    		   // Without a bound phone the base dialog appears; its OK button lands in the
    		   // dialog_Ok case, which opens phone binding with hasNext set.
    		   baseDialog.show();
    			setDialogTitle("提示");
    			setDialogMsg("请先绑定手机号");
    			setDialogLeftText("取消");
    			setDialogRightText("去绑定");
    		   
    	   }
		break;
		case R.id.dialog_Ok:
			Intent intent1 = new Intent(AccountManagementActivity.this, ToBindPhoneActivity.class);
			intent1.putExtra("From", "绑定手机");
			intent1.putExtra("hasNext", true);
			startActivity(intent1);
			baseDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 13 travels up the chain: ChangePasswordActivity sets it when its own child returns
		// 13, and this activity passes it on and closes.
		if (resultCode == 13) {
			setResult(13);
			finish();
		}
	}

	class MyBoradcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries no data; any "passSet" intent is taken to mean the payment
			// password is now set.
			isBingTradepwd = 1 ;
			payText.setText("修改支付密码");
		}
	}

}
