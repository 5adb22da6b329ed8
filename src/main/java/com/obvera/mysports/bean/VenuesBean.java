/*
 * Describes one venue as a serializable bean with get/set pairs, plus a distance, a thumbnail and
 * vote data. Name and address each exist twice, as fd_name/fd_address and fdName/fdAddress. These
 * are separate fields, so setting one spelling leaves the other unchanged. Only getFdName masks
 * null, returning an empty string.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class VenuesBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A double defaulting to 0.0, so an unset distance can't be told apart from a venue at zero
     * distance.
     */
    private double distance;
    private String fdThumbnail;
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Reads fd_address, not fdAddress; the two fields can hold different values.
     */
    public String getFd_address() {
        return fd_address;
    }

    public void setFd_address(String fd_address) {
        this.fd_address = fd_address;
    }

    public String getFd_name() {
        return fd_name;
    }

    public void setFd_name(String fd_name) {
        this.fd_name = fd_name;
    }

    private String fd_address;
    private String fd_name;

    public String getFdThumbnail() {

        return fdThumbnail;
    }

    public void setFdThumbnail(String fdThumbnail) {
        this.fdThumbnail = fdThumbnail;
    }

    /**
     * An int flag that reads 0 until set.
     */
    private int isVote;

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    /**
     * Set only as a whole value; with no increment helper, a vote change must read, adjust and
     * store the count.
     */
    private int voteNum;

    public int getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * rowState and status are independent Strings with no checks here.
     */
    private String rowState;

    public String getRowState() {
        return rowState;
    }

    public void setRowState(String rowState) {
        this.rowState = rowState;
    }

    private String id;//场馆ID
    private String fdName;//场馆名称
    private String fdAddress;//场馆地址
    private String fdTelephone;//场馆电话
    private String fdEquipment;//场馆设施
    private String fdDescrbtion;//场馆描述
    private String fdArea;//场馆地区
    private String fdSportType;//场馆类别
    private String fdImage;//图片

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFdName() {
        // A null name reads as an empty string, while getFd_name still returns null for an unset
        // fd_name.
        return fdName==null?"":fdName;
    }

    public void setFdName(String fdName) {
        this.fdName = fdName;
    }

    public String getFdAddress() {
        return fdAddress;
    }

    public void setFdAddress(String fdAddress) {
        this.fdAddress = fdAddress;
    }

    public String getFdTelephone() {
        return fdTelephone;
    }

    public void setFdTelephone(String fdTelephone) {
        this.fdTelephone = fdTelephone;
    }

    public String getFdEquipment() {
        return fdEquipment;
    }

    public void setFdEquipment(String fdEquipment) {
        this.fdEquipment = fdEquipment;
    }

    public String getFdDescrbtion() {
        return fdDescrbtion;
    }

    public void setFdDescrbtion(String fdDescrbtion) {
        this.fdDescrbtion = fdDescrbtion;
    }

    public String getFdArea() {
        return fdArea;
    }

    public void setFdArea(String fdArea) {
        this.fdArea = fdArea;
    }

    public String getFdSportType() {
        return fdSportType;
    }

    public void setFdSportType(String fdSportType) {
        this.fdSportType = fdSportType;
    }

    public String getFdImage() {
        return fdImage;
    }

    public void setFdImage(String fdImage) {
        this.fdImage = fdImage;
    }
}
