/*
 * Lets the user write a complaint of at most 100 characters about the order whose id arrives in
 * the "OrderId" extra, and posts it when the action-bar submit text is tapped. A watcher trims the
 * input and updates the remaining-count hint, and a successful response closes the screen.
 */
package com.obvera.mysports.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的投诉
 * 
 */
public class ComplainActivity extends BaseActivity {
	private EditText inputEt;
	private TextView tipsTv;
	private String orderId,strContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		setBarTitle("投诉");
		// May be null if the launcher omits the extra; it is put into the request as-is.
		orderId = getIntent().getStringExtra("OrderId");
		initView();
		setLastText("提交");
	}

	private void initView() {
		inputEt = (EditText) findViewById(R.id.edit_info_et);
		tipsTv = (TextView) findViewById(R.id.edit_info_tip);
		tipsTv.setText("还可输入：100字");

		inputEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = inputEt.getText().toString();
				int inputLong = input.length();
				// Example: pasting 105 characters cuts the text to the first 100 and puts the
				// cursor at 100; setText re-enters this callback, which then takes the else branch
				// with length 100 and shows 0 remaining.
				if (100 < inputLong) {
					input = input.subSequence(0, 100).toString();
					inputEt.setText(input);
					inputEt.setSelection(100);
					tipsTv.setText("还可输入：0字");
				} else {
					tipsTv.setText("还可输入：" + (100 - inputLong) + "字");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionbar_lastTv:
			toSubmit();
			break;
		}
	}

	private void toSubmit() {
		strContent = inputEt.getText().toString();
		// Only empty text is rejected; whitespace-only content passes.
		if (TextUtils.isEmpty(strContent)) {
			MyToast.showMessage(this, "请输入投诉内容");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("orderId", orderId);
			params.put("content", strContent);
			OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/order/complain.ajax", params,
					new MyResultCallback<BaseBean>(this,pDialog) {
						@Override
						public void onResponse(BaseBean response) {
							// ResponseUtil decides success; on failure nothing more happens here
							// and the screen stays open.
							if(ResponseUtil.isSuccess(ComplainActivity.this, response)){
								MyToast.showMessage(ComplainActivity.this, "投诉成功");
					    		finish();
							}
						}
					});
		}
	}
}
