/*
 * Collects a refund reason for one course order and submits it. Tapping one of five reason rows
 * records its index and marks only the matching checkbox. Submit checks that an index was chosen,
 * then posts the order id, the matching reason text, status "2" and the free-text remark. On
 * success the screen returns result code 13 and closes; on failure it stays open.
 */
package com.obvera.mysports.activity.my.order.course;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.listener.MyTextWatcher;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 退款申请
 */
public class RefundActivity extends BaseActivity {
	private View split;
	private CheckBox cb1,cb2,cb3,cb4,cb5;
	private EditText reasonInput;
	private LinearLayout reasonInputLayout;
	/**
	 * -1 means no reason picked; toSumbit rejects any value outside 0 to reasonList.size()-1.
	 */
	private int selectPosition=-1;
	/**
	 * Order matches the reason rows and reasonList, so one index picks both the checkbox and the
	 * reason text.
	 */
	private List<CheckBox> cbList=new ArrayList<CheckBox>();
	private List<String> reasonList=new ArrayList<String>();
	private String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_refund);
		setBarTitle("退款申请");
		initView();
		// Read after initView; it is used only when submitting.
		orderId=getIntent().getStringExtra("orderId");
		// Indexes 0 to 4 here must stay aligned with the positions onClick passes to toReason.
		reasonList.add("下单错误");
		reasonList.add("个人原因");
		reasonList.add("教练服务态度差");
		reasonList.add("课程效果差");
		reasonList.add("其他原因");
	}

	private void initView() {
		findViewById(R.id.course_refund_reason1).setOnClickListener(this);
		findViewById(R.id.course_refund_reason2).setOnClickListener(this);
		findViewById(R.id.course_refund_reason3).setOnClickListener(this);
		findViewById(R.id.course_refund_reason4).setOnClickListener(this);
		findViewById(R.id.course_refund_reason5).setOnClickListener(this);
		findViewById(R.id.course_refund_sumbit).setOnClickListener(this);
		cb1=(CheckBox) findViewById(R.id.course_refund_cb1);
		cb2=(CheckBox) findViewById(R.id.course_refund_cb2);
		cb3=(CheckBox) findViewById(R.id.course_refund_cb3);
		cb4=(CheckBox) findViewById(R.id.course_refund_cb4);
		cb5=(CheckBox) findViewById(R.id.course_refund_cb5);
		cbList.clear();
		cbList.add(cb1);
		cbList.add(cb2);
		cbList.add(cb3);
		cbList.add(cb4);
		cbList.add(cb5);
		reasonInputLayout=(LinearLayout) findViewById(R.id.course_refund_input_layout);
		reasonInput=(EditText) findViewById(R.id.course_refund_input);
		split=findViewById(R.id.course_split_last);
		MyTextWatcher textWatcher=new MyTextWatcher(reasonInput, this);
		reasonInput.addTextChangedListener(textWatcher);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.course_refund_sumbit:
				toSumbit();
			break;
		case R.id.course_refund_reason1:
			toReason(0);
			break;
		case R.id.course_refund_reason2:
			toReason(1);
			break;
		case R.id.course_refund_reason3:
			toReason(2);
			break;
		case R.id.course_refund_reason4:
			toReason(3);
			break;
		case R.id.course_refund_reason5:
			toReason(4);
			break;
		}
	}
	private void toReason(int position){
		selectPosition=position;
		// Loops over exactly five boxes, so cbList must hold five entries; tapping the already
		// chosen row keeps it selected.
		for(int i=0;i<5;i++){
			if(i==position){
				cbList.get(i).setSelected(true);
			}else{
				cbList.get(i).setSelected(false);
			}
		}
	}
	private void toSumbit(){
		if(selectPosition<0||selectPosition>=reasonList.size()){
			MyToast.showMessage(RefundActivity.this, "请选择退款原因");
			return;
		}
		String reason=reasonList.get(selectPosition);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		params.put("reason", reason);
		// Status "2" is the code the order detail screen shows as refund in progress.
		params.put("fdStatus", "2");
		// The remark is sent even when empty.
		params.put("fdRemark", reasonInput.getText().toString());
		OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/courses/order/filter/refund.ajax", params, new MyResultCallback<BaseBean>(this,pDialog) {
			@Override
			public void onResponse(BaseBean response) {
				if(ResponseUtil.isSuccess(RefundActivity.this, response)){
					MyToast.showMessage(RefundActivity.this, "退款申请成功");
					// Result 13 is the code the detail screen checks before reloading the order;
					// on failure no result is set and the screen stays open.
					setResult(13);
					finish();
				}
			}
		});
	          
	}
}
