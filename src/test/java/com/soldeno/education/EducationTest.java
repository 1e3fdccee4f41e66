/*
 * Walks the health education section page by page, from Sections' education button through
 * ScheduleVisits and back to Sections, and checks what each page saved on the patient. The helpers
 * build on one another. tap checks a button is visible, clicks it and builds the started activity.
 * answer also checks that Next is hidden until an answer is given. record makes an audio note
 * before Next, and pick drives ScheduleVisits' date picker. The first pass takes the health centre
 * branch. The second reopens the section and switches to a birth at home, which goes through
 * AssistenceActivity and DeliveryAtHomeActivity. A separate test checks that out-of-range visit
 * dates are refused.
 */
package com.soldeno.education;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.soldeno.R;
import com.soldeno.Sections;
import com.soldeno.StandIn;
import com.soldeno.common_class.RecordButton;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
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
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The health education section, from Sections' education button back to Sections. */
@RunWith(RobolectricTestRunner.class)
public class EducationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The current time in the identifier gives each test instance its own patient id.
     */
    private final String id = "op1" + System.currentTimeMillis();

    @Before
    public void patient() throws Exception {
        StandIn.freshDatabase();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DBHelper.getInstance(app).addPatient(new PatientDB(id, "Amina", "op1", UtilityFunctions.getDateOfTodayString(), 0L, 0));
    }

    // Sections as the end of the personal information section leaves it (EducationActivity2: case 3)
    private Activity sections() {
        Intent intent = new Intent(app, Sections.class).putExtra("case", 3).putExtra("identifier", id).putExtra("first_visit", 1);
        return Robolectric.buildActivity(Sections.class, intent).setup().get();
    }

    private Activity follow(Activity from, Class<? extends Activity> expected) {
        // Each page is built from the intent the previous page actually started, so extras pass
        // along the chain as they do in the app.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private Activity tap(Activity page, int view, Class<? extends Activity> expected) {
        assertEquals(View.VISIBLE, page.findViewById(view).getVisibility());
        page.findViewById(view).performClick();
        return follow(page, expected);
    }

    // a question page: Next is hidden until she answers
    private Activity answer(Activity page, int answer, Class<? extends Activity> expected) {
        assertEquals(View.INVISIBLE, page.findViewById(R.id.next).getVisibility());
        page.findViewById(answer).performClick();
        return tap(page, R.id.next, expected);
    }

    // an information page: the operator records a note with the microphone (stand-in: the recorder's file), then Next
    private Activity record(Activity page, Class<? extends Activity> expected) throws Exception {
        page.findViewById(R.id.microfono).performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        // The first child of linearLayout1 in the dialog is the RecordButton. Writing bytes to its
        // recorder's output path makes the file exist, which the record checks in the first test
        // need.
        RecordButton button = (RecordButton) ((ViewGroup) recorder.findViewById(R.id.linearLayout1)).getChildAt(0);
        Files.write(new File(shadowOf(button.mRecorder).getOutputPath()).toPath(), new byte[]{1, 2, 3});
        recorder.findViewById(R.id.ok).performClick();
        return tap(page, R.id.next, expected);
    }

    // picks a day in ScheduleVisits' date picker, `days` from today, and taps its done button
    private String pick(Activity page, int days) {
        page.findViewById(R.id.date).performClick();
        // The looper is idled so the picker fragment, added under the empty tag, is present before
        // it is looked up.
        ShadowLooper.idleMainLooper();
        CalendarDatePickerDialogFragment picker = (CalendarDatePickerDialogFragment)
                ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        // The day is set on the picker directly and then confirmed with done. Calendar.add rolls
        // over month and year ends, so the returned dd/MM/yyyy string matches what the page should
        // show and store.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((DialogFragment) picker).getDialog().findViewById(R.id.done_button).performClick();
        ShadowLooper.idleMainLooper();
        return new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
    }

    @Test
    public void sectionThroughBothBranches() throws Exception {
        // first pass: she will give birth at the health centre
        Activity page = tap(sections(), R.id.ed_sanitariaButton, NutritionActivity.class);
        page = record(page, RunningWater.class);
        // RunningWater's ok answer is stored as 1, as checked after the pass.
        page = answer(page, R.id.ok, Hygiene2Activity.class);
        page = record(page, WorkActivity.class);
        // On WorkActivity, checkBox2 is the answer saved as "Working in the fields".
        page = answer(page, R.id.checkBox2, SaveMoneyActivity.class);
        page = record(page, WhereActivity.class);
        // On WhereActivity, checkBox1 is saved as 0 and leads to BirthPartner; checkBox2 in the
        // second pass takes the home branch instead.
        page = answer(page, R.id.checkBox1, BirthPartner.class);
        page = record(page, WhoStayAtHomeActivity.class);
        page = record(page, BloodDonorsActivity.class);
        page = record(page, TransportActivity.class);
        page = record(page, WhenToGoActivity.class);
        page = record(page, WhatToBringHospitalActivity.class);
        page = record(page, LabourActivity.class);
        page = record(page, DangerSigns5Activity.class);
        page = record(page, NewbornRiskSigns.class);
        page = record(page, CircumcisionActivity.class);
        // Circumcision's ok2 is saved as 1 and domestic violence's no2 as 0.
        page = answer(page, R.id.ok2, DomesticViolenceActivity.class);
        page = answer(page, R.id.no2, ScheduleVisits.class);
        String date = pick(page, 30);
        page = tap(page, R.id.next, Sections.class);
        // Finishing the section leaves the education progress bar at 100.
        assertEquals(100, ((ProgressBar) page.findViewById(R.id.progressBar3)).getProgress());

        PatientDB p = DBHelper.getInstance(app).getPatient(id);
        assertEquals(1, p.getRunningWater());
        assertEquals("Working in the fields", p.getWork());
        assertEquals(0, p.getWhereGiveBirth());
        assertEquals(1, p.getCircumcision());
        assertEquals(0, p.getDomesticViolence());
        assertEquals(date, p.getNextVisitDate());
        assertNotNull(p.getEducationStartDate());
        assertNotNull(p.getEducationEndDate());
        // Each information page's note must be stored, its path must contain that page's Constants
        // name, and the file must exist. Failures are gathered into one string, so a failing
        // assertion names every unattached page at once.
        String[][] records = {{Constants.nutritionRecord, p.getNutritionRecord()}, {Constants.hygiene2Record, p.getHygieneRecord()},
                {Constants.saveMoneyRecord, p.getSaveMoneyRecord()}, {Constants.accompanierRecord, p.getBirthPartnerRecord()},
                {Constants.whoStayAtHomeRecord, p.getWhoStayAtHomeRecord()}, {Constants.bloodDonorsRecord, p.getBloodDonorRecord()},
                {Constants.transportRecord, p.getTransportRecord()}, {Constants.whenToGoRecord, p.getWhenToGoRecord()},
                {Constants.whatToBringHospitalRecord, p.getWhatToBringHospitalRecord()},
                {Constants.labourSignsRecord, p.getLabourSignsRecord()}, {Constants.dangersigns5Record, p.getDangerSignsRecord()},
                {Constants.newbornRiskSignsRecord, p.getNewbornRiskRecord()}};
        String unattached = "";
        for (String[] record : records) {
            if (record[1] == null || !record[1].contains(record[0]) || !new File(record[1]).exists()) unattached += record[0] + " ";
        }
        assertEquals("", unattached);

        // second pass: her answers stand on the pages; now she gives birth at home
        page = tap(page, R.id.ed_sanitariaButton, NutritionActivity.class);
        // Plain tap is enough on the question pages here, because tap only needs Next to be
        // visible.
        page = tap(page, R.id.next, RunningWater.class);
        page = tap(page, R.id.next, Hygiene2Activity.class);
        page = tap(page, R.id.next, WorkActivity.class);
        page = tap(page, R.id.next, SaveMoneyActivity.class);
        page = tap(page, R.id.next, WhereActivity.class);
        // Choosing home first shows the alert_home dialog. Next then leads to AssistenceActivity
        // rather than BirthPartner.
        page.findViewById(R.id.checkBox2).performClick();
        assertEquals(app.getString(R.string.alert_home), StandIn.dialogText());
        page = tap(page, R.id.next, AssistenceActivity.class);
        // Assistence's checkBox1 is stored as 0.
        page = answer(page, R.id.checkBox1, DeliveryAtHomeActivity.class);
        // The home branch rejoins the shared pages at LabourActivity, skipping the pages of the
        // health centre branch.
        page = record(page, LabourActivity.class);
        page = tap(page, R.id.next, DangerSigns5Activity.class);
        page = tap(page, R.id.next, NewbornRiskSigns.class);
        page = tap(page, R.id.next, CircumcisionActivity.class);
        page = tap(page, R.id.next, DomesticViolenceActivity.class);
        page = tap(page, R.id.next, ScheduleVisits.class);
        tap(page, R.id.next, Sections.class);

        p = DBHelper.getInstance(app).getPatient(id);
        assertEquals(1, p.getWhereGiveBirth());
        assertEquals(0, p.getAssistence());
        // Answers left alone on this pass, such as domestic violence and the next visit date, keep
        // what the first pass stored.
        assertEquals(0, p.getDomesticViolence());
        assertEquals(date, p.getNextVisitDate());
        assertTrue(p.getToDeliveryAtHomeRecord().contains(Constants.deliveryAtHomeRecord));
    }

    @Test
    public void nextVisitDateOutOfRangeIsRefused() throws Exception {
        // ScheduleVisits is opened directly, with objectDB taken from getPatientFromId, rather
        // than through the section.
        Activity page = Robolectric.buildActivity(ScheduleVisits.class, new Intent(app, ScheduleVisits.class)
                .putExtra("case", 3).putExtra("identifier", id)
                .putExtra("objectDB", UtilityFunctions.getPatientFromId(id, app))).setup().get();
        TextView shown = page.findViewById(R.id.textViewDate);
        // Today (0 days) and 271 days ahead are both refused: each shows the incompatible-date
        // dialog and leaves the date text empty, while 269 days is accepted.
        for (int days : new int[]{0, 271}) {
            pick(page, days);
            assertEquals(app.getString(R.string.date_of_next_visit_incompatible), StandIn.dialogText());
            assertEquals("", shown.getText().toString());
        }
        String date = pick(page, 269);
        assertEquals(date, shown.getText().toString());
        // Only the accepted date reaches the database, when Next returns to Sections.
        tap(page, R.id.next, Sections.class);
        assertEquals(date, DBHelper.getInstance(app).getPatient(id).getNextVisitDate());
    }
}
