/*
 * Response wrapper carrying one CourselistInfo payload through a plain getter and setter,
 * extending BaseBean.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CourselistInfo;

/**
 * 份未完成或已完成课程列表的响应类
 * */
public class CourseListResponse extends BaseBean {


	private CourselistInfo info;

	public CourselistInfo getInfo() {
		return info;
	}

	public void setInfo(CourselistInfo info) {
		this.info = info;
	}
}
