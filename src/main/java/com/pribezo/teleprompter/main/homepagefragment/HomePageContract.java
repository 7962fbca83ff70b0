/*
 * Defines the contract between the home page's presenter and its view. The presenter is bound to
 * the refresh layout, banner and list. It loads folders, folder contents and banner data by
 * keyword, and handles spot, teleprompter-mode, invite, banner and activity-result events. The
 * view receives the results through the generic item listener, typed by the presenter and String
 * data.
 */
package com.pribezo.teleprompter.main.homepagefragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.ItemListener;
import com.common.cklibrary.common.Refreshable;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.List;

public interface HomePageContract {
    interface HomePagePresenter extends Refreshable {
        void bindViews(Context context, PullRefreshLayout refreshLayout, BGABanner adBanner, RecyclerView rvTelePrompter);

        void loadFolders(Context context, String keyWords);

        void onSpotClickFolder(Context context, FolderBean folderBean);

        void onSpotClickItem(Context context, FolderBean folderBean);

        /**
         * The three teleprompter-mode callbacks take the clicked item together with the whole
         * displayed list, not just the single entry.
         */
        void onSuspensionWindowClick(Activity activity, FolderBean folderBean, List<FolderBean> listData);

        void onTeleprompterBoardClick(Activity activity, FolderBean folderBean, List<FolderBean> listData);

        void onShootingClick(Activity activity, FolderBean folderBean, List<FolderBean> listData);

        /**
         * Mirrors the fragment's onActivityResult, adding the host activity and the items
         * currently shown in the list.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, List<FolderBean> listData);

        void onInviteFriendsClick(BaseActivity activity);

        void loadFolderContents(Context context, String keyWords);

        void onBannerOneClick(BaseActivity activity);

        void onBannerTwoClick(BaseActivity activity);

        void loadBanner(Context context);

        void onDestroy();
    }

    /**
     * Adds nothing to ItemListener. HomePageFragment implements it and gets results as a String
     * with an int flag through onItemChanged and onItemRemoved.
     */
    interface HomePageView extends ItemListener<HomePagePresenter, String> {

    }
}
