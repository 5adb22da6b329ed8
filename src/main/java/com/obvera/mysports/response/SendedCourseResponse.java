package com.obvera.mysports.response;

import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.SendCourse;

import java.io.Serializable;
import java.util.List;

/**
 * 已发布的课程，info 为 {rows:[SendCourse]}
 */
public class SendedCourseResponse extends BaseBean {
	private static final long serialVersionUID = 1L;
	private SendCourseList info;

	public SendCourseList getInfo() {
		return info;
	}

	public static class SendCourseList implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<SendCourse> rows;

		public List<SendCourse> getRows() {
			return rows;
		}
	}
}
