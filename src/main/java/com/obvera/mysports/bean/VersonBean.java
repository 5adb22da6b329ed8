/*
 * Holds one version record: a content text, a URL, a version number, a creation time and an update
 * flag, each with a get/set pair. Every field except fdIsUpdate is a String, so no numeric or date
 * comparison happens here.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class VersonBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String rowState;
    private String id;
    private String fdContent;
    /**
     * Uses the JavaBeans is prefix because the field is boolean; it reads false until set.
     */
    public boolean isFdIsUpdate() {
        return fdIsUpdate;
    }

    public void setFdIsUpdate(boolean fdIsUpdate) {
        this.fdIsUpdate = fdIsUpdate;
    }

    private boolean fdIsUpdate;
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

    public String getFdContent() {
        return fdContent;
    }

    public void setFdContent(String fdContent) {
        this.fdContent = fdContent;
    }

    public String getFdUrl() {
        return fdUrl;
    }

    public void setFdUrl(String fdUrl) {
        this.fdUrl = fdUrl;
    }

    /**
     * Returned as stored text; this bean does no ordering of versions.
     */
    public String getFdVersionNo() {
        return fdVersionNo;
    }

    public void setFdVersionNo(String fdVersionNo) {
        this.fdVersionNo = fdVersionNo;
    }

    public String getFdCreateTime() {
        return fdCreateTime;
    }

    public void setFdCreateTime(String fdCreateTime) {
        this.fdCreateTime = fdCreateTime;
    }

    private String fdUrl;
    private String fdVersionNo;
    private String fdCreateTime;
}
