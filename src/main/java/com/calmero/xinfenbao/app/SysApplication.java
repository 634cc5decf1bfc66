/*
 * Process-wide singleton that keeps a list of the Activities that registered themselves. exit()
 * finishes each one and then empties the list.
 */
package com.calmero.xinfenbao.app;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Activity管理：记录打开过的Activity，exit()时全部关闭
 */
public class SysApplication {

    private static SysApplication instance;
    private List<Activity> mList = new LinkedList<Activity>();

    private SysApplication() {
    }

    /**
     * The method is synchronized, so two threads cannot each create their own instance.
     */
    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    // 添加Activity
    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    // 遍历所有Activity并finish
    public void exit() {
        for (Activity activity : mList) {
            if (activity != null) {
                activity.finish();
            }
        }
        // Clearing the list releases the finished Activities, so a later exit() does not finish
        // them again.
        mList.clear();
    }
}
