/*
 * Collects feedback text and an optional contact and posts them when the action-bar text button is
 * tapped. A watcher subclass on the main field refreshes a remaining-characters hint on every
 * change, while the contact field gets the plain base watcher. The reply message is always shown
 * as a toast, and a reply with code 0 also closes the screen.
 */
package com.obvera.mysports.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.listener.MyTextWatcher;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity {

    private EditText etMain;
    private TextView tvRemind;
    private EditText etContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setBarTitle("意见反馈");
        setlastTvVisibilty();
        initView();
        ListeningtoMain();
    }

    private void ListeningtoMain() {
        // MyTextChange keeps MyTextWatcher's behaviour through super and adds the counter update
        // on top.
        etMain.addTextChangedListener(new MyTextChange(etMain, this));
        etContact.addTextChangedListener(new MyTextWatcher(etContact, this));
    }

    private void initView() {
        etMain = (EditText) findViewById(R.id.feedback_edittext);
        tvRemind = (TextView) findViewById(R.id.feedback_remind);
        etContact = (EditText) findViewById(R.id.feedback_contact);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_lastTv:
                toSubmit();
                break;

            default:
                break;
        }
    }


    // 向服务器提交
    private void toSubmit() {
        String mainMsg = etMain.getText().toString().trim();
        String contact = etContact.getText().toString().trim();
        // Only the content is required. After trimming, an empty contact is still sent, as an
        // empty string.
        if (mainMsg.equals("")) {
            MyToast.showMessage(FeedbackActivity.this ,"反馈内容不能为空");
        } else {

            OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                    new OkHttpClientManager.Param("content", mainMsg),
                    new OkHttpClientManager.Param("contact", contact)};

            OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/filter/me/feedBack.ajax", params, new MyResultCallback<BaseBean>(this, pDialog) {

                @Override
                public void onResponse(BaseBean response) {
                    MyToast.showMessage(FeedbackActivity.this ,response.getMessage());
                    // On a non-zero code the screen stays open with the typed text kept, so the
                    // user can resubmit.
                    if (response.getCode() == 0) {
                        finish();
                    }
                }

            });

        }
    }

    class MyTextChange extends MyTextWatcher {
        public MyTextChange(EditText et, Context context) {
            super(et, context);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // The count is 200 minus the current untrimmed length, so spaces count here even
            // though submission trims them; for example, 35 characters shows 165.
            tvRemind.setText("还可输入:" + (200 - s.length()) + "字");
        }
    }

}
