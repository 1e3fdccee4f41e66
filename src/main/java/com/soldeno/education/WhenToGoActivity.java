/*
 * Shows an informational page about when to go to the hospital, with no input. Tapping next gets
 * the patient from nextFirst, saves this page's record without a global update, and opens
 * WhatToBringHospitalActivity through nextSecond.
 */
package com.soldeno.education;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class WhenToGoActivity extends BasicActivity {



    ImageButton next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.education_when_go);

        setLayout(this, R.string.when_to_go, -1, Constants.EDUCATION, Constants.whenToGoRecord, R.raw.when_to_go);


        // Unlike the question pages, next is left visible because there is nothing to answer.
        next = (ImageButton) findViewById(R.id.next);


        addListenerOnButton();
    }


    public void addListenerOnButton() {
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {



                // nextFirst supplies the patient that the save and the next screen both use, so it
                // must run before them.
                PatientDB patient = nextFirst(Constants.EDUCATION, next);

                saveDataOfPage(getApplicationContext(), patient, Constants.whenToGoPage, Constants.whenToGoRecord, false);

                // WhatToBringHospitalActivity is the next step, and it receives the same patient
                // object.
                nextSecond(WhatToBringHospitalActivity.class, patient);
            }

        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through the shared BasicActivity handler, and every other item goes
        // to the default handling.
        if (item.getItemId() == android.R.id.home) {
            return onOptionsItemSelectedPickInfoCase(item, this);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
