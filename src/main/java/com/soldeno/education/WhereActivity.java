/*
 * Asks where the birth will take place using two checkboxes that behave as a single choice:
 * checkBox1 stores 0 and checkBox2 stores 1, and choosing checkBox2 also shows an alert dialog.
 * where holds the current choice and previousWhere holds the stored value, loaded only when caso
 * is 3. The next button appears once a choice exists. On next, a changed choice is written with a
 * global update, the page is saved, and the flow branches to BirthPartner for 0 and to
 * AssistenceActivity for 1.
 */
package com.soldeno.education;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class WhereActivity extends BasicActivity {



    CheckBox checkBox1, checkBox2;


    /**
     * Current choice: -1 means none, 0 means checkBox1 and 1 means checkBox2; previousWhere is the
     * stored baseline used to detect a change.
     */
    int where = -1;
    int previousWhere = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.education_where);

        setLayout(this, R.string.where_edu, -1, Constants.EDUCATION, Constants.whereGiveBirthRecord, R.raw.where_give_birth);

        // next is not declared in this class; it starts hidden so the question must be answered
        // first.
        next = (ImageButton) findViewById(R.id.next);
        next.setVisibility(View.INVISIBLE);

        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);

        // Only when caso is 3 are the stored choice and its baseline loaded; otherwise any choice
        // counts as a change.
        if (caso == 3)
            loadPatient(patient);

        addListenerOnButton();
    }

    /**
     * Ticks the checkbox that matches the stored value and reveals next, so an unchanged answer
     * can be confirmed without a rewrite.
     */
    public void loadPatient(PatientDB patient) {
        previousWhere = patient.getWhereGiveBirth();
        where = previousWhere;

        if (where != -1) {
            if (where == 1) {
                checkBox1.setChecked(false);
                checkBox2.setChecked(true);
            } else if (where == 0) {
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
            }

            next.setVisibility(View.VISIBLE);
        }
    }

    public void addListenerOnButton() {

        checkBox1.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View arg0) {

                 where = 0;
                 // A CheckBox toggles itself on click, so both states are forced; tapping an
                 // already ticked box keeps it ticked and clears the other, like a radio pair.
                 checkBox1.setChecked(true);
                 checkBox2.setChecked(false);
                 next.setVisibility(View.VISIBLE);


             }
         }

        );


        checkBox2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                where = 1;
                checkBox1.setChecked(false);
                checkBox2.setChecked(true);
                // The alert appears on every tap of checkBox2, including repeats, and is built
                // with Constants.PERSONAL_INFO rather than EDUCATION.
                DialogOneButton d = new DialogOneButton(WhereActivity.this, getResources().getString(R.string.alert_home), Constants.PERSONAL_INFO);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.show();
                next.setVisibility(View.VISIBLE);

            }

        });

        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                PatientDB patient = nextFirst(Constants.EDUCATION, next);

                // With no choice the page is neither saved nor left and a toast is shown instead;
                // next is normally hidden until a choice exists.
                if (where != -1) {
                    boolean requestGlobalUpdate = false;

                    // Example: the stored value is 0 and the user ticks checkBox2, so where
                    // becomes 1, it is written and a global update is requested; keeping 0 writes
                    // nothing.
                    if (where != previousWhere) {
                        patient.setWhereGiveBirth(where);
                        requestGlobalUpdate = true;
                    }

                    saveDataOfPage(getApplicationContext(), patient, Constants.whereGiveBirthPage, Constants.whereGiveBirthRecord, requestGlobalUpdate);

                    // Any value other than 0 or 1 falls back to BirthPartner, so nextSecond always
                    // gets a target.
                    Class nextAct;
                    if (where == 0)
                        nextAct = BirthPartner.class;
                    else if (where == 1)
                        nextAct = AssistenceActivity.class;
                    else nextAct = BirthPartner.class;

                    nextSecond(nextAct, patient);

                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.campi_vuoti), Toast.LENGTH_SHORT).show();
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
