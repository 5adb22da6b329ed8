package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程列表 {rows:[CourseRow]}
 */
public class CourselistInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CourseRow> rows;

	public List<CourseRow> getRows() {
		return rows;
	}
}
