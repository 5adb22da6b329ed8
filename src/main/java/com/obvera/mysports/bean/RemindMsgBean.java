/*
 * Holds one message: its notify type, name and content, receiver and sender, status and
 * check-status strings, a creation time, a link id, and a nickname, head image and sex. The
 * accessors only store and return fields, so any meaning or ordering of the status values is up to
 * callers. The class is serializable under a fixed version tag.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class RemindMsgBean implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private String				id;
	private String				fdNotifyType;
	private String				fdName;
	private String				fdContent;
	private String				fdReceiver;
	private String				fdSender;
	/**
	 * The creation time is a long and reads 0 until set, whereas the String fields read null.
	 */
	private long				fdCreateTime;
	/**
	 * Status and check status are separate strings, and setting one leaves the other unchanged.
	 */
	private String				fdStatus;
	private String				fdCheckStatus;
	private String				fdNickName;
	private String				fdHeadImage;
	
	/**
	 * Row state here is a String, so an unset value is null, not 0 as in the beans whose rowState
	 * is an int.
	 */
	private String				rowState;
	private String				fdLinkId;
	
	public String getFdLinkId()
	{
		return fdLinkId;
	}
	public void setFdLinkId(String fdLinkId)
	{
		this.fdLinkId = fdLinkId;
	}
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
	public String getFdNotifyType()
	{
		return fdNotifyType;
	}
	public void setFdNotifyType(String fdNotifyType)
	{
		this.fdNotifyType = fdNotifyType;
	}
	public String getFdName()
	{
		return fdName;
	}
	public void setFdName(String fdName)
	{
		this.fdName = fdName;
	}
	public String getFdContent()
	{
		return fdContent;
	}
	public void setFdContent(String fdContent)
	{
		this.fdContent = fdContent;
	}
	public String getFdReceiver()
	{
		return fdReceiver;
	}
	public void setFdReceiver(String fdReceiver)
	{
		this.fdReceiver = fdReceiver;
	}
	public String getFdSender()
	{
		return fdSender;
	}
	public void setFdSender(String fdSender)
	{
		this.fdSender = fdSender;
	}
	public long getFdCreateTime()
	{
		return fdCreateTime;
	}
	public void setFdCreateTime(long fdCreateTime)
	{
		this.fdCreateTime = fdCreateTime;
	}
	public String getFdStatus()
	{
		return fdStatus;
	}
	public void setFdStatus(String fdStatus)
	{
		this.fdStatus = fdStatus;
	}
	public String getFdCheckStatus()
	{
		return fdCheckStatus;
	}
	public void setFdCheckStatus(String fdCheckStatus)
	{
		this.fdCheckStatus = fdCheckStatus;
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
	private String fdSex;
	public String getFdSex()
	{
		return fdSex;
	}
	public void setFdSex(String fdSex)
	{
		this.fdSex = fdSex;
	}
}
