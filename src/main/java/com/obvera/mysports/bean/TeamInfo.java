/*
 * Holds serializable team data: id, name, sports and play type, college, logo, notice, creator and
 * creation time, a member list and two member counts. It also holds win, loss and game tallies, a
 * win-rate string, praise, popularity, favourite and comment counts, competition, team and enroll
 * ids, and an exist flag. Nearly every accessor only stores or returns its field, and getFdNotice
 * alone alters a value on the way out. No setter updates a related field, so counts, rates and the
 * member list stay as each caller wrote them.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

public class TeamInfo implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	private String				status;

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	private int rowState;
	public int getRowState()
	{
		return rowState;
	}

	public void setRowState(int rowState)
	{
		this.rowState = rowState;
	}

	private String id;
	private String fdName;
	private String fdSportsType;
	/**
	 * fdMenbers and the members field further down are two independent ints: setting one leaves
	 * the other unchanged, and neither follows the size of the member list.
	 */
	private int fdMenbers;
	private String fdNotice;
	private String fdTeamLogo;
	/**
	 * The member list is stored and returned by reference, so changes a caller makes to it after
	 * setMember show through getMember.
	 */
	private List<MemberInfo> member;
	private String gameEnrollId;
	
	public String getGameEnrollId()
	{
		return gameEnrollId;
	}

	public void setGameEnrollId(String gameEnrollId)
	{
		this.gameEnrollId = gameEnrollId;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getFdName()
	{
		return fdName;
	}

	public void setFdName(String fdName)
	{
		this.fdName = fdName;
	}

	public String getFdSportsType()
	{
		return fdSportsType;
	}

	public void setFdSportsType(String fdSportsType)
	{
		this.fdSportsType = fdSportsType;
	}

	public int getFdMenbers()
	{
		return fdMenbers;
	}

	public void setFdMenbers(int fdMenbers)
	{
		this.fdMenbers = fdMenbers;
	}

	public String getFdNotice()
	{
		// A stored null is mapped to an empty string, so callers can show or concatenate the
		// notice without a null check, and setFdNotice(null) reads back as "".
		return null==fdNotice?"":fdNotice;
	}

	public void setFdNotice(String fdNotice)
	{
		this.fdNotice = fdNotice;
	}

	public String getFdTeamLogo()
	{
		return fdTeamLogo;
	}

	public void setFdTeamLogo(String fdTeamLogo)
	{
		this.fdTeamLogo = fdTeamLogo;
	}
	
	/**
	 * The win rate is kept as a String and is not computed from winGames, totalGames, fdWinNum or
	 * fdLoseNum, so a team with 3 wins in 4 games shows whatever rate text was set.
	 */
	private String fdWinRate;
	private int fdPraise;

	public String getFdWinRate()
	{
		return fdWinRate;
	}

	public void setFdWinRate(String fdWinRate)
	{
		this.fdWinRate = fdWinRate;
	}

	public int getFdPraise()
	{
		return fdPraise;
	}

	public void setFdPraise(int fdPraise)
	{
		this.fdPraise = fdPraise;
	}

	private String fdCreator;
	private long fdCreateTime;
	
	public String getFdCreator()
	{
		return fdCreator;
	}

	public void setFdCreator(String fdCreator)
	{
		this.fdCreator = fdCreator;
	}

	public long getFdCreateTime()
	{
		return fdCreateTime;
	}

	public void setFdCreateTime(long fdCreateTime)
	{
		this.fdCreateTime = fdCreateTime;
	}
	private int totalGames;
	private int winGames;
	public int getTotalGames()
	{
		return totalGames;
	}

	public void setTotalGames(int totalGames)
	{
		this.totalGames = totalGames;
	}

	public int getWinGames()
	{
		return winGames;
	}

	public void setWinGames(int winGames)
	{
		this.winGames = winGames;
	}
	private int members;

	public int getMembers()
	{
		return members;
	}

	public void setMembers(int members)
	{
		this.members = members;
	}

	public List<MemberInfo> getMember()
	{
		return member;
	}

	public void setMember(List<MemberInfo> member)
	{
		this.member = member;
	}
	/**
	 * The exist flag reads false until setExist(true) is called.
	 */
	private boolean	exist;
	public boolean isExist()
	{
		return exist;
	}

	public void setExist(boolean exist)
	{
		this.exist = exist;
	}
	
	private int fdWinNum;
	private int fdLoseNum;
	private String fdTeamName;
	private int fdPopularityValue;
	private String fdPlayType;
	private String fdCollege;
	private int favNum;

	public int getFavNum()
	{
		return favNum;
	}

	public void setFavNum(int favNum)
	{
		this.favNum = favNum;
	}

	public int getCommentNum()
	{
		return commentNum;
	}

	public void setCommentNum(int commentNum)
	{
		this.commentNum = commentNum;
	}

	private int commentNum;

	public String getFdCollege()
	{
		return fdCollege;
	}

	public void setFdCollege(String fdCollege)
	{
		this.fdCollege = fdCollege;
	}

	public String getFdPlayType()
	{
		return fdPlayType;
	}

	public void setFdPlayType(String fdPlayType)
	{
		this.fdPlayType = fdPlayType;
	}

	public int getFdPopularityValue()
	{
		return fdPopularityValue;
	}

	public void setFdPopularityValue(int fdPopularityValue)
	{
		this.fdPopularityValue = fdPopularityValue;
	}

	public int getFdWinNum()
	{
		return fdWinNum;
	}

	public void setFdWinNum(int fdWinNum)
	{
		this.fdWinNum = fdWinNum;
	}

	public int getFdLoseNum()
	{
		return fdLoseNum;
	}

	public void setFdLoseNum(int fdLoseNum)
	{
		this.fdLoseNum = fdLoseNum;
	}

	public String getFdTeamName()
	{
		return fdTeamName;
	}

	public void setFdTeamName(String fdTeamName)
	{
		this.fdTeamName = fdTeamName;
	}
	private String fdCompetitionId;
	private String fdTeamId;

	public String getFdCompetitionId()
	{
		return fdCompetitionId;
	}

	public void setFdCompetitionId(String fdCompetitionId)
	{
		this.fdCompetitionId = fdCompetitionId;
	}

	public String getFdTeamId()
	{
		return fdTeamId;
	}

	public void setFdTeamId(String fdTeamId)
	{
		this.fdTeamId = fdTeamId;
	}
	
}
