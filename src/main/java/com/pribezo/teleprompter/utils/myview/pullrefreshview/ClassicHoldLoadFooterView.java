package com.pribezo.teleprompter.utils.myview.pullrefreshview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

import com.pribezo.teleprompter.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

/**
 * 上拉加载的尾部：按上拉状态显示提示文字；全部加载完时显示“没有更多了”
 */
public class ClassicHoldLoadFooterView extends AppCompatTextView implements PullRefreshLayout.OnPullListener {
    private boolean end = false;//是否已显示全部数据
    private boolean endShown = true;//到底时是否显示提示

    public ClassicHoldLoadFooterView(Context context, PullRefreshLayout refreshLayout) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        showState();
    }

    /**
     * true：已显示全部数据，显示“没有更多了”
     */
    public void setLoadMoreEnd(boolean end) {
        this.end = end;
        endShown = true;
        showState();
    }

    /**
     * false：到底时不显示提示（数据不足一屏）
     */
    public void setEndEnabled(boolean shown) {
        end = true;
        endShown = shown;
        showState();
    }

    private void showState() {
        if (end) {
            setText(endShown ? getContext().getString(R.string.noMoreData) : "");
        } else {
            setText(R.string.pullToLoadMore);
        }
    }

    @Override
    public void onPullChange(float percent) {
    }

    @Override
    public void onPullHoldTrigger() {
        if (!end) setText(R.string.releaseToLoad);
    }

    @Override
    public void onPullHoldUnTrigger() {
        showState();
    }

    @Override
    public void onPullHolding() {
        end = false;
        setText(R.string.loadingMore);
    }

    @Override
    public void onPullFinish() {
    }

    @Override
    public void onPullReset() {
        showState();
    }
}
