/*
 * Holds one order: its id, the user and their contact details, sport type, venue, quantity, total
 * price, time slot, status, complaint flag and several timestamps. Fields are declared both above
 * and below the accessors, which Java allows in any order. Four getters replace null with a
 * default: fdData, fdDateTime and fdVenueId give "", while fdTime gives "0". All other getters
 * return exactly what was set.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM computes one from the
 * class structure. Adding or removing members changes that number and stops older serialized forms
 * from loading.
 */
public class OrderInfo implements Serializable {
	private String fdRemark;
	/**
	 * The three long timestamps default to 0 until set.
	 */
	private long fdPayTime;//支付时间
	private String fdSex;
	private long fdConfirmTime;//确认时间
	private String fdEnvoyUserId;
	
	private String id;//订单ID
	
	private long fdCreateTime;//创建时间

	public String getFdRemark() {
		return fdRemark;
	}

	public void setFdRemark(String fdRemark) {
		this.fdRemark = fdRemark;
	}

	/**
	 * A null value comes back as "", so display code can use the result directly.
	 */
	public String getFdData() {
		return fdData == null ? "" : fdData;
	}

	public void setFdData(String fdData) {
		this.fdData = fdData;
	}

	/**
	 * Declared between methods, but it is an ordinary instance field like the others.
	 */
	private String fdData;
	
	public long getFdPayTime() {
		return fdPayTime;
	}

	public void setFdPayTime(long fdPayTime) {
		this.fdPayTime = fdPayTime;
	}

	public String getFdSex() {
		return fdSex;
	}

	public void setFdSex(String fdSex) {
		this.fdSex = fdSex;
	}

	public long getFdConfirmTime() {
		return fdConfirmTime;
	}

	public void setFdConfirmTime(long fdConfirmTime) {
		this.fdConfirmTime = fdConfirmTime;
	}

	public String getFdEnvoyUserId() {
		return fdEnvoyUserId;
	}

	public void setFdEnvoyUserId(String fdEnvoyUserId) {
		this.fdEnvoyUserId = fdEnvoyUserId;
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

	public String getFdUserId() {
		return fdUserId;
	}

	public void setFdUserId(String fdUserId) {
		this.fdUserId = fdUserId;
	}

	public String getFdSportType() {
		return fdSportType;
	}

	public void setFdSportType(String fdSportType) {
		this.fdSportType = fdSportType;
	}

	/**
	 * A double total, so summing money values can show binary rounding, for example 0.1 plus 0.2
	 * giving 0.30000000000000004.
	 */
	public double getFdTotalPrice() {
		return fdTotalPrice;
	}

	public void setFdTotalPrice(double fdTotalPrice) {
		this.fdTotalPrice = fdTotalPrice;
	}

	public int getFdQuantity() {
		return fdQuantity;
	}

	public void setFdQuantity(int fdQuantity) {
		this.fdQuantity = fdQuantity;
	}

	/**
	 * A null slot comes back as "0", not "" as the neighbouring getters give, so empty-checks
	 * written for those getters will not catch an unset slot here.
	 */
	public String getFdTime() {
		return fdTime == null ? "0" : fdTime;
	}

	public void setFdTime(String fdTime) {
		this.fdTime = fdTime;
	}

	/**
	 * Both this getter and the venue getter below turn null into "".
	 */
	public String getFdDateTime() {
		return fdDateTime == null ? "" : fdDateTime;
	}

	public void setFdDateTime(String fdDateTime) {
		this.fdDateTime = fdDateTime;
	}

	public String getFdVenueId() {
		return fdVenueId == null ? "" : fdVenueId;
	}

	public void setFdVenueId(String fdVenueId) {
		this.fdVenueId = fdVenueId;
	}

	public String getFdStatus() {
		return fdStatus;
	}

	public void setFdStatus(String fdStatus) {
		this.fdStatus = fdStatus;
	}

	public long getFdCreateTime() {
		return fdCreateTime;
	}

	public void setFdCreateTime(long fdCreateTime) {
		this.fdCreateTime = fdCreateTime;
	}

	public String getFdEnvoyId() {
		return fdEnvoyId;
	}

	public void setFdEnvoyId(String fdEnvoyId) {
		this.fdEnvoyId = fdEnvoyId;
	}

	public String getFdIsComplain() {
		return fdIsComplain;
	}

	public void setFdIsComplain(String fdIsComplain) {
		this.fdIsComplain = fdIsComplain;
	}
 
	public String getFdNickName() {
		return fdNickName;
	}

	public void setFdNickName(String fdNickName) {
		this.fdNickName = fdNickName;
	}

	public String getFdHeadImage() {
		return fdHeadImage;
	}

	public void setFdHeadImage(String fdHeadImage) {
		this.fdHeadImage = fdHeadImage;
	}

	public String getFdTelephone() {
		return fdTelephone;
	}

	public void setFdTelephone(String fdTelephone) {
		this.fdTelephone = fdTelephone;
	}

	/**
	 * Defaults to 0. No method in this class reads or interprets it.
	 */
	private int rowState;
	private String fdUserId;// 用户ID
	private String fdSportType;// 运动项目
	private double fdTotalPrice;// 总价格
	/**
	 * Defaults to 0, and the setter accepts any int.
	 */
	private int fdQuantity;// 套餐数量
	private String fdTime;// 时间段
	private String fdDateTime;// 时间
	private String fdVenueId;// 场馆ID
	private String fdStatus;// 状态
	private String fdEnvoyId;//配送员ID
	private String fdIsComplain;//投诉状况 
	private String fdNickName;//用户名称
	private String fdHeadImage;//用户头像
	private String fdTelephone;//用户手机号码

}
