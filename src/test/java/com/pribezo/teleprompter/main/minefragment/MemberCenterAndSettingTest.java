/*
 * Robolectric tests for the member center and the settings screen, built without any login.
 * MemberCenterActivity gets its membership type as a "vipType" intent extra, and the tests check
 * the state line and buy button for a non-member and a permanent member, and that buying leaves a
 * pay-not-completed result with the screen still open. SettingActivity's two statement rows both
 * start PrivacyStatementActivity, told apart only by the "title" extra.
 */
package com.pribezo.teleprompter.main.minefragment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.main.minefragment.membercenter.MemberCenterActivity;
import com.pribezo.teleprompter.main.minefragment.setting.SettingActivity;
import com.pribezo.teleprompter.main.minefragment.setting.privacystatement.PrivacyStatementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberCenterAndSettingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Here a vipType of 0 gives the non-member state and 1 gives the permanent membership, as the
     * tests below assert.
     */
    private MemberCenterActivity memberCenter(int vipType) {
        return Robolectric.buildActivity(MemberCenterActivity.class,
                new Intent(app, MemberCenterActivity.class).putExtra("vipType", vipType)).setup().get();
    }

    @Test
    public void purchaseIsAnsweredUnpaid() {
        MemberCenterActivity activity = memberCenter(0);
        assertEquals(app.getString(R.string.notSuperMember), ((TextView) activity.findViewById(R.id.tv_memberState)).getText().toString());
        // The tap writes the pay-not-completed text to the result view, and the activity must not
        // finish because of it.
        activity.findViewById(R.id.tv_buyMember).performClick();
        assertEquals(app.getString(R.string.payNotCompleted), ((TextView) activity.findViewById(R.id.tv_payResult)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void permanentMemberHasNothingToBuy() {
        MemberCenterActivity activity = memberCenter(1);
        // The permanent member's state line is the term-membership format filled with the
        // permanent string, and the buy button is gone.
        assertEquals(app.getString(R.string.termMembership, app.getString(R.string.permanent)),
                ((TextView) activity.findViewById(R.id.tv_memberState)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_buyMember).getVisibility());
    }

    @Test
    public void settingsOpenTheTwoStatements() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.ll_userAgreement).performClick();
        // The activity shadow hands out started intents in order and removes each one it returns,
        // so the second call below reads the privacy policy intent rather than the agreement
        // again.
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyStatementActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(app.getString(R.string.userAgreement), agreement.getStringExtra("title"));
        activity.findViewById(R.id.ll_privacyPolicy).performClick();
        assertEquals(app.getString(R.string.privacyPolicy), shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }
}
