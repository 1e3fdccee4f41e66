/*
 * Shows one yes/no question on the shared one-question layout and sends her on by the answer.
 * onCreate hides the unused maybe button and picture and, when caso is 3 with a patient loaded,
 * loadPatient presses the stored answer. The click listeners record the choice and show Next.
 * nextPage writes the answer only when it differs from the loaded one, then opens
 * EducationActivity2 for a reader. For a non-reader it stamps the personal info end date if it is
 * still empty, sets caso to 3 and returns to Sections.
 */
package com.soldeno.anagrafica;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldeno.R;
import com.soldeno.Sections;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

/**
 * Can she read? readingAbility is -1 while unanswered, 1 for yes and 0 for no. Next goes on to the
 * school level when she reads; otherwise the personal info section ends here.
 */
public class EducationActivity extends BasicActivity {

    ImageButton next;
    TextView tv1;
    int readingAbility = -1;
    /**
     * The answer loaded from the stored patient, kept so nextPage can tell whether she changed it;
     * it stays -1 on a new visit.
     */
    int previousReadingAbility = -1;

    ImageView image;
    ImageButton maybe1;
    ImageButton ok1;
    ImageButton no1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_one_question);

        // The page has no instruction audio of its own, so the ear button is hidden (-1).
        setLayout(this, R.string.edu, -1, Constants.PERSONAL_INFO, Constants.educationRecord, -1);

        next = (ImageButton) findViewById(R.id.next);
        // Next stays hidden until she picks yes or no, or a stored answer is loaded.
        next.setVisibility(View.INVISIBLE);

        ok1 = (ImageButton) findViewById(R.id.ok);
        no1 = (ImageButton) findViewById(R.id.no);
        maybe1 = (ImageButton) findViewById(R.id.maybe);
        image = (ImageView) findViewById(R.id.image);
        tv1 = (TextView) findViewById(R.id.text);

        // Only yes and no are offered, and the question has no picture.
        maybe1.setVisibility(View.GONE);
        image.setVisibility(View.GONE);

        tv1.setText(R.string.can_read);
        ok1.setImageResource(R.drawable.yes_red);
        no1.setImageResource(R.drawable.no_red);

        // Only caso 3 with a loaded patient restores her answer; every other case starts
        // unanswered.
        if (caso == 3 && patient != null)
            loadPatient(patient);

        addListenerOnButton();
    }

    public void loadPatient(PatientDB patient) {
        previousReadingAbility = patient.getReadingAbility();
        readingAbility = previousReadingAbility;
        // A stored -1 leaves both buttons unpressed and Next hidden. A stored value other than -1,
        // 0 or 1 shows Next with neither button pressed.
        if (readingAbility != -1) {
            if (readingAbility == 1) {
                ok1.setImageResource(R.drawable.yes_red_pressed);
                no1.setImageResource(R.drawable.no_red);
            } else if (readingAbility == 0) {
                ok1.setImageResource(R.drawable.yes_red);
                no1.setImageResource(R.drawable.no_red_pressed);
            }

            next.setVisibility(View.VISIBLE);
        }
    }

    public void addListenerOnButton() {

        ok1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ok1.setImageResource(R.drawable.yes_red_pressed);
                no1.setImageResource(R.drawable.no_red);

                // Pressing yes and then no just overwrites readingAbility, so the last press wins.
                readingAbility = 1;
                next.setVisibility(View.VISIBLE);
            }
        });

        no1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ok1.setImageResource(R.drawable.yes_red);
                no1.setImageResource(R.drawable.no_red_pressed);

                readingAbility = 0;
                next.setVisibility(View.VISIBLE);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                nextPage();
            }
        });
    }

    public void nextPage() {
        PatientDB patient = nextFirst(Constants.PERSONAL_INFO, next);
        boolean change = false;
        // Only an answer that differs from the loaded one is written.
        if (readingAbility != -1 && readingAbility != previousReadingAbility) {
            patient.setReadingAbility(readingAbility);
            change = true;
        }

        if (readingAbility == 1) {
            saveDataOfPage(getApplicationContext(), patient, Constants.educationPage, Constants.educationRecord, change);
            nextSecond(EducationActivity2.class, patient);
        } else {
            // She does not read, so there is no school level to ask: the section ends here, as it
            // does at the end of EducationActivity2.
            if (patient.getPersonalInfoEndDate() == null || patient.getPersonalInfoEndDate().equals("")) {
                patient.setPersonalInfoEndDate(UtilityFunctions.getDateOfTodayString());
                change = true;
            }
            // caso becomes 3, the value onCreate checks before reloading a stored patient's
            // answers.
            caso = 3;
            saveDataOfPage(getApplicationContext(), patient, Constants.educationPage, Constants.educationRecord, change);
            nextSecond(Sections.class, patient);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return onOptionsItemSelectedPickInfoCase(item, this);
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
