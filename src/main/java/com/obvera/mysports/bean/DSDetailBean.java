/*
 * Holds one detail record with profile text, votes, price, service area, image lists, a schedule
 * of ScheduleBean entries and a list of VenuesBean entries. Most fields pass through plain getters
 * and setters unchanged. Two getters substitute a default for null, giving an empty string for
 * fdData and "0" for fdScore, so callers of those two never receive null. The class does not
 * implement Serializable.
 */
package com.obvera.mysports.bean;

import java.util.ArrayList;
import java.util.List;

public class DSDetailBean {

    /**
     * rowState : 1
     * id : b8b1d756-3f87-4b8b-96da-e31374911645
     * fdEnvoyId : 172
     * fdActiveId : 2
     * fdCollege : 南昌大学
     * fdStatus : Y
     * status : N
     * fdImageUrl : string
     * fdVoteNum : 3
     * image : ["a.jpg",
     * "a.jpg",
     * "a.jpg",
     * "a.jpg"
     * ]
     * fdSportType : string
     * fdData : 2018-03-29 # 2018-03-30
     * fdPrice : 500
     * schedule : [{"data":"周10点到周10","_00_04":0,"_04_08":0,"_08_12":0,"_12_16":0,"_16_20":1,"_20_24":0},{"data":"周10点到周10","_00_04":0,"_04_08":0,"_08_12":0,"_12_16":1,"_16_20":0,"_20_24":0},{"data":"周10点到周10","_00_04":0,"_04_08":0,"_08_12":0,"_12_16":0,"_16_20":0,"_20_24":0}]
     * fdServiceArea : 这个服务区域吧、
     * venue : ["a.jpg",
     * "a.jpg"
     * ]
     * fdDescribtion : string
     * fdAuthImg : string
     * fdNickName : string
     * fdScore : 5
     * count : 0
     * venueList : [{},{},{}]
     * imageUrlPrefix : imageUrlPrefix
     * imageList : ["a.jpg",
     * "a.jpg",
     * "a.jpg",
     * "a.jpg"
     * ]
     * commentCount : 评论总数量
     */

    private int rowState;
    private String id;
    private String fdEnvoyId;
    private String fdActiveId;
    private String fdCollege;
    private String fdStatus;
    private String status;
    private String fdImageUrl;
    /**
     * Vote count, count and comment count are ints that read as 0 when absent.
     */
    private int fdVoteNum;
    private String fdSportType;
    /**
     * fdData holds raw text, and any splitting into parts is left to the caller.
     */
    private String fdData;
    /**
     * Price is a double that defaults to 0.0 when absent.
     */
    private double fdPrice;
    private String fdServiceArea;
    private String fdDescribtion;
    private String fdAuthImg;
    private String fdNickName;
    /**
     * Score is kept as a String, so numeric use needs parsing. Because its getter never returns
     * null, Double.parseDouble(getFdScore()) gives 0.0 for an unset score, but a non-numeric
     * stored value still throws NumberFormatException.
     */
    private String fdScore;
    private int count;
    private String imageUrlPrefix;
    /**
     * imageList is typed as ArrayList while the other lists are typed as List, so its setter
     * accepts only an ArrayList.
     */
    private ArrayList<String> imageList;
    private int commentCount;
    /**
     * The lists are stored and returned by reference and stay null until set. Only fdData and
     * fdScore have fallbacks for null.
     */
    private List<String> image;
    private List<ScheduleBean> schedule;
    private List<String> venue;
    private List<VenuesBean> venueList;

    /**
     * Reads a field declared just below these accessors; where a field sits in the class does not
     * matter to Java.
     */
    public String getFdHeadImage() {
        return fdHeadImage;
    }

    public void setFdHeadImage(String fdHeadImage) {
        this.fdHeadImage = fdHeadImage;
    }

    private String fdHeadImage;

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getRowState() {
        return rowState;
    }

    public void setRowState(int rowState) {
        this.rowState = rowState;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFdEnvoyId() {
        return fdEnvoyId;
    }

    public void setFdEnvoyId(String fdEnvoyId) {
        this.fdEnvoyId = fdEnvoyId;
    }

    public String getFdActiveId() {
        return fdActiveId;
    }

    public void setFdActiveId(String fdActiveId) {
        this.fdActiveId = fdActiveId;
    }

    public String getFdCollege() {
        return fdCollege;
    }

    public void setFdCollege(String fdCollege) {
        this.fdCollege = fdCollege;
    }

    public String getFdStatus() {
        return fdStatus;
    }

    public void setFdStatus(String fdStatus) {
        this.fdStatus = fdStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFdImageUrl() {
        return fdImageUrl;
    }

    public void setFdImageUrl(String fdImageUrl) {
        this.fdImageUrl = fdImageUrl;
    }

    public int getFdVoteNum() {
        return fdVoteNum;
    }

    public void setFdVoteNum(int fdVoteNum) {
        this.fdVoteNum = fdVoteNum;
    }

    public String getFdSportType() {
        return fdSportType;
    }

    public void setFdSportType(String fdSportType) {
        this.fdSportType = fdSportType;
    }

    public String getFdData() {
        // Maps null to "" so callers can apply string methods such as split without a null check.
        // A stored empty string is returned as it is.
        return fdData==null?"":fdData;
    }

    public void setFdData(String fdData) {
        this.fdData = fdData;
    }

    public double getFdPrice() {
        return fdPrice;
    }

    public void setFdPrice(double fdPrice) {
        this.fdPrice = fdPrice;
    }

    public String getFdServiceArea() {
        return fdServiceArea;
    }

    public void setFdServiceArea(String fdServiceArea) {
        this.fdServiceArea = fdServiceArea;
    }

    public String getFdDescribtion() {
        return fdDescribtion;
    }

    public void setFdDescribtion(String fdDescribtion) {
        this.fdDescribtion = fdDescribtion;
    }

    public String getFdAuthImg() {
        return fdAuthImg;
    }

    public void setFdAuthImg(String fdAuthImg) {
        this.fdAuthImg = fdAuthImg;
    }

    public String getFdNickName() {
        return fdNickName;
    }

    public void setFdNickName(String fdNickName) {
        this.fdNickName = fdNickName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFdScore() {
        // Maps only null to "0". An empty or blank stored String is returned unchanged, so an
        // empty score is not turned into 0.
        return fdScore==null?"0":fdScore;
    }

    public void setFdScore(String fdScore) {
        this.fdScore = fdScore;
    }


    public List<String> getVenue() {
        return venue;
    }

    public void setVenue(List<String> venue) {
        this.venue = venue;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public List<ScheduleBean> getSchedule() {
        return schedule;
    }

    public void setSchedule(List<ScheduleBean> schedule) {
        this.schedule = schedule;
    }

    public List<VenuesBean> getVenueList() {
        return venueList;
    }

    public void setVenueList(List<VenuesBean> venueList) {
        this.venueList = venueList;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public String getImageUrlPrefix() {
        return imageUrlPrefix;
    }

    public void setImageUrlPrefix(String imageUrlPrefix) {
        this.imageUrlPrefix = imageUrlPrefix;
    }
}
