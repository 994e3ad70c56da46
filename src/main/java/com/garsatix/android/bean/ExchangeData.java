package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;

/**
 * Answer of a reward exchange (withdrawal).
 */
public class ExchangeData extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Present when the exchange went through; a refusal comes with a null data and a message.
     */
    public static class Data implements Serializable {
    }
}
