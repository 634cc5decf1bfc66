package com.calmero.xinfenbao.utils;

import android.util.Log;

/**
 * 功能：用来管理log的打印,统一管理方便修改TAG
 */
public class LogUtils {
    /**
     * Every message goes out under this one tag, with the caller's tag as a prefix. For example,
     * tag "Main" and msg "ok" log "Main-->ok" under "LogUtils".
     */
    private static final String TAG = "LogUtils";

    // 用来控制是否打印LOG;
    private static final boolean LOGGER = true;

    /**
     * 提示信息
     * @param tag
     * @param msg
     */
    public static void v(String tag, String msg) {
        // LOGGER is a compile-time constant, so setting it false silences all six methods.
        if (LOGGER) {
            // A null tag or msg is concatenated as the text "null" rather than throwing.
            Log.v(TAG, tag + "-->" + msg);
        }
    }

    /**
     * 调试信息
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        if (LOGGER) {
            Log.d(TAG, tag + "-->" + msg);
        }
    }

    /**
     * 信息
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (LOGGER) {
            Log.i(TAG, tag + "-->" + msg);
        }
    }

    /**
     * 警告信息
     * @param tag
     * @param msg
     */
    public static void w(String tag, String msg) {
        if (LOGGER) {
            Log.w(TAG, tag + "-->" + msg);
        }
    }

    /**
     * 错误信息
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        if (LOGGER) {
            Log.e(TAG, tag + "-->" + msg);
        }
    }

    /**
     * 错误信息 一般用来在异常处理中使用
     * @param tag
     * @param msg
     * @param tr
     */
    public static void e(String tag, String msg, Throwable tr) {

        if (LOGGER) {
            Log.e(TAG, tag + "-->" + msg, tr);
        }
    }
}
