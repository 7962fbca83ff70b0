/*
 * Robolectric tests for the launch path, always starting StartPageActivity from the manifest's
 * launcher intent. Until "isServiceAgree" is stored, the screen shows an agreement dialog with
 * clickable user agreement and privacy policy links; disagreeing exits the process, and agreeing
 * stores the flag. The next screen then follows the stored token: none gives login, a valid one on
 * first open gives the guide and then the main screen, a valid one after agreement gives the main
 * screen, and an expired one gives login with the token cleared. nextScreen runs the looper until
 * an activity start shows up.
 */
package com.pribezo.teleprompter.startpage;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.common.cklibrary.common.StorageConfig;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.loginregister.LoginActivity;
import com.pribezo.teleprompter.main.MainActivity;
import com.pribezo.teleprompter.main.minefragment.setting.privacystatement.PrivacyStatementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    private static final String PHONE = "13800000000";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        server.reset();
        // Grants the listed runtime permissions up front so the launch flow's checks for them pass
        // under the test runtime.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
    }

    /**
     * Uses the same file name as the app's StorageConfig, so values written here are the ones the
     * launch flow reads.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(StorageConfig.FILENAME, Context.MODE_PRIVATE);
    }

    /** Starts the app from the manifest's launcher entry. */
    private StartPageActivity launch() {
        // Asserting the component here also checks that the manifest's launcher entry is
        // StartPageActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartPageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
    }

    /** Lets the app run until it starts the next screen; null when none within the bound. */
    static Intent nextScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Each round sleeps 20 ms of wall time and runs tasks due within the next 100 ms of looper
        // time, so 250 rounds cover 25 seconds of delayed posts in about 5 real seconds.
        for (int i = 0; i < 250; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return null;
    }

    private static void assertScreen(Class<?> expected, Intent intent) {
        // A null intent is compared as a null class name, so a missing screen fails the assertion
        // instead of throwing NullPointerException.
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    private Spanned agreementText(Dialog dialog) {
        return (Spanned) ((TextView) dialog.findViewById(R.id.tv_makeSureYouReadCarefully)).getText();
    }

    private ClickableSpan linkOn(Spanned text, int nameRes) {
        // Finds the link by its visible name and takes the spans covering its first character.
        int at = text.toString().indexOf(app.getString(nameRes));
        ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
        assertTrue(spans.length > 0);
        return spans[0];
    }

    @Test
    public void firstStartShowsTheAgreementWithBothLinks() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Spanned text = agreementText(dialog);
        linkOn(text, R.string.userAgreement);
        linkOn(text, R.string.privacyPolicy);
    }

    @Test
    public void aLinkOpensTheStatementScreen() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Calls the span's onClick directly with the text view as its argument, then checks that
        // the statement screen shows the privacy policy title and content.
        linkOn(agreementText(dialog), R.string.privacyPolicy).onClick(dialog.findViewById(R.id.tv_makeSureYouReadCarefully));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertScreen(PrivacyStatementActivity.class, intent);
        PrivacyStatementActivity statement = Robolectric.buildActivity(PrivacyStatementActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.privacyPolicy), statement.getTitle().toString());
        assertEquals(app.getString(R.string.privacyPolicyContent),
                ((TextView) statement.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void disagreeLeavesTheApp() {
        StartPageActivity activity = launch();
        // A one-element array lets the anonymous security manager record the exit status for the
        // assertion below.
        final Integer[] exitStatus = {null};
        SecurityManager before = System.getSecurityManager();
        // Allows every permission check but turns System.exit into a SecurityException, recording
        // only the first status, so the disagree button cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (exitStatus[0] == null) exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_notAgree).performClick();
            // Reached only if the click returns without trying to exit.
            fail("the app did not exit");
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so the exit-blocking manager never outlives this test.
            System.setSecurityManager(before);
        }
        // The app must exit with status 0, finish the start screen and leave the agreement flag
        // unset.
        assertEquals(Integer.valueOf(0), exitStatus[0]);
        assertTrue(activity.isFinishing());
        assertFalse(prefs().getBoolean("isServiceAgree", false));
    }

    @Test
    public void agreeWithoutATokenOpensLogin() throws InterruptedException {
        StartPageActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        // The flag is stored at the moment of the click, before any navigation happens.
        assertTrue(prefs().getBoolean("isServiceAgree", false));
        assertScreen(LoginActivity.class, nextScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstOpenShowsTheGuideThenTheMainScreen() throws InterruptedException {
        // A token valid for one more day, while firstOpen is still unset, which sends the flow to
        // the guide first.
        storeToken(String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        Intent intent = nextScreen();
        assertScreen(GuideViewActivity.class, intent);
        GuideViewActivity guide = Robolectric.buildActivity(GuideViewActivity.class, intent).setup().get();
        guide.findViewById(R.id.tv_experienceNow).performClick();
        assertScreen(MainActivity.class, shadowOf(app).getNextStartedActivity());
        // Leaving the guide writes firstOpen as false, so later launches skip the guide.
        assertFalse(prefs().getBoolean("firstOpen", true));
    }

    @Test
    public void splashAdWithoutFillGoesOnToTheMainScreen() throws InterruptedException {
        prefs().edit().putBoolean("isServiceAgree", true).commit();
        // An empty splash ad response passed straight to getSuccess moves on to the main screen at
        // once, so the intent is read without waiting.
        launch().getSuccess("", 0);
        assertScreen(MainActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private void storeToken(String expire) {
        // Stores a token issued by the server for PHONE along with the given expiry in seconds and
        // a "token" value.
        prefs().edit().putString("appToken", server.login(PHONE)).putString("appTokenExpire", expire).putString("token", "t").commit();
    }

    @Test
    public void storedTokenOpensTheMainScreen() throws InterruptedException {
        prefs().edit().putBoolean("isServiceAgree", true).commit();
        storeToken(String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        launch();
        assertScreen(MainActivity.class, nextScreen());
    }

    @Test
    public void expiredTokenOpensLogin() throws InterruptedException {
        prefs().edit().putBoolean("isServiceAgree", true).commit();
        // An expiry of 1 second after the epoch is long past, so the token counts as expired.
        storeToken("1");
        launch();
        assertScreen(LoginActivity.class, nextScreen());
        // The expired token is overwritten with an empty string rather than removed, so the null
        // default is never returned.
        assertEquals("", prefs().getString("appToken", null));
    }
}
