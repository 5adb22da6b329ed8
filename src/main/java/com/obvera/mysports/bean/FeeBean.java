/*
 * Serializable fee rule with a name, a minimum and a maximum amount, a fee value and a unit
 * string. All of these are read and written directly, with no range checks.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class FeeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String rowState;//唯一标识
	private String id;//费率ID
	private String fdName;//费率名称
	/**
	 * Both bounds are doubles, so an unset bound reads 0.0. Nothing here enforces that fdMinAmount
	 * is at most fdMaxAmount or says whether the bounds are inclusive.
	 */
	private double fdMinAmount;//规则最小适应范围
	private double fdMaxAmount;//规则最大适应范围
	private double fdFee;//费率
	private String fdUnit;//单位（元|/手）
	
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
	public double getFdMinAmount() {
		return fdMinAmount;
	}
	public void setFdMinAmount(double fdMinAmount) {
		this.fdMinAmount = fdMinAmount;
	}
	public double getFdMaxAmount() {
		return fdMaxAmount;
	}
	public void setFdMaxAmount(double fdMaxAmount) {
		this.fdMaxAmount = fdMaxAmount;
	}
	public double getFdFee() {
		return fdFee;
	}
	public void setFdFee(double fdFee) {
		this.fdFee = fdFee;
	}
	public String getFdUnit() {
		return fdUnit;
	}
	public void setFdUnit(String fdUnit) {
		this.fdUnit = fdUnit;
	}
	
	

}
