// Stand-in for the Umeng share SDK (com.umeng.socialize.bean.SHARE_MEDIA), not served: the platforms the app
// signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    /** Package of the platform's app on the device. */
    public String getPackageName() {
        return packageName;
    }
}
