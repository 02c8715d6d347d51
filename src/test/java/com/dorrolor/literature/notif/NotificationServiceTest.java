/*
 * Starts NotificationService through onStartCommand and checks that it stopped itself. The
 * JobService base class here stops the service only when onStartJob returns false, meaning that no
 * work is left.
 */
package com.dorrolor.literature.notif;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    @Test
    public void aStartedJobReportsNoWorkLeft() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
