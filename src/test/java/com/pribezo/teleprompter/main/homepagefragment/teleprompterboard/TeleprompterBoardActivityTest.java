/*
 * Tests TeleprompterBoardActivity, the full-screen prompter, and provides static helpers that
 * ShootingTeleprompterActivityTest reuses. open() starts the activity with a script and a script
 * list as intent extras, and play runs a countdown dialog of about three seconds before the text
 * scrolls. Settings change through the dialog fragment tagged TeleprompterSettingsDialog and
 * persist in the teleprompter_board_set_info preferences, which some tests write directly before
 * opening. Voice following is driven by calling onNuiEventCallback with partial speech results,
 * and the tests read the ForegroundColorSpan marks it leaves on tv_content. The folder test needs
 * a StubServer holding a logged-in user's folder and script.
 */
package com.pribezo.teleprompter.main.homepagefragment.teleprompterboard;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.SeekBar;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.common.cklibrary.common.StorageConfig;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeleprompterBoardActivityTest {

    /**
     * Sets parent id "0" and count "1"; the tests pass type 0 for scripts and 1 for the folder.
     */
    public static FolderBean bean(String id, int type, String title, String content) {
        FolderBean bean = new FolderBean();
        bean.setId(id);
        bean.setPid("0");
        bean.setType(type);
        bean.setTitle(title);
        bean.setContent(content);
        bean.setNum("1");
        return bean;
    }

    /**
     * Appends word plus i for i from 1 to count, one per line, then trims the trailing line break;
     * lines("w", 2) gives w1, a line break, w2.
     */
    public static String lines(String word, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= count; i++) text.append(word).append(i).append('\n');
        return text.toString().trim();
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due.
     */
    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * The list travels as a Serializable extra, so callers pass an ArrayList.
     */
    public static TeleprompterBoardActivity open(FolderBean bean, List<FolderBean> list) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleprompterBoardActivity.class);
        intent.putExtra("folderBean", bean);
        intent.putExtra("folderBeanList", (Serializable) list);
        return Robolectric.buildActivity(TeleprompterBoardActivity.class, intent).setup().get();
    }

    @Before
    public void grantMicrophone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Plays through the countdown and returns how far the text scrolled in the given time. */
    private static int scrolledWhilePlaying(TeleprompterBoardActivity activity, long ms) {
        ScrollView scrollView = activity.findViewById(R.id.scrollView);
        activity.findViewById(R.id.img_play).performClick();
        // 3100 ms gets past the countdown, so the distance counts only the following ms.
        idle(3100);
        int start = scrollView.getScrollY();
        idle(ms);
        return scrollView.getScrollY() - start;
    }

    @Test
    public void textScrollsAfterCountdownAndStopsOnPause() {
        String text = lines("第一篇台本第", 40);
        TeleprompterBoardActivity activity = open(bean("1", 0, "第一篇", text), new ArrayList<FolderBean>());
        TextView content = activity.findViewById(R.id.tv_content);
        ScrollView scrollView = activity.findViewById(R.id.scrollView);
        assertEquals(text, content.getText().toString());

        activity.findViewById(R.id.img_play).performClick();
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        // Two seconds into the countdown it shows 1 and nothing has scrolled; 1.1 s more closes
        // it, and a further second scrolls the text.
        idle(2000);
        assertEquals("1", ((TextView) countdown.findViewById(R.id.tv_countDown)).getText().toString());
        assertEquals(0, scrollView.getScrollY());
        idle(1100);
        assertFalse(countdown.isShowing());
        idle(1000);
        assertTrue(scrollView.getScrollY() > 0);

        // A tap on the text pauses scrolling and brings the play button back.
        content.performClick();
        int paused = scrollView.getScrollY();
        idle(1000);
        assertEquals(paused, scrollView.getScrollY());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_play).getVisibility());

        // resumes where it stopped, without a second countdown
        activity.findViewById(R.id.img_play).performClick();
        idle(1000);
        assertTrue(scrollView.getScrollY() > paused);

        // The top button resets the scroll to 0 and leaves the board paused, with play visible.
        activity.findViewById(R.id.img_hpswtop).performClick();
        idle(1000);
        assertEquals(0, scrollView.getScrollY());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_play).getVisibility());
    }

    @Test
    public void fasterSpeedScrollsFurtherInTheSameTime() {
        FolderBean script = bean("1", 0, "第一篇", lines("第一篇台本第", 80));
        // The first board runs without a saved speed; the second reads speed 90 from the
        // preferences written in between.
        int normal = scrolledWhilePlaying(open(script, new ArrayList<FolderBean>()), 1000);
        RuntimeEnvironment.getApplication().getSharedPreferences("teleprompter_board_set_info", 0).edit().putInt("speed", 90).commit();
        // fast must be at least 1.5 times normal: with normal at 100 px, fast needs 150 px or
        // more.
        int fast = scrolledWhilePlaying(open(script, new ArrayList<FolderBean>()), 1000);
        // ticks are 18 ms apart at speed 36 and 5 ms at 90; drawing between ticks narrows the gap under the test clock
        assertTrue(normal + " px at speed 36, " + fast + " px at 90", fast * 2 >= normal * 3);
    }

    /**
     * Opens the settings panel and returns the view of the fragment tagged
     * TeleprompterSettingsDialog.
     */
    static View settingsPanel(TeleprompterBoardActivity activity) {
        activity.findViewById(R.id.img_hpswset).performClick();
        idle(100);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TeleprompterSettingsDialog")).getView();
    }

    public static int shownColor(TextView view) {
        return shownColorAt(view, 0);
    }

    /**
     * Takes the colour of the last ForegroundColorSpan overlapping the character at offset; the
     * text must be Spanned, and with no span there the array index throws.
     */
    static int shownColorAt(TextView view, int offset) {
        ForegroundColorSpan[] spans = ((Spanned) view.getText()).getSpans(offset, offset + 1, ForegroundColorSpan.class);
        return spans[spans.length - 1].getForegroundColor();
    }

    @Test
    public void changedSettingsShowAtOnceAndAfterReopening() {
        FolderBean script = bean("1", 0, "第一篇", lines("第一篇台本第", 5));
        TeleprompterBoardActivity activity = open(script, new ArrayList<FolderBean>());
        View panel = settingsPanel(activity);
        // tv_fF0000Color picks opaque red, 0xFFFF0000, and the size bar is set to 40 sp.
        panel.findViewById(R.id.tv_fF0000Color).performClick();
        ((SeekBar) panel.findViewById(R.id.shopName_progress)).setProgress(40);
        float size40 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, activity.getResources().getDisplayMetrics());

        TextView content = activity.findViewById(R.id.tv_content);
        assertEquals(0xFFFF0000, shownColor(content));
        assertEquals(size40, content.getTextSize(), 0.01f);

        // A second board opened on the same script shows the same colour and size, so both
        // settings were stored.
        TextView reopened = open(script, new ArrayList<FolderBean>()).findViewById(R.id.tv_content);
        assertEquals(0xFFFF0000, shownColor(reopened));
        assertEquals(size40, reopened.getTextSize(), 0.01f);
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void switchingToAScriptOfAFolderShowsItsText() throws InterruptedException {
        // The server holds a folder and one script added under the folder's id; the board's list
        // starts with a local script and that folder.
        StubServer server = StubServer.start();
        server.reset();
        String token = server.login("13800000000");
        // The expiry is written in seconds, one day ahead of now.
        RuntimeEnvironment.getApplication().getSharedPreferences(StorageConfig.FILENAME, 0).edit().putString("appToken", token)
                .putString("appTokenExpire", String.valueOf(System.currentTimeMillis() / 1000 + 86400)).putString("token", "t").commit();
        long folderId = server.addItem(token, "文件夹", "", 1, 0);
        server.addItem(token, "第二篇", "第二篇的内容", 0, folderId);
        FolderBean first = bean("1", 0, "第一篇", "第一篇的内容");
        FolderBean folder = bean(String.valueOf(folderId), 1, "文件夹", "");
        TeleprompterBoardActivity activity = open(first, new ArrayList<>(Arrays.asList(first, folder)));

        View panel = settingsPanel(activity);
        panel.findViewById(R.id.tv_switchTaiben).performClick();
        idle(100);
        RecyclerView list = panel.findViewById(R.id.rv_taiben);
        assertEquals(2, list.getAdapter().getItemCount());
        // The clip icon on the folder row opens it. Its contents come from the server, so the loop
        // waits up to 250 rounds of 20 ms real sleep plus 20 ms of looper time, about 5 s, for the
        // list to show one row.
        row(list, 1).findViewById(R.id.img_hpswtaibenclip).performClick();
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(20);
            idle(20);
        }
        idle(100);
        assertEquals("第二篇", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        // Choosing the folder's script replaces the board text at once.
        row(list, 0).findViewById(R.id.tv_inUse).performClick();
        assertEquals("第二篇的内容", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());

        // back to the list the board was opened with
        panel.findViewById(R.id.img_back).performClick();
        idle(100);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void voiceFollowMarksTheRecognizedTextInsteadOfScrolling() {
        // Voice following is switched on through the saved isAIInscription flag before the board
        // opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("teleprompter_board_set_info", 0).edit().putBoolean("isAIInscription", true).commit();
        String text = "大家好，欢迎收看今天的节目。" + lines("我们继续第", 40);
        TeleprompterBoardActivity activity = open(bean("1", 0, "第一篇", text), new ArrayList<FolderBean>());
        activity.findViewById(R.id.img_play).performClick();
        // Four seconds cover the countdown; with following on, the text stays at the top.
        idle(4000);
        ScrollView scrollView = activity.findViewById(R.id.scrollView);
        assertEquals(0, scrollView.getScrollY());

        // A partial result with index 1 that matches the first sentence from after its comma up to
        // the full stop.
        activity.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT, 0, 0, null,
                new AsrResult("{\"payload\":{\"index\":1,\"result\":\"欢迎收看今天的节目\"}}"));
        idle(100);
        Spanned shown = (Spanned) ((TextView) activity.findViewById(R.id.tv_content)).getText();
        // end is the offset of the first full stop. The character just before it carries two
        // spans, the second red, and the character after it only one span.
        int end = text.indexOf("。");
        assertEquals(0xFFFF0000, shown.getSpans(end - 1, end, ForegroundColorSpan.class)[1].getForegroundColor());
        assertEquals(1, shown.getSpans(end + 1, end + 2, ForegroundColorSpan.class).length);
    }

    @Test
    public void voiceFollowJumpBringsTheReadLineUnderTheStandardLine() {
        RuntimeEnvironment.getApplication().getSharedPreferences("teleprompter_board_set_info", 0).edit().putBoolean("isAIInscription", true).commit();
        String text = "夹内台本开头。" + lines("夹内第", 60).replace("\n", "行，读给观众听的句\n");
        TeleprompterBoardActivity activity = open(bean("1", 0, "第一篇", text), new ArrayList<FolderBean>());
        activity.findViewById(R.id.img_play).performClick();
        idle(4000);
        activity.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT, 0, 0, null,
                new AsrResult("{\"payload\":{\"index\":1,\"result\":\"夹内台本开头。夹内第1行，读给观众听的句\"}}"));
        activity.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT, 0, 0, null,
                new AsrResult("{\"payload\":{\"index\":2,\"result\":\"夹内第25行，读给观众听\"}}"));
        idle(100);

        TextView content = activity.findViewById(R.id.tv_content);
        ScrollView scrollView = activity.findViewById(R.id.scrollView);
        // Only the ScrollView moves; the TextView itself stays unscrolled.
        assertEquals(0, content.getScrollY());
        int line = content.getLayout().getLineForOffset(text.indexOf("夹内第25行") + 10);
        int top = content.getTotalPaddingTop() + content.getLayout().getLineTop(line) - scrollView.getScrollY();
        assertTrue(top >= activity.findViewById(R.id.tv_line).getTop());
        assertTrue(top + content.getLineHeight() <= scrollView.getHeight());
    }

    /**
     * index and result are pasted into the JSON as they are, so result must hold no double quote
     * or backslash.
     */
    private static void say(TeleprompterBoardActivity activity, int index, String result) {
        activity.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT, 0, 0, null,
                new AsrResult("{\"payload\":{\"index\":" + index + ",\"result\":\"" + result + "\"}}"));
        idle(100);
    }

    @Test
    public void voiceFollowStopsAtTheEndAndStartsOverAfterAReset() {
        RuntimeEnvironment.getApplication().getSharedPreferences("teleprompter_board_set_info", 0).edit().putBoolean("isAIInscription", true).commit();
        String text = "大家好，欢迎收看今天的节目。";
        TeleprompterBoardActivity activity = open(bean("1", 0, "第一篇", text), new ArrayList<FolderBean>());
        activity.findViewById(R.id.img_play).performClick();
        idle(4000);
        // The whole text is read, then two more results go past its end; the last character stays
        // marked red.
        say(activity, 1, "大家好，欢迎收看今天的节目");
        say(activity, 2, "。谢谢");
        say(activity, 3, "再见");
        TextView content = activity.findViewById(R.id.tv_content);
        assertEquals(0xFFFF0000, shownColorAt(content, text.length() - 1));

        // back to the top: the marks go and following begins at the start again
        activity.findViewById(R.id.img_hpswtop).performClick();
        activity.findViewById(R.id.img_play).performClick();
        idle(1000);
        // After top and play, saying the first three characters marks offsets 0 to 2 and leaves
        // offset 3 unmarked.
        say(activity, 1, "大家好");
        assertEquals(0xFFFF0000, shownColorAt(content, 2));
        assertTrue(shownColorAt(content, 3) != 0xFFFF0000);
    }

    @Test
    public void inscriptionLocksTheSpeedBarUntilDefaultsAreRestored() {
        TeleprompterBoardActivity activity = open(bean("1", 0, "第一篇", lines("第一篇台本第", 5)), new ArrayList<FolderBean>());
        View panel = settingsPanel(activity);
        SeekBar speed = panel.findViewById(R.id.speed_progress);
        // Turning on inscription disables the speed bar, and restoring defaults enables it again.
        panel.findViewById(R.id.img_aIInscription).performClick();
        assertFalse(speed.isEnabled());
        panel.findViewById(R.id.ll_restoreDefault).performClick();
        assertTrue(speed.isEnabled());
    }
}
