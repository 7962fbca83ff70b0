/*
 * Stand-in for com.gyf.immersionbar.ImmersionBar: the served immersionbar 3.2.2 is an androidx
 * build and does not load beside the support libraries. This small replacement colours the
 * system bars through the activity's window, with the members the app calls.
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

public class ImmersionBar {
    private final Activity activity;
    private int navigationBarColorRes = 0;
    private boolean statusBarDarkFont = false;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** The navigation bar's colour, a colour resource. */
    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColorRes = colorRes;
        return this;
    }

    /** Dark status bar text (API 23 and up); statusAlpha, the fallback darkening, is not drawn here. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        statusBarDarkFont = isDarkFont;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        if (navigationBarColorRes != 0) {
            window.setNavigationBarColor(ContextCompat.getColor(activity, navigationBarColorRes));
        }
        if (statusBarDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
