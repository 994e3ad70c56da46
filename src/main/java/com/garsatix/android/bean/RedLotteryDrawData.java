package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;

/**
 * What the wheel drew: the prize type and its amount in coins.
 */
public class RedLotteryDrawData extends BaseModel {

    private RedLotteryDrawInfo data;

    public RedLotteryDrawInfo getData() {
        return data;
    }

    public static class RedLotteryDrawInfo implements Serializable {
        private int type;
        private int point;

        public int getType() {
            return type;
        }

        public int getPoint() {
            return point;
        }
    }
}
