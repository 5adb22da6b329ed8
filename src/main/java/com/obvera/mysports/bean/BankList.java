/*
 * Banks the user can choose from, as read from a reply; rows is null if the reply omits it.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 可选银行列表 {rows:[BankRows]}
 */
public class BankList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<BankRows> rows;

	public List<BankRows> getRows() {
		return rows;
	}
}
