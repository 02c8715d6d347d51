package com.dorrolor.literature;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrolor.pilot.PilotServer;

import java.util.concurrent.Callable;

/**
 * Test support: one pilot-server stand-in for the whole run, the app pointed at it, and a wait for
 * the background loads.
 */
public final class Pilot {

    private static PilotServer server;

    public static synchronized PilotServer start() throws Exception {
        if (server == null) {
            server = PilotServer.start(0);
        }
        System.setProperty("pilot.url", server.url());
        return server;
    }

    /**
     * Points the app at a closed port, as when the server is down.
     */
    public static void down() {
        System.setProperty("pilot.url", "http://127.0.0.1:9/pilot");
    }

    /**
     * Idles the main looper until the condition holds, while background loads run.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
