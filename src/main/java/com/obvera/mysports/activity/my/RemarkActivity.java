/*
 * Lets the user edit a profile remark and posts it with the rest of the profile. The caller passes
 * the current remark and a UserBean in the intent. A text watcher keeps a remaining-characters
 * counter, counted against 200, up to date. The confirm button uploads the profile fields. On
 * success it updates the shared UserBean and returns it with result code 30. Pressing back returns
 * the same extras without saving.
 */
package com.obvera.mysports.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.UserBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.listener.MyTextWatcher;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import java.io.IOException;

/**
 * 备注
 *
 */


public class RemarkActivity extends BaseActivity {
    private TextView remindTv;
    private EditText remarkEt;
    private UserBean userinfo;
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);
        setBarTitle("简介");
        // initView must run before initState, because initState writes into remarkEt and remindTv,
        // which initView looks up.
        initView();
        setLastInResouce(R.drawable.sure_ok);
        initState();
    }

    private void initState() {
        Intent intent = getIntent();
        if (intent != null) {
            String msg = intent.getStringExtra("remark");
            remarkEt.setText(msg);
            remarkEt.setSelection(msg.length());
            userinfo = (UserBean) intent.getSerializableExtra("userinfo");
        }
        String remark = remarkEt.getText().toString().trim();
        int length = remark.length();

        // The starting counter uses the trimmed text, while the watcher later uses the raw length.
        // For example, a 15-character remark shows 还可输入:185字.
        remindTv.setText("还可输入:" + (200 - length) + "字");

    }

    private void initView() {
        remarkEt = (EditText) findViewById(R.id.remark_remark);
        remindTv = (TextView) findViewById(R.id.remark_remind);
        // The watcher refreshes remindTv on every edit, so remindTv must already be found before
        // any text is set.
        remarkEt.addTextChangedListener(new MytextListen(remarkEt, this));
    }

    @Override
    public void onBackPressed() {
        String remark = remarkEt.getText().toString().trim();
        Intent data = new Intent();
        data.putExtra("newRemark", remark);
        data.putExtra("userinfo", userinfo);
        // The result must be set before super.onBackPressed finishes the activity. The caller gets
        // the typed remark even though nothing was uploaded.
        setResult(30, data);

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_last:
                // actionbar_last is the action-bar button whose icon is set to sure_ok in
                // onCreate.
                saveData();
                break;
        }
    }

    private void saveData() {
        // All fields except the remark are copied unchanged from userinfo. The request resends the
        // whole profile, with only the remark taken from the edit box.
        name = userinfo.getFdNickName();
        final String birth = userinfo.getFdBirthday();
        final String sex = userinfo.getFdSex();
        final String area = userinfo.getFdArea();
        final String height = userinfo.getFdStature();
        final String weigth = userinfo.getFdWeight();
        final String remark = remarkEt.getText().toString().trim();
        // nickName is only sent when it differs from the stored one
        int m = 7;
        if (name.equals(userinfo.getFdNickName())) {
            name="";
            m = 6;
        }
        // The array size follows m, so the nickName slot at index 6 exists only when m is 7.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[m];
        params[0] = new OkHttpClientManager.Param("birthday", birth);
        params[1] = new OkHttpClientManager.Param("sex", sex);
        params[2] = new OkHttpClientManager.Param("area", area);
        params[3] = new OkHttpClientManager.Param("stature", height);
        params[4] = new OkHttpClientManager.Param("weight", weigth);
        params[5] = new OkHttpClientManager.Param("remark", remark);
        if(m == 7){
            params[6] = new OkHttpClientManager.Param("nickName", name);
        }
        // An empty byte array is passed for the icon field, so no image data goes with this save.
        byte[] file = new byte[]{};
        try {
            OkHttpClientManager.postAsyn("https://www.sportsapp.example/web-app/app/filter/me/save.htm", "icon",
                    file, params, new MyResultCallback<BaseBean>(this, pDialog) {
                        @Override
                        public void onResponse(BaseBean response) {
                            if (ResponseUtil.isSuccess(RemarkActivity.this, response)) {
                                // The bean is only changed when the response code is 0. Any other
                                // code leaves the activity open and userinfo untouched.
                                if ((response.getCode() == 0)) {
                                    // An empty name marks the nickname as not sent, so the stored
                                    // nickname is kept.
                                    if (name.equals("")) {
                                        userinfo.setFdNickName(userinfo.getFdNickName());
                                    } else {
                                        userinfo.setFdNickName(name);
                                    }
                                    userinfo.setFdSex(sex);
                                    userinfo.setFdBirthday(birth);
                                    userinfo.setFdArea(area);
                                    userinfo.setFdStature(height);
                                    userinfo.setFdWeight(weigth);
                                    userinfo.setFdRemark(remark);
                                    // Reads the edit box again when the response arrives, so the
                                    // returned remark reflects its text at that moment.
                                    String remark = remarkEt.getText().toString().trim();
                                    Intent data = new Intent();
                                    data.putExtra("newRemark", remark);
                                    data.putExtra("userinfo", userinfo);
                                    setResult(30, data);
                                    finish();
                                }
                            }

                        }
                    }, "123");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    class MytextListen extends MyTextWatcher {
        public MytextListen(EditText et, Context context) {
            super(et, context);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            int length = s.length();
            // Shows 200 minus the current untrimmed length. For example, typing 3 characters into
            // an empty box shows 还可输入:197字.
            remindTv.setText("还可输入:" + (200 - length) + "字");
        }
    }

}
