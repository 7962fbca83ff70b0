/*
 * Shows the user's profile, membership state, sign-in button and an image banner, driven by a
 * presenter that reports back through onItemChanged and onItemRemoved. Each result carries a
 * request code: 0 for user info, 1 for the banner list, 2 for sign-in; handleResponse branches on
 * it to update views and, for user info, to write values to preferences. A user-info success also
 * requests the banner, and a sign-in success requests user info again, so one sign-in refreshes
 * the page. The fields signIn, vipType, advert and customerServiceQq keep the last user-info
 * values that the click handlers read.
 */
package com.pribezo.teleprompter.main.minefragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.common.cklibrary.common.BindView;
import com.common.cklibrary.common.DebouncedClickListener;
import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.DateUtils;
import com.common.cklibrary.utils.JsonUtils;
import com.kymjs.common.DensityUtils;
import com.kymjs.common.PreferenceHelper;
import com.kymjs.common.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.RotationImgListBean;
import com.pribezo.teleprompter.entity.main.minefragment.UserInfoBean;
import com.pribezo.teleprompter.loginregister.LoginActivity;
import com.pribezo.teleprompter.main.MainActivity;
import com.pribezo.teleprompter.main.minefragment.MineContract.MinePresenter;
import com.pribezo.teleprompter.main.minefragment.dialog.SignInDialog;
import com.pribezo.teleprompter.main.minefragment.setting.SettingActivity;
import com.pribezo.teleprompter.utils.ImageLoader;
import com.pribezo.teleprompter.utils.activity.base.BaseFragment;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements BGABanner.Adapter<RoundedImageView, RotationImgListBean.DataBean>, BGABanner.Delegate<RoundedImageView, RotationImgListBean.DataBean>,
        MineContract.MineView {

    /**
     * Cast from getActivity in inflaterView, so the host must be a MainActivity; it is the context
     * for every presenter call and for navigation.
     */
    private MainActivity mainActivity;

    @BindView(id = R.id.img_head)
    private ImageView headImage;

    @BindView(id = R.id.tv_nickname)
    private TextView nickname;

    @BindView(id = R.id.img_permanent)
    private ImageView permanentImage;

    @BindView(id = R.id.banner_ad)
    private BGABanner banner;

    /**
     * Bound with click = true, like the customer-service image, so its clicks reach widgetClick;
     * the member, invite and setting layouts get listeners in initWidget instead.
     */
    @BindView(id = R.id.tv_checkedIn, click = true)
    private TextView checkInButton;

    @BindView(id = R.id.tv_iD)
    private TextView idText;

    @BindView(id = R.id.tv_termMembership)
    private TextView membershipText;

    @BindView(id = R.id.ll_yourFreeVIPProduction)
    private LinearLayout freeVipLayout;

    @BindView(id = R.id.tv_yourFreeVIPProduction)
    private TextView freeVipText;

    @BindView(id = R.id.ll_openSuperMembershipNow)
    private LinearLayout memberLayout;

    @BindView(id = R.id.tv_openSuperMembershipNow)
    private TextView memberText;

    @BindView(id = R.id.ll_inviteFriends)
    private LinearLayout inviteLayout;

    @BindView(id = R.id.ll_setting)
    private LinearLayout settingLayout;

    @BindView(id = R.id.img_customerService, click = true)
    private ImageView customerServiceImage;

    /**
     * QQ number from the last user info that carried one; null until then, and passed as is to
     * openQqChat.
     */
    private String customerServiceQq;

    /**
     * 1 means already signed in today, from the server or set locally after a sign-in success; any
     * other value lets the button start sign-in.
     */
    private int signIn = 0;
    /**
     * 0 is a non-member, 1 a permanent member, any other value a member with an expiry; passed on
     * to the member center.
     */
    private int vipType = 0;

    private SignInDialog signInDialog = null;

    /**
     * From user info; when true, a sign-in click plays a reward video before the sign-in request.
     */
    private boolean advert = false;

    /**
     * The presenter's constructor calls this, so mPresenter is set before the assignment in
     * initData completes.
     */
    @Override
    public void onDataLoaded(MineContract.MinePresenter presenter) {
        setPresenter(presenter);
    }

    @Override
    public void onItemChanged(String data, int requestCode) {
        handleResponse(data, requestCode);
    }

    /**
     * Failures of every request arrive here with the same codes as successes.
     */
    @Override
    public void onItemRemoved(String data, int status) {
        showError(data, status);
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        View view = View.inflate(mainActivity, R.layout.fragment_mine, null);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        // Must run before initWidget, which casts mPresenter and calls it.
        mPresenter = new MinePresenterImpl(this);
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        // The banner is set up first. initAds must run before any sign-in click with advert true,
        // because loading the reward video uses the ad client it creates. The user-info request
        // then starts the response chain.
        initBanner();
        ((MinePresenter) mPresenter).initAds(mainActivity);
        ((MinePresenter) mPresenter).loadUserInfo(mainActivity);
        // Debounced listeners for member center, invite and settings; widgetClick also has cases
        // for these ids.
        memberLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ((MinePresenter) mPresenter).openMemberCenter(mainActivity, vipType);
            }
        });
        inviteLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ((MinePresenter) mPresenter).openInviteFriends(mainActivity);
            }
        });
        settingLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                mainActivity.jumpActivity(mainActivity, SettingActivity.class);
            }
        });
    }

    public void initBanner() {
        banner.setAutoPlayAble(true);
        banner.setOverScrollMode(BGABanner.OVER_SCROLL_NEVER);
        banner.setAllowUserScrollable(true);
        // Three seconds between auto-played pages; handleResponse turns auto-play off when the
        // list has one item.
        banner.setAutoPlayInterval(3000);
        // This fragment is both the adapter, through fillBannerItem, and the delegate, through
        // onBannerItemClick.
        banner.setAdapter(this);
        banner.setDelegate(this);
    }

    /**
     * Reloading user info also reloads the banner, through the code 0 branch of handleResponse.
     */
    @Override
    public void onChange() {
        super.onChange();
        ((MinePresenter) mPresenter).loadUserInfo(mainActivity);
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_checkedIn://签到
                // After signing in today a click only shows a message: showError with code 0
                // toasts it, unless isAuthError accepts it.
                if (signIn == 1) {
                    showError(getString(R.string.signInForToday), 0);
                } else {
                    ((MinePresenter) mPresenter).showRewardVideo(mainActivity, advert);
                }
                break;

            case R.id.ll_openSuperMembershipNow://超级会员
                ((MinePresenter) mPresenter).openMemberCenter(mainActivity, vipType);
                break;
            case R.id.ll_inviteFriends://邀请好友
                ((MinePresenter) mPresenter).openInviteFriends(mainActivity);
                break;
            case R.id.ll_setting://设置
                mainActivity.jumpActivity(mainActivity, SettingActivity.class);
                break;
            // Uses the QQ number from the last user info; if chat cannot open, the presenter
            // reports that as code 0 through onItemRemoved.
            case R.id.img_customerService://客服
                ((MinePresenter) mPresenter).openQqChat(mainActivity, customerServiceQq);
                break;
        }
    }

    @Override
    public void fillBannerItem(BGABanner banner, RoundedImageView itemView, @Nullable RotationImgListBean.DataBean model, int position) {
        // FIT_XY stretches each image to the item size without keeping its aspect ratio.
        itemView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.loadImage(mainActivity, model.getImageUrl(), itemView, R.mipmap.placeholderfigure);
    }

    /**
     * 轮播图点击事件，1-邀请好友，2-会员中心
     */
    @Override
    public void onBannerItemClick(BGABanner banner, RoundedImageView itemView, @Nullable RotationImgListBean.DataBean model, int position) {
        // The url field holds an action code, not a link; any value other than "1" or "2" does
        // nothing.
        if ("1".equals(model.getUrl())){
            ((MinePresenter) mPresenter).openInviteFriends(mainActivity);
        } else if ("2".equals(model.getUrl())){
            ((MinePresenter) mPresenter).openMemberCenter(mainActivity, vipType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-play runs only while the fragment is resumed and is stopped again in onPause.
        banner.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.stopAutoPlay();
    }

    public void setPresenter(MineContract.MinePresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Calls onDismiss first, as showError does, then branches on the request code the presenter
     * attached.
     */
    public void handleResponse(String data, int requestCode) {
        onDismiss();
        // The banner is requested before the body is checked, so it loads even when the user data
        // turns out empty.
        if (requestCode == 0) {//用户信息
            ((MinePresenter) mPresenter).loadBanner(mainActivity);
            JsonUtils.getInstance();
            UserInfoBean userInfoBean = JsonUtils.fromJson(data, UserInfoBean.class);
            // A null parse or missing data shows serverReturnsDataNull1 and returns, leaving the
            // rest of the screen as it was.
            if (userInfoBean == null || userInfoBean.getData() == null) {
                showError(getString(R.string.serverReturnsDataNull1), 0);
                return;
            }
            UserInfoBean.DataBean.MemberWxRequestBean bean = userInfoBean.getData().getMemberWxRequest();
            // A non-null bean with a non-empty head image URL loads that image; otherwise the
            // bundled default head image is shown.
            if (bean != null && (bean == null || !com.kymjs.common.StringUtils.isEmpty(bean.getHeadImgUrl()))) {
                ImageLoader.loadImage(mainActivity, bean.getHeadImgUrl(), headImage, R.mipmap.img_head);
            } else {
                ImageLoader.loadImage(mainActivity, R.mipmap.img_head, headImage, R.mipmap.placeholderfigure);
            }
            if (bean != null && (bean == null || !com.kymjs.common.StringUtils.isEmpty(bean.getNickName()))) {
                nickname.setText(bean.getNickName());
            } else {
                // Without a nickname the phone number is masked: characters 0 to 2, four stars,
                // then everything from index 7, so "12345678901" becomes "123****8901". The phone
                // needs at least seven characters here.
                String phone = userInfoBean.getData().getPhone();
                nickname.setText(phone.substring(0, 3) + "****" + phone.substring(7));
            }
            // Kept for the click handler before the button is styled to match.
            signIn = userInfoBean.getData().getSignIn();
            advert = userInfoBean.getData().isAdvert();
            if (signIn == 1) {
                checkInButton.setText(getString(R.string.checkedIn1));
                checkInButton.setBackgroundResource(R.drawable.shape_checkedinbackground1);
            } else {
                checkInButton.setText(getString(R.string.checkedIn));
                checkInButton.setBackgroundResource(R.drawable.shape_checkedinbackground);
            }
            // Stored in StorageConfig.FILENAME under todaySignInfo and userPhone, beside vipType,
            // vipExpireTime, surplusNum and QqCustomerService written further down.
            PreferenceHelper.write(mainActivity, StorageConfig.FILENAME, "todaySignInfo", signIn);//签到信息
            PreferenceHelper.write(mainActivity, StorageConfig.FILENAME, "userPhone", userInfoBean.getData().getPhone());//手机号码
            idText.setText(getString(R.string.iD, String.valueOf(userInfoBean.getData().getId())));
            vipType = userInfoBean.getData().getVipType();
            // Seconds left: the stored expiry, parsed with yyyy-MM-dd HH:mm:ss and cut to seconds,
            // minus the current time in seconds. It is read before this response's expiry is
            // written below, so it holds the value saved by the previous load. An expiry 100
            // seconds ahead gives 100 and takes the active-member branch.
            long DValue = DateUtils.stringToMillis(PreferenceHelper.readString(mainActivity, StorageConfig.FILENAME, "vipExpireTime", ""), "yyyy-MM-dd HH:mm:ss") / 1000 - System.currentTimeMillis() / 1000;
            // Non-member: free-use count and sign-in button shown; INVISIBLE keeps the membership
            // text's space in the layout.
            if (vipType == 0) {
                freeVipLayout.setVisibility(View.VISIBLE);
                checkInButton.setVisibility(View.VISIBLE);
                membershipText.setVisibility(View.INVISIBLE);
                freeVipText.setText(getString(R.string.yourFreeVIPProduction, String.valueOf(userInfoBean.getData().getSurplusNum())));
                memberText.setText(getString(R.string.openSuperMembershipNow));
            } else if (vipType == 1) {
                membershipText.setVisibility(View.VISIBLE);
                checkInButton.setVisibility(View.GONE);
                membershipText.setText(getString(R.string.termMembership, getString(R.string.permanent)));
                freeVipLayout.setVisibility(View.GONE);
                permanentImage.setVisibility(View.VISIBLE);
                permanentImage.setImageResource(R.mipmap.img_permanent);
                memberText.setText(getString(R.string.viewSuperMembersNow));
            } else {
                // A positive value means time remains; zero or negative takes the expired branch.
                // Both show the first ten characters of getExpireTime, the date part of that
                // format.
                if (DValue > 0) {//会员未过期
                    membershipText.setVisibility(View.VISIBLE);
                    checkInButton.setVisibility(View.GONE);
                    membershipText.setText(getString(R.string.termMembership, userInfoBean.getData().getExpireTime().substring(0, 10)));
                    freeVipLayout.setVisibility(View.GONE);
                    permanentImage.setVisibility(View.VISIBLE);
                    permanentImage.setImageResource(R.mipmap.img_permanent);
                    memberText.setText(getString(R.string.renewSuperMemberNow));
                } else {
                    //会员已过期
                    membershipText.setVisibility(View.VISIBLE);
                    // Expired members see the sign-in button and free count again, with the
                    // expired badge in place of the permanent one.
                    checkInButton.setVisibility(View.VISIBLE);
                    membershipText.setText(getString(R.string.termMembership2, userInfoBean.getData().getExpireTime().substring(0, 10)));
                    freeVipLayout.setVisibility(View.VISIBLE);
                    freeVipText.setText(getString(R.string.yourFreeVIPProduction, String.valueOf(userInfoBean.getData().getSurplusNum())));
                    permanentImage.setVisibility(View.VISIBLE);
                    permanentImage.setImageResource(R.mipmap.img_vipexpired);
                    memberText.setText(getString(R.string.renewSuperMemberNow));
                }
            }
            // Saved after the branch, so the next load compares against this expiry.
            PreferenceHelper.write(mainActivity, StorageConfig.FILENAME, "vipType", vipType);//会员等级
            PreferenceHelper.write(mainActivity, StorageConfig.FILENAME, "vipExpireTime", userInfoBean.getData().getExpireTime());//到期时间
            PreferenceHelper.write(mainActivity, StorageConfig.FILENAME, "surplusNum", userInfoBean.getData().getSurplusNum());//剩余次数
            UserInfoBean.DataBean.QqBean qqBean = userInfoBean.getData().getQq();
            // Without QQ data the method stops here. The customerServiceQq field keeps its previous
            // value (null on first load), and the stored customer-service entry is left unchanged.
            if (qqBean == null) {
                return;
            }
            customerServiceQq = qqBean.getQq();
            PreferenceHelper.write(mainActivity, StorageConfig.FILENAME, "QqCustomerService", customerServiceQq);//客服
        } else if (requestCode == 1) {//轮播图
            RotationImgListBean rotationImgListBean = JsonUtils.fromJson(data, RotationImgListBean.class);
            // A null parse, null list or empty list hides the whole banner and returns.
            if (rotationImgListBean == null || (rotationImgListBean != null && rotationImgListBean.getData() == null) || (rotationImgListBean != null && rotationImgListBean.getData() != null && rotationImgListBean.getData().size() <= 0)) {
                banner.setVisibility(View.GONE);
                return;
            }
            banner.setVisibility(View.VISIBLE);
            // One item turns auto-play and swiping off; more items turn them back on, since these
            // settings stay set across loads.
            if (rotationImgListBean.getData().size() == 1) {
                banner.setAutoPlayAble(false);
                banner.setAllowUserScrollable(false);
            } else {
                banner.setAutoPlayAble(true);
                banner.setAllowUserScrollable(true);
            }
            banner.setBackground(null);
            // item_homepage_banner_image is the layout of each page, which fillBannerItem fills.
            banner.setData(R.layout.item_homepage_banner_image, rotationImgListBean.getData(), null);
        } else if (requestCode == 2) {//签到
            // Marks today as signed in locally at once, before the user-info reload at the end of
            // this branch confirms it.
            signIn = 1;
            checkInButton.setText(getString(R.string.checkedIn1));
            checkInButton.setBackgroundResource(R.drawable.shape_checkedinbackground1);
            // The dialog is created once and reused; show is skipped while it is already visible.
            if (signInDialog == null) {
                signInDialog = new SignInDialog(mainActivity);
            }
            if (signInDialog != null && !signInDialog.isShowing()) {
                signInDialog.show();
            }
            ((MinePresenter) mPresenter).loadUserInfo(mainActivity);//用户信息
        }
    }

    @Override
    public void onMsgEvent(MsgEvent msgEvent) {
        super.onMsgEvent(msgEvent);
        // Either event name reloads user info; the mPresenter check skips events that arrive
        // before initData creates the presenter.
        if (((String) msgEvent.getData()).equals("RxBusBindEvent") && mPresenter != null
                || (((String) msgEvent.getData()).equals("RxBusMineEvent") && mPresenter != null)) {
            ((MinePresenter) mPresenter).loadUserInfo(mainActivity);//用户信息
        }
    }

    /**
     * Code 1 is a banner failure: memberLayout's margins are reset to 10 dp left and right and 0
     * top and bottom through dip2px.
     */
    public void showError(String error, int requestCode) {
        onDismiss();
        if (requestCode == 1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) memberLayout.getLayoutParams();
            layoutParams.setMargins(DensityUtils.dip2px(10), DensityUtils.dip2px(0), DensityUtils.dip2px(10), 0);
            memberLayout.setLayoutParams(layoutParams);
        }
        // Messages that isAuthError accepts open the login screen instead of a toast.
        if (isAuthError(error)) {
            mainActivity.startActivity(mainActivity, LoginActivity.class);
        } else {
            ToastUtils.toast(error);
        }
    }

    /**
     * The presenter drops its ad reference first; the sign-in dialog is then cancelled and cleared
     * so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        ((MinePresenter) mPresenter).onDestroy();
        super.onDestroy();
        if (signInDialog != null) {
            signInDialog.cancel();
        }
        signInDialog = null;
    }
}
