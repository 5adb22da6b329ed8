/*
 * Records one trade log entry: an int trade type, a name, a date as a long, amount and status as
 * strings, user, link and order ids, a remark, a link title and a row state. The accessors store
 * and return fields with no validation, and the class is serializable under a fixed version tag.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class TradeLogBean implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private String				id;
	/**
	 * The trade type is an int and reads 0 until set, so an unset entry cannot be told apart from
	 * one given type 0.
	 */
	private int					fdTradeType;
	private String				fdTradeName;
	private long				fdTradeDate;
	/**
	 * The amount is held as text and never parsed here, so a value such as "12.50" keeps its exact
	 * digits, and any arithmetic needs the caller to parse it.
	 */
	private String				fdTradeAmount;
	private String				fdTradeStatus;
	private String				fdUserId;
	private String				fdLinkId;
	private String				fdOrderId;
	private String				fdRemark;
	private String				linkTitle;
	private String				rowState;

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
	
	public int getFdTradeType()
	{
		return fdTradeType;
	}
	
	public void setFdTradeType(int fdTradeType)
	{
		this.fdTradeType = fdTradeType;
	}
	
	public String getFdTradeName()
	{
		return fdTradeName;
	}
	
	public void setFdTradeName(String fdTradeName)
	{
		this.fdTradeName = fdTradeName;
	}
	
	public long getFdTradeDate()
	{
		return fdTradeDate;
	}
	
	public void setFdTradeDate(long fdTradeDate)
	{
		this.fdTradeDate = fdTradeDate;
	}
	
	public String getFdTradeAmount()
	{
		return fdTradeAmount;
	}
	
	public void setFdTradeAmount(String fdTradeAmount)
	{
		this.fdTradeAmount = fdTradeAmount;
	}
	
	public String getFdTradeStatus()
	{
		return fdTradeStatus;
	}
	
	public void setFdTradeStatus(String fdTradeStatus)
	{
		this.fdTradeStatus = fdTradeStatus;
	}
	
	public String getFdUserId()
	{
		return fdUserId;
	}
	
	public void setFdUserId(String fdUserId)
	{
		this.fdUserId = fdUserId;
	}
	
	public String getFdLinkId()
	{
		return fdLinkId;
	}
	
	public void setFdLinkId(String fdLinkId)
	{
		this.fdLinkId = fdLinkId;
	}
	
	public String getFdOrderId()
	{
		return fdOrderId;
	}
	
	public void setFdOrderId(String fdOrderId)
	{
		this.fdOrderId = fdOrderId;
	}
	
	public String getFdRemark()
	{
		return fdRemark;
	}
	
	public void setFdRemark(String fdRemark)
	{
		this.fdRemark = fdRemark;
	}
	
	public String getLinkTitle()
	{
		return linkTitle;
	}
	
	public void setLinkTitle(String linkTitle)
	{
		this.linkTitle = linkTitle;
	}
}
