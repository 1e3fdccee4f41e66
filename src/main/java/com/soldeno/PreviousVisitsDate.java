/*
 * Shows the number and date of the previous visit held in the inherited oldVisit, unless the
 * inherited firstVisit flag is 1. The next button passes through BasicActivity's nextFirst and
 * nextSecond to open Sections with the returned patient. Back deletes the current patient record,
 * stores oldVisit in its place, and returns to Welcome.
 */
package com.soldeno;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class PreviousVisitsDate extends BasicActivity {

    TextView visitNumberView;
    TextView visitDateView;
    ImageButton next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previous_visits_date);
        setLayout(this, R.string.previous_visits, R.drawable.icon1, Constants.MEDICAL_HISTORY, null, -1);
        visitNumberView = findViewById(R.id.textView3);
        visitDateView = findViewById(R.id.textView4);
        next = findViewById(R.id.next);

        // When firstVisit is 1 there is no earlier visit, and both text views keep their layout
        // text.
        if (firstVisit != 1) {
            loadPatient(oldVisit);
        }
        addListenerOnButton();
    }

    public void loadPatient(PatientDB p) {
        visitNumberView.setText("Visit n° " + p.getVisitNumber());
        visitDateView.setText(p.getVisitDate());
    }

    public void addListenerOnButton() {
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PatientDB returned by nextFirst is the one nextSecond hands to Sections.
                PatientDB patientDB = PreviousVisitsDate.this.nextFirst(Constants.MEDICAL_HISTORY, next);
                PreviousVisitsDate.this.nextSecond(Sections.class, patientDB);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item, including any home action, unhandled here.
        return false;
    }

    @Override
    public void onBackPressed() {

        // Deleting by the current id and re-adding oldVisit puts the stored record back to the
        // earlier visit before leaving.
        DBHelper dbHelper = DBHelper.getInstance(getBaseContext());
        dbHelper.deletePatient(patient.getId());
        dbHelper.addPatient(oldVisit);

        Intent intent = new Intent(getBaseContext(), Welcome.class);
        // If Welcome is already in the task, CLEAR_TOP closes the activities above it instead of
        // stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
