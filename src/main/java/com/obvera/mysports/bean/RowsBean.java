package com.obvera.mysports.bean;

/**
 * 动态列表里的一条动态，与 MoodBean 同一个结构（同样的 13 个成员）。
 */
public class RowsBean extends MoodBean {
	private static final long serialVersionUID = 1L;
}
