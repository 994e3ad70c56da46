// Stand-in for the Umeng share SDK (com.umeng.socialize.UMShareAPI), not served. There is no WeChat here: a
// sign-in (getPlatformInfo) completes with the user data a test has set with
// UMShareAPI.setAuthAnswerForTest(platform, map) and is cancelled (onCancel) otherwise; deleteOauth forgets
// that answer. isInstall asks the PackageManager for the platform's app. Callbacks are posted to the main
// looper, as the SDK's arrive.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public final class UMShareAPI {

    public static final int ACTION_GET_PROFILE = 2;
    public static final int ACTION_DELETE = 1;

    private static final Map<SHARE_MEDIA, Map<String, String>> AUTH_ANSWERS = new EnumMap<>(SHARE_MEDIA.class);
    private static UMShareAPI instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** Test hook: the user data a sign-in on the platform answers with; null makes it cancel. */
    public static synchronized void setAuthAnswerForTest(SHARE_MEDIA platform, Map<String, String> answer) {
        if (answer == null) {
            AUTH_ANSWERS.remove(platform);
        } else {
            AUTH_ANSWERS.put(platform, new HashMap<>(answer));
        }
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Signs in on the platform and answers with the user's data. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        final Map<String, String> answer;
        synchronized (UMShareAPI.class) {
            answer = AUTH_ANSWERS.containsKey(platform) ? new HashMap<>(AUTH_ANSWERS.get(platform)) : null;
        }
        handler.post(() -> {
            listener.onStart(platform);
            if (answer != null) {
                listener.onComplete(platform, ACTION_GET_PROFILE, answer);
            } else {
                listener.onCancel(platform, ACTION_GET_PROFILE);
            }
        });
    }

    /** Removes the sign-in on the platform. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        setAuthAnswerForTest(platform, null);
        handler.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_DELETE, Collections.<String, String>emptyMap());
        });
    }
}
