/*
 * Extends BaseBean to carry one DynamicBean payload in info, with a direct getter and setter.
 */
package com.obvera.mysports.bean;

public class DyBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	
	private DynamicBean info;

	public DynamicBean getInfo() {
		return info;
	}

	public void setInfo(DynamicBean info) {
		this.info = info;
	}
	
	
	
	

}
