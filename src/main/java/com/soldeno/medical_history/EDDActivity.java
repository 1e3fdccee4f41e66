/*
 * Collects the pregnancy-dating step of the medical history. The user states whether the last
 * menstrual period date is known. If it is, the user picks that date in a calendar dialog and a
 * delivery date 280 days later is derived. If not, the user picks the current pregnancy month on a
 * 0–9 picker, which gives an estimated delivery month. The button listeners, onDateSet and
 * onValueChange all write into shared fields (knownLastPeriod, dateLastPeriod, dateBirthday,
 * monthsOfPregnancy) and show or hide the next button. When caso is 3, loadPatient copies stored
 * values into previous* fields and onto the screen, and the next handler writes only the fields
 * that differ from those before moving to MedicalBackground.
 */
package com.soldeno.medical_history;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.soldeno.R;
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

/**
 * Activity in which you can set if the last menstrual period date is known or not.
 * If the date is unknown, you can set in which month of pregnancy the patient is.
 * Elsewhere you can select the last menstrual period and the day of delivery is calculated accordingly.
 * If the date set is incompatible, an error box appears.
 * At the end, the data entered are saved on the DB when the right arrow is pressed.
 */
public class EDDActivity extends BasicActivity implements CalendarDatePickerDialogFragment.OnDateSetListener, NumberPicker.OnValueChangeListener {

    ImageView date1, date2;
    TextView month, textView2, textViewLastPeriod, eddTextView;
    LinearLayout secondSection, thirdSection;
    ViewGroup container;

    boolean dateUnknown = false;
    ImageButton ok, no, next;
    /**
     * -1 means the question is unanswered, 1 means the period date is known and 0 means unknown;
     * previousKnownLastPeriod holds what loadPatient read so the next handler can detect a change.
     */
    int knownLastPeriod = -1, previousKnownLastPeriod = -1;
    NumberPicker np;
    String dateBirthday = null;
    /**
     * Dates are kept as dd/MM/yyyy strings and null means not set; the previous* strings are
     * compared with equals in the next handler.
     */
    String dateLastPeriod = null, previouslastPeriod = null, previousDateBirth = null;
    /**
     * monthsOfPregnancy stays -1 until something sets it, and the next handler skips saving it
     * while it is -1.
     */
    int yearSelected = -1, monthSelected = -1, daySelected = -1, previousMonthsOfPregnancy = -1, monthsOfPregnancy = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_history_edd);
        setLayout(this, R.string.expected_delivery_date, R.drawable.icon1, Constants.MEDICAL_HISTORY, Constants.eddRecord, R.raw.last_period);
        //vars
        date1 = (ImageView) findViewById(R.id.date1);
        date2 = (ImageView) findViewById(R.id.date2);
        next = (ImageButton) findViewById(R.id.next);
        np = (NumberPicker) findViewById(R.id.numberPicker1);
        secondSection = (LinearLayout) findViewById(R.id.second_section);
        thirdSection = (LinearLayout) findViewById(R.id.third_section);
        container = (ViewGroup) findViewById(R.id.container);
        next.setVisibility(View.INVISIBLE);

        ok = (ImageButton) findViewById(R.id.ok);
        no = (ImageButton) findViewById(R.id.no);

        eddTextView = (TextView) findViewById(R.id.TextView03);
        textViewLastPeriod = (TextView) findViewById(R.id.TextView02);
        month = (TextView) findViewById(R.id.month);
        textView2 = (TextView) findViewById(R.id.TextView01);
        textViewLastPeriod.setGravity(Gravity.CENTER);
        textView2.setGravity(Gravity.CENTER);
        // The picker offers pregnancy months 0 to 9; onValueChange keeps next hidden while the
        // value is 0.
        np.setMaxValue(9);
        np.setMinValue(0);
        next.setVisibility(View.INVISIBLE);
        addListenerOnButton();
        np.clearFocus();
        // Blocking descendant focus stops the picker's inner text field from taking focus, so the
        // value can only be changed by scrolling.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np.setOnValueChangedListener(this);
        // Runs the value-change logic once for the starting value 0, which fills the estimated
        // month label, hides next and sets monthsOfPregnancy to 0 before any loaded data.
        onValueChange(np, 1, 0);
        UtilityFunctions.hideKeyboard(this);
        // Stored data is loaded after the defaults above, so its values override them.
        if (caso == 3) {
            loadPatient(patient);
        }
    }

    /**
     * Load patient data
     *
     * @param p
     */
    public void loadPatient(PatientDB p) {
        // Keeps the stored values in previous* fields; the next handler compares against them to
        // decide which fields to write and whether updating becomes true.
        previousMonthsOfPregnancy = p.getPregnancyMonth();
        previouslastPeriod = p.getLastPeriod();
        previousKnownLastPeriod = p.getLastPeriodKnown();
        previousDateBirth = p.getEdd();
        PLog.d(getBaseContext(), "carico dati precedenti.. month: " + previousMonthsOfPregnancy + ", lastperiod: " + previouslastPeriod + ", known last period: " + previousKnownLastPeriod + ", datebirth: " + previousDateBirth);

        // A stored -1 means nothing was answered before, so the screen keeps its defaults with
        // next hidden.
        if (previousKnownLastPeriod != -1) {
            next.setVisibility(View.VISIBLE);

            knownLastPeriod = previousKnownLastPeriod;

            if (knownLastPeriod == 0) {
                no.setImageResource(R.drawable.maybeactive);
                knownLastPeriod = 0;
                secondSection.setVisibility(View.GONE);
                thirdSection.setVisibility(View.VISIBLE);
                // The picker is restored only when a month was stored; otherwise it keeps the 0
                // set in onCreate.
                if (previousMonthsOfPregnancy != -1) {
                    np.setValue(previousMonthsOfPregnancy);
                    monthsOfPregnancy = previousMonthsOfPregnancy;
                }
            } else {
                ok.setImageResource(R.drawable.ok_sel);
                secondSection.setVisibility(View.VISIBLE);
                thirdSection.setVisibility(View.GONE);
                knownLastPeriod = 1;
                // The stored month is copied on the known-date path as well, so the next handler
                // sees no month change unless a new date is picked.
                monthsOfPregnancy = previousMonthsOfPregnancy;
                if (previouslastPeriod != null) {
                    textViewLastPeriod.setText(previouslastPeriod);
                    dateLastPeriod = previouslastPeriod;
                }
                if (previousDateBirth != null) {
                    eddTextView.setText(previousDateBirth);
                    dateBirthday = previousDateBirth;
                }
            }
        }
    }

    /**
     * Called when a date is set.
     * If the date of the period is wrong a message is shown to inform the user.
     * Elsewhere the day of birth is calculated based on the date set.
     *
     * @param dialog
     * @param yearSelected
     * @param monthOfYear
     * @param dayOfMonth
     */
    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int yearSelected, int monthOfYear, int dayOfMonth) {
        PLog.d(getBaseContext(), "Year: " + yearSelected + "\nMonth: " + monthOfYear +
                "\nDay: " + dayOfMonth);
        this.yearSelected = yearSelected;
        // The dialog's month is zero-based, so 1 is added to get the calendar month used in the
        // date string below.
        monthSelected = monthOfYear + 1;
        this.daySelected = dayOfMonth;
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date today = UtilityFunctions.getDateOfToday();

        //compute the last period date and the delivery date
        try {
            // The string is built without zero padding, for example day 5 of month 3 gives "5/3/"
            // plus the year; the dd/MM pattern still parses single digits.
            Date lastPeriod_date = formatter.parse(daySelected + "/" + monthSelected + "/" + this.yearSelected);
            // 280 days after the period gives the expected delivery date. For example, a period
            // 100 days ago yields a delivery 180 days ahead, while a period 300 days ago yields a
            // date 20 days in the past and is rejected below.
            Date end_pregnancy = UtilityFunctions.addDaysToDate(lastPeriod_date, 280);
            Log.d("PANDA-DEBUG", "oggi: " + formatter.format(today));
            // A period date on or after today, or one whose delivery date is not after today, is
            // rejected with a dialog and the EDD text is cleared.
            if (!end_pregnancy.after(today) || lastPeriod_date.after(today) || (lastPeriod_date.compareTo(today) == 0)) {
                // Il periodo non è precedente alla data di oggi.
                // Error dialog
                DialogOneButton error_dialog = new DialogOneButton(EDDActivity.this,
                        getString(R.string.date_of_last_period_incompatible), Constants.MEDICAL_HISTORY);
                Log.d("PANDA-DEBUG", "last period after today");
                error_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                error_dialog.show();
                eddTextView.setText("");
                return;
            } else {
                // Stored in padded dd/MM/yyyy form, while the label below shows the unpadded form
                // built from the selected numbers.
                dateLastPeriod = formatter.format(lastPeriod_date);
                textViewLastPeriod.setText(daySelected + "/" + monthSelected + "/" + this.yearSelected);
            }
            //set the delivery date only if it's after today
            if (end_pregnancy.after(today)) {
                // The months elapsed between the period and today become the pregnancy month saved
                // by the next handler.
                monthsOfPregnancy = UtilityFunctions.getDiffMonths(lastPeriod_date, today);
                PLog.d(getBaseContext(), "diff between " + today + "and " + lastPeriod_date + " = " + monthsOfPregnancy);
                eddTextView.setText(formatter.format(end_pregnancy));
                dateBirthday = formatter.format(end_pregnancy);
                Log.d("PANDA-DEBUG", "Data del parto 1: " + formatter.format(end_pregnancy));
            }
            dateUnknown = false;
            next.setVisibility(View.VISIBLE);

        } catch (ParseException e) {
            // A parse failure is only reported; the date fields, labels and next keep their
            // previous state.
            PLog.sendException(e);
        }
    }

    /**
     * Add listener to button
     */
    public void addListenerOnButton() {
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ok.setImageResource(R.drawable.ok_sel);
                no.setImageResource(R.drawable.maybe);
                UtilityFunctions.setTransitionManager(container);

                //show second section, hide third section
                secondSection.setVisibility(View.VISIBLE);
                thirdSection.setVisibility(View.GONE);

                // Marks the date as known before the dialog opens, so cancelling the dialog still
                // leaves knownLastPeriod at 1.
                knownLastPeriod = 1;
                Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);
                int month = now.get(Calendar.MONTH); // Note: zero based!
                int day = now.get(Calendar.DAY_OF_MONTH);
                // The dialog only offers days from one year ago up to today; onDateSet then
                // applies its own stricter check against today.
                new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(EDDActivity.this)
                        .setFirstDayOfWeek(Calendar.MONDAY)
                        .setDateRange(new MonthAdapter.CalendarDay(UtilityFunctions.getOneYearAgoDate().getTime()), new MonthAdapter.CalendarDay(UtilityFunctions.getTodayDate().getTime()))//set min and max date
                        .setDoneText(getString(R.string.alert_dialog_ok))
                        .setCancelText(getString(R.string.cancel))
                        .setThemeLight()
                        .show(getSupportFragmentManager(), "");
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ok.setImageResource(R.drawable.ok);
                no.setImageResource(R.drawable.maybeactive);
                knownLastPeriod = 0;
                secondSection.setVisibility(View.GONE);

                UtilityFunctions.setTransitionManager(container);
                thirdSection.setVisibility(View.VISIBLE);
                // Choosing "unknown" resets the month to 1 and hides next. The picker is not
                // reset, so next reappears only when its value changes to a nonzero one.
                monthsOfPregnancy = 1;
                next.setVisibility(View.INVISIBLE);
                // Only the label is cleared; dateLastPeriod and dateBirthday keep their values,
                // but the next handler writes them only when knownLastPeriod is 1.
                textViewLastPeriod.setText("");
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //save data
                PatientDB p = nextFirst(Constants.MEDICAL_HISTORY, next);
                boolean updating = false;
                if (knownLastPeriod != -1) {
                    if (previousKnownLastPeriod != knownLastPeriod) {
                        p.setLastPeriodKnown(knownLastPeriod);
                        updating = true;
                    }
                }

                if (monthsOfPregnancy != -1) {
                    if (monthsOfPregnancy != previousMonthsOfPregnancy) {
                        p.setPregnancyMonth(monthsOfPregnancy);
                        updating = true;
                    }
                }

                PLog.d(getBaseContext(), "month of pregnancy: " + monthsOfPregnancy);

                if (knownLastPeriod == 1) {
                    if (dateLastPeriod != null && !dateLastPeriod.equals(previouslastPeriod)) {
                        p.setLastPeriod(dateLastPeriod);
                        updating = true;
                    }
                    if (dateBirthday != null && !dateBirthday.equals(previousDateBirth)) {
                        p.setEdd(dateBirthday);
                        updating = true;
                    }
                }
                PLog.d(getBaseContext(), "save: " + knownLastPeriod + ", " + np.getValue() + ", " + previousMonthsOfPregnancy);
                // On the unknown-date path the picker value is the month saved, replacing any
                // month set a few lines above.
                if (knownLastPeriod == 0 && np.getValue() != -1) {
                    if (np.getValue() != previousMonthsOfPregnancy) {
                        p.setPregnancyMonth(np.getValue());
                        updating = true;
                    }
                }

                // Saves with this page's constants and the updating flag, then moves to
                // MedicalBackground with the same PatientDB.
                saveDataOfPage(getApplicationContext(), p, Constants.eddPage, Constants.eddRecord, updating);
                nextSecond(MedicalBackground.class, p);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item goes to the inherited helper; all other items use the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                return onOptionsItemSelectedPickInfoCase(item, this);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called when the value of the number picker is changed.
     * This value tells at what month of the pregnancy is the patient.
     *
     * @param picker
     * @param oldVal
     * @param newVal
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        PLog.d(getBaseContext(), "number_picker value: " + newVal);
        if (newVal != 0)
            next.setVisibility(View.VISIBLE);
        else
            next.setVisibility(View.INVISIBLE);
        monthsOfPregnancy = newVal;
        // The months still to go are 9 minus the current month, and adding them to today's
        // calendar month gives the estimated delivery month. For example, in month 3 during April,
        // 6 months are added and October is shown; a value of 0 adds 9 months.
        int mesi = 9 - newVal;
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MONTH, mesi);
        // Calendar.MONTH is zero-based and rolls into the next year on add, so adding 1 always
        // gives 1 to 12 for the chain below.
        int mese_stimato = now.get(Calendar.MONTH) + 1;
        PLog.d(getBaseContext(), "mesi da aggiungere " + mesi + "- mese stimato: " + mese_stimato);
        if (mese_stimato == 1)
            month.setText(getString(R.string.january));
        else if (mese_stimato == 2)
            month.setText(getString(R.string.february));
        else if (mese_stimato == 3)
            month.setText(getString(R.string.march));
        else if (mese_stimato == 4)
            month.setText(getString(R.string.april));
        else if (mese_stimato == 5)
            month.setText(getString(R.string.may));
        else if (mese_stimato == 6)
            month.setText(getString(R.string.june));
        else if (mese_stimato == 7)
            month.setText(getString(R.string.july));
        else if (mese_stimato == 8)
            month.setText(getString(R.string.august));
        else if (mese_stimato == 9)
            month.setText(getString(R.string.september));
        else if (mese_stimato == 10)
            month.setText(getString(R.string.october));
        else if (mese_stimato == 11)
            month.setText(getString(R.string.november));
        else if (mese_stimato == 12)
            month.setText(getString(R.string.december));
    }
}
