package com.valrerel.framework.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class RegexUtils {

    /** 大陆手机号: 11 位, 1 开头, 第二位 3-9 */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");
    /** 姓名: 1-20 个汉字或英文字母, 中间可含间隔号 "·" 或空格 */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z]([\\u4e00-\\u9fa5A-Za-z· ]{0,18}[\\u4e00-\\u9fa5A-Za-z])?$");
    /** 整数: 可带负号, 不含小数点与空格 */
    private static final Pattern INTEGER = Pattern.compile("^-?\\d+$");

    /**
     * 是否为手机号码
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE_NUMBER.matcher(text).matches();
    }

    /**
     * 是否为 length 位数字验证码
     */
    public static boolean isAuthCode(String text, int length) {
        return text != null && text.length() == length && text.matches("^\\d+$");
    }

    /**
     * 是否为姓名
     */
    public static boolean isName(String text) {
        return text != null && NAME.matcher(text).matches();
    }

    /**
     * 是否为 min 到 max (含两端) 之间的整数
     */
    public static boolean isInteger(String text, int min, int max) {
        if (text == null || !INTEGER.matcher(text).matches()) return false;
        String digits = text.replaceFirst("^(-?)0+(?=\\d)", "$1");
        // 超过 long 范围的数字也必然超出 int 区间
        if (digits.length() > 19) return false;
        long value = Long.parseLong(digits);
        return value >= min && value <= max;
    }
}
