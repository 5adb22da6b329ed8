/*
 * Holds one record pairing an A side and a B side: their identifiers, display names and logos, the
 * two scores, a winner value, type and item strings, play and creation times, and game counts.
 * Every property is a plain field behind a getter and setter with no checks or derived values, so
 * callers fill and read each one on its own. The class can travel through Java serialization.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class RecordInfo implements Serializable
{
	/**
	 * Fixed version tag for serialization; changing it makes streams written under the old value
	 * fail to deserialize.
	 */
	private static final long	serialVersionUID	= 1L;
	/**
	 * The side names are stored apart from fdATeam and fdBTeam below, and no setter keeps the two
	 * pairs in step.
	 */
	private String				fdATeamName;
	private String				fdBTeamName;
	public String getFdATeamName()
	{
		return fdATeamName;
	}
	public void setFdATeamName(String fdATeamName)
	{
		this.fdATeamName = fdATeamName;
	}
	public String getFdBTeamName()
	{
		return fdBTeamName;
	}
	public void setFdBTeamName(String fdBTeamName)
	{
		this.fdBTeamName = fdBTeamName;
	}
	/**
	 * Row state is an int here, so it reads 0 until set, while several other beans in this package
	 * hold rowState as a String.
	 */
	private int					rowState;
	public int getRowState()
	{
		return rowState;
	}
	public void setRowState(int rowState)
	{
		this.rowState = rowState;
	}
	private String id;
	private String fdATeam;
	private String fdBTeam;
	private int fdAScore;
	private int fdBScore;
	/**
	 * The winner is stored as given and never derived from fdAScore and fdBScore, so a record with
	 * scores 3 and 1 keeps whatever winner value the caller set.
	 */
	private String fdWinner;
	private String fdType;
	private String fdItem;
	private long fdPlayTime;
	private long fdCreateTime;
	
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getFdATeam()
	{
		return fdATeam;
	}
	public void setFdATeam(String fdATeam)
	{
		this.fdATeam = fdATeam;
	}
	public String getFdBTeam()
	{
		return fdBTeam;
	}
	public void setFdBTeam(String fdBTeam)
	{
		this.fdBTeam = fdBTeam;
	}
	public int getFdAScore()
	{
		return fdAScore;
	}
	public void setFdAScore(int fdAScore)
	{
		this.fdAScore = fdAScore;
	}
	public int getFdBScore()
	{
		return fdBScore;
	}
	public void setFdBScore(int fdBScore)
	{
		this.fdBScore = fdBScore;
	}
	public String getFdWinner()
	{
		return fdWinner;
	}
	public void setFdWinner(String fdWinner)
	{
		this.fdWinner = fdWinner;
	}
	public String getFdType()
	{
		return fdType;
	}
	public void setFdType(String fdType)
	{
		this.fdType = fdType;
	}
	public String getFdItem()
	{
		return fdItem;
	}
	public void setFdItem(String fdItem)
	{
		this.fdItem = fdItem;
	}
	public long getFdPlayTime()
	{
		return fdPlayTime;
	}
	public void setFdPlayTime(long fdPlayTime)
	{
		this.fdPlayTime = fdPlayTime;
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
	
	private String fdATeamLogo;
	private String fdBTeamLogo;
	
	public String getFdATeamLogo()
	{
		return fdATeamLogo;
	}
	public void setFdATeamLogo(String fdATeamLogo)
	{
		this.fdATeamLogo = fdATeamLogo;
	}
	public String getFdBTeamLogo()
	{
		return fdBTeamLogo;
	}
	public void setFdBTeamLogo(String fdBTeamLogo)
	{
		this.fdBTeamLogo = fdBTeamLogo;
	}
	
}
