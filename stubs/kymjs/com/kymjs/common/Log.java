/*
 * Stand-in for the KJFrame common library's Log (not served by any registry):
 * hands the messages on to android.util.Log.
 */
package com.kymjs.common;

public final class Log {

    private static final String TAG = "debug";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
