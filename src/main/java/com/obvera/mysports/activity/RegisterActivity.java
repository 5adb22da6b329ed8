/*
 * Registers a new account from a nickname, phone number, SMS code and password, then signs the
 * user straight in. ToGetCode requests an SMS code, stores the server's validateDate and starts a
 * 60-second countdown on the request button through run. ToRegister checks the form in a fixed
 * order and posts it together with that validateDate and a lowercase MD5 of the password. On
 * success, tologin posts the same credentials, stores the returned tokens and opens
 * EditDataActivity. When that screen returns result 23, this activity finishes with result 50. A
 * custom watcher on the nickname field keeps it to letters, digits and Chinese characters within a
 * weighted length of 30.
 */
package com.obvera.mysports.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.EditDataActivity;
import com.obvera.mysports.bean.LoginBean;
import com.obvera.mysports.bean.ObtainBean;
import com.obvera.mysports.bean.PersonBean;
import com.obvera.mysports.bean.RegisterBean;
import com.obvera.mysports.bean.validateDateBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.listener.MyTextWatcher;
import com.obvera.mysports.util.Cn2SpellUtil;
import com.obvera.mysports.util.MD5Util;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.SharedUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is itself the Runnable for the countdown, so getBtn can post "this" to the UI
 * thread every second.
 */
public class RegisterActivity extends BaseActivity implements Runnable{
	private EditText nameEt,phoneEt,verificationEt,setPEt;
	private CheckBox cb;
	private Button getBtn;
	/**
	 * Phone number read at submit time, kept as a field so the register callback can pass it on to
	 * tologin.
	 */
	private String strPhone1;

	/**
	 * Phone number the last SMS code was requested for; ToRegister compares it with the current
	 * field to catch edits made after the code was sent.
	 */
	private String phone;

	/**
	 * Set only from the SMS-code response, so it stays empty until a code has been requested and
	 * answered; registration is blocked while it is empty.
	 */
	private String validateDate;
	/**
	 * Created only by toaddWindow; onBackPressed and the pop_window_web click check or dismiss it.
	 */
	private PopupWindow popupWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setBarTitle("注册");
		initView();
	}

	/**
	 * Wires both buttons and the agreement tip to onClick, and attaches the nickname and password
	 * watchers.
	 */
	private void initView() {
		nameEt = (EditText) findViewById(R.id.register_name);
		phoneEt = (EditText) findViewById(R.id.register_phone);
		verificationEt = (EditText) findViewById(R.id.register_verification);
		getBtn = (Button) findViewById(R.id.register_getCode);
		setPEt = (EditText) findViewById(R.id.register_setpassword);
		cb = (CheckBox)findViewById(R.id.register_cb);
		TextView tipTv = (TextView) findViewById(R.id.register_tip);
		Button OKBtn = (Button) findViewById(R.id.register_register);
		// Rendered with Html.fromHtml below; the whole TextView also routes taps to onClick, which
		// opens the agreement page in DetailActivity.
		String mString ="<HtmL>我已认真阅读并同意<a href = \"http://www.baidu.com\"><font color=\"#ff9500\">《用户协议》</font></a><Html>";
		
		getBtn.setOnClickListener(this);
		OKBtn.setOnClickListener(this);
		tipTv.setText(Html.fromHtml(mString));
		tipTv.setMovementMethod(LinkMovementMethod.getInstance());
		tipTv.setOnClickListener(this);
		
		// NameTextWatcher enforces the nickname character set and weighted length; the password
		// field uses the plain MyTextWatcher.
		nameEt.addTextChangedListener(new NameTextWatcher(nameEt,this));
		setPEt.addTextChangedListener(new MyTextWatcher(setPEt,this));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.register_getCode:
			ToGetCode();
			break;
		case R.id.register_tip:
			Intent scoreIntent = new Intent(this, DetailActivity.class);
			scoreIntent.putExtra("url", "http://www.sportsapp.example/web-app/H5/agreement-use.html");
			scoreIntent.putExtra("title", "用户协议");
			scoreIntent.putExtra("type", "7");
			startActivity(scoreIntent);
			break;
		case R.id.register_register:
			ToRegister();
			break;
		// Close button inside the agreement popup built by toaddWindow.
		case R.id.pop_window_web:
			popupWindow.dismiss();
		default:
			break;
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// A showing popup takes the back press first, so back closes the agreement page before it
		// leaves the screen.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shows the agreement in a WebView inside a popup the size of the display, anchored at the
	 * top-left of the given view.
	 */
	private void toaddWindow(View view) {
	    
		View webView = LayoutInflater.from(this).inflate(R.layout.pop_window_web, null);
		final WebView webview = (WebView) webView.findViewById(R.id.webView1);
		//app协议
		webview.loadUrl(OkHttpClientManager.rewrite("http://www.sportsapp.example/web-app/share/agreement.htm"));
		webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// The progress dialog is shown on every progress event and dismissed only when
				// loading reaches 100.
				pDialog.show();
				if (newProgress == 100) {
					pDialog.dismiss();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webview.setWebViewClient(new WebViewClient());
		WebSettings settings = webview.getSettings();
		// 支持javascript
		settings.setJavaScriptEnabled(true);
		popupWindow = new PopupWindow(webView,this.getWindowManager()
				.getDefaultDisplay().getWidth(), this.getWindowManager()
				.getDefaultDisplay().getHeight());
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
	}

	/**
	 * 注册
	 */
	private void ToRegister() {
	    // Checks run one at a time and stop at the first failure: nickname, SMS code requested,
	    // code entered, phone unchanged, password present and at least 6 characters, then
	    // agreement checked.
	    final String strNickName = nameEt.getText().toString();
	    if(TextUtils.isEmpty(strNickName)){
	       MyToast.showMessage(this,"昵称不能为空"); 
	    }else{
           if(TextUtils.isEmpty(validateDate)){
               MyToast.showMessage(this,"请先获取短信验证码"); 
            }else{
               String strCode = verificationEt.getText().toString().trim();
               if(strCode.equals("")){
                   MyToast.showMessage(this,"请输入短信验证码"); 
               }else{
                        strPhone1 = phoneEt.getText().toString().trim();
                         // The phone number is part of what the code was issued for, so a changed
                         // number clears the entered code and forces a new request.
                         if(phone!=null && !phone.equals(strPhone1)){
                             MyToast.showMessage(this,"您修改了手机账号，请重新获取验证码");
                             verificationEt.setText("");
                         }else{
                          // 密码不能为空和密码是否为6位验证
                            final  String strPass = setPEt.getText().toString().trim();
                            // Length is taken after trim, so surrounding spaces do not count
                            // toward the 6-character minimum.
                            int passnum=strPass.length();
                            if(strPass.equals("")){
                              MyToast.showMessage(this,"请输入密码"); 
                            }else if(passnum<6){
                              MyToast.showMessage(this,"密码不足6位");
                            }else{ 
                             if(!cb.isChecked()){
                                MyToast.showMessage(this,"请阅读并接受《用户协议》");
                            }else{
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("phone",strPhone1);
                                // The server receives only the lowercase hex MD5 of the UTF-8
                                // password; tologin hashes it the same way.
                                params.put("password",MD5Util.MD5Encode(strPass, "utf-8").toLowerCase());
                                params.put("fdNickName", strNickName);
                                params.put("validateCode", strCode);
                                // Echoes back the value returned with the SMS code so the server
                                // can match this code to its request.
                                params.put("validateDate", validateDate);
                                OkHttpClientManager.postAsyn("https://www.sportsapp.example/web-app/app/login/register.ajax",params,new MyResultCallback<RegisterBean>(this,pDialog) {
                                    @Override
                                    public void onResponse(RegisterBean response) {
                                        if (ResponseUtil.isSuccess(RegisterActivity.this, response)) {
                                            int code= response.getCode();
                                            // A nonzero code means the server rejected the
                                            // registration, and its message is shown as is.
                                            if(code!=0){
                                                MyToast.showMessage(RegisterActivity.this,response.getMessage());
                                            }else{
                                                MyToast.showMessage(RegisterActivity.this,"注册成功！快去开启您快乐的运动之旅吧！");
                                                // Passes the plain password, since tologin hashes it
                                                // again itself.
                                                tologin(strPhone1,strPass);
                                            }
                                        }
                                    }
                                });
                            }                   
                           }
                         }
                     }
                   }
              }
	}
	
	/**
	 * 直接登录
	 * @param strPhone 手机号
	 * @param strPass 密码
	 */
    protected void tologin(String strPhone,String strPass) {
        // Sends the same credentials to the login endpoint with deviceType "3", adding channelId
        // only when a non-empty push channel id is stored.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", strPhone);
        params.put("password", MD5Util.MD5Encode(strPass, "utf-8").toLowerCase());
        params.put("deviceType", "3");
        String channelId = SharedUtil.getString(this, "PUSHCHANNELID");
        if(channelId!=null && !channelId.equals("")){
            params.put("channelId", channelId);
        }
        OkHttpClientManager.postAsyn("https://www.sportsapp.example/web-app/app/login/validate.ajax", params,new MyResultCallback<LoginBean>(this,pDialog) {

                @Override
                public void onResponse(LoginBean response) {
                    // 响应中含有令牌，只记录返回码
                    Log.d("login", "code=" + response.getCode());
                    String message = response.getMessage();
                    int code = response.getCode();
                    // Only code 0 goes on to read the user info; any other code just shows the
                    // server message.
                    if (code != 0) {
                        MyToast.showMessage(RegisterActivity.this,message);
                    } else {
                        if (message.equals("该手机号或密码错误！")){                           
                        }else{
                            PersonBean info = response.getInfo();
                            if(info!=null){
                                String userid = info.getUserId();
                                String tel = info.getTel();
                                mSportApplication.setTel(tel);
                                mSportApplication.setUserid(userid);
                                
                                String token = info.getTokenValue();
                                
                                String refresh = info.getFdRefreshToken();
                                long fdExpiresIn = info.getFdExpiresIn();
                                // Without a token, nothing is stored, but the user id and phone
                                // are still set on the application and EditDataActivity still
                                // opens.
                                if(token != null){
                                    SharedUtil.putString(RegisterActivity.this,"mToken", token);
                                    SharedUtil.putString(RegisterActivity.this,"refreshToken", refresh);
                                    // fdExpiresIn is added to currentTimeMillis, so it is treated
                                    // as milliseconds; for example, 7200000 gives an expiry two
                                    // hours from now.
                                    SharedUtil.putLong(RegisterActivity.this,"tokenExpiresAt", System.currentTimeMillis()+fdExpiresIn);
                                    // Later requests carry "userid,token" as their token value.
                                    OkHttpClientManager.getInstance().setToken(mSportApplication.getUserid()+","+token);
                                    // Schedules a token renewal one minute before expiry; for
                                    // 7200000 the delay is 7140000 ms.
                                    HomePageActivity.homeActivity.delayGetToekn(fdExpiresIn-1000*60);
                                }
                                Intent edintent = new Intent(RegisterActivity.this,EditDataActivity.class);
                                // Request code 2 is matched in onActivityResult below.
                                startActivityForResult(edintent, 2);
                            }
                    }
                }

            }
        });
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 23 from the profile screen closes registration, reporting 50 to whoever
        // started this activity.
        if (requestCode == 2 && resultCode == 23) {
            setResult(50);
            finish();
        }
    }
	
	/**
	 * Countdown counter used by run; it is reset to 60 when the countdown ends.
	 */
	private int time = 60;// 重新验证的时间为60秒
	
	/**
	 * 短信
	 */
	private void ToGetCode() {
		// Stored in the field so ToRegister can later detect a changed number.
		phone = phoneEt.getText().toString().trim();
	    if(phone.equals("")){
	        MyToast.showMessage(this, "手机号不能为空!");
	    }else{
	        // A number is accepted if it starts with "1" and has at least 11 characters. The
	        // countdown starts as soon as the request is sent, without waiting for the response.
	        if(phone.startsWith("1")&&phone.length()>=11){
	            OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("phone",phone)};
	            OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/login/securityCode.ajax", params, new MyResultCallback<ObtainBean>(this,pDialog) {
	            private String resultCode;
	            private String resultMsg;

	            @Override
	            public void onResponse(ObtainBean response) {
	                Log.i("ToBindPhoneActivity_obtain", response.toString());
	                MyToast.showMessage(RegisterActivity.this, response.getMessage());
	                
	                validateDateBean info = response.getInfo();
	                if(info!=null){
	                    // A response without info leaves validateDate unchanged, so registration
	                    // stays blocked if no code was received before.
	                    validateDate = info.getValidateDate();
	                }
	            }

	        });
	        //短信验证
	        getBtn.post(this);
	    }else{
	        MyToast.showMessage(RegisterActivity.this,"您输入的手机号有误,请重新输入!");
	    }
	}
	}
	    
    /**
     * Each pass disables the button and shows the remaining seconds, then reposts itself a second
     * later. Starting at 60, the text runs from "(60)" down to "(2)". On the pass that shows
     * "(1)", time reaches 0, so the button is re-enabled, its label restored and time reset at
     * once.
     */
    public void run() {
        getBtn.setEnabled(false);
        getBtn.setText("重新获取("+time+")");
        time--;
        if(time==0){
            getBtn.setEnabled(true);
            getBtn.setText("获取验证码");
            time=60;
        }else{
            getBtn.postDelayed(this, 1000);
        }
    }
	
	/**
	 * Scores the nickname as 1 per letter or digit and 2 per Chinese character, with a limit of
	 * 30, and removes any other character.
	 */
	class NameTextWatcher extends MyTextWatcher{
	    public NameTextWatcher(EditText et, Context context) {
	        super(et, context);
	    }

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,int count) {
	        super.onTextChanged(s, start, before, count);
	        final String editable = s.toString();
	        final  char[] temp = editable.toCharArray();
	        int allCount = temp.length;
            int wordCount = 0;// 中文的个数
            int numberCount =0;//英文和数字的
	        for (int i = 0; i <allCount; i++) {
	            final String am = String.valueOf(temp[i]);
	            // Characters that fit none of the three classes fall to the removal branch below.
	            if (Cn2SpellUtil.isEnglish(am)||Cn2SpellUtil.isnumber(am)) {
	                   numberCount++;
	               }else if(Cn2SpellUtil.isChninase(am)){
	                   wordCount++;
	               }else {
	                if (editable.length() != 0) {
	                    // Drops the offending character and puts the cursor at the end; setText
	                    // fires the watchers again on the new text.
	                    String oo = editable.substring(0, i) + editable.substring(i + 1);
	                    nameEt.setText(oo);
	                    nameEt.setSelection(nameEt.getText().toString().length());
	                    // The warning is skipped when the text scanned so far already scores 30 or
	                    // more.
	                    int score = numberCount + wordCount*2;
	                    if (score<30) {
	                        MyToast.showMessage(RegisterActivity.this, "昵称只能输入中英文和数字!");
	                    }
	                }
	            }
	            // The score includes character i, so the first character that pushes it past 30 is
	            // cut. For example, 16 Chinese characters score 32 at index 15, which leaves 15
	            // characters.
	            int score = numberCount + wordCount*2;
	            if(score<=30){
	                continue;
	            }else{
	                int tigr = i;
	                String oo = editable.substring(0, tigr);
	                nameEt.setText(oo);
	                nameEt.setSelection(nameEt.getText().toString().length());
	                // Caps further input at the length just kept, so no more can be typed once the
	                // limit is hit.
	                nameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(tigr)});
	                return;
	            }
	        }
	        // When the whole text fits, the cap goes back to 30 characters, which undoes a smaller
	        // cap left by an earlier cut.
	        InputFilter[] filters = {new InputFilter.LengthFilter(30)};
	        nameEt.setFilters(filters);
	    }

	}
}
