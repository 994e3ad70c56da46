package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work from whatever thread the caller is on (an OkHttp callback, the JavaScript bridge) to
 * the main thread's queue, at once or after a delay. The work runs later, never inline, since its
 * callers touch views, the clipboard and web views.
 */
public final class BackgroundExecutor {

    private BackgroundExecutor() {
    }

    public static void execute(Runnable runnable) {
        post(runnable);
    }

    public static void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void postToMain(Runnable runnable) {
        post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void executeDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
