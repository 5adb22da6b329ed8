/*
 * Carries one schedule entry between two sides, A and B, with logos, ids, names and scores, plus
 * the play time both as a raw long and as separate date and time strings. The class is a plain
 * holder and, unlike most beans beside it, does not implement Serializable.
 */
package com.obvera.mysports.bean;

public class ItemDateInfo {
	
	private String aTeamLogo;
	private String bTeamLogo;
	/**
	 * These preformatted strings sit beside the raw fdPlayTime, and no method derives one from the
	 * other, so whoever sets fdPlayTime must also set them to match.
	 */
	private String dateStr;
	private String timeStr;
	private int rowState;
	/**
	 * Scores default to 0, so an entry whose score was never set reads the same as a 0 to 0
	 * result.
	 */
	private int fdAScore;
	private int fdBScore;
	private String fdType;
	private String fdItem;
	/**
	 * A long time value; 0 until set.
	 */
	private long fdPlayTime;
	private String fdStatus;
	private String aTeamId;
	private String aTeamName;
	private String bTeamId;
	private String bTeamName;
	
	/**
	 * The lowercase letter after "get" follows the field name aTeamLogo, and the other A and B
	 * accessors follow the same pattern. Keep field and accessor spelled alike when renaming.
	 */
	public String getaTeamLogo() {
		return aTeamLogo;
	}

	public void setaTeamLogo(String aTeamLogo) {
		this.aTeamLogo = aTeamLogo;
	}

	public String getbTeamLogo() {
		return bTeamLogo;
	}

	public void setbTeamLogo(String bTeamLogo) {
		this.bTeamLogo = bTeamLogo;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public int getRowState() {
		return rowState;
	}

	public void setRowState(int rowState) {
		this.rowState = rowState;
	}

	public int getFdAScore() {
		return fdAScore;
	}

	public void setFdAScore(int fdAScore) {
		this.fdAScore = fdAScore;
	}

	public int getFdBScore() {
		return fdBScore;
	}

	public void setFdBScore(int fdBScore) {
		this.fdBScore = fdBScore;
	}

	public String getFdType() {
		return fdType;
	}

	public void setFdType(String fdType) {
		this.fdType = fdType;
	}

	public String getFdItem() {
		return fdItem;
	}

	public void setFdItem(String fdItem) {
		this.fdItem = fdItem;
	}

	public long getFdPlayTime() {
		return fdPlayTime;
	}

	public void setFdPlayTime(long fdPlayTime) {
		this.fdPlayTime = fdPlayTime;
	}

	public String getFdStatus() {
		return fdStatus;
	}

	public void setFdStatus(String fdStatus) {
		this.fdStatus = fdStatus;
	}

	public String getaTeamId() {
		return aTeamId;
	}

	public void setaTeamId(String aTeamId) {
		this.aTeamId = aTeamId;
	}

	public String getaTeamName() {
		return aTeamName;
	}

	public void setaTeamName(String aTeamName) {
		this.aTeamName = aTeamName;
	}

	public String getbTeamId() {
		return bTeamId;
	}

	public void setbTeamId(String bTeamId) {
		this.bTeamId = bTeamId;
	}

	public String getbTeamName() {
		return bTeamName;
	}

	public void setbTeamName(String bTeamName) {
		this.bTeamName = bTeamName;
	}

}
