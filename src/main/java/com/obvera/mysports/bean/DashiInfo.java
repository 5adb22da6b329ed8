/*
 * Serializable wrapper holding a single DashListBean in the field list, with plain accessors.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class DashiInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private DashListBean list;

	public DashListBean getList() {
		return list;
	}

	public void setList(DashListBean list) {
		this.list = list;
	}
	
	

}
