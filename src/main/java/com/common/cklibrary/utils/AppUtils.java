/*
 * Holds one process-wide Context for helpers such as ToastUtils.
 */
package com.common.cklibrary.utils;

import android.content.Context;

import com.common.cklibrary.common.ActivityStack;

/**
 * 保存 Application Context，供 ToastUtils 等工具使用
 */
public class AppUtils {

    private static Context context;

    public static void init(Context c) {
        // Only the application context is kept, so a passed Activity is not retained by this
        // static field.
        context = c.getApplicationContext();
    }

    /**
     * 未调用 init 时取栈顶 Activity
     */
    public static Context getContext() {
        if (context == null) {
            // Before init, this may be null if ActivityStack has no current activity.
            return ActivityStack.getInstance().getCurrentActivity();
        }
        return context;
    }
}
