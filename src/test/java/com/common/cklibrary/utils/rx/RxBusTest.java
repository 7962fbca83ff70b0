/*
 * Checks the bus's type filter together with the keyed subscription registry. A subscription
 * registered under a key receives only MsgEvent posts, and cancelling that key stops delivery.
 */
package com.common.cklibrary.utils.rx;

import com.common.cklibrary.entity.MsgEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import static org.junit.Assert.assertEquals;

public class RxBusTest {

    @Test
    public void eventsReachTheSubscriberUntilItsKeyIsCancelled() {
        final List<Object> received = new ArrayList<>();
        SubscriptionManager.getInstance().add("HomePageFragment",
                RxBus.getInstance().toObservable(MsgEvent.class).subscribe(new Action1<MsgEvent>() {
                    @Override
                    public void call(MsgEvent msgEvent) {
                        received.add(msgEvent.getData());
                    }
                }));
        // A plain string does not pass toObservable(MsgEvent.class), so only one of these two
        // posts arrives.
        RxBus.getInstance().post("not an event");
        RxBus.getInstance().post(new MsgEvent<>("RxBusHomePageEvent"));
        assertEquals(1, received.size());
        assertEquals("RxBusHomePageEvent", received.get(0));

        SubscriptionManager.getInstance().cancel("HomePageFragment");
        // After the key is cancelled this post is not received, so the count stays 1.
        RxBus.getInstance().post(new MsgEvent<>("RxBusHomePageEvent"));
        assertEquals(1, received.size());
    }
}
