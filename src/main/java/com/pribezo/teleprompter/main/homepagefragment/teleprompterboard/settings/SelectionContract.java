package com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings;

import android.content.Context;

import com.common.cklibrary.common.ItemListener;
import com.common.cklibrary.common.Refreshable;

/**
 * 选择器契约
 */
public interface SelectionContract {
    /**
     * Item events carry the SelectionPresenter and the chosen String item.
     */
    interface SelectionView extends ItemListener<SelectionPresenter, String> {}

    interface SelectionPresenter extends Refreshable {
        /**
         * Receives the chosen string along with a Context for the work it triggers.
         */
        void onSelectionChosen(Context context, String item);
    }
}
