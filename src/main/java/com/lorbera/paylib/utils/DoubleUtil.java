/*
 * BigDecimal.valueOf works from the shortest decimal text, so sub(0.3, 0.1) gives 0.2 rather than
 * 0.19999999999999998.
 */
package com.lorbera.paylib.utils;

import java.math.BigDecimal;

public class DoubleUtil {

    /**
     * 精确减法
     */
    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }
}
