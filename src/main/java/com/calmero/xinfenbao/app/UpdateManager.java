package com.calmero.xinfenbao.app;

/**
 * 版本更新管理：SplashActivity只声明了这个类型的字段，下载和安装由SplashActivity自己完成
 */
public class UpdateManager {
}
