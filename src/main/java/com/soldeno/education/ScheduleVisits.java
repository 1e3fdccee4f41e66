/*
 * Lets the user choose the date of the next visit and closes the education sequence. The date
 * button opens a calendar picker with this activity as its listener, so the chosen day arrives in
 * onDateSet. onDateSet accepts only dates after today and before today plus 270 days, shows the
 * accepted date in tvDate and reveals next. On next, the displayed date becomes the patient's next
 * visit date, the education end date is set if it was empty, the page is saved with a global
 * update, and Sections opens.
 */
package com.soldeno.education;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.soldeno.R;
import com.soldeno.Sections;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ScheduleVisits extends BasicActivity implements CalendarDatePickerDialogFragment.OnDateSetListener {



    ImageButton next;
    Button date;
    TextView tvDate;

    /**
     * Hold the last date picked; they are -1 until onDateSet runs, and the month is stored
     * 1-based.
     */
    int yearSelected = -1;
    int monthSelected = -1;
    int daySelected = -1;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.education_schedule_visits);

        setLayout(this, R.string.schedule_visits, -1, Constants.EDUCATION, Constants.scheduleVisitsRecord, R.raw.visit_schedule);

        next = (ImageButton) findViewById(R.id.next);

        date = (Button) findViewById(R.id.date);

        tvDate = (TextView) findViewById(R.id.textViewDate);






        addListenerOnButton();
    }


    public void addListenerOnButton() {

        date.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Calendar today = Calendar.getInstance();
                // Today's year gives the upper bound of the picker range, year + 1, through
                // UtilityFunctions.getDateWithYear.
                int year = today.get(Calendar.YEAR);
                int month = today.get(Calendar.MONTH);
                int monthYear = today.get(Calendar.DAY_OF_MONTH);

                // The picker range only limits which days can be tapped; onDateSet still runs its
                // own 270-day check, so a day the picker allows can be refused there.
                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(ScheduleVisits.this)
                        .setFirstDayOfWeek(Calendar.MONDAY)
                        .setDateRange(new MonthAdapter.CalendarDay(UtilityFunctions.getTodayDate().getTime()),
                         new MonthAdapter.CalendarDay(UtilityFunctions.getDateWithYear(year + 1).getTime()))
                        .setDoneText(getString(R.string.alert_dialog_ok))
                        .setCancelText(getString(R.string.cancel))
                        .setThemeLight();

                // The picker is shown as a fragment with an empty tag, and its result comes back
                // through onDateSet.
                cdp.show(getSupportFragmentManager(), "");
            }
        });

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                PatientDB patient = nextFirst(Constants.EDUCATION, next);

                // A next visit date is written only when one is displayed, so leaving without
                // picking keeps whatever the patient already had.
                if (tvDate.getText() != null && !tvDate.getText().toString().equals(""))
                {
                    patient.setNextVisitDate(tvDate.getText().toString());
                }

                // The unset check reads the activity's own patient field, while the date is
                // written on the instance returned by nextFirst; null and empty both count as
                // unset, so an existing end date is kept.
                if (ScheduleVisits.this.patient.getEducationEndDate() == null || ScheduleVisits.this.patient.getEducationEndDate().equals(""))
                    patient.setEducationEndDate(UtilityFunctions.getDateOfTodayString());

                // true always requests a global update, since this page may have changed the visit
                // date or the end date.
                saveDataOfPage(getApplicationContext(), patient, Constants.scheduleVisitsPage, Constants.scheduleVisitsRecord, true);

                nextSecond(Sections.class, patient);
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return onOptionsItemSelectedPickInfoCase(item, this);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        yearSelected = year;
        // The picker gives a 0-based month, so 1 is added to match the dd/MM/yyyy pattern; for
        // example, day 5 with monthOfYear 2 becomes "5/3/…", which parses as 5 March.
        monthSelected = monthOfYear + 1;
        daySelected = dayOfMonth;

        Calendar c = Calendar.getInstance();
        // The same pattern formats the date for display, so an unpadded "5/3/…" is shown as
        // "05/03/…".
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

        String formattedDate = "";

        try {
            // The date is rebuilt from the three ints and parsed; a failure jumps to the catch
            // block and leaves the display unchanged.
            Date datePatientSelected = df.parse(daySelected + "/" + monthSelected + "/" + yearSelected);

            Date today = UtilityFunctions.getDateOfToday();


            String currentDateTime = df.format(today);
            Log.d("PANDA-DEBUG", "oggi: " + currentDateTime);

            boolean dataFutura = datePatientSelected.after(today);

            // the next visit must fall after today and within 270 days
            if ( !( datePatientSelected.after(today) && datePatientSelected.before( UtilityFunctions.addDaysToDate(today, 270) ) )  )
            {
                // A refused date shows a one-button dialog, and return leaves tvDate and next as
                // they were; because before() is strict, a date exactly 270 days ahead is refused
                // too.
                DialogOneButton d = new DialogOneButton(this, getString(R.string.date_of_next_visit_incompatible), Constants.EDUCATION);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.show();
                return;
            }

            formattedDate = df.format(datePatientSelected);

            // Only an accepted date reaches tvDate, which is what the next handler reads.
            tvDate.setText(formattedDate);

            next.setVisibility(View.VISIBLE);

        } catch (ParseException e) {
            // Parse errors are reported through PLog and the page stays as it was.
            PLog.sendException(e);
        }
    }
}
