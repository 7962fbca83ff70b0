/*
 * Declares the two sides of the folder picker. The view receives raw response or message strings
 * tagged by status. The presenter sets up the list, loads folders, creates a folder and moves
 * scripts into the selected one.
 */
package com.pribezo.teleprompter.main.homepagefragment.dialog.taibenfolderlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.common.cklibrary.common.MessageListener;
import com.common.cklibrary.common.Refreshable;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.List;

/**
 * Folder picker contract. Results and messages reach View with status 0 for loading, 1 for
 * creating a folder and 2 for moving scripts.
 */
public interface FolderListContract {

    interface View extends MessageListener {
        void setPresenter(Presenter presenter);

        /**
         * result is the unparsed response body, and the view chooses how to parse it from status.
         */
        void onResult(String result, int status);

        void onFailure(String msg, int status);
    }

    interface Presenter extends Refreshable {
        void setupRecycler(Context mContext, PullRefreshLayout mPullRefreshLayout, RecyclerView mRecyclerView);
        /**
         * 获取文件夹列表
         */
        void loadFolders(Context mContext);

        /**
         * 创建新文件夹
         */
        void createFolder(Context mContext,String folderName);

        /**
         * 批量移动台本到所选文件夹
         */
        void moveToFolder(Context mContext,List<FolderBean> list, List<Long> ids);
    }

}
