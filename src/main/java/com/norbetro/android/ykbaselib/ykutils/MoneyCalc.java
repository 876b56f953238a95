/*
 * Does money arithmetic in BigDecimal and formats amounts, so results avoid the binary rounding
 * errors of plain double math.
 */
package com.norbetro.android.ykbaselib.ykutils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * @description 金额精确计算
 */
public class MoneyCalc {

    public static double multiply(int count, double value) {
        // String.valueOf gives the short decimal form of the double, so 0.1 is used as exactly 0.1
        // rather than its binary approximation. The product is converted back to double.
        return new BigDecimal(count).multiply(new BigDecimal(String.valueOf(value))).doubleValue();
    }

    public static double subtract(double minuend, double subtrahend) {
        return new BigDecimal(String.valueOf(minuend)).subtract(new BigDecimal(String.valueOf(subtrahend))).doubleValue();
    }

    /**
     * 四舍五入到分, 去掉小数末尾的0, 如300.0为"300", 12.5为"12.5"
     */
    public static String toMoneyString(double money) {
        // HALF_UP turns 12.345 into 12.35. stripTrailingZeros alone would render 300.00 as 3E+2,
        // so toPlainString is needed to print "300".
        BigDecimal value = new BigDecimal(String.valueOf(money)).setScale(2, RoundingMode.HALF_UP);
        return value.stripTrailingZeros().toPlainString();
    }
}
