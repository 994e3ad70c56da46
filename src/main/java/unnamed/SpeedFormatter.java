package unnamed;

import java.util.Locale;

/**
 * Speed in bytes per second as a plain number with one decimal and its unit.
 */
public class SpeedFormatter {

    /**
     * @return {number, unit}, e.g. 1572864 gives {"1.5", "MB/s"} and 512000 gives {"500.0", "KB/s"}
     */
    public static String[] formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond < 1024L * 1024L) {
            return new String[]{String.format(Locale.US, "%.1f", bytesPerSecond / 1024d), "KB/s"};
        }
        return new String[]{String.format(Locale.US, "%.1f", bytesPerSecond / 1024d / 1024d), "MB/s"};
    }
}
