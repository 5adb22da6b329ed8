/*
 * Holds one coach's profile together with that coach's course list, as plain fields behind getters
 * and setters. Only getFdTag and getFdResume turn a null field into an empty string, so callers
 * can show them without a null check; every other getter returns the field as stored, null
 * included. count is stored on its own and not computed from courses, so the two can differ if
 * only one is set.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

/**教练Bean
 */
public class CoachBean implements Serializable {

	/**
	 * The class declares no serialVersionUID, so Java serialization derives one from the class
	 * structure, and adding or changing any field here changes it.
	 */
	private int fdVoteNum;
	/**
	 * An int here, while CoachRaw holds the same rowState as a String.
	 */
	private int rowState;
	private String id;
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
	private String fdResume; // 教练简介
	/**
	 * Kept as a String rather than a boolean, so the getter hands back exactly what was set,
	 * possibly null.
	 */
	private String status; // 是否购买了该教练课程
	private int count; // 该教练的课程总数
	private List<CourseRow> courses; // 该教练的所有课程
	private String fdHeadImage;// 用户头像

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<CourseRow> getCourses() {
		return courses;
	}

	/**
	 * The given list is stored by reference, not copied, so later changes the caller makes to it
	 * show up through getCourses.
	 */
	public void setCourses(List<CourseRow> courses) {
		this.courses = courses;
	}

	public int getFdVoteNum() {
		return fdVoteNum;
	}

	public void setFdVoteNum(int fdVoteNum) {
		this.fdVoteNum = fdVoteNum;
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
		// A missing tag reads as an empty string rather than null; for example, a bean whose tag
		// was never set returns "" here.
		if (fdTag == null) {
			return "";
		}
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

	public String getFdResume() {
		if (fdResume == null) {
			return "";
		}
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
}
