package unnamed;

/**
 * Tagged debug log; the same log as Logger.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }
}
