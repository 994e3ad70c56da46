// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk.MzPushMessageReceiver), not served: a
// BroadcastReceiver base that decodes the intents a run hands it into the callbacks the app overrides. A test
// calls receiver.onReceive(context, intent) (or sends the broadcast) with:
//   ACTION_REGISTER              EXTRA_PUSH_ID                    -> onRegister and onRegisterStatus
//   ACTION_UNREGISTER            EXTRA_SUCCESS (boolean)          -> onUnRegister and onUnRegisterStatus
//   ACTION_PUSH_STATUS           EXTRA_PUSH_ID                    -> onPushStatus
//   ACTION_SUB_ALIAS / ACTION_SUB_TAGS                            -> onSubAliasStatus / onSubTagsStatus
//   ACTION_MESSAGE               EXTRA_MESSAGE (pass-through)     -> onMessage
//   ACTION_NOTIFICATION_ARRIVED  EXTRA_SELF_DEFINE_CONTENT        -> onNotifyMessageArrived and onNotificationArrived
//   ACTION_NOTIFICATION_CLICKED  EXTRA_SELF_DEFINE_CONTENT        -> onNotificationClicked
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_REGISTER = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    public static final String ACTION_UNREGISTER = "com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK";
    public static final String ACTION_PUSH_STATUS = "com.meizu.flyme.push.intent.PUSH_STATUS";
    public static final String ACTION_SUB_ALIAS = "com.meizu.flyme.push.intent.SUB_ALIAS";
    public static final String ACTION_SUB_TAGS = "com.meizu.flyme.push.intent.SUB_TAGS";
    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.meizu.flyme.push.intent.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.meizu.flyme.push.intent.NOTIFICATION_CLICKED";

    public static final String EXTRA_PUSH_ID = "push_id";
    public static final String EXTRA_SUCCESS = "success";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_SELF_DEFINE_CONTENT = "self_define_content";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String pushId = intent.getStringExtra(EXTRA_PUSH_ID);
        switch (intent.getAction()) {
            case ACTION_REGISTER:
                onRegister(context, pushId);
                onRegisterStatus(context, new RegisterStatus(pushId));
                break;
            case ACTION_UNREGISTER:
                boolean success = intent.getBooleanExtra(EXTRA_SUCCESS, false);
                onUnRegister(context, success);
                // The success flag read above goes only to onUnRegister; the UnRegisterStatus
                // built here carries nothing, whereas Meizu's SDK status reports whether
                // unregistering succeeded.
                onUnRegisterStatus(context, new UnRegisterStatus());
                break;
            case ACTION_PUSH_STATUS:
                onPushStatus(context, new PushSwitchStatus(pushId));
                break;
            // Alias and tag results arrive as empty statuses with no extras read, while Meizu's
            // SDK statuses carry the alias or the tag list.
            case ACTION_SUB_ALIAS:
                onSubAliasStatus(context, new SubAliasStatus());
                break;
            case ACTION_SUB_TAGS:
                onSubTagsStatus(context, new SubTagsStatus());
                break;
            case ACTION_MESSAGE:
                onMessage(context, intent.getStringExtra(EXTRA_MESSAGE));
                break;
            case ACTION_NOTIFICATION_ARRIVED:
                String content = intent.getStringExtra(EXTRA_SELF_DEFINE_CONTENT);
                onNotifyMessageArrived(context, content);
                onNotificationArrived(context, new MzPushMessage(content));
                break;
            case ACTION_NOTIFICATION_CLICKED:
                onNotificationClicked(context, new MzPushMessage(intent.getStringExtra(EXTRA_SELF_DEFINE_CONTENT)));
                break;
            default:
                break;
        }
    }

    public abstract void onRegister(Context context, String pushId);

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onMessage(Context context, String message);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public void onNotifyMessageArrived(Context context, String message) {
    }

    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }
}
