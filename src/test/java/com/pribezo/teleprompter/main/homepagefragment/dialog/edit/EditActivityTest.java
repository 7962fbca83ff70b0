/*
 * Checks that saving in EditActivity writes the edited content back to the server and keeps the
 * title. The test logs in to a StubServer and puts its token and a future expiry into the app's
 * shared preferences. It adds one item on the server and opens EditActivity with a FolderBean copy
 * of that item. It then replaces the content, clicks save and polls until the activity finishes,
 * after which the server's item must hold the new content.
 */
package com.pribezo.teleprompter.main.homepagefragment.dialog.edit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.common.cklibrary.common.StorageConfig;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Test
    public void editedTextIsStoredOnTheServer() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        String token = server.login("13800000000");
        Application app = RuntimeEnvironment.getApplication();
        // The expiry is in seconds: current epoch milliseconds divided by 1000, plus 86400, so the
        // stored token stays valid for one day from the test's start.
        app.getSharedPreferences(StorageConfig.FILENAME, Context.MODE_PRIVATE).edit().putString("appToken", token)
                .putString("appTokenExpire", String.valueOf(System.currentTimeMillis() / 1000 + 86400))
                .putString("token", "t").commit();
        // addItem returns the new item's id, which the FolderBean carries so that saving targets
        // this item.
        long id = server.addItem(token, "标题", "旧台词", 0, 0);
        FolderBean bean = new FolderBean();
        bean.setId(String.valueOf(id));
        bean.setTitle("标题");
        bean.setContent("旧台词");

        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class,
                new Intent(app, EditActivity.class).putExtra("folderBean", bean)).setup();
        EditActivity activity = controller.get();
        EditText content = activity.findViewById(R.id.et_content);
        assertEquals("旧台词", content.getText().toString());
        content.setText("新台词");
        activity.findViewById(R.id.tv_save).performClick();

        // Waits up to 20 seconds. Each pass sleeps 20 ms of real time for work running off the
        // main thread, then advances the main looper by 20 ms so the callbacks that work posts can
        // run.
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Reading only get(0) holds because reset followed by one addItem leaves this token with a
        // single item.
        assertEquals("新台词", server.items(token).get(0).content);
        assertEquals("标题", server.items(token).get(0).title);
        controller.destroy();
    }
}
