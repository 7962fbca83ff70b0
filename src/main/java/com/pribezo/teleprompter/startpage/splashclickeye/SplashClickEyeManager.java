/*
 * Keeps one shared record of the splash ad, its view and the sizes needed to shrink that view into
 * a small floating window, and runs that shrink animation. attach caches the ad and view and
 * recomputes the window size from the ad. showOnGroup animates the cached view, while
 * startAnimation accepts any view. The animation scales the view into a corner of the container,
 * then moves it into a new window-sized FrameLayout on the parent layout and notifies the
 * callback. reset clears the cached ad and view afterwards.
 */
package com.pribezo.teleprompter.startpage.splashclickeye;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pribezo.teleprompter.application.MyApplication;

/**
 * <p>
 * SplashClickEyeManager 是管理开屏广告（Splash）点睛小窗形态的单例类。
 * <p>
 * 该类主要负责以下功能：
 * <br>1. 缓存 TTSplashAd 广告对象及开屏视图。
 * <br>2. 计算小窗的尺寸与位置（边距、对齐方式等）。
 * <br>3. 执行把开屏视图缩小到小窗的动画，并通过回调通知调用方。
 * </p>
 * <p>
 *     0.使用单例模式获取 SplashClickEyeManager 实例。
 *     @see #getInstance() 获取单例
 * </p>
 *
 * <p>
 *     1.将广告View与视频View的信息传入，以便后续动画和布局计算使用。
 *     @see #attach(TTSplashAd, View, View)
 * </p>
 *
 * <p>
 *     2.在合适的时机调用此方法，触发小窗动画。
 *     @see #showOnGroup(ViewGroup, ViewGroup, ClickEyeCallback)
 * </p>
 */
public class SplashClickEyeManager {
    private static final String TAG = "SplashClickEyeManager";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile SplashClickEyeManager instance;
    private TTSplashAd splashAd;


    private View clickEyeView;
    private int[] screenLocation = new int[2];

    /**
     * Written from the SDK's support callback through setClickEyeSupported and read when the
     * animation finishes.
     */
    private boolean clickEyeSupported = false;
    private int clickEyeWidth;
    private int clickEyeHeight;

    private int edgeMargin;
    private int bottomMargin;
    private int alignment;
    private int viewWidth;
    private int viewHeight;
    private int animDuration;

    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    //单例模式获取 SplashClickEyeManager 实例。
    public static SplashClickEyeManager getInstance() {
        if (instance == null) {
            synchronized (SplashClickEyeManager.class) {
                if (instance == null) {
                    instance = new SplashClickEyeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once, while splashAd is still null, so the size always starts from the screen-based
     * fallback until attach recomputes it.
     */
    private SplashClickEyeManager() {
        Context context = MyApplication.getInstance();

        updateClickEyeSize(context);

        edgeMargin = UIUtils.dp2px(context, 16);
        bottomMargin = UIUtils.dp2px(context, 100);
        alignment = RIGHT;
        animDuration = 300;
    }

    private void updateClickEyeSize(Context context) {
        int screenWidth = UIUtils.getScreenWidth(context);
        int screenHeight = UIUtils.getScreenHeight(context);
        int minDimension = Math.min(screenWidth, screenHeight);

        // The ad's size is used only when it reports one; it is given in dp and converted.
        // Otherwise the window takes 30% of the shorter screen side in a 9:16 shape: a 1080x2340
        // screen gives a width of 324 and a height of round(324*16/9.0) = 576.
        if (splashAd != null && splashAd.getSplashClickEyeSizeToDp() != null) {
            clickEyeWidth = UIUtils.dp2px(context, splashAd.getSplashClickEyeSizeToDp()[0]);
            clickEyeHeight = UIUtils.dp2px(context, splashAd.getSplashClickEyeSizeToDp()[1]);
        } else {
            clickEyeWidth = Math.round(minDimension * 0.3F);
            clickEyeHeight = Math.round(clickEyeWidth * 16 / 9.0F);
        }
    }

    /**
     * <p>
     * 将广告View与视频View的信息传入，以便后续动画和布局计算使用。
     * @param splashAd 穿山甲广告对象
     * @param clickEyeView 开屏广告窗口
     * @param showEyeView 显示开屏广告窗口
     */
    public void attach(TTSplashAd splashAd, View clickEyeView, View showEyeView) {
        this.splashAd = splashAd;
        this.clickEyeView = clickEyeView;
        // Positions and sizes are read at once, so the views must already be laid out; before
        // layout they read 0.
        clickEyeView.getLocationOnScreen(screenLocation);
        viewWidth = showEyeView.getWidth();
        viewHeight = showEyeView.getHeight();
        updateClickEyeSize(MyApplication.getInstance());
    }

    public void reset() {
        splashAd = null;
        clickEyeView = null;
    }
    public TTSplashAd getSplashAd() {
        return splashAd;
    }

    /**
     * <p>
     * 在合适的时机调用此方法，对已缓存的开屏视图触发小窗动画。
     * 需传入挂载容器和布局容器。
     * @param webContainerView 页面容器
     * @param parentLayout 父级布局
     * @param callback 动画回调
     */
    public ViewGroup showOnGroup(ViewGroup webContainerView, ViewGroup parentLayout, ClickEyeCallback callback) {
        // Returns null when a container, the cached ad or the cached view is missing, so a null
        // result means no animation was started.
        if (webContainerView == null || parentLayout == null) {
            return null;
        }

        if (splashAd == null || clickEyeView == null) {
            return null;
        }
        return startAnimation(clickEyeView, webContainerView, parentLayout, callback);
    }

    public ViewGroup startAnimation(View hostView, ViewGroup webContainerView, ViewGroup parentLayout, ClickEyeCallback callback) {
        if (hostView == null || parentLayout == null) {
            return null;
        }

        final int[] targetLocation = new int[2];
        hostView.getLocationOnScreen(targetLocation);
        Context context = parentLayout.getContext();

        final int hostWidth = hostView.getWidth();
        final int hostHeight = hostView.getHeight();
        // A container not yet measured reports 0, and then the size captured by attach is used
        // instead.
        final int parentWidth = webContainerView.getWidth() == 0 ? viewWidth : webContainerView.getWidth();
        final int parentHeight = webContainerView.getHeight() == 0 ? viewHeight : webContainerView.getHeight();
        final float scaleX = clickEyeWidth / (float) hostWidth;
        final float scaleY = clickEyeHeight / (float) hostHeight;
        // The target is the window's top-left corner in the container. With parentWidth 1080,
        // edgeMargin 48 and width 324, targetX = 1080-48-324 = 708. With parentHeight 2340,
        // bottomMargin 300 and height 576, targetY = 2340-300-576 = 1464.
        final float targetX = alignment == LEFT ? edgeMargin : parentWidth - edgeMargin - clickEyeWidth;
        final float targetY = parentHeight - bottomMargin - clickEyeHeight;

        UIUtils.removeFromParent(hostView);
        webContainerView.addView(hostView, new FrameLayout.LayoutParams(hostWidth, hostHeight));
        final FrameLayout backupParentLayout = new FrameLayout(context);
        // The pivot is set to the top-left, so scaling keeps that corner fixed and x/y place the
        // scaled view exactly at the target.
        hostView.setPivotX(0);
        hostView.setPivotY(0);

        ViewPropertyAnimator propertyAnimator = hostView.animate().scaleX(scaleX).scaleY(scaleY).x(targetX)
                .y(targetY).setInterpolator(new OvershootInterpolator(0.0F)).setDuration(animDuration);

        propertyAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (callback != null) {
                    callback.onStart(SplashClickEyeManager.this.animDuration);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The view's scale and position are cleared, and it is placed full-size inside
                // backupParentLayout, whose own size equals the window.
                UIUtils.removeFromParent(hostView);
                hostView.setScaleX(1.0F);
                hostView.setScaleY(1.0F);
                hostView.setX(0.0F);
                hostView.setY(0.0F);

                int[] location = new int[2];
                parentLayout.getLocationOnScreen(location);
                // Converts the container-relative target into the parent layout's frame, using the
                // host's screen position taken before it moved. With target 708, the parent at
                // screen x 0 and the host at 0, the offset is 708.
                float transformX = targetX - location[0] + targetLocation[0];
                float transformY = targetY - location[1] + targetLocation[1];

                backupParentLayout.addView(hostView, -1, -1);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(clickEyeWidth, clickEyeHeight);
                parentLayout.addView(backupParentLayout, lp);
                backupParentLayout.setTranslationX(transformX);
                backupParentLayout.setTranslationY(transformY);

                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // The wrapper is returned at once but stays empty and detached until onAnimationEnd fills
        // it.
        return backupParentLayout;
    }

    public boolean isClickEyeSupported() {
        return clickEyeSupported;
    }

    public void setClickEyeSupported(boolean isClickEyeSupported) {
        this.clickEyeSupported = isClickEyeSupported;
    }

    public interface ClickEyeCallback {
        void onStart(int animDuration);
        void onComplete();
    }

}
