/*
 * Contract for screens tracked by ActivityStack: data, view and load hooks, click handling,
 * release, and four state codes from 0 to 3.
 */
package com.common.cklibrary.common;

import android.view.View;

public interface LifecycleView {

    int INIT = 0;
    int PAUSE = 1;
    int STOP = 2;
    int RESUME = 3;

    /**
     * 初始化数据
     */
    void initData();

    /**
     * 初始化控件
     */
    void initView();

    /**
     * 加载数据
     */
    void loadData();

    void widgetClick(View v);

    /**
     * 释放资源
     */
    void onRelease();
}
