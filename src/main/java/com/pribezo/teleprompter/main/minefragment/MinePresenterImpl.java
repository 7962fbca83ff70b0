/*
 * Carries out the mine screen's requests. User info, the banner list and sign-in go through
 * ServerApi, and each answer reaches the view with code 0, 1 or 2, through onItemChanged on
 * success or onItemRemoved on failure. Sign-in runs directly or, when advert is true, after a
 * reward video loaded through the ad client that initAds creates, so initAds must come first. The
 * rewardVideoAd field links the load callback, which stores the ad and attaches its listener, to
 * the cache callback, which shows it. The navigation methods build intents for the member center,
 * the invite screen and QQ chat.
 */
package com.pribezo.teleprompter.main.minefragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.common.cklibrary.common.ActivityStack;
import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.utils.JsonUtils;
import com.common.cklibrary.utils.http.ApiClient;
import com.common.cklibrary.utils.http.ResponseCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.api.ServerApi;
import com.pribezo.teleprompter.main.minefragment.invitefriends.InviteFriendsActivity;
import com.pribezo.teleprompter.main.minefragment.membercenter.MemberCenterActivity;
import com.pribezo.teleprompter.startpage.splashclickeye.TtAdHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的 presenter
 */
public class MinePresenterImpl implements MineContract.MinePresenter {

    /**
     * The screen that receives every result and error.
     */
    private MineContract.MineView view;

    /**
     * Created in initAds from the application context of the one passed; null until then.
     */
    private TTAdNative adNative;
    /**
     * Set when a video loads, cleared once it is shown or when the presenter is destroyed.
     */
    private TTRewardVideoAd rewardVideoAd;

    public MinePresenterImpl(MineContract.MineView view) {
        this.view = view;
        // Hands itself to the view at once, so the view holds the presenter before this
        // constructor returns.
        this.view.onDataLoaded(this);
    }

    @Override
    public void initAds(Context context) {
        //step1:获取TTAdManager
        TTAdManager ttAdManager = TtAdHelper.getAdManager();
        //step2:申请权限并创建TTAdNative对象
        TtAdHelper.getAdManager().requestPermissionIfNecessary(context);
        adNative = ttAdManager.createAdNative(context.getApplicationContext());
    }

    @Override
    public void loadUserInfo(Context context) {
        // Default params from ApiClient; code 0 routes the answer to the view's user-info branch.
        HttpParams params = ApiClient.getInstance().getHttpParams();
        ServerApi.requestUserInfo(context, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                view.onItemChanged(response, 0);
            }

            @Override
            public void onFailure(String msg, int errorNo) {
                view.onItemRemoved(msg, 0);
            }
        });
    }

    @Override
    public void loadBanner(Context context) {
        HttpParams params = ApiClient.getInstance().getHttpParams();
        Map<String, Object> map = new HashMap<>();
        // The request body is the JSON {"type":1}; code 1 marks the answers as banner results.
        map.put("type", 1);
        params.putJsonParams(JsonUtils.toJson(map));
        ServerApi.listBanners(context, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                view.onItemChanged(response, 1);
            }

            @Override
            public void onFailure(String msg, int errorNo) {
                view.onItemRemoved(msg, 1);
            }
        });
    }

    @Override
    public void showRewardVideo(Activity context, boolean advert) {
        // Shows the dataLoad message before either path; the fragment calls onDismiss when a
        // result or error arrives, and the cache callback calls it just before the video shows.
        view.onMessage(context.getString(R.string.dataLoad));
        if (!advert) {
            checkIn(context);
        } else {
            loadRewardVideo(context);
        }
    }

    /**
     * onRewardVideoAdLoad keeps the ad and its listener, onRewardVideoCached shows it on the
     * current activity and drops the reference, and closing the ad or a video error then sends the
     * sign-in.
     */
    private void loadRewardVideo(Activity context) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("TAG", "Callback --> onError: " + code + ", " + message);
                // A failed ad load still signs the user in.
                checkIn(context);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("TAG", "Callback --> onRewardVideoCached");
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                Log.e("TAG", "Callback --> onRewardVideoCached");
                // Relies on onRewardVideoAdLoad having stored the ad in rewardVideoAd; the ad
                // passed to this method is not used. The ad shows on the activity at the top of
                // ActivityStack, and the field is then cleared.
                view.onDismiss();
                //展示广告，并传入广告展示的场景
                rewardVideoAd.showRewardVideoAd(ActivityStack.getInstance().getCurrentActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                rewardVideoAd = null;
            }

            //激励视频广告加载完成
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                Log.e("TAG", "Callback --> onRewardVideoAdLoad");
                rewardVideoAd = ttRewardVideoAd;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    /** A video error can be followed by the close; the ad signs in once. */
                    private boolean checkedIn = false;

                    @Override
                    public void onAdShow() {
                        Log.d("TAG", "Callback --> rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("TAG", "Callback --> rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("TAG", "Callback --> rewardVideoAd close");
                        // Sign-in is sent on close whether or not onRewardVerify reported a
                        // reward.
                        if (!checkedIn) {
                            checkedIn = true;
                            checkIn(context);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("TAG", "Callback --> rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("TAG", "Callback --> rewardVideoAd error");
                        if (!checkedIn) {
                            checkedIn = true;
                            checkIn(context);
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // Only logged; the reward result does not decide whether sign-in happens.
                        String msg = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                        Log.e("TAG", "Callback --> " + msg);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("TAG", "Callback --> rewardVideoAd has onSkippedVideo");
                    }
                });
            }
        });
    }

    /**
     * Code 2 routes a success to the view's sign-in branch, which marks the day as signed in and
     * reloads user info.
     */
    public void checkIn(Context context) {
        HttpParams params = ApiClient.getInstance().getHttpParams();
        ServerApi.signIn(context, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                view.onItemChanged(response, 2);
            }

            @Override
            public void onFailure(String msg, int errorNo) {
                view.onItemRemoved(msg, 2);
            }
        });
    }

    @Override
    public void openMemberCenter(BaseActivity context, int vipType) {
        Intent intent = new Intent(context, MemberCenterActivity.class);
        // The member level goes to the member center as an int extra under the key vipType.
        intent.putExtra("vipType", vipType);
        context.jumpActivity(context, intent);
    }

    @Override
    public void openInviteFriends(BaseActivity context) {
        Intent intent = new Intent(context, InviteFriendsActivity.class);
        context.jumpActivity(context, intent);
    }

    @Override
    public void openQqChat(Context context, String qq) {
        try {
            Intent intent = new Intent();
            // Opens QQ chat with the given number through the mqqwpa scheme; qq is appended as is.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            view.onItemRemoved(context.getString(R.string.notInstalledQ), 0);
        }
    }

    @Override
    public void onDestroy() {
        // Drops only the loaded ad; the ad client in adNative is kept.
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
    }

}
