/*
 * Starts the ad SDK at most once per process and exposes its ad manager. Both public init methods
 * funnel into doInit. doInit substitutes a logging-only callback when none is given, builds the
 * config and starts SDK initialization.
 */
package com.pribezo.teleprompter.startpage.splashclickeye;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kymjs.common.Log;

public class TtAdHelper {

    private static final String TAG = "tag";
    /**
     * Set right after TTAdSdk.init is called, not on success, so later calls are ignored even if
     * the first one reports fail.
     */
    private static boolean initialized = false;

    /**
     * Hands back TTAdSdk's manager directly; it neither triggers nor checks initialization.
     */
    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }


    public static void init(Context context) {
        doInit(context, null);
    }

    public static void initWithCallback(Context context, TTAdSdk.InitCallback callback) {
        doInit(context, callback);
    }

    private static void doInit(Context context, TTAdSdk.InitCallback callback) {
        if (!initialized) {
            if (callback == null) {
                callback = new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i(TAG, "success: " + TTAdSdk.isInitSuccess());
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
                    }
                };
            }
            TTAdSdk.init(context, buildConfig(context), callback);
            initialized = true;
        }
    }

    /**
     * 构建 TTAdConfig
     *
     * @param context 上下文
     * @return TTAdConfig
     */
    private static TTAdConfig buildConfig(Context context) {

        // A new config is built on each doInit run, which the initialized flag limits to one.
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                //使用TextureView控件播放视频,默认为SurfaceView
                .useTextureView(false)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(true) //打开调试日志
                .directDownloadNetworkType(4,3) //允许直接下载的网络类型集合
                .supportMultiProcess(false) //是否支持多进程，true支持
                .needClearTaskReset()
                .build();
    }
}
