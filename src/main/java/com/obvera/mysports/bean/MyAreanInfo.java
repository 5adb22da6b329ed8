/*
 * Adds an AreaBean, held under "info", to the BaseBean fields. It declares no serialization number
 * of its own.
 */
package com.obvera.mysports.bean;

public class MyAreanInfo extends BaseBean{
    private AreaBean info;

	public AreaBean getInfo() {
		return info;
	}

	public void setInfo(AreaBean info) {
		this.info = info;
	}
    
}
