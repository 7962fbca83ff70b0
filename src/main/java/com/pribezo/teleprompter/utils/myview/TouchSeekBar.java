/*
 * A SeekBar that jumps straight to the touched point on ACTION_DOWN, then leaves the rest of the
 * gesture to the normal SeekBar handling.
 */
package com.pribezo.teleprompter.utils.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

@SuppressLint("AppCompatCustomView")
public class TouchSeekBar extends SeekBar {
    public TouchSeekBar(Context context) {
        super(context);
    }

    public TouchSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public TouchSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 按下时直接跳到触点对应的进度
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final int max = getMax();
            // Progress is max times the touch x over the full view width, with padding ignored.
            // With max 100 on a 400 px bar, a touch at x 100 gives 25. An x past the width can
            // give more than max, and setProgress clamps that to the range.
            int progress = (int) (max * event.getX() / getWidth());
            setProgress(progress);
        }
        return super.onTouchEvent(event);
    }
}
