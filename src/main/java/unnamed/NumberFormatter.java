package unnamed;

/**
 * A number with a fixed count of decimals (the rounding of MoneyFormatter).
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    public static String format(double value, int decimals) {
        return MoneyFormatter.format(value, decimals);
    }
}
