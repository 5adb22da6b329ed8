package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.EvaluateInfo;

/**
 * 查看自己的评价，info 为 {fdContent, fdScore}
 */
public class LookEvaluateResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private EvaluateInfo info;

	public EvaluateInfo getInfo() {
		return info;
	}
}
