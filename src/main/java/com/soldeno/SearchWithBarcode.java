/*
 * Finds a patient by scanning a barcode, with a fallback button that opens the name-based Search
 * screen for the same section. Tapping the barcode image starts BarcodeCaptureActivity2 for a
 * result, and onActivityResult looks up the scanned code. On a match it builds either a postnatal
 * record (section 3) or a subsequent-visit record and opens the next screen; otherwise it shows a
 * not-found message. cecValue holds the last scanned code, and the next button compares it with
 * previousCecValue when it saves the page. The next button stays hidden until loadVisitPatient is
 * called.
 */
package com.soldeno;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.gson.Gson;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PNC_DB;
import com.soldeno.database.PatientDB;
import com.soldeno.pnc.ChildBirthPlaceDurationType;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;
import com.soldeno.utility.bar_code.BarcodeCaptureActivity2;

import java.util.Date;

public class SearchWithBarcode extends BasicActivity {

    /**
     * Last scanned barcode; set on a successful scan, and cleared when the capture returns success
     * without data.
     */
    String cecValue = null;
    /**
     * Reference code for change detection: when the next button is pressed, a non-null cecValue
     * that differs from it marks the page as modified.
     */
    String previousCecValue = null;
    ImageButton next;
    ImageButton noBarcode;
    ImageView cec;
    DBHelper db;

    int section = 2;

    /**
     * Reveals the next button, which onCreate hides.
     */
    public void loadVisitPatient(PatientDB patient) {

        next.setVisibility(View.VISIBLE);

    }


    /**
     * Discards a newly scanned code by restoring the reference value.
     */
    public void loadPatient(PatientDB patient) {

        cecValue = previousCecValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_with_barcode);

        // The shared-element transition API exists only from API level 21 onward, so older devices
        // skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setSharedElementEnterTransition(
                    TransitionInflater.from(this).inflateTransition(R.transition.transition));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        db = DBHelper.getInstance(this.getBaseContext());

        next = (ImageButton) findViewById(R.id.next);
        noBarcode = (ImageButton) findViewById(R.id.no_barcode);
        noBarcode.setVisibility(View.VISIBLE);

        cec = (ImageView) findViewById(R.id.barcode);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras; a missing "section" key gives 0, which later
        // takes the non-postnatal path.
        section = extras.getInt("section");

        next.setVisibility(View.GONE);
        addListenerOnButton();
    }

    public void addListenerOnButton() {

        noBarcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Manual fallback: it forwards the same section, so Search routes its results the
                // same way the scan would.
                Intent noBarcode = new Intent(SearchWithBarcode.this.getApplicationContext(),
                        Search.class);
                noBarcode.putExtra("section", section);
                startActivity(noBarcode);


            }

        });

        cec.setOnClickListener (new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getBaseContext(), BarcodeCaptureActivity2.class);
                intent.putExtra("section", section);
                // The request code is matched in onActivityResult; any other code is passed to the
                // superclass there.
                startActivityForResult(intent, Constants.resultCode.RC_BARCODE_CAPTURE_CARA);
            }

        });


        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The patient returned by nextFirst is the one saved below, together with whether
                // the scanned code changed.
                PatientDB patient = nextFirst(Constants.MEDICAL_HISTORY, next);

                boolean isModifyPc = false;
                // For example, previous "A1" and scanned "B2" give true; a scanned "A1" or no scan
                // at all (null) give false.
                if(cecValue != null && !cecValue.equals(previousCecValue))
                    isModifyPc = true;

                saveDataOfPage(getApplicationContext(), patient, Constants.previousPregnancyPage, Constants.pregnancyMonthRecord, isModifyPc);
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        if (requestCode == Constants.resultCode.RC_BARCODE_CAPTURE_CARA) {

            // Cancelled or failed captures are only logged and keep the earlier cecValue.
            if (resultCode == CommonStatusCodes.SUCCESS) {

                if (data != null) {
                    String barcode = data.getStringExtra("Barcode");
                    PLog.d("Barcode read: " + barcode);

                    cecValue = barcode;

                    Log.d("PANDA-DEBUG", "NFCRecognizer - Get Patient ..");

                    String patients = UtilityFunctions.getPatientByBarcode(cecValue, this.getApplicationContext());

                    Log.d("PANDA-DEBUG", "NFCRecognizer - " + patients);

                    Gson gson = new Gson();
                    // A lookup with no match leads to a null patient here, which triggers the
                    // not-found message below.
                    PatientDB patient = gson.fromJson(patients, PatientDB.class);
                    PatientDB elem = new PatientDB();
                    if(patient != null) {

                        Intent intent = null;
                        // Unlike the name search, no closed-visit or version check is made before
                        // the next screen is opened.
                        if(section == 3) {
                            intent = new Intent(getBaseContext(),
                                    ChildBirthPlaceDurationType.class);
                            // the childbirth visit is built from the scanned patient
                            elem = patient;
                            PNC_DB pnc = new PNC_DB(patient.getId(), patient.getId() + new Date().getTime()); 
                            pnc = UtilityFunctions.setPropertyPNC(elem, pnc, SearchWithBarcode.this);
                            db.addPNC(pnc);
                            intent.putExtra("pnc", gson.toJson(pnc));
                        }
                        else {
                            intent = new Intent(getBaseContext(),
                                    PreviousVisitsDate.class);
                            // A fresh subsequent-visit record is filled from the scanned patient;
                            // the delete by id comes first, so that the add stores it in place of
                            // any earlier record with that id.
                            elem = UtilityFunctions.setPropertySubsequentVisit(patient, elem, SearchWithBarcode.this);
                            db.deletePatient(elem.getId());
                            db.addPatient(elem);
                        }

                        // In section 3, elem is the scanned patient itself, so identifier,
                        // objectDB and old_visit all describe the same patient.
                        intent.putExtra("case", 3);
                        intent.putExtra("identifier", elem.getId());
                        intent.putExtra("objectDB", gson.toJson(elem));
                        intent.putExtra("first_visit", 0);
                        intent.putExtra("section", section);
                        intent.putExtra("old_visit", gson.toJson(patient));
                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(this, getString(R.string.visit_not_found), Toast.LENGTH_LONG).show();
                    }
                } else {
                    PLog.d(this.getBaseContext(), "No barcode captured, intent data is null");
                    // Clears the code, so the next button then reports no modification.
                    cecValue = null;
                }
            } else {
                PLog.d(this.getBaseContext(), "Error");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The up arrow is handled by the BasicActivity helper; other items go to the
                // default handling.
                return onOptionsItemSelectedPickInfoCase(item, this);
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
