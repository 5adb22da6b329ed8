/*
 * Response wrapper carrying one CollectTeamInfo payload via a plain getter and setter, extending
 * BaseBean.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CollectTeamInfo;

public class CollectTeamResponse extends BaseBean {

	
	private static final long serialVersionUID = 1L;

	private CollectTeamInfo info;

	public CollectTeamInfo getInfo() {
		return info;
	}

	public void setInfo(CollectTeamInfo info) {
		this.info = info;
	}
}
