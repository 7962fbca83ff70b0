/*
 * Shows a toast from any thread, keeping at most one on screen from this class. A call from a
 * thread other than the main one is re-posted to the main Looper. On the main thread, the previous
 * toast is cancelled before a new one is built from the application context that AppUtils
 * supplies.
 */
package com.common.cklibrary.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.common.cklibrary.utils.AppUtils;

/**
 * Toast 提示
 */
public class ToastUtils {

    private static Toast toast;

    public static void toast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration 显示时长（毫秒），超过 2 秒按长提示显示
     */
    public static void showToast(String msg, int duration) {
        // 3000 gives LENGTH_LONG, while exactly 2000 or less gives LENGTH_SHORT.
        show(msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    private static void show(final String msg, final int length) {
        // A thread with no Looper gets null from myLooper, which also differs from the main
        // Looper, so it is re-posted too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(msg, length);
                }
            });
            return;
        }
        // Cancelling first stops quick successive calls from queueing toasts one after another.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(AppUtils.getContext(), msg, length);
        toast.show();
    }
}
