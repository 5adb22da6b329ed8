/*
 * A form for defining a package: price, quantity and time fields plus a lesson type chosen in a
 * bottom popup. The popup's option buttons set a pending type, and only its confirm button copies
 * it into suretype and the label. Saving checks that every field and a confirmed type are present
 * and that the price, rounded to two decimals, lies between 0.1 and 99999. It then returns a
 * Mealbean to the caller with result code 11. Back asks for confirmation whenever any field or a
 * type has been set.
 */
package com.obvera.mysports.activity.manage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.Mealbean;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** 管理端 套餐设置界面*/
public class SetMealActivity extends BaseActivity {
	private EditText meal_price,meal_number,meal_time;
	private TextView meal_type;
	private TextView btnTuangou,btnsijiao;
	private MyAlertDialog dialog;
	/**
	 * Pending popup choice: 0 is private coaching (button_man), 1 is group (button_woman), -1
	 * means none.
	 */
	private int type = -1;
	/**
	 * Confirmed type; it stays -1 until the popup's confirm button is pressed, and both save and
	 * back check it.
	 */
	private int suretype = -1;
	/**
	 * color2 marks the highlighted option in the popup and color1 marks the other.
	 */
	private int color1,color2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setmeal);
		setBarTitle("套餐设置");
		setLastText("保存");
		initView();
		color1 = getResources().getColor(R.color.gray);
		color2 = getResources().getColor(R.color.white_weak);
	}

	private void initView() {
		meal_price = (EditText) findViewById(R.id.meal_price);
		meal_number = (EditText) findViewById(R.id.meal_number);
		meal_time = (EditText) findViewById(R.id.meal_time);
		meal_type = (TextView) findViewById(R.id.meal_type);
		meal_type.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.meal_type:
			AppUtil.closeSoftInput(this);
			initTypeView(meal_type.getText().toString());
			break;
		// The action bar's last text, set to "保存" in onCreate, acts as the save button.
		case R.id.actionbar_lastTv:
			tosumbit();
			break;
		case R.id.selectsex_call:
			typeWindow.dismiss();
			break;
		case R.id.selectsex_sure:
			// Confirm does nothing until an option has been picked.
			if(type != -1){
				if(type ==0){
					meal_type.setText("私教");
				}else  meal_type.setText("团体");
				suretype = type;
				typeWindow.dismiss();
			}
			break;
		case R.id.button_man:
			btnTuangou.setTextColor(color1);
			btnsijiao.setTextColor(color2);
			type = 0;
			break;
		case R.id.button_woman:
			btnsijiao.setTextColor(color1);
			btnTuangou.setTextColor(color2);
			type = 1;
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 当有修改动作的时候，提示
		String price = meal_price.getText().toString();
		String number = meal_number.getText().toString();
		String time = meal_time.getText().toString();
		
		// The page closes directly only when all three fields are empty and no type has been
		// confirmed.
		if (TextUtils.isEmpty(price)&& TextUtils.isEmpty(number)&& TextUtils.isEmpty(time) && suretype==-1) {
			super.onBackPressed();
		} else {
			dialog = new MyAlertDialog(SetMealActivity.this,"温馨提示","未保存内容将丢失，确定要关闭页面吗？", null,
					new MyAlertDialog.DialogClickListener() {
				@Override
				public void onResult(boolean confirm, Bundle bundle) {
					if (confirm) {
						finish();
					}
				}
			}, true);
			dialog.show();
		}
	}
	
	private void tosumbit() {
		String price = meal_price.getText().toString();
		String number = meal_number.getText().toString();
		String time = meal_time.getText().toString();
		
		if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(number)&& !TextUtils.isEmpty(time)) {
			if(suretype == -1){
				MyToast.showMessage(this, "请选择上课方式");
			}else{
				Float money = Float.valueOf(price);
				// Adding 0.001 before formatting to two decimals means, for example, "12.345"
				// becomes 12.346 and then "12.35", and "5" becomes "5.00". Locale.US keeps '.' as
				// the separator so Double.valueOf can parse the result.
				String srtMony = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(money+0.001);
				Double sumbitMoney = Double.valueOf(srtMony);
				
				// The accepted range is inclusive: 0.1 to 99999.00.
				if(!(sumbitMoney < 0.1) && !(sumbitMoney>99999.00)){
					Mealbean bean = new Mealbean();
					bean.setFdPrice(sumbitMoney);
					// Quantity and time must parse as whole numbers.
					bean.setFdQuantity(Integer.valueOf(number));
					bean.setFdTime(Integer.valueOf(time));
					// The type is stored as the string "0" or "1".
					bean.setFdType(suretype+"");
					Intent intent = new Intent();
					intent.putExtra("Mealbean", bean);
					// The caller reads the "Mealbean" extra when the result code is 11.
					setResult(11, intent);
					finish();
				}else MyToast.showMessage(this, "套餐的价格是 0.1-99999.0");
			}
		} else {
			MyToast.showMessage(this, "请输入完整信息");
		}
	}
	
	private PopupWindow typeWindow;
	private void initTypeView(String currentType) {
		// A new popup is built each time one is not already showing.
		if (typeWindow == null || !typeWindow.isShowing()) {
			View sexView = LayoutInflater.from(this).inflate(R.layout.editdata_selectsex, null);
			typeWindow = new PopupWindow(sexView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			typeWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_bg)));
			TextView call = (TextView) sexView.findViewById(R.id.selectsex_call);
			TextView sure= (TextView) sexView.findViewById(R.id.selectsex_sure);
			btnsijiao = (TextView) sexView.findViewById(R.id.button_man);
			btnsijiao.setOnClickListener(this);
			btnTuangou = (TextView) sexView.findViewById(R.id.button_woman);
			btnTuangou.setOnClickListener(this);
			btnsijiao.setTextColor(color1);
			btnTuangou.setTextColor(color1);
			btnsijiao.setText("私教(1对1)");
			btnTuangou.setText("团体(1对多)");
			call.setOnClickListener(this);
			sure.setOnClickListener(this);
			int color1 = getResources().getColor(R.color.gray);
			int color2 = getResources().getColor(R.color.white_weak);		
			// The pending choice starts as the confirmed one, so pressing confirm without tapping
			// an option keeps it.
			type = suretype;
			// The highlight follows the label currently shown, so an unset label leaves both
			// options in color1.
			if("团体".equals(currentType)){
				btnsijiao.setTextColor(color1);
				btnTuangou.setTextColor(color2);
			}else if("私教".equals(currentType)){
				btnTuangou.setTextColor(color1);
				btnsijiao.setTextColor(color2);
			}
			typeWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			// The popup is anchored to the bottom of the view with id main.
			typeWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0,0);
			typeWindow.setFocusable(true);
			typeWindow.setOutsideTouchable(false);
			typeWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM,0, 0);
		}
	}
	

}
