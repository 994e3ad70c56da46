// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk.platform.message.RegisterStatus), not served: carries the
// device's push id.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {

    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
