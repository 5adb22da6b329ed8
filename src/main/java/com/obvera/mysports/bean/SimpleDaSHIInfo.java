/*
 * Carries one entry as strings: an id, an envoy id, an active id, a college, a status, an image
 * URL, a vote count and a row state. Each has a getter and setter with no checks, and the class is
 * serializable under a fixed version tag.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class SimpleDaSHIInfo implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private String				id;
	private String				fdEnvoyId;
	private String				fdActiveId;
	private String				fdCollege;
	private String				fdStatus;
	private String				fdImageUrl;
	/**
	 * The vote count is a String, so callers must parse it before doing arithmetic, and
	 * Integer.parseInt throws NumberFormatException on a null or non-numeric value.
	 */
	private String				fdVoteNum;

	public String getRowState()
	{
		return rowState;
	}

	public void setRowState(String rowState)
	{
		this.rowState = rowState;
	}

	private String				rowState;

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

	public String getFdActiveId()
	{
		return fdActiveId;
	}

	public void setFdActiveId(String fdActiveId)
	{
		this.fdActiveId = fdActiveId;
	}

	public String getFdCollege()
	{
		return fdCollege;
	}

	public void setFdCollege(String fdCollege)
	{
		this.fdCollege = fdCollege;
	}

	public String getFdStatus()
	{
		return fdStatus;
	}

	public void setFdStatus(String fdStatus)
	{
		this.fdStatus = fdStatus;
	}

	public String getFdImageUrl()
	{
		return fdImageUrl;
	}

	public void setFdImageUrl(String fdImageUrl)
	{
		this.fdImageUrl = fdImageUrl;
	}

	public String getFdVoteNum()
	{
		return fdVoteNum;
	}

	public void setFdVoteNum(String fdVoteNum)
	{
		this.fdVoteNum = fdVoteNum;
	}

}
