/*
 * Stand-in for com.yan.pullrefreshlayout.PullRefreshLayout (not served by a registry): a small
 * working pull-to-refresh container with the members the app calls. Pulling the content down at
 * its top past the header's height starts a refresh; pulling it up at its end, or (with auto
 * loading) scrolling a RecyclerView to its end, starts a load-more. The header and footer views
 * hear the pull through OnPullListener when they implement it.
 */
package com.yan.pullrefreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }

    /** Implemented by header and footer views that show the pull state. */
    public interface OnPullListener {
        void onPullChange(float percent);

        void onPullHoldTrigger();

        void onPullHoldUnTrigger();

        void onPullHolding();

        void onPullFinish();

        void onPullReset();
    }

    private OnRefreshListener onRefreshListener;
    private View headerView;
    private View footerView;
    private View target;
    private boolean refreshEnable = true;
    private boolean loadMoreEnable = false;
    private boolean autoLoadingEnable = false;
    private int headerShowGravity = 0; // kept; the header always shows above the content
    private boolean refreshing = false;
    private boolean loading = false;
    private float downY;
    private float offset;
    private final int touchSlop;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setAutoLoadingEnable(boolean enable) {
        autoLoadingEnable = enable;
    }

    public void setHeaderShowGravity(int gravity) {
        headerShowGravity = gravity;
    }

    public void setHeaderView(View view) {
        if (headerView != null) removeView(headerView);
        headerView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        view.setVisibility(INVISIBLE);
    }

    public void setFooterView(View view) {
        if (footerView != null) removeView(footerView);
        footerView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        view.setVisibility(INVISIBLE);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getFooterView() {
        return (T) footerView;
    }

    /** Ends a refresh: the content goes back to its place. */
    public void refreshComplete() {
        refreshing = false;
        // The content snaps back by clearing its translation with no animation, where
        // PullRefreshLayout animates the return.
        reset(headerView);
    }

    /** Ends a load-more: the content goes back to its place. */
    public void loadMoreComplete() {
        loading = false;
        reset(footerView);
    }

    private void startRefresh() {
        if (!refreshEnable || refreshing || loading || onRefreshListener == null) return;
        refreshing = true;
        notifyPull(headerView, 2, 1f);
        onRefreshListener.onRefresh();
    }

    private void startLoading() {
        if (!loadMoreEnable || refreshing || loading || onRefreshListener == null) return;
        loading = true;
        notifyPull(footerView, 2, 1f);
        onRefreshListener.onLoading();
    }

    private void reset(View view) {
        offset = 0;
        if (target != null) target.setTranslationY(0);
        notifyPull(view, 3, 0f);
        if (view != null) view.setVisibility(INVISIBLE);
    }

    /** kind: 0 change, 1 hold trigger or untrigger, 2 holding, 3 finish and reset. */
    private void notifyPull(View view, int kind, float percent) {
        if (view == null) return;
        view.setVisibility(VISIBLE);
        if (!(view instanceof OnPullListener)) return;
        OnPullListener listener = (OnPullListener) view;
        if (kind == 0) {
            listener.onPullChange(percent);
        } else if (kind == 1) {
            if (percent >= 1f) listener.onPullHoldTrigger(); else listener.onPullHoldUnTrigger();
        } else if (kind == 2) {
            listener.onPullHolding();
        } else {
            listener.onPullFinish();
            listener.onPullReset();
        }
    }

    private View target() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
            if (target instanceof RecyclerView) {
                ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (autoLoadingEnable && dy > 0 && !recyclerView.canScrollVertically(1)) {
                            startLoading();
                        }
                    }
                });
            }
        }
        return target;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        target();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = target();
        if (content == null || onRefreshListener == null || refreshing || loading) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                offset = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && refreshEnable && !content.canScrollVertically(-1)) return true;
                return dy < -touchSlop && loadMoreEnable && !content.canScrollVertically(1);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = target();
        if (content == null) return false;
        View edge;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = (ev.getY() - downY) / 2;
                if (offset > 0 && !refreshEnable || offset < 0 && !loadMoreEnable) offset = 0;
                content.setTranslationY(offset);
                edge = offset >= 0 ? headerView : footerView;
                notifyPull(edge, 0, percent(edge));
                notifyPull(edge, 1, percent(edge));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                edge = offset >= 0 ? headerView : footerView;
                if (percent(edge) >= 1f) {
                    if (offset > 0) startRefresh(); else startLoading();
                }
                if (!refreshing && !loading) reset(edge);
                return true;
            default:
                return true;
        }
    }

    private float percent(View edge) {
        int height = edge == null || edge.getHeight() == 0 ? getHeight() / 8 : edge.getHeight();
        return height <= 0 ? 0 : Math.abs(offset) / height;
    }
}
