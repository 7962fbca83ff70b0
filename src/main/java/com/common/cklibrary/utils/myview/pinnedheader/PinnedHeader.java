package com.common.cklibrary.utils.myview.pinnedheader;

import android.graphics.Rect;

/**
 * 实现该接口，告诉PinnedHeaderItemDecoration悬停采用哪个Header
 */

public interface PinnedHeader {
    /**
     * 获取当前Header所在Rect
     *
     * @return Rect
     */
    Rect getHeaderRect();

    /**
     * 获取当前Header所代表的Position
     *
     * @return 当前悬停Header的Position
     */
    int getHeaderPosition();
}
