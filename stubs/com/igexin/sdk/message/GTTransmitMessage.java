// Stand-in for the Getui push SDK (com.igexin.sdk.message.GTTransmitMessage), not served: a pass-through
// message (payload bytes and the ids feedback is sent with).
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final byte[] payload;
    private final String messageId;
    private final String taskId;

    public GTTransmitMessage(byte[] payload, String messageId, String taskId) {
        this.payload = payload;
        this.messageId = messageId;
        this.taskId = taskId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTaskId() {
        return taskId;
    }
}
