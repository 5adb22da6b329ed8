/*
 * Serializable wrapper whose only state is one BankList reference, exposed through a getter and
 * setter.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class BankIInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private BankList bankList;

	public BankList getBankList() {
		return bankList;
	}

	public void setBankList(BankList bankList) {
		this.bankList = bankList;
	}
}
