/*
 * Static wrappers over the private "userInfo" preferences file. Each write opens an editor and
 * commits synchronously before returning, so a read that follows sees the new value.
 */
package com.calmero.xinfenbao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息的本地存储（文件 "userInfo"）
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "userInfo";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    // 清空全部用户信息（退出登录）
    public static void clearData(Context context) {
        // clear removes every key in this file only; other preference files are left untouched.
        getSp(context).edit().clear().commit();
    }

    // 清除找回密码过程中保存的身份证号和验证码
    public static void clearFindData(Context context) {
        // Only the keys "mcard" and "smsCode" are removed; login state and profile keys stay.
        getSp(context).edit().remove("mcard").remove("smsCode").commit();
    }
}
