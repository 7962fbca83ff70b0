package com.pribezo.teleprompter.main.homepagefragment.dialog.multiplechoice.deletion;

import android.content.Context;

import com.common.cklibrary.common.MessageListener;
import com.common.cklibrary.common.Refreshable;

import java.util.List;

/**
 * Delete dialog contract: the presenter reports every outcome of a delete to View as a String
 * with status 0.
 */
public interface MultipleChoiceContract {

    interface View extends MessageListener {
        void setPresenter(Presenter presenter);

        void onResult(String result, int status);

        void onFailure(String msg, int status);
    }

    interface Presenter extends Refreshable {
        /**
         * 删除台本
         */
        void deleteTaiben(Context context, List<Long> list, int type);
    }

}
