// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk.MiPushMessage), not served: one push message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private final String content;
    private final String messageId;
    private final String topic;
    private final String alias;
    private final String userAccount;

    public MiPushMessage(String content, String messageId, String topic, String alias, String userAccount) {
        this.content = content;
        this.messageId = messageId;
        this.topic = topic;
        this.alias = alias;
        this.userAccount = userAccount;
    }

    public String getContent() {
        return content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", topic=" + topic + ", alias=" + alias
                + ", userAccount=" + userAccount + ", content=" + content + "}";
    }
}
