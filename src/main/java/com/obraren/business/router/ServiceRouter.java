/*
 * Resolves cross-component service objects by ARouter path through one process-wide instance. Each
 * getter passes a fixed path to provide, which asks ARouter once per path and keeps the answer in
 * a map, so later calls skip navigation. The Jdd and push getters replace a missing provider with
 * an object whose methods only log, while the other getters hand back null. The instance also
 * carries an AppBuildConfig that stays null until setAppBuildConfig is called.
 */
package com.obraren.business.router;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obraren.business.router.account.IAccountService;
import com.obraren.business.router.app.AppBuildConfig;
import com.obraren.business.router.app.IAppService;
import com.obraren.business.router.cocos.ICocosService;
import com.obraren.business.router.idiomactivityservice.IIdiomActivityService;
import com.obraren.business.router.jdd.IJddService;
import com.obraren.business.router.main.IMainService;
import com.obraren.business.router.push.IPushService;
import com.obraren.business.utils.LogUtils;

import java.util.HashMap;

import unnamed.EventBusIndex;

/**
 * 跨组件路由服务（用以调用外部组件）
 */
public class ServiceRouter {

    /**
     * volatile so that the double-checked locking in getInstance cannot publish a partly built
     * instance to another thread.
     */
    private static volatile ServiceRouter instance;

    //按路由路径缓存找到的对象（找不到时也会缓存 null）
    private HashMap<String, IProvider> providerCache = new HashMap<>();
    /**
     * Public and also reachable through getAppBuildConfig and setAppBuildConfig; null until set.
     */
    public AppBuildConfig iAppBuildConfig;

    /**
     * The first call builds the instance under the class lock. The second null check stops two
     * threads that both passed the first check from creating two instances.
     */
    public static ServiceRouter getInstance() {
        if (instance == null) {
            synchronized (ServiceRouter.class) {
                if (instance == null) {
                    instance = new ServiceRouter();
                }
            }
        }
        return instance;
    }

    /**
     * 获取Account提供的IAccountService对象
     */
    public IAccountService getAccountProvider() {
        // Returns null when no provider is registered under this path, so callers must check the
        // result.
        return provide("/account/provider/AccountServiceImp");
    }

    /**
     * 是否有jdd组件
     */
    public boolean hasJddProvider() {
        // Uses the same path as getJddProvider, so this check also fills the cache entry that
        // getJddProvider later reads.
        IProvider jddService = provide("/cocos/provider/JddService");

        return jddService != null;
    }

    /**
     * 获取IJddService对象
     */
    public IJddService getJddProvider() {
        IJddService jddService = provide("/cocos/provider/JddService");
        // When the provider is missing, a new logging-only object is returned. It is not cached,
        // so each such call builds another one.
        if (jddService == null) {
            jddService = new IJddService() {
                @Override
                public void initJddAppContext() {
                    LogUtils.d("没找到 /cocos/provider/JddService 组件");
                }

                @Override
                public void init(Context context) {
                    LogUtils.d("没找到 /cocos/provider/JddService 组件");
                }
            };
        }
        return jddService;
    }

    /**
     * 获取IAppService对象
     */
    public IAppService getAppProvider() {
        // Like getAccountProvider, this returns null when nothing is registered; the same holds
        // for getIdiomActivityService, getMainService and getCocosService.
        return provide("/app/provider/AppService");
    }

    /**
     * 获取推送组件对象
     */
    public IPushService getPushService() {

        IPushService pushService = provide("/push/provider/PushProviderService");
        // Fallback for a missing push provider: every method logs and does nothing, so callers
        // need no null check on the returned object.
        if (pushService == null) {
            pushService = new IPushService() {
                @Override
                public void initGeTuiPush() {

                    LogUtils.d("没找到 /push/provider/PushProviderService 组件");

                }

                @Override
                public void connectHuaWeiPush(Activity activity) {

                    LogUtils.d("没找到 /push/provider/PushProviderService 组件");

                }

                @Override
                public void addNotificationChannel(Application application) {
                    LogUtils.d("没找到 /push/provider/PushProviderService 组件");
                }

                @Override
                public void registerPushOnApplication(Application application) {
                    LogUtils.d("没找到 /push/provider/PushProviderService 组件");
                }

                @Override
                public void registerPushOnBaseActivity(Activity activity) {
                    LogUtils.d("没找到 /push/provider/PushProviderService 组件");
                }

                @Override
                public void registerPushOnMainActivity(Activity activity) {
                    LogUtils.d("没找到 /push/provider/PushProviderService 组件");
                }

                @Override
                public void notificationNotify(Context context, int notificationId, PendingIntent pendingIntent, String title, String content, String channelID, String channelName, int importance, String group, String tag) {
                    LogUtils.d("没找到 /push/provider/PushProviderService 组件");

                }

                @Override
                public void addDefaultMessageToDB() {
                    LogUtils.d("没找到 /push/provider/PushProviderService 组件");
                }

                @Override
                public void updatePushID() {
                    LogUtils.d("没找到 /push/provider/PushProviderService 组件");
                }

                @Override
                public void clear() {
                    LogUtils.d("没找到 /push/provider/PushProviderService 组件");
                }

                @Override
                public void init(Context context) {
                    LogUtils.d("没找到 /push/provider/PushProviderService 组件");
                }

                // Returns null in the fallback, so code that registers this index must handle
                // null.
                @Override
                public EventBusIndex eventBusIndex() {
                    return null;
                }
            };
        }

        return pushService;
    }

    /**
     * 获取成语活动对象
     */
    public IIdiomActivityService getIdiomActivityService() {
        return provide("/idiomactivityservice/provider/IdiomActivityService");
    }

    /**
     * 获取MainService对象
     */
    public IMainService getMainService() {
        return provide("/mall/provider/MainService");
    }

    /**
     * 获取ICocosService对象
     */
    public ICocosService getCocosService() {
        return provide("/cocos/provider/CocosService");
    }

    /**
     * 按照路由调用对应的对象
     */
    public <T extends IProvider> T provide(String path) {

        // A null or empty path yields null without touching ARouter or the cache.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // Uses containsKey rather than a null check on get, so a path that resolved to null stays
        // cached and ARouter is not asked again. A lookup that threw was never stored and is
        // retried on the next call.
        if (providerCache.containsKey(path)) {
            return (T) providerCache.get(path);
        }

        T result = null;

        try {
            // The cast is unchecked because of erasure. A provider of another type shows up as a
            // ClassCastException where the caller assigns the result, not here.
            T service = (T) ARouter.getInstance().build(path).navigation();
            result = service;
            providerCache.put(path, service);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when navigation threw or found nothing.
        return result;
    }

    public AppBuildConfig getAppBuildConfig() {
        return iAppBuildConfig;
    }

    public void setAppBuildConfig(AppBuildConfig iAppBuildConfig) {
        this.iAppBuildConfig = iAppBuildConfig;
    }
}
