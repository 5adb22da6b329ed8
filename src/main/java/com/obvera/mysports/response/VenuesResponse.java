package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.VenuesBean;

/**
 * 场馆详情，info 为 VenuesBean
 */
public class VenuesResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private VenuesBean info;

	public VenuesBean getInfo() {
		return info;
	}
}
