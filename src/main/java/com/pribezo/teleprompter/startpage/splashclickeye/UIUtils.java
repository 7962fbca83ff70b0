package com.pribezo.teleprompter.startpage.splashclickeye;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 开屏与点睛小窗用到的屏幕尺寸工具
 */
public class UIUtils {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 把视图从它的父布局中移除
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
