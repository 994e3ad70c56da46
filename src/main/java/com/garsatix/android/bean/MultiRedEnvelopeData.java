/*
 * Carries a list of entries nested as data.infos under a BaseModel; each entry holds an id, an int
 * state and a cooling time.
 */
package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;
import java.util.List;

public class MultiRedEnvelopeData extends BaseModel {
    private EnvelopeList data;

    public EnvelopeList getData() {
        return data;
    }

    public void setData(EnvelopeList data) {
        this.data = data;
    }

    public static class EnvelopeList{
        /**
         * Package-private field, reached from outside the package only through getInfos and
         * setInfos; null when absent.
         */
        List<MultiRedEnvelopeInfo> infos;

        public List<MultiRedEnvelopeInfo> getInfos() {
            return infos;
        }

        public void setInfos(List<MultiRedEnvelopeInfo> infos) {
            this.infos = infos;
        }

    }

    public static class MultiRedEnvelopeInfo implements Serializable {
        private long coolingDetailId;

        private int state;

        /**
         * A long that defaults to 0, so an entry without it counts as not waiting.
         */
        private long coolingTime;

        public long getCoolingDetailId() {
            return coolingDetailId;
        }

        public void setCoolingDetailId(long coolingDetailId) {
            this.coolingDetailId = coolingDetailId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getCoolingTime() {
            return coolingTime;
        }

        public void setCoolingTime(long coolingTime) {
            this.coolingTime = coolingTime;
        }

        /**
         * Derives the waiting state from coolingTime alone, ignoring state: 30 gives true, while 0
         * or any negative value gives false.
         */
        public boolean isWaiting(){
            return coolingTime > 0;
        }
    }

}
