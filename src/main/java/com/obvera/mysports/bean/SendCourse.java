/*
 * Carries one record with a contact nickname and telephone, a name, image, address, time text,
 * trainer id, status, remark, create and alert times, a price range and a list of Mealbean
 * entries. All state sits in plain fields behind accessors, and nothing checks one field against
 * another. The class implements no interfaces, so Java serialization of it fails.
 */
package com.obvera.mysports.bean;

import java.util.List;

public class SendCourse
{
	private String	fdNickName;
	
	private String fdTelephone;
	
	public String getFdNickName()
	{
		return fdNickName;
	}
	public void setFdNickName(String fdNickName)
	{
		this.fdNickName = fdNickName;
	}
	public String getFdTelephone()
	{
		return fdTelephone;
	}
	public void setFdTelephone(String fdTelephone)
	{
		this.fdTelephone = fdTelephone;
	}
	/**
	 * The Mealbean list is stored and returned by reference, so a caller that changes the list
	 * after setMeal also changes what getMeal returns.
	 */
	private List<Mealbean> meal;
	
	public List<Mealbean> getMeal()
	{
		return meal;
	}
	public void setMeal(List<Mealbean> meal)
	{
		this.meal = meal;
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
	private String fdItme;
	private String fdName;
	private String fdImage;
	private String fdAddress;
	/**
	 * fdTime is free text, while fdCreateTime and fdAlertTime are longs that read 0 until set.
	 */
	private String fdTime;
	private String fdTrainerId;
	private long fdCreateTime;
	private long fdAlertTime;
	private String fdStatus;
	private String fdRemark;
	/**
	 * This String property is distinct from the meal list: its accessors are getSetMeal and
	 * setSetMeal, whereas setMeal(List) writes the list.
	 */
	private String setMeal;
	/**
	 * Max and min prices are set independently, and nothing checks that min is at most max; both
	 * read 0.0 until set.
	 */
	private double fdMaxPrice;
	private double fdMinPrice;
	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getFdItme()
	{
		return fdItme;
	}
	public void setFdItme(String fdItme)
	{
		this.fdItme = fdItme;
	}
	public String getFdName()
	{
		return fdName;
	}
	public void setFdName(String fdName)
	{
		this.fdName = fdName;
	}
	public String getFdImage()
	{
		return fdImage;
	}
	public void setFdImage(String fdImage)
	{
		this.fdImage = fdImage;
	}
	public String getFdAddress()
	{
		return fdAddress;
	}
	public void setFdAddress(String fdAddress)
	{
		this.fdAddress = fdAddress;
	}
	public String getFdTime()
	{
		return fdTime;
	}
	public void setFdTime(String fdTime)
	{
		this.fdTime = fdTime;
	}
	public String getFdTrainerId()
	{
		return fdTrainerId;
	}
	public void setFdTrainerId(String fdTrainerId)
	{
		this.fdTrainerId = fdTrainerId;
	}
	public long getFdCreateTime()
	{
		return fdCreateTime;
	}
	public void setFdCreateTime(long fdCreateTime)
	{
		this.fdCreateTime = fdCreateTime;
	}
	public long getFdAlertTime()
	{
		return fdAlertTime;
	}
	public void setFdAlertTime(long fdAlertTime)
	{
		this.fdAlertTime = fdAlertTime;
	}
	public String getFdStatus()
	{
		return fdStatus;
	}
	public void setFdStatus(String fdStatus)
	{
		this.fdStatus = fdStatus;
	}
	public String getFdRemark()
	{
		return fdRemark;
	}
	public void setFdRemark(String fdRemark)
	{
		this.fdRemark = fdRemark;
	}
	public String getSetMeal()
	{
		return setMeal;
	}
	public void setSetMeal(String setMeal)
	{
		this.setMeal = setMeal;
	}
	public double getFdMaxPrice()
	{
		return fdMaxPrice;
	}
	public void setFdMaxPrice(double fdMaxPrice)
	{
		this.fdMaxPrice = fdMaxPrice;
	}
	public double getFdMinPrice()
	{
		return fdMinPrice;
	}
	public void setFdMinPrice(double fdMinPrice)
	{
		this.fdMinPrice = fdMinPrice;
	}
	
}
