/*
 * Adds a PersonBean, held under "info", to the fields inherited from BaseBean.
 */
package com.obvera.mysports.bean;

public class LoginBean extends BaseBean {
	/**
	 * A serialization version number set apart from the other beans' value of 1.
	 */
	private static final long serialVersionUID = 3L;
	private PersonBean info;

	public PersonBean getInfo() {
		return info;
	}
	public void setInfo(PersonBean info) {
		this.info = info;
	}
    
   
}
