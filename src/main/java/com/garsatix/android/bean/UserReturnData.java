/*
 * Holds the returning-user award: status says whether it was given and point holds its coins.
 */
package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;

/**
 * The returning-user award: whether it was given, and its coins.
 */
public class UserReturnData extends BaseModel {

    private UserReturnInfo data;

    public UserReturnInfo getData() {
        return data;
    }

    public static class UserReturnInfo implements Serializable {
        /**
         * False when the key is absent, so a missing value reads as not given.
         */
        private boolean status;
        private int point;

        public boolean isStatus() {
            return status;
        }

        public int getPoint() {
            return point;
        }
    }
}
