/*
 * Course-editing response carrying one SendCourse payload through a plain getter and setter.
 */
package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.SendCourse;

/**
 * 编辑课程的响应类
 * */
public class CourseInfoResponse extends BaseBean  {


	private SendCourse info;

	public SendCourse getInfo() {
		return info;
	}

	public void setInfo(SendCourse info) {
		this.info = info;
	}
}
