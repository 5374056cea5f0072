/*
 * Rounds a float to the given number of decimal places with the given rounding mode, returning a
 * double.
 */
package qsbk.app.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalUtils {
    /** value rounded to scale places. */
    public static double formatDecimal(float value, int scale, RoundingMode mode) {
        // Rounding the float's shortest decimal text avoids binary error, so 2.35f at scale 1 with
        // HALF_UP gives 2.4, not 2.3.
        return new BigDecimal(Float.toString(value)).setScale(scale, mode).doubleValue();
    }
}
