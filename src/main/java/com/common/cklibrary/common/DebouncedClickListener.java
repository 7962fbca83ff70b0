/*
 * Forwards clicks to onDebouncedClick, dropping repeats on the same view id within three seconds.
 */
package com.common.cklibrary.common;

import android.util.SparseArray;
import android.view.View;

/**
 * 根据需求禁止快捷点击监听
 */

public abstract class DebouncedClickListener implements View.OnClickListener {

    //记录上次点击的时间
    private SparseArray<Long> lastClickTimes = new SparseArray<>();

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The default of -1 lets an id's first click through, and ignored clicks keep the old
        // time: accept at 10000, ignore at 12500, accept at 13001.
        long lastClickTime = lastClickTimes.get(v.getId(), -1L);
        //3秒内不进行重复点击
        if (currentTime - lastClickTime > 3 * 1000) {
            lastClickTimes.put(v.getId(), currentTime);
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
