package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.util.Map;

/**
 * Server switches by key. Values are as Gson reads untyped JSON: an A/B object becomes a Map of
 * Boolean, a number a Double.
 */
public class ConfigData extends BaseModel {

    private Map<String, Object> data;

    public Map<String, Object> getData() {
        return data;
    }
}
