package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * 学校 {fdCode, fdName}
 */
public class CollegeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fdCode;
	private String fdName;

	public String getFdCode() {
		return fdCode;
	}

	public String getFdName() {
		return fdName;
	}
}
