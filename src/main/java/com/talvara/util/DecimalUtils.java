/*
 * Turns a double into a string with intBit fraction digits. Both formatters add a small offset to
 * the exact binary value before rounding. formatFloor is formatDecimal with FLOOR.
 */
package com.talvara.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 小数处理.
 *
 */
public class DecimalUtils {

    /**
     * 按指定小数位数和取舍方式处理小数.
     */
    public static String formatRounded(double d, int intBit, RoundingMode roundingMode) {
        // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
        // 0.1000000000000000055..., which is why the offsets below are needed.
        BigDecimal bigDecimal = new BigDecimal(d);
        if (roundingMode.equals(RoundingMode.UP)) {
            if (intBit == 0) {
                // With 0 digits, 2.1 becomes 2.59999 and rounds half-up to 3, while 2.0 becomes
                // 2.49999 and stays 2.
                bigDecimal = bigDecimal.add(new BigDecimal(0.49999));
            } else {
                // With intBit 2, x = 499/10^5 = 0.00499. 1.2301 becomes 1.23509 and rounds to
                // 1.24, while 1.2300 becomes 1.23499 and stays 1.23.
                double x = 499d / Math.pow(10d, intBit + 3d);
                bigDecimal = bigDecimal.add(new BigDecimal(x));
            }
        } else if (roundingMode.equals(RoundingMode.FLOOR)) {
            // A value stored just under a boundary is lifted past it: 1.2899999 becomes 1.2900999
            // and floors to 1.29.
            bigDecimal = bigDecimal.add(new BigDecimal("0.0001"));
            return bigDecimal.setScale(intBit, BigDecimal.ROUND_FLOOR).toString();
        }
        // UP and every mode other than FLOOR end here with HALF_UP, so those other modes act the
        // same as plain half-up rounding.
        return bigDecimal.setScale(intBit, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String formatDecimal(double d, int intBit, RoundingMode roundingMode) {
        BigDecimal bigDecimal = new BigDecimal(d);
        // The offset is 0 for zero, -0.0001 for CEILING or for UP with a positive value, and
        // +0.0001 in every other case.
        bigDecimal = bigDecimal.add(new BigDecimal(d == 0 ? "0" : roundingMode == RoundingMode.CEILING
                || (roundingMode == RoundingMode.UP && d > 0) ? "-0.0001" : "0.0001"));
        // intBit 2 gives the pattern "0.00"; intBit 0 or less gives "0".
        String pattern = intBit > 0 ? "0." : "0";
        for (int i = 0; i < intBit; ++i) {
            pattern += "0";
        }
        // US symbols keep '.' as the decimal separator whatever the device locale is.
        DecimalFormat df1 = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
        df1.setRoundingMode(roundingMode);
        return df1.format(bigDecimal);
    }

    public static String formatFloor(double d, int intBit) {
        return formatDecimal(d, intBit, RoundingMode.FLOOR);
    }

}
