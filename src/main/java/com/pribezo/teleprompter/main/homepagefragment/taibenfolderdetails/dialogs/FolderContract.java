package com.pribezo.teleprompter.main.homepagefragment.taibenfolderdetails.dialogs;

import android.content.Context;

import com.common.cklibrary.common.ItemListener;
import com.common.cklibrary.common.Refreshable;

/**
 * 移出文件夹的View与Presenter接口
 */

public interface FolderContract {

    interface FolderView extends ItemListener<FolderPresenter, String> {
    }

    interface FolderPresenter extends Refreshable {

        /**
         * This takes the item with this id out of its folder; the presenter sends pid 0.
         */
        void deleteFolder(Context context, String id);
    }
}
