/*
 * Declares the push operations that other components reach through ServiceRouter.getPushService.
 * That getter resolves an implementation by ARouter path, or substitutes a logging-only fallback
 * when none is registered.
 */
package com.obraren.business.router.push;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import unnamed.EventBusIndex;

/**
 * 提供给外部组件访问的API
 */
public interface IPushService extends IProvider {
    void initGeTuiPush();

    void connectHuaWeiPush(Activity activity);

    void addNotificationChannel(Application application);

    void registerPushOnApplication(Application application);

    void registerPushOnBaseActivity(Activity activity);

    void registerPushOnMainActivity(Activity activity);

    void notificationNotify(Context context, int notificationId, PendingIntent pendingIntent, String title, String content, String channelID, String channelName, int importance, String group, String tag);

    /**
     * May return null, as the fallback in ServiceRouter does.
     */
    EventBusIndex eventBusIndex();

    void addDefaultMessageToDB();

    void updatePushID();

    void clear();


}
