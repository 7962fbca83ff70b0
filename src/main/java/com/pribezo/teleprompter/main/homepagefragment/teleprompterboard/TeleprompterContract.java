/*
 * Defines the two sides of the teleprompter board. The view receives its presenter and shows
 * toasts. The presenter gets the board's views, the folder, the speech callback and a work Handler
 * in setup, then handles clicks, orientation, lifecycle events and speech results.
 */
package com.pribezo.teleprompter.main.homepagefragment.teleprompterboard;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.idst.nui.INativeNuiCallback;
import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.utils.myview.CustomScrollView;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;

import java.util.List;

/**
 * 提词板契约
 */
public interface TeleprompterContract {

    /**
     * TeleprompterBoardActivity implements this and stores the presenter given to setPresenter in
     * mPresenter.
     */
    interface TeleprompterView {
        void setPresenter(TeleprompterPresenter presenter);

        void showToast(String msg, int duration);
    }

    interface TeleprompterPresenter {
        /**
         * handler is the work-thread Handler owned by the activity, and mIInitCallback is the
         * object that receives recognition events.
         */
        void setup(BaseActivity activity, RelativeLayout rootLayout, CustomScrollView scrollView, ImageView playImage,
                   TextView textView, TextView standardLineView, FolderBean folder, INativeNuiCallback mIInitCallback,
                   Handler handler, ImageView settingsImage, ImageView towardsRightImage, ImageView topImage,
                   ImageView rightArrowImage);

        void onExit(BaseActivity activity);

        void onConfigurationChanged(BaseActivity activity, Configuration newConfig, TextView textView);

        void togglePlay();

        void restart();

        void showSettings(BaseActivity activity, List<FolderBean> list);

        void toggleOrientation(BaseActivity activity, CustomScrollView scrollView, ImageView towardsTopView);

        void resetScroll(CustomScrollView scrollView, int direction);

        void onPause();

        void onStartClick(BaseActivity activity);

        void onStart();

        void onStop();

        void cancelNui(Handler handler);

        /**
         * The activity calls this on the main thread with the recognized text.
         */
        void onAsrResult(Activity activity, String asrResult);

        void onDestroy(Activity activity);
    }
}
