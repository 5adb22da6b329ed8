/*
 * Describes one type entry: id, name, image, code, remark, hierarchy id, an int row state and a
 * selected flag, each held in a plain field behind accessors.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape, and changing
 * its members changes it and makes earlier serialized forms unreadable.
 */
public class TypeBean implements Serializable
{
	private String id;
	private String fdName;
	private String fdImage;
	private int rowState;
	public int getRowState()
	{
		return rowState;
	}
	public void setRowState(int rowState)
	{
		this.rowState = rowState;
	}
	private String fdCode;
	private String fdRemark;
	/**
	 * The flag's accessors are isSelect and setSelect, so bean tools see a property named select,
	 * not isSelect; it reads false until set.
	 */
	private boolean isSelect;
	public boolean isSelect()
	{
		return isSelect;
	}
	public void setSelect(boolean isSelect)
	{
		this.isSelect = isSelect;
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
	public String getFdImage()
	{
		return fdImage;
	}
	public void setFdImage(String fdImage)
	{
		this.fdImage = fdImage;
	}
	public String getFdCode()
	{
		return fdCode;
	}
	public void setFdCode(String fdCode)
	{
		this.fdCode = fdCode;
	}
	public String getFdRemark()
	{
		return fdRemark;
	}
	public void setFdRemark(String fdRemark)
	{
		this.fdRemark = fdRemark;
	}
	
	private String fdHierarchyId;

	public String getFdHierarchyId()
	{
		return fdHierarchyId;
	}

	public void setFdHierarchyId(String fdHierarchyId)
	{
		this.fdHierarchyId = fdHierarchyId;
	}
}
