/*
 * Stores one course row as plain data, with a getter and setter for each exposed field that pass
 * the value through unchanged. It mirrors much of CourseInfo but keeps meal as a single String
 * instead of a list. It implements Serializable, and every field is a String or a primitive, so
 * serialization needs nothing else.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class CourseRow implements Serializable {
    /**
     * rowState : 1
     * id : 1
     * fdItme : 骑行
     * fdName : 骑行123
     * fdImage : string
     * fdTime : 2018-05-18T14:52:44.756Z
     * fdTrainerId : string
     * fdCreateTime : 1526629964000
     * fdAlertTime : 1526629964000
     * fdStatus : Y
     * fdRemark : string
     * setMeal : string
     */

    private String rowState;
    private String id;
    private String fdItme;
    private String fdName;
    private String fdImage;
    /**
     * Time stays as unparsed text, while the two long times below default to 0 when absent.
     */
    private String fdTime;
    private String fdTrainerId;
    private long fdCreateTime;
    private long fdAlertTime;
    private String fdStatus;
    private String fdRemark;
    private String setMeal;
    /**
     * meal and setMeal are two separate Strings whose setters are setMeal and setSetMeal. Because
     * the names are so close, they are easy to swap by mistake.
     */
    private String meal;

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

    public String getMeal() {
        return meal;
    }

    public void setMeal(String meal) {
        this.meal = meal;
    }

    /**
     * These accessors read fields declared at the end of the class. Java lets a method use a field
     * declared later, so the position of the declarations has no effect.
     */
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

    private String fdAddress;
    /**
     * Minimum and maximum prices are doubles that default to 0.0, with no check that the minimum
     * is at most the maximum.
     */
    private double fdMaxPrice;
    private double fdMinPrice;
}
