/*
 * Asks a yes/no question about running water, with the "maybe" button hidden, and stores the
 * answer on the patient. hygiene holds the current choice and previousHygiene holds the stored
 * value, which is loaded only when caso is 3. The next button stays invisible until a choice
 * exists. On next, a new or changed answer is written to the patient and a global update is
 * requested; the page is then saved and Hygiene2Activity opens.
 */
package com.soldeno.education;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class RunningWater extends BasicActivity {



    ImageButton next;
    TextView tv1;
    /**
     * Current answer: -1 means none chosen yet, 1 means yes, 0 means no.
     */
    int hygiene = -1;
    /**
     * Answer already stored on the patient; it stays -1 unless loadPatient ran, so any choice then
     * counts as a change.
     */
    int previousHygiene = -1;

    ImageView image;
    ImageButton maybe1;
    ImageButton ok1;
    ImageButton no1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_one_question);

        setLayout(this, R.string.hygiene, -1, Constants.EDUCATION, Constants.runningWaterRecord,R.raw.running_water);

        next = (ImageButton) findViewById(R.id.next);
        // Hidden until the user picks yes or no, so the question cannot be skipped.
        next.setVisibility(View.INVISIBLE);

        ok1 = (ImageButton) findViewById(R.id.ok);
        no1 = (ImageButton) findViewById(R.id.no);
        maybe1 = (ImageButton) findViewById(R.id.maybe);
        image = (ImageView) findViewById(R.id.image);
        tv1 = (TextView) findViewById(R.id.text);

        // GONE also removes the button's space, leaving a two-choice layout; the image set on it
        // below is never seen.
        maybe1.setVisibility(View.GONE);

        image.setImageResource(R.drawable.hygiene1);
        tv1.setText(R.string.running_water);
        ok1.setImageResource(R.drawable.yes_yellow);
        no1.setImageResource(R.drawable.no_yellow);
        maybe1.setImageResource(R.drawable.maybe_yellow);


        // Only when caso is 3 is the stored answer shown and used as the baseline; otherwise the
        // page starts with no answer.
        if (caso == 3)
            loadPatient(patient);

        addListenerOnButton();
    }

    /**
     * Copies the stored answer into both fields so that leaving it unchanged does not trigger a
     * rewrite, marks the matching button as pressed and reveals next.
     */
    public void loadPatient(PatientDB patient) {
        previousHygiene = patient.getRunningWater();
        hygiene = previousHygiene;
        if (hygiene != -1) {
            if (hygiene == 1) {
                ok1.setImageResource(R.drawable.yes_yellow_pressed);
                no1.setImageResource(R.drawable.no_yellow);
            } else if (hygiene == 0) {
                ok1.setImageResource(R.drawable.yes_yellow);
                no1.setImageResource(R.drawable.no_yellow_pressed);
            }

            next.setVisibility(View.VISIBLE);
        }
    }

    public void addListenerOnButton() {

        ok1.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View arg0) {
                                       // Swapping both images keeps exactly one button looking
                                       // pressed after each tap.
                                       ok1.setImageResource(R.drawable.yes_yellow_pressed);
                                       no1.setImageResource(R.drawable.no_yellow);


                                       next.setVisibility(View.VISIBLE);
                                       hygiene = 1;
                                   }
                               }

        );


        no1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ok1.setImageResource(R.drawable.yes_yellow);
                no1.setImageResource(R.drawable.no_yellow_pressed);

                hygiene = 0;
                next.setVisibility(View.VISIBLE);
            }

        });



        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                boolean requestGlobalUpdate = false;
                PatientDB patient = nextFirst(Constants.EDUCATION, next);

                // Example: the stored answer is 1 and the user taps yes, so hygiene equals
                // previousHygiene and nothing is written; tapping no instead sets 0 and requests a
                // global update.
                if (hygiene != -1 && hygiene != previousHygiene) {
                    patient.setRunningWater(hygiene);
                    requestGlobalUpdate = true;
                }

                // The page record is saved on every next, and the flag tells saveDataOfPage
                // whether patient data changed.
                saveDataOfPage(getApplicationContext(), patient, Constants.runningWaterPage, Constants.runningWaterRecord, requestGlobalUpdate);

                nextSecond(Hygiene2Activity.class, patient);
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




}
