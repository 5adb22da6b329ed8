package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * 城市/区县。两个参数的构造取自数据里的 [id, 名称] 一对。
 * 按首字母 A-Z 排序，"#"（非字母开头）排在最后。
 */
public class Cityinfo implements Serializable, Comparable<Cityinfo> {
	private static final long serialVersionUID = 1L;
	private String id;
	private String city_name;
	private String firstLetter;

	public Cityinfo() {
	}

	public Cityinfo(String id, String city_name) {
		this.id = id;
		this.city_name = city_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	@Override
	public int compareTo(Cityinfo another) {
		if (firstLetter.equals(another.firstLetter)) {
			return 0;
		}
		if ("#".equals(firstLetter)) {
			return 1;
		}
		if ("#".equals(another.firstLetter)) {
			return -1;
		}
		return firstLetter.compareTo(another.firstLetter);
	}
}
