/*
 * DialogFragment base whose onCreateView builds the layout through createContentView and binds
 * @BindView fields. It then runs initData and onViewCreated and schedules onLoadSuccess. A worker
 * thread installs the success callback and posts MSG_WHAT_SUCCESS to SuccessHandler. The handler
 * runs on the looper of the thread that created the fragment and calls onLoadSuccess in a later
 * pass. Clicks from views registered with this fragment go to widgetClick. switchChildFragment
 * keeps one visible child in the child fragment manager.
 */
package com.common.cklibrary.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;

public abstract class BaseFragmentWithHandler extends DialogFragment implements View.OnClickListener {
    /**
     * Only this message code triggers the success callback. SuccessHandler ignores any other what
     * value.
     */
    public static final int MSG_WHAT_SUCCESS = 225809;
    /**
     * 这个handler用来在视图创建完成后于主线程回调onLoadSuccess
     */
    private SuccessHandler handler = new SuccessHandler(this);
    /**
     * Null until the worker thread in onCreateView calls createSuccessCallback. That thread posts
     * the message only afterwards, so handleMessage finds it set.
     */
    private SuccessCallback successCallback;
    protected View rootView;
    protected Fragment currentFragment;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Called right after initData, with the root view just created.
     */
    protected void onViewCreated(View rootView){}
    protected void initData(){}
    protected void onLoadSuccess(){}

    /**
     * Runs on the worker thread. An override must still assign successCallback, or handleMessage
     * will dereference null.
     */
    protected void createSuccessCallback(){
        successCallback = new SuccessCallback() {
            @Override
            public void onSuccess() {
                onLoadSuccess();
            }
        };
    }

    protected void widgetClick(View v){}

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before injection and before findView or findViewWithClick are used.
        rootView = createContentView(inflater, container, savedInstanceState);
        ViewInjector.injectViews(this,rootView);
        initData();
        onViewCreated(rootView);

        // The callback is created and the message is posted off the main path. onLoadSuccess
        // therefore runs after onCreateView has returned, not inside it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                createSuccessCallback();
                handler.sendEmptyMessage(MSG_WHAT_SUCCESS);
            }
        }).start();
        return rootView;
    }

    /**
     * Same steps as the activity-level switch: no-op for the current child, add if needed, show
     * and call onShow if hidden, hide the previous visible child, then commit allowing state loss.
     */
    public void switchChildFragment(int id, KJSupportFragment fragment) {
        if (fragment.equals(currentFragment)) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(id, fragment, fragment.getClass().getName());
        }
        if (fragment.isHidden()) {
            transaction.show(fragment);
            fragment.onShow();
        }
        if (currentFragment != null && currentFragment.isVisible()) {
            transaction.hide(currentFragment);
        }
        currentFragment = fragment;
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the destroyed fragment stops referencing its last child.
        currentFragment = null;
    }

    public void onShow(){}

    private static class SuccessHandler extends Handler {
        /**
         * The soft reference lets the fragment be collected while a message is pending.
         * handleMessage then finds null and does nothing.
         */
        private final SoftReference<BaseFragmentWithHandler> fragmentRef;

        SuccessHandler(BaseFragmentWithHandler fragmentWithHandler) {
            fragmentRef = new SoftReference<>(fragmentWithHandler);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragmentWithHandler fragment = fragmentRef.get();
            if (msg.what == MSG_WHAT_SUCCESS && fragment != null) {
                fragment.successCallback.onSuccess();
            }
        }
    }

    private interface SuccessCallback {
        void onSuccess();
    }

    /**
     * The cast is unchecked, so the caller chooses T and a mismatch fails with ClassCastException
     * where the result is assigned.
     */
    protected <T extends View> T findView(int res) {
        return (T) rootView.findViewById(res);
    }

    /**
     * With isClick true, an id missing from rootView makes setOnClickListener throw
     * NullPointerException.
     */
    protected <T extends View> T findViewWithClick(int res, boolean isClick) {
        View view = rootView.findViewById(res);
        if (isClick) {
            view.setOnClickListener(this);
        }

        return (T) view;
    }
}
