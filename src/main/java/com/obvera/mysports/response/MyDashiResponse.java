package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.DashiBean;

/**
 * 我的大使信息，info 为 DashiBean
 */
public class MyDashiResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private DashiBean info;

	public DashiBean getInfo() {
		return info;
	}
}
