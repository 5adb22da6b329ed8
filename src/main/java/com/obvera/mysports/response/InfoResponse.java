/*
 * Response wrapper carrying one FoucsInfo payload through a plain getter and setter.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.FoucsInfo;

public class InfoResponse extends BaseBean {


	private static final long serialVersionUID = 1L;
	private FoucsInfo info;

	public FoucsInfo getInfo() {
		return info;
	}

	public void setInfo(FoucsInfo info) {
		this.info = info;
	}
}
