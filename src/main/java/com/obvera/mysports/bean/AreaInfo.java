/*
 * One area with its id, name and key. Only the name can be changed after reading; the rest is
 * read-only.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * 地区/赛区 {id, fdName, fdKey}
 */
public class AreaInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String fdName;
	private String fdKey;

	public String getId() {
		return id;
	}

	public String getFdName() {
		return fdName;
	}

	public void setFdName(String fdName) {
		this.fdName = fdName;
	}

	public String getFdKey() {
		return fdKey;
	}
}
