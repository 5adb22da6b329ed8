package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * 课程上课时间：星期几和时间段
 */
public class CourseTimeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int week;
	private String time;

	public CourseTimeBean() {
	}

	public CourseTimeBean(int week, String time) {
		this.week = week;
		this.time = time;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
