/*
 * Lets the user edit a block of text and hands it back under "editInfos" with RESULT_OK. Without
 * "fixUrl" the text goes back at once. With it, toSave first posts the text as "fdNotice" for
 * "fdTeamId" and returns only after the server reports success. The save action is the action
 * bar's last text view, which reaches this screen through onClick.
 */
package com.obvera.mysports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obvera.mysports.R;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑文字信息（战队简介、战队公告）
 * Extras: "EditBar" (title), "editContent" (the current text), and for the notice "fixUrl" with
 * "fdTeamId": the text is saved there first. The text goes back under "editInfos".
 */
public class EditInfoActivity extends BaseActivity {
	private EditText contentEt;
	private String fixUrl;
	private String fdTeamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_info);
		Intent intent = getIntent();
		String bar = intent.getStringExtra("EditBar");
		setBarTitle(bar == null ? "编辑" : bar);
		setLastText("保存");
		fixUrl = intent.getStringExtra("fixUrl");
		fdTeamId = intent.getStringExtra("fdTeamId");
		contentEt = (EditText) findViewById(R.id.edit_info_content);
		String content = intent.getStringExtra("editContent");
		if (content != null) {
			contentEt.setText(content);
			// Puts the cursor after the prefilled text.
			contentEt.setSelection(content.length());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionbar_lastTv:
			toSave();
			break;
		default:
			break;
		}
	}

	private void toSave() {
		final String content = contentEt.getText().toString().trim();
		// The text is trimmed, so input of only whitespace is rejected, and the trimmed text is
		// what gets saved or returned.
		if (content.equals("")) {
			MyToast.showMessage(this, getString(R.string.input_content));
			return;
		}
		// TextUtils.isEmpty treats null and "" the same, so a missing "fixUrl" extra means the
		// text is returned without a request.
		if (TextUtils.isEmpty(fixUrl)) {
			backWith(content);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", fdTeamId);
		params.put("fdNotice", content);
		OkHttpClientManager.postAsyn(fixUrl, params, new MyResultCallback<BaseBean>(this, pDialog) {
			@Override
			public void onResponse(BaseBean response) {
				// When the save fails the screen stays open with the text, so the user can try
				// again; backWith runs only on success.
				if (ResponseUtil.isSuccess(EditInfoActivity.this, response)) {
					MyToast.showMessage(EditInfoActivity.this, "修改成功");
					backWith(content);
				}
			}
		});
	}

	/**
	 * Shared exit for both the local path and the saved path.
	 */
	private void backWith(String content) {
		Intent data = new Intent();
		data.putExtra("editInfos", content);
		setResult(RESULT_OK, data);
		finish();
	}
}
