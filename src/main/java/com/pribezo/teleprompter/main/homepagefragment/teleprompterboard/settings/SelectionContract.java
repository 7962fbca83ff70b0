package com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings;

import android.content.Context;

import com.common.cklibrary.common.ItemListener;
import com.common.cklibrary.common.Refreshable;

/**
 * 选择器契约
 */
public interface SelectionContract {
    /**
     * Item events carry the presenter and the server's JSON reply, typed as Object.
     */
    interface SelectionView extends ItemListener<Object, Object> {}

    interface SelectionPresenter extends Refreshable {
        /**
         * Requests the scripts and folders inside the folder with this id.
         */
        void loadFolderContents(Context context, String pid);
    }
}
