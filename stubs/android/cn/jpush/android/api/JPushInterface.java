// Stand-in for the JPush push SDK's JPushInterface (the push service is not available here):
// keeps what it is given; no message is ever pushed. setAlias reports success to its callback.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    static boolean debugMode;
    static boolean initialized;
    static boolean resumed;
    static String alias;
    static final Map<Integer, CustomPushNotificationBuilder> builders =
            new HashMap<Integer, CustomPushNotificationBuilder>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause(Context context) {
        resumed = false;
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        if (debugMode) {
            Log.d(TAG, "alias: " + newAlias);
        }
        if (callback != null) {
            callback.gotResult(0, newAlias, null);
        }
    }

    public static void setPushNotificationBuilder(int id, CustomPushNotificationBuilder builder) {
        builders.put(id, builder);
    }
}
