// Stand-in for the Huawei HMS push SDK (com.huawei.hms.support.api.push.PushReceiver), not served: a
// BroadcastReceiver base that decodes the intents a run hands it into the callbacks the app overrides. A test
// calls receiver.onReceive(context, intent) (or sends the broadcast) with:
//   ACTION_TOKEN       EXTRA_TOKEN (String), other extras -> onToken(context, token, extras)
//   ACTION_PUSH_MSG    EXTRA_MSG (byte[]), other extras   -> onPushMsg(context, msg, extras)
//   ACTION_PUSH_STATE  EXTRA_STATE (boolean)              -> onPushState(context, state)
//   ACTION_EVENT       EXTRA_EVENT (an Event name, e.g. "NOTIFICATION_OPENED"), other extras such as
//                      "pushMsg" / "pushNotifyId"          -> onEvent(context, event, extras)
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_MSG = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";
    public static final String ACTION_EVENT = "com.huawei.intent.action.PUSH";

    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MSG = "msg_data";
    public static final String EXTRA_STATE = "push_state";
    public static final String EXTRA_EVENT = "event_type";

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        switch (intent.getAction()) {
            case ACTION_TOKEN:
                onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
                break;
            case ACTION_PUSH_MSG:
                onPushMsg(context, intent.getByteArrayExtra(EXTRA_MSG), extras);
                break;
            case ACTION_PUSH_STATE:
                onPushState(context, intent.getBooleanExtra(EXTRA_STATE, false));
                break;
            case ACTION_EVENT:
                String event = intent.getStringExtra(EXTRA_EVENT);
                if (event != null) {
                    onEvent(context, Event.valueOf(event), extras);
                }
                break;
            default:
                break;
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onPushState(Context context, boolean pushState) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
