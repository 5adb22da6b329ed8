/*
 * Serializable record of one activity: an int rowState, string id, name, scope, remarks, image and
 * status, and three times stored as long values. Every accessor reads or writes its field directly
 * without checks.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class EnvoyActInfo implements Serializable{
	/**
	 * 活动详情类
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * An int here, whereas DashiBean and ImageBean keep rowState as a string, so a value cannot
	 * move between them without conversion.
	 */
	private int rowState;
	private String id;
	private String fdName;
	private String fdScope;
	/**
	 * The start, end and enlist times are primitive longs, so an unset time reads 0 rather than
	 * null. This class fixes neither their unit nor any order among them.
	 */
	private long fdStartTime;
	private long fdEndTime;
	private long fdEnlistTime;
	private String fdPrizeRemark;
	private String fdRemark;
	private String fdImage;
	/**
	 * fdStatus stays a string, unlike rowState, and is null until set.
	 */
	private String fdStatus;
	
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
	public String getFdName() {
		return fdName;
	}
	public void setFdName(String fdName) {
		this.fdName = fdName;
	}
	public String getFdScope() {
		return fdScope;
	}
	public void setFdScope(String fdScope) {
		this.fdScope = fdScope;
	}
	public long getFdStartTime() {
		return fdStartTime;
	}
	public void setFdStartTime(long fdStartTime) {
		this.fdStartTime = fdStartTime;
	}
	public long getFdEndTime() {
		return fdEndTime;
	}
	public void setFdEndTime(long fdEndTime) {
		this.fdEndTime = fdEndTime;
	}
	public long getFdEnlistTime() {
		return fdEnlistTime;
	}
	public void setFdEnlistTime(long fdEnlistTime) {
		this.fdEnlistTime = fdEnlistTime;
	}
	public String getFdPrizeRemark() {
		return fdPrizeRemark;
	}
	public void setFdPrizeRemark(String fdPrizeRemark) {
		this.fdPrizeRemark = fdPrizeRemark;
	}
	public String getFdRemark() {
		return fdRemark;
	}
	public void setFdRemark(String fdRemark) {
		this.fdRemark = fdRemark;
	}
	public String getFdImage() {
		return fdImage;
	}
	public void setFdImage(String fdImage) {
		this.fdImage = fdImage;
	}
	public String getFdStatus() {
		return fdStatus;
	}
	public void setFdStatus(String fdStatus) {
		this.fdStatus = fdStatus;
	}

}
