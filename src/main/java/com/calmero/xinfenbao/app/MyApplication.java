/*
 * Holds the application Context and a single Volley RequestQueue in static fields, both set in
 * onCreate. The getters return null if they are called before the Application has been created.
 */
package com.calmero.xinfenbao.app;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 应用入口：保存全局Context和Volley请求队列
 */
public class MyApplication extends Application {

    private static Context sContext;
    // 全局请求队列，ServerConnector的请求都加到这里
    private static RequestQueue sHttpQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        sHttpQueue = Volley.newRequestQueue(sContext);
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static RequestQueue getHttpQueue() {
        return sHttpQueue;
    }
}
