/*
 * Drives the medical history screens under Robolectric the way an operator would, then checks what
 * DBHelper stored for the patient and her earlier deliveries. The setup adds one patient whose id
 * is new for each test. sections() or start() builds the first page. tap() and follow() chain each
 * next page from the intent the previous one started, so clicks must come in the order the pages
 * appear. pick(), scroll() and record() feed dates, picker values and voice notes into the pages.
 * Each test walks one path: a full first visit, an unknown last period, a due date in the past, a
 * positive HIV result, miscarriages only, or a returning visit.
 */
package com.soldeno.medical_history;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.Sections;
import com.soldeno.StandIn;
import com.soldeno.common_class.RecordButton;
import com.soldeno.common_class.ViewImage;
import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PatientDB;
import com.soldeno.medical_history.pregnancy.BirthScreeningActivity;
import com.soldeno.medical_history.pregnancy.BleedingConvulsions;
import com.soldeno.medical_history.pregnancy.ComplicationActivity;
import com.soldeno.medical_history.pregnancy.Death28dActivity;
import com.soldeno.medical_history.pregnancy.NormalPregnancyMiscarriage;
import com.soldeno.medical_history.pregnancy.PlaceActivity;
import com.soldeno.medical_history.pregnancy.PretermActivity;
import com.soldeno.medical_history.pregnancy.SpontaneousDelivery;
import com.soldeno.medical_history.pregnancy.VacuumForceps;
import com.soldeno.utility.UtilityFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The medical history section, with her earlier pregnancies, from Sections' medical history button. */
@RunWith(RobolectricTestRunner.class)
public class MedicalHistoryTest {

    /**
     * Shared by every helper to build intents, read strings and reach the database.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test method, so each test gets its own patient id, for
     * example "op1" followed by the current milliseconds.
     */
    private final String id = "op1" + System.currentTimeMillis();
    /**
     * Dates are compared as they are shown and stored, for example 5 March as "05/03/" followed by
     * the year.
     */
    private final SimpleDateFormat ddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Runs before every test, so each test starts with the permissions granted and its patient
     * already saved.
     */
    @Before
    public void patient() throws Exception {
        StandIn.freshDatabase();
        // Granting these up front lets the microphone, camera and storage steps run without a
        // permission request stopping the page.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as ConsentActivity creates her on a first visit
        DBHelper.getInstance(app).addPatient(new PatientDB(id, "Amina", "op1", UtilityFunctions.getDateOfTodayString(), 0L, 0));
    }

    // Sections as the section before leaves it: case 1 and her identifier on a first visit, case 3 with the previous visit on a returning one
    private Activity sections(int caso, int firstVisit, PatientDB oldVisit) {
        // Gson turns a null previous visit into the text "null", the same value start() passes by
        // hand for a first visit.
        Intent intent = new Intent(app, Sections.class).putExtra("case", caso).putExtra("identifier", id)
                .putExtra("first_visit", firstVisit).putExtra("old_visit", new Gson().toJson(oldVisit));
        // setup() takes the activity through create, start and resume, so its views can be clicked
        // at once.
        return Robolectric.buildActivity(Sections.class, intent).setup().get();
    }

    /**
     * Takes the next intent the page started and fails if it names another class; with no started
     * intent, getComponent() throws. Building the new page from that same intent carries all its
     * extras forward.
     */
    private Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    // taps the views in order, then Next, and follows to the expected page
    private Activity tap(Activity page, Class<? extends Activity> expected, int... views) {
        // Clicks in the given order, because an answer can show or hide the views that come after
        // it.
        for (int view : views) {
            page.findViewById(view).performClick();
        }
        // Next is pressed only after every answer, since the page checks what has been set before
        // it moves on.
        page.findViewById(R.id.next).performClick();
        return follow(page, expected);
    }

    /**
     * For example daysAgo(70) is today moved back 70 days, keeping the current time of day.
     */
    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        return day;
    }

    // opens the date picker with `button` and taps `day` and its done button
    private void pick(Activity page, int button, String tag, Calendar day) {
        // The click opens the picker in a fragment transaction; idling the looper commits it, so
        // findFragmentByTag can find it.
        page.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // The tag is "" on the EDD and HIV date pages and "normal_pregnancy" or "miscarriage" on
        // the outcome page.
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment)
                ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag(tag);
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Done hands the date to the page's listener; the second idle runs what that triggers,
        // such as a refusal dialog or showing Next.
        picker.getDialog().findViewById(R.id.done_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    // scrolls a number picker to `value` as a swipe does (the picker tells its listener)
    private static void scroll(Activity page, int picker, int value) throws Exception {
        // NumberPicker.setValue calls this private method with notify false; calling it with true
        // also fires the OnValueChangeListener, which the pages rely on.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(page.findViewById(picker), value, true);
    }

    // the operator records a note with the microphone (stand-in: the recorder's output file)
    private static void record(Activity page) throws Exception {
        // The microphone opens the recorder dialog, so the latest dialog is the recorder.
        page.findViewById(R.id.microfono).performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        // The first child of linearLayout1 is the RecordButton, and its recorder's shadow reports
        // the file path the page chose.
        RecordButton button = (RecordButton) ((ViewGroup) recorder.findViewById(R.id.linearLayout1)).getChildAt(0);
        // Three bytes make the file exist on disk, which the final assertions check through
        // getDocRecord and getEddRecord.
        Files.write(new File(shadowOf(button.mRecorder).getOutputPath()).toPath(), new byte[]{1, 2, 3});
        recorder.findViewById(R.id.ok).performClick();
    }

    // the earlier pregnancy's outcome: normal or miscarriage, on a date
    private Activity outcome(Activity page, boolean normal, Calendar day, Class<? extends Activity> expected) {
        // Each outcome has its own date button and picker tag: date1 with "normal_pregnancy",
        // date2 with "miscarriage".
        page.findViewById(normal ? R.id.normal : R.id.miscarriage).performClick();
        pick(page, normal ? R.id.date1 : R.id.date2, normal ? "normal_pregnancy" : "miscarriage", day);
        return tap(page, expected);
    }

    // a page of the section as the page before it starts it on a first visit (BasicPageFunctions.nextSecond, case 1)
    private Activity start(Class<? extends Activity> page) {
        // Uses the extras of a first visit: currentPregnancies is -1 and old_visit is the literal
        // text "null", as in sections(1, 1, null).
        Intent intent = new Intent(app, page).putExtra("case", 1).putExtra("identifier", id)
                .putExtra("currentPregnancies", -1).putExtra("old_visit", "null").putExtra("first_visit", 1);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /**
     * The tests read index 0 as the earliest pregnancy entered and index 1 as the next one.
     */
    private ArrayList<DeliveryDB> deliveries() {
        return DBHelper.getInstance(app).getDeliveryByPatient(id);
    }

    @Test
    public void firstVisitWithTwoEarlierPregnancies() throws Exception {
        // A first visit with no earlier visit, so the medical history button opens the EDD page.
        Activity page = sections(1, 1, null);
        page.findViewById(R.id.anamnesiButton).performClick();
        page = follow(page, EDDActivity.class);
        Calendar lastPeriod = daysAgo(70);
        pick(page, R.id.ok, "", lastPeriod);
        Calendar due = (Calendar) lastPeriod.clone();
        // The due date is the last period plus 280 days; with the period 70 days ago it falls 210
        // days from today.
        due.add(Calendar.DATE, 280);
        String edd = ddMMyyyy.format(due.getTime());
        assertEquals(edd, ((TextView) page.findViewById(R.id.TextView03)).getText().toString());
        // With a valid last period Next is shown and leads to MedicalBackground.
        page = tap(page, MedicalBackground.class);

        // ok1 marks her as tested for HIV and enables the date; spinner item 0 is stored as result
        // 0, while item 1 in referralWhenHivIsPositive is stored as positive.
        page.findViewById(R.id.ok1).performClick();
        pick(page, R.id.edit_text_when, "", daysAgo(400));
        ((Spinner) page.findViewById(R.id.spinner)).setSelection(0);
        // Spinner selection reaches the listener through the looper, so the page sees it only
        // after idling.
        ShadowLooper.idleMainLooper();
        page = tap(page, ObstetricalBackground.class, R.id.no0, R.id.no3);
        // A value of 3 yields two earlier pregnancies: the final assertions expect
        // previousPregnancies 2, and the loop runs the outcome page twice.
        scroll(page, R.id.number_pregnancy, 3);
        page = tap(page, NormalPregnancyMiscarriage.class);

        // first earlier pregnancy: born at home, by vacuum and caesarean, with complications; the baby died
        page = outcome(page, true, daysAgo(4 * 365), PlaceActivity.class);
        // On PlaceActivity, checkBox2 and checkBox4 become place "House" and labor duration 1 in
        // the first delivery.
        page = tap(page, SpontaneousDelivery.class, R.id.checkBox2, R.id.checkBox4);
        page = tap(page, VacuumForceps.class, R.id.no1);
        // On VacuumForceps, ok1 after a home birth shows the mess_hospital dialog; it must be
        // dismissed before the next clicks reach the page.
        page.findViewById(R.id.ok1).performClick();
        assertEquals(app.getString(R.string.mess_hospital), StandIn.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        page.findViewById(R.id.no3).performClick();
        page.findViewById(R.id.ok2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Choosing caesarean opens the scar dialog; the imageView click is stored as scar type 1.
        page.findViewById(R.id.caesarean).performClick();
        Dialog scar = ShadowDialog.getLatestDialog();
        scar.findViewById(R.id.imageView).performClick();
        scar.findViewById(R.id.ok).performClick();
        page = tap(page, ComplicationActivity.class);
        // Answering yes to complications leads through BleedingConvulsions; the second pregnancy
        // answers no and goes straight to BirthScreening.
        page = tap(page, BleedingConvulsions.class, R.id.ok1);
        page = tap(page, BirthScreeningActivity.class, R.id.ok1, R.id.no2, R.id.no3, R.id.no4, R.id.no5);
        // On BirthScreening, no2 leads to Death28d; the second pregnancy answers ok2 and moves on
        // to Preterm with no Death28d page.
        page = tap(page, Death28dActivity.class, R.id.ok1, R.id.no2);
        page = tap(page, PretermActivity.class, R.id.checkBox3);
        // With one earlier pregnancy still to enter, Next on Preterm goes back to the outcome
        // page.
        page = tap(page, NormalPregnancyMiscarriage.class, R.id.Button05, R.id.button1, R.id.no1);

        // second: born in hospital, assisted without instruments, healthy
        page = outcome(page, true, daysAgo(2 * 365), PlaceActivity.class);
        page = tap(page, SpontaneousDelivery.class, R.id.checkBox1, R.id.checkBox3);
        page = tap(page, VacuumForceps.class, R.id.maybe);
        // The same ok1 that warned after the home birth shows no dialog after this hospital birth.
        page.findViewById(R.id.ok1).performClick();
        assertNull(StandIn.dialogText());
        page = tap(page, ComplicationActivity.class, R.id.no3, R.id.no2);
        page = tap(page, BirthScreeningActivity.class, R.id.no1);
        page = tap(page, PretermActivity.class, R.id.ok1, R.id.ok2);
        // This is the last earlier pregnancy, so Next on Preterm leaves the loop for
        // HabitsActivity.
        page = tap(page, HabitsActivity.class, R.id.Button08, R.id.button3, R.id.ok1);

        // On HabitsActivity, no1 to no3 and ok4 are stored as smoke, alcohol and drugs 0 and
        // healthy eating 1.
        page = tap(page, TetanusActivity.class, R.id.no1, R.id.no2, R.id.no3, R.id.ok4);
        page = tap(page, TubercolosisActivity.class, R.id.ok);
        page = tap(page, MalarialDrugsInsecticide.class, R.id.no);
        // Tetanus yes, tuberculosis no, malaria drugs and insecticide yes: the "1 0 1 1" checked
        // later.
        page = tap(page, Documents.class, R.id.ok1, R.id.ok2);

        // her clinical chart: a note, then a photo (stand-in camera: a sharp JPEG written where the page asked)
        record(page);
        // ok2 starts the camera for a result, and the page waits for it before going on.
        page.findViewById(R.id.ok2).performClick();
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap chart = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A checkerboard of 10-pixel squares; for example pixel (15, 3) gives 1 + 0 = 1, odd, so
        // it is white.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                chart.setPixel(x, y, ((x / 10 + y / 10) % 2 == 0) ? Color.BLACK : Color.WHITE);
            }
        }
        // The page's file field is where it expects the camera to write, so the JPEG must exist
        // there before the result arrives.
        try (FileOutputStream out = new FileOutputStream(((Documents) page).file)) {
            chart.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data; the page reads the photo from its file and opens ViewImage.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        page = follow(page, ViewImage.class);
        // ok on ViewImage starts a new Documents page, and Next on that page closes the section
        // back to Sections.
        page.findViewById(R.id.ok).performClick();
        page = follow(page, Documents.class);
        page = tap(page, Sections.class, R.id.no2);

        PatientDB p = DBHelper.getInstance(app).getPatient(id);
        assertEquals(1, p.getLastPeriodKnown());
        assertEquals(ddMMyyyy.format(lastPeriod.getTime()), p.getLastPeriod());
        assertEquals(edd, p.getEdd());
        assertEquals(0, p.getAnyDisease());
        assertEquals(1, p.getHiv());
        assertNotNull(p.getHivWhen());
        assertEquals(0, p.getHivResult());
        assertEquals("0", p.getAnySurgery());
        assertEquals(2, p.getPreviousPregnancies());
        assertEquals("0 0 0 1", p.getSmoke() + " " + p.getAlcohol() + " " + p.getDrug() + " " + p.getHealthyeating());
        assertEquals("1 0 1 1", p.getTetanus() + " " + p.getTb() + " " + p.getDrugForMalaria() + " " + p.getInsecticide());
        assertNotNull(p.getMedicalHistoryEndDate());
        // The photo name is "doc", her id and "1.jpg", followed by a suffix after "#" that is not
        // checked here.
        assertTrue(p.getPhotoDoc().startsWith("doc" + id + "1.jpg#"));
        assertTrue(new File(p.getDocRecord()).exists());

        ArrayList<DeliveryDB> all = deliveries();
        assertEquals(2, all.size());
        DeliveryDB first = all.get(0), second = all.get(1);
        assertEquals(id, first.getPatientId());
        // Parsing and formatting again makes the check independent of how the stored date is
        // padded, for example "5/3/" against "05/03/".
        assertEquals(ddMMyyyy.format(daysAgo(4 * 365).getTime()), ddMMyyyy.format(ddMMyyyy.parse(first.getOutcomeDate())));
        assertEquals("0 House 1 0", first.getMiscarriage() + " " + first.getPlaceBirth() + " " + first.getLaborDuration() + " " + first.getSpontaneusBirth());
        assertEquals("1 0 1 1", first.getVacuum() + " " + first.getForceps() + " " + first.getCaesarean() + " " + first.getTypeOfScar());
        assertEquals("1 1 0 0 0 0", first.getComplication() + " " + first.getBleeding() + " " + first.getConvulsions() + " "
                + first.getInfections() + " " + first.getThirdDegreeTear() + " " + first.getFistula());
        assertEquals("0 0 2 6 0 0", first.getSingleMultiple() + " " + first.getHealthy() + " " + first.getStillbirth28() + " "
                + first.getPreterm() + " " + first.getWeightBaby() + " " + first.getBreastfeeding());
        assertEquals("0 Hospital 0 2", second.getMiscarriage() + " " + second.getPlaceBirth() + " " + second.getLaborDuration() + " " + second.getSpontaneusBirth());
        assertEquals("1 0 0 0", second.getVacuum() + " " + second.getForceps() + " " + second.getCaesarean() + " " + second.getComplication());
        assertEquals("0 1 9 2 1", second.getSingleMultiple() + " " + second.getHealthy() + " " + second.getPreterm() + " "
                + second.getWeightBaby() + " " + second.getBreastfeeding());
    }

    @Test
    public void monthOfPregnancyWhenTheLastPeriodIsUnknown() throws Exception {
        Activity page = start(EDDActivity.class);
        // Answering no to a known last period hides Next until a month is chosen.
        page.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.next).getVisibility());
        scroll(page, R.id.numberPicker1, 4);
        Calendar born = Calendar.getInstance();
        // In month 4 the page shows the month five months from now, the 9 − 4 months still to go,
        // spelled in English.
        born.add(Calendar.MONTH, 5);
        assertEquals(new SimpleDateFormat("MMMM", java.util.Locale.ENGLISH).format(born.getTime()),
                ((TextView) page.findViewById(R.id.month)).getText().toString());
        tap(page, MedicalBackground.class);
        PatientDB p = DBHelper.getInstance(app).getPatient(id);
        assertEquals(0, p.getLastPeriodKnown());
        assertEquals(4, p.getPregnancyMonth());
        // Without a last period there is no due date to store.
        assertNull(p.getEdd());
    }

    @Test
    public void lastPeriodWhoseDueDateIsPastIsRefused() throws Exception {
        Activity page = start(EDDActivity.class);
        // A period 300 days ago gives a due date 20 days in the past, which is refused, and Next
        // stays hidden.
        pick(page, R.id.ok, "", daysAgo(300));
        assertEquals(app.getString(R.string.date_of_last_period_incompatible), StandIn.dialogText());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void referralWhenHivIsPositive() {
        Activity page = start(MedicalBackground.class);
        page.findViewById(R.id.no0).performClick();
        page.findViewById(R.id.ok1).performClick();
        ((Spinner) page.findViewById(R.id.spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // a positive result asks for her treatment before she can go on
        assertEquals(View.VISIBLE, page.findViewById(R.id.treatment_layout).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.next).getVisibility());
        // ok2 answers that she is on treatment, stored as ARVTreatment 1.
        page.findViewById(R.id.ok2).performClick();
        page.findViewById(R.id.no3).performClick();
        page.findViewById(R.id.next).performClick();
        assertEquals(app.getString(R.string.referhospital), StandIn.dialogText());
        // Nothing starts until the referral dialog is confirmed; its ok is what opens
        // ObstetricalBackground.
        assertNull(shadowOf(page).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        follow(page, ObstetricalBackground.class);
        PatientDB p = DBHelper.getInstance(app).getPatient(id);
        assertEquals("1 1 1", p.getHiv() + " " + p.getHivResult() + " " + p.getARVTreatment());
    }

    @Test
    public void miscarriagesSkipTheBirthPagesAndTheLoopEndsAfterTheLast() throws Exception {
        Activity page = start(ObstetricalBackground.class);
        // 3 again means two earlier pregnancies.
        scroll(page, R.id.number_pregnancy, 3);
        page = tap(page, NormalPregnancyMiscarriage.class);
        page = outcome(page, false, daysAgo(5 * 365), NormalPregnancyMiscarriage.class);
        // After a miscarriage the outcome page opens again, with the counter moved from -1 to 2.
        assertEquals(2, page.getIntent().getIntExtra("currentPregnancies", 0));
        // a second outcome within 60 days of a miscarriage is refused
        page.findViewById(R.id.miscarriage).performClick();
        // The second date is 30 days after the first miscarriage, which is too close.
        pick(page, R.id.date2, "miscarriage", daysAgo(5 * 365 - 30));
        assertEquals(app.getString(R.string.date_of_birth_incompatible_with_previous), StandIn.dialogText());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.next).getVisibility());
        // Three years ago is accepted; being the last earlier pregnancy, it leads to
        // HabitsActivity.
        page = outcome(page, false, daysAgo(3 * 365), HabitsActivity.class);
        ArrayList<DeliveryDB> all = deliveries();
        assertEquals(2, all.size());
        for (DeliveryDB delivery : all) {
            assertEquals(1, delivery.getMiscarriage());
            // A miscarriage skips the place page, so no place of birth is stored.
            assertNull(delivery.getPlaceBirth());
        }
    }

    @Test
    public void returningVisitConfirmsTheMonthWithItsNote() throws Exception {
        PatientDB previous = DBHelper.getInstance(app).getPatient(id);
        previous.setPregnancyMonth(4);
        // Case 3 with first_visit 0 and her earlier visit, month 4, as JSON sends the medical
        // history button to MonthsOfPregnancyConfirm instead of the EDD page.
        Activity page = sections(3, 0, previous);
        page.findViewById(R.id.anamnesiButton).performClick();
        page = follow(page, MonthsOfPregnancyConfirm.class);
        record(page);
        // ok confirms the month carried over, and Next saves it with the note's path as the EDD
        // record.
        page = tap(page, MedicalBackground.class, R.id.ok);
        PatientDB p = DBHelper.getInstance(app).getPatient(id);
        assertEquals(4, p.getPregnancyMonth());
        assertTrue(new File(p.getEddRecord()).exists());
    }
}
