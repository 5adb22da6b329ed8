/*
 * Holds one priced entry tied to a news id: name, charge flag, price, stock and remark. It is
 * serializable and has a toString that prints every field for logging or debugging.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class NewsDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * A String here, while several sibling beans keep rowState as an int, so values are not
	 * directly interchangeable between them.
	 */
	private String rowState;
	private String id;// 主键id
	private String fdName;// 比赛名称
	private boolean fdIsCharge;// 是否收费
	/**
	 * The price is a String and the stock an int, so checking "price times stock" needs the caller
	 * to parse the price first.
	 */
	private String fdPrice;// 单价
	/**
	 * Defaults to 0, and the setter accepts negative values without complaint.
	 */
	private int fdStock;// 库存量
	private String fdRemark;// 备注
	private String fdNewsId;// 比赛ID
	public String getRowState() {
		return rowState;
	}
	public void setRowState(String rowState) {
		this.rowState = rowState;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFdName() {
		return fdName;
	}
	public void setFdName(String fdName) {
		this.fdName = fdName;
	}
	public boolean isFdIsCharge() {
		return fdIsCharge;
	}
	public void setFdIsCharge(boolean fdIsCharge) {
		this.fdIsCharge = fdIsCharge;
	}
	public String getFdPrice() {
		return fdPrice;
	}
	public void setFdPrice(String fdPrice) {
		this.fdPrice = fdPrice;
	}
	public int getFdStock() {
		return fdStock;
	}
	public void setFdStock(int fdStock) {
		this.fdStock = fdStock;
	}
	public String getFdRemark() {
		return fdRemark;
	}
	public void setFdRemark(String fdRemark) {
		this.fdRemark = fdRemark;
	}
	public String getFdNewsId() {
		return fdNewsId;
	}
	public void setFdNewsId(String fdNewsId) {
		this.fdNewsId = fdNewsId;
	}
	/**
	 * Prints all eight fields in declaration order. Unset String fields appear as the text "null",
	 * for example "id=null".
	 */
	@Override
	public String toString() {
		return "NewsDetailBean [rowState=" + rowState + ", id=" + id
				+ ", fdName=" + fdName + ", fdIsCharge=" + fdIsCharge
				+ ", fdPrice=" + fdPrice + ", fdStock=" + fdStock
				+ ", fdRemark=" + fdRemark + ", fdNewsId=" + fdNewsId + "]";
	}
	
	
}
