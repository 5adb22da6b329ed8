/*
 * Holds one course order as returned data: identifiers, prices and counts, type and status text,
 * creation and payment times, refund and contact details, and a nested SendCourse. Each field has
 * a getter and setter that pass the value through unchanged, with no checks or computed values.
 * Unlike CouponsRow and CourseRow it does not implement Serializable, so it cannot be written with
 * Java object serialization as it stands.
 */
package com.obvera.mysports.bean;

public class CourseOrderDetail {
    /**
     * rowState : 1
     * id : 1
     * fdName : 购买课程订单—骑行
     * fdOrderNo : NO.cb72d802-de08-4df6-a92c-30ca96d095ac
     * fdPrice : 0
     * fdQuantity : 0
     * fdNumber : 0
     * fdTimes : 30
     * fdType : PRIVATE
     * fdStatus : UNPAID
     * fdCreateTime : 1526267638000
     * fdPayTime : 1526267638000
     * fdCourseIs : string
     * fdUserId : 2
     * fdTrainerId : string
     * fdPayType : string
     * fdTicketId : string
     * fdPayAmount : 订单支付总金额
     */

    private int rowState;
    /**
     * The rowState just above is an int here, while CouponsRow and CourseRow store it as a String,
     * so values cannot be copied between these classes without conversion.
     */
    private String id;
    private String fdName;
    private String fdOrderNo;
    /**
     * Price is a double while the pay amount further down is a String, so comparing the two
     * requires parsing the String first.
     */
    private double fdPrice;
    /**
     * Quantity, number and times are ints that read as 0 when absent, so a zero cannot be told
     * apart from a missing value.
     */
    private int fdQuantity;
    private int fdNumber;
    private int fdTimes;
    /**
     * Type and status are free text, and nothing here limits them to a fixed set. Callers that
     * compare them must match the exact spelling and case.
     */
    private String fdType;
    private String fdStatus;
    /**
     * Creation and payment times are longs that default to 0, while the refund time below is a
     * String, so the three need different handling for display.
     */
    private long fdCreateTime;
    private long fdPayTime;
    private String fdCourseIs;
    private String fdUserId;
    private String fdTrainerId;
    private String fdPayType;
    private String fdTicketId;
    private String fdPayAmount;
    /**
     * Refund reason, contact name and telephone are plain Strings with no format check.
     */
    private String fdReason;
    private String fdRefundTime;
    private String fdContractName;
    private String fdTelephone;

    /**
     * The nested course is held by reference and is null until setCourses runs.
     */
    private SendCourse courses;

    public SendCourse getCourses() {
        return courses;
    }

    public void setCourses(SendCourse courses) {
        this.courses = courses;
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

    public String getFdName() {
        return fdName;
    }

    public void setFdName(String fdName) {
        this.fdName = fdName;
    }

    public String getFdOrderNo() {
        return fdOrderNo;
    }

    public void setFdOrderNo(String fdOrderNo) {
        this.fdOrderNo = fdOrderNo;
    }

    public double getFdPrice() {
        return fdPrice;
    }

    public void setFdPrice(double fdPrice) {
        this.fdPrice = fdPrice;
    }

    public int getFdQuantity() {
        return fdQuantity;
    }

    public void setFdQuantity(int fdQuantity) {
        this.fdQuantity = fdQuantity;
    }

    public int getFdNumber() {
        return fdNumber;
    }

    public void setFdNumber(int fdNumber) {
        this.fdNumber = fdNumber;
    }

    public int getFdTimes() {
        return fdTimes;
    }

    public void setFdTimes(int fdTimes) {
        this.fdTimes = fdTimes;
    }

    public String getFdType() {
        return fdType;
    }

    public void setFdType(String fdType) {
        this.fdType = fdType;
    }

    public String getFdStatus() {
        return fdStatus;
    }

    public void setFdStatus(String fdStatus) {
        this.fdStatus = fdStatus;
    }

    public long getFdCreateTime() {
        return fdCreateTime;
    }

    public void setFdCreateTime(long fdCreateTime) {
        this.fdCreateTime = fdCreateTime;
    }

    public long getFdPayTime() {
        return fdPayTime;
    }

    public void setFdPayTime(long fdPayTime) {
        this.fdPayTime = fdPayTime;
    }

    public String getFdCourseIs() {
        return fdCourseIs;
    }

    public void setFdCourseIs(String fdCourseIs) {
        this.fdCourseIs = fdCourseIs;
    }

    public String getFdUserId() {
        return fdUserId;
    }

    public void setFdUserId(String fdUserId) {
        this.fdUserId = fdUserId;
    }

    public String getFdTrainerId() {
        return fdTrainerId;
    }

    public void setFdTrainerId(String fdTrainerId) {
        this.fdTrainerId = fdTrainerId;
    }

    public String getFdPayType() {
        return fdPayType;
    }

    public void setFdPayType(String fdPayType) {
        this.fdPayType = fdPayType;
    }

    public String getFdTicketId() {
        return fdTicketId;
    }

    public void setFdTicketId(String fdTicketId) {
        this.fdTicketId = fdTicketId;
    }

    public String getFdPayAmount() {
        return fdPayAmount;
    }

    public void setFdPayAmount(String fdPayAmount) {
        this.fdPayAmount = fdPayAmount;
    }

    public String getFdReason() {
        return fdReason;
    }

    public void setFdReason(String fdReason) {
        this.fdReason = fdReason;
    }

    public String getFdRefundTime() {
        return fdRefundTime;
    }

    public void setFdRefundTime(String fdRefundTime) {
        this.fdRefundTime = fdRefundTime;
    }

    public String getFdContractName() {
        return fdContractName;
    }

    public void setFdContractName(String fdContractName) {
        this.fdContractName = fdContractName;
    }

    public String getFdTelephone() {
        return fdTelephone;
    }

    public void setFdTelephone(String fdTelephone) {
        this.fdTelephone = fdTelephone;
    }
}
