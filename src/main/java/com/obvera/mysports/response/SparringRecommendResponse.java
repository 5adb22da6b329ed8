package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.DashiBean;

import java.util.List;

/**
 * 首页推荐的大使，info 为 [DashiBean]
 */
public class SparringRecommendResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private List<DashiBean> info;

	public List<DashiBean> getInfo() {
		return info;
	}
}
