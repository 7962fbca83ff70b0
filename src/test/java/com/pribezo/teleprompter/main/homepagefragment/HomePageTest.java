/*
 * Drives the home tab of MainActivity under Robolectric, loading a user's scripts and folders from
 * a StubServer that is reset and logged into before each test. openHome builds MainActivity and
 * polls until the list has rows or the error panel shows. rows reads titles straight from the
 * FolderAdapter's data, so expectations compare as strings such as "[a, b]". The tests cover
 * listing order, the banner, row clicks and menus, search, reloads, network, token and server
 * failures, and the gate in front of the prompter board, which reacts to stored membership
 * preferences. tearDown takes any opened activity through pause, stop and destroy.
 */
package com.pribezo.teleprompter.main.homepagefragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.rx.RxBus;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.adapter.main.homepagefragment.FolderAdapter;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.loginregister.LoginActivity;
import com.pribezo.teleprompter.main.MainActivity;
import com.pribezo.teleprompter.main.createtaiben.CreateTaibenActivity;
import com.pribezo.teleprompter.main.homepagefragment.dialog.ExpiredVipDialog;
import com.pribezo.teleprompter.main.homepagefragment.dialog.PromptDialog;
import com.pribezo.teleprompter.main.homepagefragment.dialog.TipDialog;
import com.pribezo.teleprompter.main.homepagefragment.dialog.edit.EditActivity;
import com.pribezo.teleprompter.main.homepagefragment.taibenfolderdetails.TaibenFolderDetailsActivity;
import com.pribezo.teleprompter.main.homepagefragment.dialog.NoCountDialog;
import com.pribezo.teleprompter.main.homepagefragment.taibenfolderdetails.dialogs.FloatingFolderDialog;
import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.TeleprompterBoardActivity;
import com.pribezo.teleprompter.main.minefragment.invitefriends.InviteFriendsActivity;
import com.pribezo.teleprompter.main.minefragment.membercenter.MemberCenterActivity;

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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private String token;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = StubServer.start();
        server.reset();
        login();
        // Grants microphone and storage up front so permission requests do not stop the flows. The
        // overlay test revokes the microphone itself.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // controller stays null when a test never opened the home tab.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void login() {
        token = server.login("13800000011");
        // commit writes synchronously, so the token is already stored when MainActivity starts.
        // The expiry is one day ahead, in seconds.
        prefs().edit().putString("appToken", token).putString("token", "t")
                .putString("appTokenExpire", String.valueOf(System.currentTimeMillis() / 1000 + 86400)).commit();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(StorageConfig.FILENAME, Context.MODE_PRIVATE);
    }

    /**
     * Unlike the other waitFor, this one gives up silently after 250 passes, so callers assert
     * afterwards. Each pass sleeps 20 ms and idles the main looper for 100 ms of simulated time,
     * so delayed posts can run.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private void openHome() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Either outcome ends the wait: an account with no items shows the error panel instead of
        // rows.
        waitFor(() -> rows().size() > 0 || activity.findViewById(R.id.ll_commonError).getVisibility() == View.VISIBLE);
    }

    private HomePageFragment fragment() {
        return (HomePageFragment) activity.getSupportFragmentManager().findFragmentByTag(HomePageFragment.class.getName());
    }

    private List<String> rows() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.rv_teleprompter);
        // Returns an empty list when the list is missing, has no adapter or is hidden, so error
        // states read as having no rows.
        if (list == null || list.getAdapter() == null || list.getVisibility() != View.VISIBLE) return titles;
        for (FolderBean bean : ((FolderAdapter) list.getAdapter()).getData()) titles.add(bean.getTitle());
        return titles;
    }

    /**
     * Returns null when the error panel is hidden, otherwise its hint text.
     */
    private String errorText() {
        return activity.findViewById(R.id.ll_commonError).getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.tv_hintText)).getText().toString() : null;
    }

    private void reload(String expectedRows) throws Exception {
        // Posts the event that asks the home page to reload, then waits and asserts, because
        // waitFor here never fails on its own.
        RxBus.getInstance().post(new MsgEvent<String>("RxBusHomePageEvent"));
        waitFor(() -> rows().toString().equals(expectedRows));
        assertEquals(expectedRows, rows().toString());
    }

    /**
     * Sends a synthetic drag: down at y 10, moves to 200 and then 600 over 150 ms, and up. The
     * gesture stays at x 100 throughout.
     */
    private void pullToRefresh() {
        View layout = activity.findViewById(R.id.mRefreshLayout);
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    private void search(String keyword) {
        EditText field = activity.findViewById(R.id.et_enterKeyWordsTaibenTitle);
        field.setText(keyword);
        // Fires the keyboard's search action directly on the field, as the search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void homeTabListsScriptsThenFolders() throws Exception {
        server.addItem(token, "早会发言", "大家早上好", 0, 0L);
        server.addItem(token, "产品介绍", "这款产品", 0, 0L);
        long folder = server.addItem(token, "工作", null, 1, 0L);
        // A script inside the folder must not appear on the home list, which is why three rows are
        // expected.
        server.addItem(token, "文件夹里的", "不在首页", 0, folder);
        openHome();
        assertEquals(3, rows().size());
        // The two scripts may come in either order, but both precede the folder.
        assertTrue(rows().subList(0, 2).contains("早会发言") && rows().subList(0, 2).contains("产品介绍"));
        assertEquals("工作", rows().get(2));

        // the create button over the home tab creates at the top level
        Dialog create = null;
        // Keeps the last FloatingFolderDialog in the shown list.
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown instanceof FloatingFolderDialog) create = shown;
        assertTrue(create.isShowing());
        create.findViewById(R.id.ll_dialog).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateTaibenActivity.class.getName(), started.getComponent().getClassName());
        // At top level the pid extra is the empty string. In FoldersTest it is the folder id.
        assertEquals("", started.getStringExtra("pid"));
    }

    @Test
    public void bannerShowsTheServerImagesAndTheFirstOpensMemberCentre() throws Exception {
        server.addItem(token, "早会发言", "大家早上好", 0, 0L);
        openHome();
        BGABanner banner = activity.findViewById(R.id.banner_ad);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        // The banner holds two items.
        assertEquals(2, banner.getItemCount());
        banner.getItemView(0).performClick();
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsOpenEditFolderAndMenus() throws Exception {
        server.addItem(token, "早会发言", "大家早上好", 0, 0L);
        long folder = server.addItem(token, "工作", null, 1, 0L);
        openHome();
        RecyclerView list = activity.findViewById(R.id.rv_teleprompter);
        // Row 0 is the script and row 1 the folder, following the scripts-then-folders order. A
        // title tap opens EditActivity with the whole bean.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("早会发言", ((FolderBean) edit.getSerializableExtra("folderBean")).getTitle());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_num).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaibenFolderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(String.valueOf(folder), details.getStringExtra("pid"));

        // The spot image picks the menu by row kind: TipDialog for a folder, PromptDialog for a
        // script.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_hpspot).performClick();
        assertEquals(TipDialog.class, ShadowDialog.getLatestDialog().getClass());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_hpspot).performClick();
        assertEquals(PromptDialog.class, ShadowDialog.getLatestDialog().getClass());
    }

    @Test
    public void searchFiltersRefusesBlankAndCancelRestores() throws Exception {
        server.addItem(token, "早会发言", "大家早上好", 0, 0L);
        server.addItem(token, "产品介绍", "这款产品", 0, 0L);
        server.addItem(token, "工作", null, 1, 0L);
        openHome();
        // ll_search1 reveals the search bar ll_search.
        activity.findViewById(R.id.ll_search1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search).getVisibility());

        search("早会");
        waitFor(() -> rows().size() == 1);
        assertEquals("[早会发言]", rows().toString());

        // Toasts are cleared so the next check can only see the toast from the blank search.
        ShadowToast.reset();
        search("   ");
        assertEquals(activity.getString(R.string.enterKeyWordsTaibenTitle), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_cancel).performClick();
        // Cancel restores all three rows, hides the bar and empties the field.
        waitFor(() -> rows().size() == 3);
        assertEquals(3, rows().size());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_search).getVisibility());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_enterKeyWordsTaibenTitle)).getText().toString());
    }

    @Test
    public void reloadEventShowsNewScriptAndEmptyOnlyFoldersOnlyScripts() throws Exception {
        openHome();
        // An empty account shows the noTaiben text in the error panel.
        assertEquals(activity.getString(R.string.noTaiben), errorText());

        server.addItem(token, "新台本", "刚保存的", 0, 0L);
        reload("[新台本]");
        // Once rows load, the error panel is hidden.
        assertNull(errorText());

        // A reset followed by a new login stores a fresh token before the folder-only case is
        // seeded.
        server.reset();
        login();
        server.addItem(token, "只有文件夹", null, 1, 0L);
        pullToRefresh();
        waitFor(() -> rows().toString().equals("[只有文件夹]"));
        assertEquals("[只有文件夹]", rows().toString());
    }

    @Test
    public void noNetworkShowsNetworkErrorState() throws Exception {
        // A null active network is expected to show the networkCrashed text.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openHome();
        assertEquals(activity.getString(R.string.networkCrashed), errorText());
    }

    @Test
    public void rejectedTokenOpensLogin() throws Exception {
        // Only appToken is replaced; the other login keys stay valid.
        prefs().edit().putString("appToken", "unknown").commit();
        openHome();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stoppedServerShowsErrorState() throws Exception {
        // Reflection reaches two private parts of StubServer: the HTTP server it runs, which is
        // stopped, and the static instance field, which is set to null.
        Field field = StubServer.class.getDeclaredField("instance");
        field.setAccessible(true);
        Field http = StubServer.class.getDeclaredField("server");
        http.setAccessible(true);
        ((com.sun.net.httpserver.HttpServer) http.get(server)).stop(0);
        field.set(null, null);
        openHome();
        assertTrue(errorText() != null && !errorText().isEmpty());
        // On this failure the list is hidden and a non-empty error text shows.
        assertEquals(View.GONE, activity.findViewById(R.id.rv_teleprompter).getVisibility());
    }

    /** Opens the home tab with one script, once the user's record has been stored. */
    private void openWithAScript() throws Exception {
        server.addItem(token, "早会发言", "大家早上好", 0, 0L);
        openHome();
        // The QqCustomerService key appearing in preferences is the sign that the user record has
        // been stored.
        waitFor(() -> prefs().contains("QqCustomerService"));
    }

    private void tapBoard() throws Exception {
        // Toasts are cleared first so the wait below reacts only to this tap.
        ShadowToast.reset();
        RecyclerView list = activity.findViewById(R.id.rv_teleprompter);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_teleprompterBoard).performClick();
        // The wait ends on any gate outcome: a toast, a NoCountDialog, or a started activity.
        waitFor(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() instanceof NoCountDialog
                || shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void freshUserTappingPrompterSeesNoCountDialog() throws Exception {
        openWithAScript();
        tapBoard();
        // A fresh user gets the out-of-uses toast and a NoCountDialog, and no screen opens.
        assertEquals(activity.getString(R.string.numberExperiencesRunOut), ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoCountDialog && dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.tv_openMember).performClick();
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening membership starts MemberCenterActivity and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void overlayPermissionComesBackThroughMainActivityToTheGate() throws Exception {
        // With overlays not allowed, the suspension-window button asks for the overlay permission
        // through a started-for-result settings screen.
        ShadowSettings.setCanDrawOverlays(false);
        server.addItem(token, "早会发言", "大家早上好", 0, 0L);
        openHome();
        ((RecyclerView) activity.findViewById(R.id.rv_teleprompter)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.ll_suspensionWindow).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertFalse(ShadowDialog.getLatestDialog() instanceof NoCountDialog);

        ShadowSettings.setCanDrawOverlays(true);
        // the microphone is still to be asked for before the gate
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // The result goes to MainActivity. With the microphone denied, no gate dialog may appear
        // yet.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog() instanceof NoCountDialog);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The same result again, with the microphone now granted, reaches the gate, which shows
        // NoCountDialog for this user.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoCountDialog);
    }

    @Test
    public void gateMemberOpensExpiredMemberSeesExpiredDialog() throws Exception {
        openWithAScript();
        // vipType 2 with a far-future expiry lets the board open straight away.
        prefs().edit().putInt("vipType", 2).putString("vipExpireTime", "2099-01-01 00:00:00").commit();
        tapBoard();
        assertEquals(TeleprompterBoardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With an expiry in the past and zero uses left, the gate shows ExpiredVipDialog instead.
        prefs().edit().putString("vipExpireTime", "2020-01-01 00:00:00").putInt("surplusNum", 0).commit();
        Thread.sleep(1100); // the row buttons ignore a second tap within a second
        ((RecyclerView) activity.findViewById(R.id.rv_teleprompter)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.ll_teleprompterBoard).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExpiredVipDialog && dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.tv_inviteFriends).performClick();
        // The dialog's invite button opens InviteFriendsActivity.
        assertEquals(InviteFriendsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void localUsesDoNotPassWhenServerHasNone() throws Exception {
        openWithAScript();
        // A local count of 2 is not enough while the server has none: nothing starts, and the
        // stored count stays 2.
        prefs().edit().putInt("surplusNum", 2).commit();
        tapBoard();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, prefs().getInt("surplusNum", 0));
    }
}
