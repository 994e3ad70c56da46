package com.garsatix.android;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import unnamed.DeviceInfo;

/**
 * The application: one instance per process, reachable from anywhere through getInstance(),
 * and the holder of the flags that the screens share while the process lives.
 */
public class AppContext extends Application {

    private static AppContext instance;

    /**
     * Set from the launch flow: true when the audit (store-check) set of tabs is shown.
     */
    private boolean lockScreenShown;
    /**
     * True once MainActivity has finished building its tabs; a push that arrives while the app
     * starts over resets it.
     */
    private boolean initFinished;
    /**
     * Turned off before the user is sent to a system permission screen.
     */
    private boolean adsEnabled = true;
    /**
     * The push token and the push service that reported it (1 getui, 2 xiaomi, 3 huawei, 4 meizu).
     */
    private String pushClientId = "";
    private int pushType;
    private String shareInfo = "";
    private String oaid;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public boolean isLockScreenShown() {
        return lockScreenShown;
    }

    public void setLockScreenShown(boolean lockScreenShown) {
        this.lockScreenShown = lockScreenShown;
    }

    public boolean isInitFinished() {
        return initFinished;
    }

    public void setInitFinished(boolean initFinished) {
        this.initFinished = initFinished;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    /**
     * The A/B split of the server configs: devices whose id ends in an odd (hex) digit are group A.
     */
    public boolean isOddDeviceId() {
        String deviceId = DeviceInfo.getPhoneId(this);
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        char last = deviceId.charAt(deviceId.length() - 1);
        int digit = Character.digit(last, 16);
        return (digit >= 0 ? digit : last) % 2 == 1;
    }

    public boolean isGroupA() {
        return isOddDeviceId();
    }

    public String getPushClientId() {
        return pushClientId;
    }

    public void setPushClientId(String pushClientId) {
        this.pushClientId = pushClientId;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public String getOaid() {
        return oaid;
    }
}
