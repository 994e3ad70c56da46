package unnamed;

/**
 * A byte count as a number and its unit, e.g. 1536 with 1 decimal gives {"1.5", "KB"}.
 */
public final class FileSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeFormatter() {
    }

    public static String[] format(long bytes, int decimals) {
        double size = Math.max(bytes, 0);
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        String number = unit == 0 ? String.valueOf((long) size) : MoneyFormatter.format(size, decimals);
        return new String[]{number, UNITS[unit]};
    }
}
