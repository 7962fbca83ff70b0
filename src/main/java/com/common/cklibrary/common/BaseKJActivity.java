/*
 * A variant of the base activity built on KJFragmentActivity, with the same RxBus subscription,
 * the same loading dialog and the same class-name cleanup on destroy. The bus subscription is made
 * in initData and registered with SubscriptionManager in initWidget, keyed by the class name that
 * onDestroy cancels. Here dismissLoadingDialog is private, and isAuthError also returns true for
 * an empty message.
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
import com.kymjs.common.StringUtils;
import com.kymjs.rxvolley.RxVolley;

import rx.Observer;
import rx.Subscription;

public abstract class BaseKJActivity extends KJFragmentActivity implements
		MessageListener {
	public Object mPresenter = null;
	public Subscription busSubscription = null;
	public LoadingDialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
		busSubscription = RxBus.getInstance().toObservable(MsgEvent.class).subscribe(
				new Observer<MsgEvent>() {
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
						// Only logged; in RxJava the subscription terminates after onError, so
						// later events are not delivered.
						Log.d("tag111111111", "onErr" + e.toString());

					}
				});
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Stored under the class name that onDestroy cancels. Skipped if null or already unsubscribed.
		if (busSubscription != null && !busSubscription.isUnsubscribed())
			try {
				SubscriptionManager.getInstance()
						.add(BaseKJActivity.this.getClass().getName(),
								busSubscription);
			} catch (NoClassDefFoundError e) {
				Log.d("Error", "Android版本过低");
			}
	}

	public void onMsgEvent(MsgEvent msgEvent) {
	}

	@Override
	public void onMessage(String message) {
		// Created lazily and non-cancelable; a message that arrives while the dialog is showing
		// leaves its text unchanged.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(
					BaseKJActivity.this);
			loadingDialog.setCancelable(false);
		}
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
			loadingDialog.setText(message);
		}

	}

	@Override
	public void onDismiss() {
		dismissLoadingDialog();
	}

	private void dismissLoadingDialog() {
		// The reference is dropped even when dismiss throws, so the next onMessage starts from a
		// new dialog.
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
		onDismiss();
	}

	public boolean isAuthError(String message) {
		// An empty message returns true through StringUtils.isEmpty; otherwise the result is true
		// only for "-10001".
		if (StringUtils.isEmpty(message) || message != null
				&& message.equals("-10001")) {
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
		// The class name is both the RxVolley request tag and the SubscriptionManager key used in
		// initWidget.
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
