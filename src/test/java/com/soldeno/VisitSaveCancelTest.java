/*
 * Drives two first visits through the real activities and checks what Sections' save and cancel
 * buttons leave in the database and the shared preferences. The helper visit signs a patient in,
 * then reuses the intent ConsentActivity started to open Documents, the medical history's last
 * page. It answers that page so it reaches Sections in case 1 with save showing. The single test
 * runs its steps in order: it updates and saves the first patient offline, clears LastSync, and
 * then starts and cancels a second visit. Its later assertions rely on the state the earlier steps
 * leave in the shared DBHelper.
 */
package com.soldeno;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.soldeno.anagrafica.BraceletActivity;
import com.soldeno.anagrafica.ConsentActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PatientDB;
import com.soldeno.medical_history.Documents;
import com.soldeno.utility.UtilityFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.soldeno.PersonalInfoTest.follow;
import static com.soldeno.PersonalInfoTest.next;
import static com.soldeno.PersonalInfoTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sections' save closes the visit and starts the upload; cancel deletes the new patient and her pregnancies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitSaveCancelTest {

    /**
     * The activities built here run in this same application, so the database and preferences the
     * test reads are the ones they write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A first visit from Welcome: consent, name and signature, then back to Sections at the end of another
     * section (the medical history's last page, Documents, reached with what its pages pass on in case 1).
     */
    private Sections visit(String name) {
        ConsentActivity consent = PersonalInfoTest.signIn(PersonalInfoTest.firstVisit(), name);
        // The intent ConsentActivity started carries the visit's extras. It is checked to target
        // BraceletActivity and then copied with Documents as its target, so the visit goes
        // straight to Documents.
        Intent passedOn = shadowOf(consent).getNextStartedActivity();
        assertEquals(BraceletActivity.class.getName(), passedOn.getComponent().getClassName());
        Activity documents = Robolectric.buildActivity(Documents.class, new Intent(passedOn).setClass(app, Documents.class))
                .setup().get();
        // Documents is answered with no2 before Next, and follow builds the Sections that Next
        // started from its intent.
        tap(documents, R.id.no2);
        next(documents);
        Sections sections = follow(documents, Sections.class);
        // The case extra must arrive as 1 and save must be visible. Otherwise the test's later tap
        // on save would hit a hidden view.
        assertEquals(1, sections.getIntent().getIntExtra("case", 0));
        assertEquals(View.VISIBLE, sections.findViewById(R.id.save).getVisibility());
        return sections;
    }

    @Test
    public void saveClosesTheVisitThenCancelDeletesTheNextOne() throws Exception {
        PersonalInfoTest.device(0);
        DBHelper db = DBHelper.getInstance(app);
        // With no active network, the upload that save starts cannot reach anything, and the app
        // shows its no-internet toast instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Sections sections = visit("Amina Otieno");
        String amina = sections.identifier;

        // a second pass through the personal information updates her, and makes no second patient
        tap(sections, R.id.anagraficaButton);
        // Returning through personal information must carry the same identifier. The patient count
        // of 1 after Next shows the existing row was edited rather than a second one inserted.
        ConsentActivity again = follow(sections, ConsentActivity.class);
        assertEquals(amina, again.identifier);
        PersonalInfoTest.consents(again, "Amina Atieno Otieno", true);
        next(again);
        assertEquals(1, db.getAllPatients().size());
        assertEquals("Amina Atieno Otieno", db.getPatient(amina).getName());

        // Save closes the visit, stamps its end date and records LastSync before trying the
        // upload. It then returns to Welcome with CLEAR_TOP, so the visit's activities above
        // Welcome leave the back stack.
        tap(sections, R.id.save);
        PatientDB saved = db.getPatient(amina);
        assertEquals(1, saved.getClosed());
        assertNotNull(saved.getVisitEndDate());
        assertNotNull(UtilityFunctions.getSharedPreferenceString(app, "LastSync")); // the upload was started (offline here)
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(sections).getNextStartedActivity();
        assertEquals(Welcome.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // another first visit, with a pregnancy stored by her medical history, is cancelled
        UtilityFunctions.deleteSharedPreference(app, "LastSync");
        // LastSync was cleared just above, so the null check at the end shows that cancelling
        // starts no upload.
        sections = visit("Wanjiru Kamau");
        String wanjiru = sections.identifier;
        // A pregnancy row is stored under the new identifier so the test can see that cancel also
        // removes the patient's deliveries.
        db.addDelivery(new DeliveryDB(wanjiru, wanjiru + "1"));
        tap(sections, R.id.cancel);
        // Cancel only asks for confirmation; the deletion happens when the dialog's ok button is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertNull(db.getPatient(wanjiru));
        assertEquals(0, db.getDeliveryByPatient(wanjiru).size());
        // The first, already closed patient must stay as it was, so cancel deletes only by the new
        // identifier.
        assertEquals(1, db.getPatient(amina).getClosed());
        assertNull(UtilityFunctions.getSharedPreferenceString(app, "LastSync"));
        assertEquals(Welcome.class.getName(), shadowOf(sections).getNextStartedActivity().getComponent().getClassName());
    }
}
