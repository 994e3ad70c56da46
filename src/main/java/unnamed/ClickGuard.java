package unnamed;

import android.os.SystemClock;

/**
 * Drops a second click that comes too soon after the last accepted one.
 */
public final class ClickGuard {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime = -1;

    private ClickGuard() {
    }

    /** True when this click came within 500 ms of the last accepted click; else records it. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
