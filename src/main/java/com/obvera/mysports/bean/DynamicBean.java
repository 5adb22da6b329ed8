/*
 * Serializable holder for two independent MoodlistBean fields, moodList and list. Each accessor
 * pair touches only its own field, so either one may be null while the other is set.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class DynamicBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private MoodlistBean moodList;
	private MoodlistBean list;
	public MoodlistBean getMoodList() {
		return moodList;
	}
	public void setMoodList(MoodlistBean moodList) {
		this.moodList = moodList;
	}
	public MoodlistBean getList() {
		return list;
	}
	public void setList(MoodlistBean list) {
		this.list = list;
	}
	

}
