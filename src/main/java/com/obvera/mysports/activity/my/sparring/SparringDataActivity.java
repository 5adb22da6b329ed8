/*
 * Screen for applying to become a trainer. On creation it reads the user's status from the
 * application object and sets the submit button's label and enabled state from it. A tap on the
 * agreement text opens a web detail screen. A submit click goes ahead only if the checkbox is
 * ticked and a phone number is bound; otherwise it shows a toast, or a dialog that leads to phone
 * binding. The apply-info screen is started for a result, and this screen closes when that result
 * comes back as 14.
 */
package com.obvera.mysports.activity.my.sparring;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.setting.ToBindPhoneActivity;
import com.obvera.mysports.util.MyToast;

/**
 * 申请陪练师
 */
public class SparringDataActivity extends BaseActivity {

	private Button submitBtn;
	private boolean isbind;
	/**
	 * Copied from the application object in onCreate and used only there to choose the button
	 * state.
	 */
	private int envoyStatus;
	/**
	 * Must be checked before a submit click proceeds.
	 */
	private CheckBox box;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sparring_data);
		
		// Must run before the switch, because it assigns submitBtn, which the switch uses.
		initView();
		
		envoyStatus = mSportApplication.getEnvoyStatus();
		
		// Any status other than -1, 0 or 2 leaves the button as the layout defines it.
		switch (envoyStatus) {
		case -1:
			submitBtn.setEnabled(true);
			break;
		case 0:
			submitBtn.setText("修改申请");
			submitBtn.setEnabled(true);
		    break;
			
		case 2:
			submitBtn.setBackgroundResource(R.drawable.sparring_unable);
			submitBtn.setText("正在申请中");
			submitBtn.setEnabled(false);
			
			break;
		}
		
	}

	private void initView() {
		setBarTitle("申请陪练师");
		box = (CheckBox) findViewById(R.id.checkBox1);
		TextView xyTv = (TextView) findViewById(R.id.tv_xieyi);
		String mString = "<HtmL>"+"我已阅读并同意悦运动陪练师"+"<font color=\"#8a3cf4\">《服务协议》</font></a>"+"<Html>";
		xyTv.setText(Html.fromHtml(mString));
		xyTv.setMovementMethod(LinkMovementMethod.getInstance());
		// A tap anywhere on the text reaches the tv_xieyi case in onClick.
		xyTv.setOnClickListener(this);

		submitBtn = (Button) findViewById(R.id.sparring_submit);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_xieyi: // 协议
			Intent scoreIntent = new Intent(this, DetailActivity.class);
			scoreIntent.putExtra("url",
					"http://www.sports-app.example/web-app/H5/agreement-baby.html");
			scoreIntent.putExtra("title", "陪练师协议");
			scoreIntent.putExtra("type", "7");
			startActivity(scoreIntent);
			break;
		case R.id.sparring_submit: // 提交申请
			if (box.isChecked()) {

				String tel = mSportApplication.getTel();

				// A null or empty phone number opens the base dialog; its confirm button,
				// dialog_Ok, is handled below and opens the binding screen.
				if (tel == null || tel.equals("")) {
					baseDialog.show();
					setDialogTitle("提示");
					setDialogMsg("请先绑定手机");
					setDialogRightText("去绑定");
				} else {
					Intent intent = new Intent(this,
							SparringApplyInfoActivity.class);
					// Request code 14 is the one checked in onActivityResult.
					startActivityForResult(intent, 14);
				}
			} else {
				MyToast.showMessage(this, "请先阅读并接受用户协议");
			}

			break;

		case R.id.dialog_Ok: // 去绑定
			Intent intent = new Intent(this, ToBindPhoneActivity.class);
			intent.putExtra("From", "绑定手机");
			// Request code 20 is not matched in onActivityResult here, so only the base class sees
			// this result.
			startActivityForResult(intent, 20);
			baseDialog.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 14. Coming back from the apply-info screen with any other result code
		// leaves this screen open.
		if (requestCode == 14 && resultCode == 14) {
			finish();
		}
	}
}
