/*
 * Shows an informational page listing what to bring to the hospital, with no input. Tapping next
 * gets the patient from nextFirst, saves this page's record without asking for a global update,
 * and opens LabourActivity through nextSecond.
 */
package com.soldeno.education;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class WhatToBringHospitalActivity extends BasicActivity {



    ImageButton next;
    LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.education_what_bring_hospital);
        setLayout(this, R.string.what_to_bring, -1, Constants.EDUCATION, Constants.whatToBringHospitalRecord,R.raw.items_to_bring);
        next = (ImageButton) findViewById(R.id.next);
        ll = (LinearLayout) findViewById(R.id.linearLayout1);
        addListenerOnButton();
    }


    public void addListenerOnButton() {

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {




                // nextFirst must come first because it supplies the patient that is both saved and
                // handed to the next screen.
                PatientDB patient = nextFirst(Constants.EDUCATION, next);

                // false tells saveDataOfPage that no patient data changed on this page, only that
                // the page was visited.
                saveDataOfPage(getApplicationContext(), patient, Constants.whatToBringHospitalPage, Constants.whatToBringHospitalRecord, false);

                // LabourActivity follows this page; the patient object from nextFirst is passed
                // along so the next screen works on the same record.
                nextSecond(LabourActivity.class, patient);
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
