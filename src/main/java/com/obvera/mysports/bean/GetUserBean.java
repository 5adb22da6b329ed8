/*
 * Extends BaseBean with a single UserBean payload in info, exposed through direct accessors.
 */
package com.obvera.mysports.bean;

public class GetUserBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	
	private UserBean  info;

	public UserBean getInfo() {
		return info;
	}

	public void setInfo(UserBean info) {
		this.info = info;
	}
	
	
	
	

}
