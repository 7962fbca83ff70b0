/*
 * Shows a paged list of video tutorials with pull-to-refresh, load-more and an error panel that
 * has a retry button. initData creates VideoTutorialPresenter, initView has it set up the refresh
 * layout and the list, and then onRefresh requests page 1. Responses come back through
 * onItemChanged to showVideos and failures through onItemRemoved to showError. currentPage,
 * totalPages and loaded connect these steps: load-more sends a request only after a successful
 * load, and a failed later page moves currentPage back by one. Playback stops on pause, and a back
 * press goes to the player first.
 */
package com.pribezo.teleprompter.main.homepagefragment.videotutorial;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.utils.JsonUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.adapter.main.homepagefragment.videotutorial.VideoTutorialAdapter;
import com.pribezo.teleprompter.entity.main.homepagefragment.videotutorial.VideoTutorialBean;
import com.pribezo.teleprompter.loginregister.LoginActivity;
import com.pribezo.teleprompter.utils.myview.pullrefreshview.ClassicHoldLoadFooterView;
import com.yan.pullrefreshlayout.PullRefreshLayout;

/**
 * Refresh and load-more callbacks arrive through onRefresh and onLoading.
 */
public class VideoTutorialActivity extends BaseActivity implements VideoTutorialContract.TutorialView, PullRefreshLayout.OnRefreshListener {

    //刷新加载
    @BindView(id = R.id.mRefreshLayout)
    private PullRefreshLayout refreshLayout;
    //视频列表布局
    @BindView(id = R.id.rv_videoTutorial)
    private RecyclerView videoRecyclerView;
    //视频列表适配器
    private VideoTutorialAdapter adapter;
    //当前页数初始为1
    private int currentPage = 1;
    //总页数
    private int totalPages = 1;
    //是否已经加载标志
    private boolean loaded = false;
    //返回键
    @BindView(id = R.id.img_back, click = true)
    private ImageView backButton;
    //错误父布局
    @BindView(id = R.id.ll_commonError)
    private LinearLayout errorLayout;
    //错误图片
    @BindView(id = R.id.img_err)
    private ImageView errorImage;
    //错误信息文本
    @BindView(id = R.id.tv_hintText)
    private TextView errorText;
    //重新加载按钮
    @BindView(id = R.id.tv_button, click = true)
    private TextView retryButton;


    @Override
    public void onItemChanged(String data, int flag) {
        showVideos(data, flag);
    }

    @Override
    public void onItemRemoved(String data, int flag) {
        showError(data, flag);
    }

    @Override
    public void onDataLoaded(VideoTutorialContract.TutorialPresenter presenter) {
        setPresenter(presenter);
    }

    @Override
    public void onRelease() {
        setContentView(R.layout.activity_videotutorial);
    }

    @Override
    public void initData() {
        super.initData();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        // The presenter's constructor calls onDataLoaded, which also stores it in mPresenter.
        mPresenter = new VideoTutorialPresenter(this);
        // The adapter is built here but attached in initView, after bindViews has given the list
        // its layout manager.
        adapter = new VideoTutorialAdapter(videoRecyclerView);
    }

    @Override
    public void initView() {
        super.initView();
        ((VideoTutorialContract.TutorialPresenter) mPresenter).bindViews(this, refreshLayout, videoRecyclerView);
        // onRefresh and onLoading on this activity receive the layout's refresh and load-more
        // events.
        refreshLayout.setOnRefreshListener(this);
        videoRecyclerView.setAdapter(adapter);

        // The first load goes through onRefresh, so currentPage is 1 when the response arrives and
        // the full-panel error path applies.
        onRefresh();
    }

    /**
     * 返回键先交给播放器处理
     */
    @Override
    public void onBackPressed() {
        // When the player handles the back press, the activity stays open.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player whenever the screen is paused, so no video keeps playing in the
        // background.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_button:
                // The button text chooses the action. The network and generic errors set it to the
                // refreshing string, which turns load-more back on and reloads page 1. Any other
                // text opens the login screen.
                if (retryButton.getText().toString().contains(getString(R.string.refreshing))) {
                    refreshLayout.setLoadMoreEnable(true);
                    refreshLayout.setAutoLoadingEnable(true);
                    onRefresh();
                } else {
                    //跳转到登录页面
                    Intent intent = new Intent(thisActivity, LoginActivity.class);
                    intent.putExtra("isBack", 1);
                    startActivity(VideoTutorialActivity.this, intent);
                }
                break;
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        //取消刷新
        refreshLayout.refreshComplete();
        // Resetting to 1 before the request makes showVideos replace the list and makes showError
        // show the full panel.
        currentPage = 1;
        ((VideoTutorialContract.TutorialPresenter) mPresenter).loadPage(thisActivity, currentPage);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoading() {
        //取消加载
        refreshLayout.loadMoreComplete();
        //假如没有加载过
        if (!loaded) {
            // loaded is false before the first success and after any failure, so load-more then
            // only updates the footer and sends no request.
            updateFooter();
        } else {
            //当前页数加一
            currentPage++;
            if (currentPage > totalPages) {
                // For example, with totalPages 3 and currentPage 3, the increment gives 4, which
                // is greater than 3, so the footer is updated and no request is sent.
                updateFooter();
            } else {
                //没有的话就请求加载
                ((VideoTutorialContract.TutorialPresenter) mPresenter).loadPage(thisActivity, currentPage);
            }
        }

    }

    private void updateFooter() {
        // With 5 or more items the footer shows the end state; with fewer, the end state is turned
        // off.
        if (adapter.getItemCount() >= 5) {
            ((ClassicHoldLoadFooterView) refreshLayout.getFooterView()).setLoadMoreEnd(true);
        } else {
            ((ClassicHoldLoadFooterView) refreshLayout.getFooterView()).setEndEnabled(false);
        }
    }

    public void setPresenter(VideoTutorialContract.TutorialPresenter presenter) {
        this.mPresenter = presenter;
    }

    public void showVideos(String result, int flag) {
        //已经加载
        loaded = true;
        // The list is shown and the error panel hidden before parsing, and the error paths below
        // change this again.
        errorLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        JsonUtils.init();
        VideoTutorialBean data = JsonUtils.fromJson(result, VideoTutorialBean.class);

        if (data == null) {
            // A body that does not parse is reported as a server error; currentPage decides
            // between the full panel and a toast.
            showError(getString(R.string.serverException), 0);
            return;
        }
        boolean isEmpty = data.getData() == null
                || data.getData().getList() == null
                || data.getData().getList().size() <= 0;
        //对结构进行相关处理进行判断
        if (isEmpty && currentPage == 1) {
            // An empty first page shows the noVideo panel, and showError hides the retry button
            // for that text.
            showError(getString(R.string.noVideo), 0);
            return;
        }

        //数据等于0的第二种情况
        if (isEmpty && currentPage > 1) {
            // An empty later page clears loaded, so later load-more events only update the footer
            // until a refresh succeeds.
            loaded = false;
            onDismiss();
            //结束加载
            refreshLayout.loadMoreComplete();
            updateFooter();
            return;
        }

        //页数处理
        currentPage = data.getData().getCurrPage();
        totalPages = data.getData().getTotalPage();

        // Page 1 replaces the list and scrolls back to the top; every later page is appended.
        if (currentPage == 1) {
            refreshLayout.refreshComplete();
            adapter.clear();
            adapter.setData(data.getData().getList());
            //回到顶部
            videoRecyclerView.scrollToPosition(0);
        } else {
            refreshLayout.loadMoreComplete();
            adapter.addMoreData(data.getData().getList());
        }

        //当前页等于总页数，即已显示全部数据
        if ((totalPages == currentPage) && adapter.getItemCount() >= 5) {
            ((ClassicHoldLoadFooterView) refreshLayout.getFooterView()).setLoadMoreEnd(true);
        }

        // Closes the loading message that loadPage showed, on the success path.
        onDismiss();
    }

    public void showError(String error, int flag) {
        onDismiss();
        //加载失败
        loaded = false;
        // Only a first-page failure swaps the list for the error panel; a later-page failure keeps
        // the list on screen.
        if (currentPage == 1) {
            refreshLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorImage.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);

            // The panel is already visible when the login screen opens, so it remains behind that
            // screen.
            if (isAuthError(error)) {
                //token过期,跳转到登录页面
                Intent intent = new Intent(thisActivity, LoginActivity.class);
                intent.putExtra("isBack", 1);
                startActivity(VideoTutorialActivity.this, intent);
            } else {
                //假如数据连接异常
                if (error.contains(getString(R.string.networkConnectionDisconnected))) {
                    errorImage.setImageResource(R.mipmap.img_error);
                    errorText.setText(getString(R.string.networkCrashed));
                    retryButton.setText(getString(R.string.refreshing));
                } else {
                    //暂无内容数据
                    if (error.contains(getString(R.string.noVideo))) {
                        errorImage.setImageResource(R.mipmap.img_error);
                        errorText.setText(error);
                        retryButton.setVisibility(View.GONE);
                    } else {
                        errorImage.setImageResource(R.mipmap.img_error);
                        errorText.setText(error);
                        retryButton.setText(getString(R.string.refreshing));
                    }
                }
            }
        } else {
            // Moves the counter back to the last page that loaded, because onLoading had already
            // increased it.
            currentPage = currentPage - 1;
            ToastUtils.toast(error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is cleared and set to null when the activity is destroyed.
        if (adapter != null) {
            adapter.clear();
        }
        adapter = null;
    }
}
