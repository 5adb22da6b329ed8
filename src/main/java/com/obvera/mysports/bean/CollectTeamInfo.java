/*
 * Serializable wrapper whose only state is one CollectTeamList, read and replaced through a getter
 * and setter.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class CollectTeamInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private CollectTeamList list;

	public CollectTeamList getList() {
		return list;
	}

	public void setList(CollectTeamList list) {
		this.list = list;
	}
}
