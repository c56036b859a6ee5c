/*
 * Delivers each event to the handlers subscribed to its exact class, each handler running on its
 * own executor. Until flushPendingEvents runs, publish only adds events to a queue. The flush sets
 * that queue to null under the lock and then republishes the queued events in order, so from then
 * on publish dispatches at once. Subscribe and unsubscribe change the type map under the instance
 * lock, while delivery walks a concurrent handler map outside the lock.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/** Implementation of a basic event bus that can attach and detach subscribers. */
class EventBus implements Publisher, Subscriber {

    /**
     * Used by the two-argument subscribe for handlers registered without an executor.
     */
    private final Executor defaultExecutor;
    /**
     * Inner maps are ConcurrentHashMaps because publish walks their entry sets after releasing the
     * lock, so handlers can be added or removed during a delivery without a
     * ConcurrentModificationException.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribersByType =
            new HashMap<>();
    /**
     * Non-null until the first flushPendingEvents call; after that it is never set again, so
     * events stop being queued for good.
     */
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

    EventBus(Executor defaultExecutor) {
        this.defaultExecutor = defaultExecutor;
    }

    /**
     * Returns the live entry set, not a copy. The lookup uses getType exactly, so a handler
     * subscribed to a supertype is not matched.
     */
    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
        Map<EventHandler<Object>, Executor> subscribers = subscribersByType.get(event.getType());
        if (subscribers == null) {
            return Collections.emptySet();
        }
        return subscribers.entrySet();
    }

    @Override
    public void publish(final Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            // Tested under the lock so that queuing here cannot interleave with the flush taking
            // the queue.
            if (pendingEvents != null) {
                pendingEvents.add(event);
                return;
            }
        }
        for (final Map.Entry<EventHandler<Object>, Executor> entry : getSubscribers(event)) {
            // One task per handler on that handler's executor, so publish does not wait for
            // handlers and their relative order is not fixed.
            entry.getValue().execute(() -> entry.getKey().handle((Event<Object>) event));
        }
    }

    @Override
    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        subscribe(type, this.defaultExecutor, handler);
    }

    @Override
    public synchronized <T> void subscribe(
            Class<T> type, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        if (!subscribersByType.containsKey(type)) {
            subscribersByType.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
        }
        // A handler already registered for this type keeps a single entry; registering it again
        // only replaces its executor.
        subscribersByType.get(type).put((EventHandler<Object>) handler, executor);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        if (!subscribersByType.containsKey(type)) {
            return;
        }
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = subscribersByType.get(type);
        handlers.remove(handler);
        // Removing the emptied map makes getSubscribers fall back to the empty set for this type.
        if (handlers.isEmpty()) {
            subscribersByType.remove(type);
        }
    }

    /** Enables the publishing of events that happened before calling this method */
    final void flushPendingEvents() {
        Queue<Event<?>> queue = null;
        synchronized (this) {
            if (pendingEvents != null) {
                queue = pendingEvents;
                pendingEvents = null;
            }
        }
        if (queue != null) {
            // pendingEvents is already null here, so each publish dispatches directly instead of
            // queuing the event again.
            for (Event<?> next : queue) {
                publish(next);
            }
        }
    }
}
