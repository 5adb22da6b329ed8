package com.obvera.mysports.bean;

import java.io.Serializable;

public class CompetionInfo implements Serializable {
	/**
	 * Keep this value fixed; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -7838885957385218635L;
	private int rowState;
	private String id;
	private String fdName;
	private String fdAddress;
	private String fdType;
	/**
	 * 限定人数
	 */
	private String fdScope;
	/**
	 * Nothing here checks the order of these times. A start after the end, or a sign-up deadline
	 * after the start, is accepted as is.
	 */
	private long fdStartTime;
	private long fdEndTime;
	private long fdEnlistTime; // 报名截至时间:
	private String fdHostUnit; // 主办单位
	private String fdRemark; // 备注
	/**
	 * fdStatus is a String here, while ActivityOrderRow holds its status as an int.
	 */
	private String fdStatus; // 状态
	public String getFdScope() {
		return fdScope;
	}

	public void setFdScope(String fdScope) {
		this.fdScope = fdScope;
	}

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

	public String getFdAddress() {
		return fdAddress;
	}

	public void setFdAddress(String fdAddress) {
		this.fdAddress = fdAddress;
	}

	public String getFdType() {
		return fdType;
	}

	public void setFdType(String fdType) {
		this.fdType = fdType;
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

	/**
	 * Sets the fdEnlistTime attribute value.
	 * 
	 * @param fdEnlistTime
	 *            The fdEnlistTime to set.
	 */
	public void setFdEnlistTime(long fdEnlistTime) {
		this.fdEnlistTime = fdEnlistTime;
	}

	/**
	 * Gets the fdEnlistTime attribute.
	 * 
	 * @return Returns the fdEnlistTime.
	 */
	public long getFdEnlistTime() {
		return fdEnlistTime;
	}

	/**
	 * Sets the fdHostUnit attribute value.
	 * 
	 * @param fdHostUnit
	 *            The fdHostUnit to set.
	 */
	public void setFdHostUnit(String fdHostUnit) {
		this.fdHostUnit = fdHostUnit;
	}

	/**
	 * Gets the fdHostUnit attribute.
	 * 
	 * @return Returns the fdHostUnit.
	 */
	public String getFdHostUnit() {
		return fdHostUnit;
	}

	/**
	 * Sets the fdRemark attribute value.
	 * 
	 * @param fdRemark
	 *            The fdRemark to set.
	 */
	public void setFdRemark(String fdRemark) {
		this.fdRemark = fdRemark;
	}

	/**
	 * Gets the fdRemark attribute.
	 * 
	 * @return Returns the fdRemark.
	 */
	public String getFdRemark() {
		return fdRemark;
	}

	/**
	 * Sets the fdStatus attribute value.
	 * 
	 * @param fdStatus
	 *            The fdStatus to set.
	 */
	public void setFdStatus(String fdStatus) {
		this.fdStatus = fdStatus;
	}

	/**
	 * Gets the fdStatus attribute.
	 * 
	 * @return Returns the fdStatus.
	 */
	public String getFdStatus() {
		return fdStatus;
	}
}
