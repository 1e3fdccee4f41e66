/*
 * Checks PandaVisitsLogin against operator accounts fetched from the sync server that
 * StandIn.start runs before each test. Setup writes the preferences of a device that was set up,
 * grants storage permissions, and makes one ClientSocket call each for nurse and clerk against
 * that server. login types a username and password into a fresh activity and presses ok. A correct
 * nurse login goes to Welcome and sets currentUser. A wrong password, or the clerk account without
 * permission 2, starts nothing and shows the errore toast.
 */
package com.soldeno;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.soldeno.service.ClientSocket;
import com.soldeno.stub.server.SyncServer;
import com.soldeno.utility.UtilityFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** An operator logs in for visits, with the operators the stand-in gave the phone. */
@RunWith(RobolectricTestRunner.class)
public class VisitsLoginTest {

    private SyncServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUpDevice() throws Exception {
        // The server is kept so that stopServer can shut it after each test, leaving none running
        // into the next.
        server = StandIn.start(256);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the settings of a device that was set up
        UtilityFunctions.setSharedPreferenceLong(app, 0, "language");
        UtilityFunctions.setSharedPreferenceString(app, "nurse", "operator");
        for (String mac : new String[] {"glucoseForaMAC", "distoMAC", "thermometerMAC", "raspberryMAC", "scaleForaMAC"}) {
            UtilityFunctions.setSharedPreferenceString(app, "", mac);
        }
        UtilityFunctions.setSharedPreferenceInt(app, 2, "connectionSync");
        // Both constructor calls need the server above to be running already; each is given null
        // as its second argument and one operator name.
        new ClientSocket(app, null, "nurse");
        new ClientSocket(app, null, "clerk");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private PandaVisitsLogin login(String username, String password) {
        PandaVisitsLogin login = Robolectric.buildActivity(PandaVisitsLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.ok).performClick();
        return login;
    }

    @Test
    public void operatorWithPermission2ReachesWelcome() {
        // nurse1 is the password that succeeds for nurse.
        Intent next = shadowOf(login("nurse", "nurse1")).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), next.getComponent().getClassName());
        assertEquals("nurse", UtilityFunctions.getSharedPreferenceString(app, "currentUser"));
    }

    @Test
    public void wrongPasswordOrPermissionGetsErrore() {
        // The pairs fail for different reasons: nurse2 is a wrong password, and clerk1 is a clerk
        // login without permission 2. Both must start no activity and leave the errore toast as
        // the latest.
        for (String[] user : new String[][] {{"nurse", "nurse2"}, {"clerk", "clerk1"}}) {
            assertNull(shadowOf(login(user[0], user[1])).getNextStartedActivity());
            assertEquals(app.getString(R.string.errore), ShadowToast.getTextOfLatestToast());
        }
    }
}
