/*
 * Runs the postnatal (PNC) visit pages under Robolectric and checks the PNC record DBHelper
 * stores. start() saves a fresh PNC record for the patient and opens the first page with both
 * records as JSON. Each later page comes from the intent the one before it started: next() presses
 * Next and follows. One test fills every page and closes the visit. Others open a single page
 * through open() to check refused values, referral dialogs and the cancel path, which deletes the
 * record.
 */
package com.soldeno.pnc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.StandIn;
import com.soldeno.Welcome;
import com.soldeno.common_class.RecordButton;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PNC_DB;
import com.soldeno.database.PatientDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PNC visit, page by page from the place of birth to CloseVisit. */
@RunWith(RobolectricTestRunner.class)
public class PncVisitTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created once per test in setUp and handed to every page as JSON.
     */
    private PatientDB patient;
    /**
     * Replaced on every start() call, and open() calls start(), so it always names the record made
     * most recently.
     */
    private PNC_DB pnc;

    @Before
    public void setUp() throws Exception {
        StandIn.freshDatabase();
        // The pages record notes, so audio and storage permissions are granted before any page
        // opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // offline: CloseVisit's upload (another job) only says so
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        patient = new PatientDB("PNC7", "Amina", "op", "01/12/2026", 0L, 0);
        // Set before addPatient so the stored row carries it.
        patient.setClosed(1);
        DBHelper.getInstance(app).addPatient(patient);
    }

    /** The first PNC page as the finding (SearchWithBarcode, section 3) hands her on. */
    private ChildBirthPlaceDurationType start() {
        Gson gson = new Gson();
        // The id is her id followed by the current milliseconds, for example "PNC7" and then the
        // time, so each call makes a new record.
        pnc = new PNC_DB(patient.getId(), patient.getId() + new Date().getTime());
        // Saved before the page opens, because the pages update the record stored under this id.
        DBHelper.getInstance(app).addPNC(pnc);
        // objectDB and old_visit both carry her record, with case 3, section 3 and first_visit 0.
        Intent intent = new Intent(app, ChildBirthPlaceDurationType.class).putExtra("pnc", gson.toJson(pnc))
                .putExtra("case", 3).putExtra("identifier", patient.getId()).putExtra("objectDB", gson.toJson(patient))
                .putExtra("first_visit", 0).putExtra("section", 3).putExtra("old_visit", gson.toJson(patient));
        return Robolectric.buildActivity(ChildBirthPlaceDurationType.class, intent).setup().get();
    }

    private static void tap(Activity page, int... ids) {
        for (int id : ids) {
            page.findViewById(id).performClick();
            // Idling after each click lets dialogs and visibility changes from that answer settle
            // before the next click.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Types the values into the fields, then the keyboard's done on the last one. */
    private static void type(Activity page, Object... idAndText) {
        // Arguments come in id, text pairs, so they must be of even length; for example 10 items
        // fill five fields.
        for (int i = 0; i < idAndText.length; i += 2) {
            ((EditText) page.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
        }
        ((EditText) page.findViewById((Integer) idAndText[idAndText.length - 2])).onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();
    }

    /** Records a note with the page's microphone (stand-in: what the recorder writes to its file); returns the file. */
    private static String record(Activity page) throws Exception {
        page.findViewById(R.id.microfono).performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        RecordButton button = (RecordButton) ((ViewGroup) recorder.findViewById(R.id.linearLayout1)).getChildAt(0);
        // The path is returned so the test can compare it with the record field the page saved.
        String file = shadowOf(button.mRecorder).getOutputPath();
        Files.write(new File(file).toPath(), new byte[]{1, 2, 3});
        recorder.findViewById(R.id.ok).performClick();
        return file;
    }

    /** Next, then the page it starts. */
    private static <T extends Activity> T next(Activity page, Class<T> cls) {
        // Fails at once if an answer left Next hidden, before anything is clicked.
        assertEquals(View.VISIBLE, page.findViewById(R.id.next).getVisibility());
        tap(page, R.id.next);
        return follow(page, cls);
    }

    private static <T extends Activity> T follow(Activity page, Class<T> cls) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        // Gives a plain failure when the click started no page, instead of a NullPointerException
        // on getComponent.
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private String dialogText() {
        // Idling first lets a dialog posted by the last action appear before its text is read.
        ShadowLooper.idleMainLooper();
        return StandIn.dialogText();
    }

    @Test
    public void pncVisitRunsPageByPageAndStandsClosed() throws Exception {
        ChildBirthPlaceDurationType place = start();
        // checkBox2, checkBox3 and checkBox6 are stored as place 2, labor duration 0 and birth
        // type 0; button_cal opens the picker tagged "normal_pregnancy".
        tap(place, R.id.checkBox2, R.id.checkBox3, R.id.checkBox6, R.id.button_cal);
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DATE, -3);
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment)
                place.getSupportFragmentManager().findFragmentByTag("normal_pregnancy");
        picker.onDayOfMonthSelected(born.get(Calendar.YEAR), born.get(Calendar.MONTH), born.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(R.id.done_button).performClick();
        ShadowLooper.idleMainLooper();
        // One note for each page that records, in page order, to match the fields read back below.
        String[] notes = new String[10];
        notes[0] = record(place);

        Activity page = next(place, ChildBirthComplication.class);
        tap(page, R.id.no1);
        notes[1] = record(page);
        page = next(page, MotherComplains.class);
        tap(page, R.id.no1);
        notes[2] = record(page);
        page = next(page, AssessMother.class);
        tap(page, R.id.no1, R.id.ok2, R.id.no3, R.id.no4, R.id.no5);
        notes[3] = record(page);
        page = next(page, CheckMother.class);
        // Two fields hold the blood pressure, stored together as "120/80".
        type(page, R.id.ETtemperature, "36.8", R.id.ETblood_pressure1, "120", R.id.ETblood_pressure2, "80",
                R.id.ETpulse, "76", R.id.EThaemoglobin, "12");
        notes[4] = record(page);
        page = next(page, Newborn.class);
        tap(page, R.id.checkBox2);
        notes[5] = record(page);
        page = next(page, Newborn2.class);
        tap(page, R.id.checkBox1, R.id.no1, R.id.no2);
        type(page, R.id.ETgestional_age, "39", R.id.ETweight, "3200");
        notes[6] = record(page);
        page = next(page, NewbornInspection.class);
        tap(page, R.id.no1, R.id.no2, R.id.no3, R.id.no4, R.id.no5, R.id.no6, R.id.no7);
        notes[7] = record(page);
        page = next(page, CheckNewborn.class);
        tap(page, R.id.no);
        type(page, R.id.ETtemperature, "36.9", R.id.ETweight, "3150", R.id.ETrespiratoryRate, "45", R.id.ETpulse, "130");
        notes[8] = record(page);
        page = next(page, TreatmentAndImmunization.class);
        tap(page, R.id.ok1, R.id.ok2, R.id.ok3, R.id.ok4, R.id.ok5);
        notes[9] = record(page);
        // DangerSigns5 and NewbornCare need no answers, so Next follows right away.
        page = next(page, DangerSigns5.class);
        page = next(page, NewbornCare.class);
        CloseVisit close = next(page, CloseVisit.class);
        tap(close, R.id.close);
        // Closing the visit goes back to Welcome.
        assertEquals(Welcome.class.getName(), shadowOf(close).getNextStartedActivity().getComponent().getClassName());

        PNC_DB stored = DBHelper.getInstance(app).getPNC(pnc.getId());
        assertEquals(1, stored.getClosed());
        // The end time is stored as day/month/year, " - " and hours:minutes:seconds.
        assertTrue(stored.getVisitEndDate().matches("\\d\\d/\\d\\d/\\d{4} - \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(2, stored.getCplaceBirth());
        assertEquals(0, stored.getClaborDuration());
        assertEquals(0, stored.getCtypeBirth());
        Calendar date = Calendar.getInstance();
        // The birth date is stored as milliseconds in text; only the day of the year is compared,
        // so the time of day does not matter.
        date.setTimeInMillis(Long.parseLong(stored.getCDateBirth()));
        assertEquals(born.get(Calendar.DAY_OF_YEAR), date.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, stored.getCCchildbirthComplication());
        assertEquals(0, stored.getMCmotherComplains());
        assertEquals(0, stored.getAMpallor());
        assertEquals(1, stored.getAMuterineRetraction());
        assertEquals("36.8", stored.getCMtemperature());
        assertEquals("120/80", stored.getCMbloodPressure());
        assertEquals("12", stored.getCMhemoglobin());
        assertEquals(1, stored.getNliving());
        assertEquals(39, stored.getN2gestionalAge());
        assertEquals("3200", stored.getN2birthWeight());
        assertEquals(0, stored.getNIconvulsions());
        assertEquals("45", stored.getCNRespiratoryRate());
        assertEquals(0, stored.getCNNavelInfection());
        assertEquals(1, stored.getTIbcg());
        // each page's note stands in its own field, in her folder
        String[] fields = {stored.getCplaceBirthRecord(), stored.getCCcomplicationRecord(), stored.getMCrecord(),
                stored.getAMrecord(), stored.getCMotherRecord(), stored.getNRecord(), stored.getN2Record(),
                stored.getNIRecord(), stored.getCNRecord(), stored.getTIRecord()};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(notes[i], fields[i]);
            // Each path must lie in her own folder under "/Panda/"; the path itself is the failure
            // message.
            assertTrue(notes[i], notes[i].contains("/Panda/" + patient.getId() + "/"));
        }
        // the birth facts pass to her record
        assertEquals(2, DBHelper.getInstance(app).getPatient(patient.getId()).getCplaceBirth());
    }

    /** A later page as the page before starts it (BasicActivity.nextPNC). */
    private <T extends Activity> T open(Class<T> cls) {
        // Makes a new PNC record and resets pnc; the first page it opens is not used further.
        start();
        Gson gson = new Gson();
        // Carries fewer extras than start(): no case, first_visit or old_visit.
        Intent intent = new Intent(app, cls).putExtra("identifier", patient.getId()).putExtra("pnc", gson.toJson(pnc))
                .putExtra("section", 3).putExtra("objectDB", gson.toJson(patient));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static boolean nextShown(Activity page) {
        return page.findViewById(R.id.next).getVisibility() == View.VISIBLE;
    }

    @Test
    public void vitalSignsOutOfRangeAreRefusedAndHighOnesReferHer() {
        CheckMother mother = open(CheckMother.class);
        String refer = app.getString(R.string.referhospital);
        // A systolic of 300 is refused with a toast and Next stays hidden, even though the other
        // values are in range.
        type(mother, R.id.ETtemperature, "36.8", R.id.ETpulse, "76", R.id.EThaemoglobin, "12",
                R.id.ETblood_pressure1, "300", R.id.ETblood_pressure2, "80");
        assertEquals(app.getString(R.string.incorrect_value_blood_pressure), ShadowToast.getTextOfLatestToast());
        assertTrue(!nextShown(mother));
        // Done now lands on the temperature field, so 45 is the value reported.
        type(mother, R.id.ETblood_pressure1, "120", R.id.ETtemperature, "45");
        assertEquals(app.getString(R.string.incorrect_value_temperature), ShadowToast.getTextOfLatestToast());
        type(mother, R.id.ETtemperature, "36.8", R.id.EThaemoglobin, "31");
        assertEquals(app.getString(R.string.incorrect_value_haemoglobin), ShadowToast.getTextOfLatestToast());
        assertTrue(!nextShown(mother));
        // While any value is refused, no referral dialog is shown.
        assertNull(dialogText());
        // 38.5 is within range but high: Next is shown, and she is also sent to hospital.
        type(mother, R.id.EThaemoglobin, "12", R.id.ETtemperature, "38.5"); // fever: shown on, and referred
        assertTrue(nextShown(mother));
        assertEquals(refer, dialogText());

        // A second open() makes another PNC record, so pnc now names the newborn page's record.
        CheckNewborn newborn = open(CheckNewborn.class);
        tap(newborn, R.id.no);
        type(newborn, R.id.ETweight, "3100", R.id.ETpulse, "130", R.id.ETrespiratoryRate, "45", R.id.ETtemperature, "33");
        assertEquals(app.getString(R.string.incorrect_value_temperature), ShadowToast.getTextOfLatestToast());
        assertTrue(!nextShown(newborn));
        // 70 breaths is accepted, shows Next and also brings the referral.
        type(newborn, R.id.ETtemperature, "36.8", R.id.ETrespiratoryRate, "70"); // fast breathing
        assertTrue(nextShown(newborn));
        assertEquals(refer, dialogText());
        tap(newborn, R.id.next);
        // The high rate is still saved once Next is pressed.
        assertEquals("70", DBHelper.getInstance(app).getPNC(pnc.getId()).getCNRespiratoryRate());
    }

    @Test
    public void aComplicationRefersHerToHospitalAndIsStored() {
        ChildBirthComplication page = open(ChildBirthComplication.class);
        tap(page, R.id.ok1);
        // Answering yes to complications hides Next until a kind is checked.
        assertTrue(!nextShown(page));
        tap(page, R.id.checkBox1);
        assertEquals(app.getString(R.string.referhospital), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        tap(page, R.id.next);
        PNC_DB stored = DBHelper.getInstance(app).getPNC(pnc.getId());
        assertEquals(1, stored.getCCchildbirthComplication());
        assertEquals(1, stored.getCCbleeding());
        // Eclampsia was never answered and stays at -1.
        assertEquals(-1, stored.getCCeclampsia());

        AssessMother mother = open(AssessMother.class); // the uterus not retracted refers her
        tap(mother, R.id.no1);
        // Answering no to the first question alone brings no dialog; no2 is what refers her.
        assertNull(dialogText());
        tap(mother, R.id.no2);
        assertEquals(app.getString(R.string.referhospital), dialogText());
    }

    @Test
    public void homeLeadsToCloseVisitWhereCancelDeletesTheVisit() {
        MotherComplains page = open(MotherComplains.class);
        // The home button is handled by the page and starts CloseVisit.
        assertTrue(page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        CloseVisit close = follow(page, CloseVisit.class);
        tap(close, R.id.cancel);
        assertEquals(app.getString(R.string.sure_to_cancel), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        // Answering no to the cancel question keeps the record.
        assertNotNull(DBHelper.getInstance(app).getPNC(pnc.getId()));
        tap(close, R.id.cancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Confirming the cancel deletes the record and returns to Welcome.
        assertNull(DBHelper.getInstance(app).getPNC(pnc.getId()));
        assertEquals(Welcome.class.getName(), shadowOf(close).getNextStartedActivity().getComponent().getClassName());
    }
}
