/*
 * Pairs the tutorial view and presenter. The view receives the presenter and String results
 * through ItemListener. The presenter sets up the refresh layout and the list in bindViews and
 * fetches pages by number in loadPage.
 */
package com.pribezo.teleprompter.main.homepagefragment.videotutorial;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.common.cklibrary.common.ItemListener;
import com.common.cklibrary.common.Refreshable;
import com.yan.pullrefreshlayout.PullRefreshLayout;

public interface VideoTutorialContract {

    public interface TutorialView extends ItemListener<TutorialPresenter, String> {

    }

    public interface TutorialPresenter extends Refreshable {

        void bindViews(Context ctx, PullRefreshLayout refreshLayout, RecyclerView videoRecyclerView);

        void loadPage(Context ctx, int page);
    }
}
