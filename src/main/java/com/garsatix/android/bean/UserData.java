/*
 * Holds the user's account under data: flags for new user, VIP, a finished new-user task and a
 * bound WeChat account. It also holds the time left in the new-user period, gender, user id, and
 * four balances (score, coin, gold and totalGold). Every field is read through a getter only.
 */
package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;

/**
 * The user's account.
 */
public class UserData extends BaseModel {

    /**
     * Null when the answer carries no data.
     */
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public static class UserInfo implements Serializable {
        /**
         * Absent boolean keys read as false.
         */
        private boolean newUser;
        private boolean vip;
        /**
         * Milliseconds of the new-user period left; null without one.
         */
        private Long expireTime;
        private int gender;
        private String userId;
        private int score;
        private int coin;
        private int gold;
        /**
         * A double, unlike the int balances around it, so it can hold fractions.
         */
        private double totalGold;
        private int userState;
        private boolean newUserTaskFinished;
        private boolean wechatBound;

        public boolean isNewUser() {
            return newUser;
        }

        public boolean isVip() {
            return vip;
        }

        /**
         * Returns a Long that may be null; unboxing it straight to long throws a
         * NullPointerException when there is no new-user period.
         */
        public Long getExpireTime() {
            return expireTime;
        }

        public int getGender() {
            return gender;
        }

        public String getUserId() {
            return userId;
        }

        public int getScore() {
            return score;
        }

        public int getCoin() {
            return coin;
        }

        public int getGold() {
            return gold;
        }

        public double getTotalGold() {
            return totalGold;
        }

        public int getUserState() {
            return userState;
        }

        public boolean isNewUserTaskFinished() {
            return newUserTaskFinished;
        }

        public boolean isWechatBound() {
            return wechatBound;
        }
    }
}
