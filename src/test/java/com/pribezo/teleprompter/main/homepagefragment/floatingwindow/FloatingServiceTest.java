/*
 * Drives FloatingService, the prompter window drawn over other apps, through play, pause,
 * settings, script switching, minimising and closing. start() builds the service with the first
 * script and the two-script list, then finds its window among the views held by the shadow window
 * manager. Several buttons in that window start other services, so the test pulls their intents
 * from the application's queue of started services with next() and runs those services by hand.
 * deliverToWindow() then feeds any intents they send back to FloatingService. Every helper reads
 * that shared queue in order, so an intent a helper skips is gone for later reads.
 */
package com.pribezo.teleprompter.main.homepagefragment.floatingwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.StorageConfig;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.main.MainActivity;
import com.pribezo.teleprompter.main.homepagefragment.floatingwindow.dialog.FlashSettingSwitchTaibenActivity;
import com.pribezo.teleprompter.main.homepagefragment.floatingwindow.dialog.FlashSettingSwitchTaibenService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The floating window prompter, started behind the free-use gate with the extras the home
 * list passes.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {

    /** The app's main screen, moved to the back while the window floats (asks for permissions). */
    public static class HostActivity extends BaseActivity {
        /**
         * Left empty; the host has nothing of its own to release.
         */
        @Override
        public void onRelease() {
        }
    }

    /**
     * Its shadow records started and stopped services and activities, and its shared preferences
     * carry settings from one start of the service to the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private FolderBean first;
    private FolderBean second;
    /**
     * Set by start() and replaced when the minimised window restores the service.
     */
    private ServiceController<FloatingService> floating;

    @Before
    public void setUp() {
        // A resumed host activity exists before the service is started in each test.
        Robolectric.buildActivity(HostActivity.class).setup();
        // Granted up front, since Robolectric reports ungranted permissions as denied.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Each script is a heading plus 80 numbered lines, tall enough for the window to scroll.
        first = script("1", longText("第一个台本"));
        second = script("2", longText("第二个台本"));
    }

    @Test
    public void windowShowsPlaysPausesTakesSettingsSwitchesScriptAndCloses() {
        View window = start();
        TextView content = window.findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().startsWith("第一个台本"));

        // play: countdown over the other apps, then the text scrolls
        window.findViewById(R.id.img_play).performClick();
        // Runs the CountdownService that the play click started and hands its result to the
        // window.
        countDown();
        assertTrue(scrollView(window).getScrollY() > 0);
        // pause: a tap on the text stops the scrolling
        content.performClick();
        // After the pause, one second of looper time must leave the scroll position unchanged.
        int y = scrollView(window).getScrollY();
        idle(1000);
        assertEquals(y, scrollView(window).getScrollY());

        // settings: speed and text size changed in the panel reach the window
        window.findViewById(R.id.img_hpswset).performClick();
        DialogFragment panel = openPanel();
        ((SeekBar) panel.getDialog().findViewById(R.id.speed_progress)).setProgress(90);
        ((SeekBar) panel.getDialog().findViewById(R.id.shopName_progress)).setProgress(40);
        // The panel's changes reach the window only as intents started for FloatingService, so
        // they are forwarded before the text size is read; 40 is the value set on
        // shopName_progress.
        deliverToWindow();
        assertEquals(40, textSizeSp(content), 0.01);

        // switch script: pick the second one in the panel's script tab
        panel.getDialog().findViewById(R.id.tv_switchTaiben).performClick();
        // Gives the script tab time to fill its list before a row is looked up.
        idle(100);
        RecyclerView list = panel.getDialog().findViewById(R.id.rv_taiben);
        // Adapter position 1 is the second script of the list passed at start; clicking its
        // tv_inUse selects it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_inUse).performClick();
        deliverToWindow();
        assertTrue(content.getText().toString().startsWith("第二个台本"));

        // close: the quit button stops the service and removes the window
        window.findViewById(R.id.img_hpfsrightarrow).performClick();
        window.findViewById(R.id.tv_quit).performClick();
        // The service must have stopped itself; destroy() then runs its teardown, after which no
        // prompter window is left in the window manager.
        assertTrue(shadowOf(floating.get()).isStoppedBySelf());
        floating.destroy();
        assertNull(window());

        // kept for the next start
        View again = start();
        // A fresh start reads back the 40 sp size, and the speed of 90 is found in the flash
        // settings preferences, where 0 would mean nothing was saved.
        assertEquals(40, textSizeSp((TextView) again.findViewById(R.id.tv_content)), 0.01);
        assertEquals(90, app.getSharedPreferences(StorageConfig.FLASH_SET_INFO_KEY, Context.MODE_PRIVATE).getInt("speed", 0));
    }

    @Test
    public void playAfterPauseGoesOnWithoutCountdownAndTopStartsOver() {
        View window = start();
        window.findViewById(R.id.img_play).performClick();
        countDown();
        window.findViewById(R.id.tv_content).performClick();
        int paused = scrollView(window).getScrollY();
        // Pausing brings the play button back.
        assertEquals(View.VISIBLE, window.findViewById(R.id.img_play).getVisibility());

        window.findViewById(R.id.img_play).performClick();
        // Resuming starts no service, so no second countdown runs; this read would also consume an
        // intent, but the queue is empty here.
        assertNull(shadowOf(app).getNextStartedService());
        idle(1000);
        assertTrue(scrollView(window).getScrollY() > paused);

        window.findViewById(R.id.img_hpswtop).performClick();
        idle(1000);
        // After the top button the scroll is back at 0, and the next play starts CountdownService
        // again; next() throws an AssertionError if it does not.
        assertEquals(0, scrollView(window).getScrollY());
        window.findViewById(R.id.img_play).performClick();
        next(CountdownService.class);
    }

    @Test
    public void minimisedWindowComesBackWithTheSameScript() {
        View window = start();
        // A second start command, with start id 2, switches the running window to the second
        // script before it is minimised.
        floating.withIntent(new Intent(app, FloatingService.class).putExtra("folderBean", second)).startCommand(0, 2);
        window.findViewById(R.id.tv_smallWindow).performClick();
        // The small window's intent is kept so that service can be built by hand below.
        Intent small = next(SmallWindowSuspensionService.class);
        // Minimising stops FloatingService, and destroying it removes the large window.
        assertEquals(FloatingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        floating.destroy();
        assertNull(window());

        ServiceController<SmallWindowSuspensionService> smallWindow =
                Robolectric.buildService(SmallWindowSuspensionService.class, small).create().startCommand(0, 1);
        // The small window is found by its floatingWindowShort label among all attached views;
        // clicking it asks to restore the large window.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof TextView && app.getString(R.string.floatingWindowShort).equals(((TextView) view).getText().toString())) {
                view.performClick();
            }
        }
        assertTrue(shadowOf(smallWindow.get()).isStoppedBySelf());
        Intent restore = next(FloatingService.class);
        // The restore intent still carries both scripts.
        assertEquals(2, ((List<?>) restore.getSerializableExtra("folderBeanList")).size());
        smallWindow.destroy();
        // A new FloatingService is built from the restore intent, so the second script must come
        // back in tv_content.
        floating = Robolectric.buildService(FloatingService.class, restore).create().startCommand(0, 1);
        idle(100);
        assertTrue(((TextView) window().findViewById(R.id.tv_content)).getText().toString().startsWith("第二个台本"));
    }

    @Test
    public void whiteBackgroundTakesDarkIconsAndInscriptionHidesLineAndHoldsText() {
        View window = start();
        ImageView settings = window.findViewById(R.id.img_hpswset);
        // Settings arrive as ACTION_APPLY_SETTINGS start commands; on a white background the
        // settings icon uses the img_hpswset1 mipmap and the standard line is shown.
        floating.withIntent(settings(R.color.white, false, true)).startCommand(0, 2);
        assertEquals(R.mipmap.img_hpswset1, shadowOf(settings.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, window.findViewById(R.id.tv_line).getVisibility());
        // On the black colour resource the icon switches back to img_hpswset, and with
        // isStandardLine false tv_line is GONE.
        floating.withIntent(settings(R.color.a000000Color, false, false)).startCommand(0, 2);
        assertEquals(R.mipmap.img_hpswset, shadowOf(settings.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, window.findViewById(R.id.tv_line).getVisibility());

        // With isAIInscription true, play still goes through the countdown, but the text does not
        // scroll on its own.
        floating.withIntent(settings(R.color.a000000Color, true, false)).startCommand(0, 2);
        window.findViewById(R.id.img_play).performClick();
        countDown();
        int y = scrollView(window).getScrollY();
        idle(1000);
        assertEquals(y, scrollView(window).getScrollY());
    }

    @Test
    public void closingThePanelEndsTheSettingsService() {
        View window = start();
        window.findViewById(R.id.img_hpswset).performClick();
        DialogFragment panel = openPanel();
        FragmentActivity host = panel.getActivity();
        // img_hpsfback closes the panel; its host activity finishes and the settings service is
        // stopped.
        panel.getDialog().findViewById(R.id.img_hpsfback).performClick();
        idle(100);
        assertTrue(host.isFinishing());
        assertEquals(FlashSettingSwitchTaibenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void returnToAppBringsTheAppTaskBackAndClosesTheWindows() {
        View window = start();
        // The shadow activity manager reports one task whose base and top are HostActivity, giving
        // the return button an app task to bring back.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, HostActivity.class);
        task.topActivity = task.baseActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        window.findViewById(R.id.tv_returnApp).performClick();
        // Returning starts MainActivity and stops FloatingService.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(FloatingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Only the background colour resource and the two flags vary; text colour white, size 25,
     * speed 36 and transparency 75 stay fixed.
     */
    private Intent settings(int backgroundColor, boolean inscription, boolean standardLine) {
        return new Intent(app, FloatingService.class).setAction(FloatingService.ACTION_APPLY_SETTINGS)
                .putExtra("textColor", Color.WHITE).putExtra("backgroundColor", backgroundColor)
                .putExtra("textSize", 25).putExtra("speed", 36).putExtra("transparent", 75)
                .putExtra("isAIInscription", inscription).putExtra("isStandardLine", standardLine);
    }

    /**
     * Uses start id 1, and lets 100 ms of looper time pass so the window gets added before it is
     * looked up; fails if no window holding tv_content is attached.
     */
    private View start() {
        Intent intent = new Intent(app, FloatingService.class).putExtra("folderBean", first)
                .putExtra("folderBeanList", (Serializable) new ArrayList<>(Arrays.asList(first, second)));
        floating = Robolectric.buildService(FloatingService.class, intent).create().startCommand(0, 1);
        idle(100);
        View window = window();
        assertNotNull(window);
        return window;
    }

    /**
     * 3500 ms of looper time covers the countdown. The intents it then starts for FloatingService
     * are delivered, and a further second lets the text scroll.
     */
    private void countDown() {
        Intent countdown = next(CountdownService.class);
        Robolectric.buildService(CountdownService.class, countdown).create().startCommand(0, 1);
        idle(3500);
        deliverToWindow();
        idle(1000);
    }

    /**
     * The settings click starts FlashSettingSwitchTaibenService, which starts
     * FlashSettingSwitchTaibenActivity. The activity is built from that recorded intent, and the
     * method returns the fragment under the TeleprompterSettingsDialog tag, or null if there is
     * none.
     */
    private DialogFragment openPanel() {
        Intent settings = next(FlashSettingSwitchTaibenService.class);
        Robolectric.buildService(FlashSettingSwitchTaibenService.class, settings).create().startCommand(0, 1);
        Intent panel = shadowOf(app).getNextStartedActivity();
        ActivityController<FlashSettingSwitchTaibenActivity> controller =
                Robolectric.buildActivity(FlashSettingSwitchTaibenActivity.class, panel).setup();
        idle(100);
        return (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("TeleprompterSettingsDialog");
    }

    /** Hands every intent started for the window service to the running service, in order. */
    private void deliverToWindow() {
        // Drains the whole queue: intents for other services are dropped, and each FloatingService
        // intent runs as a start command with start id 2.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(FloatingService.class.getName())) {
                floating.withIntent(intent).startCommand(0, 2);
            }
        }
        idle(100);
    }

    /**
     * Every intent ahead of the match is discarded, and an empty queue ends in an AssertionError
     * naming the service.
     */
    private Intent next(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        throw new AssertionError(service.getSimpleName() + " not started");
    }

    /**
     * Identifies the prompter window as the first attached view that contains tv_content; null
     * means no such window is attached.
     */
    private View window() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.findViewById(R.id.tv_content) != null) {
                return view;
            }
        }
        return null;
    }

    private static ScrollView scrollView(View window) {
        return window.findViewById(R.id.scrollView);
    }

    /**
     * Divides the pixel size by the pixels in 1 sp; at 2 px per sp, an 80 px size gives 40.
     */
    private float textSizeSp(TextView view) {
        return view.getTextSize() / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, app.getResources().getDisplayMetrics());
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that span.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the head followed by 80 lines numbered 0 to 79, each after a line break.
     */
    private static String longText(String head) {
        StringBuilder text = new StringBuilder(head);
        for (int i = 0; i < 80; i++) {
            text.append("\n第").append(i).append("行");
        }
        return text.toString();
    }

    /**
     * Builds a script with the given id, parent id "0", type 0 and a title derived from the id.
     */
    private static FolderBean script(String id, String content) {
        FolderBean bean = new FolderBean();
        bean.setId(id);
        bean.setPid("0");
        bean.setType(0);
        bean.setTitle("台本" + id);
        bean.setContent(content);
        return bean;
    }
}
