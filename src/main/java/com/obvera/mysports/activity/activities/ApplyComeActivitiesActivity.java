/*
 * Lets a signed-in user fill in an order for the activity passed in the launching Intent under
 * "info": it shows the activity's picture, title, time span and price, then submits the order.
 * Plus and minus buttons, by single tap or long-press repeat, drive the quantity field, and its
 * text watcher keeps the displayed total and totalPrice in step. The pay button calls
 * applyActivity, which checks the inputs and posts the order. After a successful order, a free
 * activity opens the activity detail screen and a paid one opens the payment screen for a result;
 * a result code of 1 then closes this screen.
 */
package com.obvera.mysports.activity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.ToPayActivity;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.listener.MyTextWatcher;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.LongClickButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyComeActivitiesActivity extends BaseActivity {

	private TextView moneyTv, titleTv, timeTv;
	private EditText nameEt, phoneEt, numEt;
	private ImageView img;
	private Button payBtn;
	private Infobean infobean;
	/**
	 * singlePrice is one unit's price parsed from the bean; totalPrice is quantity × that price
	 * rounded to two decimals, and it is what the payment screen receives.
	 */
	private Double singlePrice, totalPrice;
	/**
	 * initData sets this when the price is missing, unreadable or zero; it changes the button
	 * label and picks the branch taken after a successful order.
	 */
	private boolean free = false; // 默认要付钱
	/**
	 * Locale.US fixes the decimal separator to a dot, so the quantity watcher can parse the
	 * formatted text back with Double.valueOf.
	 */
	private DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
	/**
	 * Request code used when starting the payment screen.
	 */
	private static final int toPay = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_come_activities);
		setBarTitle("填写订单");
		infobean = (Infobean) getIntent().getSerializableExtra("info");
		// Without the bean the layout stays on screen with a message, but no views are bound and
		// this class sets no listeners.
		if (infobean == null) {
			MyToast.showMessage(this, "数据获取失败");
		} else {
			initUI();
			initData();
		}
	}

	private void initData() {
		String fdImageUrl = infobean.getFdImageUrl();
		Glide.with(this).load(fdImageUrl).placeholder(R.drawable.default_smallpic).into(img);
		titleTv.setText(infobean.getFdSubjectName());
		String starttime = DateUtil.changeTime2(infobean.getFdStartDate(), "MM-dd HH:mm");
		String endtime = DateUtil.changeTime2(infobean.getFdEndDate(), "MM-dd HH:mm");
		timeTv.setText(starttime + "——" + endtime);
		String fdPrice = infobean.getFdPrice();
		// A missing price, one Double.valueOf rejects, or exactly 0 all count as free; for example
		// "0.00" parses to 0 and marks the activity free, while "12.5" keeps it paid.
		if (fdPrice == null) {
			singlePrice = 0d;
			free = true;
		} else {
			try {
				singlePrice = Double.valueOf(fdPrice);
				if (singlePrice == 0d) {
					// 免费
					free = true;
				}
			} catch (Exception e) {
				// 免费
				singlePrice = 0d;
				free = true;
			}
		}
		moneyTv.setText("￥" + df.format(singlePrice));
		// totalPrice starts at one unit's price and is replaced whenever the quantity text
		// changes.
		totalPrice = singlePrice;
		if (free) {
			payBtn.setText("报名");
		}
	}

	private void initUI() {
		moneyTv = (TextView) findViewById(R.id.apply_come_activity_money);
		payBtn = (Button) findViewById(R.id.apply_come_activity_pay_btn);
		img = (ImageView) findViewById(R.id.apply_come_activity_img);
		titleTv = (TextView) findViewById(R.id.apply_come_activity_title);
		timeTv = (TextView) findViewById(R.id.apply_come_activity_time);
		nameEt = (EditText) findViewById(R.id.apply_come_activity_nameEt);
		phoneEt = (EditText) findViewById(R.id.apply_come_activity_phoneEt);
		phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
		LongClickButton jianBtn = (LongClickButton) findViewById(R.id.apply_come_activity_jian_btn);
		numEt = (EditText) findViewById(R.id.apply_come_activity_num_Et);
		// The phone-style keyboard keeps entry mostly numeric but can still type characters such
		// as '+', which the handlers below treat as unreadable.
		numEt.setInputType(InputType.TYPE_CLASS_PHONE);
		LongClickButton addBtn = (LongClickButton) findViewById(R.id.apply_come_activity_add_btn);

		// 设置监听
		payBtn.setOnClickListener(this);
		nameEt.addTextChangedListener(new MyTextWatcher(nameEt, this));
		// 普通加减
		jianBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String num = numEt.getText().toString().trim();
				// An empty or unreadable quantity counts as 1, and this button never takes the number below 1.
				if (!num.matches("\\d{1,9}")) {
					num = "1";
				}
				// At most nine digits keep the value under Integer.MAX_VALUE, so Integer.valueOf
				// cannot throw here; a typed 50000 drops to 49999 on minus.
				int number = Integer.valueOf(num);
				if (number > 1) {
					number--;
				}
				numEt.setText("" + number);
				// Moving the cursor to the end lets further typing follow the new digits.
				numEt.setSelection(numEt.getText().toString().length());
			}
		});
		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String num = numEt.getText().toString().trim();
				// An empty or unreadable quantity counts as 0, so plus on an empty field gives 1. The count
				// stops at 9999.
				if (!num.matches("\\d{1,9}")) {
					num = "0";
				}
				// A typed 50000 stays 50000 on plus, because only values below 9999 are
				// incremented.
				int number = Integer.valueOf(num);
				if (number < 9999) {
					number++;
				}
				numEt.setText("" + number);
				numEt.setSelection(numEt.getText().toString().length());
			}
		});

		// 长按重复事件加减
		jianBtn.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {

			// Each long-press repeat runs the same step as a single tap, so holding minus counts
			// down to 1 and holding plus counts up to 9999.
			@Override
			public void repeatAction() {
				String num = numEt.getText().toString().trim();
				if (!num.matches("\\d{1,9}")) {
					num = "1";
				}
				int number = Integer.valueOf(num);
				if (number > 1) {
					number--;
				}
				numEt.setText("" + number);
				numEt.setSelection(numEt.getText().toString().length());
			}
		});

		addBtn.setLongClickRepeatListener(new LongClickButton.LongClickRepeatListener() {

			@Override
			public void repeatAction() {
				String num = numEt.getText().toString().trim();
				if (!num.matches("\\d{1,9}")) {
					num = "0";
				}
				int number = Integer.valueOf(num);
				if (number < 9999) {
					number++;
				}
				numEt.setText("" + number);
				numEt.setSelection(numEt.getText().toString().length());
			}
		});

		numEt.addTextChangedListener(new TextWatcher() {

			@Override
			// s:变化后的所有字符 start：开始位置 before：字符串的旧字符的长度 count：字符串的新字符的长度
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 输入数量时实时计算总金额
				String str = s.toString();
				// Every text change, including those made by the buttons, recomputes the total; an
				// empty field shows ¥0.00 and sets totalPrice to 0.
				if (str.equals("")) {
					moneyTv.setText("￥0.00");
					totalPrice = 0d;
				} else {
					Integer num;
					try {
						// Text Integer.valueOf rejects, such as letters or eleven digits, counts
						// as quantity 0.
						num = Integer.valueOf(str);
					} catch (NumberFormatException e) {
						num = 0;
					}
					// Example: 3 × 12.5 gives 37.5, shown as ¥37.50; 3 × 0.1 gives
					// 0.30000000000000004, formatted to "0.30" and parsed back, so totalPrice
					// holds 0.3, the value on screen.
					double allprice = num * singlePrice;
					String strprice = df.format(allprice);
					allprice = Double.valueOf(strprice);
					moneyTv.setText("￥" + strprice);
					totalPrice = allprice;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		numEt.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				String str = numEt.getText().toString();
				// 开头第一个字符为0 替换第一个字符
				if (str.startsWith("0") && str.length() > 1) {
					String sub = str.substring(1, str.length());
					numEt.setText(sub);
					numEt.setSelection(sub.length());
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.apply_come_activity_pay_btn:
			applyActivity();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// startActivityForResult is called only for the payment screen, so a result code of 1 from
		// it closes this screen too.
		if (resultCode == 1) {
			finish();
		}
	}

	/**
	 * 报名
	 */
	public void applyActivity() {
		String fdUserName = nameEt.getText().toString().trim();
		String phone = phoneEt.getText().toString().trim();
		String num = numEt.getText().toString().trim();
		// Checks run in order: all three fields filled, then a mobile number of exactly 11
		// characters starting with 1, then a quantity other than the literal "0"; the first
		// failing check shows its message and nothing is sent.
		if ("".equals(fdUserName) || "".equals(phone) || "".equals(num)) {
			MyToast.showMessage(this, "请填写完整信息");
		} else if (!(phone.startsWith("1") && phone.length() == 11)) {
			MyToast.showMessage(this, "您输入的手机号格式有误,请重新输入!");
		} else {
			if ("0".equals(num)) {
				MyToast.showMessage(this, "数量不能为0");
			} else {
				// 网络请求
				Map<String, String> params = new HashMap<>();
				params.put("fdUserId", mSportApplication.getUserid());
				params.put("fdActiveId", infobean.getId());
				params.put("fdName", infobean.getFdSubjectName());

				// The unit price goes as Double's text, e.g. 12.5 becomes "12.5" and a free
				// activity "0.0"; the quantity goes as typed.
				params.put("fdPrice", "" + singlePrice);
				params.put("fdQuantity", num);
				params.put("fdUserName", fdUserName);
				params.put("fdMobilePhone", phone);

				OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/activeOrder/filter/orderSave.ajax", params, new MyResultCallback<String>(this, pDialog) {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Nothing happens unless ResponseUtil.isSuccess2 accepts the reply,
							// and a JSON parse failure is only printed.
							if (ResponseUtil.isSuccess2(ApplyComeActivitiesActivity.this, jsonObject)) {
								JSONObject infoJson = jsonObject.optJSONObject("info");
								// free was fixed in initData, so the branch follows the price
								// shown, not the server reply; both branches read the new order id
								// from the "info" object.
								if (free) {
									// 报名成功
									MyToast.showMessage(ApplyComeActivitiesActivity.this, "报名成功");
									String orderId = infoJson.optString("id");
									Intent intent = new Intent(ApplyComeActivitiesActivity.this, ActivitiesDetailActivity.class);
									intent.putExtra("id", orderId);
									startActivity(intent);
									finish();
								} else {
									// 跳转支付界面
									String orderId = infoJson.optString("id");
									Intent intent = new Intent(ApplyComeActivitiesActivity.this, ToPayActivity.class);
									intent.putExtra("orderId", orderId);
									intent.putExtra("totalPrice", "" + String.valueOf(totalPrice));
									intent.putExtra("strName", infobean.getFdSubjectName());
									intent.putExtra("Type", 2);
									// totalPrice is the rounded figure last computed by the
									// quantity watcher, and the result comes back to
									// onActivityResult.
									startActivityForResult(intent, toPay);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
					}
				});
			}
		}
	}
}
