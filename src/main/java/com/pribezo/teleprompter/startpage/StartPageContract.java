package com.pribezo.teleprompter.startpage;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 启动页
 */
public interface StartPageContract {

    interface View {

        void setPresenter(Presenter presenter);

        /**
         * 用户信息已取到且需要投放广告：加载开屏广告
         */
        void getSuccess(String msg, int code);
    }

    interface Presenter {

        void showAgreement(StartPageActivity activity, FrameLayout flContainer);

        void onAgreementAccepted(StartPageActivity activity, FrameLayout layout);

        void loadSplashAd(StartPageActivity activity, ImageView mLogoView, ImageView mZoomOutView, TextView mSkipView,
                          LinearLayout ll_bottom, FrameLayout flContainer, FrameLayout half_size_container);

        void finishSplash(StartPageActivity activity, FrameLayout layout);

        void release();
    }
}
