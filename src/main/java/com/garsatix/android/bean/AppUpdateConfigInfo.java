package com.garsatix.android.bean;

import java.io.Serializable;

/**
 * A newer version of the app: its name, what changed, where to download it, and whether the
 * update is forced (forceUpdate 1).
 */
public class AppUpdateConfigInfo implements Serializable {

    private String versionName;
    private String description;
    private String downUrl;
    private int forceUpdate;

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
