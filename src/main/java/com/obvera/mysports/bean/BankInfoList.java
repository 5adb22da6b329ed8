/*
 * The user's bank cards as read from a reply; rows is null if the reply omits it.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的银行卡列表 {rows:[BankInfo]}
 */
public class BankInfoList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<BankInfo> rows;

	public List<BankInfo> getRows() {
		return rows;
	}
}
