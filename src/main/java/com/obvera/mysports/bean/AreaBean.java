/*
 * Holds only the id of the user's area, as read from a reply.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

/**
 * 用户所在赛区 {areaId}
 */
public class AreaBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String areaId;

	public String getAreaId() {
		return areaId;
	}
}
