// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk.handler.MzPushMessage), not served: a notification
// message with its self-defined content.
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {

    private final String selfDefineContentString;

    public MzPushMessage(String selfDefineContentString) {
        this.selfDefineContentString = selfDefineContentString;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
