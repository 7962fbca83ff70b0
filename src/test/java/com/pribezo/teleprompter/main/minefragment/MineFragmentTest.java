/*
 * Robolectric tests for MineFragment inside MainActivity, opened with the "chageIcon" extra set to
 * 1 after MineTestSupport has logged a user in. setUp finds the fragment among the attached
 * fragments and waits for the banner, the last of the screen's requests to answer. Some tests tap
 * views on the fragment, while others feed JSON built by user() straight into onItemChanged to
 * check how the membership line, check-in button and free-production row follow vipType and the
 * stored expiry. onItemRemoved with an auth error code checks the jump to login. Started intents
 * are read from the application shadow.
 */
package com.pribezo.teleprompter.main.minefragment;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.utils.JsonUtils;
import com.kymjs.common.PreferenceHelper;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.RotationImgListBean;
import com.pribezo.teleprompter.loginregister.LoginActivity;
import com.pribezo.teleprompter.main.MainActivity;
import com.pribezo.teleprompter.main.minefragment.dialog.SignInDialog;
import com.pribezo.teleprompter.main.minefragment.invitefriends.InviteFriendsActivity;
import com.pribezo.teleprompter.main.minefragment.membercenter.MemberCenterActivity;
import com.pribezo.teleprompter.main.minefragment.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private Application app;
    private MainActivity activity;
    private MineFragment fragment;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MineTestSupport.login();
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("chageIcon", 1)).setup().get();
        // If no MineFragment is attached, fragment stays null and every helper and test below
        // throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                fragment = (MineFragment) f;
            }
        }
        // The banner answers after the user info; dismissing the loading dialog cancels the
        // screen's requests in flight, so the tests act once both have answered.
        MineTestSupport.waitFor(() -> visibility(R.id.banner_ad) == View.VISIBLE);
    }

    /**
     * Reads from the fragment's own view rather than the activity, so ids are looked up only
     * inside this tab.
     */
    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return fragment.getView().findViewById(id).getVisibility();
    }

    /**
     * Builds a successful user response with fixed id and phone, a surplusNum of 2 and signIn of
     * 0; an empty nickName makes the screen show the masked phone instead, and the expiry string
     * is copied through unchanged.
     */
    private static String user(int vipType, String nickName, String expireTime, boolean advert) {
        return "{\"code\":200,\"msg\":\"SUCCESS\",\"data\":{\"id\":7,\"phone\":\"13900001111\",\"vipType\":" + vipType
                + ",\"surplusNum\":2,\"expireTime\":\"" + expireTime + "\",\"signIn\":0,\"advert\":" + advert
                + ",\"memberWxRequest\":{\"headImgUrl\":\"\",\"nickName\":\"" + nickName + "\"}}}";
    }

    @Test
    public void showsAccountAndSignsInOncePerDay() throws Exception {
        // The nickname falls back to the logged-in phone with its first three and last four digits
        // kept and the middle four replaced by asterisks.
        assertEquals("138****5678", text(R.id.tv_nickname));
        assertTrue(text(R.id.tv_iD).startsWith(app.getString(R.string.iD, "")));
        assertEquals(app.getString(R.string.yourFreeVIPProduction, "0"), text(R.id.tv_yourFreeVIPProduction));

        // The first tap signs in: a SignInDialog appears asynchronously, and the button label
        // changes to the checked-in text.
        fragment.getView().findViewById(R.id.tv_checkedIn).performClick();
        MineTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.checkedIn1), text(R.id.tv_checkedIn));

        // After the dialog is dismissed, a second tap the same day only toasts that today's
        // sign-in is done.
        ShadowDialog.getLatestDialog().dismiss();
        fragment.getView().findViewById(R.id.tv_checkedIn).performClick();
        assertEquals(app.getString(R.string.signInForToday), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void membershipLineFollowsVipTypeAndStoredExpiry() {
        // vipType 1 is permanent: the term line uses the permanent string, and both the check-in
        // button and the free-production row are hidden.
        fragment.onItemChanged(user(1, "", "", false), 0);
        assertEquals("139****1111", text(R.id.tv_nickname));
        assertEquals(app.getString(R.string.termMembership, app.getString(R.string.permanent)), text(R.id.tv_termMembership));
        assertEquals(View.GONE, visibility(R.id.tv_checkedIn));
        assertEquals(View.GONE, visibility(R.id.ll_yourFreeVIPProduction));

        // A timed membership is judged by the expiry stored by the previous load.
        PreferenceHelper.write(app, StorageConfig.FILENAME, "vipExpireTime", "2999-01-01 00:00:00");
        // A timed member whose expiry lies ahead sees only the date part of the expiry, drops the
        // time, and is offered renewal instead of opening.
        fragment.onItemChanged(user(2, "小明", "2999-01-01 00:00:00", false), 0);
        assertEquals("小明", text(R.id.tv_nickname));
        assertEquals(app.getString(R.string.termMembership, "2999-01-01"), text(R.id.tv_termMembership));
        assertEquals(app.getString(R.string.renewSuperMemberNow), text(R.id.tv_openSuperMembershipNow));
        assertEquals(View.GONE, visibility(R.id.ll_yourFreeVIPProduction));

        // Once the stored expiry is past, the term line switches to the second format, check-in
        // returns, and the free-production count comes from surplusNum, here 2.
        PreferenceHelper.write(app, StorageConfig.FILENAME, "vipExpireTime", "2000-01-01 00:00:00");
        fragment.onItemChanged(user(2, "", "2000-01-01 00:00:00", false), 0);
        assertEquals(app.getString(R.string.termMembership2, "2000-01-01"), text(R.id.tv_termMembership));
        assertEquals(View.VISIBLE, visibility(R.id.tv_checkedIn));
        assertEquals(app.getString(R.string.yourFreeVIPProduction, "2"), text(R.id.tv_yourFreeVIPProduction));

        // A non-member's term line is INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        fragment.onItemChanged(user(0, "", "", false), 0);
        assertEquals(View.INVISIBLE, visibility(R.id.tv_termMembership));
        assertEquals(app.getString(R.string.openSuperMembershipNow), text(R.id.tv_openSuperMembershipNow));
    }

    /**
     * The reward video gets no fill under test, yet sign-in still completes with the dialog and
     * the checked-in label.
     */
    @Test
    public void signInGoesOnWhenTheRewardVideoHasNoFill() throws Exception {
        ((MineContract.MinePresenter) fragment.mPresenter).showRewardVideo(activity, true);
        MineTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog);
        assertEquals(app.getString(R.string.checkedIn1), text(R.id.tv_checkedIn));
    }

    @Test
    public void rowsBannerCustomerServiceAndAuthError() {
        // Rows start their screens through the application context, so each intent is taken from
        // the application shadow's queue.
        fragment.getView().findViewById(R.id.ll_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        fragment.getView().findViewById(R.id.ll_openSuperMembershipNow).performClick();
        Intent member = shadowOf(app).getNextStartedActivity();
        assertEquals(MemberCenterActivity.class.getName(), member.getComponent().getClassName());
        // The logged-in user is not a member, so the member center gets a vipType of 0.
        assertEquals(0, member.getIntExtra("vipType", -1));

        // Three banners: a url of "1" opens invite friends, "2" opens the member center, and one
        // with no url starts nothing.
        RotationImgListBean banners = JsonUtils.fromJson("{\"data\":[{\"url\":\"1\"},{\"url\":\"2\"},{}]}", RotationImgListBean.class);
        fragment.onBannerItemClick(null, null, banners.getData().get(0), 0);
        assertEquals(InviteFriendsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        fragment.onBannerItemClick(null, null, banners.getData().get(1), 1);
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        fragment.onBannerItemClick(null, null, banners.getData().get(2), 2);
        assertNull(shadowOf(app).getNextStartedActivity());

        // No chat app handles the link: the not-installed toast.
        shadowOf(app).checkActivities(true);
        fragment.getView().findViewById(R.id.img_customerService).performClick();
        assertEquals(app.getString(R.string.notInstalledQ), ShadowToast.getTextOfLatestToast());
        // Switched back off so later starts in this test are recorded without needing a resolving
        // activity.
        shadowOf(app).checkActivities(false);

        // The code "-10001" is handled as an auth failure: the login screen is started and
        // MainActivity finishes.
        fragment.onItemRemoved("-10001", 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
