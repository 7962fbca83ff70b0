package com.pribezo.teleprompter.utils.layoutmanager;

/**
 * 功能：RecyclerView 子View 添加、删除时的页面回调
 */

public interface PageStateListener {
    /**
     * 功能：子View 添加到 RecyclerView 或滑动停止时回调
     * @param position 子View 的位置
     * @param isMoveUp isMoveUp
     */
    void onPageSelected(int position, boolean isMoveUp);

    /**
     *
     * @param isMoveUp isMoveUp
     * @param position position
     */
    void onPageDetached(boolean isMoveUp, int position);
    /**
     * 页面重置
     */
    void onPageReset();
}
