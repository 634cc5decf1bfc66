/*
 * Starts the main activity with the tab index under the extra "mIndex", then finishes the calling
 * activity so it does not stay behind it.
 */
package com.calmero.xinfenbao.utils;

import android.app.Activity;
import android.content.Intent;

import com.calmero.xinfenbao.activity.MainActivity;

/**
 * 返回主界面的指定Tab页（0首页，1订单，2账单，3我的），并关闭当前界面
 */
public class BackToMactivity {

    public static void BackMain(Activity activity, int index) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("mIndex", index);
        activity.startActivity(intent);
        activity.finish();
    }
}
