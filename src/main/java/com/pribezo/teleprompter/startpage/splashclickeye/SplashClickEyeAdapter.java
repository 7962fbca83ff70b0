/*
 * Bridges the ad SDK's click-eye callbacks to SplashClickEyeManager. When the SDK starts the
 * animation, the adapter shrinks the splash view into a corner window inside the activity's
 * content view and tells the SDK when that is done. When the SDK reports the finish, the adapter
 * closes the splash activity and clears the manager's cached ad. The support flag reported by the
 * SDK is kept in the shared manager and read back at finish.
 */
package com.pribezo.teleprompter.startpage.splashclickeye;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.ISplashClickEyeListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.ref.SoftReference;

/**
 * 开屏广告点睛（小窗）监听，负责在动画开始时把开屏视图缩小到小窗位置。
 * @see #showClickEye()
 */
public class SplashClickEyeAdapter implements ISplashClickEyeListener {
    private boolean clickEyeEnabled = false;
    /**
     * A soft reference keeps the adapter from holding the splash activity alive; every use checks
     * for a cleared reference first.
     */
    private SoftReference<Activity> activityRef;
    private TTSplashAd splashAd;
    private View splashView;

    public SplashClickEyeAdapter(Activity activity, TTSplashAd splashAd,
                                 View splashView, boolean clickEyeEnabled) {
        this.activityRef = new SoftReference<>(activity);
        this.splashAd = splashAd;
        this.splashView = splashView;
        this.clickEyeEnabled = clickEyeEnabled;
    }

    @Override
    public void onSplashClickEyeAnimationStart() {
        if (clickEyeEnabled) {
            showClickEye();
        }
    }

    @Override
    public void onSplashClickEyeAnimationFinish() {
        SplashClickEyeManager manager = SplashClickEyeManager.getInstance();
        boolean isSupport = manager.isClickEyeSupported();
        // The activity is finished only when click-eye is enabled here and the SDK reported
        // support. The manager is reset in every case, so a stale ad and view are not reused.
        if (clickEyeEnabled && isSupport) {
            finishActivity();
        }
        manager.reset();
    }

    @Override
    public boolean isSupportSplashClickEye(boolean isSupport) {
        SplashClickEyeManager manager = SplashClickEyeManager.getInstance();
        manager.setClickEyeSupported(isSupport);
        return false;
    }

    private void finishActivity() {
        if (activityRef.get() == null) {
            return;
        }
        activityRef.get().finish();
    }

    private void showClickEye() {
        if (activityRef.get() == null || splashAd == null || splashView == null) {
            return;
        }
        SplashClickEyeManager manager = SplashClickEyeManager.getInstance();
        // The content view serves as both the animation container and the final parent, so the
        // small window is positioned against the same layout the view animated in.
        ViewGroup container = activityRef.get().findViewById(android.R.id.content);
        manager.startAnimation(splashView, container, container, new SplashClickEyeManager.ClickEyeCallback() {
            @Override
            public void onStart(int animApproximateDuration) {
            }

            @Override
            public void onComplete() {
                if (splashAd != null) {
                    splashAd.splashClickEyeAnimationFinish(); // 通知穿山甲SDK小窗动画执行完毕
                }
            }
        });
    }
}
