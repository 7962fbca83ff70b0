/*
 * Drives the script editor screen end to end against StubServer, as a signed-in user. setUp logs a
 * phone in on the server and stores the returned appToken in the app's preferences with a one-day
 * expiry. It also grants storage and audio permissions. Every screen is built through start, which
 * records its controller so tearDown can destroy it. Asynchronous work is awaited with waitFor.
 * Results are read back from the editor text, the latest toast or dialog, started intents and the
 * items the server holds for the token.
 */
package com.pribezo.teleprompter.main.createtaiben;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.common.cklibrary.common.StorageConfig;
import com.luck.picture.lib.config.PictureConfig;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.constant.ApiUrls;
import com.pribezo.teleprompter.loginregister.LoginActivity;
import com.pribezo.teleprompter.main.createtaiben.dialog.VideoPreviewDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateTaibenActivityTest {
    private StubServer server;
    /**
     * Token issued by the server at login, stored for the app and used to read the user's items
     * back.
     */
    private String token;
    private Application app;

    @Before
    public void setUp() {
        server = StubServer.start();
        server.reset();
        token = server.login("13800000000");
        app = RuntimeEnvironment.getApplication();
        // Expiry is now plus 86400 epoch seconds, one day; commit writes synchronously, so screens
        // read these values when they are created.
        prefs().edit().putString("appToken", token)
                .putString("appTokenExpire", String.valueOf(System.currentTimeMillis() / 1000 + 86400))
                .putString("token", "t").commit();
        // Granted up front so permission requests do not interrupt the flows under test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(StorageConfig.FILENAME, Context.MODE_PRIVATE);
    }

    /**
     * Every screen built in a test is added here, including the preview screen.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        // 留着的页面在下一个测试里仍会收到总线事件
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
    }

    private CreateTaibenActivity start(Intent intent) {
        ActivityController<CreateTaibenActivity> controller = Robolectric.buildActivity(CreateTaibenActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private CreateTaibenActivity start() {
        return start(new Intent(app, CreateTaibenActivity.class));
    }

    /**
     * Checks the condition before each pause, so one that already holds returns at once; otherwise
     * it sleeps 20 ms and runs 20 ms of looper time per round, failing once more than 20 s of real
     * time have passed.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Keeps the token's items whose type is 0; the folder test expects exactly one item here after
     * saving, so the folder it created is not counted.
     */
    private List<StubServer.Item> scripts() {
        List<StubServer.Item> scripts = new ArrayList<>();
        for (StubServer.Item item : server.items(token)) {
            if (item.type == 0) {
                scripts.add(item);
            }
        }
        return scripts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void typedLinesAreSavedWithTheTitleIntoThePidFolder() throws Exception {
        long folder = server.addItem(token, "文件夹", null, 1, 0);
        // The folder's id is passed as a string extra named pid.
        final CreateTaibenActivity activity = start(new Intent(app, CreateTaibenActivity.class).putExtra("pid", String.valueOf(folder)));
        ((EditText) activity.findViewById(R.id.et_content)).setText("第一行\n第二行");
        activity.findViewById(R.id.tv_generate).performClick();
        // Tapping generate opens the title dialog, which is fetched as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_taibenTitle)).setText("开场白");
        dialog.findViewById(R.id.tv_determine).performClick();
        // Saving finishes the screen, after which the server holds one script with the typed
        // title, the content and the folder as pid.
        waitFor(() -> activity.isFinishing());

        List<StubServer.Item> scripts = scripts();
        assertEquals(1, scripts.size());
        assertEquals("开场白", scripts.get(0).title);
        assertEquals("第一行\n第二行", scripts.get(0).content);
        assertEquals(folder, scripts.get(0).pid);
        // 保存后草稿清空，下次新建从空白开始
        assertEquals("", prefs().getString("createTaibenContent", null));
    }

    @Test
    public void generateRefusesAnEmptyEditorAndABlankTitle() throws Exception {
        CreateTaibenActivity activity = start();
        activity.findViewById(R.id.tv_generate).performClick();
        // With an empty editor there is only a toast, and no dialog is created.
        assertEquals(app.getString(R.string.enterContentComputer), latestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.et_content)).setText("内容");
        activity.findViewById(R.id.tv_generate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_taibenTitle)).setText("  ");
        dialog.findViewById(R.id.tv_determine).performClick();
        // Sleeping and idling give any queued work a chance to run before checking that the blank
        // title kept the dialog open and saved nothing.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.enterTaibenTitle), latestToast());
        assertTrue(dialog.isShowing());
        assertTrue(scripts().isEmpty());
    }

    @Test
    public void typingCountsWordsAndKeepsTheDraft() {
        CreateTaibenActivity activity = start();
        ((EditText) activity.findViewById(R.id.et_content)).setText("ab\ncd");
        // 5 is the full length of ab\ncd, newline included.
        assertEquals("共5字", text(activity, R.id.tv_countWord));

        // A second screen restores the draft and its count, so the draft is kept outside the
        // screen.
        CreateTaibenActivity again = start();
        assertEquals("ab\ncd", text(again, R.id.et_content));
        assertEquals("共5字", text(again, R.id.tv_countWord));
    }

    @Test
    public void clearNeedsASecondTap() {
        CreateTaibenActivity activity = start();
        ((EditText) activity.findViewById(R.id.et_content)).setText("abc");
        // The first tap only warns; the second clears the text and confirms.
        activity.findViewById(R.id.tv_clear).performClick();
        assertEquals("abc", text(activity, R.id.et_content));
        assertEquals(app.getString(R.string.clickAgainClearLines), latestToast());
        activity.findViewById(R.id.tv_clear).performClick();
        assertEquals("", text(activity, R.id.et_content));
        assertEquals(app.getString(R.string.clearSuccess), latestToast());
    }

    @Test
    public void aSharedTextFileIsAppendedToTheDraft() throws Exception {
        // The draft is seeded in the createTaibenContent preference, and the opened file's text is
        // expected right after it.
        prefs().edit().putString("createTaibenContent", "草稿\n").commit();
        File file = new File(app.getFilesDir(), "share.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("文件里的台词".getBytes("UTF-8"));
        }
        // The authority must match a provider declared for the app, or getUriForFile rejects the
        // file.
        Uri uri = FileProvider.getUriForFile(app, "com.pribezo.teleprompter.fileprovider", file);
        final CreateTaibenActivity activity = start(new Intent(Intent.ACTION_VIEW).setClass(app, CreateTaibenActivity.class)
                .setDataAndType(uri, "text/plain"));
        waitFor(() -> text(activity, R.id.et_content).equals("草稿\n文件里的台词"));
        assertEquals(app.getString(R.string.successfullyConverted), latestToast());
    }

    @Test
    public void aLinkReplacesTheEditorWithThePageText() throws Exception {
        final CreateTaibenActivity activity = start();
        ((EditText) activity.findViewById(R.id.et_content)).setText("旧内容");
        ((EditText) activity.findViewById(R.id.et_link)).setText(ApiUrls.BASE_URL + "pages/sample.html");
        // Typing a link shows the ll_link3 panel before any conversion.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_link3).getVisibility());
        activity.findViewById(R.id.tv_linkToText).performClick();
        waitFor(() -> !text(activity, R.id.et_content).equals("旧内容"));
        // The page text replaces the old content rather than being appended to it.
        assertEquals("示例文章\n大家好，欢迎使用提词器。\n这是一段用来测试链接转文字的内容。", text(activity, R.id.et_content));
    }

    @Test
    public void aWrongLinkShowsTheFailureAndKeepsTheText() throws Exception {
        final CreateTaibenActivity activity = start();
        ((EditText) activity.findViewById(R.id.et_content)).setText("旧内容");
        ((EditText) activity.findViewById(R.id.et_link)).setText("http://127.0.0.1:1/none");
        activity.findViewById(R.id.tv_linkToText).performClick();
        // Waits for the failure toast itself, because the editor text must not change.
        waitFor(() -> "链接无法打开".equals(latestToast()));
        assertEquals("旧内容", text(activity, R.id.et_content));
        // 失败后回到粘贴链接的面板
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_link2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_link3).getVisibility());
    }

    @Test
    public void aPickedImageIsSentAndItsTextAppended() throws Exception {
        final CreateTaibenActivity activity = start();
        ((EditText) activity.findViewById(R.id.et_content)).setText("开头");
        activity.findViewById(R.id.tv_imageToText).performClick();
        // The tap must start a request for a result that picks content of an image type.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());

        File image = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The picked file's Uri is delivered as the result of that same request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(() -> text(activity, R.id.et_content).length() > 2);
        // The converted text is appended after the existing text.
        assertTrue(text(activity, R.id.et_content).startsWith("开头[图片转文字替身] photo.png"));

        // a conversion that fails closes the loading
        prefs().edit().putString("appToken", "").commit();
        // With appToken blank the next conversion fails; the result is delivered directly under
        // the camera request code, and the test waits for the loading dialog to close.
        activity.onActivityResult(PictureConfig.REQUEST_CAMERA, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void voiceResultsOfOneSentenceReplaceEachOther() throws Exception {
        final CreateTaibenActivity activity = start();
        ((EditText) activity.findViewById(R.id.et_content)).setText("开头");
        activity.findViewById(R.id.tv_voiceInput).performClick();
        // Recording has started once the button shows the end-speech label.
        waitFor(() -> text(activity, R.id.tv_voiceInput).equals(app.getString(R.string.endSpeech)));

        // Results with the same index replace each other, and a new index adds on: 大家 then 大家好
        // under index 1 leave 大家好, and index 2 adds 再见, giving 开头大家好再见.
        activity.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT, 0, 0, null, asr(1, "大家"));
        activity.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT, 0, 0, null, asr(1, "大家好"));
        activity.onNuiEventCallback(Constants.NuiEvent.EVENT_SENTENCE_END, 0, 0, null, asr(2, "再见"));
        // Idling runs any editor update posted to the main thread before the text is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("开头大家好再见", text(activity, R.id.et_content));

        // 录音中不能清空
        activity.findViewById(R.id.tv_clear).performClick();
        assertEquals(app.getString(R.string.scriptBeingRecorded), latestToast());

        // The end-speech button in the latest dialog stops recording; the label returns and the
        // dialog closes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_endSpeech).performClick();
        waitFor(() -> text(activity, R.id.tv_voiceInput).equals(app.getString(R.string.voiceInput)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPickedVideosSoundIsSentAndItsTextAppended() throws Exception {
        File video = new File(app.getCacheDir(), "clip.mp4");
        // The empty file gets a registered audio track of 2048 zero bytes under its path, so the
        // media extractor reads it as a video with sound.
        new FileOutputStream(video).close();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 16000, 1), new byte[2048]);
        final CreateTaibenActivity activity = start();
        ((EditText) activity.findViewById(R.id.et_content)).setText("开头");
        activity.findViewById(R.id.tv_videoToText).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("video/*", request.intent.getType());
        // Deleting this fixed output file first means its later existence shows that this run
        // wrote it.
        File sound = new File(Environment.getExternalStorageDirectory(), StorageConfig.VOICE_CACHE_DIR + "/out_audio.mp4");
        sound.delete();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // the sound is taken out off the main thread, which the test leaves idle meanwhile
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        // Polls real time for up to 5 s for the audio file, without idling the looper.
        for (int i = 0; i < 250 && !sound.exists(); i++) Thread.sleep(20);
        assertTrue(sound.exists());
        waitFor(() -> text(activity, R.id.et_content).length() > 2);
        // The text is appended as in the image case, but with the audio file's name.
        assertTrue(text(activity, R.id.et_content).startsWith("开头[音频转文字替身] out_audio.mp4"));
    }

    @Test
    public void aVideoWithoutSoundShowsTheFailureAndClosesTheLoading() throws Exception {
        File video = new File(app.getCacheDir(), "mute.mp4");
        new FileOutputStream(video).close();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()),
                MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[2048]);
        final CreateTaibenActivity activity = start();
        // The result is delivered directly under the choose request code.
        activity.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> app.getString(R.string.audioGenerationFailure).equals(latestToast()));
        // The loading dialog captured before the failure must be closed after it.
        assertFalse(loading.isShowing());
    }

    @Test
    public void aPastedVideoLinkOpensThePreview() throws Exception {
        final CreateTaibenActivity activity = start();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip that holds an intent rather than text is refused with the copy-link toast.
        clipboard.setPrimaryClip(ClipData.newIntent("not text", new Intent(Intent.ACTION_VIEW)));
        activity.findViewById(R.id.tv_pasteLink).performClick();
        assertEquals(app.getString(R.string.copyVideoLink), latestToast());

        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://v.example.com/abc"));
        activity.findViewById(R.id.tv_pasteLink).performClick();
        assertEquals("https://v.example.com/abc", text(activity, R.id.et_link));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_link3).getVisibility());
        activity.findViewById(R.id.tv_previewVideo).performClick();
        // The preview starts asynchronously, so the test waits until an intent is queued.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreviewDialogActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the server's video address for that link.
        assertEquals(ApiUrls.BASE_URL + "files/video.mp4", preview.getStringExtra("videoUrl"));

        // another link that fails is asked for again, not answered with the last link's video
        prefs().edit().putString("appToken", "").commit();
        ((EditText) activity.findViewById(R.id.et_link)).setText("https://v.example.com/other");
        // With the token blank, both taps on the new link must lead to login rather than the
        // earlier preview, so a failure is not answered from the last result.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.tv_previewVideo).performClick();
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // The preview screen is built from the captured intent and tracked for teardown, and its
        // close button must finish it.
        ActivityController<VideoPreviewDialogActivity> controller = Robolectric.buildActivity(VideoPreviewDialogActivity.class, preview).setup();
        controllers.add(controller);
        VideoPreviewDialogActivity dialog = controller.get();
        dialog.findViewById(R.id.tv_close).performClick();
        assertTrue(dialog.isFinishing());
    }

    /**
     * Builds a result from JSON holding payload.index and payload.result; the text is inserted
     * unescaped, so it must contain no quotes or backslashes.
     */
    private static AsrResult asr(int index, String result) {
        return new AsrResult("{\"payload\":{\"index\":" + index + ",\"result\":\"" + result + "\"}}");
    }
}
