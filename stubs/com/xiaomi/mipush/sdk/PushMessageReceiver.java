// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk.PushMessageReceiver), not served: a
// BroadcastReceiver base that decodes the intents a run hands it into the callbacks the app overrides. A test
// calls receiver.onReceive(context, intent) (or sends the broadcast) with:
//   ACTION_PASS_THROUGH / ACTION_MESSAGE_ARRIVED / ACTION_MESSAGE_CLICKED and the message extras
//     EXTRA_CONTENT, EXTRA_MESSAGE_ID, EXTRA_TOPIC, EXTRA_ALIAS, EXTRA_USER_ACCOUNT
//     -> onReceivePassThroughMessage / onNotificationMessageArrived / onNotificationMessageClicked
//   ACTION_COMMAND_RESULT with EXTRA_COMMAND, EXTRA_COMMAND_ARGUMENTS (String[]), EXTRA_RESULT_CODE (long)
//     -> onCommandResult, and for the "register" command also onReceiveRegisterResult
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_PASS_THROUGH = "com.xiaomi.mipush.PASS_THROUGH";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "com.xiaomi.mipush.MESSAGE_CLICKED";
    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";

    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_TOPIC = "topic";
    public static final String EXTRA_ALIAS = "alias";
    public static final String EXTRA_USER_ACCOUNT = "user_account";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_COMMAND_ARGUMENTS = "command_arguments";
    public static final String EXTRA_RESULT_CODE = "result_code";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_PASS_THROUGH:
                onReceivePassThroughMessage(context, message(intent));
                break;
            case ACTION_MESSAGE_ARRIVED:
                onNotificationMessageArrived(context, message(intent));
                break;
            case ACTION_MESSAGE_CLICKED:
                onNotificationMessageClicked(context, message(intent));
                break;
            case ACTION_COMMAND_RESULT:
                String[] arguments = intent.getStringArrayExtra(EXTRA_COMMAND_ARGUMENTS);
                List<String> argumentList = arguments == null ? new ArrayList<>() : Arrays.asList(arguments);
                MiPushCommandMessage command = new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                        argumentList, intent.getLongExtra(EXTRA_RESULT_CODE, -1L));
                onCommandResult(context, command);
                if ("register".equals(command.getCommand())) {
                    onReceiveRegisterResult(context, command);
                }
                break;
            default:
                break;
        }
    }

    private static MiPushMessage message(Intent intent) {
        return new MiPushMessage(intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_MESSAGE_ID),
                intent.getStringExtra(EXTRA_TOPIC), intent.getStringExtra(EXTRA_ALIAS),
                intent.getStringExtra(EXTRA_USER_ACCOUNT));
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
