// Stand-in for WeChat SDK's BaseResp (WeChat's answer, delivered through IWXAPI.handleIntent).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	/**
	 * Only two codes are here; the SDK also defines ERR_COMM (-1), ERR_AUTH_DENIED (-4) and
	 * others.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
	public String transaction;
}
