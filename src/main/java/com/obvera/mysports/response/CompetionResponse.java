/*
 * Response wrapper carrying one CompetionInfo payload through a plain getter and setter, extending
 * BaseBean.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CompetionInfo;

public class CompetionResponse extends BaseBean{
	private static final long serialVersionUID = 1L;
	private CompetionInfo info;
	public CompetionInfo getInfo() {
		return info;
	}
	public void setInfo(CompetionInfo info) {
		this.info = info;
	}
	
	
}
