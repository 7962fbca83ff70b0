/*
 * The Application subclass, which publishes itself through a static field and initialises the ad
 * SDK when asked.
 */
package com.pribezo.teleprompter.application;

import android.app.Application;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.common.cklibrary.common.StorageConfig;
import com.kymjs.common.Log;
import com.kymjs.common.PreferenceHelper;
import com.pribezo.teleprompter.startpage.splashclickeye.TtAdHelper;

/**
 * 应用入口
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getInstance returns null and getContext throws
        // NullPointerException.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * 用户同意协议后初始化第三方SDK（现有的分享、录音等SDK都无需在此初始化）
     */
    public void initSdk() {
    }

    /**
     * 初始化穿山甲广告SDK，成功后才请求开屏广告
     */
    public void initAdSdk() {
        TtAdHelper.initWithCallback(this, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                // The initTTADSDK flag is written to preferences only on success.
                PreferenceHelper.write(MyApplication.this, StorageConfig.FILENAME, "initTTADSDK", true);
            }

            @Override
            public void fail(int code, String msg) {
                // On failure the code and message are only logged, and no flag is written.
                Log.i("tag", "fail:  code = " + code + " msg = " + msg);
            }
        });
    }
}
