/*
 * Holds the id, head image and nickname of one customer-service contact as a serializable record
 * with plain accessors and no logic.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class KefuBean implements Serializable {
	/**
	 * Fixed at 1 so serialized forms stay readable only while this number is kept.
	 */
	private static final long serialVersionUID = 1L;
	private String id;//客服ID
	private String fdHeadImage;//联系人头像
	private String fdNickName;//联系人昵称
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFdHeadImage() {
		return fdHeadImage;
	}
	public void setFdHeadImage(String fdHeadImage) {
		this.fdHeadImage = fdHeadImage;
	}
	
	public String getFdNickName() {
		return fdNickName;
	}
	public void setFdNickName(String fdNickName) {
		this.fdNickName = fdNickName;
	}
}
