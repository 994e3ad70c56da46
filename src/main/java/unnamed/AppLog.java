package unnamed;

/**
 * Debug log; the same log as Logger.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void log(String msg) {
        Logger.log(msg);
    }
}
