/*
 * Validates an ID number by first normalising it to a 17-digit body. It then checks, in order,
 * that the body is all digits, that it holds a real birth date between 1900 and today, and that it
 * starts with a listed province prefix. For 18-character input it also checks the final check
 * character.
 */
package com.calmero.xinfenbao.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 身份证号校验（18位新号码和15位老号码）
 */
public class IDCardUtils {

    // 省份代码
    private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15",
            "21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44",
            "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81",
            "82", "91");

    // 前17位的加权因子（ISO 7064 MOD 11-2）
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    // 余数0-10对应的校验码
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 校验身份证号：号码有效时返回true
     */
    public static boolean IDCardValidate(String IDStr) throws ParseException {
        if (IDStr == null) {
            return false;
        }
        // 统一成18位号码的前17位（15位号码补上年份的"19"）
        String ai;
        if (IDStr.length() == 18) {
            ai = IDStr.substring(0, 17);
        } else if (IDStr.length() == 15) {
            // A 15-character number has no century and no check character, so "19" is inserted
            // before its 6-digit date; for example, 110105900307123 becomes the body
            // 11010519900307123.
            ai = IDStr.substring(0, 6) + "19" + IDStr.substring(6);
        } else {
            return false;
        }
        if (!ai.matches("\\d{17}")) {
            return false;
        }
        // 出生日期：真实存在且不晚于今天
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date birthday = format.parse(ai.substring(6, 14), pos);
        // Non-lenient parsing rejects dates such as 19900230, and the index check requires all 8
        // characters to have been consumed.
        if (birthday == null || pos.getIndex() != 8 || birthday.after(new Date())
                || Integer.parseInt(ai.substring(6, 10)) < 1900) {
            return false;
        }
        // 省份代码
        if (!AREA_CODES.contains(ai.substring(0, 2))) {
            return false;
        }
        // 18位号码的校验码
        if (IDStr.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (ai.charAt(i) - '0') * WEIGHTS[i];
            }
            char check = CHECK_CODES.charAt(sum % 11);
            // For 110105199003071239 the weighted sum is 190, 190 % 11 = 3, and CHECK_CODES[3] is
            // '9', which matches the last character. A lowercase 'x' is upper-cased first, so
            // ...002X and ...002x both pass for 11010519491231002X (sum 167, remainder 2, 'X').
            return Character.toUpperCase(IDStr.charAt(17)) == check;
        }
        return true;
    }
}
