package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.VenuesListInfo;

/**
 * 场馆列表，info 为 {rows:[VenuesBean]}
 */
public class VenuesListResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private VenuesListInfo info;

	public VenuesListInfo getInfo() {
		return info;
	}
}
