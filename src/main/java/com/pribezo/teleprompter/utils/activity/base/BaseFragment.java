package com.pribezo.teleprompter.utils.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.cklibrary.common.BaseSupportFragment;
import com.common.cklibrary.entity.MsgEvent;

/**
 * 应用内 Fragment 的基类：把应用里 Fragment 使用的方法名接到 BaseSupportFragment 上
 */
public abstract class BaseFragment extends BaseSupportFragment {
    /** 页面的 presenter */
    public Object mPresenter = null;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflaterView(inflater, container, savedInstanceState);
    }

    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initWidget(view);
    }

    protected void initWidget(View view) {
    }

    /** 隐藏后再次显示时调用 */
    @Override
    public void onShow() {
        super.onShow();
        onChange();
    }

    public void onChange() {
    }

    @Override
    public void onMessageEvent(MsgEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        onMsgEvent(messageEvent);
    }

    public void onMsgEvent(MsgEvent msgEvent) {
    }

    /** 只有 "-10001" 是登录失效 */
    public boolean isAuthError(String message) {
        return "-10001".equals(message);
    }

    /** 退出搜索状态（有搜索框的页面重写） */
    public void resetSearch() {
    }
}
