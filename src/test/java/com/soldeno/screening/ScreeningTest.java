/*
 * Holds the shared fixture and navigation helpers for the screening tests, and tests the screening
 * pages end to end. patient resets the database, grants permissions and adds patient P1. intent
 * builds the extras a screening page expects, and open and follow build pages from intents. next
 * checks that Next is visible, taps it and follows the activity it started. type, tap, select and
 * ok act on widgets and then run the main looper, so posted work lands before the asserts. refused
 * and referred check the two outcomes of a bad value: an error toast that keeps the page, or a
 * referral message whose OK moves on. The other test classes call patient and these static
 * helpers, so app is set only once patient has run.
 */
package com.soldeno.screening;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.Sections;
import com.soldeno.StandIn;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PatientDB;
import com.soldeno.screening.utility.GlucoseActivity;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screening section, from Sections' screening button back to Sections, with typed values. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreeningTest {

    /**
     * Static so the helpers and the other test classes share it; patient assigns it again for each
     * test.
     */
    static Application app;
    static final String ID = "P1";

    @Before
    public void patient() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIn.freshDatabase();
        // RapidTest's timer leaves canClose false, so each test starts from true.
        Constants.canClose = true;
        // Granted before any page opens; PhotoCheckTest.photo expects its click to start the
        // capture intent at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DBHelper.getInstance(app).addPatient(new PatientDB(ID, "Amina"));
        // FileProvider keeps the folders of the first test's application in a static cache
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static PatientDB stored() {
        // Reads the patient back from the database on each call, so the asserts see what the pages
        // saved.
        return DBHelper.getInstance(app).getPatient(ID);
    }

    // a screening page as the page before it starts it (BasicPageFunctions.nextSecond, case 3)
    static Intent intent(Class<? extends Activity> page, int firstVisit) {
        // objectDB holds the patient as Gson JSON at the moment the intent is built, so a page
        // gets that snapshot. old_visit is the string "null", not a null extra.
        return new Intent(app, page).putExtra("case", 3).putExtra("identifier", ID)
                .putExtra("currentPregnancies", -1).putExtra("objectDB", new Gson().toJson(stored()))
                .putExtra("old_visit", "null").putExtra("first_visit", firstVisit);
    }

    static <T extends Activity> T open(Class<T> page, int firstVisit) {
        // setup takes the page through create, start and resume before it is returned.
        return Robolectric.buildActivity(page, intent(page, firstVisit)).setup().get();
    }

    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each started page can be followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    // the n-th field the page built into one of its rows
    static EditText field(Activity page, int row, int n) {
        ViewGroup layout = page.findViewById(row);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // n counts down only over EditText children, because && skips the decrement for other
            // views. For n=1, the first field sees 1 and the second sees 0 and is returned.
            if (layout.getChildAt(i) instanceof EditText && n-- == 0) {
                return (EditText) layout.getChildAt(i);
            }
        }
        throw new AssertionError("no field " + n);
    }

    // types the values into the page's fields and presses the keyboard's Done on the last one
    static void type(Activity page, int row, String... values) {
        EditText last = null;
        // Field i gets values[i]; at least one value is needed, or last stays null for the Done
        // press below.
        for (int i = 0; i < values.length; i++) {
            last = field(page, row, i);
            last.setText(values[i]);
        }
        // The earlier fields only get setText; the Done action goes to the last one after every
        // value is in.
        last.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    static void tap(Activity page, int... views) {
        for (int view : views) {
            page.findViewById(view).performClick();
        }
        // One looper run after all the clicks lets their posted work finish before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    // Next, shown only once the page is answered
    static <T extends Activity> T next(Activity page, Class<T> expected) {
        // Next must already be visible; a new height page starts with it INVISIBLE until a value
        // is done.
        assertEquals(View.VISIBLE, page.findViewById(R.id.next).getVisibility());
        tap(page, R.id.next);
        return follow(page, expected);
    }

    // the OK of the message shown last (DialogOneButton, DialogTimer)
    static void ok() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Uses whatever dialog was shown last, so it must be called right after the message in
        // question appears.
        dialog.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void select(Activity page, int spinner, int position) {
        ((Spinner) page.findViewById(spinner)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sectionPageByPage() throws Exception {
        // Sections gets only the case, identifier and first_visit extras; its screening button
        // starts the first page.
        Intent toSections = new Intent(app, Sections.class).putExtra("case", 3).putExtra("identifier", ID).putExtra("first_visit", 1);
        Activity page = Robolectric.buildActivity(Sections.class, toSections).setup().get();
        tap(page, R.id.screeningButton);
        page = follow(page, HeightActivity.class);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.next).getVisibility());
        type(page, R.id.layout_edit_text, "165");
        page = next(page, WeightAandD.class);
        // Weight goes in as whole and decimal fields, 62 and 5, stored as "62.5". The
        // pre-pregnancy weight, set without Done, ends up as "58.00".
        type(page, R.id.layout_edit_text, "62", "5");
        ((EditText) page.findViewById(R.id.editText1)).setText("58");
        page = next(page, BloodPressureAandD.class);
        // Pulse is only set; the Done press goes to the last pressure field.
        field(page, R.id.layout_pulse, 0).setText("72");
        type(page, R.id.layout_min_max, "120", "80");
        page = next(page, Temperature.class);
        type(page, R.id.layout_edit_text, "36", "5");
        page = next(page, FeverActivity.class);
        tap(page, R.id.ok1);
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick(); // not above 38°
        tap(page, R.id.no2);
        page = next(page, InfectionActivity.class);
        tap(page, R.id.no1, R.id.maybe2, R.id.no3);
        page = next(page, CoughActivity.class);
        tap(page, R.id.no);
        page = next(page, Cough2Activity.class);
        tap(page, R.id.no1, R.id.no2);
        page = next(page, RapidTest.class);
        // Inserting the result skips the timer and opens ResultRapidTest directly.
        tap(page, R.id.button_insert_result);
        page = follow(page, ResultRapidTest.class);
        select(page, R.id.spinner1, 2);
        select(page, R.id.spinner2, 2);
        select(page, R.id.spinner3, 2);
        // ViewImage's OK is not pressed here; Next is tapped on the result page itself.
        PhotoCheckTest.photo(page, PhotoCheckTest.sharp());
        // With no meter preferences set, the glucose page is GlucoseTerumoActivity;
        // settingsPickTheMeters shows another choice.
        page = next(page, GlucoseTerumoActivity.class);
        type(page, R.id.layout_edit_text, "100");
        page = next(page, AnemiaActivity.class);
        type(page, R.id.layout_edit_text, "12", "5");
        page = next(page, BellyActivity.class);
        type(page, R.id.layout_edit_text, "30");
        page = next(page, ToucherVaginal.class);
        tap(page, R.id.no_exam);
        page = next(page, FetalMovementActivity.class);
        tap(page, R.id.ok1, R.id.ok2);
        page = next(page, DrugAnemiaWorms.class);
        tap(page, R.id.ok1, R.id.no2);
        next(page, Sections.class);

        // Each value comes back in the form its page saves it: typed text kept as is, two-part
        // fields joined with a point, and some values padded to two decimals.
        PatientDB p = stored();
        assertEquals("165", p.getHeight());
        assertEquals("62.5", p.getWeight());
        assertEquals("58.00", p.getWeightBeforePregnancy());
        assertEquals("120/80", p.getBloodPressure());
        assertEquals("72", p.getPulse());
        assertEquals("36.5", p.getTemperature());
        assertEquals(1, p.getFever());
        assertEquals(0, p.getBurningUrination());
        assertEquals(0, p.getVaginalDischarge());
        assertEquals(2, p.getItchingVulva());
        assertEquals(0, p.getPartnerUrinaryProblem());
        assertEquals(0, p.getCough());
        assertEquals(0, p.getChestPain());
        assertEquals(0, p.getBloodInSputum());
        assertEquals(2, p.getSyphilis());
        assertEquals(2, p.getHivValue());
        assertEquals(2, p.getMalaria());
        assertTrue(p.getRapidTest(), p.getRapidTest().startsWith("rapidTest" + ID + "1.jpg#"));
        assertEquals("100", p.getGlucose());
        assertEquals("12.5", p.getHemoglobin());
        assertEquals(30.0, p.getSizeOfBelly(), 0);
        assertEquals(2, p.getTouchDigitalVaginalDischarge());
        assertEquals(1, p.getFetalMovement());
        assertEquals(1, p.getFetalMovementLast12Hours());
        assertEquals(1, p.getDrugForAnemia());
        assertEquals(0, p.getDrugForWorms());
        assertNotNull(p.getScreeningStartDate());
        assertNotNull(p.getScreeningEndDate());
    }

    // an impossible value: the page's error, and she stays on the page
    static void refused(Activity page, int row, String... values) {
        // Clears earlier toasts, so the assert below reads the one this value caused.
        ShadowToast.reset();
        type(page, row, values);
        tap(page, R.id.next);
        assertEquals(app.getString(R.string.incorrect_value), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    // a value out of its range: the referral message, whose OK goes on
    static <T extends Activity> T referred(Activity page, int row, Class<T> expected, String... values) {
        type(page, row, values);
        tap(page, R.id.next);
        // The referral message must appear before any page starts; only its OK starts the next
        // one.
        assertEquals(app.getString(R.string.referhospital), StandIn.dialogText());
        assertNull(shadowOf(page).getNextStartedActivity());
        ok();
        return follow(page, expected);
    }

    @Test
    public void rangesAndReferrals() {
        Activity page = open(HeightActivity.class, 1);
        // Each page first gets a refused value, then a referred one in the same fields, since type
        // overwrites them. The referred value is the one stored, e.g. height "130".
        refused(page, R.id.layout_edit_text, "20");
        page = referred(page, R.id.layout_edit_text, WeightAandD.class, "130");
        refused(page, R.id.layout_edit_text, "25");
        page = referred(page, R.id.layout_edit_text, BloodPressureAandD.class, "95");
        // Pulse is set once and stays while the pressure fields are retyped.
        field(page, R.id.layout_pulse, 0).setText("80");
        refused(page, R.id.layout_min_max, "300", "80");
        page = referred(page, R.id.layout_min_max, Temperature.class, "150", "95");
        refused(page, R.id.layout_edit_text, "30");
        page = referred(page, R.id.layout_edit_text, FeverActivity.class, "39");
        // The referred temperature is already saved when the fever page opens.
        assertEquals("39.00", stored().getTemperature());

        // the glucose page of meter setting 1, as RapidTest starts it
        page = open(GlucoseActivity.class, 1);
        refused(page, R.id.layout_edit_text, "700");
        type(page, R.id.layout_edit_text, "160");
        tap(page, R.id.next);
        // A glucose of 160 brings a question first; answering no stores Eat2Hours 0 and then shows
        // the referral.
        assertEquals(app.getString(R.string.eaten_last2), StandIn.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertEquals(app.getString(R.string.referhospital), StandIn.dialogText());
        ok();
        page = follow(page, AnemiaActivity.class);
        // Hemoglobin 1 and 0 is refused; 8 and 0 is referred and stored as "8.0".
        refused(page, R.id.layout_edit_text, "1", "0");
        referred(page, R.id.layout_edit_text, BellyActivity.class, "8", "0");

        PatientDB p = stored();
        assertEquals("130", p.getHeight());
        assertEquals("95.00", p.getWeight());
        assertEquals("150/95", p.getBloodPressure());
        assertEquals("160", p.getGlucose());
        assertEquals(0, p.getEat2Hours());
        assertEquals("8.0", p.getHemoglobin());
    }

    @Test
    public void noExamSkipsTheMeasurement() {
        Activity page = open(HeightActivity.class, 1);
        tap(page, R.id.no_exam);
        // No exam disables the field, yet Next still goes on; the height stays null while the
        // start date is set.
        assertTrue(!field(page, R.id.layout_edit_text, 0).isEnabled());
        next(page, WeightAandD.class);
        assertNull(stored().getHeight());
        assertNotNull(stored().getScreeningStartDate());
    }

    @Test
    public void settingsPickTheMeters() throws Exception {
        // Value 1 in each preference swaps WeightAandD, BloodPressureAandD and
        // GlucoseTerumoActivity, the pages met with no setting, for WeightFora,
        // BloodPressureDuoFora and GlucoseActivity.
        UtilityFunctions.setSharedPreferenceInt(app, 1, "weightScale");
        UtilityFunctions.setSharedPreferenceInt(app, 1, "bloodPressure");
        UtilityFunctions.setSharedPreferenceInt(app, 1, "bloodGluoseMeter");
        Activity page = open(HeightActivity.class, 1);
        type(page, R.id.layout_edit_text, "160");
        page = next(page, WeightFora.class);
        // The WeightFora page takes a single value.
        type(page, R.id.layout_edit_text, "60");
        next(page, BloodPressureDuoFora.class);

        page = Robolectric.buildActivity(ResultRapidTest.class, intent(ResultRapidTest.class, 1)
                .putExtra("source", BasicActivity.SOURCE_RESULT_RAPID_TEST.BUTTON)).setup().get();
        select(page, R.id.spinner1, 2);
        select(page, R.id.spinner2, 2);
        select(page, R.id.spinner3, 2);
        PhotoCheckTest.photo(page, PhotoCheckTest.sharp()).findViewById(R.id.ok).performClick();
        next(page, GlucoseActivity.class);
    }

    @Test
    public void anemiaKeepsItsRecording() throws Exception {
        Activity page = open(AnemiaActivity.class, 1);
        // what the microphone of the page recorded
        File recording = new File(UtilityFunctions.getFilePathByFileName(app, Constants.anemiaRecord, 1, -1, ID));
        // createNewFile returns true only if the file did not exist, so a file left behind would
        // fail the test.
        assertTrue(recording.createNewFile());
        type(page, R.id.layout_edit_text, "12", "0");
        next(page, BellyActivity.class);
        assertEquals(recording.getPath(), stored().getHemoglobinRecord());
    }
}
