package com.soldeno.education;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

/**
 * Information page on the signs of labour, with no answer. Next saves its record and moves on to
 * DangerSigns5Activity.
 */
public class LabourActivity extends BasicActivity {

    ImageButton next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.education_when_go);

        // The page has no instruction audio of its own, so the ear button is hidden (-1).
        setLayout(this, R.string.labour_signs, -1, Constants.EDUCATION, Constants.labourSignsRecord, -1);

        next = (ImageButton) findViewById(R.id.next);

        addListenerOnButton();
    }

    public void addListenerOnButton() {
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PatientDB patient = nextFirst(Constants.EDUCATION, next);

                // Nothing on the patient changes here; only a recording makes the page save.
                saveDataOfPage(getApplicationContext(), patient, Constants.labourSignsPage, Constants.labourSignsRecord, false);

                nextSecond(DangerSigns5Activity.class, patient);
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
