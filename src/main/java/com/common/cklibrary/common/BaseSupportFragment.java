/*
 * Support-library counterpart of the fragment base, built on KJSupportFragment. initData replaces
 * an RxBus MsgEvent subscription that forwards each event to onMessageEvent. initView registers it
 * under the concrete class name if it is live. onPause closes the lazily created loading popup.
 * onDestroy cancels RxVolley requests tagged with the host activity's class name, releases
 * subscriptions under the class-name key and drops the popup and extra.
 */
package com.common.cklibrary.common;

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

public abstract class BaseSupportFragment extends KJSupportFragment implements MessageListener{
    public Object extra = null;
    public Subscription subscription = null;
    /**
     * Created by the first onMessage and set back to null on pause, dismiss and destroy.
     */
    public LoadingDialog loadingDialog = null;

    @Override
    public void onMessage(String s) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setCancelable(false);
        }
        // An already showing popup is left as it is, so its label stays the first message.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setText(s);
        }
    }

    /**
     * Empty hook for each MsgEvent while the subscription is live. Override in subclasses.
     */
    public void onMessageEvent(MsgEvent messageEvent) {

    }

    @Override
    public void onDismiss() {
        dismissLoading();
    }

    /**
     * The field is nulled whether or not dismiss throws, so a later onMessage always builds a new
     * popup.
     */
    private void dismissLoading() {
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause closes the loading popup, so a running load shows no popup after the screen
        // resumes until onMessage is called again.
        onDismiss();
    }

    /**
     * 判断数据是否正常状态
     *
     * @return true 异常，false 正常
     */
    public boolean isInvalidResult(String result) {
        // Invalid when empty or exactly "-10001". For example, "-10001" gives true and "ok" gives
        // false.
        if (StringUtils.isEmpty(result)) {
            return true;
        }

        if (result != null && result.equals("-10001")) {//异常
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // initData runs again when the view is recreated; the previous subscription goes first.
        if (subscription != null) {
            subscription.unsubscribe();
        }
          /*无状态 (Stateless) 的事件*/
        subscription = RxBus.getInstance().toObservable(MsgEvent.class).subscribe(new Observer() {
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

            @Override
            public void onError(Throwable e) {
                Log.d("tag111111111", "onErr" + e.toString());
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Registration depends on initData having already made the subscription. Otherwise nothing
        // is added under this class name.
        if (subscription != null && !subscription.isUnsubscribed()) {

            SubscriptionManager.getInstance().add(getClass().getName(), subscription);
        }
    }

    /**
     * getActivity() must be non-null here. Requests are cancelled before super.onDestroy, for
     * every request tagged with the activity's class name.
     */
    @Override
    public void onDestroy() {

        //移除队列所有请求
        RxVolley.getRequestQueue().cancelAll(getActivity().getClass().getName());
        SubscriptionManager.getInstance().cancel(getClass().getName());
        super.onDestroy();
        subscription = null;
        //避免内存泄漏 --销毁加载弹窗
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        loadingDialog = null;
        // Dropped so the destroyed fragment holds no caller-supplied object.
        extra = null;
    }

}
