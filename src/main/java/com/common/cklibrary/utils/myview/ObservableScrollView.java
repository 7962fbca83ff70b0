/*
 * Adds no behaviour of its own. It forwards each constructor to CustomScrollView so it can be used
 * from XML and code, and scroll events come through the inherited setOnScrollChangeListener.
 */
package com.common.cklibrary.utils.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可监听滚动的 ScrollView
 */
public class ObservableScrollView extends CustomScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
