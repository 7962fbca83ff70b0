/*
 * Contract between the remove-from-folder confirmation view and its presenter. The view receives
 * the presenter plus success and failure callbacks, and the presenter removes an item by id.
 */
package com.pribezo.teleprompter.main.homepagefragment.taibenfolderdetails.dialogs;

import android.content.Context;

import com.common.cklibrary.common.MessageListener;
import com.common.cklibrary.common.Refreshable;

/**
 * 移出文件夹的View与Presenter接口
 */

public interface FolderContract {

    interface FolderView extends MessageListener {
        void setPresenter(FolderPresenter presenter);

        void onRemoveSuccess(String message, int code);

        void onRemoveFailure(String message, int code);
    }

    interface FolderPresenter extends Refreshable {

        void removeFromFolder(Context context, String id);
    }
}
