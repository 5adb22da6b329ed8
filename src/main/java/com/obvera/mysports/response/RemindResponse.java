package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.RemindInfo;

/**
 * 消息提醒设置，info 为 RemindInfo
 */
public class RemindResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private RemindInfo info;

	public RemindInfo getInfo() {
		return info;
	}
}
