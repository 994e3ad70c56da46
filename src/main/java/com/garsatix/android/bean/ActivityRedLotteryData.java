/*
 * Holds one response payload of amount, id and remaining time under a BaseModel.
 */
package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;

public class ActivityRedLotteryData extends BaseModel {
    private ActivityRedLotteryInfo data;

    public ActivityRedLotteryInfo getData() {
        return data;
    }

    public void setData(ActivityRedLotteryInfo data) {
        this.data = data;
    }

    public static class ActivityRedLotteryInfo implements Serializable {
        /**
         * Integer, so an absent amount stays null rather than 0.
         */
        private Integer amount;
        private String id;
        private long remainTime;

        /**
         * Reads and writes the field id, so mapping by fields sees the name id, while mapping by
         * bean properties sees cashRedEnvelopeId.
         */
        public String getCashRedEnvelopeId() {
            return id;
        }

        public void setCashRedEnvelopeId(String id) {
            this.id = id;
        }

        public Integer getAmount() {
            return amount;
        }

        public void setAmount(Integer amount) {
            this.amount = amount;
        }

        public long getRemainTime() {
            return remainTime;
        }

        public void setRemainTime(long remainTime) {
            this.remainTime = remainTime;
        }
    }
}
