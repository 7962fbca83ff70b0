/*
 * Stand-in for the KJFrame common library's DensityUtils (not served by any registry):
 * sizes from the system display metrics.
 */
package com.kymjs.common;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DensityUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * metrics().density + 0.5f);
    }

    public static int getScreenW() {
        return metrics().widthPixels;
    }

    public static int getScreenH() {
        return metrics().heightPixels;
    }
}
