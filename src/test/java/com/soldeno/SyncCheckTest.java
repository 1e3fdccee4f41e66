/*
 * Walks the synchronisation screens to see what they report as still to send, with a new
 * SyncServer and database per test. The admin login leads to the visits check, whose next button
 * leads to the pregnancies check; each check button starts background work that finishTasks
 * completes. check flattens the count label and the first cell of each table row into one string,
 * so one comparison covers both.
 */
package com.soldeno;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PatientDB;
import com.soldeno.stub.server.SyncServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Checking the closed visits and pregnancies still to send. */
@RunWith(RobolectricTestRunner.class)
public class SyncCheckTest {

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

    private <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    // taps the check button and gives the number shown and the names listed
    private String check(Activity screen) throws InterruptedException {
        screen.findViewById(R.id.button).performClick();
        StandIn.finishTasks();
        StringBuilder names = new StringBuilder(((TextView) screen.findViewById(R.id.conta_view)).getText());
        android.widget.TableLayout table = screen.findViewById(R.id.table);
        // Row 0 is skipped, so only later rows add names; with one listed row the result is the
        // count, a space and the name, as in "1 Amina".
        for (int i = 1; i < table.getChildCount(); i++) {
            names.append(' ').append(((TextView) ((android.widget.TableRow) table.getChildAt(i)).getChildAt(0)).getText());
        }
        return names.toString();
    }

    @Test
    public void listsWhatIsStillToSend() throws Exception {
        DBHelper db = DBHelper.getInstance(app);
        PatientDB closed = new PatientDB("P-3:1", "Amina", "nurse", "02/03/2024", 0L, 0);
        closed.setVisitNumber(1);
        closed.setClosed(1);
        db.addPatient(closed);
        PatientDB open = new PatientDB("P-4:1", "Fatou", "nurse", "02/03/2024", 0L, 0);
        open.setVisitNumber(1);
        db.addPatient(open);
        // The delivery belongs to the closed visit P-3:1; P-4:1 was never closed.
        db.addDelivery(new DeliveryDB("P-3:1", "D-1"));

        PandaSyncronization login = Robolectric.buildActivity(PandaSyncronization.class).setup().get();
        // Must finish before the login, which checks the typed credentials against what these
        // tasks bring in.
        StandIn.finishTasks(); // the settings operators (command 3)
        ((EditText) login.findViewById(R.id.username)).setText("admin");
        ((EditText) login.findViewById(R.id.password)).setText("admin1");
        login.findViewById(R.id.ok).performClick();

        PandaSyncronization2 visits = next(login, PandaSyncronization2.class);
        // Only the closed visit counts; Fatou's open one is left out, giving "1 Amina".
        assertEquals("1 Amina", check(visits));
        visits.findViewById(R.id.next).performClick();
        PandaSyncronization3 pregnancies = next(visits, PandaSyncronization3.class);
        // The pregnancy list names the patient of delivery D-1, again with a count of 1.
        assertEquals("1 Amina", check(pregnancies));
    }
}
