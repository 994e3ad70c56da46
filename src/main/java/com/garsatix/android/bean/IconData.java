package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;
import com.garsatix.base.bean.BoxIconInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The main tabs the server configures.
 */
public class IconData extends BaseModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<IconInfo> tabList;

        public List<IconInfo> getTabList() {
            return tabList;
        }
    }

    /**
     * One tab, as the server sends it and as the default tabs are built.
     */
    public static class IconInfo extends BoxIconInfo {
    }
}
