/*
 * Shows an informational page on saving money that takes no input. Tapping next calls nextPage,
 * which gets the patient from nextFirst, saves this page's record without asking for a global
 * update, and opens WhereActivity through nextSecond.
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

public class SaveMoneyActivity extends BasicActivity {


    ImageButton next;
    LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.education_three_exclusive_elements);

        setLayout(this, R.string.save_money, -1, Constants.EDUCATION, Constants.saveMoneyRecord, R.raw.money);

        next = (ImageButton) findViewById(R.id.next);

        ll = (LinearLayout) findViewById(R.id.linearLayout1);

        addListenerOnButton();


    }


    public void addListenerOnButton() {
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                // The click only delegates, so nextPage holds the whole advance sequence.
                nextPage();

            }

        });


    }

    /**
     * nextFirst must run first because it supplies the patient that is both saved and passed to
     * WhereActivity; false is used because nothing on this page changes patient data.
     */
    public void nextPage() {
        PatientDB patient = nextFirst(Constants.EDUCATION, next);

        saveDataOfPage(getApplicationContext(), patient, Constants.saveMoneyPage, Constants.saveMoneyRecord, false);

        nextSecond(WhereActivity.class, patient);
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
