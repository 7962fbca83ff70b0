/*
 * Base activity that links each screen to the RxBus stream of MsgEvent objects and to one shared
 * loading dialog. In initData it subscribes to the bus, and in initView it stores that
 * subscription in SubscriptionManager, keyed by the concrete class name. Each incoming event is
 * passed to onMsgEvent, which subclasses may override. onMessage and onDismiss show and hide a
 * dialog that is created lazily and also dismissed on every pause. onDestroy cancels RxVolley
 * requests and subscriptions under that same class-name key, then drops the dialog and the
 * presenter.
 */
package com.common.cklibrary.common;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.ResourcesHelper;
import com.common.cklibrary.utils.rx.RxBus;
import com.common.cklibrary.utils.rx.SubscriptionManager;
import com.common.cklibrary.utils.myview.loading.LoadingDialog;
import com.kymjs.common.Log;
import com.kymjs.rxvolley.RxVolley;

import rx.Observer;
import rx.Subscription;

public abstract class BaseActivity extends KJAppCompatActivity implements MessageListener {
    /**
     * Cleared to null in onDestroy; nothing in this class assigns it otherwise.
     */
    public Object mPresenter = null;
    public Subscription busSubscription = null;
    public LoadingDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because the base onCreate already runs initData and
        // initView, which may read ResourcesHelper.
        ResourcesHelper.setResources(getResources());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        super.initData();
        // Runs before initView, so busSubscription is set by the time initView registers it.
        // Every MsgEvent on the bus is handed to onMsgEvent.
        busSubscription = RxBus.getInstance().toObservable(MsgEvent.class).subscribe(new Observer<MsgEvent>() {
            @Override
            public void onNext(MsgEvent msgEvent) {
                Log.d("tag111111111", "onNext");
                onMsgEvent(msgEvent);
            }

            @Override
            public void onCompleted() {
                Log.d("tag111111111", "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; after onError the RxJava subscription ends, so no more
                // events reach onMsgEvent.
                Log.d("tag111111111", "onErr" + e.toString());

            }
        });
    }

    @Override
    public void initView() {
        super.initView();

        // Registered under the class name, which is the key onDestroy cancels. Skipped when the
        // subscription is null or it is already unsubscribed.
        if (busSubscription != null && !busSubscription.isUnsubscribed())
            try {
                SubscriptionManager.getInstance()
                        .add(BaseActivity.this.getClass().getName(),
                                busSubscription);
            } catch (NoClassDefFoundError e) {
                Log.d("Error", "Android版本过低");
            }
    }

    /**
     * Does nothing by default; it is the hook where a subclass reacts to each MsgEvent from the
     * bus.
     */
    public void onMsgEvent(MsgEvent msgEvent) {
    }

    @Override
    public void onMessage(String message) {
        // The dialog is built on first use and set non-cancelable, so the back key cannot close
        // it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(
                    BaseActivity.this);
            loadingDialog.setCancelable(false);
        }
        // While a dialog is already showing, a new message is ignored and does not replace the
        // visible text.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setText(message);
        }

    }

    @Override
    public void onDismiss() {
        dismissLoadingDialog();
    }

    public void dismissLoadingDialog() {
        // The field is set to null whether dismiss succeeds or throws, so the next onMessage
        // builds a fresh dialog.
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
    protected void onPause() {
        super.onPause();
        // A dialog is dismissed on every pause, so it never stays up after the screen leaves the
        // foreground.
        onDismiss();
    }

    public boolean isAuthError(String message) {
        // Returns true only for the exact string "-10001"; null or any other value returns false.
        if (message != null && message.equals("-10001")) {
            return true;
        }
        return false;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onDestroy() {
        // Cancels queued RxVolley requests tagged with the class name and the subscriptions stored
        // under that key by initView, before super.onDestroy runs.
        RxVolley.getRequestQueue().cancelAll(getClass().getName());
        // 解除订阅者
        SubscriptionManager.getInstance().cancel(getClass().getName());
        super.onDestroy();
        // 取消附加的事件
        busSubscription = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        loadingDialog = null;
        mPresenter = null;
    }
}
