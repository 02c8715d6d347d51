/*
 * Starts NotificationInstanceIDService through onStartCommand, which runs onTokenRefresh, and
 * checks the pilot server's token set. A token that differs from the one saved under
 * "tokenInstanceId" replaces the old token on the server and in the preferences. An unchanged
 * token sends no setNotificationDevice request.
 */
package com.dorrolor.literature.notif;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.dorrolor.literature.Pilot;
import com.dorrolor.literature.data.ServiceClient;
import com.dorrolor.pilot.PilotServer;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationInstanceIDServiceTest {

    /**
     * getToken gives the same value for the whole run, so the token read here is the one the
     * service posts.
     */
    private final String token = FirebaseInstanceId.getInstance().getToken();
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("UnTexteUnJour", 0);

    private void refresh() {
        Robolectric.buildService(NotificationInstanceIDService.class).create().startCommand(0, 1);
    }

    @Test
    public void aNewTokenReplacesTheOldOneOnTheServer() throws Exception {
        final PilotServer server = Pilot.start();
        // Registers the old token on the server first, so the refresh has a token to replace.
        ServiceClient.postToken("old-token", null).execute();
        prefs.edit().putString("tokenInstanceId", "old-token").commit();
        refresh();
        Pilot.waitFor(() -> server.tokens().contains(token));
        // The old token must be removed, not just joined by the new one.
        assertFalse(server.tokens().contains("old-token"));
        assertEquals(token, prefs.getString("tokenInstanceId", null));
    }

    @Test
    public void theSameTokenPostsNothing() throws Exception {
        PilotServer server = Pilot.start();
        int before = server.requests("setNotificationDevice");
        prefs.edit().putString("tokenInstanceId", token).commit();
        refresh();
        // Nothing is expected to arrive, so there is nothing to poll for; a fixed wait gives a
        // stray request time to land before the count is compared.
        Thread.sleep(300);
        assertEquals(before, server.requests("setNotificationDevice"));
    }
}
