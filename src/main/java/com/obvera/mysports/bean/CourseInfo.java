/*
 * Carries one course record together with its list of Mealbean entries and display data such as
 * nickname, head image, age and a price range. Every field is reached only through a plain getter
 * and setter pair that stores or returns the value as given, so any defaults, checks or
 * conversions happen in the caller. It implements Serializable, so Java serialization of an
 * instance also walks the meal list and each Mealbean in it.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;
import java.util.List;

public class CourseInfo implements Serializable{
    /**
     * The meal list is stored and returned by reference. Adding to or clearing the list returned
     * by getMeal changes this object too, and it is null until setMeal is called.
     */
    private List<Mealbean> meal;

    /**
     * rowState : 1
     * id : 1
     * fdItme : 骑行
     * fdName : 骑行123
     * fdImage : string
     * fdAddress : string
     * fdTime : 2018-05-18T14:52:44.756Z
     * fdTrainerId : string
     * fdCreateTime : 1526629964000
     * fdAlertTime : 1526629964000
     * fdStatus : Y
     * fdRemark : string
     * setMeal : string
     * fdNickName
     * count
     * fdHeadImage
     * age
     */
    private String fdHeadImage;
    private  String    fdNickName;
    /**
     * Age is a double, so a whole number such as 25 reads back as 25.0 when concatenated into
     * text.
     */
    private double age;
    private int count;
    private String rowState;
    private String id;
    private String fdItme;
    private String fdName;
    private String fdImage;
    private String fdAddress;
    /**
     * The time is kept as the raw String the source sends rather than as a parsed date, so any
     * formatting or comparison must parse it first. The two long times beside it are numbers that
     * default to 0 when absent.
     */
    private String fdTime;
    private String fdTrainerId;
    private long fdCreateTime;
    private long fdAlertTime;
    private String fdStatus;
    private String fdRemark;
    /**
     * This String is separate from the meal list. Its setter is setSetMeal because setMeal already
     * names the list's setter, so the two similar names must not be swapped.
     */
    private String setMeal;
    /**
     * The two prices have no check that the minimum is at most the maximum, and both default to
     * 0.0 when unset.
     */
    private double fdMaxPrice;
    private double fdMinPrice;

    public List<Mealbean> getMeal() {
        return meal;
    }

    public void setMeal(List<Mealbean> meal) {
        this.meal = meal;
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

    public double getAge() {
        return age;
    }

    public void setAge(double age) {
        this.age = age;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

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

    public String getFdItme() {
        return fdItme;
    }

    public void setFdItme(String fdItme) {
        this.fdItme = fdItme;
    }

    public String getFdName() {
        return fdName;
    }

    public void setFdName(String fdName) {
        this.fdName = fdName;
    }

    public String getFdImage() {
        return fdImage;
    }

    public void setFdImage(String fdImage) {
        this.fdImage = fdImage;
    }

    public String getFdAddress() {
        return fdAddress;
    }

    public void setFdAddress(String fdAddress) {
        this.fdAddress = fdAddress;
    }

    public String getFdTime() {
        return fdTime;
    }

    public void setFdTime(String fdTime) {
        this.fdTime = fdTime;
    }

    public String getFdTrainerId() {
        return fdTrainerId;
    }

    public void setFdTrainerId(String fdTrainerId) {
        this.fdTrainerId = fdTrainerId;
    }

    public long getFdCreateTime() {
        return fdCreateTime;
    }

    public void setFdCreateTime(long fdCreateTime) {
        this.fdCreateTime = fdCreateTime;
    }

    public long getFdAlertTime() {
        return fdAlertTime;
    }

    public void setFdAlertTime(long fdAlertTime) {
        this.fdAlertTime = fdAlertTime;
    }

    public String getFdStatus() {
        return fdStatus;
    }

    public void setFdStatus(String fdStatus) {
        this.fdStatus = fdStatus;
    }

    public String getFdRemark() {
        return fdRemark;
    }

    public void setFdRemark(String fdRemark) {
        this.fdRemark = fdRemark;
    }

    public String getSetMeal() {
        return setMeal;
    }

    public void setSetMeal(String setMeal) {
        this.setMeal = setMeal;
    }

    public double getFdMaxPrice() {
        return fdMaxPrice;
    }

    public void setFdMaxPrice(double fdMaxPrice) {
        this.fdMaxPrice = fdMaxPrice;
    }

    public double getFdMinPrice() {
        return fdMinPrice;
    }

    public void setFdMinPrice(double fdMinPrice) {
        this.fdMinPrice = fdMinPrice;
    }
}
