// Stand-in for the Alipay SDK's PayTask (billing; the SDK is not available here).
// No payment is ever made: pay() always answers "cancelled by the user" (6001), never paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The last order string given to pay(), for tests to read. */
    public static String lastPayInfo;

    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        lastPayInfo = payInfo;
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
