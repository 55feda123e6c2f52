package com.valrerel.framework.utils;

import java.math.BigDecimal;

/**
 * 提供精确的小数位四舍五入处理
 */
public class MathUtils {

    /**
     * 提供精确的加法运算
     * @param value1 被加数
     * @param value2 加数
     * @return 两个参数的和
     */
    public static double add(double value1,double value2) {
        // The BigDecimal result is turned back into a double, so the returned value has double
        // precision again.
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        return b1.add(b2).doubleValue();
    }

    /**
     * 提供精确的减法运算
     * @param value1 被减数
     * @param value2 减数
     * @return 两个参数的差
     */
    public static double sub(double value1,double value2) {
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供精确的乘法运算
     * @param value1 被乘数
     * @param value2 乘数
     * @return 两个参数的积
     */
    public static double mul(double value1,double value2) {
        BigDecimal b1 = new BigDecimal(value1);
        BigDecimal b2 = new BigDecimal(value2);
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的除法運算。当發生除不尽的情況時，由scale參數<br>
     * 指定精度，以後的数字四舍五入
     * @param value1 被除数
     * @param value2 除数
     * @param scale 精度
     * @return 两个参数的商
     */
    public static double div(double value1, double value2, int scale) {
        // A negative scale falls back to 2. A zero divisor makes BigDecimal.divide throw
        // ArithmeticException. For example, div(10, 3, 2) = 3.33 and div(2, 3, 2) = 0.67.
        scale  = scale < 0 ? 2 : scale;
        BigDecimal b1 = BigDecimal.valueOf(value1);
        BigDecimal b2 = BigDecimal.valueOf(value2);
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static long yuan2fen(double yuan) {
        BigDecimal b1 = BigDecimal.valueOf(yuan);
        BigDecimal b2 = new BigDecimal(100);
        // longValue drops any fraction of a fen toward zero instead of rounding. For example, 1.5
        // yuan gives 150 and 2.25 gives 225.
        return b1.multiply(b2).longValue();
    }

    public static double fen2yuan(long fen, int scale) {
        // A negative scale falls back to 2. For example, fen2yuan(12345, 2) = 123.45, and
        // fen2yuan(5, 1) = 0.1 because 0.05 rounds half up.
        scale  = scale < 0 ? 2 : scale;
        BigDecimal b1 = new BigDecimal(Double.valueOf(fen).doubleValue());
        BigDecimal b2 = new BigDecimal(100);
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
