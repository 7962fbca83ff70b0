/*
 * Defines the contract between the mine screen and its presenter. The presenter starts the
 * user-info, banner and sign-in work and opens the member center, invite and QQ chat screens.
 * Results return through the view's ItemListener callbacks, which in the implementation carry the
 * presenter at creation, then a String response or error message with a request code.
 */
package com.pribezo.teleprompter.main.minefragment;

import android.app.Activity;
import android.content.Context;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.ItemListener;
import com.common.cklibrary.common.Refreshable;

public interface MineContract {

    /**
     * 我的页面view
     */
    interface MineView extends ItemListener<MineContract.MinePresenter, String> {

    }

    /**
     * 我的页面presenter
     */
    interface MinePresenter extends Refreshable {

        /**
         * 加载用户数据
         */
        void loadUserInfo(Context context);

        /**
         * 请求轮播数据
         */
        void loadBanner(Context context);

        /**
         * 初始化广告
         */
        void initAds(Context context);

        /**
         * 签到，advert为true时先加载激励视频
         */
        void showRewardVideo(Activity context, boolean advert);

        /**
         * 会员中心
         */
        void openMemberCenter(BaseActivity context, int vipType);

        /**
         * 邀请好友
         */
        void openInviteFriends(BaseActivity activity);

        /**
         * 联系QQ客服
         */
        void openQqChat(Context context, String qq);

        /**
         * 资源释放
         */
        void onDestroy();
    }
}
