/*
 * Holds one team entry: name, sport, logo, notice, creator, and counters for games, members,
 * comments and favourites, each in a field behind a getter and setter. Nothing here is derived:
 * fdWinRate is stored as text next to totalGames and winGames and is not recomputed from them, so
 * for 10 games with 7 wins the rate reads whatever was set, not 0.7. The team size exists twice,
 * as the String fdMenbers and the int members, and the class does not keep them in step.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * 推荐
 * 
 */
public class CollectTeamBean implements Serializable {

	/**
	 * Kept at 1 so adding fields leaves the serialized ID unchanged and older copies still load.
	 */
	private static final long serialVersionUID = 1L;
	private String rowState;
	private String id;
	private String fdName;
	private String fdSportsType;
	private String fdMenbers;
	private String fdNotice;
	private String fdTeamLogo;
	private String fdWinRate;
	private String fdPraise;
	private String fdCreator;
	private long fdCreateTime;
	private int totalGames;
	private int winGames;
	private int members; // 球队人数
	private int commentNum;
	private int favNum;
	private String fdCollege; // 学院名称
	/**
	 * A Boolean object rather than a primitive, so it can be null as well as true or false;
	 * unboxing a null returned by getExist into a boolean throws NullPointerException.
	 */
	private Boolean exist; // 是否已经建队
	/**
	 * Held as a String, not a boolean, and left unparsed in this class.
	 */
	private String member; // 是否是队员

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

	public String getFdSportsType() {
		return fdSportsType;
	}

	public void setFdSportsType(String fdSportsType) {
		this.fdSportsType = fdSportsType;
	}

	public String getFdMenbers() {
		return fdMenbers;
	}

	public void setFdMenbers(String fdMenbers) {
		this.fdMenbers = fdMenbers;
	}

	public String getFdNotice() {
		return fdNotice;
	}

	public void setFdNotice(String fdNotice) {
		this.fdNotice = fdNotice;
	}

	public String getFdTeamLogo() {
		return fdTeamLogo;
	}

	public void setFdTeamLogo(String fdTeamLogo) {
		this.fdTeamLogo = fdTeamLogo;
	}

	public String getFdWinRate() {
		return fdWinRate;
	}

	public void setFdWinRate(String fdWinRate) {
		this.fdWinRate = fdWinRate;
	}

	public String getFdPraise() {
		return fdPraise;
	}

	public void setFdPraise(String fdPraise) {
		this.fdPraise = fdPraise;
	}

	public String getFdCreator() {
		return fdCreator;
	}

	public void setFdCreator(String fdCreator) {
		this.fdCreator = fdCreator;
	}

	public long getFdCreateTime() {
		return fdCreateTime;
	}

	public void setFdCreateTime(long fdCreateTime) {
		this.fdCreateTime = fdCreateTime;
	}

	public int getTotalGames() {
		return totalGames;
	}

	public void setTotalGames(int totalGames) {
		this.totalGames = totalGames;
	}

	public int getWinGames() {
		return winGames;
	}

	public void setWinGames(int winGames) {
		this.winGames = winGames;
	}

	public int getMembers() {
		return members;
	}

	public void setMembers(int members) {
		this.members = members;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getFavNum() {
		return favNum;
	}

	public void setFavNum(int favNum) {
		this.favNum = favNum;
	}

	public String getFdCollege() {
		return fdCollege;
	}

	public void setFdCollege(String fdCollege) {
		this.fdCollege = fdCollege;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public Boolean getExist() {
		return exist;
	}

	public void setExist(Boolean exist) {
		this.exist = exist;
	}
}
