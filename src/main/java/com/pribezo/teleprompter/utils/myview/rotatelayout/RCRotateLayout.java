/*
 * Shows the rotating layout clipped to a rounded rectangle: the constructor installs an outline
 * with an 8 dp corner radius over the view's bounds and turns on clipping to it.
 */
package com.pribezo.teleprompter.utils.myview.rotatelayout;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 圆角旋转布局：RotateLayout 按圆角裁剪（提词窗口）
 */
public class RCRotateLayout extends RotateLayout {

    public RCRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, for example 24 px at density 3.
        final float radius = 8 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The bounds are read each time the outline is asked for, so the shape follows
                // size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
