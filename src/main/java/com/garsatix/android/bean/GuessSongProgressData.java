package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;

/**
 * Guess-song progress: songs guessed in all and today, and the count of the next reward.
 */
public class GuessSongProgressData extends BaseModel {

    private GuessSongProgressInfo data;

    public GuessSongProgressInfo getData() {
        return data;
    }

    public static class GuessSongProgressInfo implements Serializable {
        private int totalProgress;
        private int currentProgress;
        private int nextRewardNode;

        public int getTotalProgress() {
            return totalProgress;
        }

        public int getCurrentProgress() {
            return currentProgress;
        }

        public int getNextRewardNode() {
            return nextRewardNode;
        }
    }
}
