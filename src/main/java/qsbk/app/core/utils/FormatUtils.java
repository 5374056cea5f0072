package qsbk.app.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Numbers as the live screens show them: counts past ten thousand in 万 (1.2万), past a hundred
 * million in 亿; decimals with at most one place.
 */
public class FormatUtils {

    public static String formatNum(long num) {
        if (num >= 100000000L) {
            return formatDecimal(num / 100000000d) + "亿";
        }
        if (num >= 10000L) {
            return formatDecimal(num / 10000d) + "万";
        }
        return String.valueOf(num);
    }

    public static String formatCoupon(long coupon) {
        return formatNum(coupon);
    }

    public static String formatBalance(long balance) {
        return formatNum(balance);
    }

    public static String formatGuardNum(long num) {
        return formatNum(num);
    }

    /** At most one decimal place, without a trailing ".0": 3.0 gives "3", 3.25 gives "3.2". */
    public static String formatDecimal(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    public static String formatDecimal(float value) {
        return formatDecimal(Double.parseDouble(Float.toString(value)));
    }
}
