package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程订单列表 {rows:[CourseOrderDetail]}
 */
public class CourseOrderList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CourseOrderDetail> rows;

	public List<CourseOrderDetail> getRows() {
		return rows;
	}
}
