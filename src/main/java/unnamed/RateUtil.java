package unnamed;

/**
 * A share of a total (RateCalculator.divide).
 */
public final class RateUtil {

    private RateUtil() {
    }

    public static double rate(int part, int total, int scale) {
        return RateCalculator.divide(part, total, scale);
    }
}
