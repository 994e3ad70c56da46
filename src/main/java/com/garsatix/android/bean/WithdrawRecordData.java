/*
 * Lists the user's withdrawals under data.list, each with a shown amount, a creation time and a
 * status id.
 */
package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The user's withdrawals.
 */
public class WithdrawRecordData extends BaseModel {

    private RecordData data;

    public RecordData getData() {
        return data;
    }

    public static class RecordData implements Serializable {
        /**
         * Null when the key is absent, so check it before iterating.
         */
        private List<WithdrawRecordInfo> list;

        public List<WithdrawRecordInfo> getList() {
            return list;
        }
    }

    public static class WithdrawRecordInfo implements Serializable {
        /**
         * Kept as the shown text, for example "0.3", without float rounding.
         */
        private String amount;
        /**
         * Milliseconds.
         */
        private long createTime;
        /**
         * An int status whose values are interpreted by the caller.
         */
        private int statusId;

        public String getAmount() {
            return amount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getStatusId() {
            return statusId;
        }
    }
}
