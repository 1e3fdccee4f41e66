/*
 * Records whether one earlier pregnancy ended at term or in miscarriage, and on which date, then
 * routes the user to the next step of the previous-pregnancies flow. onCreate may call
 * loadPatient, which fills the screen and currentDelivery from the patient's stored deliveries. It
 * then calls setCurrentPregnancy, which creates and stores a new DeliveryDB only when nothing was
 * loaded. The outcome buttons set outcome and reveal one date button, and each date button opens a
 * picker whose tag tells onDateSet which label to fill once the date passes its checks. The next
 * button writes outcome and date into currentDelivery, saves the page, and opens this screen
 * again, HabitsActivity or PlaceActivity.
 */
package com.soldeno.medical_history.pregnancy;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PatientDB;
import com.soldeno.medical_history.HabitsActivity;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

/**
 * NormalPregnancyMiscarriage serve per chiedere e settare le informazioni riguardo
 * gli outcomes delle precedenti gravidanze a termine o terminate con aborto.
 */
public class NormalPregnancyMiscarriage extends BasicActivity implements CalendarDatePickerDialogFragment.OnDateSetListener {

    /**
     * Delivery being edited. loadPatient sets it when a stored delivery exists; otherwise
     * setCurrentPregnancy sets it, and the next button writes into it. onDateSet and the next
     * button both dereference it, so it must be set before they run.
     */
    protected DeliveryDB currentDelivery = null;

    Button date1;
    Button normal;
    Button date2;
    Button miscarriage;
    ImageButton next;
    TextView textView1;
    TextView textView2;

    /**
     * Date picked during this visit; -1 means nothing was picked. The month is kept as 1-12, not
     * zero-based.
     */
    int yearSelected = -1;
    int monthSelected = -1;
    int daySelected = -1;

    String dateBirthey = null;
    String dateLastPeriod = null;
    /**
     * Chosen outcome: -1 none, 0 normal pregnancy, 1 miscarriage. The same codes are written with
     * setMiscarriage.
     */
    int outcome = -1;


    /**
     * Outcome and outcome date that loadPatient reads from the stored delivery;
     * previousOutcomeDate is shown under the matching label.
     */
    int previousOutcome;
    String previousOutcomeDate;
    String outcomeDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_history_normal_pregnancy_miscarriage);

        setLayout(this, R.string.pregn, R.drawable.icon1, Constants.MEDICAL_HISTORY, Constants.normalPregnancyMiscarriageRecord, R.raw.normal_pregnancy_miscarriage);

        date1 = findViewById(R.id.date1);
        date2 = findViewById(R.id.date2);
        next = findViewById(R.id.next);
        // next and both date buttons start hidden. loadPatient reveals them for a stored outcome,
        // the outcome buttons reveal them, and a date accepted by onDateSet shows next.
        next.setVisibility(View.INVISIBLE);

        normal = findViewById(R.id.normal);
        miscarriage = findViewById(R.id.miscarriage);

        textView1 = findViewById(R.id.TextView02);
        textView2 = findViewById(R.id.TextView01);

        textView1.setGravity(Gravity.CENTER);
        textView2.setGravity(Gravity.CENTER);

        date1.setVisibility(View.INVISIBLE);
        date2.setVisibility(View.INVISIBLE);

        // Loading must come before setCurrentPregnancy: a delivery found here becomes
        // currentDelivery, so no new row is added to the database.
        if (caso == 3) {
            loadPatient(patient);
        }

        currentDelivery = setCurrentPregnancy();
        addListenerOnButton();

    }

    /**
     * Questo metodo controlla se la paziente selezionato o meno se lo è va a prendere la gravidanza corrente cosi da
     * se si modifica la conoscenza pregressa si riscriva sull'oggetto relativo alla gravidanza corrente stessa
     *
     */
    public DeliveryDB setCurrentPregnancy() {

        DBHelper db = DBHelper.getInstance(getBaseContext());

        DeliveryDB currentDelivery;

        Date date = new Date();
        Random rand = new Random();
        // Candidate id made of the current date's text with spaces removed, followed by a random
        // long. It is computed on every call but used only when a new delivery is created.
        String delId = date.toString().replace(" ", "") + rand.nextLong();

        /**
         * Se non è stata caricata nessuna gravidanza ne creiamo una nuova
         */
        if (this.currentDelivery == null) {
            currentDelivery = new DeliveryDB(this.identifier, delId);

        } else {
            currentDelivery = this.currentDelivery;
        }

        // Only a delivery created in this call is added to the database, and the addDelivery
        // result is only logged.
        if (this.currentDelivery == null) {

            Log.d("PANDA-DEBUG","addDelivery restituisce " + db.addDelivery(currentDelivery));
        }

        Log.d("PANDA-DEBUG","Documents - setto la gravidanza corrente con id " + currentDelivery.getId());
        // Whether new or loaded, the delivery goes through saveStringDelivery before it is
        // returned.
        UtilityFunctions.saveStringDelivery(getApplicationContext(), currentDelivery);
        return currentDelivery;
    }

    /**
     * Metodo che serve per prendere i dati del paziente selezionato dall'utente.
     * Prendiamo la sua gravidanza corrente che ci interessa e carichiamo su textView e in relative variabili i dati trovati su di essa, a patto che
     * non siano uguali a -1 cioè se -1 la conoscenza sulla prop. in questione è ignota.
     *
     * @param patient
     */

    public void loadPatient(PatientDB patient) {

        DBHelper db = DBHelper.getInstance(getBaseContext());
        ArrayList<DeliveryDB> deliveriesByPatient = db.getDeliveryByPatient(patient.getId());
        Log.d("PANDA-DEBUG","Documents - n gravidazne associate al paziente: " + deliveriesByPatient.size());
        // currentPregnancy counts from 1, so pregnancy n sits at index n-1. With 2 stored
        // deliveries, currentPregnancy 3 fails this test and the screen stays empty.
        if (deliveriesByPatient.size() != 0 && deliveriesByPatient.size() > this.currentPregnancy - 1) {

            try {
                Gson gson = new Gson();
                DeliveryDB deliveryDB = deliveriesByPatient.get(this.currentPregnancy - 1);
                currentDelivery = deliveryDB;
                Log.d("PANDA-DEBUG","Documents - carico gravidanza corrente... id: " + deliveryDB.getId());
                // The delivery is kept as JSON in jsonDelivery and read back as a separate copy,
                // from which the outcome fields are taken.
                jsonDelivery = gson.toJson(deliveryDB);

                if (jsonDelivery != null) {

                    DeliveryDB delivery = gson.fromJson(jsonDelivery, DeliveryDB.class);
                    previousOutcome = delivery.getMiscarriage();
                    previousOutcomeDate = delivery.getOutcomeDate();
                    // -1 means the outcome is unknown, so nothing is shown. 0 selects normal and
                    // any other value selects miscarriage, matching what the outcome buttons do.
                    if (previousOutcome != -1) {
                        next.setVisibility(View.VISIBLE);

                        if (previousOutcome == 0) {
                            normal.setBackgroundResource(R.drawable.icon2active);
                            miscarriage.setBackgroundResource(R.drawable.icon3);
                            date1.setVisibility(View.VISIBLE);
                            // outcome is restored so next can be pressed at once, while the
                            // picked-date fields stay at -1.
                            outcome = 0;
                            textView1.setText(getResources().getString(R.string.normal_p) + "\n" + previousOutcomeDate);
                        } else {
                            miscarriage.setBackgroundResource(R.drawable.icon3active);
                            normal.setBackgroundResource(R.drawable.icon2);
                            date2.setVisibility(View.VISIBLE);
                            outcome = 1;
                            textView2.setText(getResources().getString(R.string.miscarriage) + "\n" + previousOutcomeDate);
                        }
                        next.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the delivery leaves the screen in its empty state.
                e.printStackTrace();
                Log.d("PANDA-DEBUG","PlaceActivity - Nessun deliveryObj da recuperare");
            }
        }
    }

    /**
     * Controlla che la data scelta sia precedente all'ultima mestruazione e compatibile
     * con le date degli esiti delle altre gravidanze della paziente.
     *
     * @param dialog
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     */

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

        yearSelected = year;

        // The picker's month is zero-based, as in Calendar, so 1 is added: day 5 with monthOfYear
        // 2 becomes the text 5/3/ followed by the year.
        monthSelected = monthOfYear + 1;
        daySelected = dayOfMonth;
        Date dobDate = null;
        SimpleDateFormat sdf;
        Date lastPeriodDate = null;
        sdf = new SimpleDateFormat("dd/MM/yyyy");
        // The text has no zero padding; parsing with dd/MM/yyyy still accepts single-digit days
        // and months.
        String dateDoB = daySelected + "/" + monthSelected + "/" + yearSelected;

        try {
            dobDate = sdf.parse(dateDoB);

        } catch (ParseException e) {
            PLog.sendException(e);
        }
        // The last period is read in the same dd/MM/yyyy form. If it is missing or cannot be
        // parsed, the last-period check is skipped.
        String lastPeriod = patient.getLastPeriod();
        if (lastPeriod != null) {
            try {
                lastPeriodDate = sdf.parse(lastPeriod);
            } catch (ParseException e) {
                PLog.sendException(e);
            }
        }

        // A date on or after the last menstrual period is rejected: both labels return to their
        // plain text and next is hidden.
        if (lastPeriodDate != null && !(dobDate.before(lastPeriodDate))) {
            DialogOneButton alert = new DialogOneButton(NormalPregnancyMiscarriage.this, getString(R.string.date_of_birth_incompatible), Constants.MEDICAL_HISTORY);
            // Hide the dialog title
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.show();

            if (dialog.getTag().equals("normal_pregnancy")) {
                textView1.setText(getResources().getString(R.string.normal_p));
                textView2.setText(getResources().getString(R.string.miscarriage));
            } else if (dialog.getTag().equals("miscarriage")) {
                textView2.setText(getResources().getString(R.string.miscarriage));
                textView1.setText(getResources().getString(R.string.normal_p));
            }
            next.setVisibility(View.INVISIBLE);

        } else {
            DBHelper db=DBHelper.getInstance(getBaseContext());
            // Each stored delivery of the patient is compared with the picked date, except the one
            // being edited and any without an outcome date.
            ArrayList<DeliveryDB> lista= db.getDeliveryByPatient(patient.getId());

            Log.d("PANDA-DEBUG","PickInfo -" +
                    "number deliveries of this patient: " + lista.size());
            int i=0;

            if(lista.size()!=0) {
                Iterator<DeliveryDB> it = lista.iterator();

                while (it.hasNext()) {
                    i++;
                    DeliveryDB delivery = it.next();


                    try {

                        if(delivery.getOutcomeDate() !=null) {
                            // The delivery being edited is never compared with itself.
                            if(!delivery.getId().equals(currentDelivery.getId())) {
                                Date previousPregOutcomeDate = sdf.parse(delivery.getOutcomeDate());
                                Calendar cal1 = UtilityFunctions.getCalendar(previousPregOutcomeDate);
                                Calendar cal2 = UtilityFunctions.getCalendar(dobDate);
                                Log.d("PANDA-DEBUG", "dateChosen: " + dobDate.toString() + ", previousPregOutcomeDate: " + previousPregOutcomeDate.toString());

                                // After a normal pregnancy the blocked window runs from
                                // addDaysToDate(outcome, -60) to addDaysToDate(outcome, 180), with
                                // both bounds excluded, plus the outcome date itself. If the
                                // offsets are days, an outcome on 1 June blocks 1 October (122
                                // days later) but allows 15 December (197 days later).
                                if (delivery.getMiscarriage() == 0) {
                                    if ((dobDate.before(previousPregOutcomeDate) && dobDate.after(UtilityFunctions.addDaysToDate(previousPregOutcomeDate, -60))) ||
                                            (dobDate.after(previousPregOutcomeDate) && dobDate.before(UtilityFunctions.addDaysToDate(previousPregOutcomeDate, 180))) ||
                                            (dobDate.compareTo(previousPregOutcomeDate) == 0)) {

                                        DialogOneButton alert = new DialogOneButton(NormalPregnancyMiscarriage.this, getString(R.string.date_of_birth_incompatible_with_previous), Constants.MEDICAL_HISTORY);
                                        // Hide the dialog title
                                        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        alert.show();
                                        // Returning here leaves the labels as they were and hides
                                        // next, because the rejected date is already in the
                                        // selected fields.
                                        next.setVisibility(View.INVISIBLE);
                                        return;
                                    }
                                } else {

                                    // Any other stored value, miscarriage included, uses a shorter
                                    // window that ends at addDaysToDate(outcome, 60). A date
                                    // exactly on either bound is still accepted.
                                    if ((dobDate.before(previousPregOutcomeDate) && dobDate.after(UtilityFunctions.addDaysToDate(previousPregOutcomeDate, -60))) ||
                                            (dobDate.after(previousPregOutcomeDate) && dobDate.before(UtilityFunctions.addDaysToDate(previousPregOutcomeDate, 60))) ||
                                            (dobDate.compareTo(previousPregOutcomeDate) == 0)) {

                                        DialogOneButton alert = new DialogOneButton(NormalPregnancyMiscarriage.this, getString(R.string.date_of_birth_incompatible_with_previous), Constants.MEDICAL_HISTORY);
                                        // Hide the dialog title
                                        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        alert.show();

                                        next.setVisibility(View.INVISIBLE);
                                        return;
                                    }
                                }
                            }

                        }

                    } catch (ParseException e) {
                        // A stored date that cannot be parsed skips only that delivery; the loop
                        // goes on with the rest.
                        PLog.sendException(e);
                    }
                }

            }

            // The picker tag says which outcome the date belongs to: normal_pregnancy comes from
            // date1, miscarriage from date2. Only the normal label gets the date_delivery prefix,
            // and the other label is reset to plain text.
            if (dialog.getTag().equals("normal_pregnancy")) {
                textView1.setText(getResources().getString(R.string.normal_p) + "\n"
                        + getResources().getString(R.string.date_delivery) + " " + daySelected + "/" + monthSelected + "/" + yearSelected);
                textView2.setText(getResources().getString(R.string.miscarriage));


            } else if (dialog.getTag().equals("miscarriage")) {


                textView2.setText(getResources().getString(R.string.miscarriage) + "\n"
                        + daySelected + "/" + monthSelected + "/" + yearSelected);
                textView1.setText(getResources().getString(R.string.normal_p));


            }
            // next appears only after the date has passed the last-period check and every
            // comparison with other deliveries.
            next.setVisibility(View.VISIBLE);

        }

    }

    public void addListenerOnButton() {

        normal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Switching outcome neither clears an already picked date nor changes next. The
                // date is saved with whichever outcome is active when next is pressed.
                normal.setBackgroundResource(R.drawable.icon2active);
                miscarriage.setBackgroundResource(R.drawable.icon3);
                date1.setVisibility(View.VISIBLE);
                date2.setVisibility(View.INVISIBLE);
                outcome = 0;

            }

        });


        // Same as the normal button, but with outcome 1 and date2.
        miscarriage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                miscarriage.setBackgroundResource(R.drawable.icon3active);
                normal.setBackgroundResource(R.drawable.icon2);
                date1.setVisibility(View.INVISIBLE);
                date2.setVisibility(View.VISIBLE);
                outcome = 1;

            }

        });

        date1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Calendar todaysDate = Calendar.getInstance();

                int cur_year = todaysDate.get(Calendar.YEAR);
                int cur_month = todaysDate.get(Calendar.MONTH);
                int cur_day = todaysDate.get(Calendar.DATE);

                // By default the earliest pickable date is fifty years ago.
                long fiftyYearAgoInMillis = UtilityFunctions.getFiftyYearAgoDate().getTime();

                long minDateInMillis = fiftyYearAgoInMillis;

                // When the age is known (not -1), the earliest year is the current year minus the
                // age plus 11: for age 30 that is 19 years before the current year.
                // getDateWithYear turns that year into the lower bound.
                if (patient.getAge() != -1) {
                    int max_age_pgn = 11;
                    int actual_year = cur_year;
                    int actual_age = patient.getAge();
                    int min_year = actual_year - actual_age + max_age_pgn;
                    Date min_date = UtilityFunctions.getDateWithYear(min_year);
                    minDateInMillis = min_date.getTime();
                }

                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(NormalPregnancyMiscarriage.this)
                        .setFirstDayOfWeek(Calendar.MONDAY)
                        .setDateRange(new MonthAdapter.CalendarDay(minDateInMillis), new MonthAdapter.CalendarDay(UtilityFunctions.getTodayDate().getTime()))
                        .setDoneText(getString(R.string.alert_dialog_ok))
                        .setCancelText(getString(R.string.cancel))
                        .setThemeLight();

                // onDateSet checks this tag to label the date as a delivery.
                cdp.show(getSupportFragmentManager(), "normal_pregnancy");


            }

        });

        date2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar todaysDate = Calendar.getInstance();

                int cur_year = todaysDate.get(Calendar.YEAR);
                int cur_month = todaysDate.get(Calendar.MONTH);
                int cur_day = todaysDate.get(Calendar.DATE);

                // Miscarriage dates get only the fifty-year lower bound, not the age-based one.
                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(NormalPregnancyMiscarriage.this)
                        .setFirstDayOfWeek(Calendar.MONDAY)
                        .setDateRange(new MonthAdapter.CalendarDay(UtilityFunctions.getFiftyYearAgoDate().getTime()), new MonthAdapter.CalendarDay(UtilityFunctions.getTodayDate().getTime()))
                        .setDoneText(getString(R.string.alert_dialog_ok))
                        .setCancelText(getString(R.string.cancel))
                        .setThemeLight();

                // This tag makes onDateSet fill the miscarriage label.
                cdp.show(getSupportFragmentManager(), "miscarriage");


            }
        });


        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                boolean bl = false;
                // nextFirstDelivery receives the button before currentDelivery is updated.
                nextFirstDelivery(next);
                // With no outcome chosen nothing is written, and bl stays false when passed to
                // saveDataOfPageForPreviousPregnancies.
                if (outcome != -1) {
                    currentDelivery.setMiscarriage(outcome);
                    // Without a newly picked date the loaded outcome date is kept
                    if (daySelected != -1) {
                        currentDelivery.setOutcomeDate(daySelected + "/" + monthSelected + "/" + yearSelected);
                    }
                    Log.d("PANDA-DEBUG","data da scrivere nel db " + daySelected + "/" + monthSelected + "/" + yearSelected);
                    bl = true;

                }
                saveDataOfPageForPreviousPregnancies(getApplicationContext(), currentDelivery, Constants.normalPregnancyMiscarriagePage, Constants.normalPregnancyMiscarriageRecord, bl);
                Class c = null;
                /**
                 * Se l'outcome della gravidanza è stata un aborto andiamo alla prossima che precede la gravidanza corrente se
                 * è minore del numero di prev-pregnancies che si conosce altrimenti andiamo a in habits.
                 */
                if (outcome==1) {
                    // currentPregnancy is raised before nextSecondForPreviousPregnancies runs, so
                    // a miscarriage repeats this screen until the known count is reached. With 3
                    // previous pregnancies, a miscarriage at pregnancy 3 leads to HabitsActivity.
                    if(currentPregnancy < patient.getPreviousPregnancies()) {
                        c = NormalPregnancyMiscarriage.class;
                        currentPregnancy++;
                    }else{
                        c = HabitsActivity.class;
                    }
                /**
                 * Altrimenti andiamo a caricare la pagina comune a tutte le gravidanze cioè Place of birth
                 */
                }else{
                    // Any outcome other than 1, including -1, leads to PlaceActivity.
                    c=PlaceActivity.class;
                }
                nextSecondForPreviousPregnancies(c, patient, currentDelivery);
            }

        });

    }

    /**
     * The home button is handled by onOptionsItemSelectedPickInfoCase; other items go to the
     * parent class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                return onOptionsItemSelectedPickInfoCase(item, this);
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
