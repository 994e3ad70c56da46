package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Money and countdown texts. Callers turn coins into yuan themselves (coin / 10000) and pass the
 * number of decimals; whole numbers passed for a countdown field are zero-padded instead.
 */
public final class MoneyFormatter {

    private MoneyFormatter() {
    }

    /** 0.3 with 2 decimals gives "0.30"; half-way values round up. */
    public static String format(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatDecimal(double value, int decimals) {
        return format(value, decimals);
    }

    /** A countdown field: 5 with width 2 gives "05". */
    public static String format(int value, int width) {
        return padZero(value, width);
    }

    public static String padZero(int value, int width) {
        return String.format(Locale.US, "%0" + width + "d", value);
    }

    public static String padNumber(int value, int width) {
        return padZero(value, width);
    }
}
