/*
 * Password-reset screen: the user requests an SMS code for a phone number, enters it with a new
 * password, and the reset is posted to the server. ToGetCode stores the server's validateDate and
 * starts the once-a-second button countdown in run(). ToReset refuses to submit until validateDate
 * exists, so the code must be requested first. On success the screen returns result 13 and closes.
 */
package com.obvera.mysports.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obvera.mysports.R;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.ObtainBean;
import com.obvera.mysports.bean.validateDateBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.listener.MyTextWatcher;
import com.obvera.mysports.util.MD5Util;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements Runnable so that the activity can be posted to getBtn as the countdown tick.
 */
public class ResetPasswordActivity extends BaseActivity implements Runnable{
    private EditText phoneEt,verificationEt,setPEt;
    private Button getBtn;
    private Button okBtn;
    /**
     * Phone number the last code was requested for; ToReset compares it with the field to catch an
     * edited number.
     */
    private String phone;

    /**
     * Set only by the SMS-code response; while it is empty, ToReset shows a prompt and sends
     * nothing.
     */
    private String validateDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        setBarTitle("忘记密码");
        initView();
    }


    private void initView() {
        phoneEt = (EditText) findViewById(R.id.reset_phone);
        verificationEt = (EditText) findViewById(R.id.reset_verification);
        getBtn = (Button) findViewById(R.id.reset_getCode);
        setPEt = (EditText) findViewById(R.id.reset_setpassword);
        okBtn = (Button) findViewById(R.id.reset_OK);
        getBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        setPEt.addTextChangedListener(new MyTextWatcher(setPEt, this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.reset_getCode:
               ToGetCode();
           break;
       case R.id.reset_OK:
           ToReset();
           break;
       default:
           break;
       }
    }

    private void ToReset() {
       // Checks run in order and stop at the first failure: code requested, code entered and at
       // least 6 characters long, phone present and unchanged, password present and at least 6
       // characters.
       if(TextUtils.isEmpty(validateDate)){
          MyToast.showMessage(this, "请先获取短信验证码");
       }else{
           String strCode = verificationEt.getText().toString().trim();
           if(strCode.equals("")){
               MyToast.showMessage(this,"请输入短信验证码"); 
           }else{
               if(strCode.length()<6){
                    MyToast.showMessage(this,"验证码不能少于6位");   
                }else{
                     String strPhone1 = phoneEt.getText().toString().trim();
                   if(strPhone1.equals("")){
                       MyToast.showMessage(this,"请输入手机号码"); 
                   }else{
                        if(phone!=null && !phone.equals(strPhone1)){
                            MyToast.showMessage(this,"您修改了手机账号，请重新获取验证码");
                            // Clears the entered code because it was sent to a different number
                            // than the one now typed.
                            verificationEt.setText("");
                        }else{
                          // 密码不能为空和密码是否为6位验证
                            final  String strPass = setPEt.getText().toString().trim();
                            int passnum=strPass.length();
                            if(strPass.equals("")){
                              MyToast.showMessage(this,"请输入密码"); 
                            }else if(passnum<6){
                              MyToast.showMessage(this,"密码不足6位");
                            }else{ 
                                Map<String, String> params = new HashMap<String, String>();
                                // This endpoint takes the number under "telephone", while the
                                // SMS-code request uses "phone".
                                params.put("telephone",strPhone1);
                                // The password is sent as a lowercase MD5 hex string, the same
                                // form the registration and login requests use.
                                params.put("password",MD5Util.MD5Encode(strPass, "utf-8").toLowerCase());
                                params.put("validateCode", strCode);
                                params.put("validateDate", validateDate);
                                OkHttpClientManager.postAsyn("https://www.sportsapp.example/web-app/app/user/resetPassword.ajax",params,new MyResultCallback<BaseBean>(this,pDialog) {
                                    @Override
                                    public void onResponse(BaseBean response) {
                                        if (ResponseUtil.isSuccess(ResetPasswordActivity.this, response)) {
                                           
                                            MyToast.showMessage(ResetPasswordActivity.this,response.getMessage());
                                            // Result 13 tells the calling screen that the reset
                                            // succeeded, after the server's message is shown.
                                            setResult(13);
	                                        finish();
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

    private void ToGetCode() {
        phone = phoneEt.getText().toString().trim();
        if (phone.equals("")) {
            MyToast.showMessage(this, "手机号不能为空!");
        } else {
            // Only input that starts with "1" and has at least 11 characters is sent; any other
            // non-empty input gets the wrong-number toast.
            if (phone.startsWith("1") && phone.length() >= 11) {
                OkHttpClientManager.Param[] params = { new OkHttpClientManager.Param("phone", phone) };
                OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/login/securityCode.ajax", params,
                        new MyResultCallback<ObtainBean>(this, pDialog) {
                            private String resultCode;
                            private String resultMsg;

                            @Override
                            public void onResponse(ObtainBean response) {
                                Log.i("ToBindPhoneActivity_obtain",
                                        response.toString());
                                MyToast.showMessage(ResetPasswordActivity.this,
                                        response.getMessage());

                                validateDateBean info = response.getInfo();
                                if (info != null) {
                                    // Storing validateDate here makes ToReset accept a submission.
                                    validateDate = info.getValidateDate();
                                }
                            }

                        });
                // The countdown starts right after the request is sent, whatever the server's
                // answer.
                getBtn.post(this);
            } else {
                MyToast.showMessage(ResetPasswordActivity.this,
                        "您输入的手机号有误,请重新输入!");
            }
        }
    }
        
    /**
     * Shared with run(); it counts 60 down to 1 on the button and is reset to 60 when the
     * countdown finishes.
     */
    private int time = 60;// 重新验证的时间为60秒
    /**
     * Disables the button, shows the current count, then decrements; reaching 0 re-enables the
     * button and stops rescheduling, otherwise it runs again in 1000 ms.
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
}
