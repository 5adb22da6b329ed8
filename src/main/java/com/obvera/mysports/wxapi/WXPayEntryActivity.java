/*
 * Shows the outcome of a WeChat payment and confirms it with the server. onCreate works out the
 * order id and pay type, either from intent extras or from the static reference of whichever pay
 * screen is still alive. It then hands the intent to the SDK, which calls onResp. A successful
 * response triggers one of two server queries, whose callbacks set the result texts, clickType and
 * isClose. clickType steers the result button, and isClose decides whether finish and back also
 * close the originating pay screens and clear their static references.
 */
package com.obvera.mysports.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.ToPayActivity;
import com.obvera.mysports.activity.activities.ActivitiesOrderActivity;
import com.obvera.mysports.activity.activities.NewToPayActivity;
import com.obvera.mysports.activity.manage.BuyCourseActivity;
import com.obvera.mysports.activity.my.OrderDetailActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	private static final String TAG = "lcc";
	private IWXAPI api;
	/**
	 * 2 is handled as a recharge and 4 as a course purchase checked through getNewPayResult. Other
	 * values are handled as payments.
	 */
	public int payType = 1;
	private String orderId;
	private TextView todetailTv,tipsTv;
	private View tips2Tv;
	private boolean hasId;
	/**
	 * Read from the "Type" extra. 4 shows course success at once, and 2 sends the result button to
	 * the activity order screen.
	 */
	private int myType;
	/**
	 * Stays true unless a payment fails or the server rejects the result, so by default leaving
	 * this screen closes the pay screens.
	 */
	private boolean isClose = true;
    private double payAmount;
    private String couponsId;//优惠券id
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
		tipsTv = (TextView) findViewById(R.id.pay_result_tips);
		todetailTv = (TextView) findViewById(R.id.pay_result_todetail);
		tips2Tv=findViewById(R.id.pay_result_tips2);
		todetailTv.setOnClickListener(this);
		hasId = getIntent().getBooleanExtra("hasId", false);
		myType = getIntent().getIntExtra("Type", 1);//商品类型  Type
		payType = getIntent().getIntExtra("PayType", 1);
		// Course purchases show the success text before any server check.
		if(myType==4){
			tips2Tv.setVisibility(View.VISIBLE);
			todetailTv.setVisibility(View.GONE);
			tipsTv.setText("课程购买成功");
		}
		if(hasId){
			orderId = getIntent().getStringExtra("orderId");
		}else{
            // Without an explicit id, the first live pay screen in this order supplies the order.
            // Course purchases force payType 4 and activity payments force myType 2; both also
            // carry the amount and coupon id for the later query.
            if(ToPayActivity.toPayActivity != null){
                orderId = ToPayActivity.toPayActivity.orderId;
                payType = ToPayActivity.toPayActivity.payType;
            } else if(BuyCourseActivity.buyCourseActivity != null) {
                orderId = BuyCourseActivity.orderId;
                payType = 4;
                payAmount = BuyCourseActivity.realpayPrice;
                couponsId = BuyCourseActivity.couponsId;
            } else if(NewToPayActivity.newToPayActivity != null) {
                orderId = NewToPayActivity.newToPayActivity.mOrderId;
                payType = NewToPayActivity.newToPayActivity.mType;
                myType = 2;
                payAmount = NewToPayActivity.newToPayActivity.mRealPrice;
                couponsId = NewToPayActivity.couponsId;
            }
		}
        // No source gave an order id, so the screen closes before the SDK is set up. finish still
        // runs the override below.
        if(orderId == null) {
            finish();
            return;
        }
		PLog.d("orderId="+orderId+". payType="+payType);
    	api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");
        // If the intent carries a payment response, the SDK passes it to onResp.
        api.handleIntent(getIntent(), this); 
        if(payType==2){
            setBarTitle("充值");
        }else{
            setBarTitle("支付");
        }
        Intent intent = new Intent();  
        intent.setAction("islogin");  
        sendBroadcast(intent);
        
	}

	@Override
    protected void onNewIntent(Intent intent) { 
        super.onNewIntent(intent); 
        // setIntent keeps getIntent current for later reads before the new intent is handled.
        setIntent(intent); 
        api.handleIntent(intent, this); 
    } 

	@Override
	public void onReq(BaseReq req) {
	}
	/**
	 * 1 lets the result button open order details. 2 is set after a successful recharge and after
	 * a failed or unreachable getPayResult query, and makes the button just go back.
	 */
	private int clickType=1;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_result_todetail:
			if(clickType==1){
				if(myType==2){//活动支付
					Intent intent =new Intent(this,ActivitiesOrderActivity.class);
					intent.putExtra("id", orderId);
					startActivity(intent);
					isClose = true;
					// Going back with isClose true closes whichever pay screens are still open.
					onBackPressed();
					return;
				}
				Intent intent = new Intent(WXPayEntryActivity.this,OrderDetailActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("prefix", "selectByUser");
				intent.putExtra("position", 0);
				// Uses request code 2. The onBackPressed call right after closes this screen too.
				startActivityForResult(intent, 2);
				onBackPressed();
			}else if(clickType==3){//关闭
				onBackPressed();
			}else{//关闭
				onBackPressed();
			}			
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		Log.d(TAG, "resp.transaction = " + resp.transaction);
		// errCode 0 is success. For course purchases (payType 4), the check goes to
		// getNewPayResult.
		if(resp.errCode==0){//成功
			if(payType == 4) {
                getNewPayResult();
            } else {
                getPayResult(0);
            }
		}else{
			// A failed payment still issues the query, but type 1 makes both callbacks return
			// early. isClose false keeps NewToPayActivity open when finish runs.
			getPayResult(1);
			isClose = false;
			finish();
		}
	}

    /**
     * Only called when payType is 4, so a server success always switches to the course-success
     * texts.
     */
    private void getNewPayResult() {
        Map<String,String> params = new HashMap<>();
        params.put("orderId",orderId);
        // A double concatenates with a decimal, so 99 becomes "99.0".
        params.put("payAmount",payAmount+"");
        // A null coupon id becomes "", so ticketId is always sent.
        if(couponsId == null) {
            couponsId = "";
        }
        params.put("ticketId",couponsId);
        OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/pay/payQuery.ajax", params,new MyResultCallback<BaseBean>(this, pDialog) {
            @Override
            public void onResponse(BaseBean response) {
                if (!isFinishing()) {
                    if (ResponseUtil.isSuccess(WXPayEntryActivity.this, response, false)) {
                        if(payType == 4){
                            tips2Tv.setVisibility(View.VISIBLE);
                            todetailTv.setVisibility(View.GONE);
                            tipsTv.setText("课程购买成功");
                            isClose = true;
                        }
                    } else {
                        isClose = false;
                        tipsTv.setText("支付失败");
                        todetailTv.setText("确定");
                    }
                }
            }
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                tipsTv.setText("由于网络问题，获取不到充值结果，请稍后在试，或联系管理员");
                todetailTv.setText("确定");
            }
        });
    }

	// type 0：成功，1：失败
	private void getPayResult(final int type) {
		Map<String,String> params = new HashMap<>();
		if(orderId==null) orderId = "";
		params.put("orderId", orderId);
        // payType 2 sends tradeType 0. Any other payType sends tradeType 2, plus type 1 for
        // payType 1 and type 2 otherwise; for example, payType 3 gives tradeType 2 and type 2.
        if(payType==2){//充值
            params.put("tradeType", "0");
        }else{//支付
        	params.put("tradeType", "2");
            if(payType==1){
                params.put("type", "1");
            }else{
                params.put("type", "2");
            }
        }
		OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/pay/orderquery.ajax", params,
                new MyResultCallback<BaseBean>(this, pDialog){
                    @Override
                    public void onResponse(BaseBean response) {
						// Skips updates once the screen is closing, and for the failure query
						// started in onResp.
						if(isFinishing()||type==1) return;
                        if(ResponseUtil.isSuccess(WXPayEntryActivity.this, response, false)){
                        	isClose = true;
                            if(payType==1){//支付
                                tipsTv.setText("您的订单已支付成功");
                              clickType=1;
								MyToast.showMessage(WXPayEntryActivity.this, "已成功支付，联系陪练师可以更快确认订单哦!");
							}else if(payType == 3){
								tipsTv.setText("您的订单已支付成功");
								clickType=1;
							}else{
                                // The amount is read from the live ToPayActivity when it still
                                // exists; otherwise a generic message is shown.
                                if(ToPayActivity.toPayActivity!=null){
                                    tipsTv.setText("成功充值金额：￥"+ToPayActivity.toPayActivity.strMoeny);
                                }else{
                                    tipsTv.setText("成功充值金额");
                                }
                                clickType=2;
                                todetailTv.setText("确认充值");
                            }
                        }else{
                            clickType=2;
                            isClose = false;
                            if(payType==1){
                                tipsTv.setText("支付失败");
                            }else if (payType == 3){
								tipsTv.setText("支付失败");
							}else{
                                tipsTv.setText("充值失败");
                            }
                            todetailTv.setText("确定");
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
						if(isFinishing()||type==1) return;
                        if(payType==1){
                            tipsTv.setText("由于网络问题，获取不到支付结果，请稍后在试，或联系管理员");
                        }else{
                            tipsTv.setText("由于网络问题，获取不到充值结果，请稍后在试，或联系管理员");
                        }
                        todetailTv.setText("确定");
                        // A network error leaves isClose true, unlike a rejected result, so going
                        // back still closes the pay screens.
                        clickType = 2;
                        isClose = true;
                    }
                } );
	}
	
	

	@Override
	public void finish() {
        // finish closes only NewToPayActivity, while onBackPressed handles all three. Clearing the
        // static reference stops a later result screen from picking up a closed screen.
        if(NewToPayActivity.newToPayActivity != null && isClose){
            NewToPayActivity.newToPayActivity.toClose();
            NewToPayActivity.newToPayActivity = null;
        }
		super.finish();
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed ends in finish, whose check then finds the reference already
		// cleared.
		if(ToPayActivity.toPayActivity!=null&&isClose){
			ToPayActivity.toPayActivity.toClose();
			ToPayActivity.toPayActivity=null;
		}
        if(BuyCourseActivity.buyCourseActivity != null && isClose) {
            BuyCourseActivity.buyCourseActivity.toClose();
            BuyCourseActivity.buyCourseActivity = null;
        }
        if(NewToPayActivity.newToPayActivity != null && isClose) {
            NewToPayActivity.newToPayActivity.toClose();
            NewToPayActivity.newToPayActivity = null;
        }
		super.onBackPressed();
	}
	
}
