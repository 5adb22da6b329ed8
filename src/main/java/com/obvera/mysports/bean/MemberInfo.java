/*
 * Holds one team member: row state, member id, team id, member field, nickname and head image. It
 * is a serializable record, and only the member getter alters its value.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * 成员信息
 */
public class MemberInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int rowState;
	private String id;// 队员ID
	private String fdTeamId;// 队伍ID
	private String fdTeamMenber;// 队员
	private String fdNickName;// 名字
	private String fdHeadImage;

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

	public String getFdTeamId() {
		return fdTeamId;
	}

	public void setFdTeamId(String fdTeamId) {
		this.fdTeamId = fdTeamId;
	}

	public String getFdTeamMenber() {
		// A null member comes back as "", so callers can call string methods on the result without
		// a null check. The other getters still return null when unset.
		return fdTeamMenber == null ? "" : fdTeamMenber;
	}

	public void setFdTeamMenber(String fdTeamMenber) {
		this.fdTeamMenber = fdTeamMenber;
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
}
