/* Stand-in for the ad SDK (plain, not rebuilt): init succeeds, every ad load reports no fill. */
package com.bytedance.sdk.openadsdk;

public class TTAdNative {

    /** Error code and message of every load: there is no ad network behind this stand-in. */
    public static final int NO_FILL = -1;
    public static final String NO_FILL_MSG = "无广告填充";

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        listener.onError(NO_FILL, NO_FILL_MSG);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        listener.onError(NO_FILL, NO_FILL_MSG);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }
}
