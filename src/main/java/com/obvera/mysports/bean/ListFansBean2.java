/*
 * Pairs two ListFansBean lists, one for follows and one for fans. Both are null until their
 * setters are called, and this class is not Serializable.
 */
package com.obvera.mysports.bean;

public class ListFansBean2 {
	private ListFansBean myAttentionList;
	private ListFansBean myFansList;

	public ListFansBean getMyAttentionList() {
		return myAttentionList;
	}

	public void setMyAttentionList(ListFansBean myAttentionList) {
		this.myAttentionList = myAttentionList;
	}

	public ListFansBean getMyFansList() {
		return myFansList;
	}

	public void setMyFansList(ListFansBean myFansList) {
		this.myFansList = myFansList;
	}

}
