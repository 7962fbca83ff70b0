/*
 * Stand-in for the marquee widget library (not served): a ViewFlipper that shows one line per
 * message, each message's text being String.valueOf(item), and flips through them.
 */
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {
    private final List<Object> messages = new ArrayList<>();

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    /** Replaces the messages with the given list, one line each. */
    public void startWithList(List<?> list) {
        messages.clear();
        messages.addAll(list);
        removeAllViews();
        for (Object item : list) {
            TextView line = new TextView(getContext());
            line.setText(String.valueOf(item));
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setSingleLine(true);
            addView(line);
        }
    }

    public List<Object> getMessages() {
        return messages;
    }
}
