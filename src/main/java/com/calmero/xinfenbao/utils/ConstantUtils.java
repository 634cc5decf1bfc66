/*
 * Holds shared constants: the server base URL, and the indexes 0 to 3 that the home, order, bill
 * and personal fragments are known by.
 */
package com.calmero.xinfenbao.utils;

/**
 * description: 应用静态配置类
 */

public class ConstantUtils {

    // 服务器域名
    public static final String NET_URL = "http://interface.example/xfbInterface/";

    /**
     * fragment下标
     */
    public static final  int HOME_FRAGMENT_INDEX = 0; // 首页fragment
    public static final  int ORDER_FRAGMENT_INDEX = 1; // 订单fragment
    public static final  int BILL_FRAGMENT_INDEX = 2; // 账单fragment
    public static final  int PERSONAL_FRAGMENT_INDEX = 3; // 个人fragment
}
