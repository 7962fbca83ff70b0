/*
 * A ScrollView that forwards every scroll offset change to at most one listener. The listener is
 * called after the framework has handled the change, with the new and old horizontal and vertical
 * offsets.
 */
package com.common.cklibrary.utils.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时通知 OnScrollChangeListener 的 ScrollView
 */
public class CustomScrollView extends ScrollView {

    private OnScrollChangeListener onScrollChangeListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This overloads View's own setter, because the parameter is this class's nested interface. A
     * listener set through View's setter is not stored here. A new call replaces the old listener,
     * and null turns callbacks off.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.onScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            // l and t are the new x and y scroll positions, and oldl and oldt the previous ones.
            onScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChange(CustomScrollView scrollView, int l, int t, int oldl, int oldt);
    }
}
