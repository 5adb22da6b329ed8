/*
 * Runs the payment screen for a ticketed activity signup. It reads the order fields, ticket list
 * and contact data from the launching Intent, lists the tickets and computes the amount to pay as
 * the total minus an optional coupon. It then loads the account balance and phone and password
 * binding flags from the server. On pay, if no order exists yet (isCouponSelcet true), it saves
 * the order first and then pays from the balance after password entry, or through the WeChat SDK.
 * A zero amount skips payment and goes straight to the order screen. Shared fields carry mOrderId,
 * mRealPrice and the binding flags between the async callbacks and onActivityResult.
 */
package com.obvera.mysports.activity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.CouponsActivity;
import com.obvera.mysports.activity.my.EnterPassActivity;
import com.obvera.mysports.activity.setting.ToBindPhoneActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.GetUserBean;
import com.obvera.mysports.bean.Infobean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewToPayActivity extends BaseActivity {
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; code 997 is
     * also handled there but has no constant here.
     */
    private final static int REQUEST_CODE_TO_COUPONS = 2;
    private final static int REQUEST_CODE_TO_PAY = 1;
    private final static int REQUEST_CODE_TO_ENTERPASS = 3;
    private final static int REQUEST_CODE_TO_BINDPHONE = 4;
    private final static int REQUEST_CODE_TO_SETPASS = 5;
    /**
     * Set in onCreate and cleared in onDestroy, so other code can reach the live instance; it is
     * null while no such screen exists.
     */
    public static NewToPayActivity newToPayActivity;
    private Button btnPay;
    private ImageView ivBalance, ivWX, ivZFB;

    private LinearLayout llBalanceToBuy, llWXToBuy, llZFBToBuy, llCoupon, llTickets;

    /**
     * One request object reused for every WeChat payment; genPayReq overwrites all its fields
     * before each send.
     */
    PayReq req;
    final IWXAPI msgApi;
    private TextView tvBalance, tvCoupon, tvCouponTips, tvTotalPrice, tvRealPrice, tvContactPhone, tvContactName,
            tvTime, tvActivitiesName;
    /**
     * -1 means the flags have not been loaded by getUserBing yet, 0 means not bound; toOrder
     * refetches while either is still -1.
     */
    private int isBingTradepwd = -1, isBingTel = -1;

    {
        // Instance initializers run during construction, before onCreate, so the API object
        // already exists when onCreate calls registerApp; the activity itself is passed as the
        // context.
        msgApi = WXAPIFactory.createWXAPI(this, null);
    }

    /**
     * 0 余额
     * 1 微信
     * 2 支付宝
     **/
    private final static int PAY_TYPE_BALANCE = 0,
            PAY_TYPE_WX = 1,
            PAY_TYPE_ZFB = 2;

    /**
     * Holds one of the PAY_TYPE_* values, set by the user's taps or forced by the balance
     * comparisons in getBalance and the coupon result.
     */
    public int mPayType;
    private Infobean mInfobean;

    /**
     * Empty until the Intent supplies an id or orderSave returns one; a successful unifiedorder
     * response may replace it again.
     */
    public String mOrderId = "";
    private double mBalance = 0;
    private double mCouponPrice = 0;
    /**
     * Index of the chosen coupon in CouponsActivity, -1 for none; it is sent back so that screen
     * can preselect it.
     */
    private int couponsSelectPos = -1;
    public int mType = 3;
    private String mTimeRange = "";
    /**
     * True while no order has been saved: the coupon may still change, and pressing pay saves the
     * order first. It becomes false after orderSave succeeds, or when the caller passes isSelcet
     * false.
     */
    private boolean isCouponSelcet = true;
    private Float mTotalPrice;
    /**
     * Amount actually charged: total minus coupon, rounded to two decimals and never below 0 (see
     * setPrice).
     */
    public double mRealPrice;
    private String mTicketsInfo = "";
    private String mSignData = "";
    public BigDecimal mRealPriceBD;
    /**
     * Sum of the number field over ticket entries with a positive number; sent as fdQuantity.
     */
    private int mTotalTicketNum = 0;
    /**
     * Order fields from the caller; toOrder overwrites several entries and posts the whole map as
     * the order request.
     */
    private HashMap<String, String> mParams;
    /**
     * Static, so it is reset on each onCreate; an empty string means no coupon, and the value is
     * sent as fdTicketId.
     */
    public static String couponsId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newToPayActivity = this;
        couponsId = "";
        setContentView(R.layout.activity_activities_to_pay);

        setBarTitle("支付");
        req = new PayReq();
        msgApi.registerApp("YOUR_WX_APP_ID");
        // The ticket JSON is read before the price branch, but it is only parsed in initData.
        mTicketsInfo = getIntent().getStringExtra("ticketsInfo");
        isCouponSelcet = getIntent().getBooleanExtra("isSelcet", true);
        mParams = (HashMap<String, String>) getIntent().getSerializableExtra("orderParams");
        // With an order map, the total and sign data come from it; otherwise they come from
        // separate extras. Either way the total must be a parsable number string.
        if (mParams != null) {
            mTotalPrice = Float.valueOf(mParams.get("fdTotalPrice"));
            mSignData = mParams.get("fdSignData");
        } else {
            mTotalPrice = Float.valueOf(getIntent().getStringExtra("totalPrice"));
            mSignData = getIntent().getStringExtra("fdSignData");
        }
        PLog.i("PayDebug", "mSignData:" + mSignData);
        mTimeRange = getIntent().getStringExtra("timeRange");
        mInfobean = (Infobean) getIntent().getSerializableExtra("info");
        mOrderId = getIntent().getStringExtra("OrderId");
        // Views must be bound before initData fills them; getUserBing runs last and fills the
        // binding flags asynchronously.
        initView();
        initData();
        getUserBing();
    }

    private void initView() {
        btnPay = (Button) findViewById(R.id.btnPay);
        ivBalance = (ImageView) findViewById(R.id.ivBalance);
        ivWX = (ImageView) findViewById(R.id.ivWX);
        ivZFB = (ImageView) findViewById(R.id.ivZFB);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvCoupon = (TextView) findViewById(R.id.tvCoupon);
        tvCouponTips = (TextView) findViewById(R.id.tvCouponTips);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvContactPhone = (TextView) findViewById(R.id.tvContactPhone);
        tvContactName = (TextView) findViewById(R.id.tvContactName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvRealPrice = (TextView) findViewById(R.id.tvRealPrice);
        tvActivitiesName = (TextView) findViewById(R.id.tvActivitiesName);
        llBalanceToBuy = (LinearLayout) findViewById(R.id.llBalanceToBuy);
        llWXToBuy = (LinearLayout) findViewById(R.id.llWXToBuy);
        llZFBToBuy = (LinearLayout) findViewById(R.id.llZFBToBuy);
        llCoupon = (LinearLayout) findViewById(R.id.llCoupon);
        llTickets = (LinearLayout) findViewById(R.id.llTickets);
        btnPay.setOnClickListener(this);
        llCoupon.setOnClickListener(this);
        llBalanceToBuy.setOnClickListener(this);
        llWXToBuy.setOnClickListener(this);
        llZFBToBuy.setOnClickListener(this);
    }

    private void initData() {
        // The order inputs are only required when no order id was passed in; with an existing id
        // the method goes on even if some of them are absent.
        if (TextUtils.isEmpty(mOrderId)) {
            if (mInfobean == null || mParams == null || TextUtils.isEmpty(mTicketsInfo)) {
                MyToast.showMessage(this, "数据获取失败");
                return;
            }
        }
        try {

            // Expects an array of {name, price, number}. For example,
            // [{"name":"A","price":50,"number":2},{"name":"B","price":30,"number":0}] adds one row
            // "A ￥50.0 x2" and sets mTotalTicketNum to 2.
            JSONArray joa = new JSONArray(mTicketsInfo);
            PLog.i("PayDebug", "mTicketsInfo:" + mTicketsInfo);
            mTotalTicketNum = 0;
            for (int i = 0; i < joa.length(); i++) {
                JSONObject jo = joa.optJSONObject(i);
                String name = jo.optString("name");
                Float price = (float) jo.optDouble("price");
                int number = jo.optInt("number");
                if (number > 0) {
                    TextView view = new TextView(this);
                    view.setText(name + " ￥" + price + " x" + number);
                    view.setGravity(Gravity.RIGHT);
                    view.setTextColor(getResources().getColor(R.color.white));
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    llTickets.addView(view);
                    mTotalTicketNum += number;
                }
            }
            // mSignData is a JSON object whose name and telephone fill the contact rows. A parse
            // error in either JSON skips the rest of this block, but the method carries on below.
            JSONObject jo = new JSONObject(mSignData);
            tvContactName.setText(jo.optString("name"));
            tvContactPhone.setText(jo.optString("telephone"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        tvActivitiesName.setText(mInfobean.getFdSubjectName());
        tvTime.setText(mTimeRange);
        // The starting price has no coupon; the map's fdTotalPrice is used when present, otherwise
        // the total read in onCreate.
        if (mParams != null) {
            setPrice(Float.parseFloat(mParams.get("fdTotalPrice")), 0);
        } else {
            setPrice(mTotalPrice, 0);
        }
        // Shows the pre-coupon total, which setPrice has just stored in mTotalPrice.
        tvTotalPrice.setText("￥" + mTotalPrice);
        setYouhui();
        checkMoney();
        // The balance request is async; its callback picks the pay type once mRealPrice is already
        // set above.
        getBalance();
    }

    /**
     * Result code 1 with isClose true tells the launching screen that this flow has finished.
     */
    public void toClose() {

        Intent intent = new Intent();
        intent.putExtra("isClose", true);
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        newToPayActivity = null;
        super.onDestroy();
    }

    /**
     * Loads the user's balance. When the real price is larger, it forces WeChat and disables the
     * balance row; otherwise it re-enables the row and selects balance. Example: price 80, balance
     * 50 gives WeChat; price 40 gives balance. It also stores the returned telephone in the
     * application object.
     */
    private void getBalance() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("userId", mSportApplication.getUserid()),
        };
        String url = "http://www.sportsapp.example/web-app/app/user/getUser.ajax";
        OkHttpClientManager.postAsyn(url, params, new MyResultCallback<GetUserBean>(NewToPayActivity.this,
                pDialog) {

            @Override
            public void onResponse(GetUserBean response) {
                UserBean info = response.getInfo();
                if (response.getCode() != 0) {
                    MyToast.showMessage(NewToPayActivity.this, response.getMessage());
                } else {
                    if (info != null) {
                        mBalance = Double.parseDouble(info.getFdBalance());
                        tvBalance.setText("(余额:" + mBalance + "元)");
                        if (mRealPrice > mBalance) {
                            setPayType(PAY_TYPE_WX);
                            llBalanceToBuy.setEnabled(false);
                        } else {
                            llBalanceToBuy.setEnabled(true);
                            setPayType(PAY_TYPE_BALANCE);
                        }
                        PLog.d("获取到的账户余额：" + mBalance);
                        String tel = info.getFdTelephome();
                        mSportApplication.setTel(tel);
                    } else {
                        tvBalance.setText("余额不足");
                        llBalanceToBuy.setEnabled(false);
                    }
                }

            }

        });
    }

    /**
     * Clears all three icons first so that exactly one is marked. An unknown type is still stored
     * but leaves every icon unselected.
     */
    private void setPayType(int type) {
        mPayType = type;
        ivBalance.setBackgroundResource(R.drawable.icon_pay_unselect);
        ivWX.setBackgroundResource(R.drawable.icon_pay_unselect);
        ivZFB.setBackgroundResource(R.drawable.icon_pay_unselect);
        switch (type) {
            case PAY_TYPE_BALANCE:
                ivBalance.setBackgroundResource(R.drawable.icon_pay_select);
                break;
            case PAY_TYPE_WX:
                ivWX.setBackgroundResource(R.drawable.icon_pay_select);
                break;
            case PAY_TYPE_ZFB:
                ivZFB.setBackgroundResource(R.drawable.icon_pay_select);
                break;

            default:
                break;
        }
    }

    /**
     * Stores both inputs, then derives mRealPrice. new BigDecimal on a double keeps binary noise,
     * so it is rounded half-up to two places. Example: total 100.0, coupon 20.5 gives 79.5; a
     * float total of 99.9 becomes 99.90 instead of 99.900001525…; total 10 with coupon 10 compares
     * as not greater than zero and gives 0.
     */
    private void setPrice(Float total, double coupon) {
        mTotalPrice = total;
        mCouponPrice = coupon;
        if (coupon > 0) {
            tvCoupon.setText(AppUtil.doubleTrans(mCouponPrice) + "元优惠券");
        } else {
            tvCoupon.setText("");
        }
        mRealPrice = mTotalPrice - mCouponPrice;
        BigDecimal num = new BigDecimal(mRealPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
        if (num.compareTo(BigDecimal.ZERO) != 1) {
            mRealPrice = 0;
        } else {
            mRealPrice = num.doubleValue();
        }
        tvRealPrice.setText("￥" + AppUtil.doubleTrans(mRealPrice));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnPay:
                // Disabled at once to block repeated taps while requests run; several later
                // callbacks and branches enable it again.
                btnPay.setEnabled(false);
                payByType(mPayType);
                break;
            case R.id.llCoupon:
                // Once the order is saved, the coupon is part of it and cannot change here.
                if (!isCouponSelcet) {
                    MyToast.showMessage(this, "订单已生成，无法更改优惠券");
                    break;
                }
                Intent intent = new Intent(this, CouponsActivity.class);
                intent.putExtra("from", 2);
                intent.putExtra("range", 2);
                // Going through String.valueOf keeps the printed float value, so 99.9f is passed
                // as 99.9 rather than its wider double value.
                intent.putExtra("price", Double.parseDouble(String.valueOf(mTotalPrice)));
                intent.putExtra("pos", couponsSelectPos);
                startActivityForResult(intent, REQUEST_CODE_TO_COUPONS);
                break;
            case R.id.llBalanceToBuy:
                setPayType(PAY_TYPE_BALANCE);
                break;
            case R.id.llWXToBuy:
                setPayType(PAY_TYPE_WX);
                break;
            case R.id.llZFBToBuy:
                setPayType(PAY_TYPE_ZFB);
                break;
            // OK button of the dialog shown by toOrder. It checks phone binding before the trade
            // password, the same order toOrder uses, so each dialog leads to its matching binding
            // screen.
            case R.id.dialog_Ok:
                if (isBingTel == 0) {
                    Intent intent2 = new Intent(this, ToBindPhoneActivity.class);
                    intent2.putExtra("From", "绑定手机");
                    intent2.putExtra("hasNext", true);
                    startActivityForResult(intent2, REQUEST_CODE_TO_BINDPHONE);
                } else if (isBingTradepwd == 0) {
                    Intent intent2 = new Intent(this, ToBindPhoneActivity.class);
                    intent2.putExtra("From", "验证当前手机");
                    intent2.putExtra("hasNext", true);
                    startActivityForResult(intent2, REQUEST_CODE_TO_SETPASS);
                }
                baseDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * While no order is saved, toOrder saves it and then continues the payment itself in its
     * callback. With a saved order, a zero amount goes straight to freeToPay, balance asks for the
     * password, and WeChat calls wxPay.
     */
    private void payByType(int type) {
        switch (type) {
            case PAY_TYPE_BALANCE:
                if (isCouponSelcet) {
                    toOrder();
                    return;
                }
                if (mRealPrice == 0){
                    freeToPay();
                    return;
                }
                Intent intent = new Intent(this, EnterPassActivity.class);
                startActivityForResult(intent, REQUEST_CODE_TO_ENTERPASS);
                break;
            case PAY_TYPE_WX:
                if (isCouponSelcet) {
                    toOrder();
                    return;
                }
                if (mRealPrice == 0){
                    freeToPay();
                    return;
                }
                wxPay();
                break;
            case PAY_TYPE_ZFB:
                MyToast.showMessage(this, "支付宝支付");
                break;
            default:
                break;
        }
    }

    /**
     * Balance payment needs a bound phone and a trade password, while WeChat skips both checks. If
     * the flags are still unknown, they are requested and the button re-enabled, so the user taps
     * pay again once they arrive.
     */
    private void toOrder() {

        checkMoney();
        if (isBingTel == -1 || isBingTradepwd == -1) {
            getUserBing();
            btnPay.setEnabled(true);
        } else {

            if (isBingTel == 0 && mPayType == PAY_TYPE_BALANCE) {
                baseDialog.show();
                setDialogTitle("提示");
                setDialogMsg("请先绑定手机");
                setDialogRightText("去绑定");
                btnPay.setEnabled(true);
                return;
            } else if (mPayType == PAY_TYPE_BALANCE && isBingTradepwd == 0) {
                baseDialog.show();
                setDialogTitle("提示");
                setDialogMsg("请先设置支付密码");
                setDialogRightText("去设置");
                btnPay.setEnabled(true);
                return;
            }

            if (mSportApplication.getUserid() == null) {
                MyToast.showMessage(this, "没有绑定用户信息");
            } else {
                // Replaces the caller's total with the discounted amount, so the saved order
                // carries the price after the coupon.
                mParams.put("fdTotalPrice", mRealPrice + "");
                mParams.put("fdQuantity", mTotalTicketNum + "");
                mParams.put("fdTicketId", couponsId);
                mParams.put("fdTicketInfo", mTicketsInfo);

                PLog.i("PayDebug", "生成活动订单最终参数:" + mParams);

                OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/activeOrder/filter/orderSave.ajax", mParams,
                        new MyResultCallback<String>(NewToPayActivity.this, pDialog) {

                            @Override
                            public void onError(Request request, Exception e) {
                                super.onError(request, e);
                                btnPay.setEnabled(true);
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (ResponseUtil.isSuccess2(NewToPayActivity.this, jsonObject)) {
                                        JSONObject infoJson = jsonObject.optJSONObject("info");
                                        PLog.i("PayDebug", "OrderId:" + infoJson.toString());
                                        mOrderId = infoJson.optString("id");
                                        // After the order is saved, the coupon is locked and the
                                        // row greyed. A later retry therefore takes payByType's
                                        // saved-order branch instead of saving a second order.
                                        isCouponSelcet = false;
                                        setYouhui();
                                        if (mPayType == PAY_TYPE_BALANCE) { // 余额支付
                                            if (mRealPrice == 0){
                                                freeToPay();
                                            } else {
                                                Intent intent = new Intent(NewToPayActivity.this, EnterPassActivity.class);
                                                startActivityForResult(intent, REQUEST_CODE_TO_ENTERPASS);
                                            }
                                        } else if (mPayType == PAY_TYPE_WX) { // 微信支付
                                            if (mRealPrice == 0){
                                                freeToPay();
                                            } else {
                                                wxPay();
                                            }
                                        }
                                    } else {
                                        btnPay.setEnabled(true);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

            }
        }
    }

    /**
     * No payment request is made: a success toast is shown, the order screen opens with mOrderId,
     * and this screen closes through toClose.
     */
    private void freeToPay(){
        MyToast.showMessage(NewToPayActivity.this, "报名成功!");
        Intent intent1 = new Intent(NewToPayActivity.this, ActivitiesOrderActivity.class);
        intent1.putExtra("id", mOrderId);
        startActivity(intent1);
        toClose();
    }

    private void wxPay() {
        // Compares the API level reported by the installed WeChat app with a fixed minimum; below
        // it, only a toast is shown.
        boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            MyToast.showMessage(this, "不支持当前微信版本或未安装微信");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            final String ip = AppUtil.getLocalIpAddress(this);
            PLog.i("WxPayDebug", "ip------>" + ip);
            // type "2" is the same value updateBalance sends, and money is the string form of
            // mRealPrice, for example "79.5".
            params.put("orderId", mOrderId);
            params.put("money", mRealPrice + "");
            params.put("name", mInfobean.getFdSubjectName());
            params.put("type", "2");
            params.put("ip", ip);
            OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/pay/unifiedorder.ajax",
                    params, new MyResultCallback<WxPayResponse>(NewToPayActivity.this, pDialog) {

                        @Override
                        public void onResponse(WxPayResponse response) {
                            try {
                                if (ResponseUtil.isSuccess(NewToPayActivity.this, response)) {
                                    // The server's order id replaces mOrderId, and the signed
                                    // prepay fields go to genPayReq.
                                    mOrderId = response.getInfo().getOrderId();
                                    WxPayInfo wxPayInfo = response.getInfo().getMap();
                                    genPayReq(wxPayInfo);
                                }
                            } catch (Exception e) {
                                PLog.i("WxPayDebug", "e==========>" + e);
                            }
                            // Re-enabled whether the call succeeded or threw; the payment outcome
                            // itself is not delivered to this callback.
                            btnPay.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * Copies the server-provided fields into req unchanged; only packageValue and extData are
     * fixed strings, and the timestamp is turned into a string.
     */
    private void genPayReq(WxPayInfo info) {

        PLog.d("==========genPayReq=========");
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp() + "";
        req.sign = info.getSign();
        req.extData = "app data";
        Log.d("WxPayDebug", "sign------->" + req.sign + "\n\n");
        sendPayReq();
    }

    private void sendPayReq() {
        // Registers the app again right before sending, in addition to the registration in
        // onCreate.
        msgApi.registerApp("YOUR_WX_APP_ID");
        msgApi.sendReq(req);
    }

    /**
     * Fills the binding flags from the response's info object; optInt gives 0 for a missing key,
     * which reads as not bound. On failure the flags keep their previous values, so -1 stays -1
     * and toOrder will ask again.
     */
    private void getUserBing() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", mSportApplication.getUserid());
        OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/user/getUserBing.ajax",
                params, new MyResultCallback<String>(NewToPayActivity.this, pDialog) {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (ResponseUtil.isSuccess2(NewToPayActivity.this, jsonObject)) {
                                JSONObject infoJson = jsonObject.optJSONObject("info");
                                isBingTradepwd = infoJson.optInt("isBingTradepwd");
                                isBingTel = infoJson.optInt("isBingTel");
                                PLog.d("isBingTradepwd=" + isBingTradepwd + ".  isBingTel=" + isBingTel);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void updateBalance(String pass) {
        Map<String, String> params = new HashMap<String, String>();
        // The password from EnterPassActivity is sent as its lowercase MD5 hex digest, never as
        // plain text.
        params.put("tradePassword", MD5Util.MD5Encode(pass, "utf-8").toLowerCase());
        params.put("money", mRealPrice + "");
        PLog.i("PayDebug", "mRealPrice:" + mRealPrice);
        // Without a saved order id, the method stops before any request, leaving the button
        // disabled.
        if (TextUtils.isEmpty(mOrderId)) {
            MyToast.showMessage(this, "没有获取到订单");
            return;
        }
        params.put("orderId", mOrderId);
        params.put("type", "2");
        OkHttpClientManager.postAsyn("https://www.sportsapp.example/web-app/app/filter/me/updateBalance.ajax", params,
                new MyResultCallback<BaseBean>(NewToPayActivity.this, pDialog) {

                    @Override
                    public void onResponse(BaseBean response) {
                        if (ResponseUtil.isSuccess(NewToPayActivity.this, response, false)) {

                            // On success, the result screen opens with the order id, PayType 3 and
                            // hasId, and is awaited under REQUEST_CODE_TO_PAY.
                            Intent intent = new Intent(NewToPayActivity.this, WXPayEntryActivity.class);
                            intent.putExtra("hasId", true);
                            intent.putExtra("orderId", mOrderId);
                            intent.putExtra("Type", 2);
                            intent.putExtra("PayType", 3);
                            startActivityForResult(intent, REQUEST_CODE_TO_PAY);
                        } else {
                            MyToast.showMessage(NewToPayActivity.this, response.getMessage());
                            btnPay.setEnabled(true);
                        }
                    }
                });

    }

    /**
     * Validates the text form of mRealPrice with AppUtil.isMoenyNumber. It only shows a toast,
     * returns nothing, and callers go on regardless.
     */
    private void checkMoney() {
        if (TextUtils.isEmpty(mRealPrice + "")) {
            MyToast.showMessage(this, "请输入充值金额");
        } else if (!AppUtil.isMoenyNumber(mRealPrice + "")) {
            MyToast.showMessage(this, "请输入正确金钱格式");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from request 997, the screen closes if there is no logged-in user id, and
        // otherwise reloads the balance.
        if (requestCode == 997) {
            if (TextUtils.isEmpty(mSportApplication.getUserid())) {
                finish();
            } else {
                getBalance();
            }
        } else if (requestCode == REQUEST_CODE_TO_ENTERPASS) {
            // No data means password entry was left without a result, so the pay button is enabled
            // again.
            if (data != null) {
                String pass = data.getStringExtra("enterPass");
                updateBalance(pass);
            } else
                btnPay.setEnabled(true);
        } else if (requestCode == REQUEST_CODE_TO_BINDPHONE || requestCode == REQUEST_CODE_TO_SETPASS) {
            PLog.d("====绑定手机或者设置支付密码返回来了========");
            // The binding flags are refreshed after either binding screen; the user must press pay
            // again to continue.
            getUserBing();
            btnPay.setEnabled(true);
        } else if (requestCode == REQUEST_CODE_TO_COUPONS) {
            // Only result code 6 with data counts as a coupon choice; anything else keeps the
            // current coupon.
            if (data == null || resultCode != 6)
                return;
            couponsId = data.getStringExtra("couponsId");
            mCouponPrice = data.getDoubleExtra("amount", 0);
            couponsSelectPos = data.getIntExtra("selectpos", -1);
            tvCoupon.setText("");
            if (TextUtils.isEmpty(couponsId)) {
                mCouponPrice = 0;
            } else if (mTotalPrice - mCouponPrice <= 0) {
                MyToast.showMessage(this, "优惠券金额需小于总金额");
                couponsId = "";
                mCouponPrice = 0;
            } else {
                // A coupon id without a selected position is treated as no coupon.
                if (couponsSelectPos == -1) {
                    tvCoupon.setText("");
                    couponsId = "";
                    mCouponPrice = 0;
                }
            }

            setPrice(mTotalPrice, mCouponPrice);
            checkMoney();
            // Repeats getBalance's rule with the new price, so a cheaper order can switch back to
            // balance payment.
            if (mRealPrice > mBalance) {
                setPayType(PAY_TYPE_WX);
                llBalanceToBuy.setEnabled(false);
            } else {
                llBalanceToBuy.setEnabled(true);
                setPayType(PAY_TYPE_BALANCE);
            }
        }
    }

    /**
     * Shows through colours whether the coupon row can still be used (isCouponSelcet) or is
     * locked.
     */
    private void setYouhui() {
        if (isCouponSelcet) {
            llCoupon.setBackgroundColor(getResources().getColor(R.color.black_dark));
            tvCoupon.setTextColor(getResources().getColor(R.color.yellow_menu));
            tvCouponTips.setTextColor(getResources().getColor(R.color.white));
        } else {
            llCoupon.setBackgroundColor(getResources().getColor(R.color.split_gray));
            tvCoupon.setTextColor(getResources().getColor(R.color.my_gray_split));
            tvCouponTips.setTextColor(getResources().getColor(R.color.my_gray_split));
        }

    }

}
