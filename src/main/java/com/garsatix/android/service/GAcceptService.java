/*
 * Receives Getui push SDK callbacks and acts on two of them. A new client id is logged and
 * reported through PushHelper. A transmitted message payload is handed to PushHelper and then
 * acknowledged back to the SDK with a feedback call. The remaining callbacks have empty bodies.
 */
package com.garsatix.android.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.garsatix.android.AppContext;

import unnamed.Logger;
import unnamed.PushHelper;

public class GAcceptService extends GTIntentService {

    /**
     * Feedback action code reported to the SDK once a transmitted message has been passed on to
     * PushHelper.
     */
    public static final int FEEDBACK_RECEIVED_CODE = 90010;
    public static final int FEEDBACK_CLICK_CODE = 90011;

    public GAcceptService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Logger.log("onReceiveClientId -> clientid = " + clientId);
        PushHelper.reportPushToken(1, clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] bytes = msg.getPayload();

        // The init flag is reset before the payload is handled, so PushHelper runs with it already
        // false.
        AppContext.getInstance().setInitFinished(false);
        PushHelper.handlePushMessage(context, bytes, msg.getMessageId(), msg.getTaskId());
        // The payload bytes are decoded with the platform default charset for logging only.
        Logger.log("*** 收到一条个推推送：" + new String(bytes));
        // 第三方回执调用接口
        PushManager.getInstance().sendFeedbackMessage(context, msg.getTaskId(), msg.getMessageId(), FEEDBACK_RECEIVED_CODE);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }


}
