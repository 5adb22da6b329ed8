/*
 * Holds one order record as a plain serializable bean: every field is private and is read and
 * written only through its own getter and setter, with no logic between them. Amounts, quantity
 * and time values are stored exactly as given, so fdTotalPrice is not derived here from fdPrice
 * and fdQuantity, and whatever fills the bean must keep them consistent. Fields declared partway
 * down the class sit next to their accessors but behave like the rest.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

/**订单信息Row
 *
 */
public class ActivityOrderRow implements Serializable {
	/**
	 * Fixing the ID at 1 stops Java serialization from computing one from the class shape, so
	 * adding a field keeps earlier serialized copies readable.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Kept as a String here, whereas BankInfo, CoachBean and CommentInfo hold rowState as an int.
	 */
	private String rowState;
	private String fdActiveId;
	private String fdName;
	private String fdOrderNo;
	private double fdPrice;
	/**
	 * Primitive fields such as this one read 0 when never set, so a zero cannot be told apart from
	 * a missing value.
	 */
	private int fdQuantity;
	private double fdTotalPrice;
	/**
	 * Time values are plain longs that stay 0 if never set; this class applies no unit or
	 * conversion to them.
	 */
	private long fdCreateTime;
	private long fdPayTime;
	private String fdUserName;
	private String fdMobilePhone;
	/**
	 * A bare int with no named constants in this class, so the class gives the numbers no meaning
	 * of its own.
	 */
	private int fdStatus;
	private String fdSubjectName;
	private String fdImageUrl;
	private long fdPublicTime; // 活动发布时间
	private long fdEndDate; // 活动结束时间
	private String fdTicketInfo; // 活动门票详情
	private long fdStartDate; // 活动开始日期
	private String fdContact; // 活动联系人
	private String fdContactPhone; // 活动联系人的联系方式
	private String fdSignData; // 票据串

	public String getFdSignData() {
		return fdSignData;
	}

	public void setFdSignData(String fdSignData) {
		this.fdSignData = fdSignData;
	}

	/**
	 * A primitive boolean, so it reads false unless set; its getter uses the is-prefix form Java
	 * beans use for booleans.
	 */
	private boolean fdIsRefund; // 是否退款中

	public boolean isFdIsRefund() {
		return fdIsRefund;
	}

	public void setFdIsRefund(boolean fdIsRefund) {
		this.fdIsRefund = fdIsRefund;
	}

	private String fdAddress; // 运动地点

	public String getFdAddress() {
		return fdAddress;
	}

	public void setFdAddress(String fdAddress) {
		this.fdAddress = fdAddress;
	}

	public String getFdTicketInfo() {
		return fdTicketInfo;
	}

	public void setFdTicketInfo(String fdTicketInfo) {
		this.fdTicketInfo = fdTicketInfo;
	}

	public long getFdStartDate() {
		return fdStartDate;
	}

	public void setFdStartDate(long fdStartDate) {
		this.fdStartDate = fdStartDate;
	}

	public String getFdContact() {
		return fdContact;
	}

	public void setFdContact(String fdContact) {
		this.fdContact = fdContact;
	}

	public String getFdContactPhone() {
		return fdContactPhone;
	}

	public void setFdContactPhone(String fdContactPhone) {
		this.fdContactPhone = fdContactPhone;
	}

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

	public String getFdActiveId() {
		return fdActiveId;
	}

	public void setFdActiveId(String fdActiveId) {
		this.fdActiveId = fdActiveId;
	}

	public String getFdName() {
		return fdName;
	}

	public void setFdName(String fdName) {
		this.fdName = fdName;
	}

	public String getFdOrderNo() {
		return fdOrderNo;
	}

	public void setFdOrderNo(String fdOrderNo) {
		this.fdOrderNo = fdOrderNo;
	}

	public double getFdPrice() {
		return fdPrice;
	}

	public void setFdPrice(double fdPrice) {
		this.fdPrice = fdPrice;
	}

	public int getFdQuantity() {
		return fdQuantity;
	}

	public void setFdQuantity(int fdQuantity) {
		this.fdQuantity = fdQuantity;
	}

	public double getFdTotalPrice() {
		return fdTotalPrice;
	}

	public void setFdTotalPrice(double fdTotalPrice) {
		this.fdTotalPrice = fdTotalPrice;
	}

	public long getFdCreateTime() {
		return fdCreateTime;
	}

	public void setFdCreateTime(long fdCreateTime) {
		this.fdCreateTime = fdCreateTime;
	}

	public long getFdPayTime() {
		return fdPayTime;
	}

	public void setFdPayTime(long fdPayTime) {
		this.fdPayTime = fdPayTime;
	}

	public String getFdUserName() {
		return fdUserName;
	}

	public void setFdUserName(String fdUserName) {
		this.fdUserName = fdUserName;
	}

	public String getFdMobilePhone() {
		return fdMobilePhone;
	}

	public void setFdMobilePhone(String fdMobilePhone) {
		this.fdMobilePhone = fdMobilePhone;
	}

	public int getFdStatus() {
		return fdStatus;
	}

	public void setFdStatus(int fdStatus) {
		this.fdStatus = fdStatus;
	}

	public String getFdSubjectName() {
		return fdSubjectName;
	}

	public void setFdSubjectName(String fdSubjectName) {
		this.fdSubjectName = fdSubjectName;
	}

	public String getFdImageUrl() {
		return fdImageUrl;
	}

	public void setFdImageUrl(String fdImageUrl) {
		this.fdImageUrl = fdImageUrl;
	}

	public long getFdPublicTime() {
		return fdPublicTime;
	}

	public void setFdPublicTime(long fdPublicTime) {
		this.fdPublicTime = fdPublicTime;
	}

	public long getFdEndDate() {
		return fdEndDate;
	}

	public void setFdEndDate(long fdEndDate) {
		this.fdEndDate = fdEndDate;
	}
}
