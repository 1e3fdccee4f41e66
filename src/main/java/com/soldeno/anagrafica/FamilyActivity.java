/*
 * Records a patient's family status and then moves to TelephoneActivity. Three check boxes, each
 * paired with an image set in onCreate, form a single-choice group: Single, Married, or a third
 * option whose text comes from a dialog and is kept in other. Stored data is loaded only when caso
 * is 3, the value EducationActivity2.nextPage sets. previousFamily holds the loaded value, so
 * nextPage writes the family to the patient only when the choice differs.
 */
package com.soldeno.anagrafica;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogTwoButtonOther;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class FamilyActivity extends BasicActivity {

    ImageView im1;
    ImageView im2;
    ImageView im3;
    CheckBox check1;
    CheckBox check2;
    CheckBox check3;
    ImageButton next;
    /**
     * Chosen status: "Single", "Married" or the dialog text; null until loaded or picked.
     */
    String family = null;
    String previousFamily = null;
    /**
     * Free text for the third option, passed to the dialog as prefilled text.
     */
    String other = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.three_checkbox);
        setLayout(FamilyActivity.this, R.string.family, -1, Constants.PERSONAL_INFO,
                Constants.familyRecord, R.raw.family);
        check1 = findViewById(R.id.checkBox1);
        check2 = findViewById(R.id.checkBox2);
        check3 = findViewById(R.id.checkBox3);
        im1 = findViewById(R.id.imageView1);
        im2 = findViewById(R.id.imageView2);
        im3 = findViewById(R.id.imageView3);
        next = findViewById(R.id.next);
        next.setVisibility(View.INVISIBLE);

        im1.setImageResource(R.drawable.family2);
        im2.setImageResource(R.drawable.family3);
        im3.setImageResource(R.drawable.other_rosso);
        // The layout is a generic three-box screen, so the images and the third box's label are
        // set in code.
        check3.setText(R.string.other);

        // Loading needs both caso == 3 and a stored family value; on a first pass every box stays
        // clear and next stays hidden.
        if ((caso == 3) && (patient != null) && patient.getFamily() != null) {
            loadPatient(patient);
        }
        addListenerOnButton();
    }

    /**
     * Unlike the education page, every loaded value shows next, so a returning user can go on
     * without clicking. Any stored value other than Single or Married ticks the third box.
     */
    public void loadPatient(PatientDB patient) {
        previousFamily = patient.getFamily();
        family = previousFamily;
        if (family != null) {
            if (family.equals("Single")) {
                if (check2.isChecked()) check2.setChecked(false);
                if (check3.isChecked()) check3.setChecked(false);
                if (!check1.isChecked()) check1.setChecked(true);
                next.setVisibility(View.VISIBLE);
            } else if (family.equals("Married")) {
                if (check1.isChecked()) check1.setChecked(false);
                if (check3.isChecked()) check3.setChecked(false);
                if (!check2.isChecked()) check2.setChecked(true);
                next.setVisibility(View.VISIBLE);
            } else {
                if (check2.isChecked()) check2.setChecked(false);
                if (check1.isChecked()) check1.setChecked(false);
                if (!check3.isChecked()) check3.setChecked(true);
                next.setVisibility(View.VISIBLE);
                // Example: a stored "Widowed" is copied to other to prefill the dialog, while
                // "Other", after trim, is not.
                if (!family.trim().equals("Other")) {
                    other = family;
                }
            }
        }
    }

    public void addListenerOnButton() {
        check1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check2.isChecked()) check2.setChecked(false);
                if (check3.isChecked()) check3.setChecked(false);
                // A click on an already ticked box toggles it off first, so it is forced back on
                // and the group never ends up empty after a click.
                if (!check1.isChecked()) check1.setChecked(true);
                next.setVisibility(View.VISIBLE);
                family = "Single";
            }
        });

        check2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check1.isChecked()) check1.setChecked(false);
                if (check3.isChecked()) check3.setChecked(false);
                if (!check2.isChecked()) check2.setChecked(true);
                next.setVisibility(View.VISIBLE);
                family = "Married";
            }
        });

        check3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check2.isChecked()) check2.setChecked(false);
                if (check1.isChecked()) check1.setChecked(false);
                if (!check3.isChecked()) check3.setChecked(true);
                next.setVisibility(View.VISIBLE);

                // The third box sets family only through the dialog's ok.
                DialogTwoButtonOther cdd = new DialogTwoButtonOther(FamilyActivity.this, other, Constants.PERSONAL_INFO) {
                    @Override
                    public void ok(String input) {
                        dismiss();
                        other = input;
                        // Null or blank input becomes "Other"; ok then saves and moves on without
                        // waiting for next.
                        if (other == null || other.equals("")) {
                            other = "Other";
                        }
                        family = other;
                        nextPage();
                    }

                    @Override
                    public void no() {
                        dismiss();
                        // Cancelling leaves no box ticked and hides next; family keeps whatever
                        // value it held before.
                        check3.setChecked(false);
                        next.setVisibility(View.INVISIBLE);
                    }
                };
                cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
     * change is true whenever family is non-null, even when setFamily is skipped because the value
     * matches previousFamily. Example: with "Married" loaded and next pressed without a click,
     * nothing is written to the patient, yet saveDataOfPage gets change true. Only a null family
     * gives false.
     */
    public void nextPage() {
        PatientDB patient = nextFirst(Constants.PERSONAL_INFO, next);
        boolean change = false;
        if (family != null) {
            if (!family.equals(previousFamily)) {
                patient.setFamily(String.valueOf(family));
            }
            change = true;
        }
        saveDataOfPage(getApplicationContext(), patient, Constants.familyPage, Constants.familyRecord, change);
        nextSecond(TelephoneActivity.class, patient);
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
