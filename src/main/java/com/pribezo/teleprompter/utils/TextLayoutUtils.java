package com.pribezo.teleprompter.utils;

import android.text.Layout;
import android.widget.TextView;

/**
 * 文本排版工具
 */
public class TextLayoutUtils {

    /**
     * 字符位置所在的行号；尚未排版时为 0，越界的位置按首尾处理
     */
    public static int findLineNumber(TextView textView, int offset) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return 0;
        }
        int length = textView.getText().length();
        return layout.getLineForOffset(Math.max(0, Math.min(offset, length)));
    }
}
