package com.pribezo.teleprompter.utils.myview.pullrefreshview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

import com.pribezo.teleprompter.R;
import com.yan.pullrefreshlayout.PullRefreshLayout;

/**
 * 下拉刷新的头部：按下拉状态显示提示文字
 */
public class CommonHeaderView extends AppCompatTextView implements PullRefreshLayout.OnPullListener {

    public CommonHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText(R.string.pullToRefresh);
    }

    @Override
    public void onPullChange(float percent) {
    }

    @Override
    public void onPullHoldTrigger() {
        setText(R.string.releaseToRefresh);
    }

    @Override
    public void onPullHoldUnTrigger() {
        setText(R.string.pullToRefresh);
    }

    @Override
    public void onPullHolding() {
        setText(R.string.refreshingNow);
    }

    @Override
    public void onPullFinish() {
    }

    @Override
    public void onPullReset() {
        setText(R.string.pullToRefresh);
    }
}
