/*
 * Wraps a single TradeLogList behind getList and setList, and serializing the wrapper requires
 * that list value to be serializable or null.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class TradeLogInfo implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	
	private TradeLogList list;

	public TradeLogList getList()
	{
		return list;
	}

	public void setList(TradeLogList list)
	{
		this.list = list;
	}
}
