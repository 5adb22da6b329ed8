/*
 * Coupon list response carrying one CouponsInfo payload through a getter and setter.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CouponsInfo;

/**
 * 优惠券列表响应类
 * */
public class CouponsResponse extends BaseBean {

	private CouponsInfo info;

	public CouponsInfo getInfo() {
		return info;
	}

	public void setInfo(CouponsInfo info) {
		this.info = info;
	}
}
