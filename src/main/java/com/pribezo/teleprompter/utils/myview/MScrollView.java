/*
 * A ScrollView that never scrolls on its own to bring a focused or requested child rectangle into
 * view. Returning a delta of 0 leaves the scroll position wherever the user left it.
 */
package com.pribezo.teleprompter.utils.myview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 功能：子View获取焦点时不自动滚动
 */

public class MScrollView extends ScrollView {
    public MScrollView(Context context) {
        super(context);
    }

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
