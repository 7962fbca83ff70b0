/*
 * Support-library twin of KJFragment with the same flow. onCreateView runs createView,
 * ViewInjector.injectViews, initData and initView, then a new thread calls prepareData and posts
 * LOAD_MESSAGE to LoadHandler. LoadHandler then calls onDataLoaded through loadCallback on the
 * handler's thread. switchFragment works on the child fragment manager, and findViewAndClick
 * registers this fragment as the click listener so taps land in widgetClick.
 */
package com.common.cklibrary.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;

public abstract class KJSupportFragment extends Fragment implements View.OnClickListener {

    protected Fragment currentFragment;
    protected View rootView;//缓存Fragment view
    public static final int LOAD_MESSAGE = 225809;
    /**
     * Created with the fragment; Handler() ties it to the looper of the creating thread, which is
     * where onDataLoaded will run.
     */
    private LoadHandler loadHandler = new LoadHandler(this);
    private KJSupportFragment.LoadCallback loadCallback;

    private interface LoadCallback {
        void onSuccess();
    }

    /**
     * Called off the main thread before the message is sent; an override that skips super leaves
     * loadCallback null when handleMessage uses it.
     */
    protected void prepareData() {
        loadCallback = new KJSupportFragment.LoadCallback() {
            @Override
            public void onSuccess() {
                KJSupportFragment.this.onDataLoaded();
            }
        };
    }

    private static class LoadHandler extends Handler {
        private final SoftReference<KJSupportFragment> fragmentRef;

        LoadHandler(KJSupportFragment baseFragment) {
            fragmentRef = new SoftReference<>(baseFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            KJSupportFragment baseFragment = fragmentRef.get();
            // Ignores other what values, and also a fragment already reclaimed through the soft
            // reference.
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

    public void onShow() {

    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void switchFragment(int container, KJSupportFragment targetFragment) {
        // Re-selecting the current fragment does nothing. Otherwise the target is added once,
        // tagged with its class name, shown if hidden, and the previous fragment is hidden if it
        // is visible.
        if (targetFragment.equals(currentFragment)) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            transaction.add(container, targetFragment, targetFragment.getClass().getName());
        }
        if (targetFragment.isHidden()) {
            transaction.show(targetFragment);
            targetFragment.onShow();
        }
        if (currentFragment != null && currentFragment.isVisible()) {
            transaction.hide(currentFragment);
        }
        currentFragment = targetFragment;
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference so that a destroyed parent keeps no hold on its last child.
        currentFragment = null;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The unchecked cast means a wrong T only fails at the caller; rootView is set only after
        // onCreateView.
        return (T) rootView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewAndClick(int id, boolean click) {
        View v = rootView.findViewById(id);
        if (click) {
            v.setOnClickListener(this);
        }
        return (T) v;
    }
}
