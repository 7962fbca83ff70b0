/*
 * Defines the view and presenter pair for the floating teleprompter. FloatingService implements
 * View and owns the window, and the presenter receives its views through bind and does the work
 * behind each button. Several methods take window objects as parameters because the service, not
 * the presenter, holds the WindowManager and the layout parameters.
 */
package com.pribezo.teleprompter.main.homepagefragment.floatingwindow;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.cklibrary.utils.myview.CustomScrollView;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.utils.myview.rotatelayout.RCRotateLayout;

import java.util.List;

/**
 * 悬浮窗提词器契约
 */
public interface FloatingWindowContract {

    interface View {
        void setPresenter(Presenter presenter);

        //按背景色切换图标 0：白色背景 1：其他背景
        void updateIcons(String msg, int type);

        /**
         * toastLength is passed straight to Toast.makeText, so it takes Toast.LENGTH_SHORT or
         * Toast.LENGTH_LONG.
         */
        void showError(String msg, int toastLength);
    }

    interface Presenter {
        //绑定悬浮窗控件
        void bind(FloatingService service, RCRotateLayout rotateLayout, boolean rightAligned, CustomScrollView scrollView, ImageView playButton, TextView contentView, TextView standardLineView, Intent intent);

        //悬浮窗布局参数
        WindowManager.LayoutParams createLayoutParams(WindowManager.LayoutParams layoutParams);

        void updateMargins(boolean rightAligned, WindowManager.LayoutParams layoutParams, TextView contentView);

        //返回App
        void returnToMainActivity(FloatingService service);

        //应用闪烁设置
        void applySettings(int textColor, int backgroundColor, int textSize, int speed, int transparent, boolean aiInscription, boolean standardLine);

        /**
         * Called when the script text is tapped.
         */
        void togglePlay();

        //回到顶部
        void stopScrolling();

        //切换台本
        void setFolderBean(FolderBean folderBean);

        //播放
        void checkPermissionAndStart(FloatingService service);

        //倒计时结束后开始滚动
        void startScrolling();

        void toggleOrientation(WindowManager.LayoutParams layoutParams, WindowManager windowManager, RelativeLayout movingLayout, ImageView orientationButton);

        void resetScroll(CustomScrollView scrollView, int direction);

        //切换到小窗
        void switchToSmallWindow(FloatingService service, Intent intent);

        void pauseScrolling();

        /**
         * FloatingService calls this from the arrow button and passes the quit text.
         */
        void toggleVisibility(TextView quitButton);

        //打开闪烁设置/切换台本
        void openFlashSettings(FloatingService service, int motionType, List<FolderBean> folderBeanList);

        /**
         * Called from FloatingService.onDestroy before the window is removed.
         */
        void onDestroy();
    }
}
