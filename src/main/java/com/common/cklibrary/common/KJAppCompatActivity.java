package com.common.cklibrary.common;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.kymjs.common.Log;

import java.lang.ref.SoftReference;

/**
 * 基本Activity的封装<br>
 * <br>
 * 跳转:
 * @see KJAppCompatActivity#startActivity(Activity, Class)
 * @see KJAppCompatActivity#startActivity(Activity, Intent)
 * @see KJAppCompatActivity#startActivity(Activity, Class, Bundle)
 * @see KJAppCompatActivity#jumpActivity(Activity, Class)
 * @see KJAppCompatActivity#jumpActivity(Activity, Intent)
 * @see KJAppCompatActivity#jumpActivity(Activity, Class, Bundle)
 * {@link KJAppCompatActivity#startActivity} 与 {@link KJAppCompatActivity#jumpActivity}的区别在于 <br>
 *     {@link KJAppCompatActivity#startActivity} 跳转完成后会将本activity finish<br>
 *     {@link KJAppCompatActivity#jumpActivity} 只启动下一个activity<br>
 *
 */
public abstract class KJAppCompatActivity extends AppCompatActivity implements
		View.OnClickListener, LifecycleView, ActivityNavigator {
	protected KJFragment currentFragment;
	protected KJSupportFragment currentSupportFragment;
	/** activity实例对象，用于内部类使用 */
	public AppCompatActivity thisActivity;
	/**
	 * Message code that ActivityHandler checks before it calls the load-success callback.
	 */
	public static final int LOAD_SUCCESS_WHAT = 225808;

	private ActivityHandler handler = new ActivityHandler(this);
	/**
	 * INIT before the first resume and after destroy, RESUME when resumed, PAUSE when paused, STOP
	 * when stopped (the LifecycleView constants).
	 */
	public int lifecycleState = INIT;

	private Thread initThread = null;
	private SuccessCallback successCallback;

	private interface SuccessCallback {
		void onSuccess();
	}

	/**
	 * 在后台线程中执行，默认设置加载完成回调
	 */
	@Override
	public void loadData() {
		// Runs on the init thread. A subclass that overrides loadData must call super. Otherwise
		// successCallback stays null and onLoadSuccess never fires.
		successCallback = new SuccessCallback() {
			@Override
			public void onSuccess() {
				onLoadSuccess();
			}
		};
	}

	/**
	 * 初始化组件
	 */
	private void startInitThread() {
		// initData and initView run synchronously on the main thread first; only loadData moves
		// to the background thread.
		initData();
		initView();
		// Taken here, since onDestroy clears the field while loadData may still be running.
		final ActivityHandler activityHandler = handler;
		initThread = new Thread(new Runnable() {
			@Override
			public void run() {
				loadData();
				// Posts back to the main thread, where onLoadSuccess then runs unless the
				// activity was destroyed meanwhile.
				activityHandler.sendEmptyMessage(LOAD_SUCCESS_WHAT);
			}
		});
		initThread.start();
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void widgetClick(View v) {
		// 默认实现
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	/**
	 * 隐藏子类强制转换
	 */
	protected <T extends View> T findView(int id) {
		// Unchecked cast. A type mismatch shows up as a ClassCastException where the caller
		// assigns the result.
		return (T) findViewById(id);
	}

	/**
	 * 查询页面视图中的控件，并在外部做一次性的事件绑定
	 * 
	 * @param isClick
	 *            是否需要绑定该控件
	 */
	protected <T extends View> T findClickableView(int id, boolean isClick) {
		// When isClick is true, an id with no matching view throws a NullPointerException.
		View view = findViewById(id);
		if (isClick) {
			view.setOnClickListener(this);
		}
		return (T) view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisActivity = this;
		ActivityStack.getInstance().pushActivity(this);
		Log.d(getClass().getName(), "---------onCreat ");
		onRelease();
		// Views are injected before startInitThread so that initData and initView see the bound
		// fields.
		ViewInjector.injectActivity(this);
		startInitThread();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(getClass().getName(), "---------onStart ");
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleState = RESUME;
		Log.d(getClass().getName(), "---------onResume ");
	}

	@Override
	protected void onPause() {
		super.onPause();
		lifecycleState = PAUSE;
		Log.d(getClass().getName(), "---------onPause ");
	}

	@Override
	protected void onStop() {
		super.onStop();
		lifecycleState = STOP;
		Log.d(getClass().getName(), "---------onStop ");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(getClass().getName(), "---------onRestart ");
	}

	@Override
	protected void onDestroy() {
		lifecycleState = INIT;
		Log.d(getClass().getName(), "---------onDestroy ");
		super.onDestroy();
		// 释放资源
		ActivityStack.getInstance().finishActivity(this);
		currentFragment = null;
		currentSupportFragment = null;
		initThread = null;
		successCallback = null;
		handler = null;
		thisActivity = null;
	}



	// --------------------页面跳转开始线-----------------------
	@Override
	public void startActivity(Activity activity, Class<?> toActivity) {
		// Finishes the passed activity, which is not necessarily this one.
		jumpActivity(activity, toActivity);
		activity.finish();
	}

	@Override
	public void startActivity(Activity activity, Intent intent) {
		jumpActivity(activity, intent);
		activity.finish();
	}

	@Override
	public void startActivity(Activity activity, Class<?> toActivity,
			Bundle bundle) {
		jumpActivity(activity, toActivity, bundle);
		activity.finish();
	}

	@Override
	public void jumpActivity(Activity activity, Class<?> toActivity) {
		Intent intent = new Intent();
		intent.setClass(activity, toActivity);
		activity.startActivity(intent);
	}

	@Override
	public void jumpActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	@Override
	public void jumpActivity(Activity activity, Class<?> toActivity,
			Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(activity, toActivity);
		activity.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Activity activity, Class<?> toActivity,
			int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, toActivity);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 跳转界面 带request方式 <br>
	 * 1、返回时接收 <br>
	 * 2、不finish页面
	 * 
	 */
	public void startIntentForResult(Activity activity, Intent intent,
			int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}
	// --------------------页面跳转结束线-----------------------

	/**
	 * 切换fragment
	 */
	public void showFragment(int containerId, KJFragment fragment) {
		// fragment must be non-null. Selecting the current fragment again does nothing.
		if (fragment.equals(currentFragment))
			return;
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		if (!fragment.isAdded()) { // 如果没有添加过，先添加到ft中
			// Tagged with the class name, so two instances of one class share a tag.
			ft.add(containerId, fragment, fragment.getClass().getName());
		}

		if (fragment.isHidden()) { // 如果隐藏了，则显示
			ft.show(fragment);
			// onShow is called only when an already added fragment was hidden, not on its first
			// add.
			fragment.onShow();
		}

		// 隐藏当前的fragment
		if (currentFragment != null && currentFragment.isVisible())
			ft.hide(currentFragment);

		currentFragment = fragment;

		// Allowing state loss lets the switch go through after the state has been saved, instead
		// of throwing.
		ft.commitAllowingStateLoss(); // 提交修改
	}

	/**
	 * 切换fragment
	 */
	public void showSupportFragment(int containerId,
			KJSupportFragment fragment) {
		// Same steps as showFragment, using the support FragmentManager and
		// currentSupportFragment.
		if (fragment.equals(currentSupportFragment))
			return;
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();

		if (!fragment.isAdded()) { // 如果没有添加过，先添加到ft中
			ft.add(containerId, fragment, fragment.getClass().getName());
		}

		if (fragment.isHidden()) { // 如果隐藏了，则显示
			ft.show(fragment);
			fragment.onShow();
		}

		// 隐藏当前的fragment
		if (currentSupportFragment != null && currentSupportFragment.isVisible())
			ft.hide(currentSupportFragment);

		currentSupportFragment = fragment;

		ft.commitAllowingStateLoss(); // 提交修改
	}

	// 后台线程加载完成后，通过Handler回到主线程通知
	private static class ActivityHandler extends Handler {
		/**
		 * A soft reference, so a pending message does not keep a finished activity alive. When the
		 * reference is cleared, the message is dropped.
		 */
		private final SoftReference<KJAppCompatActivity> activityRef;

		ActivityHandler(KJAppCompatActivity activity) {
			activityRef = new SoftReference<KJAppCompatActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			KJAppCompatActivity activity = activityRef.get();
			if (msg.what == LOAD_SUCCESS_WHAT && activity != null) {
				if (activity.successCallback != null) {
					activity.successCallback.onSuccess();
				}
			}
		}
	}

	/**
	 * 加载数据完成
	 */
	protected void onLoadSuccess() {

	}
}
