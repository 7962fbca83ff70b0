/*
 * Base Fragment that builds its view through createView, then runs a fixed setup sequence and a
 * background load whose completion is reported on the handler's thread. onCreateView calls
 * createView, ViewInjector.injectViews, initData and initView in that order. It then starts a
 * thread that runs prepareData and posts LOAD_MESSAGE; LoadHandler receives it and calls
 * onDataLoaded through loadCallback. Clicks on registered views reach widgetClick, and
 * switchFragment shows one child fragment at a time inside a container.
 */
package com.common.cklibrary.common;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;

/**
 * Fragment基类
 */
public abstract class KJFragment extends Fragment implements View.OnClickListener {

    protected Fragment currentFragment;
    protected View rootView;//缓存Fragment view
    public static final int LOAD_MESSAGE = 225809;
    /**
     * Handler() binds to the looper of the thread that creates the fragment, so onDataLoaded runs
     * on that thread.
     */
    private LoadHandler loadHandler = new LoadHandler(this);
    private LoadCallback loadCallback;

    private interface LoadCallback {
        void onSuccess();
    }

    /**
     * Runs on the background thread and must set loadCallback before the message is handled, so
     * overrides need to call super.
     */
    protected void prepareData() {
        loadCallback = new LoadCallback() {
            @Override
            public void onSuccess() {
                KJFragment.this.onDataLoaded();
            }
        };
    }

    private static class LoadHandler extends Handler {
        private final SoftReference<KJFragment> fragmentRef;

        LoadHandler(KJFragment baseFragment) {
            // The soft reference lets the fragment be collected while a message is pending; once
            // the reference is cleared, the message does nothing.
            fragmentRef = new SoftReference<>(baseFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            KJFragment baseFragment = fragmentRef.get();
            if (msg.what == LOAD_MESSAGE && baseFragment != null) {
                baseFragment.loadCallback.onSuccess();
            }
        }
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 初始化控件
     */
    protected void initView(View view) {
    }

    /**
     * 数据成功回调主线程
     */
    protected void onDataLoaded() {
    }

    protected void widgetClick(View v) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createView(inflater, container, savedInstanceState);
        ViewInjector.injectViews(this, rootView);
        initData();
        initView(rootView);

        new Thread(new Runnable() {
            @Override
            public void run() {
                prepareData();
                loadHandler.sendEmptyMessage(LOAD_MESSAGE);
            }
        }).start();
        return rootView;
    }


    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void onShow() {
    }

    public void switchFragment(int container, KJFragment targetFragment) {
        if (targetFragment.equals(currentFragment))
            return;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            transaction.add(container, targetFragment, targetFragment.getClass().getName());
        }
        // Only a hidden target triggers onShow; a target added for the first time is not hidden,
        // so it gets no onShow call.
        if (targetFragment.isHidden()) {
            transaction.show(targetFragment);
            targetFragment.onShow();
        }
        if (currentFragment != null && currentFragment.isVisible()) {
            transaction.hide(currentFragment);
        }
        currentFragment = targetFragment;
        // Commits even after the state has been saved, accepting that this switch may be lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        currentFragment = null;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewOnClick(int id, boolean click) {
        // With click set to true, the id must exist in rootView, or setOnClickListener is called
        // on null.
        View v = rootView.findViewById(id);
        if (click) {
            v.setOnClickListener(this);
        }
        return (T) v;
    }
}
