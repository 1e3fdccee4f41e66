/*
 * Collects a patient's height, either typed into a numeric field built in code or filled in by a
 * Bluetooth helper that is handed that field, the progress bar and the next button. The user can
 * instead mark the exam as not done. The next button stays hidden until there is a value or that
 * toggle is on. Its click checks the value against a fixed range and may first show a one-button
 * dialog below a lower threshold. It then calls finalAction, which stores the height only if it
 * changed, saves the page and opens one of two weight screens chosen by a stored preference. The
 * Bluetooth helper's lifecycle is driven by this activity's lifecycle callbacks.
 */
package com.soldeno.screening;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.soldeno.common_class.MyEditText;
import com.soldeno.database.PatientDB;
import com.soldeno.screening.utility.BluetoothManage;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

public class HeightActivity extends BasicActivity {

    /**
     * Hidden at start; shown by the back-press hook, the editor action, the outer touch handler,
     * loadPatient or the no-exam toggle, and handed to the Bluetooth helper as well.
     */
    ImageButton next;
    /**
     * Height read from the patient when caso is 3; finalAction compares against it to decide
     * whether anything changed.
     */
    String previousH = null;
    /**
     * Holds the loaded height or the field text captured on the next click; finalAction writes it
     * to the patient.
     */
    String height = null;
    EditText editTexth;
    LinearLayout layoutEditText;
    TextView textValue;
    ImageView imageView;
    ImageButton no_exam;
    /**
     * True while the no-exam toggle is on; the field is then disabled and finalAction skips
     * writing the height.
     */
    boolean noExam = false;
    LinearLayout linearLayout1;
    ProgressBar progressBar1;
    BluetoothManage bluetoothManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screening_measure_one_element);

        // SETUP TRANSITION ANIMATION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window.setSharedElementEnterTransition exists only from API 21, so older devices
            // skip the animation.
            Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.transition);
            getWindow().setSharedElementEnterTransition(transition);
        }

        setLayout(this, R.string.malnutrition_height, -1, Constants.SCREENING, Constants.heightRecord, -1);

        next = (ImageButton) findViewById(R.id.next);
        next.setVisibility(View.INVISIBLE);

        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        layoutEditText = (LinearLayout) findViewById(R.id.layout_edit_text);
        imageView = (ImageView) findViewById(R.id.imageView);
        textValue = (TextView) findViewById(R.id.text_value);
        imageView.setImageResource(R.drawable.height);
        textValue.setText(R.string.height_desc);
        no_exam = (ImageButton) findViewById(R.id.no_exam);
        no_exam.setImageResource(R.drawable.no_height);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar1.setVisibility(View.INVISIBLE);

        // MyEditText exposes a backPressed hook; with text present it reveals next, but it never
        // hides it.
        editTexth = new MyEditText(this) {
            @Override
            public void backPressed() {
                if (!editTexth.getText().toString().equals(""))
                    next.setVisibility(View.VISIBLE);
            }
        };


        editTexth.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The width of 200 is in pixels, since LayoutParams takes raw pixel sizes.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(200,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editTexth.setLayoutParams(params);

        layoutEditText.addView(editTexth);

        TextView text = new TextView(this);
        text.setText(R.string.height_measure);
        layoutEditText.addView(text);

        // Runs after editTexth and next exist, because loadPatient writes to both.
        if (caso == 3) {
            loadPatient(patient);
        }
        addListenerOnButton();

        // The start date is set only once, when missing or empty, and saved at once so later
        // screens see it.
        if (patient.getScreeningStartDate() == null || patient.getScreeningStartDate().equals("")) {
            String date = UtilityFunctions.getDateOfTodayString();
            patient.setScreeningStartDate(date);
            UtilityFunctions.saveString(this, patient);
        }

        bluetoothManager = new BluetoothManage();

        String address = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "distoMAC");
        // The helper gets the device address from the "distoMAC" preference together with the
        // field, progress bar and next button, so a reading can fill the field and reveal next
        // without this class.
        bluetoothManager.init(this, address, "0000", 1, editTexth, null, null, progressBar1, next);

    }

    /**
     * A null stored height leaves the field empty and next hidden; otherwise the value prefills
     * the field and next is shown.
     */
    public void loadPatient(PatientDB patient) {
        this.previousH = patient.getHeight();
        if (this.previousH != null) {
            this.height = this.previousH;
            editTexth.setText(this.height);
            next.setVisibility(View.VISIBLE);
        }
        Log.d("PANDA-DEBUG", "altezza:" + this.height);
    }


    public void addListenerOnButton() {

        no_exam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning the toggle on clears and disables the field. Turning it off only
                // re-enables it, so the user must type or measure again before next reappears.
                if (!noExam) {
                    no_exam.setImageResource(R.drawable.no_height_pressed);
                    next.setVisibility(View.VISIBLE);
                    noExam = true;
                    editTexth.setText("");
                    editTexth.setEnabled(false);
                } else {
                    no_exam.setImageResource(R.drawable.no_height);
                    next.setVisibility(View.INVISIBLE);
                    noExam = false;
                    editTexth.setEnabled(true);
                }
            }

        });
        // Handles search, done, an Enter key-down or a Back key event. With text present or noExam
        // on, it shows next, hides the keyboard and consumes the event. Otherwise it hides next
        // and returns false so default handling continues.
        editTexth.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {

                    if (!editTexth.getText().toString().equals("") || noExam) {

                        next.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editTexth.getWindowToken(), 0);


                        return true;

                    } else
                        next.setVisibility(View.INVISIBLE);

                }
                return false;
            }
        });
        linearLayout1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // While the field has focus, any touch on the outer layout reveals next if there
                // is text. A touch outside the fixed pixel box with x between 157 and 473 and y
                // between 388 and 569 also drops focus and hides the keyboard. For example, x=100
                // hides it and x=300, y=450 does not. Returning false leaves the touch unconsumed.
                if (editTexth.isFocused()) {
                    if (editTexth.getText() != null &&
                            !editTexth.getText().toString().equals("")) {
                        next.setVisibility(View.VISIBLE);
                    }
                    Log.i("Focussed", "--" + event.getX() + " : " + event.getY() + "--");
                    if (event.getX() <= 157 || event.getY() <= 388 ||
                            event.getX() >= 473 || event.getY() >= 569) {
                        //hide keyboard
                        editTexth.clearFocus();
                        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }

                return false;
            }
        });

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The patient returned here is passed on to finalAction, directly or through the
                // dialog.
                PatientDB patient = nextFirst(Constants.SCREENING, next);

                if (noExam) {
                    finalAction(patient, false);

                } else {
                    height = editTexth.getText().toString();
                    Log.d("DEBUG", "valore altezza: " + editTexth.getText().toString());
                    try {
                        // Values below 110 or above 220 get a toast and stay on this screen; for
                        // example, 105 or 230 is rejected. Empty or non-numeric text makes
                        // Double.valueOf throw, and the catch shows the same toast.
                        if(
                                Double.valueOf(editTexth.getText().toString())<110 ||
                                        Double.valueOf(editTexth.getText().toString())>220
                                ){
                            Toast.makeText(getApplicationContext(), R.string.incorrect_value, Toast.LENGTH_SHORT).show();

                        }else{

                           // An accepted value below 140, for example 135, shows the one-button
                           // dialog, and its method() continues to finalAction. A value of 150
                           // goes straight on.
                           if(Double.valueOf(editTexth.getText().toString())<140){

                               DialogOneButton b = new DialogOneButton(HeightActivity.this,getResources().getString(R.string.referhospital),Constants.SCREENING){

                                   @Override
                                   public void method() {
                                       finalAction(patient, false);
                                   }
                               };
                               b.requestWindowFeature(Window.FEATURE_NO_TITLE);
                               b.show();

                           }else
                               finalAction(patient, false);
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), R.string.incorrect_value, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    /**
     * Callers here always pass false. It turns true only when noExam is off, height is set and its
     * string differs from previousH. For example, previousH "165" and height "170" writes 170 and
     * marks the page modified, while "170" against "170.0" also counts as a change because strings
     * are compared.
     */
    public void finalAction(PatientDB patient, boolean modified) {
        Log.d("PANDA-DEBUG", "altezza:" + this.height);
        if (!noExam && this.height != null && !this.height.equals(this.previousH)) {
            modified = true;
            patient.setHeight(this.height);
        }

        saveDataOfPage(this, patient, "Height", Constants.heightRecord, modified);

        // WeightAandD is the default. A non-zero "weightScale" preference picks WeightFora
        // instead.
        Class class_next = WeightAandD.class;
        if (UtilityFunctions.getSharedPreferenceInt(getApplicationContext(), "weightScale") != 0) {
            class_next = WeightFora.class;
        }
        nextSecond(class_next, patient);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle callback calls super first and then forwards to the Bluetooth helper,
        // which keeps the device link in step with the screen.
        bluetoothManager.onStart();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        bluetoothManager.onResume(this);
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        bluetoothManager.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        bluetoothManager.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bluetoothManager.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PANDA-DEBUG", "onActivityResult " + resultCode);
        // Only the request and result codes reach the helper; the returned Intent is not passed
        // on.
        bluetoothManager.onActivityResult(requestCode, resultCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is routed to onOptionsItemSelectedPickInfoCase; every other item falls
        // through to the superclass.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                return onOptionsItemSelectedPickInfoCase(item, HeightActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }
}
