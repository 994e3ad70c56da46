package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;

/**
 * The limited-coin state of the ring quiz.
 */
public class RingLimitCoinData extends BaseModel {

    public static class LimitCoinStateInfo implements Serializable {
    }
}
