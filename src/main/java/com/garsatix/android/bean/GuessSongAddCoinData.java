/*
 * Nests two levels under a BaseModel: data holds an Integer nodeRewardPoint and an
 * addCoinResultDto with the point and detail values. The inner info type is also the direct
 * payload of GuessSongAddExtraCoinData.
 */
package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;

public class GuessSongAddCoinData extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable{

        /**
         * Integer, so it stays null when absent, and unboxing it to int without a check would
         * throw.
         */
        private Integer nodeRewardPoint;
        /**
         * Null until set; callers reach point and the detail values only through it.
         */
        private GuessSongAddCoinInfo addCoinResultDto;

        public Integer getNodeRewardPoint() {
            return nodeRewardPoint;
        }

        public void setNodeRewardPoint(Integer nodeRewardPoint) {
            this.nodeRewardPoint = nodeRewardPoint;
        }

        public GuessSongAddCoinInfo getAddCoinResultDto() {
            return addCoinResultDto;
        }

        public void setAddCoinResultDto(GuessSongAddCoinInfo addCoinResultDto) {
            this.addCoinResultDto = addCoinResultDto;
        }
    }

    /**
     * Same fields as CommonAddCoinData.CommonAddCoinInfo; its primitives read 0 when absent.
     */
    public static class GuessSongAddCoinInfo implements Serializable {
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
