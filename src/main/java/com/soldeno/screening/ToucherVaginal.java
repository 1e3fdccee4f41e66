/*
 * Collects the answers of a digital vaginal examination as one screen of the screening flow. Two
 * yes/no button pairs, five spinners and a free-text field fill a set of int fields, where -1
 * means not yet answered. When the inherited caso value is 3, loadPatient copies the stored
 * answers into both the current and the previous fields and restores the widgets to match. Every
 * input listener then repeats the same readiness test (all required answers set, or the no-exam
 * toggle on) before showing the next button. Pressing next writes only the answers that differ
 * from the loaded ones into the record returned by nextFirst. finalAction then saves the page and
 * moves on to FetalMovementActivity.
 */
package com.soldeno.screening;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Relies on BasicActivity for setLayout, the inherited caso and patient values, and the nextFirst,
 * saveDataOfPage and nextSecond helpers that the next button uses.
 */
public class ToucherVaginal extends BasicActivity
{
    /**
     * spinner1 shows cervical_lenght_array, spinner2 consistency_cervical_array, spinner3
     * cervical_position_array, spinner_cervical_opening dilatation_position_array, spinner4
     * presentation_array and spinner5 array5; the selected position of each is what gets stored.
     */
    Spinner spinner1, spinner2, spinner3, spinner4, spinner5, spinner_cervical_opening;
    /**
     * ok1/no1 answer the vaginal discharge question, ok2/no2 answer the cervical opening question,
     * no_exam toggles noExam, and next stays hidden until the readiness test passes.
     */
    ImageButton ok1, no1, ok2, no2, no_exam, next;
    /**
     * Shown only after a yes on the discharge question; its text is saved separately from the
     * yes/no code.
     */
    EditText vaginal_discharge_edittext;
    /**
     * Container for the questions, hidden while noExam is true so the form cannot be filled in
     * during a no-exam answer.
     */
    LinearLayout layout;

    /**
     * Each pair holds the value chosen on screen and the value loaded from the record; -1 means
     * unset in both. next compares the pair so unchanged answers are not rewritten. For the
     * discharge question, 0 is no and 1 is yes, next stores 2 for no exam, and a loaded -2 is also
     * shown as no exam.
     */
    private int touchDigitalVaginalDischarge = -1, previousTouchDigitalVaginalDischarge = -1;
    private int touchDigitalCervicalLength = -1, previousTouchDigitalCervicalLength = -1;
    private int touchDigitalConsistencyCervical = -1, previousTouchDigitalConsistencyCervical = -1;
    private int touchDigitalCervicalPosition = -1, previousTouchDigitalCervicalPosition = -1;
    private int touchDigitalCervicalOpening = -1, previousTouchDigitalCervicalOpening = -1;
    /**
     * Position chosen in spinner_cervical_opening; unlike the other answers it is not part of the
     * readiness test, so next can appear while it is still -1.
     */
    private int touchDigitalCervicalOpeningValue = -1, previousTouchDigitalCervicalOpeningValue = -1;
    private int touchDigitalPresentation = -1, previousTouchDigitalPresentation = -1;
    private int touchDigitalPassableBasin = -1, previousTouchDigitalPassableBasin = -1;
    /**
     * Stays null unless loadPatient runs; next compares the typed text against it to decide
     * whether the text changed.
     */
    private String previousTouchDigitalVaginalDischargeText = null;
    /**
     * When true, the readiness test passes on its own and next writes only the no-exam code 2 for
     * the discharge question.
     */
    boolean noExam = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setContentView must come before every findViewById below, otherwise the lookups would
        // return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screening_touch_vaginal);
        // BasicActivity setup for this screen, given its title string, the SCREENING section and
        // the toucherVaginalRecord constant; the remaining arguments are passed as -1.
        setLayout(this, R.string.title_touch_vaginal,-1,Constants.SCREENING,Constants.toucherVaginalRecord,-1);
        next = (ImageButton) findViewById(R.id.next);
        // Hidden at start; only loadPatient and the listeners reveal it, once enough answers
        // exist.
        next.setVisibility(View.INVISIBLE);
        ok1 = (ImageButton) findViewById(R.id.ok1);
        no1 = (ImageButton) findViewById(R.id.no1);
        ok2 = (ImageButton) findViewById(R.id.ok2);
        no2 = (ImageButton) findViewById(R.id.no2);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner3 = (Spinner) findViewById(R.id.spinner3);
        spinner4 = (Spinner) findViewById(R.id.spinner4);
        spinner5 = (Spinner) findViewById(R.id.spinner5);
        no_exam = (ImageButton) findViewById(R.id.no_exam);
        layout = (LinearLayout) findViewById(R.id.layout);
        vaginal_discharge_edittext = (EditText) findViewById(R.id.vaginal_discharge_edittext);
        spinner_cervical_opening = (Spinner) findViewById(R.id.spinner_cervical_opening);

        // Stored answers are spinner positions, so the order of items in each string array defines
        // the saved codes; reordering a resource array changes the meaning of values already
        // saved.
        String [] array0 = getResources().getStringArray(R.array.cervical_lenght_array);
        // Copying into an ArrayList gives the adapter a resizable list instead of the fixed-size
        // view that Arrays.asList returns.
        List<String> listGraz0 = new ArrayList<String>(Arrays.asList(array0));
        ArrayAdapter<String> adapter0 = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item,listGraz0);
        adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter0);

        String [] array1 = getResources().getStringArray(R.array.consistency_cervical_array);
        List<String> listGraz1 = new ArrayList<String>(Arrays.asList(array1));
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item,listGraz1);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter1);

        String [] array2 = getResources().getStringArray(R.array.cervical_position_array);
        List<String> listGraz2 = new ArrayList<String>(Arrays.asList(array2));
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item,listGraz2);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner3.setAdapter(adapter2);

        // The dilatation array feeds spinner_cervical_opening, not one of the numbered spinners,
        // and its position becomes touchDigitalCervicalOpeningValue.
        String [] array3 = getResources().getStringArray(R.array.dilatation_position_array);
        List<String> listGraz3 = new ArrayList<String>(Arrays.asList(array3));
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item,listGraz3);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_cervical_opening.setAdapter(adapter3);

        String [] array4 = getResources().getStringArray(R.array.presentation_array);
        List<String> listGraz4 = new ArrayList<String>(Arrays.asList(array4));
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item,listGraz4);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner4.setAdapter(adapter4);

        // spinner5 position becomes touchDigitalPassableBasin.
        String [] array5 = getResources().getStringArray(R.array.array5);
        List<String> listGraz5 = new ArrayList<String>(Arrays.asList(array5));
        ArrayAdapter<String> adapter5 = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item,listGraz5);
        adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner5.setAdapter(adapter5);

        // Stored answers are restored only when the inherited caso value is 3; in every other case
        // all fields stay -1. This must run after the adapters are set, because setSelection
        // indexes into them.
        if(caso.intValue() == 3)
            loadPatient(patient);

        // Listeners are attached after loadPatient, so the image changes made while restoring do
        // not go through the click handlers.
        addListenerOnButton();
    }

    /**
     * Copies every stored answer into its previous field, then restores the matching button images
     * and spinner positions. It copies a stored value into its current field only when the value
     * is not -1, and finally decides whether next can be shown right away.
     */
    public void loadPatient(PatientDB p) {
        previousTouchDigitalVaginalDischarge = p.getTouchDigitalVaginalDischarge();
        previousTouchDigitalCervicalLength = p.getTouchDigitalCervicalLength();
        previousTouchDigitalConsistencyCervical = p.getTouchDigitalConsistencyCervical();
        previousTouchDigitalCervicalPosition = p.getTouchDigitalCervicalPosition();
        previousTouchDigitalCervicalOpening = p.getTouchDigitalCervicalOpening();
        previousTouchDigitalCervicalOpeningValue = p.getTouchDigitalCervicalOpeningValue();
        previousTouchDigitalPresentation = p.getTouchDigitalPresentation();
        previousTouchDigitalPassableBasin = p.getTouchDigitalPassableBasin();
        previousTouchDigitalVaginalDischargeText = p.getTouchDigitalVaginalDischargeText();

        // A stored 2 turns on no exam without copying the value into touchDigitalVaginalDischarge,
        // which therefore stays -1. Any other stored value is copied and then drawn as no (0), yes
        // (1) or no exam (-2).
        if(previousTouchDigitalVaginalDischarge != -1) {
            if(previousTouchDigitalVaginalDischarge == 2) {
                noExam = true;
                no_exam.setImageResource(R.drawable.ic_no_test_pressed);
                layout.setVisibility(View.INVISIBLE);
            } else {
                touchDigitalVaginalDischarge = previousTouchDigitalVaginalDischarge;
                if(previousTouchDigitalVaginalDischarge == 0) {
                    ok1.setImageResource(R.drawable.yes_verde);
                    no1.setImageResource(R.drawable.no_verde_pressed);
                } else if (previousTouchDigitalVaginalDischarge == 1) {
                    ok1.setImageResource(R.drawable.yes_verde_pressed);
                    no1.setImageResource(R.drawable.no_verde);
                    // A yes reveals the text field and refills it with the stored text, which may
                    // be null if none was saved.
                    vaginal_discharge_edittext.setVisibility(View.VISIBLE);
                    vaginal_discharge_edittext.setText(previousTouchDigitalVaginalDischargeText);
                } else if(previousTouchDigitalVaginalDischarge == -2) {
                    no_exam.setImageResource(R.drawable.ic_no_test_pressed);
                    noExam = true;
                    layout.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Restores the cervical opening yes/no images; values other than 0 or 1 are still copied
        // into the current field but leave the images untouched.
        if(previousTouchDigitalCervicalOpening != -1) {
            touchDigitalCervicalOpening = previousTouchDigitalCervicalOpening;
            if(previousTouchDigitalCervicalOpening == 0) {
                ok2.setImageResource(R.drawable.yes_verde);
                no2.setImageResource(R.drawable.no_verde_pressed);
            } else if (previousTouchDigitalCervicalOpening == 1) {
                ok2.setImageResource(R.drawable.yes_verde_pressed);
                no2.setImageResource(R.drawable.no_verde);
            }
        }

        // Each stored spinner value is used directly as an adapter position, so it must lie within
        // the length of the array behind that spinner.
        if(previousTouchDigitalPassableBasin != -1) {
            spinner5.setSelection(previousTouchDigitalPassableBasin);
            touchDigitalPassableBasin = previousTouchDigitalPassableBasin;
        }

        if(previousTouchDigitalCervicalLength != -1) {
            spinner1.setSelection(previousTouchDigitalCervicalLength);
            touchDigitalCervicalLength = previousTouchDigitalCervicalLength;
        }

        if(previousTouchDigitalConsistencyCervical != -1) {
            spinner2.setSelection(previousTouchDigitalConsistencyCervical);
            touchDigitalConsistencyCervical = previousTouchDigitalConsistencyCervical;
        }

        if(previousTouchDigitalCervicalPosition != -1) {
            spinner3.setSelection(previousTouchDigitalCervicalPosition);
            touchDigitalCervicalPosition = previousTouchDigitalCervicalPosition;
        }

        if(previousTouchDigitalCervicalOpeningValue != -1) {
            spinner_cervical_opening.setSelection(previousTouchDigitalCervicalOpeningValue);
            touchDigitalCervicalOpeningValue = previousTouchDigitalCervicalOpeningValue;
        }

        if(previousTouchDigitalPresentation != -1) {
            spinner4.setSelection(previousTouchDigitalPresentation);
            touchDigitalPresentation = previousTouchDigitalPresentation;
        }

        // Shows next when the discharge value is -2, or when all seven required answers are set.
        // Trace: a stored 2 left touchDigitalVaginalDischarge at -1, so this test fails and next
        // stays hidden even though noExam is true, until some listener runs its own test.
        if(touchDigitalVaginalDischarge == -2 || (touchDigitalVaginalDischarge != -1 && touchDigitalCervicalLength != -1 &&
                touchDigitalConsistencyCervical != -1 && touchDigitalCervicalPosition != -1 && touchDigitalCervicalOpening != -1 &&
                touchDigitalPresentation != -1 && touchDigitalPassableBasin != -1))
            next.setVisibility(View.VISIBLE);
    }

    /**
     * Registers one listener per widget. Each listener updates its field and then repeats the
     * readiness test, so the order in which the user answers does not matter.
     */
    public void addListenerOnButton()
    {
        no_exam.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Flips noExam and mirrors it in the button image and the visibility of the
                // question layout; answers already given are kept and reappear when toggled back.
                if(noExam == false) {
                    no_exam.setImageResource(R.drawable.ic_no_test_pressed);
                    noExam = true;
                    layout.setVisibility(View.INVISIBLE);
                } else {
                    no_exam.setImageResource(R.drawable.ic_no_test);
                    noExam = false;
                    layout.setVisibility(View.VISIBLE);
                }
                PLog.d(getBaseContext(), "noExam: " + noExam + " - touchDigitalVaginalDischarge: " + touchDigitalVaginalDischarge);
                // Only this listener hides next again when the test fails. Every other listener
                // can only show it, so once visible it stays visible until no exam is switched off
                // with answers missing.
                if(noExam || (touchDigitalVaginalDischarge != -1 && touchDigitalCervicalLength != -1 &&
                        touchDigitalConsistencyCervical != -1 && touchDigitalCervicalPosition != -1 && touchDigitalCervicalOpening != -1 &&
                        touchDigitalPresentation != -1 && touchDigitalPassableBasin != -1))
                    next.setVisibility(View.VISIBLE);
                else
                    next.setVisibility(View.INVISIBLE);
            }
        });

        // A yes on discharge sets the code to 1, reveals the text field and always opens the
        // referral dialog, even if yes was already selected.
        ok1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                ok1.setImageResource(R.drawable.yes_verde_pressed);
                no1.setImageResource(R.drawable.no_verde);
                touchDigitalVaginalDischarge = 1;
                vaginal_discharge_edittext.setVisibility(View.VISIBLE);
                if(noExam || (touchDigitalVaginalDischarge != -1 && touchDigitalCervicalLength != -1 &&
                        touchDigitalConsistencyCervical != -1 && touchDigitalCervicalPosition != -1 && touchDigitalCervicalOpening != -1 &&
                        touchDigitalPresentation != -1 && touchDigitalPassableBasin != -1))
                    next.setVisibility(View.VISIBLE);
                // The message text comes from the referhospital string resource;
                // Constants.MEDICAL_HISTORY is passed through to DialogOneButton unchanged.
                String referHospitalMessage = getResources().getString(R.string.referhospital);
                // method() is overridden empty, so no action beyond what DialogOneButton does
                // itself is attached to its button.
                DialogOneButton  newDialog = new DialogOneButton(ToucherVaginal.this, referHospitalMessage, Constants.MEDICAL_HISTORY) {
                    @Override
                    public void method() {}
                };
                // The title feature is requested before show, because Android accepts window
                // feature requests only before the dialog's content is created.
                newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                newDialog.show();
            }
        });

        // A no on discharge sets the code to 0 and hides the text field without clearing it, so
        // text typed earlier is still saved by next.
        no1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                ok1.setImageResource(R.drawable.yes_verde);
                no1.setImageResource(R.drawable.no_verde_pressed);
                touchDigitalVaginalDischarge = 0;
                vaginal_discharge_edittext.setVisibility(View.INVISIBLE);
                if(noExam || (touchDigitalVaginalDischarge != -1 && touchDigitalCervicalLength != -1 &&
                        touchDigitalConsistencyCervical != -1 && touchDigitalCervicalPosition != -1 && touchDigitalCervicalOpening != -1 &&
                        touchDigitalPresentation != -1 && touchDigitalPassableBasin != -1))
                    next.setVisibility(View.VISIBLE);
            }
        });

        // A yes on cervical opening sets the code to 1 and reveals spinner_cervical_opening so its
        // position can be chosen.
        ok2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                ok2.setImageResource(R.drawable.yes_verde_pressed);
                no2.setImageResource(R.drawable.no_verde);
                touchDigitalCervicalOpening = 1;
                spinner_cervical_opening.setVisibility(View.VISIBLE);
                if(noExam || (touchDigitalVaginalDischarge != -1 && touchDigitalCervicalLength != -1 &&
                        touchDigitalConsistencyCervical != -1 && touchDigitalCervicalPosition != -1 && touchDigitalCervicalOpening != -1 &&
                        touchDigitalPresentation != -1 && touchDigitalPassableBasin != -1))
                    next.setVisibility(View.VISIBLE);
            }
        });

        // A no hides spinner_cervical_opening but leaves touchDigitalCervicalOpeningValue as it
        // was, so a position picked earlier is still written by next if it changed.
        no2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                ok2.setImageResource(R.drawable.yes_verde);
                no2.setImageResource(R.drawable.no_verde_pressed);
                touchDigitalCervicalOpening = 0;
                spinner_cervical_opening.setVisibility(View.INVISIBLE);
                if(noExam || (touchDigitalVaginalDischarge != -1 && touchDigitalCervicalLength != -1 &&
                        touchDigitalConsistencyCervical != -1 && touchDigitalCervicalPosition != -1 && touchDigitalCervicalOpening != -1 &&
                        touchDigitalPresentation != -1 && touchDigitalPassableBasin != -1))
                    next.setVisibility(View.VISIBLE);
            }
        });

        // The spinner position is stored directly as the cervical length code; the item value
        // itself is not used.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
            {
                @SuppressWarnings("unused")
                Object item = adapter.getItemAtPosition(position);
                touchDigitalCervicalLength = position;
                if(noExam || (touchDigitalVaginalDischarge != -1 && touchDigitalCervicalLength != -1 &&
                        touchDigitalConsistencyCervical != -1 && touchDigitalCervicalPosition != -1 && touchDigitalCervicalOpening != -1 &&
                        touchDigitalPresentation != -1 && touchDigitalPassableBasin != -1))
                    next.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {}
        });

        // The position is stored as the consistency code, with the same readiness test as the
        // other spinners.
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
            {
                @SuppressWarnings("unused")
                Object item = adapter.getItemAtPosition(position);
                touchDigitalConsistencyCervical = position;
                if(noExam || (touchDigitalVaginalDischarge != -1 && touchDigitalCervicalLength != -1 &&
                        touchDigitalConsistencyCervical != -1 && touchDigitalCervicalPosition != -1 && touchDigitalCervicalOpening != -1 &&
                        touchDigitalPresentation != -1 && touchDigitalPassableBasin != -1))
                    next.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {}
        });

        // The opening value is not part of the readiness test, so the test repeated here changes
        // the outcome only through the other fields.
        spinner_cervical_opening.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
            {
                @SuppressWarnings("unused")
                Object item = adapter.getItemAtPosition(position);
                touchDigitalCervicalOpeningValue = position;
                if(noExam || (touchDigitalVaginalDischarge != -1 && touchDigitalCervicalLength != -1 &&
                        touchDigitalConsistencyCervical != -1 && touchDigitalCervicalPosition != -1 && touchDigitalCervicalOpening != -1 &&
                        touchDigitalPresentation != -1 && touchDigitalPassableBasin != -1))
                    next.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {}
        });

        // The position is stored as the cervical position code.
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
            {
                @SuppressWarnings("unused")
                Object item = adapter.getItemAtPosition(position);
                touchDigitalCervicalPosition = position;
                if(noExam || (touchDigitalVaginalDischarge != -1 && touchDigitalCervicalLength != -1 &&
                        touchDigitalConsistencyCervical != -1 && touchDigitalCervicalPosition != -1 && touchDigitalCervicalOpening != -1 &&
                        touchDigitalPresentation != -1 && touchDigitalPassableBasin != -1))
                    next.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {}
        });

        // The position is stored as the presentation code. Positions 2 and 3 additionally open the
        // referral dialog each time one of them is selected.
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
            {
                @SuppressWarnings("unused")
                Object item = adapter.getItemAtPosition(position);
                touchDigitalPresentation = position;
                if(position == 3 || position == 2) {
                    String referHospitalMessage = getResources().getString(R.string.referhospital);
                    DialogOneButton newDialog = new DialogOneButton(ToucherVaginal.this, referHospitalMessage, Constants.MEDICAL_HISTORY) {
                        @Override
                        public void method() {}
                    };
                    newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    newDialog.show();
                }
                if(noExam || (touchDigitalVaginalDischarge != -1 && touchDigitalCervicalLength != -1 &&
                        touchDigitalConsistencyCervical != -1 && touchDigitalCervicalPosition != -1 && touchDigitalCervicalOpening != -1 &&
                        touchDigitalPresentation != -1 && touchDigitalPassableBasin != -1))
                    next.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {}
        });

        // The position is stored as the passable basin code.
        spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
            {
                @SuppressWarnings("unused")
                Object item = adapter.getItemAtPosition(position);
                touchDigitalPassableBasin = position;
                if(noExam || (touchDigitalVaginalDischarge != -1 && touchDigitalCervicalLength != -1 &&
                        touchDigitalConsistencyCervical != -1 && touchDigitalCervicalPosition != -1 && touchDigitalCervicalOpening != -1 &&
                        touchDigitalPresentation != -1 && touchDigitalPassableBasin != -1))
                    next.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {}
        });


        // Builds the save from the fields: the record comes from nextFirst, and addForGlobal
        // records whether any answer was written, so saveDataOfPage can tell a changed page from
        // an unchanged one.
        next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                PatientDB p = nextFirst(Constants.SCREENING,next);
                boolean addForGlobal = false;

                Log.d("DEBUG","valore palpationGoitre: " + touchDigitalVaginalDischarge);
                // With no exam, only the discharge code 2 is written and addForGlobal is always
                // true; the other answers, even if filled in earlier, are not written and keep
                // whatever the record already had.
                if(noExam) {
                    addForGlobal = true;
                    p.setTouchDigitalVaginalDischarge(2);
                } else {
                    // Each answer is written only if set and different from the loaded one.
                    // Example: loaded cervical length 2 and still 2 is skipped; changed to 3, it
                    // is written and addForGlobal becomes true.
                    if(touchDigitalVaginalDischarge != -1 && touchDigitalVaginalDischarge != previousTouchDigitalVaginalDischarge) {
                        p.setTouchDigitalVaginalDischarge(touchDigitalVaginalDischarge);
                        addForGlobal = true;
                    }

                    // Text is written whenever it is non-empty and differs from the loaded text,
                    // regardless of the yes/no choice. Clearing the field writes nothing, so the
                    // stored text stays as it was.
                    if(vaginal_discharge_edittext.getText() != null && !vaginal_discharge_edittext.getText().toString().equals("") &&
                            !vaginal_discharge_edittext.getText().toString().equals(previousTouchDigitalVaginalDischargeText)) {
                        p.setTouchDigitalVaginalDischargeText(vaginal_discharge_edittext.getText().toString());
                        addForGlobal = true;
                    }

                    Log.d("DEBUG","valore touchDigitalCervicalLength: " + touchDigitalCervicalLength);
                    if(touchDigitalCervicalLength != -1 && touchDigitalCervicalLength != previousTouchDigitalCervicalLength) {
                        p.setTouchDigitalCervicalLength(touchDigitalCervicalLength);
                        addForGlobal = true;
                    }

                    PLog.d(getBaseContext(), "valore touchDigitalConsistencyCervical: " + touchDigitalConsistencyCervical);
                    if(touchDigitalConsistencyCervical != -1 && touchDigitalConsistencyCervical != previousTouchDigitalConsistencyCervical) {
                        p.setTouchDigitalConsistencyCervical(touchDigitalConsistencyCervical);
                        addForGlobal = true;
                    }

                    if(touchDigitalCervicalPosition != -1 && touchDigitalCervicalPosition != previousTouchDigitalCervicalPosition) {
                        p.setTouchDigitalCervicalPosition(touchDigitalCervicalPosition);
                        addForGlobal = true;
                    }

                    // The opening yes/no code and the opening spinner position are compared and
                    // written independently, so either can change without the other.
                    if(touchDigitalCervicalOpening != -1 && touchDigitalCervicalOpening != previousTouchDigitalCervicalOpening) {
                        p.setTouchDigitalCervicalOpening(touchDigitalCervicalOpening);
                        addForGlobal = true;
                    }
                    if(touchDigitalCervicalOpeningValue != -1 && touchDigitalCervicalOpeningValue != previousTouchDigitalCervicalOpeningValue) {
                        p.setTouchDigitalCervicalOpeningValue(touchDigitalCervicalOpeningValue);
                        addForGlobal = true;
                    }

                    if(touchDigitalPresentation != -1 && touchDigitalPresentation != previousTouchDigitalPresentation) {
                        p.setTouchDigitalPresentation(touchDigitalPresentation);
                        addForGlobal = true;
                    }

                    if(touchDigitalPassableBasin != -1 && touchDigitalPassableBasin != previousTouchDigitalPassableBasin) {
                        p.setTouchDigitalPassableBasin(touchDigitalPassableBasin);
                        addForGlobal = true;
                    }

                }
                // Runs for every press of next, with or without changes; addForGlobal only tells
                // the save step whether anything changed.
                finalAction(p,addForGlobal);
            }
        });
    }


    /**
     * Saves the page under the "toucherVaginal" key and the toucherVaginalRecord constant before
     * moving on, so the next screen receives the record that was just saved.
     */
    public void finalAction(PatientDB p, boolean addForGlobal)
    {
        saveDataOfPage(this,p,"toucherVaginal",Constants.toucherVaginalRecord,addForGlobal);
        nextSecond(FetalMovementActivity.class, p);
    }

    /**
     * The action bar home button is handled by onOptionsItemSelectedPickInfoCase from
     * BasicActivity; every other menu item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId()) {
            case android.R.id.home:
                return onOptionsItemSelectedPickInfoCase(item, this);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
