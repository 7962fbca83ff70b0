/*
 * A linear layout manager that snaps one page at a time through a PagerSnapHelper and reports page
 * changes to a PageStateListener. scrollVerticallyBy records the last scroll delta, and the child
 * attach and detach callbacks use its sign as the direction flag passed to the listener. When
 * scrolling settles, the page the snap helper picks is reported, flagged as the last page or not.
 * Listener calls are skipped while no listener is set.
 */
package com.pribezo.teleprompter.utils.layoutmanager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 功能：按页滑动的 LayoutManager，子View 添加、移除及滑动停止时回调 PageStateListener
 */

public class MyLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    /**
     * 当前RecyclerView添加了子View的监听
     */
    private PageStateListener pageListener;

    /**
     * Holds the last dy passed to scrollVerticallyBy. It stays 0 until the first scroll; with 0,
     * the attach callback reports false and the detach callback reports true.
     */
    private int scrollDy;

    private PagerSnapHelper snapHelper;


    public MyLayoutManager(Context context) {
        super(context);
        snapHelper = new PagerSnapHelper();
    }

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        snapHelper = new PagerSnapHelper();
    }

    /**
     * 注：RecyclerView绑定PagerSnapHelper
     */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // The attach listener and the snap helper are both bound here, so child events and
        // snapping start only once the RecyclerView this manager serves is attached to a window.
        // Removing first keeps one registration across detach and re-attach.
        view.removeOnChildAttachStateChangeListener(this);
        view.addOnChildAttachStateChangeListener(this);
        snapHelper.attachToRecyclerView(view);
        super.onAttachedToWindow(view);
    }


    /**
     * 功能：RecyclerView 添加了子View 时，回调当前位置
     */
    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // The test here is strictly positive, but the detach callback uses non-negative. So with a
        // dy of 0, an attached view reports false and a detached view reports true.
        if (scrollDy > 0) {
            if (pageListener != null) {
                pageListener.onPageSelected(getPosition(view), true);
            }
        } else {
            if (pageListener != null) {
                pageListener.onPageSelected(getPosition(view), false);
            }
        }
    }

    /**
     * 设置子View绑定监听
     */
    public void setPageListener(PageStateListener listener) {
        this.pageListener = listener;
    }

    /**
     * Returns true regardless of the orientation given to the constructor.
     */
    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
            {
                // At idle, the position is that of the view the snap helper would snap to. The
                // flag is true only for the final item, for example position 4 of 5 items. With
                // no child laid out there is no snap view and no page to report.
                View view = snapHelper.findSnapView(this);
                if (view == null) {
                    break;
                }
                int position = getPosition(view);
                if (pageListener != null) {
                    pageListener.onPageSelected(position, position == getItemCount() - 1);
                }
                break;
            }
        }
        super.onScrollStateChanged(state);
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        if (scrollDy >= 0) {
            if (pageListener != null) {
                pageListener.onPageDetached(true, getPosition(view));
            }
        } else {
            if (pageListener != null) {
                pageListener.onPageDetached(false, getPosition(view));
            }
        }
    }


    /**
     * 功能：记录用户滑动的移动距离 dy
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the most recent delta is kept, and each scroll step overwrites it, so the attach
        // and detach callbacks see the direction of the latest step.
        scrollDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
