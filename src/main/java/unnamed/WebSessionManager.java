package unnamed;

import com.tencent.smtt.sdk.CookieManager;

/**
 * The web pages' login session (their cookies).
 */
public final class WebSessionManager {

    private WebSessionManager() {
    }

    /**
     * Called when a web page is hidden: writes the session's cookies through to storage, so the
     * session is kept if the process goes away while the page is not shown.
     */
    public static void release() {
        CookieManager.getInstance().flush();
    }
}
