package unnamed;

import java.util.Random;

/**
 * Random whole numbers.
 */
public final class RandomHelper {

    private static final Random RANDOM = new Random();

    private RandomHelper() {
    }

    /** 0 (inclusive) to bound (exclusive). */
    public static int nextInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /** min (inclusive) to max (exclusive). */
    public static int nextInt(int min, int max) {
        return min + RANDOM.nextInt(max - min);
    }

    /** min to max, both inclusive. */
    public static int randomInt(int min, int max) {
        return nextInt(min, max + 1);
    }
}
