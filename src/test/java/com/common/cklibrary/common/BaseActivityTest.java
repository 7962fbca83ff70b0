package com.common.cklibrary.common;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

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

    @Test
    public void busEventsReachTheActivityUntilItIsDestroyed() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        RxBus.getInstance().post(new MsgEvent<>("RxBusHomePageEvent"));
        assertEquals(1, activity.events.size());

        controller.pause().stop().destroy();
        RxBus.getInstance().post(new MsgEvent<>("RxBusHomePageEvent"));
        assertEquals(1, activity.events.size());
    }

    @Test
    public void onMessageShowsTheLoadingDialogWithTheTextAndPauseClosesIt() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = controller.get();
        activity.onMessage("加载中…");
        ShadowLooper.idleMainLooper();
        assertTrue(activity.loadingDialog.isShowing());
        assertEquals("加载中…", ((TextView) activity.loadingDialog.findViewById(R.id.loadingTv)).getText().toString());

        controller.pause();
        assertEquals(null, activity.loadingDialog);
    }
}
