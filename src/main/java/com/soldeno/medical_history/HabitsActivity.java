/*
 * Records four yes/no answers for the medical history: smoking, alcohol, drugs and healthy eating.
 * Each answer lives in an int that is -1 until set, 1 for yes and 0 for no. Every button sets its
 * int, swaps the pair's backgrounds so only one looks selected, and calls checkNext, which shows
 * next once all four are answered. When caso is 3, loadPatient restores stored answers and keeps
 * them in previous* fields, and the next handler writes only the answers that differ before moving
 * to TetanusActivity.
 */
package com.soldeno.medical_history;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

/**
 * Activity where you can enter whether the patient have the following habits: smoke, drink, drugs and healthy eating.
 */
public class HabitsActivity extends BasicActivity {

    ImageButton next;
    Button ok1, ok2, ok3, ok4, no1, no2, no3, no4;
    //1: yes, 0: no
    int smoke = -1, drink = -1, drug = -1, healthyeating = -1, previousSmoke = -1, previousDrink = -1, previousDrug = -1, previousHealthyeating = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_history_habits);
        setLayout(this, R.string.habits, R.drawable.icon1, Constants.MEDICAL_HISTORY, Constants.habitsRecord, R.raw.habits);

        //vars
        ok1 = (Button) findViewById(R.id.ok1);
        no1 = (Button) findViewById(R.id.no1);
        ok2 = (Button) findViewById(R.id.ok2);
        no2 = (Button) findViewById(R.id.no2);
        ok3 = (Button) findViewById(R.id.ok3);
        no3 = (Button) findViewById(R.id.no3);
        ok4 = (Button) findViewById(R.id.ok4);
        no4 = (Button) findViewById(R.id.no4);
        next = (ImageButton) findViewById(R.id.next);
        next.setVisibility(View.INVISIBLE);

        // When caso is 3, stored answers are restored before the listeners are attached; restoring
        // only sets fields and backgrounds.
        if (caso == 3) {
            loadPatient(patient);
        }
        addListenerOnButton();
    }

    /**
     * Load patient data and check if there are already options selected.
     *
     * @param p
     */
    public void loadPatient(PatientDB p) {
        previousSmoke = p.getSmoke();
        previousDrink = p.getAlcohol();
        previousDrug = p.getDrug();
        previousHealthyeating = p.getHealthyeating();

        // A stored 0 selects "no"; any other stored value except -1 selects "yes" and is set to 1.
        if (previousSmoke != -1) {
            if (previousSmoke == 0) {
                ok1.setBackgroundResource(R.drawable.ok);
                no1.setBackgroundResource(R.drawable.no_sel);
                smoke = 0;
            } else {
                ok1.setBackgroundResource(R.drawable.ok_sel);
                no1.setBackgroundResource(R.drawable.no);
                smoke = 1;
            }
        }
        if (previousDrink != -1) {
            if (previousDrink == 0) {
                ok2.setBackgroundResource(R.drawable.ok);
                no2.setBackgroundResource(R.drawable.no_sel);
                drink = 0;
            } else {
                ok2.setBackgroundResource(R.drawable.ok_sel);
                no2.setBackgroundResource(R.drawable.no);
                drink = 1;
            }
        }
        if (previousDrug != -1) {
            if (previousDrug == 0) {
                ok3.setBackgroundResource(R.drawable.ok);
                no3.setBackgroundResource(R.drawable.no_sel);
                drug = 0;
            } else {
                ok3.setBackgroundResource(R.drawable.ok_sel);
                no3.setBackgroundResource(R.drawable.no);
                drug = 1;
            }
        }
        if (previousHealthyeating != -1) {
            if (previousHealthyeating == 0) {
                ok4.setBackgroundResource(R.drawable.ok);
                no4.setBackgroundResource(R.drawable.no_sel);
                healthyeating = 0;
            } else {
                ok4.setBackgroundResource(R.drawable.ok_sel);
                no4.setBackgroundResource(R.drawable.no);
                healthyeating = 1;
            }
        }

        // next is shown only if all four stored answers exist; otherwise the remaining answers
        // must be given and checkNext reveals it.
        if (previousDrug != -1 && previousDrink != -1 && previousSmoke != -1 && previousHealthyeating != -1)
            next.setVisibility(View.VISIBLE);

    }

    /**
     * add listener to button
     */
    public void addListenerOnButton() {
        ok1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                smoke = 1;
                ok1.setBackgroundResource(R.drawable.ok_sel);
                no1.setBackgroundResource(R.drawable.no);

                // Each click rechecks all four answers, so the last question answered in any order
                // reveals next.
                checkNext();

            }
        });

        no1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smoke = 0;
                ok1.setBackgroundResource(R.drawable.ok);
                no1.setBackgroundResource(R.drawable.no_sel);

                checkNext();
            }
        });

        ok2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drink = 1;
                ok2.setBackgroundResource(R.drawable.ok_sel);
                no2.setBackgroundResource(R.drawable.no);

                checkNext();

            }
        });
        no2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drink = 0;
                ok2.setBackgroundResource(R.drawable.ok);
                no2.setBackgroundResource(R.drawable.no_sel);

                checkNext();
            }
        });

        ok3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drug = 1;
                ok3.setBackgroundResource(R.drawable.ok_sel);
                no3.setBackgroundResource(R.drawable.no);

                checkNext();

            }
        });
        no3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drug = 0;
                ok3.setBackgroundResource(R.drawable.ok);
                no3.setBackgroundResource(R.drawable.no_sel);

                checkNext();
            }
        });

        ok4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                healthyeating = 1;
                ok4.setBackgroundResource(R.drawable.ok_sel);
                no4.setBackgroundResource(R.drawable.no);

                checkNext();

            }
        });
        no4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                healthyeating = 0;
                ok4.setBackgroundResource(R.drawable.ok);
                no4.setBackgroundResource(R.drawable.no_sel);

                checkNext();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean updating = false;
                PatientDB p = nextFirst(Constants.MEDICAL_HISTORY, next);
                // An answer is written only when it is set and differs from the stored one. For
                // example, stored smoke 1 and chosen 1 leaves it untouched, while chosen 0 writes
                // 0 and marks updating.
                if (smoke != -1 && smoke != previousSmoke) {
                    p.setSmoke(smoke);
                    updating = true;
                }
                if (drink != -1 && drink != previousDrink) {
                    p.setAlcohol(drink);
                    updating = true;
                }
                if (drug != -1 && drug != previousDrug) {
                    p.setDrug(drug);
                    updating = true;
                }
                if (healthyeating != -1 && healthyeating != previousHealthyeating) {
                    p.setHealthyeating(healthyeating);
                    updating = true;
                }
                // Saves with this page's constants and the updating flag, then moves to
                // TetanusActivity with the same PatientDB.
                saveDataOfPage(getApplicationContext(), p, Constants.habitsPage, Constants.habitsRecord, updating);
                nextSecond(TetanusActivity.class, p);

            }
        });
    }

    /**
     * Check if all questions were answered, and then show the "next" button.
     */
    private void checkNext() {
        // Nothing hides next again, and once set an answer can only switch between 0 and 1, so all
        // four stay answered after this becomes true.
        if (drink != -1 && drug != -1 && smoke != -1 && healthyeating != -1)
            next.setVisibility(View.VISIBLE);
    }

    /**
     * Called when an options menu item is selected.
     *
     * @param item
     * @return
     */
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

}
