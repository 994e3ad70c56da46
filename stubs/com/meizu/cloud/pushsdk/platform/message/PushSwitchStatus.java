// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus), not served: carries the
// device's push id.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {

    private final String pushId;

    public PushSwitchStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
