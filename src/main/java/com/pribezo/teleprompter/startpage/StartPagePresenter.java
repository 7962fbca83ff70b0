/*
 * Runs the start screen: it shows a privacy agreement dialog and, once the user agrees,
 * initializes SDKs, checks or requests runtime permissions, sets up the HTTP request queue and the
 * recording folder, then fetches user info. From the user info it either reports success to the
 * view or goes straight to finishSplash. When a splash ad is loaded, loadSplashAd puts the ad view
 * in a full-screen or half-size container, and its error, timeout, skip and time-over paths all
 * end in finishSplash. finishSplash opens the guide or main screen and empties the container. The
 * calls run in a fixed chain (showAgreement, onAgree, onAgreementAccepted, requestPermissions,
 * checkLoginAndLoadUser). The dialog, the permission helper, the ad loader and the intent flags
 * are kept in fields and shared across these calls.
 */
package com.pribezo.teleprompter.startpage;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.utils.AppUtils;
import com.common.cklibrary.utils.JsonUtils;
import com.common.cklibrary.utils.http.ResponseCallback;
import com.kymjs.common.FileUtils;
import com.kymjs.common.Log;
import com.kymjs.common.PreferenceHelper;
import com.kymjs.common.StringUtils;
import com.kymjs.okhttp3.OkHttpStack;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.http.RequestQueue;
import com.luck.picture.lib.permissions.RxPermissions;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.api.ServerApi;
import com.pribezo.teleprompter.application.MyApplication;
import com.pribezo.teleprompter.entity.main.minefragment.UserInfoBean;
import com.pribezo.teleprompter.loginregister.LoginActivity;
import com.pribezo.teleprompter.main.MainActivity;
import com.pribezo.teleprompter.startpage.agreement.PrivacyAgreementDialog;
import com.pribezo.teleprompter.startpage.splashclickeye.SplashClickEyeManager;
import com.pribezo.teleprompter.startpage.splashclickeye.SplashClickEyeAdapter;
import com.pribezo.teleprompter.startpage.splashclickeye.TtAdHelper;
import com.pribezo.teleprompter.startpage.splashclickeye.UIUtils;
import com.zlw.main.recorderlib.RecordManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Locale;

import okhttp3.OkHttpClient;

/**
 * 启动页的Presenter
 */

public class StartPagePresenter implements StartPageContract.Presenter {

    /**
     * Receives the result of the user-info step through getSuccess when an ad should be shown.
     */
    private StartPageContract.View view;
    /**
     * Created lazily on first permission check and dropped in release, so a later call builds a
     * new one bound to the current activity.
     */
    private RxPermissions rxPermissions = null;
    /**
     * Passed as the load timeout to splashAdNative.loadSplashAd; if no ad arrives within 3000 ms,
     * onTimeout fires and the splash finishes.
     */
    private static final int SPLASH_TIMEOUT_MS = 3000;
    /**
     * Holds the most recently loaded ad and is passed to showSplashClickEye.
     */
    private TTSplashAd splashAd;
    /**
     * At most one dialog instance is kept; showAgreement rebuilds or reuses it, and release
     * cancels and clears it.
     */
    private PrivacyAgreementDialog agreementDialog;


    /**
     * Registers itself with the view straight away, so the view must be able to accept
     * setPresenter while the presenter is being constructed.
     */
    public StartPagePresenter(StartPageContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * 展示用户协议
     * @param activity
     */
    @Override
    public void showAgreement(final StartPageActivity activity, final FrameLayout flContainer) {

        // On devices whose manufacturer string is exactly OPPO, the dialog is dismissed and
        // rebuilt on every call. On other devices an existing instance is reused.
        if (Build.MANUFACTURER.equals("OPPO")) {
            if (agreementDialog != null) {
                agreementDialog.dismiss();
                agreementDialog = null;
            }
            createAgreementDialog(activity, flContainer);
        }

        // Creates the dialog only when none exists, so non-OPPO devices keep the same instance
        // across repeated calls.
        if (agreementDialog == null) {
            createAgreementDialog(activity, flContainer);
        }

        // Skips show when the dialog is already visible, so calling showAgreement twice does not
        // show it twice.
        if (agreementDialog != null && !agreementDialog.isShowing()) {
            agreementDialog.show();
        }
    }

    /**
     * The dialog is an anonymous subclass whose onAgree saves "isServiceAgree" as true before
     * continuing. The choice is therefore written even if a later startup step throws.
     */
    private void createAgreementDialog(final StartPageActivity activity, final FrameLayout flContainer) {
        agreementDialog = new PrivacyAgreementDialog(activity) {
            @Override
            public void onAgree() {
                PreferenceHelper.write(activity, StorageConfig.FILENAME, "isServiceAgree", true);
                onAgreementAccepted(activity, flContainer);
            }
        };
    }

    @Override
    public void onAgreementAccepted(StartPageActivity activity, FrameLayout layout) {
        // Runs initSdk first, before any permission is checked; the ad SDK is started later, only
        // after permissions are handled.
        MyApplication.getInstance().initSdk();
        requestPermissions(activity, layout);
    }

    /**
     * 请求权限
     */
    public void requestPermissions(final StartPageActivity activity, final FrameLayout layout) {
        // Bound to the activity passed on the first call; later calls reuse it until release sets
        // it to null.
        if (rxPermissions == null)
            rxPermissions = new RxPermissions(activity);

        // All seven permissions must already be granted to take the direct path; if any one is
        // missing, the request branch runs instead.
        boolean permissionsGranted = rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && rxPermissions.isGranted(Manifest.permission.CAMERA) && rxPermissions.isGranted(Manifest.permission.ACCESS_NETWORK_STATE) &&
                rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE) && rxPermissions.isGranted(Manifest.permission.ACCESS_WIFI_STATE)
                && rxPermissions.isGranted(Manifest.permission.CHANGE_WIFI_STATE);
        //全部授权
        if (permissionsGranted) {
            // Any exception from building the OkHttp-backed RxVolley queue or from AppUtils.init
            // is discarded, so the recorder setup and the user-info fetch still run.
            try {
                //获取 okhttp 实现
                OkHttpStack okHttpStack = new OkHttpStack(new OkHttpClient());
                //获取缓存地址
                File mDirectory = FileUtils.getSaveFolder(StorageConfig.CACHE_DIR);
                //创建请求队列对象
                RxVolley.setRequestQueue(RequestQueue.newRequestQueue(mDirectory, okHttpStack));
                AppUtils.init(activity);
            } catch (Exception e) {

            }

            // The external storage root is put in front of the voice folder name. For example, a
            // root of /storage/emulated/0 and a folder name of rec give /storage/emulated/0/rec/.
            String VOICE_DIR = String.format(Locale.getDefault(), "%s/" + StorageConfig.VOICE_CACHE_DIR + "/", Environment.getExternalStorageDirectory().getAbsolutePath());
            //设置录音文件保存路径
            RecordManager.getInstance().changeRecordDir(VOICE_DIR);

            // The ad SDK is initialized only after the permission check passes.
            MyApplication.getInstance().initAdSdk();
            //获取用户信息
            checkLoginAndLoadUser(activity, layout);
        } else {
            // Asks for six permissions at runtime, and the Observer below receives the Boolean
            // result.
            rxPermissions
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.CHANGE_WIFI_STATE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // On grant it repeats the setup of the direct path, then returns, so
                            // the user-info fetch runs only once.
                            if (aBoolean) {
                                try {
                                    //获取 okhttp 实现
                                    OkHttpStack okHttpStack = new OkHttpStack(new OkHttpClient());
                                    //获取缓存地址
                                    File mDirectory = FileUtils.getSaveFolder(StorageConfig.CACHE_DIR);
                                    //创建请求队列对象
                                    RxVolley.setRequestQueue(RequestQueue.newRequestQueue(mDirectory, okHttpStack));
                                    AppUtils.init(activity);
                                } catch (Exception e) {

                                }

                                String VOICE_DIR = String.format(Locale.getDefault(), "%s/" + StorageConfig.VOICE_CACHE_DIR + "/", Environment.getExternalStorageDirectory().getAbsolutePath());
                                //设置录音文件保存路径
                                RecordManager.getInstance().changeRecordDir(VOICE_DIR);

                                MyApplication.getInstance().initAdSdk();
                                //获取用户信息
                                checkLoginAndLoadUser(activity, layout);
                                return;
                            } else {
                                // On denial it shows a toast and still falls through to the
                                // user-info fetch, so startup goes on without the storage setup.
                                ToastUtils.toast(activity.getString(R.string.sdPicturePermission1));
                            }
                            checkLoginAndLoadUser(activity, layout);
                        }

                        // A stream error is ignored, and no user-info fetch follows on that path.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Fetches the user profile from the server; success decides between showing an ad and skipping
     * it, and failure goes to login or closes the screen.
     */
    private void checkLoginAndLoadUser(final StartPageActivity activity, final FrameLayout layout) {
        ServerApi.fetchUserInfo(activity, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // getData() and getQq() are dereferenced without checks, so the response must
                // contain both objects.
                UserInfoBean bean = JsonUtils.getInstance().fromJson(result, UserInfoBean.class);
                int vipType = bean.getData().getVipType();
                // vipType, surplusNum, the QQ contact and the expiry time are cached in the shared
                // preferences file for other screens to read.
                PreferenceHelper.write(activity, StorageConfig.FILENAME, "vipType", vipType);
                PreferenceHelper.write(activity, StorageConfig.FILENAME, "surplusNum", bean.getData().getSurplusNum());
                PreferenceHelper.write(activity, StorageConfig.FILENAME, "QqCustomerService", bean.getData().getQq().getQq());
                PreferenceHelper.write(activity, StorageConfig.FILENAME, "vipExpireTime", bean.getData().getExpireTime());
                // "initTTADSDK" defaults to false, so an ad is offered only when that flag has
                // been stored as true and the server sets isAdvert for this user.
                boolean tt_ad_sdk = PreferenceHelper.readBoolean(activity, StorageConfig.FILENAME, "initTTADSDK", false);
                //是否投放广告
                if (tt_ad_sdk && bean.getData().isAdvert()) {
                    // Hands control back to the view with an empty message and code 0 instead of
                    // finishing the splash here.
                    view.getSuccess("", 0);
                } else {
                    // Without ads, it goes directly to the next screen.
                    finishSplash(activity, layout);
                }
            }

            @Override
            public void onFailure(final String message, int code) {
                // The response is handled after a one-second delay on a Handler created here, so
                // the toast or the navigation does not appear at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Counts as an expired login when the message is empty or exactly -10001;
                        // any other message is shown as a toast and the start activity is
                        // finished.
                        if (isInvalidUser(message)) {
                            activity.startActivity(activity, LoginActivity.class);
                        } else {
                            ToastUtils.toast(message);
                            activity.finish();
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * 是否登录已过期
     *
     * @param message
     * @return
     */
    public boolean isInvalidUser(String message) {
        // The explicit null check keeps equals from running on a null message.
        return StringUtils.isEmpty(message) || (message != null && message.equals("-10001"));
    }

    /**
     * Non-null after the first loadSplashAd call and never cleared here, so it stops the ad from
     * loading more than once per presenter.
     */
    private TTAdNative splashAdNative;
    /**
     * These three modes come from intent extras read in loadSplashAd and default to false;
     * isSplashClickEye also decides whether finishSplash may return early.
     */
    private boolean isExpressAd = false;
    private boolean isHalfSizeAd = false;
    private boolean isSplashClickEye = false;
    /**
     * Both are assigned in showSplashClickEye once an ad and its view are available.
     */
    private SplashClickEyeManager splashClickEyeManager;
    private SplashClickEyeAdapter splashClickEyeListener;

    @Override
    public void loadSplashAd(
            final StartPageActivity activity,
            final ImageView mLogoView,
            final ImageView mZoomOutView,
            final TextView mSkipView,
            final LinearLayout ll_bottom,
            final FrameLayout flContainer,
            final FrameLayout half_size_container) {

        // A repeated call returns here without doing anything.
        if (splashAdNative != null) {
            return;
        }

        //创建TTAdNative对象
        splashAdNative =TtAdHelper.getAdManager().createAdNative(activity);

        //获取传入的参数
        final Intent intent = activity.getIntent();
        // Without an intent, all three modes stay false, which selects a full-screen, non-express
        // ad without the click-eye effect.
        if (intent != null) {
            isExpressAd = intent.getBooleanExtra("is_express", false);
            isHalfSizeAd = intent.getBooleanExtra("is_half_size", false);
            isSplashClickEye = intent.getBooleanExtra("is_splash_click_eye", false);
        }
        // The manager's support flag is cleared before each load; finishSplash reads the same
        // flag.
        SplashClickEyeManager.getInstance().setClickEyeSupported(false);

        // The screen width and height are used as the accepted ad size.
        float expressViewWidth = UIUtils.getScreenWidth(activity);
        float expressViewHeight = UIUtils.getScreenHeight(activity) ;

        AdSlot adSlot;
        // Express ads take float sizes through setExpressViewAcceptedSize, while image ads take
        // int sizes, so the cast drops any fraction.
        if (isExpressAd) {
            adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_SPLASH_CODE_ID")//广告位id
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_SPLASH_CODE_ID")//广告位id
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .setImageAcceptedSize((int) expressViewWidth, (int) expressViewHeight)
                    .build();
        }

        //请求广告
        splashAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener()
        {
            @Override
            @MainThread
            public void onError(int code, String message) {
                // A load error logs the message and moves straight on to the next screen.
                Log.d("Tag", String.valueOf(message));
                finishSplash(activity, flContainer);
            }

            @Override
            @MainThread
            public void onTimeout() {
                Log.d("Tag", "开屏广告加载超时");
                // Fires when no ad arrives within SPLASH_TIMEOUT_MS.
                finishSplash(activity, flContainer);
            }

            @Override
            @MainThread
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("Tag", "开屏广告请求成功");
                // A null ad returns here without hiding views or calling finishSplash.
                if (ad == null) {
                    return;
                }
                // The logo, the zoom-out view and the skip view are hidden so that only the ad
                // view is shown.
                mLogoView.setVisibility(View.GONE);
                mZoomOutView.setVisibility(View.GONE);
                mSkipView.setVisibility(View.GONE);
                //获取SplashView
                splashAd = ad;
                // The click-eye setup is done with this view before the view is added to a
                // container.
                View splashView = ad.getSplashView();
                //设置点睛
                showSplashClickEye(activity, splashAd, splashView, flContainer, isSplashClickEye);

                // Half-size mode puts the ad in half_size_container, shows ll_bottom below it and
                // hides the full container. If the view, the container or the activity state is
                // unsuitable, it finishes the splash instead.
                if (isHalfSizeAd) {
                    if (splashView != null && half_size_container != null && !activity.isFinishing()) {
                        //把SplashView添加到ViewGroup中
                        ll_bottom.setVisibility(View.VISIBLE);
                        half_size_container.setVisibility(View.VISIBLE);
                        if (flContainer != null) {
                            flContainer.setVisibility(View.GONE);
                        }
                        // Clearing the container first means the ad view replaces any earlier
                        // children instead of being stacked on them.
                        half_size_container.removeAllViews();
                        half_size_container.addView(splashView);
                    } else {
                        //加载开屏广告出错
                        finishSplash(activity, flContainer);
                    }
                } else {
                    // Full-screen mode uses flContainer and hides ll_bottom when it exists.
                    if (splashView != null && flContainer != null && !activity.isFinishing()) {
                        //把SplashView添加到ViewGroup中
                        flContainer.setVisibility(View.VISIBLE);
                        if (ll_bottom != null) {
                            ll_bottom.setVisibility(View.GONE);
                        }
                        flContainer.removeAllViews();
                        flContainer.addView(splashView);
                    } else {
                        //加载开屏广告出错
                        finishSplash(activity, flContainer);
                    }
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("TAG", "onAdClicked");
                        Log.d("TAG", "开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("TAG", "onAdShow");
                        Log.d("TAG", "开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("TAG", "onAdSkip");
                        Log.d("TAG", "开屏广告跳过");
                        finishSplash(activity, flContainer);
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("TAG", "onAdTimeOver");
                        Log.d("TAG", "开屏广告倒计时结束");
                        finishSplash(activity, flContainer);
                    }

                });

                //下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Makes the in-progress message log once per download listener, not on
                        // every progress callback.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                Log.d("TAG", "下载中");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("TAG", "下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d("TAG", "下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.d("TAG", "下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.d("TAG", "安装完成...");
                        }
                    });
                }
            }
        }, SPLASH_TIMEOUT_MS);
    }

    /**
     * 自定义点睛样式
     *
     * @param splashContainer 开屏页面容器布局
     * @param splashAd        广告
     * @param splashView      广告视图
     */
    private void showSplashClickEye(final StartPageActivity activity, final TTSplashAd splashAd, final View splashView, final FrameLayout splashContainer, boolean isSplashClickEye) {
        // Does nothing unless both the ad and its view are present.
        if (splashAd == null || splashView == null) {
            return;
        }
        // The adapter gets the container and the click-eye mode and is registered as the ad's
        // click-eye listener. The manager is then attached to the ad, its view and the window's
        // decor view.
        splashClickEyeListener = new SplashClickEyeAdapter(activity, splashAd, splashContainer, isSplashClickEye);
        splashAd.setSplashClickEyeListener(splashClickEyeListener);
        splashClickEyeManager = SplashClickEyeManager.getInstance();
        splashClickEyeManager.attach(splashAd, splashView, activity.getWindow().getDecorView());
    }

    /**
     * 跳转到主页面
     *
     * @param activity
     * @param layout
     */
    @Override
    public void finishSplash(final StartPageActivity activity, final FrameLayout layout) {
        // Read before the mode check below, so the early return depends on the manager's state
        // when finishSplash is called.
        boolean show = SplashClickEyeManager.getInstance().isClickEyeSupported();
        // With click-eye mode on, finishSplash returns early while the manager reports support, so
        // it neither starts the next activity nor clears the container. loadSplashAd resets that
        // flag to false on every load, so an early return needs something else to set it true
        // again.
        if (isSplashClickEye) {
            if (show) return;
            // When the manager does not report support, it is reset and the normal move to the
            // next screen goes ahead.
            SplashClickEyeManager.getInstance().reset();
        }
        // The next activity is started first, and the container is cleared 300 ms later, not at
        // once.
        startNextActivity(activity);


        //延迟移除SplashView
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null layout skips the removal, and the next activity has already been started
                // either way.
                if (layout != null)
                    layout.removeAllViews();
            }
        }, 300);
    }

    //startNextActivity 启动主页或者引导页
    public void startNextActivity(final StartPageActivity activity) {
        // "firstOpen" defaults to false, so the guide appears only when that flag was stored as
        // true. It is then set back to false, which makes the guide show once.
        boolean firstOpen = PreferenceHelper.readBoolean(activity, StorageConfig.FILENAME, "firstOpen", false);
        Intent intent = new Intent();
        if (firstOpen) {
            PreferenceHelper.write(activity, StorageConfig.FILENAME, "firstOpen", false);
            intent.setClass(activity, GuideViewActivity.class);
        } else {
            intent.setClass(activity, MainActivity.class);
            // The main screen gets a "chageIcon" extra of 0 and a no-animation flag.
            intent.putExtra("chageIcon", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        activity.startActivity(activity, intent);
        // A zero transition on both sides makes the switch from the start screen happen without an
        // animation.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void release() {
        // Only the permission helper and the agreement dialog are released; the ad loader and the
        // ad fields are left as they are.
        if (rxPermissions != null) {
            rxPermissions = null;
        }
        if (agreementDialog != null)
            agreementDialog.cancel();
        agreementDialog = null;
    }

}
