package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * 可选的银行 {fdName}
 */
public class BankRows implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fdName;

	public String getFdName() {
		return fdName;
	}
}
