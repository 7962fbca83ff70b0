/*
 * Drives the folder and script management screens under Robolectric against a StubServer that is
 * reset before each test, so every test starts from a known, logged-in account. setUp logs in
 * through the server and writes the returned token into the app's preferences, where the screens
 * read it. Each test seeds items with addItem, whose last argument is the parent id (0 for top
 * level), clicks real views, then polls with waitFor until the asynchronous request has landed and
 * checks the server's item list. Every activity opened through open is kept so tearDown can
 * destroy it.
 */
package com.pribezo.teleprompter.main.homepagefragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.utils.AppUtils;
import com.kymjs.common.PreferenceHelper;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.adapter.main.homepagefragment.taibenfolderdetails.TaibenFolderDetailsAdapter;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.loginregister.LoginActivity;
import com.pribezo.teleprompter.main.createtaiben.CreateTaibenActivity;
import com.pribezo.teleprompter.main.homepagefragment.dialog.PromptDialog;
import com.pribezo.teleprompter.main.homepagefragment.dialog.TipDialog;
import com.pribezo.teleprompter.main.homepagefragment.dialog.taibenfolderlist.TaibenFolderListActivity;
import com.pribezo.teleprompter.main.homepagefragment.shootteleprompter.ShootingTeleprompterActivityTest;
import com.pribezo.teleprompter.main.homepagefragment.taibenfolderdetails.TaibenFolderDetailsActivity;
import com.pribezo.teleprompter.main.homepagefragment.taibenfolderdetails.dialogs.FloatingFolderDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Folders, the script and folder menus, move, take out of a folder and delete, against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    private Application app;
    private StubServer server;
    private String token;
    /**
     * Holds the controller of every activity built by open, so tearDown can destroy each one even
     * when a test fails partway.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        // activities left open would still hear the bus in the next test
        for (ActivityController<?> controller : controllers) controller.destroy();
    }

    /**
     * Builds the activity with setup(), which takes it through create, start and resume, and
     * records its controller before handing back the activity.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppUtils.init(app); // as the start screen does
        server = StubServer.start();
        // Clears any items left by an earlier test, because the item assertions count everything
        // the account holds.
        server.reset();
        // The returned token is used in two places: for the addItem and items calls, and as the
        // app's stored login.
        token = server.login("13800000000");
        logIn(token);
    }

    /**
     * Writes three keys to the shared preferences file. The expiry is in seconds, one day ahead:
     * for example 1,700,000,000 s becomes 1,700,086,400. authErrorOpensLoginToComeBack calls this
     * again with a token the server does not know.
     */
    private void logIn(String appToken) {
        PreferenceHelper.write(app, StorageConfig.FILENAME, "appToken", appToken);
        PreferenceHelper.write(app, StorageConfig.FILENAME, "appTokenExpire", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        PreferenceHelper.write(app, StorageConfig.FILENAME, "token", "t");
    }

    @Test
    public void createFolderThenMoveTwoScriptsIntoIt() throws Exception {
        // Three top-level scripts. c is never selected, so it shows that only the chosen ids move.
        long a = server.addItem(token, "台本一", "内容一", 0, 0L);
        long b = server.addItem(token, "台本二", "内容二", 0, 0L);
        long c = server.addItem(token, "台本三", "内容三", 0, 0L);
        Intent intent = new Intent(app, TaibenFolderListActivity.class);
        // The ids travel as a Serializable ArrayList of Long. The picker is expected to move
        // exactly these two.
        intent.putExtra("ids", new ArrayList<>(Arrays.asList(a, b)));
        TaibenFolderListActivity picker = open(TaibenFolderListActivity.class, intent);
        RecyclerView folders = picker.findViewById(R.id.rv_taibenFolderlist);

        // a blank name is refused and sends nothing
        ((EditText) picker.findViewById(R.id.et_createNewFolder)).setText("  ");
        picker.findViewById(R.id.tv_createFolder).performClick();
        // The item count of 3 proves that the blank name made no request: no folder was added.
        assertEquals(app.getString(R.string.enterFolderName), ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.items(token).size());

        ((EditText) picker.findViewById(R.id.et_createNewFolder)).setText("文件夹");
        picker.findViewById(R.id.tv_createFolder).performClick();
        // The folder list refills from the server after creation, so the wait ends once the new
        // folder appears as row 0.
        waitFor(() -> folders.getAdapter().getItemCount() == 1);

        // moving with no folder chosen is refused
        picker.findViewById(R.id.tv_determineMove).performClick();
        assertEquals(app.getString(R.string.selectDesktopFolder), ShadowToast.getTextOfLatestToast());

        // row() lays the list out first, because without that no view holder exists to click.
        row(folders, 0).findViewById(R.id.img_hpselected).performClick();
        picker.findViewById(R.id.tv_determineMove).performClick();
        // The picker closes itself only after the move succeeds, so isFinishing marks the point at
        // which server state can be read.
        waitFor(picker::isFinishing);
        // This relies on the server listing items in creation order: three scripts first, then the
        // folder at index 3.
        long folderId = server.items(token).get(3).id;
        assertEquals(folderId, item(a).pid);
        assertEquals(folderId, item(b).pid);
        // The unselected script keeps parent 0, which means it stays at top level.
        assertEquals(0L, item(c).pid);

        // the folder screen lists the two, and its create button carries the folder id
        TaibenFolderDetailsActivity details = openFolder(folderId);
        waitFor(() -> list(details).getAdapter().getItemCount() == 2);
        // a straight drag of the create bubble moves it and opens nothing
        View bubble = shown(FloatingFolderDialog.class).findViewById(R.id.ll_dialog);
        // A drag of 0 by 40 pixels must count as a move, not a tap, so no activity may have been
        // started.
        ShootingTeleprompterActivityTest.drag(bubble, 0, 40);
        assertNull(shadowOf(details).peekNextStartedActivity());
        bubble.performClick();
        Intent create = shadowOf(details).getNextStartedActivity();
        assertEquals(CreateTaibenActivity.class.getName(), create.getComponent().getClassName());
        // The folder id reaches CreateTaibenActivity as a String extra, matching the way
        // openFolder passes it.
        assertEquals(String.valueOf(folderId), create.getStringExtra("pid"));
    }

    @Test
    public void scriptMenuMovesAndDeletes() throws Exception {
        long a = server.addItem(token, "台本一", "内容一", 0, 0L);
        server.addItem(token, "台本二", "内容二", 0, 0L);
        // A bare Activity with a null intent is enough to host the dialog.
        Activity home = open(Activity.class, null);
        PromptDialog menu = new PromptDialog(home);
        menu.show();
        // Type 0 marks a script here, and the multiple-choice entry is expected to stay hidden for
        // it.
        menu.setFolderBean(bean(a, 0));
        assertEquals(View.GONE, menu.findViewById(R.id.tv_multipleChoice).getVisibility());

        menu.findViewById(R.id.tv_move).performClick();
        Intent move = shadowOf(home).getNextStartedActivity();
        assertEquals(TaibenFolderListActivity.class.getName(), move.getComponent().getClassName());
        // List.equals compares elements, so the ArrayList extra matches Arrays.asList holding the
        // same single id.
        assertEquals(Arrays.asList(a), move.getSerializableExtra("ids"));

        menu.show();
        menu.findViewById(R.id.tv_delete).performClick();
        // Delete first opens a confirmation dialog, the newest one shown, and its tv_determine
        // confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
        waitFor(() -> server.items(token).size() == 1);
        assertNull(item(a));
    }

    @Test
    public void folderMenuDeletesTheFolderWithItsScripts() throws Exception {
        // The folder gets type 1 and null content, and one script is placed inside it through the
        // parent argument.
        long folder = server.addItem(token, "文件夹", null, 1, 0L);
        server.addItem(token, "台本一", "内容一", 0, folder);
        long other = server.addItem(token, "台本二", "内容二", 0, 0L);
        TipDialog menu = new TipDialog(open(Activity.class, null));
        menu.setFolderBean(bean(folder, 1));
        menu.show();
        menu.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
        // Two of the three items vanish, the folder and its child, so only the top-level script is
        // left.
        waitFor(() -> server.items(token).size() == 1);
        assertEquals(other, server.items(token).get(0).id);
    }

    @Test
    public void insideAFolderTakeOutThenDelete() throws Exception {
        long folder = server.addItem(token, "文件夹", null, 1, 0L);
        server.addItem(token, "台本一", "内容一", 0, folder);
        server.addItem(token, "台本二", "内容二", 0, folder);
        TaibenFolderDetailsActivity details = openFolder(folder);
        RecyclerView scripts = list(details);
        waitFor(() -> scripts.getAdapter().getItemCount() == 2);

        // The id is read before the click, because after the take-out the row leaves this list.
        long out = id(scripts, 0);
        // The spot image opens the row menu. tv_move there takes the script out of the folder, and
        // the following dialog confirms it.
        row(scripts, 0).findViewById(R.id.img_hpspot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_move).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
        waitFor(() -> scripts.getAdapter().getItemCount() == 1);
        // A parent of 0 means the script now sits at top level.
        assertEquals(0L, item(out).pid);

        Thread.sleep(1001); // the list's child clicks let one through a second
        // After the first take-out the remaining script is at position 0.
        long gone = id(scripts, 0);
        row(scripts, 0).findViewById(R.id.img_hpspot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_determine).performClick();
        waitFor(() -> scripts.getAdapter().getItemCount() == 0);
        assertNull(item(gone));
        // The folder and the taken-out script remain, so only the deleted script is gone.
        assertEquals(2, server.items(token).size());
    }

    @Test
    public void authErrorOpensLoginToComeBack() throws Exception {
        // This overrides the token setUp stored with one the server will reject.
        logIn("unknown-token");
        TaibenFolderListActivity picker = open(TaibenFolderListActivity.class, new Intent(app, TaibenFolderListActivity.class));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries isBack = 1.
        assertEquals(1, login.getIntExtra("isBack", 0));
        // After the rejection the folder list stays empty.
        assertTrue(((RecyclerView) picker.findViewById(R.id.rv_taibenFolderlist)).getAdapter().getItemCount() == 0);
    }

    /**
     * The folder id is passed as a String under pid, the same form the create intent is checked
     * for.
     */
    private TaibenFolderDetailsActivity openFolder(long folderId) {
        Intent intent = new Intent(app, TaibenFolderDetailsActivity.class);
        intent.putExtra("pid", String.valueOf(folderId));
        return open(TaibenFolderDetailsActivity.class, intent);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_folderDetails);
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 1920, so the RecyclerView binds view
     * holders. Without this, findViewHolderForAdapterPosition returns null and the itemView access
     * fails.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Scans from the newest shown dialog to the oldest and returns the newest one of the given
     * type that is still showing. If none is found it throws an AssertionError naming the type.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Adapter rows hold ids as Strings, so they are parsed to long to compare with server ids.
     */
    private static long id(RecyclerView list, int position) {
        return Long.parseLong(((TaibenFolderDetailsAdapter) list.getAdapter()).getItem(position).getId());
    }

    /**
     * Sets only the id and the type, which is all the menu dialogs are given in these tests.
     */
    private static FolderBean bean(long id, int type) {
        FolderBean bean = new FolderBean();
        bean.setId(String.valueOf(id));
        bean.setType(type);
        return bean;
    }

    /**
     * Linear search over the account's items. It returns null once an item is deleted, which the
     * tests check with assertNull.
     */
    private StubServer.Item item(long id) {
        for (StubServer.Item item : server.items(token)) {
            if (item.id == id) return item;
        }
        return null;
    }

    /**
     * Checks the condition before each sleep, so a condition that is already true returns at once.
     * Otherwise it sleeps 20 ms and runs the main looper's pending tasks, so posted UI callbacks
     * and responses get handled. After 10000 ms it fails with an AssertionError. Package-private
     * so other tests in this package can reuse it.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
