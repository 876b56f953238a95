package com.norbetro.android.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

/**
 * 数值格式化、四舍五入
 */
public class NumberUtils {
    /**
     * 以万为单位格式化,整万时只显示整数
     * @param num
     * @return
     */
    public static String formatWan(double num){
        // Zero and every whole multiple of 10000 print as a bare integer: 30000 gives "3". 12345
        // goes through the floor formatter and gives "1.23".
        if(num % 10000 == 0){
            return "" + Double.valueOf(num / 10000).intValue();
        }
        return formatGroupedFloor(num / 10000);
    }

    /**
     * 格式化小数
     * @param dight
     * @return
     */
    public static String formatDecimalPart(double dight){
        double d = dight - Math.floor(dight);
        String decimalStr = "" + formatTwoDecimals(d);
        // The separator comes from the default locale's format symbols. When it is not ".", the
        // whole two-decimal string is returned.
        if(decimalStr.indexOf(".") >= 0){
            // Returns the point plus two digits, e.g. ".50" for 12.5.
            return decimalStr.substring(decimalStr.indexOf("."), decimalStr.indexOf(".") + 3);
        }
        return decimalStr;
    }

    public static String parseDecimalPart(String d){
        String value = d;
        // Null or empty input counts as zero. Other non-numeric text throws NumberFormatException
        // from the Double constructor.
        if(TextUtils.isEmpty(d)){
            value = "0";
        }
        return formatDecimalPart(new Double(value));
    }

    public static String formatIntegerPart(double dight){
        // 1234.56 floors to 1234, is formatted "1,234.00", and is cut to "1,234".
        double d = Math.floor(dight);
        String integerStrs = formatGroupedFloor(d);
        if(integerStrs.indexOf(".") >= 0){
            return integerStrs.substring(0, integerStrs.indexOf("."));
        }
        return integerStrs;
    }

    public static String parseIntegerPart(String i){
        String value = i;
        // Null or empty input counts as zero and gives "0".
        if(TextUtils.isEmpty(i)){
            value = "0";
        }
        return formatIntegerPart(new Double(value));
    }

    private static final int DEFAULT_SCALE = 10;

    private NumberUtils() { }

    /**
     * Returns the sum of two double numbers
     * @param a double number
     * @param b double number
     * @return result double number
     */
    public static double add2(double a, double b) {
        // Going through Double.toString makes BigDecimal use the shortest decimal form of each
        // double, so add2(0.1, 0.2) returns 0.3 rather than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Double.toString(b));

        return b1.add(b2).doubleValue();
    }

    /**
     * Returns the difference of two double numbers
     * @param minuend double number
     * @param subtrahend double number
     * @return result double number
     */
    public static double subtract2(double minuend, double subtrahend) {
        BigDecimal bm = new BigDecimal(Double.toString(minuend));
        BigDecimal bs = new BigDecimal(Double.toString(subtrahend));

        return bm.subtract(bs).doubleValue();
    }

    /**
     * Returns the product of two double numbers
     * @param a double number
     * @param b double number
     * @return result double number
     */
    public static double multiply2(double a, double b) {
        BigDecimal b1 = new BigDecimal(Double.toString(a));
        BigDecimal b2 = new BigDecimal(Double.toString(b));

        return b1.multiply(b2).doubleValue();
    }

    /**
     * Returns the quotient of two double numbers using default scale
     * @param dividend double number
     * @param divisor double number
     * @return result double number
     */
    public static double divide2(double dividend, double divisor) {
        return divideWithScale(dividend, divisor, DEFAULT_SCALE);
    }

    /**
     * Returns the quotient of two double numbers with specified scale
     * @param dividend double number
     * @param divisor double number
     * @param scale rounded to
     * @return result double number
     */
    public static double divideWithScale(double dividend, double divisor, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }

        double ret = 0;

        // A zero divisor returns 0 instead of throwing.
        if (divisor != 0) {
            BigDecimal bd = new BigDecimal(Double.toString(dividend));
            BigDecimal bv = new BigDecimal(Double.toString(divisor));

            ret = bd.divide(bv, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        return ret;
    }

    /**
     * Returns double number rounded to scale.
     * @param num double number
     * @param scale rounded to
     * @return rounded double number
     */
    public static double roundTo(double num, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }

        BigDecimal b1 = new BigDecimal(Double.toString(num));
        BigDecimal b2 = new BigDecimal("1");

        // Dividing by one at the given scale is plain HALF_UP rounding: roundTo(2.345, 2) is 2.35,
        // because "2.345" is read as an exact decimal.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 格式化为保留2位小数点,如"2.04", "235.04"
     * @param num
     * @return
     */
    public static String formatTwoDecimals(double num) {
        // No rounding mode is set, so DecimalFormat's default HALF_EVEN applies. The pattern has
        // no grouping separator.
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        String p = decimalFormat.format(num);
        return p;
    }

    /**
     * 598.0230000 => 598.02
     * @param num
     * @return
     */
    public static String formatFloorTwoDecimals(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        // FLOOR rounds toward negative infinity: 598.029 gives "598.02", and -1.231 gives "-1.24".
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        String p = decimalFormat.format(num);
        return p;
    }

    public static String toTrimmedString(double num){
        int i = (int) num;
        // 3.0 gives "3", and 3.5 gives "3.5".
        if(i != num){
            return num + "";
        } 
        return i + "";
    }

    /**
     * 格式化保留两位小数,如 平台币显示
     * @param num
     * @return
     */
    public static double floorToTwoDecimals(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        // This pattern has no grouping separator, so the text parses back: 12.349 becomes 12.34.
        return Double.parseDouble(decimalFormat.format(num));
    }

    /**
     * 强转int
     * @param d
     * @return
     */
    public static String toIntString(double d){
        Double dd = Double.valueOf(d);
        // Truncates toward zero: 2.9 gives "2", and -2.9 gives "-2".
        int i = dd.intValue();
        return i + "";
    }

    /**
     * 格式化数字,,向下舍入,保留2位小数,如"2.04", "1,235.04", "43,267,295.04"
     * @param num
     * @return  
     */
    public static String formatGroupedFloor(double num){
        DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);

        String p = decimalFormat.format(num);
        return p;
    }

    public static String formatGroupedFloorAuto(double num){
        DecimalFormat decimalFormat = null;
        // Whole values drop the decimals: 1234.0 gives "1,234", and 1234.567 gives "1,234.56".
        if(num % 1 == 0.0){
            decimalFormat = new DecimalFormat("###,##0");
        } else {
            decimalFormat = new DecimalFormat("###,##0.00");
        }
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        String p = decimalFormat.format(num);
        return p;
    }

    public static String toPlainString(double num){
        return num + "";
    }
    /**
     * 格式化数字三位一逗号,四舍五入,保留2位小数,如"2.04", "1,235.04", "43,267,295.04"
     * @param num
     * @return  
     */
    public static String formatGroupedHalfUp(double num){
        DecimalFormat decimalFormat = null;
        // 1234.0 gives "1,234", and 1234.5 gives "1,234.50".
        if(num % 1 == 0.0){
            decimalFormat = new DecimalFormat("###,##0");
        } else {
            decimalFormat = new DecimalFormat("###,##0.00");
        }
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

        String p = decimalFormat.format(num);
        return p;
    }

    public static String formatRoundedInt(double num) {
        // Uses the default HALF_EVEN rounding: 2.5 gives "2", and 3.5 gives "4".
        DecimalFormat decimalFormat = new DecimalFormat("0");
        return decimalFormat.format(num);
    }

    public static String formatGroupedString(String numStr){
        double num = 0;
        // Null or unparsable text is logged and formatted as zero, "0.00".
        try {
            num = new Double(numStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatGroupedFloor(num);
    }

    public static int randomInt(int from, int to) {
        Random r = new Random();
        // Both ends are inclusive, so randomInt(1, 3) yields 1, 2 or 3. The value of to must be at
        // least from, or nextInt rejects the non-positive bound.
        return from + r.nextInt(to - from + 1);
    }



    /**
     * 得到总利息 
     * @param rate 年利率(百分数)
     * @return  
     */
    public static double totalInterest(double capital, double rate,int month){
        // 月利率,
        double monthRate = (rate/12)/100;
        // 剩余本金
        double rest = capital;
        // Equal-installment schedule: the monthly payment is the same every month, and each
        // month's interest is rounded to cents on the remaining principal. For 10000 at rate 12
        // (monthRate 0.01) over 12 months, the payment is about 888.49 and the first month's
        // interest is 100.00.
        double needPayInterest = 0;
        // A month count of 0 skips the loop and returns 0.
        for(int i=1;i<=month;i++){
            // 应还利息
            double needInterest = NumberUtils.roundTo(rest * monthRate,2);
            // 每月应还本息
            double needCapital = monthRate == 0 ? capital / month : (capital * monthRate * Math.pow((1 + monthRate), month)) / (Math.pow((1 + monthRate), month) - 1);
            // 剩余本金
            rest = rest - (needCapital - needInterest);
            needPayInterest +=needInterest;
        }
        return NumberUtils.roundTo(needPayInterest, 2);
    }


}
