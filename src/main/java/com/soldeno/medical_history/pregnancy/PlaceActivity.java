/*
 * Asks where an earlier delivery took place (hospital or house) and how long labour lasted, and
 * stores both on the current DeliveryDB. When caso is 3, loadPatient reads the delivery back from
 * jsonDelivery and ticks the matching boxes. The five check boxes form two single-choice groups:
 * the first two set where, the last three set laborDuration. next appears once both groups are
 * picked in this visit, or when a stored value exists. nextPage writes what changed, saves the
 * page and moves to SpontaneousDelivery.
 */
package com.soldeno.medical_history.pregnancy;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

/**
 * PlaceActivity la quale viene usata per chiedere e settare la sede e la durata del travaglio.
 */

public class PlaceActivity extends BasicActivity {

    /**
     * La gravidanza corrente
     */
    DeliveryDB currentDelivery = null;

    /**
     * Il place of birth
     */
    CheckBox check1;

    /**
     * Il place of birth
     */
    CheckBox check2;

    /**
     * Il labour duration
     */

    CheckBox check3;

    /**
     * Il labour duration
     */
    CheckBox check4;

    /**
     * Il labour duration
     */
    CheckBox check5;

    /**
     * Il bottone next
     */
    ImageButton next;

    /**
     * 0, 1 and 2 match check3, check4 and check5, and -1 means no box was clicked in this visit.
     * loadPatient ticks a box and fills previousLaborDuration but leaves this at -1.
     */
    int laborDuration = -1;
    int previousLaborDuration = -1;

    /**
     * where holds Hospital or House after a click, or the stored text after loadPatient. other
     * keeps a stored place that is neither of these nor Other.
     */
    String where = null;
    String previousPlace = null;
    String other = null;

    LinearLayout ll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_history_place);

        setLayout(this, R.string.delivery, -1, Constants.MEDICAL_HISTORY, Constants.placeRecord, R.raw.place_of_birth);

        check1 = findViewById(R.id.checkBox1);
        check2 = findViewById(R.id.checkBox2);
        check3 = findViewById(R.id.checkBox3);
        check4 = findViewById(R.id.checkBox4);
        check5 = findViewById(R.id.checkBox5);

        next = findViewById(R.id.next);
        next.setVisibility(View.INVISIBLE);

        /**
         * Parte per far visualizzare il tutto...
         */
        ll = findViewById(R.id.ll1);


        /**
         * Setto informazioni per le previous pregnancies solo nel caso 3.
         */
        if (caso == 3) {
            // Only caso 3 restores earlier answers; otherwise the page opens empty.
            loadPatient(patient);
        }

        addListenerOnButton();
    }

    /**
     * Metodo che serve per prendere i dati del paziente selezionato dall'utente.
     * Prendiamo la sua gravidanza corrente che ci interessa e carichiamo sulle checkbox e in relative variabili i dati trovati su di essa, a patto che
     * non siano uguali a -1 cioè se -1 la conoscenza sulla prop. in questione è ignota.
     *
     * @param patient
     */

    public void loadPatient(PatientDB patient) {

                // Without jsonDelivery nothing is restored, and currentDelivery stays null until
                // the next button assigns it.
                if (jsonDelivery != null) {
                    Gson gson = new Gson();
                    currentDelivery = gson.fromJson(jsonDelivery, DeliveryDB.class);
                    previousPlace = currentDelivery.getPlaceBirth();


                    // A stored place shows next and becomes where, so nextPage sees no change
                    // unless another place box is clicked.
                    if (previousPlace != null) {
                        next.setVisibility(View.VISIBLE);
                        where = previousPlace;
                        if (previousPlace.equals("Hospital")) {
                            if (check2.isChecked())
                                check2.setChecked(false);
                            if (!check1.isChecked())
                                check1.setChecked(true);

                        } else if (previousPlace.equals("House")) {
                            if (check1.isChecked())
                                check1.setChecked(false);
                            if (!check2.isChecked())
                                check2.setChecked(true);

                        } else {
                            // Any other stored text ticks neither place box.
                            if (check2.isChecked())
                                check2.setChecked(false);
                            if (check1.isChecked())
                                check1.setChecked(false);
                            if (!where.trim().equals("Other"))
                                other = where;
                        }
                    }

                    previousLaborDuration = currentDelivery.getLaborDuration();
                    // Stored durations 0, 1 and 2 tick one of the three boxes; any other value
                    // ticks none.
                    if (previousLaborDuration != -1) {
                        next.setVisibility(View.VISIBLE);
                        if(previousLaborDuration == 0){
                            if (check4.isChecked())
                                check4.setChecked(false);
                            if (check5.isChecked())
                                check5.setChecked(false);
                            if (!check3.isChecked())
                                check3.setChecked(true);
                        }else if(previousLaborDuration == 1){
                            if (check3.isChecked())
                                check3.setChecked(false);
                            if (check5.isChecked())
                                check5.setChecked(false);
                            if (!check4.isChecked())
                                check4.setChecked(true);
                        }else if(previousLaborDuration == 2){
                            if (check3.isChecked())
                                check3.setChecked(false);
                            if (check4.isChecked())
                                check4.setChecked(false);
                            if (!check5.isChecked())
                                check5.setChecked(true);
                        }
                    }
                }
    }

    public void addListenerOnButton() {

        DBHelper db = DBHelper.getInstance(getBaseContext());

        check1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                where = "Hospital";
                // A click has already toggled the box when this listener runs, so the box is
                // forced back on. Clicking a ticked box therefore keeps it ticked instead of
                // clearing the choice, and the other box of the pair is cleared.
                if (check2.isChecked())
                    check2.setChecked(false);
                if (!check1.isChecked())
                    check1.setChecked(true);
                checkNext();
            }
        });


        check2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                where = "House";
                if (check1.isChecked())
                    check1.setChecked(false);
                if (!check2.isChecked())
                    check2.setChecked(true);
                checkNext();
            }
        });



        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // currentDelivery is replaced by what nextFirstDelivery returns before nextPage
                // writes into it.
                currentDelivery = nextFirstDelivery(Constants.MEDICAL_HISTORY, next);
                nextPage();
            }
        });

        check3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The three duration boxes follow the same single-choice pattern as the place
                // boxes.
                laborDuration = 0;
                if (check4.isChecked())
                    check4.setChecked(false);
                if (check5.isChecked())
                    check5.setChecked(false);
                if (!check3.isChecked())
                    check3.setChecked(true);
                checkNext();


            }
        });

        check4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                laborDuration = 1;
                if (check3.isChecked())
                    check3.setChecked(false);
                if (check5.isChecked())
                    check5.setChecked(false);
                if (!check4.isChecked())
                    check4.setChecked(true);
                checkNext();


            }
        });

        check5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                laborDuration = 2;
                if (check3.isChecked())
                    check3.setChecked(false);
                if (check4.isChecked())
                    check4.setChecked(false);
                if (!check5.isChecked())
                    check5.setChecked(true);
                checkNext();


            }
        });
    }

    /**
     * Only picks made in this visit count here; on a restored page, loadPatient is what shows
     * next.
     */
    private void checkNext() {
        if (laborDuration != -1 && where != null) {
            next.setVisibility(View.VISIBLE);

        }
    }

    public void nextPage() {
        // bl tells saveDataOfPageForPreviousPregnancies whether anything was written.
        boolean bl = false;
        // A null where means no place is known; the page then only shows the empty-fields toast
        // and stays open.
        if (where != null) {

            Log.d("PANDA-DEBUG", "PlaceActivity - place: " + where + "previousPlace: " + previousPlace);
            // The place is written only when it differs from the stored one: a restored Hospital
            // left alone is not rewritten, while switching it to House is.
            if(!where.equals(previousPlace)) {

                currentDelivery.setPlaceBirth("" + where);
                bl = true;

            }
            // A duration is written only when a box was clicked here; a restored duration stays as
            // stored.
            if (laborDuration != -1  ) {
                currentDelivery.setLaborDuration(laborDuration);
                bl = true;

            }
            /**
             * Uso del metodo saveDataOfPage per salvare i dati. NexSecond con Forward e backward
             */
            saveDataOfPageForPreviousPregnancies(getApplicationContext(), currentDelivery, Constants.placePage, Constants.placeRecord, bl);
            nextSecondForPreviousPregnancies(SpontaneousDelivery.class, patient, currentDelivery);

        } else {
            /**
             * Facciamo comparire il popup dei campi vuoti
             */
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.campi_vuoti), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button is handled by onOptionsItemSelectedPickInfoCase; other items go
                // to the parent class.
                return onOptionsItemSelectedPickInfoCase(item, this);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
