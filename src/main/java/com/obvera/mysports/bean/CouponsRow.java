/*
 * Holds one coupon record as plain data. Each private field has a getter and setter that store and
 * return the value unchanged, with no validation and no derived state. The class implements
 * Serializable, and every field is a String or a primitive, so Java serialization needs nothing
 * further.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class CouponsRow implements Serializable {
        /**
         * rowState : 1
         * id : 1
         * fdCode : 编码
         * fdExpiredAt : 过期时间
         * fdApplyTime : 申请时间
         * fdUserId : 领取人ID
         * fdBoundTime : 绑定时间
         * fdTicketId : 票据ID
         * fdAmount : 如果是完美约球  则固定是9.9
         * fdName : 优惠券名称  完美约球
         * fdRange : 代金券范围
         */

        private String rowState;
        /**
         * Ids and row state are Strings, so compare them with equals rather than ==; two equal ids
         * built separately are usually different objects.
         */
        private String id;
        private String fdCode;
        /**
         * The three long timestamps default to 0 when the source gives no value, so a reader
         * cannot tell an absent time from an explicit zero.
         */
        private long fdExpiredAt;
        private long fdApplyTime;
        private String fdUserId;
        private long fdBoundTime;
        private String fdTicketId;
        /**
         * Amount is a double, so adding several amounts can carry binary rounding, as 0.1 + 0.2
         * gives 0.30000000000000004; format or round before display.
         */
        private double fdAmount;
        private String fdName;
        /**
         * Range is an int rather than text, so an unset value reads back as 0, and that 0 cannot
         * be told apart from a real 0.
         */
        private int fdRange;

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

        public String getFdCode() {
                return fdCode;
        }

        public void setFdCode(String fdCode) {
                this.fdCode = fdCode;
        }

        public long getFdExpiredAt() {
                return fdExpiredAt;
        }

        public void setFdExpiredAt(long fdExpiredAt) {
                this.fdExpiredAt = fdExpiredAt;
        }

        public long getFdApplyTime() {
                return fdApplyTime;
        }

        public void setFdApplyTime(long fdApplyTime) {
                this.fdApplyTime = fdApplyTime;
        }

        public String getFdUserId() {
                return fdUserId;
        }

        public void setFdUserId(String fdUserId) {
                this.fdUserId = fdUserId;
        }

        public long getFdBoundTime() {
                return fdBoundTime;
        }

        public void setFdBoundTime(long fdBoundTime) {
                this.fdBoundTime = fdBoundTime;
        }

        public String getFdTicketId() {
                return fdTicketId;
        }

        public void setFdTicketId(String fdTicketId) {
                this.fdTicketId = fdTicketId;
        }

        public double getFdAmount() {
                return fdAmount;
        }

        public void setFdAmount(double fdAmount) {
                this.fdAmount = fdAmount;
        }

        public String getFdName() {
                return fdName;
        }

        public void setFdName(String fdName) {
                this.fdName = fdName;
        }

        public int getFdRange() {
                return fdRange;
        }

        public void setFdRange(int fdRange) {
                this.fdRange = fdRange;
        }
}
