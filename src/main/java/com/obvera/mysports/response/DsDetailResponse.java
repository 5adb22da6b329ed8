/*
 * Response wrapper carrying one DSDetailBean payload through a plain getter and setter, extending
 * BaseBean.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.DSDetailBean;

public class DsDetailResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private DSDetailBean info;
	
	
	public DSDetailBean getInfo() {
		return info;
	}
	public void setInfo(DSDetailBean info) {
		this.info = info;
	}

	
}
