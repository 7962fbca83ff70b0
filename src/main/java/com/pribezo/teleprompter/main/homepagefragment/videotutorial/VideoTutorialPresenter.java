/*
 * Sets up the tutorial list's pull-refresh layout and video autoplay, and fetches pages of
 * tutorials. The constructor hands itself to the view through onDataLoaded. bindViews installs the
 * header and footer views, a vertical layout manager and dividers, a listener that releases
 * playback when the playing row leaves the window, and a scroll listener that autoplays when
 * scrolling stops. loadPage shows a loading message, posts the page number with a limit of 10, and
 * passes the raw JSON or error text to the view with flag 0.
 */
package com.pribezo.teleprompter.main.homepagefragment.videotutorial;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jzvd.Jzvd;

import com.common.cklibrary.utils.JsonUtils;
import com.common.cklibrary.utils.http.ApiClient;
import com.common.cklibrary.utils.http.ResponseCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.api.ServerApi;
import com.pribezo.teleprompter.utils.ScrollVideoHelper;
import com.pribezo.teleprompter.utils.decoration.ItemDecorationBuilder;
import com.pribezo.teleprompter.utils.myview.pullrefreshview.ClassicHoldLoadFooterView;
import com.pribezo.teleprompter.utils.myview.pullrefreshview.CommonHeaderView;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class VideoTutorialPresenter implements VideoTutorialContract.TutorialPresenter {

    private VideoTutorialContract.TutorialView view;

    public VideoTutorialPresenter(VideoTutorialContract.TutorialView view) {
        this.view = view;
        // The activity's onDataLoaded stores this object as its presenter, so it is ready before
        // initView calls bindViews.
        this.view.onDataLoaded(this);
    }

    @Override
    public void bindViews(Context ctx, PullRefreshLayout refreshLayout, RecyclerView videoRecyclerView) {
        refreshLayout.setRefreshEnable(true);
        // 自动加载开关
        refreshLayout.setAutoLoadingEnable(true);
        // 加载更多开关
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setHeaderShowGravity(0);
        // 设置头部UI
        refreshLayout.setHeaderView(new CommonHeaderView(ctx));

        // 设置尾部UI
        refreshLayout.setFooterView(new ClassicHoldLoadFooterView(ctx, refreshLayout));
        // 创建布局管理器
        final LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        // The layout manager is final because both scroll callbacks below read the visible
        // positions from it.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置布局管理器
        videoRecyclerView.setLayoutManager(layoutManager);
        videoRecyclerView.addItemDecoration(ItemDecorationBuilder.create()
                .setMargin(0)
                .setDividerHeight(10)
                .build(R.color.f1F1F2Color, false));

        videoRecyclerView.setNestedScrollingEnabled(false);
        //Holder的itemview被移出屏幕时，判断是否需要释放正在播放的视频
        videoRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // The row's player is only handled when it holds the same data as the current
                // Jzvd.CURRENT_JZVD, and only when that player is not full screen.
                Jzvd jzvd = view.findViewById(R.id.js_video);
                // A row's player counts as playing when its data source contains the URL of
                // Jzvd.CURRENT_JZVD. Rows showing other videos are left alone.
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // A full-screen player is not inside the detached row, so it keeps playing.
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }

        });
        //自动播放
        videoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Autoplay runs only once scrolling settles at SCROLL_STATE_IDLE, over the range
                // from the first visible position to the last.
                super.onScrollStateChanged(recyclerView, newState);
                // 若滑动状态停止了
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //自动播放
                    ScrollVideoHelper.autoPlay(recyclerView, R.id.js_video, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 若滑动了
                if (dy != 0) {
                    // Runs on each vertical scroll step; movement with dy 0 skips it.
                    ScrollVideoHelper.handleScrollOffset(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition(), 0.2f);
                }
            }
        });
    }

    /**
     * 加载视频列表
     *
     * @param ctx  上下文
     * @param page 页数
     */
    @Override
    public void loadPage(Context ctx, int page) {
        // The activity's showVideos and showError call onDismiss, which closes this message on
        // both outcomes.
        view.onMessage(ctx.getString(R.string.dataLoad));
        HttpParams httpParams = ApiClient.getInstance().getHttpParams();
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        // The page size is fixed at 10, and page is the activity's currentPage.
        params.put("limit", 10);
        JsonUtils.init();
        httpParams.putJsonParams(JsonUtils.toJson(params));
        ServerApi.listTutorials(ctx, httpParams, new ResponseCallback<String>(){
            @Override
            public void onSuccess(String json) {
                view.onItemChanged(json, 0);
            }

            @Override
            public void onFailure(String result, int errorNo) {
                // Failures go back with flag 0, the same as successes; the activity branches on
                // its own currentPage.
                view.onItemRemoved(result, 0);
            }
        });
    }
}
