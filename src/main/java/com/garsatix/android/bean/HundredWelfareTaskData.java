/*
 * Holds two lists of task records under a BaseModel. data carries a daily list and an achievements
 * list, both of the same HundredWelfareTaskInfo type. Each record has an id, a name, a coin
 * amount, completed and target counts, and int codes for state, classification and doubling.
 */
package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;
import java.util.List;

public class HundredWelfareTaskData extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Holds only primitives and a String, so a whole record can go through Java serialization.
     */
    public static class HundredWelfareTaskInfo implements Serializable {
        private long id;
        private String typeName;
        private int coin;
        /**
         * Progress is kept as two raw counts, for example 3 of 5; no ratio is stored or computed
         * here.
         */
        private int completedNum;
        private int targetNum;
        private int state;
        /**
         * Kept as a raw int alongside canDouble, so callers can read either form.
         */
        private int doubleFlag;
        private int classification;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getCompletedNum() {
            return completedNum;
        }

        public void setCompletedNum(int completedNum) {
            this.completedNum = completedNum;
        }

        public int getTargetNum() {
            return targetNum;
        }

        public void setTargetNum(int targetNum) {
            this.targetNum = targetNum;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getDoubleFlag() {
            return doubleFlag;
        }

        public void setDoubleFlag(int doubleFlag) {
            this.doubleFlag = doubleFlag;
        }

        /**
         * True only when doubleFlag is exactly 1; 0, the default, and any other value give false.
         */
        public boolean canDouble() {
            return doubleFlag == 1;
        }

        public int getClassification() {
            return classification;
        }

        public void setClassification(int classification) {
            this.classification = classification;
        }
    }

    public static class Data implements Serializable{
        /**
         * Either list is null when absent, so check it before iterating.
         */
        private List<HundredWelfareTaskInfo> dailyTasksList;
        private List<HundredWelfareTaskInfo> myAchievementsList;

        public List<HundredWelfareTaskInfo> getDailyTasksList() {
            return dailyTasksList;
        }

        public void setDailyTasksList(List<HundredWelfareTaskInfo> dailyTasksList) {
            this.dailyTasksList = dailyTasksList;
        }

        public List<HundredWelfareTaskInfo> getMyAchievementsList() {
            return myAchievementsList;
        }

        public void setMyAchievementsList(List<HundredWelfareTaskInfo> myAchievementsList) {
            this.myAchievementsList = myAchievementsList;
        }
    }

}
