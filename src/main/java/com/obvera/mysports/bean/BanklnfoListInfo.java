/*
 * Serializable wrapper holding one BankInfoList under the field name list, exposed through a
 * getter and setter.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class BanklnfoListInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private BankInfoList list;

	public BankInfoList getList() {
		return list;
	}

	public void setList(BankInfoList list) {
		this.list = list;
	}

}
