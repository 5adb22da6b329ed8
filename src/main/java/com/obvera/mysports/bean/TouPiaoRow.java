/*
 * Holds one row as strings: an id, an envoy id, a user id, a vote count, a row state, a nickname
 * and a head image. Each field has a getter and setter that only store and return it, and the
 * class is serializable under a fixed version tag.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class TouPiaoRow implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private String				id;
	private String				fdEnvoyId;
	private String				fdUserId;
	/**
	 * The vote count is text, so it must be parsed before any sum or comparison, since string
	 * order puts "10" before "9".
	 */
	private String				fdVoteNum;
	private String				rowState;
	private String				fdNickName;
	private String				fdHeadImage;
	
	public String getRowState()
	{
		return rowState;
	}
	
	public void setRowState(String rowState)
	{
		this.rowState = rowState;
	}
	
	public String getId()
	{
		return id;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}
	
	public String getFdEnvoyId()
	{
		return fdEnvoyId;
	}
	
	public void setFdEnvoyId(String fdEnvoyId)
	{
		this.fdEnvoyId = fdEnvoyId;
	}
	
	public String getFdUserId()
	{
		return fdUserId;
	}
	
	public void setFdUserId(String fdUserId)
	{
		this.fdUserId = fdUserId;
	}
	
	public String getFdVoteNum()
	{
		return fdVoteNum;
	}
	
	public void setFdVoteNum(String fdVoteNum)
	{
		this.fdVoteNum = fdVoteNum;
	}
	
	public String getFdNickName()
	{
		return fdNickName;
	}
	
	public void setFdNickName(String fdNickName)
	{
		this.fdNickName = fdNickName;
	}
	
	public String getFdHeadImage()
	{
		return fdHeadImage;
	}
	
	public void setFdHeadImage(String fdHeadImage)
	{
		this.fdHeadImage = fdHeadImage;
	}
}
