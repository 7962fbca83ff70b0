/*
 * Robolectric tests for the base screen, dialog and fragment classes. Each test double stores the
 * payload of every MsgEvent it is handed. The tests post on the RxBus singleton and count
 * deliveries before and after lifecycle steps such as destroy, dismiss, show again, or detach and
 * attach. One test holds loadData on a latch so the screen can be destroyed while that method is
 * still blocked on its own thread. It then checks that the thread finished without an uncaught
 * throwable.
 */
package com.common.cklibrary.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.cklibrary.R;
import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.rx.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Smallest concrete screen: onRelease gives it an empty FrameLayout as content, and onMsgEvent
     * stores each event's data so a test can count deliveries.
     */
    public static class TestActivity extends BaseActivity {
        final List<Object> events = new ArrayList<>();

        @Override
        public void onRelease() {
            setContentView(new FrameLayout(this));
        }

        @Override
        public void onMsgEvent(MsgEvent msgEvent) {
            events.add(msgEvent.getData());
        }
    }

    /** Its loadData waits on the test, so the screen can be destroyed while it runs. */
    public static class SlowActivity extends TestActivity {
        /**
         * Static because Robolectric builds the activity itself, so the test can only reach these
         * through the class: release holds loadData, loader is the thread running it, and failure
         * is whatever that thread throws uncaught.
         */
        static CountDownLatch release;
        static Thread loader;
        static Throwable failure;

        @Override
        public void loadData() {
            // The base loadData runs first, so the wait below starts only after it returns.
            super.loadData();
            // Setting loader is what the test polls for after setup has returned, so loadData must
            // run on a thread other than the test's; otherwise setup would block on the latch
            // forever.
            loader = Thread.currentThread();
            // Anything thrown on this thread after the wait is recorded instead of lost, and the
            // test asserts it stays null.
            loader.setUncaughtExceptionHandler((thread, e) -> failure = e);
            try {
                release.await();
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, which the handler above would
                // record as a failure.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Dialog double that records each bus payload; the test checks it only listens between show
     * and dismiss.
     */
    public static class TestDialog extends BaseDialog {
        final List<Object> events = new ArrayList<>();

        TestDialog(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void onMessageEvent(MsgEvent messageEvent) {
            events.add(messageEvent.getData());
        }
    }

    /**
     * createView returns a bare FrameLayout so detaching and attaching can rebuild the view
     * cheaply.
     */
    public static class TestFragment extends BaseSupportFragment {
        final List<Object> events = new ArrayList<>();

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onMessageEvent(MsgEvent messageEvent) {
            events.add(messageEvent.getData());
        }
    }

    @Test
    public void busEventsReachTheActivityUntilItIsDestroyed() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        RxBus.getInstance().post(new MsgEvent<>("RxBusHomePageEvent"));
        assertEquals(1, activity.events.size());

        // After destroy the second post must not be recorded, so the count stays at 1.
        controller.pause().stop().destroy();
        RxBus.getInstance().post(new MsgEvent<>("RxBusHomePageEvent"));
        assertEquals(1, activity.events.size());
    }

    @Test
    public void onMessageShowsTheLoadingDialogWithTheTextAndPauseClosesIt() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        // Idling the main looper runs any queued work before the dialog and its loadingTv text are
        // inspected.
        activity.onMessage("加载中…");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.loadingDialog.isShowing());
        assertEquals("加载中…", ((TextView) activity.loadingDialog.findViewById(R.id.loadingTv)).getText().toString());

        // Pausing closes the dialog and clears the field, so it reads null afterwards.
        controller.pause();
        assertEquals(null, activity.loadingDialog);
    }

    @Test
    public void destroyingTheScreenWhileItLoadsDoesNotCrashTheLoader() throws Exception {
        // The statics outlive each test, so they are reset before the screen is built.
        SlowActivity.release = new CountDownLatch(1);
        SlowActivity.failure = null;
        SlowActivity.loader = null;
        ActivityController<SlowActivity> controller = Robolectric.buildActivity(SlowActivity.class).setup();
        while (SlowActivity.loader == null) Thread.sleep(5);
        // Order matters: the screen is destroyed while loadData is blocked, then released so it
        // resumes against a destroyed screen; join waits up to 5 s.
        controller.pause().stop().destroy();
        SlowActivity.release.countDown();
        SlowActivity.loader.join(5000);
        assertNull(SlowActivity.failure);
    }

    @Test
    public void aDialogHearsTheBusOnlyWhileItIsShown() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        TestDialog dialog = new TestDialog(activity);
        dialog.show();
        RxBus.getInstance().post(new MsgEvent<>("RxBusHomePageEvent"));
        // Of the two posts only the one made while shown counts, giving 1.
        dialog.dismiss();
        RxBus.getInstance().post(new MsgEvent<>("RxBusHomePageEvent"));
        assertEquals(1, dialog.events.size());

        // Showing again resumes delivery, so the count reaches 2; cancel closes the dialog at the
        // end.
        dialog.show();
        RxBus.getInstance().post(new MsgEvent<>("RxBusHomePageEvent"));
        assertEquals(2, dialog.events.size());
        dialog.cancel();
    }

    @Test
    public void aFragmentWhoseViewIsMadeAgainHearsEachEventOnce() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        TestFragment fragment = new TestFragment();
        // Detaching and attaching makes the fragment's view again, so one post must still arrive
        // exactly once, not once per view creation.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "test").commitNow();
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        RxBus.getInstance().post(new MsgEvent<>("RxBusHomePageEvent"));
        assertEquals(1, fragment.events.size());
        controller.pause().stop().destroy();
    }
}
