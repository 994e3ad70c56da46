/*
 * Carries one int point and three long values as the data payload of a BaseModel response.
 */
package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;

public class CommonAddCoinData extends BaseModel {

    private CommonAddCoinInfo data;

    public CommonAddCoinInfo getData() {
        return data;
    }

    public void setData(CommonAddCoinInfo data) {
        this.data = data;
    }

    /**
     * Has the same fields as GuessSongAddCoinData.GuessSongAddCoinInfo but is a separate type, so
     * the two cannot be used in place of each other.
     */
    public static class CommonAddCoinInfo implements Serializable {
        /**
         * All four fields are primitives, so any that are absent from the source stay 0 rather
         * than null.
         */
        private int point;
        private long coinDetailId;
        private long coinDetailType;
        private long doubleBusinessType;

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public long getCoinDetailId() {
            return coinDetailId;
        }

        public void setCoinDetailId(long coinDetailId) {
            this.coinDetailId = coinDetailId;
        }

        public long getCoinDetailType() {
            return coinDetailType;
        }

        public void setCoinDetailType(long coinDetailType) {
            this.coinDetailType = coinDetailType;
        }

        public long getDoubleBusinessType() {
            return doubleBusinessType;
        }

        public void setDoubleBusinessType(long doubleBusinessType) {
            this.doubleBusinessType = doubleBusinessType;
        }
    }
}
