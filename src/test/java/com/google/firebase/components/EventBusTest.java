/*
 * Checks the package's EventBus. Events published before flushPendingEvents are held and then
 * delivered in order. After the flush, each event goes through the subscriber's executor, and
 * unsubscribe stops delivery. The bus's default executor is queued::add, so a test can see
 * deferred deliveries and run them by hand.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class EventBusTest {
    private final List<String> got = new ArrayList<>();
    private final List<Runnable> queued = new ArrayList<>();
    private final EventBus bus = new EventBus(queued::add);
    private final EventHandler<String> handler = event -> got.add(event.getPayload());

    private void publish(String... payloads) {
        for (String payload : payloads) {
            bus.publish(new Event<>(String.class, payload));
        }
    }

    @Test
    public void eventsAreQueuedUntilFlushThenDeliveredInOrder() {
        // Runnable::run delivers on the calling thread, so once flushed the payloads arrive at
        // once.
        bus.subscribe(String.class, Runnable::run, handler);
        publish("a", "b");
        assertEquals(Collections.emptyList(), got);
        bus.flushPendingEvents();
        assertEquals(Arrays.asList("a", "b"), got);
    }

    @Test
    public void afterFlushEventsGoToTheSubscribersExecutor() {
        bus.flushPendingEvents();
        // With no executor given, the bus default queued::add applies: the delivery sits in queued
        // until that task is run.
        bus.subscribe(String.class, handler);
        publish("a");
        assertEquals(Collections.emptyList(), got);
        assertEquals(1, queued.size());
        queued.get(0).run();
        assertEquals(Arrays.asList("a"), got);
    }

    @Test
    public void unsubscribeStopsAndDoubleSubscribeDeliversOnce() {
        bus.flushPendingEvents();
        bus.subscribe(String.class, Runnable::run, handler);
        // The handler is subscribed twice but receives "a" only once, and a single unsubscribe
        // then stops "b".
        bus.subscribe(String.class, Runnable::run, handler);
        publish("a");
        bus.unsubscribe(String.class, handler);
        publish("b");
        assertEquals(Arrays.asList("a"), got);
    }
}
