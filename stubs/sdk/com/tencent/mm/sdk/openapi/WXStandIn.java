// Stand-in for WeChat SDK's IWXAPI implementation (billing and sign-in stand-in: a pay request answers NOT PAID).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No WeChat app is asked. As WeChat does, a pay request is answered by starting the app's
 * .wxapi.WXPayEntryActivity with an intent that handleIntent decodes; the answer is always
 * ERR_USER_CANCEL (not paid) unless a test has called answerPaidForTests(true).
 */
public class WXStandIn implements IWXAPI {

	/** The level of a WeChat that can pay (0x22000001). */
	private static final int PAY_SUPPORTED_SDK_INT = 0x22000001;
	private static final int COMMAND_PAY_BY_WX = 5;

	private static final String EXTRA_COMMAND = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

	private static volatile boolean answerPaid = false;
	private static final List<SendMessageToWX.Req> SHARED = new CopyOnWriteArrayList<SendMessageToWX.Req>();

	private final Context context;
	private String appId;

	WXStandIn(Context context, String appId) {
		// context may not be attached yet (created in an activity's field initializer); it is only used later.
		this.context = context;
		this.appId = appId;
	}

	/**
	 * For tests only: true makes later pay requests answer paid (errCode 0); false restores NOT PAID.
	 */
	public static void answerPaidForTests(boolean paid) {
		answerPaid = paid;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public int getWXAppSupportAPI() {
		// A fixed level, while the SDK returns the installed WeChat's level, or 0 without WeChat.
		return PAY_SUPPORTED_SDK_INT;
	}

	/** The share requests this stand-in was given, oldest first. */
	public static List<SendMessageToWX.Req> sharedRequests() {
		return SHARED;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		// Share requests are only recorded and never answered, so no onResp for a share ever
		// arrives; the SDK hands them to WeChat instead.
		if (req instanceof SendMessageToWX.Req) {
			SHARED.add((SendMessageToWX.Req) req);
			return true;
		}
		if (!(req instanceof PayReq)) {
			return false;
		}
		boolean paid = answerPaid;
		String packageName = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
		intent.putExtra(EXTRA_COMMAND, COMMAND_PAY_BY_WX);
		intent.putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
		intent.putExtra(EXTRA_ERR_STR, paid ? "" : "not paid");
		intent.putExtra(EXTRA_TRANSACTION, req.transaction);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		// Only pay answers are decoded here, while the SDK's handleIntent also turns share and
		// sign-in answers into onResp calls.
		if (intent == null || handler == null || intent.getIntExtra(EXTRA_COMMAND, 0) != COMMAND_PAY_BY_WX) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
		resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}
}
