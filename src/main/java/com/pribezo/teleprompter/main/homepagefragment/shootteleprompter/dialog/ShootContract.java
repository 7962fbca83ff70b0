/*
 * Pairs the shooting dialogs with their presenter. A dialog implements View, builds a presenter on
 * itself and may have it replaced through onDataLoaded. Presenter holds the teleprompter logic the
 * dialogs call, such as canDismiss on the back key.
 */
package com.pribezo.teleprompter.main.homepagefragment.shootteleprompter.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.cklibrary.common.ItemListener;
import com.common.cklibrary.common.Refreshable;
import com.common.cklibrary.utils.myview.CustomScrollView;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.utils.myview.rotatelayout.RCRotateLayout;

import java.util.List;

/**
 * <br> ClassName:   ShootContract
 */
public interface ShootContract {

    /**
     * Adds nothing to ItemListener, whose type arguments fix the presenter type and String item
     * ids.
     */
    interface View extends ItemListener<Presenter, String> {
    }

    /**
     * Extends Refreshable; setup takes the dialog, its views, an action listener and the folder
     * data in one call.
     */
    interface Presenter extends Refreshable {
        //播放或暂停
        void onStartClick(Activity activity);

        //停止语音识别
        void cancelNui(Handler handler);

        //滚动到指定位置
        void resetScroll(CustomScrollView scrollView, int type);

        //绑定提词控件并读取设置
        void setup(ShootTeleprompterDialog dialog, ShootTeleprompterDialog.ActionListener listener, FolderBean folder, List<FolderBean> data, RCRotateLayout rotateLayout, CustomScrollView scrollView, TextView contentTextView, TextView standardLineView, ImageView playStateIcon);

        //更新窗口大小
        void updateWindowParams(boolean isRotated, WindowManager.LayoutParams params, TextView contentView);

        //判断是否能够退出界面
        boolean canDismiss(Context context);

        //隐藏提词窗口，显示悬浮图标
        void showFloatingIcon(Context context);

        //显示设置对话框
        void showSettings(Context context, List<FolderBean> folders);

        //显示或隐藏标准线
        void toggleStandardLine(TextView standardLineView);

        //解析语音识别结果
        void onAsrResult(String asrResult);

        void onDestroy();

        void onStart();

        void onStop();

        //短暂显示播放/暂停图标
        void showPlayStateIcon();

        //回到顶部
        void scrollToTop();

        //暂停滚动
        void pauseScroll();

        //停止滚动
        void stopScroll();
    }
}
