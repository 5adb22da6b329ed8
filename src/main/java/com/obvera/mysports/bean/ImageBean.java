/*
 * Serializable image record with its own id, a string rowState, the ids it links to through
 * fdMoodId and fdEnvoyId, and two URL fields.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class ImageBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String rowState;
	private String id;
	private String fdImageUrl;//图片链接
	private String fdMoodId;
	private String fdEnvoyId;
	
    /**
     * fdPhotoUrl is separate from fdImageUrl. The two are set independently, so a record may carry
     * either, both or neither.
     */
    private String fdPhotoUrl;
	public String getRowState() {
		return rowState;
	}
	public void setRowState(String rowState) {
		this.rowState = rowState;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFdImageUrl() {
		return fdImageUrl;
	}
	public void setFdImageUrl(String fdImageUrl) {
		this.fdImageUrl = fdImageUrl;
	}
	public String getFdMoodId() {
		return fdMoodId;
	}
	public void setFdMoodId(String fdMoodId) {
		this.fdMoodId = fdMoodId;
	}
	public String getFdEnvoyId() {
		return fdEnvoyId;
	}
	public void setFdEnvoyId(String fdEnvoyId) {
		this.fdEnvoyId = fdEnvoyId;
	}
	public String getFdPhotoUrl() {
		return fdPhotoUrl;
	}
	public void setFdPhotoUrl(String fdPhotoUrl) {
		this.fdPhotoUrl = fdPhotoUrl;
	}
   
}
