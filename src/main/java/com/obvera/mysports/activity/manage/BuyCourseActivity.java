/*
 * Runs checkout for a coach course package. It shows the package from intent extras, lets the user
 * pick a coupon and a payment route (account balance or WeChat), saves the order on the server,
 * and then pays it. getUserBing loads whether the phone and the trade password are bound. toOrder
 * will not go on until both flags are known, and for balance payment it first sends the user
 * through the bind or set screens. After a save, balance payment goes through EnterPassActivity
 * and onActivityResult into toPay(0, pass), while WeChat goes straight to toPay(1, null) and then
 * genPayReq. The public static fields hold the current order, coupon and amount; onCreate clears
 * couponsId, and onDestroy clears orderId and the instance reference.
 */
package com.obvera.mysports.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.CouponsActivity;
import com.obvera.mysports.activity.my.EnterPassActivity;
import com.obvera.mysports.activity.setting.ToBindPhoneActivity;
import com.obvera.mysports.bean.GetUserBean;
import com.obvera.mysports.bean.Mealbean;
import com.obvera.mysports.bean.UserBean;
import com.obvera.mysports.bean.WxPayInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.WxPayResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MD5Util;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买教练等课程
 */
public class BuyCourseActivity extends BaseActivity {

	/**
	 * Request codes that onActivityResult dispatches on, so each must differ from toCoupons (6)
	 * and from 997.
	 */
	private static final int toEnterPass = 3;
	private static final int toBindPhone = 4;
	private static final int toSetPass = 5;

	private String courseId;
	private String coachId;
	private Mealbean mealbean;
	private String coursename;
	private int buyNum = 1;
	private TextView courseNameTv;
	private TextView courseNumTv;
	private TextView courseTimeTv;
	private TextView courseTypeTv;
	private TextView coursePriceTv;
	private TextView butNumTv;
	private EditText contactEt;
	private EditText phoneEt;
	private TextView allPriceTv;
	private TextView realPayMoneyTv;
	private LinearLayout couponLayout;
	private LinearLayout balanceLayout;
	private TextView balanceMoneyTv;
	private ImageView balanceIv;
	private LinearLayout wxLayout;
	private ImageView wxIv;
	private Button payBtn;
	private TextView couponsTv;
	private String paytype;
	/**
	 * Unit price times quantity before any coupon; the coupon picker and the coupon check both
	 * compare against this value.
	 */
	private double allprice;
	/**
	 * Amount actually charged: allprice minus the coupon, rounded to two decimals, and sent as
	 * payAmount in toPay.
	 */
	public static double realpayPrice;
	/**
	 * Parsed balance used to enable or disable the balance row; blance holds the raw string that
	 * getBlance fetches.
	 */
	private double balance;
	private String blance;
	public static BuyCourseActivity buyCourseActivity;
	public static String orderId;//订单id
	/**
	 * -1 means not loaded yet, 0 means not bound; getUserBing fills both flags, and toOrder
	 * refetches while either is still -1.
	 */
	private int isBingTradepwd = -1;
	private int isBingTel = -1;
	/**
	 * 哪种支付方式 0 余额
	 1  微信
	 */
	private int whichPay = -1;

	/**
	 * WeChat API handle bound to this activity; it is registered in onCreate and again before each
	 * payment request.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	PayReq req;
	private TextView couponsTipsTv;
	private String oldOrderId;
	private static final int toCoupons= 6;
	private int couponsSelectPos = -1;//优惠券选中位置
	private double couponsAmount;//优惠券金额
	public static String couponsId;//优惠券id

	/**
	 * Stays true until an order is saved; false locks the coupon picker, and the caller can also
	 * pass it in as false for an existing order.
	 */
	private boolean isSelcet = true;//是否可选中
	private String fdname;
	private String fdprice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_course);
		setBarTitle("支付");
		// Held so the toPay callback and other classes can reach the live instance; onDestroy
		// clears it.
		buyCourseActivity = this;
		// couponsId is static and outlives the previous instance, so it is reset to avoid sending
		// a stale coupon.
		couponsId = "";
		req = new PayReq();
		msgApi.registerApp("YOUR_WX_APP_ID");
		initView();
		initData();
		// Asynchronous; a pay tap that arrives before this returns only triggers another fetch.
		getUserBing();
	}

	private void initData() {
		oldOrderId = getIntent().getStringExtra("orderId");
		coachId = getIntent().getStringExtra("coachId");
		mealbean = (Mealbean) getIntent().getSerializableExtra("meal");
		courseId = getIntent().getStringExtra("courseId");
		coursename = getIntent().getStringExtra("coursename");
		// Defaults to one unit when the caller sends no quantity.
		buyNum = getIntent().getIntExtra("num",1);
		isSelcet = getIntent().getBooleanExtra("isSelcet",true);

		setYouhui();

		String contactname = getIntent().getStringExtra("contact");
		String phone = getIntent().getStringExtra("phone");
		contactEt.setText(contactname==null?"":contactname);
		phoneEt.setText(phone==null?"":phone);

		if (mealbean!=null){
			courseNameTv.setText(coursename);
			courseNumTv.setText(mealbean.getFdQuantity()+"次");
			courseTimeTv.setText(mealbean.getFdTime()+"分钟");
			String type = mealbean.getFdType();
			if ("0".equals(type)) {
				courseTypeTv.setText("私教 (一对一)");
			} else if ("1".equals(type)) {
				courseTypeTv.setText("团体");
			}
			coursePriceTv.setText(AppUtil.doubleTrans(mealbean.getFdPrice())+"元/人");
			butNumTv.setText(""+buyNum);
			// For example, a price of 200 with num 3 gives allprice 600, and realpayPrice starts
			// equal to it until a coupon is applied.
			allprice = mealbean.getFdPrice()*buyNum;
			realpayPrice = allprice;
			allPriceTv.setText("￥"+AppUtil.doubleTrans(allprice));
			realPayMoneyTv.setText("￥"+AppUtil.doubleTrans(realpayPrice));
			/*获取会员余额*/
			String fdBalance = mSportApplication.getFdBalance();
			// A null or unparsable stored balance throws inside valueOf and falls back to 0, which
			// disables balance payment for any positive price.
			try {
				balance = Double.valueOf(fdBalance);
			} catch (Exception e) {
				balance = 0;
			}
			balanceMoneyTv.setText("(余额:"+balance+"元)");

			// A disabled row does not deliver clicks, so the user cannot pick balance payment
			// when, say, 600 is due and the balance is 500.
			if (realpayPrice>balance){
				balanceLayout.setEnabled(false);
			}else {
				balanceLayout.setEnabled(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		orderId = null;
		buyCourseActivity = null;
		super.onDestroy();
	}

	private void initView() {
		courseNameTv = (TextView) findViewById(R.id.buy_course_coursename);
		courseNumTv = (TextView) findViewById(R.id.buy_course_coursenum);
		courseTimeTv = (TextView) findViewById(R.id.buy_course_coursetime);
		courseTypeTv = (TextView) findViewById(R.id.buy_course_coursetype);
		coursePriceTv = (TextView) findViewById(R.id.buy_course_courseprice);
		butNumTv = (TextView) findViewById(R.id.buy_course_buynum);
		contactEt = (EditText) findViewById(R.id.buy_course_contact_et);
		phoneEt = (EditText) findViewById(R.id.buy_course_phone_et);
		allPriceTv = (TextView) findViewById(R.id.buy_course_allprice);
		couponLayout = (LinearLayout) findViewById(R.id.buy_course_coupon_layout);
		realPayMoneyTv = (TextView) findViewById(R.id.buy_course_real_pay_money);
		balanceLayout = (LinearLayout) findViewById(R.id.buy_course_from_balance_layout);
		balanceMoneyTv = (TextView) findViewById(R.id.buy_course_from_balance_money);
		balanceIv = (ImageView) findViewById(R.id.buy_course_from_balance_select);
		wxLayout = (LinearLayout) findViewById(R.id.buy_course_from_wx_layout);
		wxIv = (ImageView) findViewById(R.id.buy_course_from_wx_select);
		payBtn = (Button) findViewById(R.id.buy_course_pay_btn);
		couponsTv = (TextView) findViewById(R.id.buy_course_coupon_tv);
		couponsTipsTv = (TextView) findViewById(R.id.buy_course_coupon_tips);

		payBtn.setOnClickListener(this);
		balanceLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
	}

	private void setYouhui(){
		// Colours show whether the coupon row can still be changed.
		if (isSelcet){
			couponLayout.setBackgroundColor(getResources().getColor(R.color.black_dark));
			couponsTv.setTextColor(getResources().getColor(R.color.yellow_menu));
			couponsTipsTv.setTextColor(getResources().getColor(R.color.white_weak));
		}else {
			couponLayout.setBackgroundColor(getResources().getColor(R.color.split_gray));
			couponsTv.setTextColor(getResources().getColor(R.color.my_gray_split));
			couponsTipsTv.setTextColor(getResources().getColor(R.color.my_gray_split));
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			//点击支付
			case R.id.buy_course_pay_btn:
				toOrder();
				break;
			//优惠券
			case R.id.buy_course_coupon_layout:
				// Once the order is saved the coupon is fixed, because the saved order carries the
				// price it was created with.
				if (!isSelcet){
					MyToast.showMessage(this,"订单已生成，无法更改优惠券");
					return;
				}
				Intent couponsIntent = new Intent(this, CouponsActivity.class);
				couponsIntent.putExtra("from",1);
				couponsIntent.putExtra("range",3);
				// The pre-coupon total is passed so the picker can judge against it, and pos lets
				// the picker re-mark the current choice.
				couponsIntent.putExtra("price",allprice);
				couponsIntent.putExtra("pos",couponsSelectPos);
				startActivityForResult(couponsIntent, toCoupons);
				break;
			//余额
			case R.id.buy_course_from_balance_layout:
				balanceIv.setSelected(true);
				wxIv.setSelected(false);
				// "APP" is sent as payType for balance payment; whichPay 0 also makes toOrder
				// check the phone and password bindings.
				paytype = "APP";
				whichPay = 0;
				AppUtil.closeSoftInput(this);
				break;
			//微信
			case R.id.buy_course_from_wx_layout:
				wxIv.setSelected(true);
				balanceIv.setSelected(false);
				paytype = "WX";
				whichPay = 1;
				AppUtil.closeSoftInput(this);
				break;
			// OK button of the dialog that toOrder shows; the phone binding is handled before the
			// trade password, and each screen's result leads to getUserBing refreshing the flags.
			case R.id.dialog_Ok: {
				if (isBingTel==0){//未绑定手机
					Intent intent = new Intent(this, ToBindPhoneActivity.class);
					intent.putExtra("From","绑定手机");
					intent.putExtra("hasNext",true);
					startActivityForResult(intent, toBindPhone);
					baseDialog.dismiss();
					return;
				}
				//已绑定手机的情况下
				if (isBingTradepwd == 0) {//如果没有设置支付密码
					Intent intent = new Intent(this, ToBindPhoneActivity.class);
					intent.putExtra("From","验证当前手机");
					intent.putExtra("hasNext",true);
					startActivityForResult(intent,toSetPass);
				}
				baseDialog.dismiss();
				break;
			}
		}
	}

	/**
	 * 订单
	 */
	private void toOrder() {
		// Flags are unknown, so they are fetched again and this tap is dropped; the user has to
		// tap once more.
		if (isBingTel == -1 || isBingTradepwd == -1) {
			getUserBing();
			return;
		}

		//判断手机号是否绑定
		if (isBingTel == 0 && whichPay == 0) {//未绑定
			baseDialog.show();
			setDialogTitle("提示");
			setDialogMsg("请先绑定手机");
			setDialogRightText("去绑定");
		} else if (whichPay == 0 && isBingTradepwd == 0){
			baseDialog.show();
			setDialogTitle("提示");
			setDialogMsg("请先设置支付密码");
			setDialogRightText("去设置");
		}else {
			// Returns silently without a package or a logged-in user.
			if (mealbean==null||mSportApplication.getUserid()==null){
				return;
			}
			String contact = contactEt.getText().toString().trim();
			String phone = phoneEt.getText().toString().trim();
			if ("".equals(contact)){
				MyToast.showMessage(this,"联系人不能为空");
				return;
			}
			if ("".equals(phone)){
				MyToast.showMessage(this,"联系人电话不能为空");
				return;
			}
			// Checks only that the number starts with 1 and has exactly 11 characters.
			if (!(phone.startsWith("1") &&phone.length()==11)){
				MyToast.showMessage(this,"联系人电话格式不对");
				return;
			}
			// Empty until a route is tapped, and cleared again when a coupon change makes the
			// balance insufficient.
			if (TextUtils.isEmpty(paytype)) {
				MyToast.showMessage(this,"请选择支付方式");
				return;
			}

			//订单
			Map<String, String> params = new HashMap<>();

			//已有订单时带上订单id
			if (!TextUtils.isEmpty(oldOrderId)){
				params.put("id",oldOrderId);
			}

			params.put("fdCourseIs",courseId);
			params.put("fdName",coursename);
			params.put("fdNumber",""+mealbean.getFdQuantity());
			params.put("fdTimes",""+mealbean.getFdTime());
			params.put("fdType",mealbean.getFdType());
			params.put("fdPrice",""+mealbean.getFdPrice());
			params.put("fdQuantity",""+buyNum);
			params.put("fdUserId",mSportApplication.getUserid());
			params.put("fdTrainerId",coachId);
			params.put("fdContractName",contact);
			params.put("fdTelephone",phone);

			OkHttpClientManager.postAsyn("http://www.app-server.example/web-app/app/courses/order/filter/save.ajax", params, new MyResultCallback<String>(BuyCourseActivity.this, pDialog) {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (ResponseUtil.isSuccess2(BuyCourseActivity.this, jsonObject)) {
							JSONObject infoJson = jsonObject.optJSONObject("info");

							//得到订单id
							orderId = infoJson.optString("id");
							oldOrderId = orderId;
							fdname = infoJson.optString("fdName");
							fdprice = infoJson.optString("fdPrice");

							// Locks the coupon row once the server has the order.
							isSelcet = false;
							setYouhui();

							// Balance payment first collects the password; the result comes back
							// as toEnterPass.
							if (whichPay==0){
								Intent intent = new Intent(BuyCourseActivity.this, EnterPassActivity.class);
								startActivityForResult(intent, toEnterPass);
							}else if (whichPay==1){//微信
								toPay(1,null);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void toPay(int type,String pass) {
		if (type==1){
			// A reported WeChat API level below the fixed minimum aborts with a toast before any
			// request is made.
			boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
			if (isPaySupported == false) {
				MyToast.showMessage(this, "不支持当前微信版本或未安装微信");
				return;
			}
		}
		String ip = AppUtil.getLocalIpAddress(this);
		Map<String, String> params = new HashMap<>();
		// Only balance payment passes a password; it is sent as a lowercase MD5 hex digest, never
		// as plain text.
		if (!TextUtils.isEmpty(pass)){
			params.put("tradePassword", MD5Util.MD5Encode(pass,"utf-8").toLowerCase());
		}
		params.put("orderId", orderId);
		params.put("name", fdname);
		// Sent as the double's string form, for example "579.5".
		params.put("payAmount", ""+realpayPrice);
		params.put("ip",ip);
		params.put("payType", paytype);
		// The coupon result extra may be null, so an empty string is sent in that case.
		if (couponsId==null) couponsId = "";
		params.put("ticketId", couponsId);
		params.put("userId", mSportApplication.getUserid());

		OkHttpClientManager.postAsyn("https://www.app-server.example/web-app/app/pay/payment.ajax", params, new MyResultCallback<WxPayResponse>(this, pDialog) {
			@Override
			public void onResponse(WxPayResponse response) {
				boolean success = response.isSuccess();
				if (!success) {
					MyToast.showMessage(BuyCourseActivity.this, response.getMessage());
				} else {
					// Balance payment is already settled on the server, so the flow goes to the
					// result screen with the order id and the course pay type.
					if (success&&type==0){
						//余额支付
						Intent intent = new Intent(buyCourseActivity, WXPayEntryActivity.class);
						intent.putExtra("hasId",true);
						intent.putExtra("orderId", orderId);
						intent.putExtra("Type",4);
						intent.putExtra("PayType",payType);
						startActivityForResult(intent, 100);
					}
					if (success&&type==1){
						//设置订单id
						orderId = response.getInfo().getOrderId();
						genPayReq(response.getInfo().getMap());
					}
				}
			}
		});
	}

	/**
	 * Marks a course purchase in the extras passed to WXPayEntryActivity.
	 */
	public static final int payType = 4;//课程




	/**
	 * Copies the server-signed prepay fields unchanged, because the sign value was computed over
	 * them; packageValue is the fixed "Sign=WXPay" that the WeChat app API expects.
	 */
	private void genPayReq(WxPayInfo info) {
		req.appId = info.getAppid();
		req.partnerId = info.getPartnerid();
		req.prepayId = info.getPrepayid();
		req.packageValue = "Sign=WXPay";
		req.nonceStr = info.getNoncestr();
		req.timeStamp = ""+info.getTimestamp();
		req.sign = info.getSign();
		req.extData			= "app data"; // optional
		Log.d("pay","sign------->"+req.sign+"\n\n");
		sendPayReq();
	}
	private void sendPayReq() {

		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
	}

	/**
	 * 查看是否绑定支付密码
	 */
	private void getUserBing() {
		// Flags change only on a successful reply; on failure they stay at their previous value,
		// so an unloaded state keeps toOrder refetching.
		Map<String, String> params = new HashMap<>();
		params.put("userId", mSportApplication.getUserid());
		OkHttpClientManager.postAsyn("http://www.app-server.example/web-app/app/user/getUserBing.ajax", params, new MyResultCallback<String>(BuyCourseActivity.this, pDialog) {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (ResponseUtil.isSuccess2(BuyCourseActivity.this, jsonObject)) {
						JSONObject infoJson = jsonObject.optJSONObject("info");
						// optInt returns 0 for a missing key, so an absent field reads as not
						// bound.
						isBingTradepwd = infoJson.optInt("isBingTradepwd");
						isBingTel = infoJson.optInt("isBingTel");
						PLog.d("isBingTradepwd="+isBingTradepwd+ ".  isBingTel="+isBingTel);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When this result arrives, an empty user id closes the screen; otherwise the balance is
		// reloaded.
		if (requestCode == 997) {
			if (TextUtils.isEmpty(mSportApplication.getUserid())) {
				finish();
			} else {
				getBlance();
			}
		}else if (requestCode == toEnterPass && data != null) {
			String pass = data.getStringExtra("enterPass");
			toPay(0,pass);
		}else if (requestCode == toBindPhone||requestCode==toSetPass){
			PLog.d("====绑定手机或者设置支付密码返回来了========");
			getUserBing();
		}else if (requestCode == toCoupons&& resultCode == toCoupons && data != null) {
			couponsId = data.getStringExtra("couponsId");
			couponsAmount = data.getDoubleExtra("amount", 0);
			couponsSelectPos = data.getIntExtra("selectpos", -1);
			// A coupon that covers the whole total is rejected, for example 600 minus 600 equals
			// 0, and the coupon is cleared.
			if (allprice-couponsAmount<=0){
				MyToast.showMessage(this,"优惠券金额需小于总金额");
				couponsId = "";
				couponsAmount = 0;
			}else {
				// For example, 600 minus 20.5 gives 579.5; BigDecimal with HALF_UP trims floating
				// error such as 199.9999999 to 200.00.
				realpayPrice = allprice-couponsAmount;
				BigDecimal num = new BigDecimal(realpayPrice);
				BigDecimal num2 = num.setScale(2, BigDecimal.ROUND_HALF_UP);
				realpayPrice = num2.doubleValue();
				realPayMoneyTv.setText("￥"+AppUtil.doubleTrans(realpayPrice));
				couponsTv.setText(AppUtil.doubleTrans(couponsAmount) +"元优惠券");
				// Position -1 means the coupon was deselected, so the label is blanked.
				if (couponsSelectPos==-1){
					couponsTv.setText("");
				}
				//判断余额能不能支付
				if (realpayPrice>balance){
					balanceLayout.setEnabled(false);
					wxIv.setSelected(false);
					balanceIv.setSelected(false);
					paytype = "";
					whichPay = -1;
				}else {
					balanceLayout.setEnabled(true);
				}
			}
		}
	}

	/**
	 * 联网获取余额
	 */
	private void getBlance() {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
				new OkHttpClientManager.Param("userId", mSportApplication.getUserid()),
		};
		OkHttpClientManager.postAsyn("http://www.app-server.example/web-app/app/user/getUser.ajax", params, new MyResultCallback<GetUserBean>(BuyCourseActivity.this, pDialog) {
			@Override
			public void onResponse(GetUserBean response) {
				UserBean info = response.getInfo();
				if (response.getCode() != 0) {
					MyToast.showMessage(BuyCourseActivity.this, response.getMessage());
				} else {
					if (info != null) {
						blance = info.getFdBalance();//余额
						String tel = info.getFdTelephome();
						mSportApplication.setTel(tel);
					} else {
						balance = 0;
						balanceMoneyTv.setText("(余额:"+ balance +"元)");
						balanceLayout.setEnabled(false);
					}
					// Covers both a missing user and a missing balance string, and leaves balance
					// payment disabled.
					if (info==null||blance==null){
						balance = 0;
						balanceMoneyTv.setText("(余额:"+ balance +"元)");
						balanceLayout.setEnabled(false);
						return;
					}
					// Compares the current amount due with the fresh balance; when it is short,
					// the field balance is zeroed while the label shows the fetched amount.
					Double money = realpayPrice;
					Double mymoney = Double.valueOf(blance);
					if (money>mymoney){//余额不足
						balance = 0;
						balanceMoneyTv.setText("(余额:"+ mymoney +"元)");
						balanceLayout.setEnabled(false);
					}else {
						balanceMoneyTv.setText("(余额:"+ mymoney +"元)");
						balanceLayout.setEnabled(true);
					}
				}
			}
		});
	}

	/**
	 * Returns result code 3 with the launching intent and closes; it is public so code holding the
	 * static instance can close this screen.
	 */
	public void toClose(){
		Intent data = getIntent();
		setResult(3,data);
		finish();
	}
}
