package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;

/**
 * info 为一个字符串（如新建球队的 id）
 */
public class StringInfoResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String info;

	public String getInfo() {
		return info;
	}
}
