/*
 * A TextView that declines all touch. dispatchTouchEvent returns false, so it does not react to
 * taps, long presses or text selection and does not consume the event, which then goes to the
 * views beneath it or to its parent.
 */
package com.pribezo.teleprompter.utils.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class TouchEventTextView extends TextView {
    public TouchEventTextView(Context context) {
        super(context);
    }

    public TouchEventTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public TouchEventTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 功能：不分发触摸事件，自身不响应触摸
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Also returns false, although normal dispatch stops at dispatchTouchEvent before reaching
     * this method.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
