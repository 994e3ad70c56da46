package unnamed;

import android.app.Activity;

import com.garsatix.android.http.RequestUtil;
import com.garsatix.base.base.BaseModel;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * WeChat sign-in through Umeng: the user authorizes the app and Umeng returns the WeChat profile,
 * which is sent to the account service to bind it to the user.
 */
public final class WechatAuthHelper {

    private static final String BIND_PATH = "/callshow-account/api/user/bindWechat";

    private WechatAuthHelper() {
    }

    public static void authorize(SHARE_MEDIA platform, Activity activity, WechatAuthCallback callback) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                if (data == null || data.isEmpty()) {
                    callback.onFailure();
                    return;
                }
                // The account service keeps the binding; it succeeds only when the server accepts.
                RequestUtil.post(BIND_PATH, BaseModel.class, params -> params.putAll(data), response -> {
                    BaseModel answer = response.orElse(null);
                    if (answer != null && !answer.isFailure()) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
                callback.onFailure();
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                callback.onFailure();
            }
        });
    }

    /**
     * The web pages' request (any type names WeChat, the one platform bound here). It may come on
     * the WebView's bridge thread, so the sign-in starts on the main thread.
     */
    public static void authorize(String type, Activity activity, WechatAuthCallback callback) {
        activity.runOnUiThread(() -> authorize(SHARE_MEDIA.WEIXIN, activity, callback));
    }

    public interface WechatAuthCallback {
        void onSuccess();

        void onFailure();
    }
}
