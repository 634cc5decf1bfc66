/*
 * Reports connectivity from the active network, returning false when there is no active network or
 * it is not connected.
 */
package com.calmero.xinfenbao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetUtils {

    // 是否有可用的网络连接
    public static boolean isNetConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
