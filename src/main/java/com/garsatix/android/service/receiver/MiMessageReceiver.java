/*
 * Receives Xiaomi push callbacks. Pass-through messages go to PushHelper, and a clicked
 * notification launches StartActivity with its content mapped to a PushMessageInfo. A register
 * result with a zero result code is reported as the push token. Other command results with a zero
 * result code update the fields holding the alias, topic and accept-time window. Arriving messages
 * also update the message and one of topic, alias or user account.
 */
package com.garsatix.android.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garsatix.android.AppContext;
import com.garsatix.android.bean.PushMessageInfo;
import com.garsatix.android.ui.activity.StartActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import unnamed.Logger;
import unnamed.PushHelper;

public class MiMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "com.example.videoapp.mipush";

    /**
     * Latest values seen by this receiver object, each written by the callbacks below.
     */
    private String mRegId;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    private String mCommand;
    private String mReason;
    private long mResultCode = -1;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {

        mMessage = miPushMessage.getContent();
        // Only the first non-empty of topic, alias and user account is stored; the others keep
        // their previous values.
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            mUserAccount = miPushMessage.getUserAccount();
        }
        // The content is converted with the platform default charset, and an empty string is
        // passed as the task id.
        PushHelper.handlePushMessage(context, mMessage.getBytes(), miPushMessage.getMessageId(), "");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Logger.log("*** XiaoMi  onNotificationMessageClicked = " + miPushMessage.toString());
        // The flag is reset before the content check, so it is reset even when empty content means
        // no activity starts.
        AppContext.getInstance().setInitFinished(false);

        Intent intent = new Intent();
        if (!TextUtils.isEmpty(miPushMessage.getContent())) {
            try {
                // If mapping fails, the activity is still started, just without the pushMsg extra.
                PushMessageInfo miPushMsg =
                        new Gson().fromJson(miPushMessage.getContent(), PushMessageInfo.class);
                intent.putExtra("pushMsg", miPushMsg);
                Logger.log("-- miPushMsg " + miPushMsg);

            } catch (Exception e) {
                e.printStackTrace();
                Logger.logWithTag(TAG, "Exception: " + e.getMessage());
            }
            intent.setClass(context, StartActivity.class);
            intent.putExtra("startSource", "启动页-点击推送");
            // NEW_TASK is needed because the context is not an Activity; CLEAR_TOP closes the
            // activities above an existing StartActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);


        }

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {

        mMessage = miPushMessage.getContent();
        if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
            mTopic = miPushMessage.getTopic();
        } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
            mAlias = miPushMessage.getAlias();
        } else if (!TextUtils.isEmpty(miPushMessage.getUserAccount())) {
            mUserAccount = miPushMessage.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();

        // Missing or short argument lists give null instead of throwing; only accept-time uses the
        // second argument.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);


        // Each branch changes its field only when the result code is 0. For accept-time, arguments
        // ["08:00","22:00"] would set mStartTime to the first value and mEndTime to the second.
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Logger.log("RegId: " + mRegId);

                // Reported with first argument 2, distinct from the 1, 3 and 4 used by the other
                // receivers.
                PushHelper.reportPushToken(2, mRegId);


            }
        }
    }


}
