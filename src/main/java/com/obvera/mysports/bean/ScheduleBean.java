package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 大使某一星期几的可约时段 {week, time:[String]}
 */
public class ScheduleBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int week;
	private List<String> time;

	public int getWeek() {
		return week;
	}

	public List<String> getTime() {
		return time;
	}
}
