/*
 * Carries one record of plain strings: an id, a code, a key, a value and a user id, each read and
 * written through its own accessor with no checks, and serializable under a fixed version tag.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class RemindInfo implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	private String				id;
	private String				fdCode;
	private String				value;
	private String				fdKey;
	private String				fdUserId;
	
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	
	public String getFdCode()
	{
		return fdCode;
	}
	public void setFdCode(String fdCode)
	{
		this.fdCode = fdCode;
	}
	public String getValue()
	{
		return value;
	}
	public void setValue(String value)
	{
		this.value = value;
	}
	public String getFdKey()
	{
		return fdKey;
	}
	public void setFdKey(String fdKey)
	{
		this.fdKey = fdKey;
	}
	public String getFdUserId()
	{
		return fdUserId;
	}
	public void setFdUserId(String fdUserId)
	{
		this.fdUserId = fdUserId;
	}
}
