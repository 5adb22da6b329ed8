/*
 * Shows the confirmation page after a sparring or coach application, reading two intent extras in
 * onCreate. The state extra defaults to 0 and the sparring extra defaults to false. initView then
 * changes the layout's image and text only when the state is 1.
 */
package com.obvera.mysports.activity.settled;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;

/**
 * 提交成功页面
 * @ClassName: SubmitSuccessActivity 
 * @Description: 陪练、教练提交成功或入驻成功提示
 *
 */
public class SubmitSuccessActivity extends BaseActivity {

	private ImageView imgView;
	private TextView textView1;
	private TextView textView2;
	private int state;//0：提交成功  1：入驻成功
	private boolean isSparring;//true：陪练入驻  false代表教练入驻
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_success);
		// Both fields must be read before initView, because initView branches on them.
		state = getIntent().getIntExtra("state", 0);
		if(state == 0)
			setBarTitle("提交成功");
		else
			setBarTitle("入驻成功");
		
		isSparring = getIntent().getBooleanExtra("sparring", false);
		initView();
	}
	
	private void initView() {
		imgView = (ImageView) findViewById(R.id.sub_success_img);
		textView1 = (TextView) findViewById(R.id.sub_success_text1);
		textView2 = (TextView) findViewById(R.id.sub_success_text2);
		// With state 0 the layout is left as inflated. With state 1 the image and first line
		// change, and the second line is hidden.
		if(state == 1){
			imgView.setImageResource(R.drawable.settled_success);
			if(isSparring)
				textView1.setText("您已经成功申请为陪练师");
			else
				textView1.setText("您已经成功入驻悦运动了");
			textView2.setVisibility(View.GONE);
		}
	}
}
