/*
 * Checks the crash-log round trip. It calls the uncaught-exception handler the app installed
 * twice, then reads the two entries stored as a JSON array under ExceptionData. Next it reruns the
 * application's onCreate, waits until that key reads as empty, and counts this run's entries in
 * the stub server's mistakeLogs.
 */
package com.brisarex.gsspsong;

import static com.brisarex.gsspsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisarex.gsspsong.utils.SharedPreferencesUtils;
import com.brisarex.gsspsong.utils.SpCode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A crash is stored by the handler the app installs, and the next start uploads and clears it. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Clearing the handler after each test keeps an uncaught exception in a later test from
        // being routed into the app's handler.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void crashesAreStoredAndUploadedAtNextStart() {
        // The nanoTime tag tells this run's entries apart from other logs the shared server
        // already holds.
        String tag = "crash-" + System.nanoTime();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The handler is called directly instead of by throwing, so the test thread keeps running
        // after each crash.
        handler.uncaughtException(Thread.currentThread(), new RuntimeException(tag + "-a"));
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException(tag + "-b"));

        JsonArray stored = JsonParser.parseString(SharedPreferencesUtils.getStringValue(SpCode.ExceptionData)).getAsJsonArray();
        assertEquals(2, stored.size());
        // Index 1 is the second crash, which shows entries are appended in order. The stored name
        // has the class name, then ": ", then the message, as toString gives it.
        assertEquals("java.lang.IllegalStateException: " + tag + "-b",
                stored.get(1).getAsJsonObject().get("exceptionName").getAsString());

        // the next start of the app
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        // waitFor idles the main looper until the key reads as empty, and gives up after 15
        // seconds.
        assertTrue(waitFor(() -> SharedPreferencesUtils.getStringValue(SpCode.ExceptionData).isEmpty()));
        int found = 0;
        // The server state keeps every uploaded log, so only names ending in this run's tag are
        // counted, and each of them must carry the app name.
        for (JsonElement e : StubServer.startOnce().state().getAsJsonArray("mistakeLogs")) {
            String name = e.getAsJsonObject().get("exceptionName").getAsString();
            if (name.endsWith(tag + "-a") || name.endsWith(tag + "-b")) {
                found++;
                assertEquals("GSS_PDA", e.getAsJsonObject().get("appName").getAsString());
            }
        }
        assertEquals(2, found);
    }
}
