/*
 * Robolectric tests that drive VideoTutorialActivity against StubServer through its list
 * callbacks. setUp starts the server, runs the activity through its full lifecycle and polls until
 * the first page of ten rows is in the adapter, so every test starts from loaded data. The tests
 * then call onLoading, onRefresh, onItemChanged and onItemRemoved directly to step through paging,
 * refresh, empty and failed states. waitFor sleeps and drains the main looper in turns so that
 * posted responses reach the views. tearDown releases the static video player and destroys the
 * activity.
 */
package com.pribezo.teleprompter.main.homepagefragment.videotutorial;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.utils.myview.JzvdCustomStd;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import cn.jzvd.Jzvd;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The tutorial list from the server stand-in (12 entries, 10 a page), its paging and its
 * empty and failed states.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTutorialTest {
    /**
     * Kept beside the activity so tearDown can destroy it through the same lifecycle controller
     * that created it.
     */
    private ActivityController<VideoTutorialActivity> controller;
    private VideoTutorialActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        controller = Robolectric.buildActivity(VideoTutorialActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.rv_videoTutorial);
        // The first page arrives asynchronously, so without this wait the adapter could still be
        // empty when a test begins.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    @After
    public void tearDown() {
        // Jzvd keeps the current player in static state (CURRENT_JZVD), so it is released here to
        // keep one test's playback from carrying into the next.
        Jzvd.releaseAllVideos();
        controller.destroy();
    }

    @Test
    public void listShowsTitlesAndARowPlaysItsVideo() {
        // Goes through row() because view holders exist only after the list has been measured and
        // laid out.
        View row = row(0);
        assertEquals("提词器使用教程 1", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        JzvdCustomStd player = row.findViewById(R.id.js_video);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("/files/video.mp4"));

        // Setting this static flag marks the mobile-network prompt as already shown, so the click
        // below goes straight to preparing instead of stopping at that prompt.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
        player.startButton.performClick();
        // A player that starts becomes the static current player and enters the preparing state;
        // no playback follows under the test runtime.
        assertSame(player, Jzvd.CURRENT_JZVD);
        assertEquals(Jzvd.STATE_PREPARING, player.state);
    }

    @Test
    public void loadMoreFetchesTheNextPageUntilTheLastThenRefreshStartsOver() throws Exception {
        // The second page adds two rows to the ten already shown, so the count becomes 12 rather
        // than being replaced.
        activity.onLoading();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Position 10 is the first row of the second page, so its title carries the number 11.
        assertEquals("提词器使用教程 11", ((TextView) row(10).findViewById(R.id.tv_title)).getText().toString());

        // A third load past the last page changes nothing and sends no request, so a single drain
        // of the looper is enough before checking that the count stays at 12 and the footer reads
        // no more data.
        activity.onLoading();
        ShadowLooper.idleMainLooper();
        assertEquals(12, list.getAdapter().getItemCount());
        TextView footer = ((PullRefreshLayout) activity.findViewById(R.id.mRefreshLayout)).getFooterView();
        assertEquals(activity.getString(R.string.noMoreData), footer.getText().toString());

        // Refresh starts again from page one and replaces the rows, so the count falls back to 10
        // instead of growing to 22.
        activity.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void emptyAndFailedFirstPagesShowTheirMessage() throws Exception {
        TextView hint = activity.findViewById(R.id.tv_hintText);
        View retry = activity.findViewById(R.id.tv_button);
        // A successful response with an empty list and zero pages shows the shared error layout
        // with the no-video hint and hides the retry button.
        activity.onItemChanged("{\"code\":200,\"data\":{\"list\":[],\"currPage\":1,\"totalPage\":0}}", 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_commonError).getVisibility());
        assertEquals(activity.getString(R.string.noVideo), hint.getText().toString());
        assertEquals(View.GONE, retry.getVisibility());

        // A failure shows the message exactly as given and brings back the retry button.
        activity.onItemRemoved("服务器繁忙", 0);
        assertEquals("服务器繁忙", hint.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Retry reloads the first page; the wait ends only once the refresh layout is visible
        // again and holds ten rows.
        retry.performClick();
        waitFor(() -> activity.findViewById(R.id.mRefreshLayout).getVisibility() == View.VISIBLE
                && list.getAdapter().getItemCount() == 10);
    }

    /**
     * Measures with an exact width of 1080 and a very tall exact height so that every position,
     * row 10 included, is bound; findViewHolderForAdapterPosition gives null for a row that has
     * not been laid out, and the call below would then throw.
     */
    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The condition is checked before the first sleep, so a condition that is already true returns
     * at once; otherwise it polls every 20 ms, draining the main looper each time, and fails with
     * an AssertionError after 10 seconds of wall time.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
