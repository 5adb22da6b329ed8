/*
 * Extends BaseBean with one DashiInfo payload, info, read and written directly.
 */
package com.obvera.mysports.bean;

public class DashiResponse extends BaseBean {

	private static final long serialVersionUID = 1L;

	private DashiInfo info;

	public DashiInfo getInfo() {
		return info;
	}

	public void setInfo(DashiInfo info) {
		this.info = info;
	}
	
	
}
