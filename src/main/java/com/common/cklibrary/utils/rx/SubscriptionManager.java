/*
 * A process-wide registry that groups subscriptions under a string key so they can be unsubscribed
 * together.
 */
package com.common.cklibrary.utils.rx;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 按 key（通常是类名）保存订阅，cancel 时一起解除
 */
public class SubscriptionManager {

    private static final SubscriptionManager instance = new SubscriptionManager();

    private final Map<String, CompositeSubscription> subscriptions = new HashMap<>();

    public static SubscriptionManager getInstance() {
        return instance;
    }

    /**
     * The first add for a key creates its composite, and later adds join the same one.
     */
    public synchronized void add(String key, Subscription subscription) {
        CompositeSubscription composite = subscriptions.get(key);
        if (composite == null) {
            composite = new CompositeSubscription();
            subscriptions.put(key, composite);
        }
        composite.add(subscription);
    }

    public synchronized void cancel(String key) {
        // Removing before unsubscribing means a later add with the same key starts a fresh
        // composite. An unsubscribed composite would unsubscribe new entries at once. An unknown
        // key does nothing.
        CompositeSubscription composite = subscriptions.remove(key);
        if (composite != null) {
            composite.unsubscribe();
        }
    }
}
