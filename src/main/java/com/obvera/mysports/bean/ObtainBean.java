/*
 * Adds a validateDateBean, held under "info", to the BaseBean fields, with its own serialization
 * number.
 */
package com.obvera.mysports.bean;

public class ObtainBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private validateDateBean info;
	public validateDateBean getInfo() {
		return info;
	}
	public void setInfo(validateDateBean info) {
		this.info = info;
	}

}
