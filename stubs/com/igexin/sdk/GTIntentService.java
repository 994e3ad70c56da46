// Stand-in for the Getui push SDK (com.igexin.sdk.GTIntentService), not served. No push service runs here: the
// service decodes the intents it is started with into its callbacks, so a run hands a message to the app's
// subclass by starting it with one of the actions below (e.g. Robolectric.buildService(GAcceptService.class,
// intent).create().startCommand(0, 1)):
//   ACTION_CLIENT_ID          EXTRA_CLIENT_ID (String)                          -> onReceiveClientId
//   ACTION_MESSAGE_DATA       EXTRA_PAYLOAD (byte[]), EXTRA_MESSAGE_ID, EXTRA_TASK_ID -> onReceiveMessageData
//   ACTION_ONLINE_STATE       EXTRA_ONLINE (boolean)                            -> onReceiveOnlineState
//   ACTION_SERVICE_PID        EXTRA_PID (int)                                   -> onReceiveServicePid
//   ACTION_COMMAND_RESULT                                                        -> onReceiveCommandResult
//   ACTION_NOTIFICATION_ARRIVED / ACTION_NOTIFICATION_CLICKED                   -> onNotificationMessageArrived / Clicked
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    public static final String ACTION_MESSAGE_DATA = "com.igexin.sdk.action.MESSAGE_DATA";
    public static final String ACTION_ONLINE_STATE = "com.igexin.sdk.action.ONLINE_STATE";
    public static final String ACTION_SERVICE_PID = "com.igexin.sdk.action.SERVICE_PID";
    public static final String ACTION_COMMAND_RESULT = "com.igexin.sdk.action.COMMAND_RESULT";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.igexin.sdk.action.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.igexin.sdk.action.NOTIFICATION_CLICKED";

    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_MESSAGE_ID = "messageid";
    public static final String EXTRA_TASK_ID = "taskid";
    public static final String EXTRA_ONLINE = "online";
    public static final String EXTRA_PID = "pid";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            dispatch(this, intent);
        }
        return START_NOT_STICKY;
    }

    private void dispatch(Context context, Intent intent) {
        switch (intent.getAction()) {
            case ACTION_CLIENT_ID:
                onReceiveClientId(context, intent.getStringExtra(EXTRA_CLIENT_ID));
                break;
            case ACTION_MESSAGE_DATA:
                onReceiveMessageData(context, new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_PAYLOAD),
                        intent.getStringExtra(EXTRA_MESSAGE_ID), intent.getStringExtra(EXTRA_TASK_ID)));
                break;
            case ACTION_ONLINE_STATE:
                onReceiveOnlineState(context, intent.getBooleanExtra(EXTRA_ONLINE, false));
                break;
            case ACTION_SERVICE_PID:
                onReceiveServicePid(context, intent.getIntExtra(EXTRA_PID, 0));
                break;
            case ACTION_COMMAND_RESULT:
                // Hands the subclass a new, empty GTCmdMessage and reads nothing from the intent;
                // Getui's SDK passes a command result that carries the command's action and
                // outcome.
                onReceiveCommandResult(context, new GTCmdMessage());
                break;
            // Both notification callbacks get an empty GTNotificationMessage here, so no title,
            // content or task and message ids reach the app, unlike Getui's SDK, whose
            // notification message carries them.
            case ACTION_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, new GTNotificationMessage());
                break;
            case ACTION_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, new GTNotificationMessage());
                break;
            default:
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
