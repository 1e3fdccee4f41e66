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
 * Hygiene information page with no answer. Next saves its record and moves on to WorkActivity.
 */
public class Hygiene2Activity extends BasicActivity {

    ImageButton next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.education_transport);

        // The page has no instruction audio of its own, so the ear button is hidden (-1).
        setLayout(this, R.string.hygiene, -1, Constants.EDUCATION, Constants.hygiene2Record, -1);

        next = (ImageButton) findViewById(R.id.next);

        addListenerOnButton();
    }

    public void addListenerOnButton() {
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PatientDB patient = nextFirst(Constants.EDUCATION, next);

                // Nothing on the patient changes here; only a recording makes the page save.
                saveDataOfPage(getApplicationContext(), patient, Constants.hygiene2Page, Constants.hygiene2Record, false);

                nextSecond(WorkActivity.class, patient);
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
