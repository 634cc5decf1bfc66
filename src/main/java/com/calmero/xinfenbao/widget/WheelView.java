package com.calmero.xinfenbao.widget;

/**
 * 滚轮控件，滚轮监听接口里用到的类型
 */
public class WheelView {
}
