/*
 * Describes the sign-in calendar. SignStateInfo holds the list of days, whether today is signed,
 * two day counts, three withdraw ints and the sign-in withdrawal state. Each SignItem holds a
 * point value and an int state for one day.
 */
package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The sign-in calendar: the days, how many are signed, and today's state.
 */
public class SignStateData extends BaseModel {

    /**
     * Null when the answer has no data.
     */
    private SignStateInfo data;

    public SignStateInfo getData() {
        return data;
    }

    public static class SignStateInfo implements Serializable {
        private List<SignItem> signList;
        /**
         * A boolean, so an absent key reads as false, the same as not signed today.
         */
        private boolean signToday;
        /**
         * 1 the sign-in withdrawal can be taken, 2 it was taken.
         */
        private Integer withdrawalAndSignState;
        /**
         * Two separate counts are kept; which to show depends on the caller, since both are plain
         * ints.
         */
        private int signDays;
        private int notCyclicSignDays;
        private int hasWithdraw1;
        private int hasWithdraw5;
        private int hasWithdraw10;

        public List<SignItem> getSignList() {
            return signList;
        }

        public boolean isSignToday() {
            return signToday;
        }

        /**
         * Returns an Integer that can be null, so compare it with equals or check for null before
         * unboxing to avoid a NullPointerException.
         */
        public Integer getWithdrawalAndSignState() {
            return withdrawalAndSignState;
        }

        public int getSignDays() {
            return signDays;
        }

        public int getNotCyclicSignDays() {
            return notCyclicSignDays;
        }

        public int getHasWithdraw1() {
            return hasWithdraw1;
        }

        public int getHasWithdraw5() {
            return hasWithdraw5;
        }

        public int getHasWithdraw10() {
            return hasWithdraw10;
        }
    }

    /**
     * One calendar day; state is an int whose values are interpreted by the caller.
     */
    public static class SignItem implements Serializable {
        private int point;
        private int state;

        public int getPoint() {
            return point;
        }

        public int getState() {
            return state;
        }
    }
}
