/*
 * Base dialog that ties its lifetime to the RxBus event stream, a blocking loading popup and the
 * RxVolley request queue. Each onStart subscribes to MsgEvent posts, forwards each event to the
 * onMessageEvent hook and registers the subscription with SubscriptionManager under the concrete
 * class name. dismiss and cancel release that subscription under the same key. onMessage and
 * onDismiss show and release one lazily created LoadingDialog. The switch methods keep one visible
 * fragment in the host, which must be an AppCompatActivity.
 */
package com.common.cklibrary.common;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.rx.RxBus;
import com.common.cklibrary.utils.rx.SubscriptionManager;
import com.common.cklibrary.utils.myview.loading.LoadingDialog;
import com.kymjs.common.Log;
import com.kymjs.common.StringUtils;
import com.kymjs.rxvolley.RxVolley;

import rx.Subscription;
import rx.Observer;

/**
 * 统一的Dialog基类
 *
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener, MessageListener {

    /**
     * Holds the constructor's context. dismiss uses its class name as the request tag, and the
     * switch methods cast it to AppCompatActivity.
     */
    public Context mContext;
    /**
     * Created on the first onMessage and set back to null by onDismiss and cancel, so at most one
     * instance is held at a time.
     */
    public LoadingDialog loadingDialog = null;
    public Subscription subscription = null;
    public Object mPresenter = null;
    protected KJFragment currentFragment;
    protected KJSupportFragment currentSupportFragment;


    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }


    /**
     * Empty hook called for every MsgEvent delivered while the subscription from onStart is live.
     * Subclasses override it.
     */
    public void onMessageEvent(MsgEvent messageEvent) {

    }

    /**
     * Runs on every show; dismiss() releases the subscription, so a dialog shown again subscribes
     * again.
     */
    @Override
    protected void onStart() {
        super.onStart();
            /*无状态 (Stateless) 的事件*/
        subscription = RxBus.getInstance().toObservable(MsgEvent.class).subscribe(new Observer() {
            // The raw Observer casts to MsgEvent. A value of any other type on this stream would
            // throw ClassCastException here.
            @Override
            public void onNext(Object o) {
                handleEvent((MsgEvent) o);
            }

            public void handleEvent(MsgEvent msgEvent) {
                Log.d("tag111111111", "onNext");
                onMessageEvent(msgEvent);

            }

            @Override
            public void onCompleted() {
                Log.d("tag111111111", "onCompleted");
            }

            // Errors are only logged. Under RxJava rules an error ends the stream, so no further
            // events reach onMessageEvent until the next onStart subscribes again.
            @Override
            public void onError(Throwable e) {
                Log.d("tag111111111", "onErr" + e.toString());
            }
        });
        // Registering under getClass().getName() lets dismiss and cancel release it by the same
        // key. NoClassDefFoundError is caught so that a class missing on older platforms only logs
        // instead of crashing onStart.
        if (subscription != null && !subscription.isUnsubscribed()) {
            try {
                SubscriptionManager.getInstance().add(getClass().getName(), subscription);
            } catch (NoClassDefFoundError e) {
                Log.d("Error", "Android版本过低");
            }

        }
    }

    @Override
    public void onMessage(String s) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setCancelable(false);
        }
        // If the popup is already showing, the new text is ignored, so a second onMessage during
        // loading leaves the first label in place.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setText(s);
        }
    }

    @Override
    public void onDismiss() {
        // dismiss can throw if the popup's window is already gone. The reference is cleared either
        // way, so the next onMessage builds a fresh dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                loadingDialog = null;
            }
        }
        loadingDialog = null;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 判断数据是否正常状态
     *
     * @return true 异常，false 正常
     */
    public boolean isInvalidResult(String result) {
        // An empty result is invalid, and otherwise only the exact string "-10001" is. For
        // example, "" gives true, "-10001" gives true and "0" gives false.
        if (StringUtils.isEmpty(result)) {
            return true;
        }

        if (result != null && result.equals("-10001")) {//异常
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests are cancelled by the host context's class name, so every request queued under that
     * tag is dropped, not only those started from this dialog.
     */
    @Override
    public void dismiss() {
        //移除队列所有请求
        RxVolley.getRequestQueue().cancelAll(mContext.getClass().getName());
        //取消订阅
        SubscriptionManager.getInstance().cancel(getClass().getName());
        super.dismiss();
    }

    /**
     * cancel() also releases the loading dialog; it ends in dismiss(), which cancels queued
     * requests.
     */
    @Override
    public void cancel() {
        //取消订阅
        SubscriptionManager.getInstance().cancel(getClass().getName());
        //避免内存泄漏 --销毁加载弹窗
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        loadingDialog = null;
        super.cancel();
        // Cleared after the manager has released it. The next onStart assigns a new subscription.
        subscription = null;
    }

    /**
     * Returns at once if fragment is already current. Otherwise one transaction adds it, tagged by
     * class name, if it is not yet added. It shows it and calls onShow if it is hidden, and hides
     * the previous fragment if it is visible. It commits allowing state loss, so the switch still
     * goes through after the host saved its state. A freshly added fragment is not hidden, so
     * onShow is not called for it.
     */
    public void switchFragment(int id, KJFragment fragment) {
        if (fragment.equals(currentFragment)) {
            return;
        }
        // mContext must be an AppCompatActivity, or this cast throws ClassCastException.
        FragmentTransaction transaction = ((AppCompatActivity) mContext).getFragmentManager().beginTransaction();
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

    /**
     * Same steps as switchFragment, but on the support fragment manager, tracked separately in
     * currentSupportFragment.
     */
    public void switchSupportFragment(int id, KJSupportFragment fragment) {
        if (fragment.equals(currentSupportFragment)) {
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(id, fragment, fragment.getClass().getName());
        }
        if (fragment.isHidden()) {
            transaction.show(fragment);
            fragment.onShow();
        }
        if (currentSupportFragment != null && currentSupportFragment.isVisible()) {
            transaction.hide(currentSupportFragment);
        }
        currentSupportFragment = fragment;
        transaction.commitAllowingStateLoss();
    }


}
