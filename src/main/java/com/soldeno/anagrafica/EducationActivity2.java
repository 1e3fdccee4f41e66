/*
 * Records a patient's education level on one page of the personal-info flow, then closes that
 * section and moves on to Sections. Four check boxes act as a single-choice group: each click
 * clears the others and stores a fixed label in istructionLevel, while the fourth opens a dialog
 * for free text kept in other. loadPatient reads the stored level into both istructionLevel and
 * previousIstructionLevel, so nextPage can tell whether anything changed; it has to run after the
 * boxes are looked up in onCreate. nextPage saves through the inherited BasicActivity helpers and
 * stamps the section's end date.
 */
package com.soldeno.anagrafica;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.soldeno.R;
import com.soldeno.Sections;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogTwoButtonOther;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

public class EducationActivity2 extends BasicActivity {

    CheckBox check1;
    CheckBox check2;
    CheckBox check3;
    CheckBox check4;
    /**
     * Label chosen on this page: one of three fixed strings or free text from the dialog. It is
     * null until loaded or picked, and while null nextPage records no change.
     */
    String istructionLevel = null;
    /**
     * Value read from the patient at load time; nextPage compares istructionLevel against it to
     * set the change flag.
     */
    String previousIstructionLevel = null;
    /**
     * Free text for the fourth option; it is passed to the dialog as prefilled text.
     */
    String other = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_education2);
        setLayout(EducationActivity2.this, R.string.edu, -1, Constants.PERSONAL_INFO,
                Constants.education2Record, R.raw.education2);

        check1 = findViewById(R.id.checkBox1);
        check2 = findViewById(R.id.checkBox2);
        check3 = findViewById(R.id.checkBox3);
        check4 = findViewById(R.id.checkBox4);
        // next is not declared in this class, so this is the inherited button; it stays hidden
        // until a choice is made.
        next = findViewById(R.id.next);
        next.setVisibility(View.INVISIBLE);

        // Stored data is loaded only when a patient exists and its reading ability is not -1.
        // loadPatient does not make next visible, so on a returning pass the button appears only
        // after a box is clicked.
        if (patient != null && patient.getReadingAbility() != -1) {
            loadPatient(patient);
        }
        addListenerOnButton();
    }

    /**
     * Ticks the box matching the stored label and clears the rest. Example: a stored "University"
     * leaves only check3 ticked. Any other non-null value clears the first three boxes and leaves
     * check4 as it is.
     */
    public void loadPatient(PatientDB patient) {
        previousIstructionLevel = patient.getIstructionLevel();
        istructionLevel = previousIstructionLevel;
        if (istructionLevel != null) {
            if (istructionLevel.equals("Primary school")) {
                if (check2.isChecked()) check2.setChecked(false);
                if (check3.isChecked()) check3.setChecked(false);
                if (check4.isChecked()) check4.setChecked(false);
                if (!check1.isChecked()) check1.setChecked(true);
            } else if (previousIstructionLevel.equals("Secondary school")) {
                if (check1.isChecked()) check1.setChecked(false);
                if (check3.isChecked()) check3.setChecked(false);
                if (!check2.isChecked()) check2.setChecked(true);
                if (check4.isChecked()) check4.setChecked(false);
            } else if (previousIstructionLevel.equals("University")) {
                if (check1.isChecked()) check1.setChecked(false);
                if (!check3.isChecked()) check3.setChecked(true);
                if (check2.isChecked()) check2.setChecked(false);
                if (check4.isChecked()) check4.setChecked(false);
            } else {
                if (check1.isChecked()) check1.setChecked(false);
                if (check3.isChecked()) check3.setChecked(false);
                if (check2.isChecked()) check2.setChecked(false);
                // Unless check4 is already ticked, a custom value is kept in other so the dialog
                // opens with it. Example: " Evening classes " is kept untrimmed, while " Other "
                // is not kept because it equals "Other" after trim.
                if (!check4.isChecked() && !istructionLevel.trim().equals("Other")) {
                    other = istructionLevel;
                }
            }
        }
    }

    /**
     * Wires the four boxes and next. setChecked calls in loadPatient do not fire these click
     * listeners, so a loaded value changes only when the user clicks.
     */
    public void addListenerOnButton() {
        check1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check2.isChecked()) check2.setChecked(false);
                if (check3.isChecked()) check3.setChecked(false);
                if (check4.isChecked()) check4.setChecked(false);
                // A click on an already ticked box toggles it off first, so the box is forced back
                // on and a click never leaves the group empty.
                if (!check1.isChecked()) check1.setChecked(true);
                istructionLevel = "Primary school";
                next.setVisibility(View.VISIBLE);
            }
        });

        check2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check1.isChecked()) check1.setChecked(false);
                if (check3.isChecked()) check3.setChecked(false);
                if (!check2.isChecked()) check2.setChecked(true);
                if (check4.isChecked()) check4.setChecked(false);
                istructionLevel = "Secondary school";
                next.setVisibility(View.VISIBLE);
            }
        });

        check3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check1.isChecked()) check1.setChecked(false);
                if (!check3.isChecked()) check3.setChecked(true);
                if (check2.isChecked()) check2.setChecked(false);
                if (check4.isChecked()) check4.setChecked(false);
                istructionLevel = "University";
                next.setVisibility(View.VISIBLE);
            }
        });

        // The fourth box does not set istructionLevel itself; its label comes only from the
        // dialog's ok.
        check4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check1.isChecked()) check1.setChecked(false);
                if (check3.isChecked()) check3.setChecked(false);
                if (check2.isChecked()) check2.setChecked(false);
                if (!check4.isChecked()) check4.setChecked(true);
                next.setVisibility(View.VISIBLE);
                DialogTwoButtonOther cdd = new DialogTwoButtonOther(EducationActivity2.this, other, Constants.PERSONAL_INFO) {
                    @Override
                    public void ok(String input) {
                        dismiss();
                        other = input;
                        // Null or empty input falls back to the literal "Other". ok then saves and
                        // leaves the page at once, without waiting for next.
                        if (other == null || other.equals("")) {
                            other = "Other";
                        }
                        istructionLevel = other;
                        nextPage();
                    }

                    @Override
                    public void no() {
                        dismiss();
                        // Cancelling unticks the box and hides next. The first three boxes were
                        // already cleared on click, so none stays ticked, but istructionLevel
                        // keeps any label picked before.
                        check4.setChecked(false);
                        next.setVisibility(View.INVISIBLE);
                    }
                };
                cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A tap outside the dialog does not close it.
                cdd.setCanceledOnTouchOutside(false);
                cdd.show();
            }
        });

        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });
    }

    /**
     * Gets the patient from nextFirst and writes the level only when it differs from the loaded
     * one, passing that result to saveDataOfPage as the change flag. Example: loaded "University"
     * and picked "University" saves with change false; a null istructionLevel also gives false.
     */
    public void nextPage() {
        PatientDB patient = nextFirst(Constants.PERSONAL_INFO, next);
        boolean change = false;
        if (istructionLevel != null && !istructionLevel.equals(previousIstructionLevel)) {
            patient.setIstructionLevel(String.valueOf(istructionLevel));
            change = true;
        }

        // Leaving this page ends the personal-info section. The end date is set to today only when
        // none is stored, so a returning pass keeps the first date.
        if (patient.getPersonalInfoEndDate() == null || patient.getPersonalInfoEndDate().equals ("")) {
            patient.setPersonalInfoEndDate(UtilityFunctions.getDateOfTodayString());
        }
        // FamilyActivity and Identification check for caso == 3 before they load stored data into
        // their pages.
        caso = 3;
        saveDataOfPage(getApplicationContext(), patient, Constants.education2Page, Constants.education2Record, change);
        nextSecond(Sections.class, patient);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes to the shared pick-info handler; any other item gets the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                return onOptionsItemSelectedPickInfoCase(item, this);
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
