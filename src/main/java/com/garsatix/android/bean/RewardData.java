/*
 * Lists the withdrawal amounts on offer under data.rewardList. Each RewardInfo holds the shown
 * amount, an id, a point value and several int conditions. It also holds a tag and a selected
 * flag. selected is the only field with a setter, so the picked row can be marked on the same
 * objects the list shows.
 */
package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The withdrawal amounts on offer.
 */
public class RewardData extends BaseModel {

    /**
     * Null when the answer carries no data, so callers check before reading the list.
     */
    private RewardList data;

    public RewardList getData() {
        return data;
    }

    /**
     * Wrapper whose single field is the list of offers.
     */
    public static class RewardList implements Serializable {
        private List<RewardInfo> rewardList;

        public List<RewardInfo> getRewardList() {
            return rewardList;
        }
    }

    public static class RewardInfo implements Serializable {
        /**
         * Yuan, as shown ("0.3", "1", "5", "10").
         */
        private String amount;
        /**
         * Kept as a String, so compare ids with equals, not ==.
         */
        private String id;
        /**
         * Int values such as this read as 0 when their key is absent from the answer.
         */
        private int point;
        private int forNewUser;
        private int signStatus;
        private int needSerialSignDays;
        private int todayNeedGuessSongs;
        private String tag;
        /**
         * Which row the user picked.
         */
        private boolean selected;

        public String getAmount() {
            return amount;
        }

        public String getId() {
            return id;
        }

        public int getPoint() {
            return point;
        }

        public int getForNewUser() {
            return forNewUser;
        }

        public int getSignStatus() {
            return signStatus;
        }

        public int getNeedSerialSignDays() {
            return needSerialSignDays;
        }

        public int getTodayNeedGuessSongs() {
            return todayNeedGuessSongs;
        }

        public String getTag() {
            return tag;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Changing one row does not clear the others; whoever marks a row must unmark the rest to
         * keep a single pick.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
