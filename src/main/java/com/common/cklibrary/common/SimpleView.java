/*
 * LifecycleView's setup, click and release hooks without loadData or the state codes.
 */
package com.common.cklibrary.common;

import android.view.View;

public interface SimpleView {

    /**
     * 初始化数据
     */
    void initData();

    /**
     * 初始化控件
     */
    void initView();

    void widgetClick(View v);

    /**
     * 释放资源
     */
    void onRelease();
}
