/*
 * Exercises the login screen against the shared StubServer, which is reset before each test.
 * loginWith types a phone and taps login. It then pumps the main looper until the screen finishes,
 * a toast appears or about 5 s of real time pass. Tests read the stored appToken and
 * appTokenExpire and the next started activity to see where the flow went. Two tests build the
 * main screen from that intent to check its tabs and banner.
 */
package com.pribezo.teleprompter.loginregister;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.common.cklibrary.common.StorageConfig;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.start().reset();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(StorageConfig.FILENAME, Context.MODE_PRIVATE);
    }

    private LoginActivity loginWith(Intent intent, String phone) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.tv_login).performClick();
        // Each round sleeps 20 ms of real time and advances the main looper 100 ms; it stops early
        // once the screen finishes or any toast shows, and otherwise falls through after 250
        // rounds.
        for (int i = 0; i < 250 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return activity;
    }

    @Test
    public void blankOrShortPhoneIsRefused() throws InterruptedException {
        // Blank input is refused with the enter-phone toast, and nothing is started or stored.
        LoginActivity activity = loginWith(new Intent(app, LoginActivity.class), "  ");
        assertEquals(app.getString(R.string.pleaseEnterPhone), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", prefs().getString("appToken", ""));

        // Without this reset the next loginWith would stop at once on the old toast.
        ShadowToast.reset();
        // A five-digit number passes the blank check but fails the format check.
        activity = loginWith(new Intent(app, LoginActivity.class), "10086");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", prefs().getString("appToken", ""));
    }

    @Test
    public void theUserRecordIsLoadedRightAfterLogin() throws InterruptedException {
        loginWith(new Intent(app, LoginActivity.class), "13800000000");
        // The main screen is built from the intent that login started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        BGABanner banner = main.findViewById(R.id.banner_ad);
        // Waits until the banner holds at least two items and the QqCustomerService preference is
        // filled, both of which load after login.
        for (int i = 0; i < 250 && (banner.getItemCount() < 2 || prefs().getString("QqCustomerService", "").isEmpty()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        banner.setCurrentItem(1);
        // Clicking the second banner item must start an intent whose data is the expected chat
        // link.
        banner.getItemView(1).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPhoneLogsInToTheMainScreenWithTwoTabs() throws InterruptedException {
        LoginActivity activity = loginWith(new Intent(app, LoginActivity.class), "13800000000");
        assertTrue(activity.isFinishing());
        assertFalse(prefs().getString("appToken", "").isEmpty());
        // Expiry is stored as a string of epoch seconds and must lie after now.
        long expire = Long.parseLong(prefs().getString("appTokenExpire", "0"));
        assertTrue(expire > System.currentTimeMillis() / 1000);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView home = main.findViewById(R.id.tv_homePage);
        TextView mine = main.findViewById(R.id.tv_mine);
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(app.getString(R.string.homePage), home.getText().toString());
        assertEquals(app.getString(R.string.mine), mine.getText().toString());
        // The home tab starts selected, and clicking mine moves the selection to it.
        assertTrue(home.isSelected());
        mine.performClick();
        assertTrue(mine.isSelected());
        assertFalse(home.isSelected());
    }

    @Test
    public void isBackReturnsToTheCaller() throws InterruptedException {
        // With isBack set to 1, a successful login finishes without starting the main screen.
        Intent intent = new Intent(app, LoginActivity.class).putExtra("isBack", 1);
        LoginActivity activity = loginWith(intent, "13800000000");
        assertTrue(activity.isFinishing());
        assertFalse(prefs().getString("appToken", "").isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
