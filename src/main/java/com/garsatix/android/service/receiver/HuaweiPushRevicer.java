/*
 * Receives Huawei push callbacks. A new token is logged and reported through PushHelper. A
 * notification open or button click launches StartActivity carrying the first element of the
 * notification's JSON array payload. Pass-through messages are not consumed, and the channel-state
 * callback does nothing. A static listener list can be added to and removed from under a shared
 * lock.
 */
package com.garsatix.android.service.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.huawei.hms.support.api.push.PushReceiver;
import com.garsatix.android.AppContext;
import com.garsatix.android.bean.PushMessageInfo;
import com.garsatix.android.ui.activity.StartActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.Logger;
import unnamed.PushHelper;

public class HuaweiPushRevicer extends PushReceiver {

    public static final String TAG = "HuaweiPushRevicer";

    public static final String ACTION_UPDATE_UI = "action.updateUI";
    public static final String ACTION_UPDATE_TOKEN = "action.updateToken";

    /**
     * Shared by all instances; every add and remove goes through listenerLock so concurrent
     * changes do not corrupt the list.
     */
    private static List<PushListener> listeners = new ArrayList<>();
    private static final Object listenerLock = new Object();

    public static void addListener(PushListener listener) {
        synchronized (listenerLock) {
            listeners.add(listener);
        }
    }

    public static void removeListener(PushListener listener) {
        synchronized (listenerLock) {
            listeners.remove(listener);
        }
    }

    /**
     * PUSH通道状态改变通知
     *
     * @param context 上下文.
     * @param state   状态标识.
     */
    @Override
    public void onPushState(Context context, boolean state) {

    }

    /**
     * 透传消息，未处理
     *
     * @param context 上下文.
     * @param msg     消息体.
     * @param bundle  附加数据.
     * @return 始终返回false.
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    /**
     * Push Token的上报事件
     *
     * @param context 上下文.
     * @param token   push token.
     * @param bundle  附加数据.
     */
    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        Logger.log("*** 华为推送token = " + token);
        // Reported with first argument 3; the other receivers use 1, 2 and 4, so each channel
        // reports with its own value.
        PushHelper.reportPushToken(3, token);


    }

    /**
     * 通知栏点击事件：打开启动页并携带推送消息
     *
     * @param context 上下文.
     * @param event   消息事件.
     * @param extras  扩展数据
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event)
                || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            Logger.log("*** 华为推送 onEvent = " + event.toString() );
            // A missing pushNotifyId reads as 0, in which case no notification is cancelled.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (notifyId != 0) {
                NotificationManager manager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(notifyId);
                }
            }
            String pushMsg = extras.getString("pushMsg");

            try {
                // pushMsg is expected to be a JSON array; if it does not parse, the JSONException
                // is caught below and no activity is started.
                JSONArray bodyJsonArray = new JSONArray(pushMsg);

                if( bodyJsonArray.get(0) != null){
                    Intent intent = new Intent();
                    // If Gson cannot map the element, the intent is still launched, just without
                    // the pushMsg extra.
                    try {
                        intent.putExtra("pushMsg",
                                new Gson().fromJson(bodyJsonArray.get(0).toString(), PushMessageInfo.class));


                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logWithTag(TAG, "Exception: " + e.getMessage());
                    }
                    Logger.log("-- " + bodyJsonArray.get(0));


                    intent.setClass(context, StartActivity.class);
                    intent.putExtra("startSource", "启动页-点击推送");
                    AppContext.getInstance().setInitFinished(false);
                    // NEW_TASK is needed because a receiver context is not an Activity; CLEAR_TOP
                    // reuses an existing StartActivity by closing the activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);

                }else{
                    Logger.log("*** 华为推送 onEvent 数据为空" + event.toString() );
                }




            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        // The base class handling runs for every event, including the open and click events
        // handled above.
        super.onEvent(context, event, extras);
    }

    public interface PushListener {
        void onIntentReceived(Intent intent);
    }
}
