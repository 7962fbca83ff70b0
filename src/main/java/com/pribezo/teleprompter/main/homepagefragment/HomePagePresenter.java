/*
 * Presenter behind the teleprompter home page: it styles the refresh layout, banner and list,
 * fetches folders, folder contents and banners from the server, and starts the floating-window
 * service, the board screen or the shooting screen. Each launch first passes an Android permission
 * check (plus an overlay check for the floating window). It then passes through startByType, which
 * lets an unexpired VIP straight through and otherwise spends one locally stored free use after a
 * server call succeeds. The presenter keeps lazily created dialogs and one RxPermissions instance
 * between calls, and onDestroy releases them. The overlay settings round trip relies on
 * onActivityResult replaying the floating-window click with the bean stored in folderBean.
 */
package com.pribezo.teleprompter.main.homepagefragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.utils.DateUtils;
import com.common.cklibrary.utils.JsonUtils;
import com.common.cklibrary.utils.http.ApiClient;
import com.common.cklibrary.utils.http.ResponseCallback;
import com.kymjs.common.PreferenceHelper;
import com.kymjs.common.StringUtils;
import com.kymjs.rxvolley.client.HttpParams;
import com.luck.picture.lib.permissions.RxPermissions;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.api.ServerApi;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.main.homepagefragment.dialog.ExpiredVipDialog;
import com.pribezo.teleprompter.main.homepagefragment.dialog.NoCountDialog;
import com.pribezo.teleprompter.main.homepagefragment.dialog.PromptDialog;
import com.pribezo.teleprompter.main.homepagefragment.dialog.TipDialog;
import com.pribezo.teleprompter.main.homepagefragment.floatingwindow.FloatingService;
import com.pribezo.teleprompter.main.homepagefragment.shootteleprompter.ShootingTeleprompterActivity;
import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.TeleprompterBoardActivity;
import com.pribezo.teleprompter.main.minefragment.invitefriends.InviteFriendsActivity;
import com.pribezo.teleprompter.main.minefragment.membercenter.MemberCenterActivity;
import com.pribezo.teleprompter.utils.decoration.ItemDecorationBuilder;
import com.pribezo.teleprompter.utils.myview.pullrefreshview.CommonHeaderView;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the home page. Server replies go back to the view with a code: 0 folders, 1
 * folder contents, 2 the type-0 banner request in loadBanner, 3 a failed use deduction in
 * startByType.
 */
public class HomePagePresenter implements HomePageContract.HomePagePresenter{

    /**
     * Receives every server result through onItemChanged or onItemRemoved, tagged with the codes
     * listed in the class comment.
     */
    private HomePageContract.HomePageView view;
    private PromptDialog promptDialog = null;
    /**
     * Bean from the latest floating-window click, kept so onActivityResult can replay that click
     * after the user returns from the overlay settings screen.
     */
    private FolderBean folderBean;
    private TipDialog tipDialog = null;
    /**
     * Shared by all three launch handlers and built on first use from whichever activity arrives
     * first; onDestroy clears it so the next click builds a new one.
     */
    private RxPermissions permissions = null;
    private NoCountDialog noCountDialog = null;
    private ExpiredVipDialog expiredDialog = null;


    /**
     * The view gets this presenter through onDataLoaded from inside the constructor, after the
     * view field is set, so the view can call back at once.
     */
    public HomePagePresenter(HomePageContract.HomePageView view) {
        this.view = view;
        this.view.onDataLoaded(this);
    }

    /**
     * Only styles the widgets passed in and stores none of them, so it must run once per view
     * before data is loaded into them.
     */
    @Override
    public void bindViews(Context context, PullRefreshLayout mPullRefreshLayout, BGABanner mBanner, RecyclerView mContent) {

        // 设置下拉刷新
        mPullRefreshLayout.setAutoLoadingEnable(true); // 自动加载
        mPullRefreshLayout.setLoadMoreEnable(false);
        mPullRefreshLayout.setHeaderShowGravity(0);
        mPullRefreshLayout.setHeaderView(new CommonHeaderView(context)); // 设置头部
        mBanner.setAutoPlayAble(true); // 设置轮播
        mBanner.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mBanner.setAllowUserScrollable(true);// 允许手动滑动
        // 3 * 1000 gives a banner page change every 3000 ms.
        mBanner.setAutoPlayInterval(3 * 1000); // 设置间隔时间

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mContent.setLayoutManager(mLayoutManager); // 设置布局管理器
        mContent.addItemDecoration(ItemDecorationBuilder.create().setDividerHeight(1)
                .setMargin(14)
                .build(R.color.transparent, false)); // 分割线
        mContent.setNestedScrollingEnabled(false); // 禁止嵌套滑动
    }

    /**
     * With an empty or null name the map stays empty, so the request carries no likeTitle and asks
     * for the unfiltered folder list.
     */
    @Override
    public void loadFolders(Context context, String name) {
        // 获取文件夹
        HttpParams params = ApiClient.getInstance().getHttpParams();
        Map<String, Object> map = new HashMap<>();
        if (!StringUtils.isEmpty(name)) {
            map.put("likeTitle", name);
        }
        params.putJsonParams(JsonUtils.getInstance().toJson(map));
        ServerApi.listTaiben(context, params, new ResponseCallback<String>() {

            @Override
            public void onSuccess(String message) {
                view.onItemChanged(message, 0);
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                view.onItemRemoved(msg, 0);
            }
        });
    }

    /**
     * Unlike loadFolders, likeTitle is always put, even when name is empty.
     */
    @Override
    public void loadFolderContents(Context context, String name) {
        // 获取文件夹内容
        HttpParams params = ApiClient.getInstance().getHttpParams();
        Map<String, Object> map = new HashMap<>();
        map.put("likeTitle", name);
        params.putJsonParams(JsonUtils.getInstance().toJson(map));
        ServerApi.listFolderContents(context, params, new ResponseCallback<String>() {

            @Override
            public void onSuccess(String message) {
                view.onItemChanged(message, 1);
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                view.onItemRemoved(msg, 1);
            }
        });
    }

    /**
     * Always asks for banners of type 0; the reply reaches the view tagged 2.
     */
    @Override
    public void loadBanner(Context context) {
        HttpParams params = ApiClient.getInstance().getHttpParams();
        Map<String, Object> map = new HashMap<>();
        map.put("type", 0);
        params.putJsonParams(JsonUtils.getInstance().toJson(map));
        ServerApi.listBanners(context, params, new ResponseCallback<String>() {

            @Override
            public void onSuccess(String message) {
                view.onItemChanged(message, 2);
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                view.onItemRemoved(msg, 2);
            }
        });
    }

    /**
     * The overlay check runs before the audio and storage check, and the bean is saved first so
     * the click can be replayed from onActivityResult.
     */
    @Override
    public void onSuspensionWindowClick(Activity activity, FolderBean bean, List<FolderBean> beanList) {
        folderBean = bean;
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(activity)) {
            // Request code 0 is the value onActivityResult tests for, so the two must stay in
            // step.
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())),
                    0);
        } else {
            if (permissions == null) {
                permissions = new RxPermissions(activity);
            }
            // All three permissions must already be granted to skip the dialog; type 0 in
            // startByType means the floating window.
            if (permissions.isGranted(Manifest.permission.RECORD_AUDIO) &&
                    permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                // 已获得权限
                startByType(activity, 0, bean, beanList);
            } else {
                // 申请权限
                permissions.request(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(
                        new Observer<Boolean>() {
                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(Boolean granted) {
                                // The request is subscribed here with one Boolean; only true goes
                                // on to the launch, and false shows a toast and stops.
                                if (granted) {
                                    startByType(activity, 0, bean, beanList);
                                } else {
                                    // 未获取权限
                                    ToastUtils.showToast(activity.getString(R.string.microphonePermissions), 3000);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        }
                );
            }
        }
    }

    /**
     * Both extras are read by the service under these keys. The cast throws ClassCastException if
     * the list passed in is not Serializable.
     */
    private void startFloatingService(Activity activity, FolderBean bean, List<FolderBean> beanList) {
        Intent serviceIntent = new Intent(activity, FloatingService.class);
        serviceIntent.putExtra("folderBean", bean);
        serviceIntent.putExtra("folderBeanList", (Serializable) beanList);
        // 启动前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(serviceIntent);
        } else {
            activity.startService(serviceIntent);
        }
        // 移动到后台
        activity.moveTaskToBack(false);
    }


    /**
     * The dialog is built once, with the first bean and context. Later taps reuse it and set the
     * new bean after show, and a tap while it is showing does nothing.
     */
    @Override
    public void onSpotClickFolder(Context activity, FolderBean bean) {
        if (tipDialog == null) {
            tipDialog = new TipDialog(activity);
            tipDialog.setFolderBean(bean);
        }
        if (tipDialog != null && !tipDialog.isShowing()) {
            tipDialog.show();
            tipDialog.setFolderBean(bean);
        }
    }

    /**
     * The prompt dialog gets its bean only after show, so the dialog must read the bean after it
     * is shown, not while it is built.
     */
    @Override
    public void onSpotClickItem(Context activity, FolderBean bean) {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(activity);
        }
        if (promptDialog != null && !promptDialog.isShowing()) {
            promptDialog.show();
            promptDialog.setFolderBean(bean);
        }
    }

    /**
     * Same gate as the floating-window click without the overlay step; type 1 leads to the board
     * screen.
     */
    @Override
    public void onTeleprompterBoardClick(Activity activity, FolderBean bean, List<FolderBean> beanList) {
        if (permissions == null) {
            permissions = new RxPermissions(activity);
        }
        if (permissions.isGranted(Manifest.permission.RECORD_AUDIO) &&
                permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            // 已获得权限
            startByType(activity, 1, bean, beanList);
        } else {
            // 申请权限
            permissions.request(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(
                    new Observer<Boolean>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                startByType(activity, 1, bean, beanList);
                            } else {
                                // 未获取权限
                                ToastUtils.showToast(activity.getString(R.string.microphonePermissions), 3000);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }
            );
        }
    }

    /**
     * Passing 0,0 to overridePendingTransition turns off the open animation for the board screen.
     */
    private void startBoardActivity(Activity activity, FolderBean bean, List<FolderBean> beanList) {
        Intent intent = new Intent(activity, TeleprompterBoardActivity.class);
        intent.putExtra("folderBean", bean);
        intent.putExtra("folderBeanList", (Serializable) beanList);
        activity.startActivity(intent);
        activity.overridePendingTransition(0,0);
    }

    /**
     * This check needs CAMERA instead of READ_EXTERNAL_STORAGE, and the toast on refusal names the
     * camera too; type 2 leads to the shooting screen.
     */
    @Override
    public void onShootingClick(Activity activity, FolderBean bean, List<FolderBean> beanList) {
        if (permissions == null) {
            permissions = new RxPermissions(activity);
        }
        if (permissions.isGranted(Manifest.permission.RECORD_AUDIO) &&
                permissions.isGranted(Manifest.permission.CAMERA) &&
                permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            // 允许了相机权限
            startByType(activity, 2, bean, beanList);
        } else {
            // 申请相机权限
            permissions.request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO).subscribe(
                    new Observer<Boolean>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                startByType(activity, 2, bean, beanList);
                            } else {
                                // 未获取权限
                                ToastUtils.showToast(activity.getString(R.string.microphoneCameraPermissions), 3000);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }
            );
        }
    }

    /**
     * Passes the stored vipType, 0 when nothing is saved, so the member center opens knowing the
     * user's tier.
     */
    @Override
    public void onBannerOneClick(BaseActivity activity) {
        int userType = PreferenceHelper.readInt(activity, StorageConfig.FILENAME, "vipType", 0);
        Intent intent = new Intent(activity, MemberCenterActivity.class);
        intent.putExtra("vipType", userType);
        activity.jumpActivity(activity, intent);
    }

    /**
     * Opens the invite screen through the base activity's jumpActivity helper, with no extras.
     */
    @Override
    public void onInviteFriendsClick(BaseActivity activity) {
        Intent intent = new Intent (activity, InviteFriendsActivity.class);
        activity.jumpActivity(activity, intent);
    }

    /**
     * Builds a chat URL from the stored customer-service value and opens it with ACTION_VIEW. If
     * no installed app handles the scheme, startActivity throws ActivityNotFoundException, and the
     * catch turns it into the not-installed toast.
     */
    @Override
    public void onBannerTwoClick(BaseActivity activity) {
        try {
            String qq = PreferenceHelper.readString(activity, StorageConfig.FILENAME,"QqCustomerService", "");
            Intent intent = new Intent();
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.toast(activity.getString(R.string.notInstalledQ));
        }
    }

    /**
     * Same extras and no-animation start as the board screen, aimed at the shooting screen.
     */
    private void startShootActivity(Activity activity, FolderBean bean, List<FolderBean> beanList) {
        Intent intent = new Intent(activity, ShootingTeleprompterActivity.class);
        intent.putExtra("folderBean", bean);
        intent.putExtra("folderBeanList", (Serializable) beanList);
        activity.startActivity(intent);
        activity.overridePendingTransition(0,0);
    }

    /**
     * Decides whether a launch is free, counted or refused, in a fixed order: VIP check, then the
     * expired-VIP check, then the free-use count.
     */
    private void startByType(Activity activity, int type, FolderBean bean, List<FolderBean> beanList) {
        // 0悬浮窗  1提词板 2拍摄
        int userType = PreferenceHelper.readInt(activity, StorageConfig.FILENAME,"vipType", 0);
        String expireTime = PreferenceHelper.readString(activity, StorageConfig.FILENAME,"vipExpireTime", "");
        // Seconds left until expiry. An expiry 90 seconds ahead gives 90, so a user with a nonzero
        // vipType goes straight to the chosen screen.
        long vipTime = DateUtils.stringToMillis(expireTime, "yyyy-MM-dd HH:mm:ss")/1000 - System.currentTimeMillis()/1000; // 是否过期  负数：已过期
        // These three branches need vipType nonzero and time left. Any other case, or a type
        // outside 0 to 2, goes on to the counted path.
        if (userType != 0 && vipTime > 0 && type == 0) {
            // vip会员并且没有过期
            startFloatingService(activity, bean, beanList);
            return;
        }
        else if (userType != 0 && vipTime > 0 && type == 1) {
            // vip会员并且没有过期
            startBoardActivity(activity, bean, beanList);
            return;
        }
        else if (userType != 0 && vipTime > 0 && type == 2) {
            // vip会员并且没有过期
            startShootActivity(activity, bean, beanList);
            return;
        }
        // Read only after the VIP branches, and captured by the callback below, so the value
        // written back is based on this read.
        int surplusNum = PreferenceHelper.readInt(activity, StorageConfig.FILENAME,"surplusNum", 0);
        // Example: vipType 1, vipTime -5 and surplusNum 0 give the expired dialog and nothing
        // else. It returns here, so the no-count dialog below never shows for an expired VIP.
        if (userType != 0 && vipTime <= 0 && surplusNum <= 0) {
            // VIP已经过期 且没有免费次数
            showExpiredDialog(activity);
            return;
        }
        // Reached by non-VIP users with no uses left, for example vipType 0 and surplusNum 0,
        // which gives the toast and the no-count dialog.
        if (surplusNum <= 0) {
            ToastUtils.toast(activity.getString(R.string.numberExperiencesRunOut));
            showNoCountDialog(activity);
            return;
        }

        // A use is spent only after this server call succeeds. Example: surplusNum 3 writes 2 and
        // then launches. On failure nothing is written and the view gets code 3.
        HttpParams params = ApiClient.getInstance().getHttpParams();
        ServerApi.requestWithAppToken18(activity, params, new ResponseCallback<String>() {

            @Override
            public void onSuccess(String message) {
                // Written from the value read before the request, so two overlapping launches
                // would both store the same count.
                PreferenceHelper.write(activity, StorageConfig.FILENAME,"surplusNum", (surplusNum -1));
                if (type == 0) {
                    startFloatingService(activity, bean, beanList);
                } else if (type == 1) {
                    startBoardActivity(activity, bean, beanList);
                } else if (type == 2) {
                    startShootActivity(activity, bean, beanList);
                }
            }

            @Override
            public void onFailure(String msg, int errorCode) {
                view.onItemRemoved(msg, 3);
            }

        });
    }

    /**
     * Reuses one dialog across calls and does not call show again while it is visible; it is built
     * with the first context it is given.
     */
    private void showExpiredDialog(Context context) {
        if (expiredDialog == null) {
            expiredDialog = new ExpiredVipDialog(context);
        }
        if (expiredDialog != null && !expiredDialog.isShowing()) {
            expiredDialog.show();
        }
    }

    /**
     * Same lazy, show-once rule as the expired dialog, for users with no free uses left.
     */
    private void showNoCountDialog(Context context) {
        if (noCountDialog == null) {
            noCountDialog = new NoCountDialog(context);
        }
        if (noCountDialog != null && !noCountDialog.isShowing()) {
            noCountDialog.show();
        }
    }

    /**
     * Only request code 0, the overlay settings return, is handled here. From Android M onward a
     * refused overlay ends with a toast; below M there is nothing to check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, List<FolderBean> folderBeanList) {
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(activity)) {
                    ToastUtils.showToast(activity.getString(R.string.enableSuspensionPermission), 3000);
                    return;
                }
            }
            // 启动服务. The overlay is granted now, so the click's audio and storage check runs next.
            onSuspensionWindowClick(activity, folderBean, folderBeanList);
        }
    }

    /**
     * Cancels every dialog and drops it together with the RxPermissions instance, so the next use
     * creates them again from a fresh context and nothing keeps the destroyed activity alive.
     */
    @Override
    public void onDestroy() {
        permissions = null;
        if (noCountDialog != null) {
            noCountDialog.cancel();
        }
        noCountDialog = null;
        if (expiredDialog != null) {
            expiredDialog.cancel();
        }
        expiredDialog = null;
        if (tipDialog != null) {
            tipDialog.cancel();
        }
        tipDialog = null;
        if (promptDialog != null) {
            promptDialog.cancel();
        }
        promptDialog = null;
    }
}
