package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The cash red-envelope wheel: its prizes and how long the draw chance lasts.
 */
public class RedLotteryData extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Milliseconds until the draw chance expires.
         */
        private long remainTime;
        private List<RedLotteryInfo> turntableList;

        public long getRemainTime() {
            return remainTime;
        }

        public List<RedLotteryInfo> getTurntableList() {
            return turntableList;
        }
    }

    public static class RedLotteryInfo implements Serializable {
        /**
         * 1 cash, 2 and 4 withdraw chance, 3 big cash; -1 the centre draw button.
         */
        private int type;
        private String rewardName;
        /**
         * Which cell the spin has lit.
         */
        private boolean select;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getRewardName() {
            return rewardName;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * The draw button is the centre cell the dialog inserts (type -1); the server's prizes are
         * never the button.
         */
        public boolean isButtom() {
            return type == -1;
        }
    }
}
