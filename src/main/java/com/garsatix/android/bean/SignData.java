package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;

/**
 * Answer of a sign-in or new-user award: the coins given.
 */
public class SignData extends BaseModel {

    private SignInfo data;

    public SignInfo getData() {
        return data;
    }

    public static class SignInfo implements Serializable {
        private int coin;
        /**
         * The coin balance after the award.
         */
        private long currentPoint;

        public int getCoin() {
            return coin;
        }

        public long getCurrentPoint() {
            return currentPoint;
        }
    }
}
