/*
 * Shows an informational page about who stays at home, with no input. Tapping next calls nextPage,
 * which gets the patient from nextFirst, saves this page's record without a global update, and
 * opens BloodDonorsActivity through nextSecond.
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

public class WhoStayAtHomeActivity extends BasicActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.education_who_at_home);
        setLayout(this, R.string.who_stay, -1, Constants.EDUCATION, Constants.whoStayAtHomeRecord, R.raw.home_assistence);

        // next is not declared in this class and is left visible, since nothing on this page needs
        // an answer.
        next = (ImageButton) findViewById(R.id.next);
        addListenerOnButton();
    }


    public void addListenerOnButton() {

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {




                // The click only delegates, so nextPage holds the full advance sequence.
                nextPage();

            }

        });


    }


    /**
     * nextFirst must run first because the patient it returns is both saved and passed on; false
     * is used because no patient field changes on this page.
     */
    public void nextPage() {
        PatientDB patient = nextFirst(Constants.EDUCATION, next);

        saveDataOfPage(getApplicationContext(), patient, Constants.whoStayAtHomePage, Constants.whoStayAtHomeRecord, false);

        // BloodDonorsActivity follows, and it receives the same patient object.
        nextSecond(BloodDonorsActivity.class, patient);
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
