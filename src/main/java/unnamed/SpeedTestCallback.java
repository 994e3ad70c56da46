package unnamed;

/**
 * Progress of a SpeedTestTask, called on the main thread. Speeds are in bytes per second. A pair
 * (-1, -1) through onSpeedChanged means the test broke off (no network).
 */
public interface SpeedTestCallback {

    void onStart();

    void onSpeedChanged(long downloadSpeed, long uploadSpeed);

    void onFinish(long downloadSpeed, long uploadSpeed);
}
