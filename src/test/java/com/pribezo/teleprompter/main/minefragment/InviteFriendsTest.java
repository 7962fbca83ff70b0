/*
 * Robolectric tests for the invite-friends screen of a user logged in through MineTestSupport.
 * setUp waits until the distance figure has text, which marks the invite data as loaded. Each test
 * opens the share sheet with the invite button, then checks that copying the link fills the
 * clipboard and shows a toast, and that neither chat share row shares anything: with no app
 * installed the first row reports that and keeps the sheet open, and once a package of that name
 * is installed the moments row closes the sheet and reports a share error.
 */
package com.pribezo.teleprompter.main.minefragment;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.main.minefragment.invitefriends.InviteFriendsActivity;
import com.pribezo.teleprompter.main.minefragment.invitefriends.dialog.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    /**
     * One application serves string lookups, the clipboard service and the package manager whose
     * shadow gets the installed package.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private InviteFriendsActivity activity;

    @Before
    public void setUp() throws Exception {
        MineTestSupport.login();
        activity = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        // The figures are filled asynchronously, so without this wait the assertions below could
        // see empty views.
        MineTestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.tv_yourDistance)).length() > 0);
    }

    private ShareDialog openShareSheet() {
        activity.findViewById(R.id.img_inviteNow).performClick();
        // The cast fails with ClassCastException if the newest dialog is not the share sheet,
        // which is itself a check that the button opened it.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void showsFiguresAndCopiesTheLink() {
        assertTrue(((TextView) activity.findViewById(R.id.tv_cumulativeInvitation)).length() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.tv_membershipDuration)).length() > 0);
        openShareSheet().findViewById(R.id.ll_copyLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the prefix is checked, so any http or https link from the server passes.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http"));
        assertEquals(app.getString(R.string.copyLinkSuccessfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatShareIsReportedNotDone() {
        ShareDialog dialog = openShareSheet();
        dialog.findViewById(R.id.ll_wechatSharing).performClick();
        assertEquals(app.getString(R.string.authoriseErr2), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A bare PackageInfo carrying only the package name is enough for the package manager
        // shadow to report the app as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        dialog.findViewById(R.id.ll_wechatMoments).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.shareError), ShadowToast.getTextOfLatestToast());
    }
}
