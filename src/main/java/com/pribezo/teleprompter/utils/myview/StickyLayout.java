/*
 * A LinearLayout whose first child is a collapsible header. Vertical drags below the header resize
 * it between 0 and its full measured height, and on release it animates to fully closed or fully
 * open. The header and its full height are captured the first time the window gains focus.
 * onInterceptTouchEvent decides from the down point whether a drag belongs to this layout, and
 * onTouchEvent then applies the drag deltas. mState records open or closed and is updated by both
 * setHeaderHeight and the release logic.
 */
package com.pribezo.teleprompter.utils.myview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 功能：控制HeadView高度
 */

public class StickyLayout extends LinearLayout {

    /**
     * Consulted only for vertical moves that the collapse rule has not already claimed. With no
     * listener set, downward drags are never intercepted.
     */
    public interface GiveUpTouchEventListener {
        /**
         * 功能：返回 true 时，下滑事件由本布局拦截
         */
        boolean canGiveUpTouch();
    }

    private GiveUpTouchEventListener giveUpListener;
    /** 头部高度 和 当前头部高度*/
    private int headerHeight, currentHeaderHeight;
    /** 头部View */
    private View headerView;
    /** 触发移动事件的最短距离 */
    private int touchSlop;

    /**
     * downX and downY hold the ACTION_DOWN point used for the interception distances. lastX and
     * lastY hold the previous event point, from which each move delta in onTouchEvent is measured.
     */
    private int downX, downY, lastX, lastY;
    /** 展开头部 */
    private int STATE_OPEN = 0;
    /** 缩起头部 */
    private int STATE_CLOSED = 1;
    /** 当前状态 */
    private int mState = STATE_OPEN;

    public StickyLayout(Context context) {
        super(context);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StickyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 功能：设置触摸事件的回调接口
     */
    public void setGiveUpTouchEventListener(GiveUpTouchEventListener listener) {
        this.giveUpListener = listener;
    }

    /**
     * 功能：初始化头部View,headerHeight
     * @param hasFocus 焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs only once: after headerView is set, later focus changes do not read the height
        // again. If there is no first child, it is tried again on the next focus gain. Until then,
        // headerHeight and touchSlop stay 0.
        if (hasFocus && headerView == null) {
            headerView = getChildAt(0);
            if (headerView != null) {
                // The height measured at this moment becomes the full open height, and later
                // resizes are clamped to it.
                headerHeight = headerView.getMeasuredHeight();
                currentHeaderHeight = headerHeight;
                touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            {
                downX = x;
                downY = y;
                // lastX and lastY are set here because interception does not update them on moves.
                // The first move that reaches onTouchEvent after interception is therefore
                // measured from the down point.
                lastX = x;
                lastY = y;
                intercepted = false;
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                downX = 0;
                downY = 0;
                intercepted = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // deltaX is the x travel and deltaY is the y travel since ACTION_DOWN.
                int deltaX = x - downX;
                int deltaY = y - downY;

                //触点在头部区域内或水平移动大于垂直移动时不拦截
                if (y <= currentHeaderHeight) {
                    intercepted = false;
                } else if (Math.abs(deltaX) <= Math.abs(deltaY)) {
                    if (mState == STATE_OPEN && deltaY <= -touchSlop) {
                        //头部展开时上滑则拦截
                        intercepted = true;
                    } else {
                        // A downward move past touchSlop is taken only when the listener agrees.
                        // This branch also covers an open header pulled down, where
                        // setHeaderHeight keeps it at full height.
                        if (giveUpListener != null && giveUpListener.canGiveUpTouch()
                                && deltaY > touchSlop) {
                            //监听允许时下滑则拦截
                            intercepted = true;
                        }
                    }
                }
                break;
            }
            default:
                break;

        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
            {
                int dx = x - lastX;
                int dy = y - lastY;
                // setHeaderHeight clamps the height to 0..headerHeight and keeps it in
                // currentHeaderHeight, so no overshoot builds up past either end.
                currentHeaderHeight += dy;
                setHeaderHeight(currentHeaderHeight);
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                int destHeight = 0;
                // Example with headerHeight 200: a release at 100 or less animates to 0 and
                // closes; a release at 101 animates back to 200.
                if (currentHeaderHeight <= headerHeight * 0.5) {
                    //当前头部高度小于头部的一半则头部高度设置为0
                    destHeight = 0;
                    mState = STATE_CLOSED;
                } else {
                    //否则设置回原来的高度
                    destHeight = headerHeight;
                    mState = STATE_OPEN;
                }
                // Each frame of the 200 ms animation goes through setHeaderHeight, so mState and
                // currentHeaderHeight follow every animated value.
                animateHeaderHeight(currentHeaderHeight, destHeight, 200);
                break;
            }
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return super.onTouchEvent(event);
    }

    /**
     * 功能：实现HeaderView高度从from到to的动画效果
     * @param from 开始高度
     * @param to 结束高度
     * @param duration 动画时间
     */
    private void animateHeaderHeight(final int from, final int to, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * 功能：设置HeaderView的高度
     * @param height 高度
     */
    private void setHeaderHeight(int height) {
        //当前头部高度只能在0～headerHeight范围
        if (height <= 0) {
            height = 0;
        } else {
            if (height >= headerHeight) {
                height = headerHeight;
            }
        }

        //等于0则设置当前状态为STATE_CLOSED （收缩）
        if (height == 0) {
            mState = STATE_CLOSED;
        } else {
            mState = STATE_OPEN;
        }

        // Setting the layout params height and requesting layout resizes the header in place.
        // headerView must already be set, which happens on the first window focus.
        currentHeaderHeight = height;
        headerView.getLayoutParams().height = height;
        headerView.requestLayout();
    }
}
