/*
 * Screening page where a blood glucose reading is entered, or the test marked as not done, before
 * moving on to the anemia page. The layout and an extra previous-value box depend on the inherited
 * firstVisit flag, and when caso is 3 the fields are filled from the stored patient and the
 * earlier visit. The next button appears only once there is something to submit; next() checks the
 * number's range, may ask whether the patient has eaten or show a referral notice, and every
 * accepted path ends in finalAction, which writes changed fields, saves the page and opens
 * AnemiaActivity.
 */
package com.soldeno.screening.utility;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.common_class.DialogTwoButton;
import com.soldeno.common_class.MyEditText;
import com.soldeno.database.PatientDB;
import com.soldeno.screening.AnemiaActivity;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

public class GlucoseActivity extends BasicActivity {


    protected ImageButton next;
    protected ProgressBar progressBar1;
    protected EditText editText1;
    LinearLayout layoutEditText;
    ImageView im1;
    ImageButton no_exam;
    /**
     * Value loaded from the stored record; finalAction compares against it to decide whether
     * glucose changed.
     */
    String previousGlucose = null;


    String glucose = null;
    /**
     * -1 means the eating question was never answered; 1 is yes and 0 is no.
     */
    int eaten = -1;
    /**
     * Toggled by the no-exam button; while true the typed value is ignored entirely.
     */
    boolean noExam = false;
    LinearLayout linearLayout1;


    LinearLayout layoutEditTextOld;
    TextView textValue;
    TextView textPreviousValue;
    protected EditText editText1Old;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // firstVisit 1 gets the single-value layout; any other value gets the layout with a
        // previous-value area, which is filled only when firstVisit is 0.
        if (firstVisit == 1) {
            setContentView(R.layout.screening_measure_one_element);

        } else {
            setContentView(R.layout.screening_measure_one_element_next);
        }

        setLayout(this, R.string.diabetes, -1, Constants.SCREENING, Constants.glucoseRecord, -1);

        next = findViewById(R.id.next);
        next.setVisibility(View.INVISIBLE);


        linearLayout1 = findViewById(R.id.linearLayout1);


        layoutEditText = findViewById(R.id.layout_edit_text);

        im1 = findViewById(R.id.imageView);
        textValue = findViewById(R.id.text_value);


        im1.setImageResource(R.drawable.diabete_image);
        textValue.setText(R.string.glucose_value);

        no_exam = (ImageButton) findViewById(R.id.no_exam);
        no_exam.setImageResource(R.drawable.no_glucose);

        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar1.setVisibility(View.INVISIBLE);


        // Built in code so backPressed can be overridden: when it runs with text present, next
        // becomes visible.
        editText1 = new MyEditText(GlucoseActivity.this) {
            @Override
            public void backPressed() {
                if (!editText1.getText().toString().equals("")) {
                    next.setVisibility(View.VISIBLE);

                }

            }

        };
        // Limits typing to digits, so Integer.valueOf in next() fails only on empty or oversized
        // entries.
        editText1.setInputType(InputType.TYPE_CLASS_NUMBER);

        UtilityFunctions.setDimEditText(this, editText1);

        layoutEditText.addView(editText1);

        TextView mTextView = new TextView(this);
        mTextView.setText(R.string.glucose_measure);
        layoutEditText.addView(mTextView);

        if (firstVisit == 0) {
            textPreviousValue = findViewById(R.id.text_previous_value);
            textPreviousValue.setText(R.string.glucose_value_next);
            layoutEditTextOld = findViewById(R.id.layout_edit_text_old);


            // Read-only copy of the previous visit's value, shown beside the editable field.
            editText1Old = new MyEditText(GlucoseActivity.this);
            editText1Old.setEnabled(false);
            UtilityFunctions.setDimEditText(this, editText1Old);
            layoutEditTextOld.addView(editText1Old);

            TextView mTextView1 = new TextView(this);
            mTextView1.setText(R.string.glucose_measure);
            layoutEditTextOld.addView(mTextView1);

        }


        // Only case 3 loads stored values; other cases start empty with next hidden.
        if (caso == 3) {
            loadPatient(patient);
            if (firstVisit == 0) {
                loadOldVisit(oldVisit);
            }
        }

        addListener();


    }

    public void loadOldVisit(PatientDB patient) {

        // A local variable, so the field previousGlucose keeps the current record's value and
        // change detection ignores the old visit.
        String previousGlucose = patient.getGlucose();

        if (previousGlucose != null) {

            try {
                editText1Old.setText(previousGlucose);
            } catch (IndexOutOfBoundsException ioe) {

            }
        }

    }

    public void loadPatient(PatientDB patient) {

        previousGlucose = patient.getGlucose();


        if (previousGlucose != null) {
            // glucose and previousGlucose start equal, so finalAction counts the record as
            // unchanged unless the user enters a different value.
            glucose = previousGlucose;

            editText1.setText(previousGlucose);
            next.setVisibility(View.VISIBLE);


        }
    }


    public void addListener() {


        no_exam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning no-exam on clears and locks the field and allows next at once; turning
                // it off unlocks the field but leaves it empty, so next stays hidden until a value
                // is entered again.
                if (!noExam) {
                    no_exam.setImageResource(R.drawable.no_glucose_pressed);
                    next.setVisibility(View.VISIBLE);
                    noExam = true;
                    editText1.setText("");
                    editText1.setEnabled(false);

                } else {

                    no_exam.setImageResource(R.drawable.no_glucose);
                    next.setVisibility(View.INVISIBLE);
                    noExam = false;
                    editText1.setEnabled(true);

                }
            }
        });


        linearLayout1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the field has focus, a touch outside a fixed pixel rectangle of this
                // layout drops focus and hides the keyboard; touches inside it are left alone.
                if (editText1.isFocused()) {
                    Log.i("Focussed", "--" + motionEvent.getX() + " : " + motionEvent.getY() + "--");

                    if (motionEvent.getX() > 157 && motionEvent.getY() > 388 && motionEvent.getX() < 473 && motionEvent.getY() < 569) {

                    } else {
                        editText1.clearFocus();
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                }
                Log.i("X-Y coordinate", "--" + motionEvent.getX() + " : " + motionEvent.getY() + "--");
                // Returning false lets the touch reach other handlers as well.
                return false;
            }
        });


        editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Done or a hardware Enter key-down all count as finishing the entry.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Finishing with text or with no-exam on shows next and hides the keyboard,
                    // consuming the action; with an empty field next is hidden and the event falls
                    // through to default handling.
                    if (!editText1.getText().toString().equals("") || noExam) {
                        next.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);

                        return true;
                    } else {
                        next.setVisibility(View.INVISIBLE);

                    }


                }
                return false;
            }
        });

        // The meter pages set their own listener on next after this one.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }


    public void next() {

        // nextFirst is called before any validation, so it runs even when the value is later
        // rejected.
        final PatientDB patient = nextFirst(Constants.SCREENING, next);

        if (!noExam) {
            try {

            // glucose holds the raw text; it is trimmed only when written in finalAction.
            glucose = editText1.getText().toString();
            Log.d("DEBUG", "valore glucosio: " + editText1.getText().toString());

            // Values below 1 or above 600 are rejected with a toast and nothing is saved; an empty
            // or non-numeric field throws inside Integer.valueOf and reaches the same toast
            // through the catch.
            if (Integer.valueOf(editText1.getText().toString()) < 1 || Integer.valueOf(editText1.getText().toString()) > 600) {
                Toast.makeText(getApplicationContext(), R.string.incorrect_value, Toast.LENGTH_SHORT).show();
            } else {
                // 141 through 189, for example 150, asks whether the patient ate recently: yes
                // records eaten 1 and saves, no records 0 and shows the referral notice before
                // saving.
                if (Integer.valueOf(editText1.getText().toString()) > 140 && Integer.valueOf(editText1.getText().toString()) < 190) {
                    final DialogTwoButton dialog = new DialogTwoButton(this, getApplicationContext().getString(R.string.eaten_last2)) {
                        public void ok() {

                            eaten = 1;
                            finalAction(patient, false);
                        }

                        public void no() {
                            eaten = 0;
                            final DialogOneButton dialog = new DialogOneButton(GlucoseActivity.this, getResources().getString(R.string.referhospital), Constants.SCREENING) {
                                @Override
                                public void method() {


                                    finalAction(patient, false);

                                }


                            };
                            // No title bar, and touches outside cannot dismiss it, so the user
                            // must answer before the page moves on.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();

                        }
                    };

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    // Reached for 1 to 140 and 190 to 600: 40 through 190, e.g. 100 or 190, saves
                    // directly, while 1 to 39 and 191 to 600, e.g. 30 or 250, show the referral
                    // notice first.
                    if (Integer.valueOf(editText1.getText().toString()) >= 40 && Integer.valueOf(editText1.getText().toString()) <= 190) {

                        finalAction(patient, false);
                    } else {
                        final DialogOneButton dialog = new DialogOneButton(GlucoseActivity.this, getResources().getString(R.string.referhospital), Constants.SCREENING) {
                            @Override
                            public void method() {


                                finalAction(patient, false);

                            }


                        };
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();

                    }
                }

            }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.incorrect_value, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Not done: every check is skipped and the page is saved without writing a glucose
            // value.
            finalAction(patient, false);

        }

    }

    /**
     * dataModified is the caller's starting flag; it becomes true when an eating answer or a
     * different glucose value is written, and is passed on to saveDataOfPage.
     */
    public void finalAction(PatientDB patient, boolean dataModified) {
        // With no-exam on, neither the eating answer nor glucose is written to the patient.
        if (!noExam) {
            if (eaten != -1) {
                patient.setEat2Hours(eaten);
                dataModified = true;
            }
            // This compares text, so a value read back from the field with the same digits
            // does not count as changed.
            if (glucose != null && !glucose.equals(previousGlucose)) {

                patient.setGlucose(glucose.trim());
                dataModified = true;

            }


        }

        PLog.d(this, "finalAction");
        // Saving comes before moving on to AnemiaActivity with the same patient object.
        saveDataOfPage(getApplicationContext(), patient, "Glucose", Constants.glucoseRecord, dataModified);
        nextSecond(AnemiaActivity.class, patient);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar home button goes to the inherited handler; other items use the
                // default.
                return onOptionsItemSelectedPickInfoCase(item, this);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
