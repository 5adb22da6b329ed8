/*
 * Response wrapper carrying one CourseOrderList payload through a plain getter and setter.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CourseOrderList;

/**
 * 课程订单列表
 * 
 *
 */
public class CourseOrderResponse extends BaseBean {
	private CourseOrderList info;

	public CourseOrderList getInfo() {
		return info;
	}

	public void setInfo(CourseOrderList info) {
		this.info = info;
	}
}
