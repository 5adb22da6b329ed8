/*
 * Carries coach profile fields in a flatter form than CoachBean: the row state, price, course list
 * and course count are all kept as Strings, so any parsing into numbers or a list has to happen
 * outside this class. It adds fdPrice, which CoachBean lacks, and has no status field. Every
 * getter returns its field exactly as stored, so, unlike in CoachBean, getFdTag and getFdResume
 * can return null.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class CoachRaw implements Serializable {
	/**
	 * Pinned to 1 so serialized copies keep the same ID when fields are added, instead of Java
	 * deriving a new one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String rowState;
	private String fdName;
	private String fdSex;
	private String fdPhone;
	private String fdAddress;
	private String fdItem;
	private int fdAge;
	private String fdMajor;
	private String fdTag;
	private String fdOrg;
	private String fdCollage;
	private long fdCreateTime;
	private long fdAlertTime;
	private String fdStatus;
	private int fdVoteNum;
	private String fdResume; // 教练简介
	private String fdHeadImage;// 用户头像
	/**
	 * Held as text, so comparing or adding prices needs a parse first; as plain strings, for
	 * example, "10" sorts before "9.5" because '1' comes before '9'.
	 */
	private String fdPrice; // 教练最低价的签约费用
	/**
	 * One String, not a List<CourseRow> as in CoachBean, and this class does not decode it.
	 */
	private String courses; // 该教练所有的课程
	/**
	 * Also a String here, while CoachBean keeps count as an int.
	 */
	private String count; // 该教练所有课程的数目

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

	public String getFdSex() {
		return fdSex;
	}

	public void setFdSex(String fdSex) {
		this.fdSex = fdSex;
	}

	public String getFdPhone() {
		return fdPhone;
	}

	public void setFdPhone(String fdPhone) {
		this.fdPhone = fdPhone;
	}

	public String getFdAddress() {
		return fdAddress;
	}

	public void setFdAddress(String fdAddress) {
		this.fdAddress = fdAddress;
	}

	public String getFdItem() {
		return fdItem;
	}

	public void setFdItem(String fdItem) {
		this.fdItem = fdItem;
	}

	public int getFdAge() {
		return fdAge;
	}

	public void setFdAge(int fdAge) {
		this.fdAge = fdAge;
	}

	public String getFdMajor() {
		return fdMajor;
	}

	public void setFdMajor(String fdMajor) {
		this.fdMajor = fdMajor;
	}

	public String getFdTag() {
		return fdTag;
	}

	public void setFdTag(String fdTag) {
		this.fdTag = fdTag;
	}

	public String getFdOrg() {
		return fdOrg;
	}

	public void setFdOrg(String fdOrg) {
		this.fdOrg = fdOrg;
	}

	public String getFdCollage() {
		return fdCollage;
	}

	public void setFdCollage(String fdCollage) {
		this.fdCollage = fdCollage;
	}

	public long getFdCreateTime() {
		return fdCreateTime;
	}

	public void setFdCreateTime(long fdCreateTime) {
		this.fdCreateTime = fdCreateTime;
	}

	public long getFdAlertTime() {
		return fdAlertTime;
	}

	public void setFdAlertTime(long fdAlertTime) {
		this.fdAlertTime = fdAlertTime;
	}

	public String getFdStatus() {
		return fdStatus;
	}

	public void setFdStatus(String fdStatus) {
		this.fdStatus = fdStatus;
	}

	public int getFdVoteNum() {
		return fdVoteNum;
	}

	public void setFdVoteNum(int fdVoteNum) {
		this.fdVoteNum = fdVoteNum;
	}

	public String getFdResume() {
		return fdResume;
	}

	public void setFdResume(String fdResume) {
		this.fdResume = fdResume;
	}

	public String getFdHeadImage() {
		return fdHeadImage;
	}

	public void setFdHeadImage(String fdHeadImage) {
		this.fdHeadImage = fdHeadImage;
	}

	public String getFdPrice() {
		return fdPrice;
	}

	public void setFdPrice(String fdPrice) {
		this.fdPrice = fdPrice;
	}

	public String getCourses() {
		return courses;
	}

	public void setCourses(String courses) {
		this.courses = courses;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
