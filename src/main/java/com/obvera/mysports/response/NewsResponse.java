package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.Infobean;

/**
 * 资讯/活动详情，info 为 Infobean
 */
public class NewsResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private Infobean info;

	public Infobean getInfo() {
		return info;
	}
}
