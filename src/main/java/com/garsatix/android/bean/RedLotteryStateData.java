package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;

/**
 * Progress toward the next cash red envelope: songs guessed, the count it opens at, and how many
 * are still needed.
 */
public class RedLotteryStateData extends BaseModel {

    private RedLotteryStateInfo data;

    public RedLotteryStateInfo getData() {
        return data;
    }

    public static class RedLotteryStateInfo implements Serializable {
        private int currentProgress;
        private int node;
        private int needNumToNode;

        public int getCurrentProgress() {
            return currentProgress;
        }

        public int getNode() {
            return node;
        }

        public int getNeedNumToNode() {
            return needNumToNode;
        }
    }
}
