/*
 * Runs Analitica against an AnalyticsServer whose address is passed through the "analitica.url"
 * system property. The tests check that the first post registers the device and that later posts
 * carry the id the server answered. Sending does not finish on the test thread, so the tests poll.
 * awaitReply sleeps 50 ms and idles the main looper up to 100 times, about 5 s, until the stored
 * idUser matches.
 */
package com.mivitra.smartphone.analitica;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.mivitra.smartphone.PrefenceMySettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnaliticaTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AnalyticsServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown, so posts() holds only this test's requests;
        // the property is set before any Analitica is constructed.
        server = new AnalyticsServer(0);
        System.setProperty("analitica.url", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String storedId() {
        return new PrefenceMySettings(app, "analitica").loadTextString("idUser");
    }

    /**
     * Stops as soon as the id matches; after 100 rounds it returns quietly and leaves the
     * assertions to fail. Idling lets any reply handling posted to the main looper run.
     */
    private void awaitReply(String id) throws InterruptedException {
        for (int i = 0; i < 100 && !id.equals(storedId()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void registersThenUpdatesWithTheAnsweredId() throws InterruptedException {
        new Analitica(app).sendInfo();
        awaitReply("1");
        // With no stored id, the first post sends Id "-1" with the SDK level and model, and the
        // answered "1" becomes idUser.
        AnalyticsServer.Post first = server.posts().get(0);
        assertEquals("-1", first.get("Id"));
        assertEquals(Integer.toString(Build.VERSION.SDK_INT), first.get("android_version"));
        assertEquals(Build.MODEL, first.get("device"));
        assertEquals("1", storedId());

        // A new instance sends an update with the stored id, clock_on=false and date_activity
        // "Now()". The loop waits only for the post count, not for a reply.
        new Analitica(app).sendInfo(UpdateParam.CLOCK_ON, false);
        for (int i = 0; i < 100 && server.posts().size() < 2; i++) {
            Thread.sleep(50);
        }
        AnalyticsServer.Post update = server.posts().get(1);
        assertEquals("1", update.get("Id"));
        assertEquals("false", update.get("clock_on"));
        assertEquals("Now()", update.get("date_activity"));
    }

    @Test
    public void sameInstanceSendsAgainAsTheAnsweredUser() throws InterruptedException {
        Analitica analitica = new Analitica(app);
        analitica.sendInfo();
        awaitReply("1");
        // Both further sends on the same instance carry Id "1", not the "-1" it started with.
        // Waiting for the second post's answer ensures that reply is stored before idUser is
        // checked.
        analitica.sendInfo();
        analitica.sendInfo();
        for (int i = 0; i < 100 && server.posts().size() < 3; i++) {
            Thread.sleep(50);
        }
        awaitReply(server.posts().get(1).answer);
        assertEquals(Arrays.asList("1"), server.posts().get(1).fields.get("Id"));
        assertEquals(Arrays.asList("1"), server.posts().get(2).fields.get("Id"));
        assertEquals("1", storedId());
    }
}
