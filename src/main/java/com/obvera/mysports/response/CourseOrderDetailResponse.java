/*
 * Response wrapper carrying one CourseOrderDetail payload through a plain getter and setter,
 * extending BaseBean.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CourseOrderDetail;

/**
 * 课程订单详情
 *
 */
public class CourseOrderDetailResponse extends BaseBean{


	private CourseOrderDetail info;

	public CourseOrderDetail getInfo() {
		return info;
	}

	public void setInfo(CourseOrderDetail info) {
		this.info = info;
	}
}
