/*
 * Holds one team's standing in a competition: team and competition ids, school, area, play type,
 * popularity, win and loss counts, status, name, logo and win rate. It is a plain serializable
 * record with getters that return exactly what was set, and nothing derives one field from
 * another.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * 排名
 */
public class RankBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int rowState;
	private String id;
	private String fdTeamId;// 队伍ID
	private String fdCompetitionId;// 比赛ID
	private String fdCollege;// 学校
	/**
	 * A long time value; 0 until set.
	 */
	private long fdCreateTime;// 创建时间
	private String fdPlayType;// 队型
	/**
	 * An int that defaults to 0, with no range enforced by the setter.
	 */
	private int fdPopularityValue;// 人气值
	/**
	 * Win and loss counts default to 0 and are stored separately from winPercent.
	 */
	private int fdWinNum;// 胜
	private int fdLoseNum;// 败
	private String fdStatus;// 状态
	private String fdCompetitionArea;// 比赛地区
	private String fdTeamName;// 队伍名称
	private String fdTeamLogo;// 头像
	/**
	 * The win rate is a stored String, not worked out from the win and loss counts. With fdWinNum
	 * 3 and fdLoseNum 1, getWinPercent still returns whatever was last set, or null if it never
	 * was.
	 */
	private String winPercent;//胜率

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

	public String getFdCompetitionId() {
		return fdCompetitionId;
	}

	public void setFdCompetitionId(String fdCompetitionId) {
		this.fdCompetitionId = fdCompetitionId;
	}

	public String getFdCollege() {
		return fdCollege;
	}

	public void setFdCollege(String fdCollege) {
		this.fdCollege = fdCollege;
	}

	public long getFdCreateTime() {
		return fdCreateTime;
	}

	public void setFdCreateTime(long fdCreateTime) {
		this.fdCreateTime = fdCreateTime;
	}

	public String getFdPlayType() {
		return fdPlayType;
	}

	public void setFdPlayType(String fdPlayType) {
		this.fdPlayType = fdPlayType;
	}

	public int getFdPopularityValue() {
		return fdPopularityValue;
	}

	public void setFdPopularityValue(int fdPopularityValue) {
		this.fdPopularityValue = fdPopularityValue;
	}

	public int getFdWinNum() {
		return fdWinNum;
	}

	public void setFdWinNum(int fdWinNum) {
		this.fdWinNum = fdWinNum;
	}

	public int getFdLoseNum() {
		return fdLoseNum;
	}

	public void setFdLoseNum(int fdLoseNum) {
		this.fdLoseNum = fdLoseNum;
	}

	public String getFdStatus() {
		return fdStatus;
	}

	public void setFdStatus(String fdStatus) {
		this.fdStatus = fdStatus;
	}

	public String getFdCompetitionArea() {
		return fdCompetitionArea;
	}

	public void setFdCompetitionArea(String fdCompetitionArea) {
		this.fdCompetitionArea = fdCompetitionArea;
	}

	public String getFdTeamName() {
		return fdTeamName;
	}

	public void setFdTeamName(String fdTeamName) {
		this.fdTeamName = fdTeamName;
	}

	public String getFdTeamLogo() {
		return fdTeamLogo;
	}

	public void setFdTeamLogo(String fdTeamLogo) {
		this.fdTeamLogo = fdTeamLogo;
	}

	public String getWinPercent() {
		return winPercent;
	}

	/**
	 * Stores the text as given, with no check against the win and loss counts.
	 */
	public void setWinPercent(String winPercent) {
		this.winPercent = winPercent;
	}

}
