package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;

/**
 * Answer of the device registration.
 */
public class DeviceData extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * The channel the device was first registered under; null when the server has none.
         */
        private Integer originalChannel;

        public Integer getOriginalChannel() {
            return originalChannel;
        }
    }
}
