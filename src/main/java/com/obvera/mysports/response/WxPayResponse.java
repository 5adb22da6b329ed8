package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.WxPayIdInfo;

/**
 * 微信支付下单，info 为 {orderId, map: WxPayInfo}
 */
public class WxPayResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private WxPayIdInfo info;

	public WxPayIdInfo getInfo() {
		return info;
	}
}
