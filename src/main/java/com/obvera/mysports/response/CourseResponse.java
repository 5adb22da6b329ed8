/*
 * Response wrapper carrying one CourseInfo payload through a plain getter and setter, extending
 * BaseBean.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CourseInfo;

public class CourseResponse extends  BaseBean {

	private static final long serialVersionUID = 1L;

	private CourseInfo info;

	public CourseInfo getInfo() {
		return info;
	}

	public void setInfo(CourseInfo info) {
		this.info = info;
	}
}
