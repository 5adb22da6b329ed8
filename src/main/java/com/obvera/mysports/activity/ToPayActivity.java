/*
 * Runs a checkout screen that either pays an existing order or tops up the account balance.
 * onCreate reads the order id, amount, name and Type from the intent, sets payType and starts two
 * async lookups: the balance, which preselects balance or WeChat payment, and the phone and
 * trade-password binding flags. The pay button goes through toPay, which checks for a chosen
 * method and the binding flags, then routes to the password screen for balance payment or to
 * wxPay. A balance payment finishes in onActivityResult, which passes the entered password to
 * updateBalance. A WeChat payment asks the server for a prepay order, fills the shared PayReq and
 * sends it through the SDK.
 */
package com.obvera.mysports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.EnterPassActivity;
import com.obvera.mysports.activity.setting.ToBindPhoneActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.GetUserBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ToPayActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the running instance so it can be reached statically; onDestroy sets it back to
		// null.
		toPayActivity = this;
		setContentView(R.layout.activity_topay);
		orderId = getIntent().getStringExtra("orderId");
		strMoeny = getIntent().getStringExtra("totalPrice");
		strName=getIntent().getStringExtra("strName");
		// Type defaults to 1. Type 1 maps to payType 1 and Type 2 to payType 3; any other value
		// leaves payType at 0, and wxPay then returns without a request.
		myType=getIntent().getIntExtra("Type", 1);
		PLog.d("orderId===>" + orderId + ". strMoeny=" + strMoeny);

		initView();
		// Must be read before getBlance, because getBlance skips the balance request entirely when
		// isRecharge is true.
		isRecharge=getIntent().getBooleanExtra("isRecharge", false);
		if(AppUtil.isLogin(this,findViewById(R.id.main),true)){
			getBlance();
		}
		// Runs whether or not the login check passed, so the binding flags are requested either
		// way.
		getUserBing();
		// Must exist before a wxPay response arrives, because genPayReq writes into this object
		// rather than creating one.
		req=new PayReq();
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		if(isRecharge){	
			payLayout.setVisibility(View.GONE);
			rechargeLayout.setVisibility(View.VISIBLE);
			setBarTitle("充值");
			toPayTv.setText("确认充值");
			// Recharge always uses payType 2, so wxPay sends an empty orderId with type "1".
			payType=2;
		}else{
			payLayout.setVisibility(View.VISIBLE);
			rechargeLayout.setVisibility(View.GONE);
			setBarTitle("支付");
			if(myType==1){
				payType=1;
			}else if(myType==2){
				payType=3;
			}
		}
	}
	private LinearLayout payLayout,rechargeLayout;
	private EditText pay_recharge;
	private TextView payAccountTv, payAliTv, payWecaTv, toPayTv;
	/**
	 * Index into payTypeList: 0 balance, 1 the second option, 2 WeChat; -1 until the user or
	 * getBlance picks one.
	 */
	private int whichPay = -1;
	public static ToPayActivity toPayActivity;
	private String blance;
	/**
	 * setPayType selects by position, so the add order in initView must match the whichPay values.
	 */
	private List<TextView> payTypeList = new ArrayList<TextView>();
	public int payType;// 支付类型，1：大师订单，2：余额充值，3：二维码订单
	public String orderId;// 订单号
	private int myType;
	public String strMoeny;// 金额
	private String strName;//支付项目

	@Override
	protected void onDestroy() {
		toPayActivity = null;
		super.onDestroy();
	}

	private void initView() {
		payAccountTv = (TextView) findViewById(R.id.pay_account);
		payAliTv = (TextView) findViewById(R.id.pay_ali);
		payWecaTv = (TextView) findViewById(R.id.pay_wecat);
		payLayout=(LinearLayout) findViewById(R.id.pay_topay_layout);
		rechargeLayout=(LinearLayout) findViewById(R.id.pay_recharge_layout);
		pay_recharge=(EditText) findViewById(R.id.pay_recharge);
		toPayTv = (TextView) findViewById(R.id.pay_topayt);
		toPayTv.setOnClickListener(this);
		payAccountTv.setOnClickListener(this);
		payAliTv.setOnClickListener(this);
		payWecaTv.setOnClickListener(this);
		payTypeList.add(payAccountTv);
		payTypeList.add(payAliTv);
		payTypeList.add(payWecaTv);
		// Replaced by getBlance with the real balance or the insufficient-balance text; in
		// recharge mode getBlance does nothing, so this text stays.
		payAccountTv.setText("100");
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// On return from request 997 the screen closes if there is still no user id; otherwise the
		// balance is reloaded.
		if (arg0 == 997) {
			if (TextUtils.isEmpty(mSportApplication.getUserid())) {
				finish();
			} else {
				getBlance();
			}
		} else if (arg0 == toEnterPass && arg2 != null) {
			String pass = arg2.getStringExtra("enterPass");
			updateBalance(pass);
		} else if (arg0 == toBindPhone||arg0==toSetPass) {
			PLog.d("====绑定手机或者设置支付密码返回来了========");
			getUserBing();
		}
	}

	/**
	 * -1 means not yet loaded; toPay reloads the flags instead of paying while either one is -1.
	 */
	private int isBingTradepwd = -1; // 是否绑定了支付密码 0：未绑定，1：已绑定
	private int isBingTel = -1; // 是否绑定手机号 0：未绑定，1：已绑定
	private boolean isRecharge = false;// 是否是充值进入

	private void toPay() {
		if (whichPay == -1) {
			MyToast.showMessage(this, "请选择支付方式");
		} else if(isBingTel == -1 || isBingTradepwd == -1){
			getUserBing();
		}else if (isBingTel == 0 && whichPay == 0) {
			baseDialog.show();
			setDialogTitle("提示");
			setDialogMsg("请先绑定手机");
			setDialogRightText("去绑定");
		} else if (whichPay == 0 && isBingTradepwd == 0) {
			baseDialog.show();
			setDialogTitle("提示");
			setDialogMsg("请先设置支付密码");
			setDialogRightText("去设置");
		} else if(isRecharge){
			if(whichPay==0){//填写支付密码进行充值
				Intent intent = new Intent(this, EnterPassActivity.class);
				startActivityForResult(intent, toEnterPass);
			}else if(whichPay==1){//支付宝进行充值
				MyToast.showMessage(this, "暂未开发");
			}else if(whichPay==2){
				// The recharge amount comes from the input field and overwrites strMoeny, which
				// wxPay then sends as money.
				strMoeny = pay_recharge.getText().toString();
				if(TextUtils.isEmpty(strMoeny)){
					MyToast.showMessage(this, "请输入充值金额");
				}else if(!AppUtil.isMoenyNumber(strMoeny)){
					MyToast.showMessage(this, "请输入正确金钱格式");
				}else{
					wxPay();
				}
			}
		}else {
			if (whichPay == 0) {// 余额支付
				Intent intent = new Intent(this, EnterPassActivity.class);
				startActivityForResult(intent, toEnterPass);
			} else if (whichPay == 1) {
				MyToast.showMessage(this, "暂未开发");
			} else if (whichPay == 2) {// 微信支付
				wxPay();
			}
		}

	}
	private void wxPay(){
		// The SDK's reported support level must reach this fixed constant; otherwise a message
		// says the installed WeChat is unsupported or missing.
		boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 0x22000001;
		if(!isPaySupported){
			MyToast.showMessage(this, "不支持当前微信版本或未安装微信");
		}else{
			Map<String, String> params = new HashMap<String, String>();
			String ip=AppUtil.getLocalIpAddress(this);
			Log.d("lcc","ip------>"+ip);
			params.put("money", strMoeny);// 金额
			// Example: a recharge of 50 sends money "50", orderId "", name "充值" and type "1"; a
			// payType 3 order sends its own id and name with type "2".
			if(payType==1){//充值大师
				params.put("orderId", orderId);// 订单ID
				params.put("name", strName);// 订单名称
				params.put("type", "1");
			}else if(payType==2){//充值余额
				params.put("orderId", "");// 订单ID
				params.put("name", "充值");// 订单名称
				params.put("type", "1");
			}else if(payType==3){//支付二维码订单
				params.put("orderId", orderId);// 订单ID
				params.put("name", strName);// 订单名称
				params.put("type", "2");
			}else{
				return;
			}
			
			params.put("ip", ip);// IP地址
			OkHttpClientManager.postAsyn("https://www.sportsapp.example/web-app/app/pay/unifiedorder.ajax", params,
					new MyResultCallback<WxPayResponse>(this, pDialog) {
						@Override
						public void onResponse(WxPayResponse response) {
							try {
								if (ResponseUtil.isSuccess(ToPayActivity.this,
										response)) {
									// The server's order id replaces the local one. Any exception
									// here is caught and ignored, so no payment request is sent.
									orderId = response.getInfo().getOrderId();
									genPayReq(response.getInfo().getMap());
								}
							} catch (Exception e) {
							}
						}
					});
		}
	}
	PayReq req;
	/**
	 * Created during field initialisation with the activity as context; the app is registered in
	 * onCreate and again before each send.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private void sendPayReq(){
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
	}
	/**
	 * Every signed field comes from the server response, and only packageValue and extData are
	 * fixed, so the client never computes a signature.
	 */
	private void genPayReq(WxPayInfo info) {
		req.appId = info.getAppid();
		req.partnerId=info.getPartnerid();
		req.prepayId=info.getPrepayid();
		req.packageValue = "Sign=WXPay";
		req.nonceStr=info.getNoncestr();
		req.timeStamp=info.getTimestamp()+"";
		req.sign=info.getSign();
		req.extData="app data"; // optional
		Log.d("lcc","sign------->"+req.sign+"\n\n");
		sendPayReq();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_account:
			setPayType(0);

			break;
		case R.id.pay_ali:
			setPayType(1);
			break;
		case R.id.pay_wecat:
			setPayType(2);
			break;
		case R.id.pay_topayt:
			toPay();
			break;

		// Phone binding takes precedence: if both are missing, only the phone flow starts. The
		// trade-password flow also opens the phone screen, in verify mode, under request code
		// toSetPass.
		case R.id.dialog_Ok:
			if (isBingTel == 0) {
				Intent intent = new Intent(this, ToBindPhoneActivity.class);
				intent.putExtra("From", "绑定手机");
				intent.putExtra("hasNext", true);
				startActivityForResult(intent, toBindPhone);
				baseDialog.dismiss();
				return;
			}

			if (isBingTradepwd == 0) {
				Intent intent = new Intent(this, ToBindPhoneActivity.class);
				intent.putExtra("From", "验证当前手机");
				intent.putExtra("hasNext", true);
				startActivityForResult(intent, toSetPass);
			}
			baseDialog.dismiss();
			break;
		}
	}

	private final static int toSetPass = 5;

	/**
	 * Returns result code 1 with isClose set to true to the calling screen.
	 */
	public void toClose() {
		Intent intent = new Intent();
		intent.putExtra("isClose", true);
		setResult(1, intent);
		finish();
	}

	/**
	 * Selects exactly the view at position type; an out-of-range type such as -1 deselects all
	 * three.
	 */
	private void setPayType(int type) {
		whichPay = type;
		for (int i = 0; i < payTypeList.size(); i++) {
			if (i == type) {
				payTypeList.get(i).setSelected(true);
			} else {
				payTypeList.get(i).setSelected(false);
			}
		}
	}

	/**
	 * Request codes 3, 4 and 5 are distinct from each other and from 997, so onActivityResult can
	 * tell the flows apart.
	 */
	private final static int toBindPhone = 4;
	private final static int toEnterPass = 3;

	private void getBlance() {
		if (!isRecharge) {
			OkHttpClientManager.Param[] params = { new OkHttpClientManager.Param("userId",
					mSportApplication.getUserid()) };
			OkHttpClientManager.postAsyn("https://www.sportsapp.example/web-app/app/user/getUser.ajax", params,
					new MyResultCallback<GetUserBean>(this, pDialog) {
						@Override
						public void onResponse(GetUserBean response) {
							UserBean info = response.getInfo();
							// A non-zero code shows the server's message and leaves the payment
							// options unchanged.
							if (response.getCode() != 0) {
								MyToast.showMessage(ToPayActivity.this,
										response.getMessage());
							} else {
								if (info != null) {
									blance = info.getFdBalance();
									PLog.d("获取到的账户余额："+blance);
									String tel = info.getFdTelephome();
									mSportApplication.setTel(tel);
								} else {
									// Without user info the balance option is disabled, and the
									// check below skips the comparison.
									payAccountTv.setText("余额不足");
									payAccountTv.setEnabled(false);
								}

								// 无用户信息时已在上面标为余额不足
								if (info == null);
								else if (blance == null) {
									payAccountTv.setTextColor(getResources()
											.getColor(R.color.my_gray_split));
									payAccountTv.setCompoundDrawables(null,
											null, null, null);
									payAccountTv.setText("余额不足");
									payAccountTv.setEnabled(false);

								} else {
									// Example: a price of "30.00" with a balance of "20" gives 30
									// > 20, so balance is disabled and WeChat preselected; a
									// balance of "50" is shown and balance preselected.
									Double money = Double.valueOf(strMoeny);
									Double mymoney = Double.valueOf(blance);
									if (money > mymoney) {
										payAccountTv.setText("余额不足");
										payAccountTv.setTextColor(getResources()
												.getColor(R.color.my_gray_split));
										payAccountTv.setCompoundDrawables(null,
												null, null, null);
										payAccountTv.setText("余额不足");
										payAccountTv.setEnabled(false);
										setPayType(2);
									} else {
										payAccountTv.setText(blance);
										setPayType(0);
									}

								}
							}
						}
					});
		}
	}

	private void checkTradePassword(final String pass) {
		Map<String, String> params = new HashMap<String, String>();
		// The password is sent as a lowercase MD5 hex string; on success updateBalance is called
		// with the plain password and hashes it again.
		params.put("tradePassword", MD5Util.MD5Encode(pass, "utf-8").toLowerCase());
		OkHttpClientManager.postAsyn("https://www.sportsapp.example/web-app/app/user/checkTradePassword.ajax", params,
				new MyResultCallback<BaseBean>(this, pDialog) {
					@Override
					public void onResponse(BaseBean response) {
						if (ResponseUtil.isSuccess(ToPayActivity.this, response)) {
							updateBalance(pass);
						}
					}
				});
	}

	private void updateBalance(String pass) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tradePassword", MD5Util.MD5Encode(pass, "utf-8").toLowerCase());
		params.put("money", strMoeny);// 金额
		params.put("orderId", orderId);// 订单ID
		// Sends myType rather than payType, so it stays 1 or 2 as given in the intent.
		params.put("type", myType + "");// 1支付大师费用，2支付二维码费用
		OkHttpClientManager.postAsyn("https://www.sportsapp.example/web-app/app/filter/me/updateBalance.ajax", params,
				new MyResultCallback<BaseBean>(this, pDialog) {
					@Override
					public void onResponse(BaseBean response) {
						if (ResponseUtil.isSuccess(ToPayActivity.this,
								response, false)) {
							Intent intent = new Intent(ToPayActivity.this,
									WXPayEntryActivity.class);
							intent.putExtra("hasId", true);
							intent.putExtra("orderId", orderId);
							intent.putExtra("Type", myType);
							startActivity(intent);

							// Only type 1 payments broadcast the "dashiDetail" action after the
							// result screen opens.
							if (myType == 1) {
								Intent i = new Intent();
								i.setAction("dashiDetail");
								sendBroadcast(i);
							}
						} else {
							// Matches this exact server message to show a more specific hint;
							// every other failure shows a generic message.
							if("订单不是待付款状态！".equals(response.getMessage())){
								MyToast.showMessage(ToPayActivity.this, "可能由于陪练师关闭订单，订单不是待付款状态！");
							}else{
								MyToast.showMessage(ToPayActivity.this, "支付失败");
							}
						}
					}
				});
	}

	/**
	 * 查询手机和支付密码的绑定状态
	 */
	private void getUserBing() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", mSportApplication.getUserid());
		OkHttpClientManager.postAsyn("https://www.sportsapp.example/web-app/app/user/getUserBing.ajax", params,
				new MyResultCallback<String>(this, pDialog) {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							// The raw string is parsed by hand. optInt gives 0 for a missing key,
							// which toPay treats as not bound; a parse failure leaves the flags at
							// their previous values.
							jsonObject = new JSONObject(response);
							if (ResponseUtil.isSuccess2(ToPayActivity.this,
									jsonObject)) {
								JSONObject infoJson = jsonObject
										.optJSONObject("info");
								isBingTradepwd = infoJson
										.optInt("isBingTradepwd");
								isBingTel = infoJson.optInt("isBingTel");
								PLog.d("isBingTradepwd="+isBingTradepwd+".  isBingTel="+isBingTel);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
				});
	}

}
