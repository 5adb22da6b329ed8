/*
 * Response wrapper carrying one ItemDateList payload through a plain getter and setter.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.ItemDateList;

/**
 * 可预定的日期的日期响应类
 * 
 *
 */
public class ItemDateResponse extends BaseBean {
	private ItemDateList info;

	public ItemDateList getInfo() {
		return info;
	}
	public void setInfo(ItemDateList info) {
		this.info = info;
	}
}
