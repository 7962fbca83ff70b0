/*
 * Shared helpers for the minefragment tests. login() starts StubServer, resets it and stores a
 * token it issues for PHONE, with an expiry one day ahead and a "token" value, in the preferences
 * file the app reads. waitFor polls like the video tutorial test's helper, but its timeout message
 * also names the latest toast and dialog.
 */
package com.pribezo.teleprompter.main.minefragment;

import android.content.Context;

import com.common.cklibrary.common.StorageConfig;
import com.kymjs.common.PreferenceHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Test helper: logs a fresh user in against the server stand-in and waits for async results. */
final class MineTestSupport {

    static final String PHONE = "13812345678";

    private MineTestSupport() {
    }

    static StubServer login() {
        StubServer server = StubServer.start();
        server.reset();
        Context app = RuntimeEnvironment.getApplication();
        PreferenceHelper.write(app, StorageConfig.FILENAME, "appToken", server.login(PHONE));
        // The expiry is in seconds: the current epoch time divided by 1000 plus 86400, which is
        // one day later.
        PreferenceHelper.write(app, StorageConfig.FILENAME, "appTokenExpire", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        PreferenceHelper.write(app, StorageConfig.FILENAME, "token", "t");
        return server;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // The latest toast and dialog are included because a failed request usually leaves
                // one of them behind.
                throw new AssertionError("timed out; toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialog=" + org.robolectric.shadows.ShadowDialog.getLatestDialog());
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
