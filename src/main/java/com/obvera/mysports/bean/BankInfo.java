/*
 * Holds one bank card record in plain fields, each read and written through its own getter and
 * setter, with no validation or formatting of the card number or names.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure, and
 * any added or changed member alters it and stops older serialized copies from loading.
 */
public class BankInfo implements Serializable {
	private int rowState;
	private String id;
	private String fdBankName;
	private String fdAccountName;
	private String fdCardNo;
	private String fdUserId;
	/**
	 * Stored as a String, not a boolean, and this class does not interpret it.
	 */
	private String fdChose;
	private String fdImage;

	public int getRowState() {
		return rowState;
	}

	public void setRowState(int rowState) {
		this.rowState = rowState;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFdBankName() {
		return fdBankName;
	}

	public void setFdBankName(String fdBankName) {
		this.fdBankName = fdBankName;
	}

	public String getFdAccountName() {
		return fdAccountName;
	}

	public void setFdAccountName(String fdAccountName) {
		this.fdAccountName = fdAccountName;
	}

	public String getFdCardNo() {
		return fdCardNo;
	}

	public void setFdCardNo(String fdCardNo) {
		this.fdCardNo = fdCardNo;
	}

	public String getFdUserId() {
		return fdUserId;
	}

	public void setFdUserId(String fdUserId) {
		this.fdUserId = fdUserId;
	}

	public String getFdChose() {
		return fdChose;
	}

	public void setFdChose(String fdChose) {
		this.fdChose = fdChose;
	}

	public String getFdImage() {
		return fdImage;
	}

	public void setFdImage(String fdImage) {
		this.fdImage = fdImage;
	}

}
