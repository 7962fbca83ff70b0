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
     * View side, typed through ItemListener with this Presenter and String.
     */
    interface View extends ItemListener<Presenter, String> {
    }

    /**
     * Each method takes the views, window params or data it acts on as arguments, instead of
     * relying on fields set elsewhere.
     */
    interface Presenter extends Refreshable {
        //绑定Activity
        void bindActivity(Activity activity);

        //绑定Handler
        void setHandler(Handler handler);

        //滚动到指定位置
        void resetScroll(CustomScrollView scrollView, int type);

        //显示文件夹菜单
        void showFolderMenu(ShootTeleprompterDialog dialog, ShootTeleprompterDialog.ActionListener listener, FolderBean action, List<FolderBean> data, RCRotateLayout imageView, CustomScrollView scrollView, TextView selection, TextView textView, ImageView imgDelete);

        //更新窗口大小
        void updateWindowParams(boolean isShowMenu, WindowManager.LayoutParams params, TextView scrollSpeed);

        //判断是否能够退出界面
        boolean canDismiss(Context context);

        //显示引导页
        void showGuide(Context context);

        //读取数据
        void loadFolders(Context context, List<FolderBean> folders);

        //更新计时器
        void updateTimeView(TextView counter);

        //显示标题
        void showTitle(String title);

        /**
         * These lifecycle hooks are left undocumented here, and the interface imposes no call
         * order among them.
         */
        void onDestroy();

        void onStart();

        void onStop();

        //显示录制界面
        void showRecordView();

        //隐藏录制界面
        void hideRecordView();

        //关闭对话框
        void dismissDialog();

        //刷新文件夹列表
        void refreshFolders();
    }
}
