/*
 * Receives Meizu push callbacks. The registration status reports the push id through PushHelper. A
 * clicked notification launches StartActivity with its custom content parsed into a
 * PushMessageInfo. That parse first tries a direct Gson mapping, then falls back to handling a
 * responseParams field stored as a JSON string. The other callbacks only log, delegate to the base
 * class, or do nothing.
 */
package com.garsatix.android.service.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.garsatix.android.AppContext;
import com.garsatix.android.bean.PushMessageInfo;
import com.garsatix.android.ui.activity.StartActivity;

import unnamed.Logger;
import unnamed.PushHelper;

public class MeiZuPushMsgReceiver extends MzPushMessageReceiver {

    private static final String TAG = "com.example.videoapp.push";

    @Override
    public void onRegister(Context context, String pushId) {
        Logger.log("*** onRegister = " + pushId);

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        Logger.log("*** onRegisterStatus：" + pushSwitchStatus.getPushId());

    }

    /**
     * 注册状态回调，上报PushId
     *
     * @param context
     * @param registerStatus
     */

    @Override
    public void onRegisterStatus(final Context context, final RegisterStatus registerStatus) {
        Logger.log("*** onRegisterStatus：" + registerStatus.getPushId());
        // Reported with first argument 4, the value this receiver uses; the id passed to
        // onRegister is only logged.
        PushHelper.reportPushToken(4, registerStatus.getPushId());
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onUnRegister(Context context, boolean success) {
    }

    @Override
    public void onNotifyMessageArrived(Context context, String message) {
        super.onNotifyMessageArrived(context, message);
    }

    @Override
    public void onMessage(Context context, String message) {
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        Intent intent = new Intent();
        // A null message or empty custom content launches nothing.
        if (mzPushMessage != null) {
            if (!TextUtils.isEmpty(mzPushMessage.getSelfDefineContentString())) {

                try {
                    intent.putExtra("pushMsg",
                            new Gson().fromJson(mzPushMessage.getSelfDefineContentString(), PushMessageInfo.class));
                } catch (Exception e) {
                    // Fallback for payloads such as {"responseParams":"{...}"}, where the direct
                    // mapping fails because the value is a string rather than an object. The
                    // string is pulled out and removed, the rest is mapped, and the string is then
                    // parsed on its own into ResponseParamsBean.
                    try {
                        // responseParams为字符串形式的JSON时单独解析
                        JsonObject jsonObject = new JsonParser().parse(mzPushMessage.getSelfDefineContentString()).getAsJsonObject();
                        // If responseParams is absent, get returns null and the resulting
                        // exception lands in the inner catch, leaving the intent without pushMsg.
                        String responseParams = jsonObject.get("responseParams").getAsString();
                        jsonObject.remove("responseParams");

                        PushMessageInfo pushMessageInfo =
                                new Gson().fromJson(jsonObject, PushMessageInfo.class);
                        pushMessageInfo.setResponseParams(
                                new Gson().fromJson(responseParams, PushMessageInfo.ResponseParamsBean.class));
                        intent.putExtra("pushMsg", pushMessageInfo);




                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    // The first failure is logged whether or not the fallback succeeded.
                    e.printStackTrace();
                    Logger.logWithTag(TAG, "Exception: " + e.getMessage());
                }
                Logger.log("-- mzPushMessage.getSelfDefineContentString()：" + mzPushMessage.getSelfDefineContentString());


                // The activity is started even when both parses failed, just without the pushMsg
                // extra; NEW_TASK is required when starting from a receiver context.
                intent.setClass(context, StartActivity.class);
                intent.putExtra("startSource", "启动页-点击推送");
                AppContext.getInstance().setInitFinished(false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }



        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast is passed to the base receiver unchanged, so the base class still
        // processes it.
        super.onReceive(context, intent);
    }


}
