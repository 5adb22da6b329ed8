/*
 * Lets the user edit the nickname of the UserBean passed in as the "userinfo" extra, then posts
 * the whole profile to the server. onCreate fills the field, a TextWatcher strips unsupported
 * characters and caps the length as the user types, and the action-bar save button runs toSave,
 * which checks the input before SaveData sends the request. On a code-0 response the updated bean
 * goes back to the caller with result code 60 and the screen closes.
 */
package com.obvera.mysports.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.UserBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.Cn2SpellUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import java.io.IOException;

public class EditNameActivity extends BaseActivity {
	private EditText nameEt;
	private String newName;
	private UserBean userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editname);
		setBarTitle("编辑昵称");
		setLastText("保存");
		initView();
		// The extra must be present: it is dereferenced on the next line and read again by toSave
		// and SaveData.
		userinfo = (UserBean) getIntent().getSerializableExtra("userinfo");
		String nickName = userinfo.getFdNickName();
		nameEt.setText(nickName);
		nameEt.setSelection(nameEt.getText().toString().length());
	}

	private void initView() {
		nameEt = (EditText) findViewById(R.id.editText_name);
		nameEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				// Letters and digits weigh 1 and Chinese characters weigh 2, with a budget of 30.
				// For example, 10 Chinese characters plus 10 letters weigh 30 and are kept, but
				// one more letter makes 31 and the text is cut before it.
				String string = s.toString();
				char[] b = string.toCharArray();
				int numEnglish = 0;
				int numChinese = 0;
				for (int i = 0; i < b.length; i++) {
					String str = String.valueOf(b[i]);
					if (Cn2SpellUtil.isEnglish(str)|| Cn2SpellUtil.isnumber(str)) {
						numEnglish += 1;
					}else if(Cn2SpellUtil.isChninase(str)){
						numChinese += 1;
					}else{
						// Any other character is dropped by rebuilding the string without index i.
						// setText fires this watcher again with the shorter text.
						if (string.length() != 0) {
							String substring = string.substring(0, i) + string.substring(i + 1);
							nameEt.setText(substring);
							nameEt.setSelection(nameEt.getText().toString().length());
							if ((numEnglish + numChinese * 2)<30) {
								MyToast.showMessage(EditNameActivity.this, "昵称只能输入中英文和数字!");
							}
						}
					}
					if ((numEnglish + numChinese * 2)>30) {
						String substring = string.substring(0, i);
						nameEt.setText(substring);
						nameEt.setSelection(nameEt.getText().toString().length());
						// Caps the field at i characters, the length that fit the weighted budget,
						// so no more can be typed until text is removed.
						nameEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(i) });
						return;
					}
				}
				// Only reached when the whole text fits, so the plain 30-character cap is
				// restored.
				nameEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionbar_lastTv:
			toSave();
			break;
		}
	}

	private void toSave() {
		newName = nameEt.getText().toString();
		if (newName.length() <= 0) {
			MyToast.showMessage(this, "呢称不能为空~");
		}else if(newName.equals(userinfo.getFdNickName())){
			MyToast.showMessage(this, "昵称没有改变~");
		}else{
			SaveData();	
		}
	}

	private void SaveData() {
		// The save call takes the full profile, so the current values of the other fields are sent
		// along with the new nickName.
		String birth = userinfo.getFdBirthday();
		String sex = userinfo.getFdSex();
		String area = userinfo.getFdArea();
		String height = userinfo.getFdStature();
		String weigth = userinfo.getFdWeight();
		String remark = userinfo.getFdRemark();
		
		OkHttpClientManager.Param params[] = new OkHttpClientManager.Param[7];
		params[0] = new OkHttpClientManager.Param("birthday", birth);
		params[1] = new OkHttpClientManager.Param("sex", sex);
		params[2] = new OkHttpClientManager.Param("area", area);
		params[3] = new OkHttpClientManager.Param("stature", height);
		params[4] = new OkHttpClientManager.Param("weight", weigth);
		params[5] = new OkHttpClientManager.Param("remark", remark);
		params[6] = new OkHttpClientManager.Param("nickName", newName);

		// An empty byte array fills the "icon" file part.
		byte[] file = new byte[0];
		try {
			OkHttpClientManager.postAsyn("https://www.sportsapp.example/web-app/app/filter/me/save.htm",
					"icon", file, params,
					new MyResultCallback<BaseBean>(this,pDialog) {
						@Override
						public void onResponse(BaseBean response) {
							if(ResponseUtil.isSuccess(EditNameActivity.this, response)){
								// userinfo is updated only when ResponseUtil accepts the response
								// and its code is 0. Otherwise the screen stays open.
								if (response.getCode() == 0) {
									userinfo.setFdNickName(newName);
									userinfo.setFdSex(sex);
									userinfo.setFdBirthday(birth);
									userinfo.setFdArea(area);
									userinfo.setFdStature(height);
									userinfo.setFdWeight(weigth);
									userinfo.setFdRemark(remark);
									Intent data = new Intent();
									data.putExtra("userinfo",userinfo);
									setResult(60, data);
									finish();
								}
							}
						}
					}, "123");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
