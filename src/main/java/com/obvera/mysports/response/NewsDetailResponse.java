package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.NewsDetailBean;

import java.util.List;

/**
 * 活动票种列表，info 为 [NewsDetailBean]
 */
public class NewsDetailResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private List<NewsDetailBean> info;

	public List<NewsDetailBean> getInfo() {
		return info;
	}
}
