/*
 * DialogFragment base that adds a title-less window, an RxBus MsgEvent subscription and a shared
 * loading popup on top of BaseFragmentWithHandler. The subscription is made in onCreate and
 * registered with SubscriptionManager under the concrete class name. It is released in onDestroy,
 * so events reach onMessageEvent for the fragment's whole life rather than per show. dismiss also
 * cancels RxVolley requests tagged with the host context's class name. The show helpers use the
 * simple class name as the fragment tag and can record a rotation value for subclasses.
 */
package com.common.cklibrary.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;

import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.rx.RxBus;
import com.common.cklibrary.utils.rx.SubscriptionManager;
import com.common.cklibrary.utils.myview.loading.LoadingDialog;
import com.kymjs.common.Log;
import com.kymjs.common.StringUtils;
import com.kymjs.rxvolley.RxVolley;

import rx.Subscription;
import rx.Observer;

public abstract class BaseDialogFragment extends BaseFragmentWithHandler
        implements View.OnClickListener, MessageListener {

    /**
     * Set only by showWithRotation and read through getRotation. It stays 0 when the dialog is
     * shown with showDialog.
     */
    protected int mRotation;
    public LoadingDialog loadingDialog = null;
    public Subscription subscription = null;
    public Object extra = null;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // FEATURE_NO_TITLE must be requested before the window gets content, so it is applied to
        // the freshly built dialog before it is returned.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Uses the same key that onDestroy cancels, so the subscription lives until the fragment
        // is destroyed, across any number of shows.
        if (subscription != null && !subscription.isUnsubscribed()) {
            try {
                SubscriptionManager.getInstance().add(getClass().getName(), subscription);
            } catch (NoClassDefFoundError e) {
                Log.d("Error", "Android版本过低");
            }

        }
    }

    /**
     * Empty hook called for each MsgEvent while the fragment exists. Subclasses override it.
     */
    public void onMessageEvent(MsgEvent messageEvent) {

    }


    @Override
    public void onMessage(String s) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
            loadingDialog.setCancelable(false);
        }
        // An already visible loading dialog keeps its old text, and s is ignored.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setText(s);
        }
    }


    @Override
    public void onDismiss() {
        // The reference is dropped even if dismiss throws, so the next onMessage creates a new
        // popup.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                loadingDialog = null;
            }
        }
        loadingDialog = null;
    }

    /**
     * 判断数据是否正常状态
     *
     * @return true 异常，false 正常
     */
    public boolean isInvalidResult(String result) {
        // An empty result, or exactly "-10001", counts as invalid. Any other string, such as
        // "200", returns false.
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
     * getContext() must be non-null here, so call this only while the fragment is attached. The
     * tag covers every request queued under the context's class name.
     */
    @Override
    public void dismiss() {
        //移除队列所有请求
        RxVolley.getRequestQueue().cancelAll(getContext().getClass().getName());
        super.dismiss();
    }

    @Override
    public void onDestroy() {
        //取消订阅
        SubscriptionManager.getInstance().cancel(getClass().getName());
        //避免内存泄漏 --销毁加载弹窗
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        loadingDialog = null;
        super.onDestroy();
        // Nulled after the manager has cancelled it under the class-name key.
        subscription = null;
    }

    /**
     * The rotation is stored before showing, so subclasses can read it through getRotation as soon
     * as the dialog is built.
     */
    public void showWithRotation(FragmentManager fm, int rotation) {
        mRotation = rotation;
        super.show(fm, getClass().getSimpleName());
    }

    /**
     * Shows with the simple class name as tag, leaving any earlier mRotation unchanged.
     */
    public void showDialog(FragmentManager fm) {
        super.show(fm, getClass().getSimpleName());
    }

    public int getRotation() {
        return mRotation;
    }
}
