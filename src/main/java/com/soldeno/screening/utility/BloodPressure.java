/*
 * Collects a blood-pressure reading and pulse during screening, checks them and passes the patient
 * on to the temperature step. onCreate builds the input fields in code inside layout containers.
 * When caso is 3 it fills them from the current patient record, and on a later visit it also shows
 * the previous visit's values in disabled fields. The next button appears only once pulse, max and
 * min all hold text or the no-exam toggle is on. next() checks the ranges and may show a referral
 * dialog, and finalAction writes changed values onto the patient before saving and moving to
 * Temperature.
 */
package com.soldeno.screening.utility;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.common_class.MyEditText;
import com.soldeno.database.PatientDB;
import com.soldeno.screening.Temperature;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

public class BloodPressure extends BasicActivity {
    /**
     * onCreate creates the editable fields. It creates the ...Old fields only when firstVisit is
     * 0, so on a first visit they stay null.
     */
    protected EditText max, min, editTextPulse, maxOld, minOld, editTextPulseOld;
    protected ProgressBar progressBar1;
    LinearLayout layoutPulse, layoutMinMax;
    /**
     * previousEclampsia and previousPulse keep the values read from the patient so that
     * finalAction writes only what changed. eclampsia holds the reading as "max/min", for example
     * "120/80".
     */
    String previousEclampsia = null, eclampsia = null, pulse = null, previousPulse = null;
    ImageButton no_exam;
    /**
     * The no_exam button toggles this flag. While it is true the inputs are cleared and disabled,
     * and next() skips validation.
     */
    boolean noExam = false;
    LinearLayout linearLayout1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // firstVisit chooses between two layouts; the code below looks up layout_pulse_old and
        // layout_min_max_old only for the firstVisit 0 layout.
        if (firstVisit == 1)
            setContentView(R.layout.screening_eclampsia);
        else
            setContentView(R.layout.screening_eclampsia_next);
        setLayout(this, R.string.eclampsia, -1, Constants.SCREENING, Constants.bloodPressureRecord, -1);
        no_exam = (ImageButton) findViewById(R.id.no_exam);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        // The progress bar and next button start hidden; next becomes visible only once all three
        // values are present or no exam is chosen.
        progressBar1.setVisibility(View.INVISIBLE);
        next = (ImageButton) findViewById(R.id.next);
        next.setVisibility(View.INVISIBLE);
        linearLayout1 = (LinearLayout) this.findViewById(R.id.linearLayout1);
        layoutPulse = (LinearLayout) this.findViewById(R.id.layout_pulse);
        // Each input overrides backPressed so that leaving the keyboard with back shows next when
        // pulse, max and min are all non-empty. The null checks matter because min and max are
        // assigned after editTextPulse.
        editTextPulse = new MyEditText(this) {
            @Override
            public void backPressed() {
                if (!(editTextPulse.getText().toString().equals("")) && min != null &&
                        max != null && !min.getText().toString().equals("") && !max.getText().toString().equals(""))
                    next.setVisibility(View.VISIBLE);
            }
        };
        // Numeric input type keeps the keyboard to digits; next() still catches text that cannot
        // be parsed.
        editTextPulse.setInputType(InputType.TYPE_CLASS_NUMBER);
        UtilityFunctions.setDimEditText(this, editTextPulse);
        layoutPulse.addView(editTextPulse);
        TextView t1 = new TextView(this);
        t1.setText(R.string.pulse);
        layoutPulse.addView(t1);
        layoutMinMax = (LinearLayout) this.findViewById(R.id.layout_min_max);
        // max, the "/" label, min and the unit label are added in that order, so the row reads max
        // / min followed by the unit.
        max = new MyEditText(this) {
            @Override
            public void backPressed() {
                if (!(editTextPulse.getText().toString().equals("")) && min != null &&
                        max != null && !min.getText().toString().equals("") && !max.getText().toString().equals(""))
                    next.setVisibility(View.VISIBLE);
            }
        };
        max.setHint("max");
        max.setHintTextColor(getResources().getColor(R.color.colorHint));
        max.setInputType(InputType.TYPE_CLASS_NUMBER);

        UtilityFunctions.setDimEditText(this, max);
        layoutMinMax.addView(max);
        TextView t = new TextView(this);
        t.setText("/");
        layoutMinMax.addView(t);
        min = new MyEditText(this) {
            @Override
            public void backPressed() {
                if (!(editTextPulse.getText().toString().equals("")) && min != null &&
                        max != null && !min.getText().toString().equals("") && !max.getText().toString().equals(""))
                    next.setVisibility(View.VISIBLE);
            }
        };
        min.setHint("min");
        min.setHintTextColor(getResources().getColor(R.color.colorHint));
        min.setInputType(InputType.TYPE_CLASS_NUMBER);
        UtilityFunctions.setDimEditText(this, min);
        layoutMinMax.addView(min);
        t = new TextView(this);
        t.setText(R.string.mmhg);
        layoutMinMax.addView(t);
        // Previous-visit values go into disabled fields that mirror the editable rows;
        // loadOldVisit fills them.
        if (firstVisit == 0) {
            LinearLayout layoutPulseOld = (LinearLayout) this.findViewById(R.id.layout_pulse_old);

            editTextPulseOld = new MyEditText(this);
            editTextPulseOld.setEnabled(false);
            UtilityFunctions.setDimEditText(this, editTextPulseOld);
            layoutPulseOld.addView(editTextPulseOld);
            t1 = new TextView(this);
            t1.setText(R.string.pulse);
            layoutPulseOld.addView(t1);
            LinearLayout layoutMinMaxOld = (LinearLayout) this.findViewById(R.id.layout_min_max_old);

            maxOld = new MyEditText(this);
            maxOld.setEnabled(false);
            UtilityFunctions.setDimEditText(this, maxOld);
            layoutMinMaxOld.addView(maxOld);
            t = new TextView(this);
            t.setText("/");
            layoutMinMaxOld.addView(t);
            minOld = new MyEditText(this);
            minOld.setEnabled(false);
            UtilityFunctions.setDimEditText(this, minOld);
            layoutMinMaxOld.addView(minOld);
            t = new TextView(this);
            t.setText(R.string.mmhg);
            layoutMinMaxOld.addView(t);
        }
        // caso 3 loads existing values. loadOldVisit needs the fields built above, which exist
        // only when firstVisit is 0, hence the matching check.
        if (caso == 3) {
            // prendo i dati della paziente
            loadPatient(patient);
            if (firstVisit == 0) {
                // recupero i dati della visita precedente
                loadOldVisit(oldVisit);
            }
        }
        // addListener runs last because it needs no_exam, min, max, editTextPulse and
        // linearLayout1 all assigned.
        addListener();
    }

    /**
     * Copies the stored reading and pulse into the inputs and remembers them for change detection.
     * The stored reading must contain "/": "120/80" puts 120 in max and 80 in min.
     */
    public void loadPatient(PatientDB patient) {
        previousEclampsia = patient.getBloodPressure();
        previousPulse = patient.getPulse();
        Log.d("PANDA-DEBUG", "precedente valore di pressione: " + previousEclampsia);
        if (previousEclampsia != null) {
            eclampsia = previousEclampsia;
            String[] specs = previousEclampsia.split("/");
            min.setText(specs[1]);
            max.setText(specs[0]);
        }
        if (previousPulse != null) {
            pulse = previousPulse;
            editTextPulse.setText(previousPulse);
        }
        // Next is shown only when both stored values exist, matching the rule the input listeners
        // apply.
        if (previousEclampsia != null && previousPulse != null) {
            next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the disabled previous-visit fields in the same max/min order. It uses locals so that
     * the fields eclampsia and pulse, which hold the current reading, are not overwritten.
     */
    public void loadOldVisit(PatientDB oldVisit) {
        String eclampsia = oldVisit.getBloodPressure();
        String pulse = oldVisit.getPulse();
        Log.d("PANDA-DEBUG", "visita precedente valore di pressione: " + eclampsia);
        if (eclampsia != null) {
            String[] specs = eclampsia.split("/");
            minOld.setText(specs[1]);
            maxOld.setText(specs[0]);
        }
        if (pulse != null) {
            editTextPulseOld.setText(pulse);
        }
    }

    /**
     * Shared editor-action handler for the three inputs, fired by the search or done keyboard
     * action or a hardware Enter key-down. If all three fields have text or noExam is on, it shows
     * next, hides the keyboard and returns true to consume the event. Otherwise it hides next and
     * returns false so default handling continues.
     */
    public boolean action(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE)
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if ((!(min.getText().toString().equals("")) && !(editTextPulse.getText().toString().equals("")) &&
                    !(max.getText().toString().equals(""))) || noExam) {
                next.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(min.getWindowToken(), 0);
                return true;
            } else
                next.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    /**
     * Wires the no-exam toggle, the editor actions of the three inputs and a touch handler on the
     * outer layout.
     */
    public void addListener() {
        no_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning no-exam on clears and disables all inputs and shows next at once.
                // Turning it off re-enables the inputs but leaves them empty, so next stays hidden
                // until new values are typed.
                if (!noExam) {
                    no_exam.setImageResource(R.drawable.no_bloodpressure_pressed);
                    next.setVisibility(View.VISIBLE);
                    noExam = true;
                    min.setText("");
                    max.setText("");
                    editTextPulse.setText("");
                    min.setEnabled(false);
                    max.setEnabled(false);
                    editTextPulse.setEnabled(false);
                } else {
                    no_exam.setImageResource(R.drawable.no_bloodpressure);
                    next.setVisibility(View.INVISIBLE);
                    noExam = false;
                    min.setEnabled(true);
                    max.setEnabled(true);
                    editTextPulse.setEnabled(true);
                }
            }
        });
        min.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return action(v, actionId, event);
            }
        });
        editTextPulse.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return action(v, actionId, event);
            }
        });
        max.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return action(v, actionId, event);
            }
        });
        // A touch on the outer layout shows next when all three fields have text, then drops focus
        // and hides the keyboard. Returning false lets the touch go on to other handlers.
        linearLayout1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (min.isFocused() || editTextPulse.isFocused() || max.isFocused()) {
                    if (min.getText() != null && !min.getText().toString().equals("") &&
                            editTextPulse.getText() != null && !editTextPulse.getText().toString().equals("") &&
                            max.getText() != null && !max.getText().toString().equals("")
                            )
                        next.setVisibility(View.VISIBLE);
                    // a touch outside the input area drops the focus and hides the keyboard
                    if (event.getX() > 157 && event.getY() > 388 && event.getX() < 473 && event.getY() < 569)
                        return false;
                    // All three fields are cleared because any one of them may hold focus.
                    min.clearFocus();
                    editTextPulse.clearFocus();
                    max.clearFocus();
                    InputMethodManager imm1 = (InputMethodManager) v.getContext().getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);

                }
                return false;
            }
        });
    }

    /**
     * min must be 10–180 and max 20–280, or a toast appears and nothing is saved. Within range,
     * min ≤ 90 and max ≤ 140 saves at once; otherwise the referral dialog is shown and saving
     * happens when its button runs method(). For example, 120/80 saves directly, 150/95 shows the
     * dialog, and 300/80 gives the toast.
     */
    public void next() {
        final PatientDB patient = nextFirst(Constants.SCREENING, next);
        Log.d("PANDA-DEBUG", "min: " + min.getText().toString() + "max: " + max.getText().toString() +
                "pulse:" + editTextPulse.getText().toString());
        if (!noExam) {
            try {
                // eclampsia is built before parsing, so it holds the typed text even when
                // validation then fails.
                eclampsia = max.getText().toString() + "/" + min.getText().toString();
                if (Integer.valueOf(min.getText().toString()) >= 10 &&
                        Integer.valueOf(min.getText().toString()) <= 180 &&
                        Integer.valueOf(max.getText().toString()) >= 20 &&
                        Integer.valueOf(max.getText().toString()) <= 280) {
                    if (Integer.valueOf(min.getText().toString()) <= 90 &&
                            Integer.valueOf(max.getText().toString()) <= 140) {
                        finalAction(patient, false);
                    } else {
                        final String textDialog = getResources().getString(R.string.referhospital);
                        DialogOneButton dialog = new DialogOneButton(this, textDialog, Constants.SCREENING) {
                            @Override
                            public void method() {
                                finalAction(patient, false);
                            }
                        };
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.incorrect_value, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Empty or non-numeric text makes Integer.valueOf throw, which lands here with the
                // same incorrect-value toast.
                Toast.makeText(getApplicationContext(), R.string.incorrect_value, Toast.LENGTH_SHORT).show();
            }
        } else {
            // With no exam nothing is validated, and finalAction leaves the patient's reading and
            // pulse untouched.
            finalAction(patient, false);
        }
    }


    /**
     * Writes the reading and pulse onto the patient only when they differ from the loaded values,
     * setting isModified if so. TextUtils.equals counts two nulls as equal, so any entry compared
     * with a missing previous value counts as a change. It then saves the page and moves to
     * Temperature.
     */
    public void finalAction(PatientDB patient, boolean isModified) {
        if (!noExam) {
            Log.d("DEBUG", "valore eclampsia: " + eclampsia);
            if (!min.getText().toString().equals("")) {
                if (!TextUtils.equals(eclampsia, previousEclampsia)) {
                    patient.setBloodPressure(eclampsia);
                    isModified = true;
                }
            }
            pulse = editTextPulse.getText().toString();
            if (pulse != null && !TextUtils.equals(pulse, previousPulse)) {
                patient.setPulse(pulse);
                isModified = true;
            }

        }
        // The name "BloodPressure" and Constants.bloodPressureRecord identify this page to
        // saveDataOfPage. Saving happens before nextSecond opens Temperature with the same
        // patient.
        saveDataOfPage(this, patient, "BloodPressure", Constants.bloodPressureRecord, isModified);
        nextSecond(Temperature.class, patient);

    }

    /**
     * The Up/Home button is handed to onOptionsItemSelectedPickInfoCase with this activity; every
     * other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final BloodPressure b1 = this;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                return onOptionsItemSelectedPickInfoCase(item, b1);
        }
        return super.onOptionsItemSelected(item);
    }
}
