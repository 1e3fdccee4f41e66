/*
 * Lets the user pick the current month of pregnancy from nine image buttons and, on confirmation,
 * stores that month and an estimated due month on the patient record. onCreate binds the views,
 * restores an earlier choice through loadPatient when caso is 3, stamps a medical-history start
 * date if none is set, and then installs the click listeners. Each month button redraws all nine
 * backgrounds so that only its own shows the selected drawable, reveals the next arrow and records
 * its number in months. The next arrow compares months with the value loaded into previousMonths.
 * It writes the month and the due month from eddMonthCalculation only when they differ, then
 * passes the record to the inherited saveDataOfPage and nextSecond helpers, the latter together
 * with the MedicalBackground class.
 */
package com.soldeno.medical_history;

import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.util.Calendar;

/**
 * Relies on members of BasicActivity: caso, patient, setLayout, nextFirst, saveDataOfPage,
 * nextSecond and onOptionsItemSelectedPickInfoCase are used here but are not declared in this
 * class.
 */
public class MonthsOfPregnancyActivity extends BasicActivity {

    /**
     * Month chosen in this session, from 1 to 9 via the buttons. It stays -1 until a button is
     * tapped, and then the next arrow writes no month even when it is visible because of a
     * restored choice.
     */
    int months = -1;
    /**
     * Month read from the stored patient in loadPatient and kept so that the next arrow can skip
     * writing when the user taps the same month again. It stays -1 when caso is not 3, so any tap
     * then counts as new.
     */
    int previousMonths = -1;
    /**
     * Hidden until a month is either tapped or restored, so the arrow only appears once some
     * choice is on screen.
     */
    ImageButton next;
    /**
     * Button indices count from zero while months count from one: button00 stands for month 1 and
     * button08 for month 9.
     */
    Button button00, button01, button02, button03, button04, button05, button06,
            button07, button08;
    /**
     * Due month held as a localized month name and filled by eddMonthCalculation. It is null until
     * the first calculation, after which it keeps the most recently computed name.
     */
    String edd = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, otherwise the lookups return
        // null.
        setContentView(R.layout.medical_history_month_of_pregnancy);
        
        // Shared-element window transitions exist only from API 21, so older devices skip the
        // custom enter animation.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP){
            Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.transition);
            // The inflated transition is used only for shared elements, so it takes effect when
            // the calling screen started this activity with shared elements.
            getWindow().setSharedElementEnterTransition(transition);
        }


        // Runs before the views are looked up and passes the title string, icon, section constant,
        // record key and a raw resource to the base class, which decides how they are used.
        setLayout(MonthsOfPregnancyActivity.this, R.string.months_pregnancy,
                R.drawable.icon1, Constants.MEDICAL_HISTORY,
                Constants.pregnancyMonthRecord, R.raw.month_of_pregnancy);

        next = (ImageButton) findViewById(R.id.next);
        // Starts hidden; it becomes visible only through loadPatient or a month tap.
        next.setVisibility(View.INVISIBLE);
        // button00 uses a lower-case id while the other eight use Button0N ids, so both spellings
        // must match the layout.
        button00 = (Button) findViewById(R.id.button00);
        button01 = (Button) findViewById(R.id.Button01);
        button02 = (Button) findViewById(R.id.Button02);
        button03 = (Button) findViewById(R.id.Button03);
        button04 = (Button) findViewById(R.id.Button04);
        button05 = (Button) findViewById(R.id.Button05);
        button06 = (Button) findViewById(R.id.Button06);
        button07 = (Button) findViewById(R.id.Button07);
        // This is the last lookup. The restore that follows when caso is 3 changes the backgrounds
        // of all nine buttons and the visibility of next, so every view must be bound before it
        // runs.
        button08 = (Button) findViewById(R.id.Button08);

        // caso 3: ricarico i dati salvati del paziente
        if (caso == 3)
            loadPatient(patient);

        // Runs on every entry, whether or not data was restored. An absent or empty start date is
        // replaced with today's date string and saved at once through UtilityFunctions.saveString,
        // while an existing date is left untouched.
        if (patient.getMedicalHistoryStartDate() == null
                || patient.getMedicalHistoryStartDate().equals("")) {
            String current = UtilityFunctions.getDateOfTodayString();
            patient.setMedicalHistoryStartDate(current);
            UtilityFunctions.saveString(MonthsOfPregnancyActivity.this, patient);
        }



        // Listeners are installed last, after any restore, so the restored highlight is already
        // drawn before the user can tap.
        addListenerOnButton();
    }

    //Carico i dati precedenti
    public void loadPatient(PatientDB patient) {

        // Mirrors a button tap for the stored month but never sets months, so an untouched screen
        // leaves months at -1 and the next arrow writes nothing. Values 1 to 9 highlight the
        // matching button and show next. A value of 10 resets all nine buttons to plain drawables
        // yet still shows next. Any other value, such as 0 or 11, changes nothing and leaves next
        // hidden.
        previousMonths = patient.getPregnancyMonth();

        Log.d("PANDA-DEBUG", "PregnancyStatus - carico dati precedenti.. "
                + "month: " + previousMonths);

        if (previousMonths != -1) {
            // Each branch sets all nine backgrounds, not only the selected one, so the result does
            // not depend on what was drawn before.
            if (previousMonths == 1) {
                button00.setBackgroundResource(R.drawable.medical_record2_1sel);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);

            } else if (previousMonths == 2) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2sel);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);

            } else if (previousMonths == 3) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3sel);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);

            } else if (previousMonths == 4) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4sel);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);

            } else if (previousMonths == 5) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5sel);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);

            } else if (previousMonths == 6) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6sel);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);

            } else if (previousMonths == 7) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7sel);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);

            } else if (previousMonths == 8) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8sel);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);

            } else if (previousMonths == 9) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9sel);
                next.setVisibility(View.VISIBLE);

            } else if (previousMonths == 10) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Attaches one listener to each month button and one to the next arrow. They communicate only
     * through the activity fields months, previousMonths and edd.
     */
    public void addListenerOnButton() {

        button00.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Every month listener follows this pattern: all nine backgrounds are reset and
                // only the tapped button gets its sel drawable, so at most one button looks
                // selected after any tap.
                button00.setBackgroundResource(R.drawable.medical_record2_1sel);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);
                // A later tap overwrites months, so the last tap before the next arrow is the one
                // that gets saved.
                months = 1;

            }

        });

        button01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2sel);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);
                // The one-off mapping repeats: button01, the second button, stands for month 2.
                months = 2;

            }

        });

        button02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3sel);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);
                months = 3;

            }

        });

        button03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4sel);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);
                months = 4;

            }

        });

        button04.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5sel);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);
                months = 5;

            }

        });

        button05.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6sel);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);
                months = 6;

            }

        });

        button06.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7sel);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);
                months = 7;

            }

        });

        button07.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8sel);
                button08.setBackgroundResource(R.drawable.medical_record2_9);
                next.setVisibility(View.VISIBLE);
                months = 8;

            }

        });

        button08.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                button00.setBackgroundResource(R.drawable.medical_record2_1);
                button01.setBackgroundResource(R.drawable.medical_record2_2);
                button02.setBackgroundResource(R.drawable.medical_record2_3);
                button03.setBackgroundResource(R.drawable.medical_record2_4);
                button04.setBackgroundResource(R.drawable.medical_record2_5);
                button05.setBackgroundResource(R.drawable.medical_record2_6);
                button06.setBackgroundResource(R.drawable.medical_record2_7);
                button07.setBackgroundResource(R.drawable.medical_record2_8);
                button08.setBackgroundResource(R.drawable.medical_record2_9sel);
                next.setVisibility(View.VISIBLE);
                // This is the highest value the buttons produce. With months at 9,
                // eddMonthCalculation adds zero months and the due month is the current month.
                months = 9;

            }

        });

        // This is the only listener that reads months and writes to a record.
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // nextFirst receives the section constant and the arrow view and returns the
                // PatientDB that is edited, saved and passed on below.
                PatientDB patientTemp = nextFirst(Constants.MEDICAL_HISTORY, next);
                // Stays false when nothing new was chosen. saveDataOfPage is called in both cases
                // and receives this flag.
                boolean dataPresent = false;

                // Two cases write nothing: no tap in this session (months is -1), or a tap on the
                // month already stored, for example stored 4 with button03 tapped again.
                if ((months != -1) && (months!=previousMonths)) {

                    dataPresent = true;

                    patientTemp.setPregnancyMonth(months);

                    // Must run after setPregnancyMonth and inside this check, because
                    // eddMonthCalculation reads months, which is 1 to 9 here. It leaves its result
                    // in the edd field rather than returning it.
                    eddMonthCalculation();

                    // Right after a calculation edd is always non-null, since the month always
                    // falls between 1 and 12. The check only guards the field's initial null.
                    if (edd != null)
                        patientTemp.setEdd(edd);

                }

                // Called whether or not anything changed, with the page and record constants that
                // identify this screen.
                saveDataOfPage(MonthsOfPregnancyActivity.this, patientTemp,
                        Constants.pregnancyMonthPage, Constants.pregnancyMonthRecord,
                        dataPresent);

                // Runs after saving and receives the same record object that was just saved.
                nextSecond(MedicalBackground.class, patientTemp);

            }

        });

    }

    /**
     * Estimates the due month by treating month 9 as the last month: it counts the months left to
     * reach 9 and adds them to today's date. Only the month name is kept, not the year or the day.
     */
    private void eddMonthCalculation() {

        // Ranges from 0 to 8 because months is 1 to 9 when this runs; for example, months 4 gives
        // 5.
        int monthsToAdd = 9 - months;


        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries over into the year: in November (MONTH 10), adding 8 gives MONTH 6
        // of the following year. If today's day does not exist in the target month, the day is
        // clamped and the month stays the same.
        calendar.add(Calendar.MONTH, monthsToAdd);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 for the comparisons below; for
        // example, MONTH 6 becomes 7, which is July.
        int month = calendar.get(Calendar.MONTH) + 1;

        // Logs the offset and the resulting month through PLog using the base context.
        PLog.d(getBaseContext(), "mesi da aggiungere " + monthsToAdd + "- mese stimato: " + month);

        // Maps 1 to 12 onto localized string resources. Because month always falls in that range,
        // exactly one branch runs and edd is overwritten on every call.
        if (month == 1)
            edd = getString(R.string.january);
        else if (month == 2)
            edd = getString(R.string.february);
        else if (month == 3)
            edd = getString(R.string.march);
        else if (month == 4)
            edd = getString(R.string.april);
        else if (month == 5)
            edd = getString(R.string.may);
        else if (month == 6)
            edd = getString(R.string.june);
        else if (month == 7)
            edd = getString(R.string.july);
        else if (month == 8)
            edd = getString(R.string.august);
        else if (month == 9)
            edd = getString(R.string.september);
        else if (month == 10)
            edd = getString(R.string.october);
        else if (month == 11)
            edd = getString(R.string.november);
        else if (month == 12)
            edd = getString(R.string.december);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button gets custom handling here.
        switch (item.getItemId()) {

            case android.R.id.home:

                // Home is delegated to the base-class helper together with this activity, and its
                // return value becomes the result, so super never handles home.
                return onOptionsItemSelectedPickInfoCase(item, this);


            default:
                // Every other menu item falls through to the default activity handling.
                return super.onOptionsItemSelected(item);
        }

    }

}
