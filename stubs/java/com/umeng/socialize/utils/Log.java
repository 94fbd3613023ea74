// Stands in for the Umeng share SDK's com.umeng.socialize.utils.Log: its log switch and log calls.
package com.umeng.socialize.utils;

public class Log {

    /** 为 true 时输出日志 */
    public static boolean LOG = false;

    private static final String TAG = "umengsocial";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (LOG) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LOG) {
            android.util.Log.e(tag, msg);
        }
    }
}
