/*
 * Records the result of three rapid tests, each picked from a spinner, together with a camera
 * photo, then saves them on the patient and routes onward. Each spinner listener, the photo button
 * and the camera result store their own value and show the next button only when the other two
 * spinners hold a non-zero choice and a photo is saved. Pressing next runs checkSaveAndBack, which
 * picks a dialog, a warning toast or a direct save, and saveAndBack then either returns or opens a
 * glucose screen. Choosing to redo the test starts a background timer that, once its interval
 * ends, relaunches this screen with the TIMER source.
 */
package com.soldeno.screening;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.common_class.DialogTimer;
import com.soldeno.database.PatientDB;
import com.soldeno.screening.utility.ChatHeadService;
import com.soldeno.screening.utility.GlucoseActivity;
import com.soldeno.screening.utility.ProgressWheelInstance;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ResultRapidTest extends BasicActivity {

    // if check whether syphilis/hiv or malaria has / havent been chosen for the greenButton visibility
    int s=-1,h=-1,m=-1;
    /**
     * Read from the launching intent, so a caller must supply the "source" extra or onCreate
     * fails; TIMER makes saveAndBack go back instead of moving on.
     */
    BasicActivity.SOURCE_RESULT_RAPID_TEST source;
    ImageButton ok;
    Activity activity;

    File file = null;
    File dir;
    String fileName;

    /**
     * Request code passed to the camera intent and matched again in onActivityResult.
     */
    int PICTURE_RESULT = 5;
    static Uri capturedImageUri;
    /**
     * Keeps the timer loop in startTimer running; it starts true and is set false only when the
     * interval ends, so the loop runs at most once per instance.
     */
    boolean riavviaTimer =true;
    long sequentialId = -1;
    /**
     * Set to 1 only after a successful camera result; until then the next button stays hidden.
     */
    int imageSaved = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The camera app can cause this activity to be recreated, so the photo name and path saved
        // in onSaveInstanceState are restored here before onActivityResult uses them.
        if (savedInstanceState != null) {
            fileName = savedInstanceState.getString("fileName");
            String filePath = savedInstanceState.getString("filePath");
            if (filePath != null)
                file = new File(filePath);
        }

        setContentView(R.layout.screening_result_rapid_test);

        //title, id image, timermsg
        setLayout(this, R.string.rapid_test, -1, Constants.SCREENING, Constants.rapidTestResultRecord, -1);

        //to check if the activity is from the timer stopped or by the user who clicked on bottom bar item
        source = (BasicActivity.SOURCE_RESULT_RAPID_TEST) getIntent().getExtras().get("source");


        Button take_foto = findViewById(R.id.imageView);
        ok = findViewById(R.id.next);
        ok.setVisibility(View.INVISIBLE);

        Spinner spinner1 = findViewById(R.id.spinner1);
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this,
                R.array.positive_negative, android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // One adapter serves all three spinners, so they share the same list of choices and
        // positions.
        spinner1.setAdapter(adapter1);

        Spinner spinner2 = findViewById(R.id.spinner2);
        spinner2.setAdapter(adapter1);

        Spinner spinner3 = findViewById(R.id.spinner3);
        spinner3.setAdapter(adapter1);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok.setBackgroundResource(R.drawable.icona_freccia_press);
                checkSaveAndBack();
            }
        });

        take_foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForCameraPermission();
                // After the photo button is pressed, the button appears when all three spinners
                // are non-zero and a photo has been saved.
                if((-1 != s && s != 0) && (-1 != h && h != 0) && (m != 0 && m != -1) && (imageSaved == 1)) {
                    ok.setVisibility(View.VISIBLE);
                }
            }
        });

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position);
                // Positions 0 to 3 map to themselves and any other position to 4; checkSaveAndBack
                // treats 3 as invalid, 1 as needing referral and 0 as unset.
                if(position==0){
                    s=0;
                }
                else if(position==1){
                    s=1;
                }
                else if(position==2){
                    s=2;
                }
                else if(position==3){
                    s=3;
                }
                else{
                    s=4;
                }
                //make the green button visible
                if((-1 != h && h != 0) && (m != 0 && m != -1) && (imageSaved == 1)) {
                    ok.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position);
                if(position==0){
                    h=0;
                }
                else if(position==1){
                    h=1;
                }
                else if(position==2){
                    h=2;
                }
                else if(position==3){
                    h=3;
                }
                else{
                    h=4;
                }
                //make the green button visible
                if(-1 != s &&s != 0 && m != 0 && m != -1&& imageSaved == 1) {
                    ok.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position);
                if(position==0){
                    m=0;
                }
                else if(position==1){
                    m=1;
                }
                else if(position==2){
                    m=2;
                }
                else if(position==3){
                    m=3;
                }
                else{
                    m=4;
                }

                //make the green button visible
                if(-1 != h && h != 0 && s != 0 && s != -1&& imageSaved == 1) {
                    ok.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Creates the Handler on the calling thread, so the final launch is posted back to that
     * thread's looper; it must be called from a thread that has one, such as the main thread.
     */
    public void startTimer(){
        final Handler mHandler = new Handler();
        // Cleared while the test is timing and set true again in saveAndBack.
        Constants.canClose = false;
        Log.d("PANDA-DEBUG", "canclose false");

        // A non-zero "debug" preference swaps in the shorter debug interval.
        long debug = Long.valueOf(UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "debug"));
        int interval = Constants.intervalRapidTest;
        if(debug != 0) {
            interval = Constants.intervalRapidTestDebug;
        }

        // For example, with an interval of 60 seconds, dateStop lies 60 seconds after now and the
        // task polls until that moment is reached.
        Date dateStop =  UtilityFunctions.addSecondsToDate(UtilityFunctions.getDateOfToday(), interval);
        Intent intentInternalChatActivity = new Intent(this, ChatHeadService.class);

        startService(intentInternalChatActivity);
        final Timer timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                while(riavviaTimer) {
                    Log.d("PANDA-DEBUG", "riAvviaTimer= "+ riavviaTimer);
                    // The check passes once getDiffSeconds between dateStop and now is zero or
                    // positive; otherwise the thread sleeps 2 seconds and checks again, so the
                    // relaunch can come up to about 2 seconds late.
                    if(UtilityFunctions.getDiffSeconds(dateStop, UtilityFunctions.getDateOfToday()) == 0 || UtilityFunctions.getDiffSeconds(dateStop, UtilityFunctions.getDateOfToday())>0){
                        riavviaTimer = false;
                        // Window and activity work must run on the Handler's thread, not on the
                        // timer thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                final WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

                                if(ProgressWheelInstance.getInstance(ResultRapidTest.this) != null) {
                                    try {
                                        // Removal can throw if the view is not attached, which is
                                        // caught and only logged.
                                        manager.removeView(ProgressWheelInstance.getInstance(ResultRapidTest.this));
                                    } catch (Exception e) {
                                        Log.d("PANDA-DEBUG", e.toString());
                                    }
                                }
                                Intent intentInternalChatActivity = new Intent(ResultRapidTest.this, ChatHeadService.class);
                                stopService(intentInternalChatActivity);
                                Log.d("PANDA-DEBUG", "***************************Start activity***************************");

                                Intent intent = new Intent(ResultRapidTest.this, ResultRapidTest.class);
                                intent.putExtra("case", 3);
                                intent.putExtra("identifier", identifier);
                                intent.putExtra("delivery_id", delivery_id);
                                intent.putExtra("currentPregnancies", currentPregnancy);
                                // Only cases 3 and 4 carry the serialized patient and the delivery
                                // JSON to the new screen.
                                if(caso == 3 || caso == 4){
                                    intent.putExtra("objectDB", new Gson().toJson(patient));
                                    intent.putExtra("jsonDelivery", jsonDelivery);
                                }

                                intent.putExtra("first_visit", firstVisit);
                                // Marks the new screen so its saveAndBack returns instead of
                                // opening a glucose screen.
                                intent.putExtra("source", BasicActivity.SOURCE_RESULT_RAPID_TEST.TIMER);
                                startActivity(intent);
                            }
                        });

                    } else{
                        riavviaTimer = true;
                        Log.d("PANDA-DEBUG", "riAvvio il timer.. ");
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            PLog.sendException(e);
                        }
                    }
                }
                // Stops the Timer thread after the loop ends, since the task was scheduled only
                // once.
                timer.cancel();
            }
        };
        Log.d("PANDA-DEBUG", "Avvio il timer.. ");
        // The first check runs 2000 ms after scheduling.
        timer.schedule(doAsynchronousTask, 2000);
    }

    public void checkSaveAndBack() {

        // Fetched before any branch, including the toast branch that saves nothing.
        final PatientDB patient = this.nextFirst(Constants.SCREENING,this.ok);

        //an invalid result offers to redo the test
        if ( (s==3) || (h==3) || (m==3) ){

            DialogTimer dialog = new DialogTimer(this, this.getResources().getString(R.string.new_rapid_test)) {
                @Override
                public void method() {
                    // Redo saves the current values, starts the timer and leaves the screen.
                    saveAndRedoTest(patient,false);
                }
                @Override
                public void back() {
                    saveAndBack(patient,false);
                }
            };

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        }else if ( s==0 || h == 0 || m == 0 ){
            // Nothing is saved here, so the user must correct the spinner before pressing next
            // again.
            Toast.makeText(this.getApplicationContext(), R.string.incorrect_value, Toast.LENGTH_SHORT).show();
        }else if( (s==1 || h==1 || m ==1) ){

            // A value of 1 in any test shows a referral message whose only button saves and moves
            // on.
            DialogOneButton dialog = new DialogOneButton(this, this.getResources().getString(R.string.referhospital), Constants.SCREENING) {
                @Override
                public void method() {
                    saveAndBack(patient,false);
                }
            };

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();

        }else {
            saveAndBack(patient,false);
        }

    }

    public void saveAndBack(PatientDB patient, boolean supply) {

        Date data = UtilityFunctions.getDateOfToday();
        // Stamps the end of screening as day/month/year, a dash, then 24-hour time with seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
        String dataResult = sdf.format(data);
        Log.d("PANDA-DEBUG", "data fine education: " + dataResult);

        // data screening end
        patient.setScreeningEndDate(dataResult);
        save(patient,supply);

		Log.d("PANDA-DEBUG", "canclose true");
        Constants.canClose = true;
        // A screen opened by the timer goes back, and any other source moves on to the glucose
        // step that the "bloodGluoseMeter" setting picks, as RapidTest does.
        if(source == BasicActivity.SOURCE_RESULT_RAPID_TEST.TIMER){
            // Calls the parent's back handling directly, since this class's own onBackPressed does
            // nothing.
            super.onBackPressed();
        }else{
            int typeGlucose = UtilityFunctions.getSharedPreferenceInt(this, "bloodGluoseMeter");
            // Setting 0 opens GlucoseTerumoActivity, 2 opens GlucoseDuoFora, and any other value,
            // including 1, opens GlucoseActivity.
            nextSecond(typeGlucose == 0 ? GlucoseTerumoActivity.class : typeGlucose == 2 ? GlucoseDuoFora.class : GlucoseActivity.class, patient);
        }
    }

    public void save(PatientDB patient, boolean supply) {
        // Stores the spinner positions as they are, so 0 to 4 reach the patient record unchanged.
        patient.setSyphilis(s);
        patient.setMalaria(m);
        patient.setHivValue(h);
        this.saveDataOfPage(this, patient, "RapidTestResult", Constants.rapidTestResultRecord, true);
    }

    /**
     * The order matters: values are saved before the timer starts, and leaving comes last, going
     * through the parent because this class's back handler is empty.
     */
    public void saveAndRedoTest(PatientDB patient, boolean supply) {
        save(patient,supply);
        startTimer();
        super.onBackPressed();
    }

    // back navigation is disabled on this page
    @Override
    public void onBackPressed() {
    }

    public void takePicture(){
        sequentialId = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(),"sequentialId");
        // For example, identifier "A12" and visit number 2 give "rapidTestA122.jpg", so a repeated
        // photo for the same visit reuses the name.
        fileName = "rapidTest" + identifier + patient.getVisitNumber() + ".jpg";
        dir = UtilityFunctions.getStorageDir(this, identifier);
        file = new File(dir, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                PLog.sendException(e);
            }
        }else{
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                PLog.sendException(e);
            }


        }
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared for the app, or getUriForFile throws.
        capturedImageUri = FileProvider.getUriForFile(getBaseContext(), (getApplicationContext().getPackageName() + ".provider"), file);
        Intent camera_intent =  new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image into the given URI instead of returning it in the
        // result intent.
        camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
        startActivityForResult(camera_intent, PICTURE_RESULT);
    }

    @Override
    public void startCamera() {
        takePicture();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so onCreate can rebuild file and fileName if the activity is recreated while the
        // camera is open.
        outState.putString("fileName", fileName);
        if (file != null)
            outState.putString("filePath", file.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for the camera request saves the image and counts as a photo; a cancel
        // just shows a toast.
        if((requestCode == PICTURE_RESULT) && (resultCode == Activity.RESULT_OK)  )  {
            // Setting imageSaved also shows the button when all three spinners are non-zero.
            UtilityFunctions.saveImage(this,identifier,3,fileName, file, "resultRapidTest", caso, jsonObject, firstVisit);
            imageSaved = 1;
            // Here the photo is the newly satisfied condition, so only the three spinner values
            // are checked.
            if((-1 != s && s != 0) && (-1 != h && h != 0) && (m != 0 && m != -1)) {
                ok.setVisibility(View.VISIBLE);
            }
        } else if ((requestCode == PICTURE_RESULT) && (resultCode == Activity.RESULT_CANCELED) ) {
            Toast.makeText(this, getResources().getString(R.string.no_photo), Toast.LENGTH_SHORT).show();
        } else {
            Log.d("PANDA-DEBUG", "RapidTest - problema");

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home button is consumed without any action, so the toolbar cannot leave this
            // screen either.
            case android.R.id.home:
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return false;
    }

}
