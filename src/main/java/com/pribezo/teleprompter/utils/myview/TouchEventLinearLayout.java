/*
 * A LinearLayout that ignores touch entirely. dispatchTouchEvent returns false, so neither the
 * layout nor any of its children receives the gesture, and the parent treats the touch as
 * unhandled.
 */
package com.pribezo.teleprompter.utils.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 功能：不处理任何触摸事件的 LinearLayout
 */
public class TouchEventLinearLayout extends LinearLayout {

    public TouchEventLinearLayout(Context context) {
        super(context);
    }

    public TouchEventLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public TouchEventLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 功能：不分发触摸事件，自身及子View都不响应触摸
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Also returns false, although normal dispatch stops at dispatchTouchEvent and never reaches
     * this method.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
