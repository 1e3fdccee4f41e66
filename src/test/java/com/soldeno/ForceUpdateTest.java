/*
 * Checks Welcome's startup version check against the test server. A minimum above the app's
 * version shows the force-update dialog, and its OK finishes Welcome; an equal minimum shows no
 * dialog and Welcome stays open.
 */
package com.soldeno;

import android.app.Application;

import com.soldeno.stub.server.SyncServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Welcome asks the stand-in for the minimum version (the app is versionCode 256). */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

    private SyncServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = StandIn.start(256);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newerMinimumForcesTheUpdate() throws Exception {
        // 257 is one above the app's 256.
        server.setMinVersion(257);
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // Lets the version request finish before the test looks for the dialog.
        StandIn.finishTasks();
        assertEquals(app.getString(R.string.force_update), StandIn.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void sameVersionGoesOn() throws Exception {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        StandIn.finishTasks();
        // Without setMinVersion the server keeps the 256 it was started with.
        assertNull(StandIn.dialogText());
        assertFalse(welcome.isFinishing());
    }
}
