package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A share of a total, e.g. divide(7, 9, 2) gives 0.78; a zero total gives 0.
 */
public final class RateCalculator {

    private RateCalculator() {
    }

    public static double divide(int part, int total, int scale) {
        if (total == 0) {
            return 0;
        }
        return BigDecimal.valueOf(part).divide(BigDecimal.valueOf(total), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
