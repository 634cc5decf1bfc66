/*
 * Checks only the password's length, 6 to 16 characters inclusive; null gives false, "abc12" fails
 * and "abc123" passes.
 */
package com.calmero.xinfenbao.utils;

/**
 * 格式校验
 */
public class RegexUtil {

    // 密码：6-16位字符
    public static boolean isPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }
}
