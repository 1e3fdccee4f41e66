/*
 * Shows the nutrition education page and records when education began: the first time this page
 * opens for a patient with no education start date, today's date is stored and saved. The page
 * asks for no answer. Tapping next runs the shared BasicActivity steps: nextFirst returns the
 * patient, saveDataOfPage stores this page's record, and nextSecond opens RunningWater.
 */
package com.soldeno.education;

import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

public class NutritionActivity extends BasicActivity {


    ImageButton next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.education_nutrition);
        next = (ImageButton) findViewById(R.id.next);

        // Window.setSharedElementEnterTransition exists only from API 21, so older devices skip
        // the animation and just show the page.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.transition));
        }

        setLayout(this, R.string.nutrition_edu, -1, Constants.EDUCATION, Constants.nutritionRecord, R.raw.nutrition);

        addListenerOnButton();


        // A null or empty start date both count as unset, so the date is written only on the first
        // visit and later visits keep the original.
        if (patient.getEducationStartDate() == null || patient.getEducationStartDate().equals("")) {
            String today = UtilityFunctions.getDateOfTodayString();
            patient.setEducationStartDate(today);

            UtilityFunctions.saveString(this, patient);
        }
    }


    public void addListenerOnButton() {

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                // The order matters: nextFirst yields the patient that saveDataOfPage stores, then
                // nextSecond hands that same object to the next screen; false means no answer
                // changed here.
                PatientDB patient = nextFirst(Constants.EDUCATION, next);

                saveDataOfPage(getApplicationContext(), patient, Constants.nutritionPage, Constants.nutritionRecord, false);

                nextSecond(RunningWater.class, patient);
            }

        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through the shared BasicActivity handler, and every other
        // item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            return onOptionsItemSelectedPickInfoCase(item, this);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
