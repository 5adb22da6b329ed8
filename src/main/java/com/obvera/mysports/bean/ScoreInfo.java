/*
 * Describes one points entry for a user: a name, a date held as a long, an int amount, a remark, a
 * type and an int row state. It implements no interfaces, so trying to write it with Java
 * serialization throws NotSerializableException.
 */
package com.obvera.mysports.bean;

public class ScoreInfo
{

	private int					rowState;

	public int getRowState()
	{
		return rowState;
	}

	public void setRowState(int rowState)
	{
		this.rowState = rowState;
	}

	private String	id;

	private String	fdPointName;

	private long	fdPointDate;

	/**
	 * The point amount is a plain int that no setter limits, so negative values are stored as
	 * given.
	 */
	private int		fdPointNum;

	private String	fdUserId;

	private String	fdRemark;

	private String fdType;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getFdPointName()
	{
		return fdPointName;
	}

	public void setFdPointName(String fdPointName)
	{
		this.fdPointName = fdPointName;
	}

	public long getFdPointDate()
	{
		return fdPointDate;
	}

	public void setFdPointDate(long fdPointDate)
	{
		this.fdPointDate = fdPointDate;
	}

	public int getFdPointNum()
	{
		return fdPointNum;
	}

	public void setFdPointNum(int fdPointNum)
	{
		this.fdPointNum = fdPointNum;
	}

	public String getFdUserId()
	{
		return fdUserId;
	}

	public void setFdUserId(String fdUserId)
	{
		this.fdUserId = fdUserId;
	}

	public String getFdRemark()
	{
		return fdRemark;
	}

	public void setFdRemark(String fdRemark)
	{
		this.fdRemark = fdRemark;
	}

	public String getFdType()
	{
		return fdType;
	}

	public void setFdType(String fdType)
	{
		this.fdType = fdType;
	}
}
