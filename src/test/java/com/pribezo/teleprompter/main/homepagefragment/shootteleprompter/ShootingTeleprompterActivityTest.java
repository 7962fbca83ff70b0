/*
 * Exercises ShootingTeleprompterActivity, a recording screen with a prompter dialog over it,
 * through recording, pausing, finishing, remaking, collapsing the prompter and leaving. Each test
 * opens the activity with a 40-line script and keeps the dialog shown at start as prompter.
 * Recording state is read from the recordingStatus value the activity keeps in shared preferences.
 * The tests expect 1 while recording, 2 when paused, 3 when finished and 0 after a remake. Script,
 * clock and text helpers come from TeleprompterBoardActivityTest.
 */
package com.pribezo.teleprompter.main.homepagefragment.shootteleprompter;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.cklibrary.common.StorageConfig;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.tencent.ugc.TXUGCRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import static com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.TeleprompterBoardActivityTest.bean;
import static com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.TeleprompterBoardActivityTest.idle;
import static com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.TeleprompterBoardActivityTest.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShootingTeleprompterActivityTest {
    /**
     * lines() gives 40 lines with no trailing line break, which must equal what tv_content shows.
     */
    private final String text = lines("拍摄台本第", 40);
    private ShootingTeleprompterActivity activity;
    private Dialog prompter;

    @Before
    public void open() {
        // Both are granted up front, since Robolectric reports ungranted permissions as denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The recorder comes from getInstance, so any recording and parts left by an earlier test
        // are cleared before the activity opens.
        TXUGCRecord recorder = TXUGCRecord.getInstance(RuntimeEnvironment.getApplication());
        recorder.stopRecord();
        recorder.getPartsManager().deleteAllParts();
        FolderBean script = bean("1", 0, "拍摄", text);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShootingTeleprompterActivity.class);
        intent.putExtra("folderBean", script);
        intent.putExtra("folderBeanList", (Serializable) new ArrayList<>(Arrays.asList(script)));
        activity = Robolectric.buildActivity(ShootingTeleprompterActivity.class, intent).setup().get();
        // The latest dialog right after setup is the prompter; later dialogs such as the recording
        // bar and the collapsed icon take over as latest.
        prompter = ShadowDialog.getLatestDialog();
    }

    private int recordingStatus() {
        // Returns -1 when the activity has stored no status yet.
        return activity.getSharedPreferences(StorageConfig.FILENAME, 0).getInt("recordingStatus", -1);
    }

    /** Drags a view by (dx, dy) from its corner and lets go there. */
    public static void drag(View view, int dx, int dy) {
        // All three events share one down time. The pointer starts at (1, 1) in the view's
        // coordinates, moves at 50 ms and lifts at 100 ms on the same end point, so only one move
        // is seen.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 1 + dx, 1 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1 + dx, 1 + dy, 0));
        idle(100);
    }

    /** Starts recording through the countdown and returns the recording bar. */
    private Dialog record() {
        // 3100 ms covers the countdown before recording starts, and the dialog shown then is the
        // recording bar.
        activity.findViewById(R.id.tv_startRecording).performClick();
        idle(3100);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void recordPauseResumeFinishWithThePrompterScrolling() {
        assertTrue(prompter.isShowing());
        assertEquals(text, ((TextView) prompter.findViewById(R.id.tv_content)).getText().toString());
        ScrollView scrollView = prompter.findViewById(R.id.scrollView);

        Dialog bar = record();
        assertEquals(1, recordingStatus());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_startRecording).getVisibility());
        // About 1.1 s of recording shows as 00:01 on the bar, and the prompter has scrolled by
        // then.
        idle(1100);
        assertTrue(scrollView.getScrollY() > 0);
        assertEquals("00:01", ((TextView) bar.findViewById(R.id.tv_time)).getText().toString());

        // ll_time toggles between recording and paused; pausing shows ll_determine.
        bar.findViewById(R.id.ll_time).performClick();
        assertEquals(2, recordingStatus());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.ll_determine).getVisibility());
        int paused = scrollView.getScrollY();
        idle(1000);
        assertEquals(paused, scrollView.getScrollY());

        bar.findViewById(R.id.ll_time).performClick();
        assertEquals(1, recordingStatus());
        assertEquals(View.GONE, bar.findViewById(R.id.ll_determine).getVisibility());
        idle(1000);
        assertTrue(scrollView.getScrollY() > paused);

        // Finishing takes a pause first: once paused, ll_determine ends the recording with status
        // 3 and closes the bar.
        bar.findViewById(R.id.ll_time).performClick();
        bar.findViewById(R.id.ll_determine).performClick();
        assertEquals(3, recordingStatus());
        assertFalse(bar.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_startRecording).getVisibility());
    }

    @Test
    public void remakeDropsTheRecordingAndPutsTheTextBackAtTheTop() {
        ScrollView scrollView = prompter.findViewById(R.id.scrollView);
        Dialog bar = record();
        idle(1000);
        bar.findViewById(R.id.ll_time).performClick();
        // Remaking from the paused state returns the status to 0 and scrolls the prompter to the
        // top.
        bar.findViewById(R.id.ll_remake).performClick();
        idle(1000);
        assertEquals(0, recordingStatus());
        assertEquals(0, scrollView.getScrollY());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_startRecording).getVisibility());

        // a new recording's time starts again from zero
        bar = record();
        idle(1100);
        assertEquals("00:01", ((TextView) bar.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void collapseShowsTheFloatingIconAndATapBringsThePrompterBack() {
        prompter.findViewById(R.id.img_hpswshow).performClick();
        Dialog icon = ShadowDialog.getLatestDialog();
        assertTrue(icon.isShowing());
        assertFalse(prompter.isShowing());

        // a short straight drag moves the icon and is no tap
        drag(icon.findViewById(R.id.icon_teleprompter), 6, 0);
        // Six pixels along one axis leave both dialogs as they were.
        assertTrue(icon.isShowing());
        assertFalse(prompter.isShowing());

        icon.findViewById(R.id.icon_teleprompter).performClick();
        assertTrue(prompter.isShowing());
        assertFalse(icon.isShowing());
    }

    @Test
    public void backWhileRecordingAsksBeforeLeaving() {
        record();
        // While recording, the first back press only shows the exit hint toast; the second
        // finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.clickAgainExitShootingMode), ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
