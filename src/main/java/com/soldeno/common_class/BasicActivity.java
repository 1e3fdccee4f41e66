/*
 * Base activity for the register's pages. onCreate turns the intent extras into shared fields: the
 * section, the patient deserialized with Gson, and either the PNC record or the visit, case,
 * pregnancy and delivery data. setLayout maps a Constants section to a local code, colours the
 * bars through setColourHeaderAndFooter and builds the footer through setLayoutBottom. The footer
 * step works out the page's audio file and runs the storage check. When storage is granted in mode
 * 2 the mic button gets its listener, and a click then checks the mic permission before opening
 * the recorder. Navigation and save helpers pass these same fields to BasicPageFunctions, and
 * permission results come back through onRequestPermissionsResult under request codes 1 (storage),
 * 4 (mic) and 5 (camera).
 */
package com.soldeno.common_class;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.Welcome;
import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PNC_DB;
import com.soldeno.database.PatientDB;
import com.soldeno.screening.utility.DialogVideo;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

/**
 * The fields below are filled once in onCreate and then read by the layout, navigation and
 * permission methods, so a page relies on them only after super.onCreate has run.
 */
@SuppressLint("ClickableViewAccessibility")
public class BasicActivity extends AppCompatActivity {

    protected MediaPlayer mPlayer = null;
    /**
     * Looked up from R.id.orecchio in both setLayoutBottom and setColourHeaderAndFooter; it is
     * given a raw audio resource id through setting().
     */
    protected PlayButtonBasic mPlayButton;
    /**
     * Null on SCREENING pages and when the extras are missing. A value of 3 makes onCreate also
     * read jsonDelivery, and the value is passed on to BasicPageFunctions by the nextFirst
     * methods.
     */
    protected Integer caso;
    /**
     * Kept as the raw string so that nextPNC can forward it to the next page without serializing
     * it again.
     */
    protected String jsonObjectPNC;
    /**
     * Stays -1 when the extras are missing or the page is a SCREENING page. A value of 0 makes
     * onCreate read old_visit, and the value is forwarded on home navigation.
     */
    protected Integer firstVisit = -1;
    /**
     * The raw objectDB extra, kept so that nextPNC can forward it unchanged.
     */
    protected String jsonObject;
    protected String jsonDelivery;
    protected String jsonObjectOldVisit;
    public String identifier = null;
    public PatientDB patient = null;
    public PatientDB oldVisit = null;
    /**
     * Non-null only on SCREENING pages whose pnc extra parses. Its presence makes setLayoutBottom
     * file the recording under visit number 0.
     */
    protected PNC_DB currentPNC = null;
    public String delivery_id;
    /**
     * Shared serializer used by the navigation helpers; onCreate uses its own local instance.
     */
    public Gson gson = new Gson();
    /**
     * Set to 0 on SCREENING pages, otherwise taken from currentPregnancies. It stays null if the
     * extras could not be read. A value above 0 selects visit number 1 for the audio path.
     */
    protected Integer currentPregnancy;

    /**
     * Holds one of the local codes 1 to 4, or -1 until the extras or setLayout set it. While it is
     * -1, onOptionsItemSelectedPickInfoCase stamps no end date.
     */
    protected int section =-1;
    /**
     * Local section codes used by onCreate, the colour switch and the end-date stamping. They
     * differ from the Constants values, which setLayout translates into these; nextPNC sends 3,
     * which equals SCREENING.
     */
    private final int PERSONAL_INFO = 1;
    private final int MEDICAL_HISTORY = 2;
    private final int SCREENING = 3;
    private final int EDUCATION = 4;

    /**
     * Both stay null until setLayoutBottom runs with an audio name, and micButtonClick attaches
     * nothing unless both are set.
     */
    ImageButton microfono = null;
    String mFileName = null;

    /**
     * Remembers the mode of the last storage check, so that a permission granted later, in the
     * callback, resumes actionWithSoragePermission with that same mode.
     */
    int origin= 0;
    /**
     * Per-instance counts of denials. The explanation dialog is shown only on the first denial of
     * each kind; later denials are only logged and counted, and the counts are never reset.
     */
    int readWriteStorageCount = 0;
    int micCount = 0;
    int cameraCount = 0;

    /**
     * May still be null after onCreate; setColourHeaderAndFooter looks the button up again and
     * overwrites it.
     */
    public ImageButton next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Firebase and SQLCipher are set up here, before the DBHelper lookup at the end of this
        // method.
        FirebaseApp.initializeApp(this);
        UtilityFunctions.InitializeSQLCipher(this);
        // The screen stays on for as long as this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // A failure here is only logged, and the field keeps whatever the lookup gave,
            // including null.
            next = (ImageButton) findViewById(R.id.next);

        } catch(Exception e){
            PLog.d("Qui la freccia non c'è");
        }

        try {

            // If getExtras() is null, the exception drops to the catch and every field keeps its
            // default. getInt returns 0 for a missing key, so a missing section becomes 0, matches
            // none of the codes and takes the else branch.
            this.section = getIntent().getExtras().getInt("section"); //Indica in quale sezione mi trovo
            this.jsonObject = getIntent().getExtras().getString("objectDB"); //Singolo oggetto JSON, dove mi trovo della sezione
            Gson gson = new Gson();
            // Gson returns null for a null string, so a missing objectDB leaves patient null for
            // the database fallback below.
            this.patient = gson.fromJson(jsonObject, PatientDB.class);

            // SCREENING pages carry the PNC record instead of the visit, case and pregnancy
            // extras, so caso stays null there; the PNC pages file their recordings as pregnancy 0.
            if (section == SCREENING) {
                this.jsonObjectPNC = getIntent().getExtras().getString("pnc");
                this.currentPNC = gson.fromJson(jsonObjectPNC, PNC_DB.class);
                this.identifier = getIntent().getExtras().getString("identifier");
                this.currentPregnancy = 0;
            }else {
                // A missing first_visit also reads as 0 through getInt, which sends the code into
                // the old_visit branch.
                this.firstVisit = getIntent().getExtras().getInt("first_visit"); //se è la prima visita fatta da quel punto
                this.caso = getIntent().getExtras().getInt("case"); //caso che si sta effettuando
                this.identifier = getIntent().getExtras().getString("identifier");
                this.delivery_id = getIntent().getExtras().getString("delivery_id");
                this.currentPregnancy = getIntent().getExtras().getInt("currentPregnancies");

                // Any exception in this branch lands in the outer catch, so the steps after it
                // (jsonDelivery and the log line) are skipped, while the fields already set keep
                // their values.
                if (firstVisit == 0) { //se è la prima visita leggo la visita precedente
                    this.jsonObjectOldVisit = getIntent().getExtras().getString("old_visit");
                    this.oldVisit = gson.fromJson(jsonObjectOldVisit, PatientDB.class);
                    Log.d("PANDA-DEBUG", "oldvisit month: " + oldVisit.getPregnancyMonth());

                }

                // caso was just set by getInt, so it is non-null here. Only case 3 carries the
                // delivery JSON that nextFirstDelivery later hands on.
                if (caso == 3){
                    this.jsonDelivery = getIntent().getExtras().getString("jsonDelivery");
                }

            PLog.d("----------------------------\n Activity - caso: " + this.caso +
                        ", firstVisit: " + this.firstVisit +
                        ", jsonDelivery: " + this.jsonDelivery +
                        ", identifier: " + this.identifier +
                        this.firstVisit + ", oldVisit: " + this.jsonObjectOldVisit +
                        ", delivery_id: " + this.delivery_id +
                ", currentPregnancy: " + this.currentPregnancy);

            }
        }catch (Exception e) {
            // On this path section, caso, firstVisit and the JSON fields keep the values they had
            // when the failure happened.
            PLog.d("Extra non presenti");
        }
        // A first visit (case 1) carries no objectDB: her record is read from the database.
        if (patient == null && identifier != null) patient = DBHelper.getInstance(this).getPatient(identifier);
    }


    //Setto il footer/header del registro e i tasti specifici (come microfono e playbutton)
    public void setLayoutBottom(final Activity activity, final String name_audio, int savedPlayButton, boolean setNextButtonVisible){

        // Every step sits inside this try. A missing view fails on its first use, and the rest of
        // the footer, including the mic file setup, is then skipped and only logged.
        try{
            ImageButton nextButton = findViewById(R.id.next);
            mPlayButton = findViewById(R.id.orecchio);
            ImageButton videoButton = findViewById(R.id.video);
            RelativeLayout bottomFrame = findViewById(R.id.bottomframe);


            // INVISIBLE, unlike GONE, keeps the button's space in the footer layout.
            if(!setNextButtonVisible){
                nextButton.setVisibility(View.INVISIBLE);
            }

            //Imposto il play Button
            if(savedPlayButton !=-1){

                //Per l'audio del peso mostro il pulsante video al posto del play button
                if(savedPlayButton == R.raw.weight_video_audio_converted){
                    // The weight audio resource swaps the play button for a video button, whose
                    // click opens DialogVideo.
                    mPlayButton.setVisibility(View.GONE);
                    videoButton.setVisibility(View.VISIBLE);

                    videoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogVideo d = new DialogVideo(activity,0);
                            // The title feature has to be requested before show(), because show()
                            // creates the dialog's content.
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            d.show();
                        }
                    });

                }else{
                    mPlayButton.setVisibility(View.VISIBLE);
                    videoButton.setVisibility(View.GONE);

                    // The button receives the raw resource id that it will play.
                    mPlayButton.setting(this, savedPlayButton);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

                    params.addRule(RelativeLayout.ALIGN_LEFT, -1);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, -1);
                }
            }else{
                mPlayButton.setVisibility(View.GONE);
            }

                //Setto il micButton - se ci passa un file allora ho il microfono settato
                microfono = (ImageButton) findViewById(R.id.microfono);

                if(name_audio != null){

                // Example: with no PNC record and currentPregnancy 0, the visit number comes from
                // record. If patient is null, a fresh PatientDB is built from identifier just to
                // supply that number.
                PatientDB record = patient;
                if(record == null)//Se patient è null ricreo l'oggetto
                    record = new PatientDB(identifier, null);

                if (record != null) {

                    // a PNC page files its recording as visit 0 and an earlier pregnancy's page as visit 1,
                    // where those pages look for it
                    mFileName = UtilityFunctions.getFilePathByFileName(activity, name_audio, currentPNC != null ? 0 : currentPregnancy > 0 ? 1 : record.getVisitNumber(), currentPregnancy, identifier);
                } else {
                    mFileName = UtilityFunctions.getFilePathByFileName(activity, name_audio, 1, currentPregnancy, identifier);
                }

                // The storage check below is called with mode 2, and that mode is what makes
                // actionWithSoragePermission attach the mic listener once storage is granted.
                PLog.d("l'audio della pagina sarà registrto nel file: " + mFileName);

                //Permessi microfono
                checkForStoragePermission(2);

            }else{
                // Without an audio name the mic is hidden and mFileName stays null, so
                // micButtonClick attaches nothing.
                microfono.setVisibility(View.GONE);
            }


        }catch (Exception e) {
            PLog.d("Manca il footer");
        }
    }


    /**
     * This only wires the click; each press then checks the mic permission before recordAudio. It
     * works only after setLayoutBottom has set both the mic button and the file path.
     */
    public void micButtonClick(){
        if(microfono != null && mFileName != null) {
            microfono.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkForMicPermission();
                }
            });
        }
    }


    public void recordAudio(){
        // The dialog records into mFileName. Its dismiss listener calls stop(), so the recording
        // ends however the dialog is closed.
        DialogAudioRecorder d = new DialogAudioRecorder(this, mFileName);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.show();
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                d.stop();
            }
        });
    }

    /**
     * Sets the toolbar as the action bar and colours the status bar, toolbar, footer buttons and
     * bottom frame. expectedSection must be one of the local codes 1 to 4; any other value falls
     * to the default colours.
     */
    public void setColourHeaderAndFooter(Toolbar mToolbar, int expectedSection){

        PLog.d(this, "Toolbar " + mToolbar);
        //imposto colore header e footer


        RelativeLayout bottomframe = findViewById(R.id.bottomframe);
        // These views are looked up again here, so the method does not depend on setLayoutBottom
        // having run first.
        next = findViewById(R.id.next);
        mPlayButton = findViewById(R.id.orecchio);
        ImageButton videoButton = findViewById(R.id.video);
        ImageButton micButton = findViewById(R.id.microfono);

        // Without a toolbar nothing is coloured, not even the footer.
        if(mToolbar != null) {
            setSupportActionBar(mToolbar);
            // Enabling the home-up arrow is what sends android.R.id.home to onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            switch (expectedSection) {

                case PERSONAL_INFO:
                    // The status bar colour is only set on API 21 and above, where it also needs
                    // the flag that lets the window draw the system bar backgrounds.
                    if (Build.VERSION.SDK_INT >= 21) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.personal_info_colour_dark));
                    }

                    mToolbar.setBackgroundColor(getResources().getColor(R.color.personal_info_colour));
                    // Unlike bottomframe, these four buttons are used without null checks, so the
                    // layout of every page in a coloured section must contain them.
                    next.setBackgroundResource(R.drawable.bg_ripple_red);
                    mPlayButton.setBackgroundResource(R.drawable.bg_ripple_red);
                    videoButton.setBackgroundResource(R.drawable.bg_ripple_red);
                    micButton.setBackgroundResource(R.drawable.bg_ripple_red);

                    if (bottomframe != null) bottomframe.setBackgroundResource(R.color.personal_info_colour);
                    break;
                case MEDICAL_HISTORY:

                    if (Build.VERSION.SDK_INT >= 21) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.medical_history_colour_dark));
                    }

                    mToolbar.setBackgroundColor(getResources().getColor(R.color.medical_history_colour));
                    next.setBackgroundResource(R.drawable.bg_ripple_orange);
                    mPlayButton.setBackgroundResource(R.drawable.bg_ripple_orange);
                    videoButton.setBackgroundResource(R.drawable.bg_ripple_orange);
                    micButton.setBackgroundResource(R.drawable.bg_ripple_orange);

                    if (bottomframe != null) bottomframe.setBackgroundResource(R.color.medical_history_colour);
                    break;

                case SCREENING:

                    if (Build.VERSION.SDK_INT >= 21) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.screening_colour_dark));
                    }

                    mToolbar.setBackgroundColor(getResources().getColor(R.color.screening_colour));
                    next.setBackgroundResource(R.drawable.bg_ripple_green);
                    mPlayButton.setBackgroundResource(R.drawable.bg_ripple_green);
                    videoButton.setBackgroundResource(R.drawable.bg_ripple_green);
                    micButton.setBackgroundResource(R.drawable.bg_ripple_green);

                    if (bottomframe != null) bottomframe.setBackgroundResource(R.color.screening_colour);
                    break;

                case EDUCATION:

                    if (Build.VERSION.SDK_INT >= 21) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.education_colour_dark));
                    }

                    mToolbar.setBackgroundColor(getResources().getColor(R.color.education_colour));
                    next.setBackgroundResource(R.drawable.bg_ripple_yellow);
                    mPlayButton.setBackgroundResource(R.drawable.bg_ripple_yellow);
                    videoButton.setBackgroundResource(R.drawable.bg_ripple_yellow);
                    micButton.setBackgroundResource(R.drawable.bg_ripple_yellow);

                    if (bottomframe != null) bottomframe.setBackgroundResource(R.color.education_colour);
                    break;

                // Pages with an unknown section only get the primary colours; their buttons keep
                // their backgrounds, and the bottom frame gets a ripple drawable rather than a
                // colour.
                default:

                    if (Build.VERSION.SDK_INT >= 21) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    }

                    mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    if (bottomframe != null) bottomframe.setBackgroundResource(R.drawable.bg_ripple_orange);
                    break;
            }
        }
    }


    /**
     * An expectedSection that matches none of the four Constants values leaves section as it was,
     * from the extra or -1.
     */
    public void setLayout(final Activity activity, int save_header, int horizontal_bool, int expectedSection, String fileAudio, int savedPlayButton){

        PLog.d("Imposto il layout per l'Activity " + getString(save_header));

        if(expectedSection == Constants.PERSONAL_INFO){
            section = PERSONAL_INFO;
        }

        if(expectedSection == Constants.MEDICAL_HISTORY){
            section = MEDICAL_HISTORY;
        }

        if(expectedSection == Constants.SCREENING){
            section = SCREENING;
        }

        if(expectedSection == Constants.EDUCATION){
            section = EDUCATION;
        }

        try {
            // The header image is chosen from the activity's own currentPregnancies extra, not
            // from the field. A missing image view or missing extras are silently ignored.
            ImageView h1 = (ImageView) findViewById(R.id.h1);
            Intent intent = activity.getIntent();
            int currentPregnancy = intent.getExtras().getInt("currentPregnancies");
            UtilityFunctions.chooseHeader(currentPregnancy, h1);
        }catch (Exception e){
            //SE non esiste un immagine di header nella pagina
        }



        //Imposto l'header della pagina in base al titolo
        //Creo la Toolbar

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        Log.d("PANDA-DEBUG", "Toolbar " + mToolbar);

        // Both branches build the footer with the next button visible; only a page with a toolbar
        // also gets a title and section colours.
        if(mToolbar != null) {

            mToolbar.setTitle(save_header);
            setColourHeaderAndFooter(mToolbar, section);

            setLayoutBottom(activity, fileAudio, savedPlayButton, true); //Creiamo il footer

        } else {
            setLayoutBottom(activity, fileAudio, savedPlayButton, true); //Creiamo il footer

        }

    }

    /**
     * LayoutParams sizes are in pixels, so the frame's height is 53 px whatever the screen
     * density.
     */
    public void setBottomFrame(final FrameLayout bottomframe){
        //Creo il bottomFrame
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 53);
        bottomframe.setLayoutParams(param);
    }


    /**
     * This overload does nothing.
     */
    public void nextFirstDelivery(ImageButton next) {}


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back to Welcome with case 3 and the current firstVisit; every other item falls
        // through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(getBaseContext(), Welcome.class);
                intent.putExtra("case", 3);
                intent.putExtra("first_visit", firstVisit);
                startActivity(intent);
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    public enum SOURCE_RESULT_RAPID_TEST {
        TIMER, BUTTON
    };

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Passes this page's case and patient to BasicPageFunctions.nextFirst and returns the
     * PatientDB it gives back.
     */
    public PatientDB nextFirst(int currentPage, ImageButton next){
        return BasicPageFunctions.nextFirst(this, currentPage, next, caso, patient);
    }

    /**
     * Delivery variant: it passes the jsonDelivery and delivery_id read in onCreate, which are set
     * only on case 3 pages and otherwise stay null.
     */
    public DeliveryDB nextFirstDelivery(int currentPage, ImageButton next){
        return  BasicPageFunctions.nextFirst(this, currentPage, next, caso, jsonDelivery, delivery_id);
    }

    /**
     * Forwards the raw identifier, pnc and objectDB strings and section 3, so that the next page's
     * onCreate takes the SCREENING branch.
     */
    public void nextPNC(Context context, Class nextActivity){

        Intent intent = new Intent(context, nextActivity);
        intent.putExtra("identifier", identifier);
        intent.putExtra("pnc", jsonObjectPNC);
        intent.putExtra("section", 3);
        intent.putExtra("objectDB", jsonObject);
        startActivity(intent);
    }



    /**
     * The patient is read again from the database by currentRecord's id, so the next page gets the
     * stored record rather than the in-memory one. Pregnancy and delivery go as -1 and null. A
     * null oldVisit is serialized by Gson as the string "null".
     */
    public void nextSecond(Class nextActity, PatientDB currentRecord){
        PLog.d("jsonObjectOldVisit: " + jsonObjectOldVisit);
        String oldVisitJson = gson.toJson(oldVisit);
        DBHelper instance = DBHelper.getInstance(getBaseContext());
        PatientDB mergedPatient = instance.getPatient(currentRecord.getId());
        BasicPageFunctions.nextSecond(nextActity, mergedPatient,this,
                caso, firstVisit, oldVisitJson, identifier, -1, null, null);
    }


    /**
     * Uses the patient field rather than currentRecord. With no delivery, delivery_id stays null
     * and jsonDelivery becomes "null". The field jsonDelivery is overwritten either way.
     */
    public void nextSecondForPreviousPregnancies(Class nextActity, PatientDB currentRecord, DeliveryDB currentDelivery){
        PLog.d("jsonObjectOldVisit: " + jsonObjectOldVisit);
        String oldVisitJson = gson.toJson(oldVisit);
        String delivery_id = null;
        if (currentDelivery != null)
            delivery_id = currentDelivery.getId();
        this.jsonDelivery = gson.toJson(currentDelivery);
        BasicPageFunctions.nextSecond(nextActity, patient,this,
                caso, firstVisit, oldVisitJson, identifier, this.currentPregnancy, delivery_id, this.jsonDelivery);
    }



    /**
     * Before handing over to the home handling, stamps today's date as the end of the current
     * section and saves the record. Example: section 2 sets the medical history end date. A null
     * patient is replaced by a new PatientDB built from identifier, and that new record is what
     * gets saved.
     */
    public boolean onOptionsItemSelectedPickInfoCase(MenuItem item, Activity activity) {

        if(this.section != -1){

            if(this.section == PERSONAL_INFO) {
                String dataCorrente = UtilityFunctions.getDateOfTodayString();
                PatientDB aux = patient;
                if(patient == null) aux = new PatientDB(identifier, null);

                aux.setPersonalInfoEndDate(dataCorrente);
                UtilityFunctions.saveString(this, aux);
            }

            if(this.section == MEDICAL_HISTORY) {
                String dataCorrente = UtilityFunctions.getDateOfTodayString();

                PatientDB aux = patient;
                if(patient == null) aux = new PatientDB(identifier, null);

                aux.setMedicalHistoryEndDate(dataCorrente);
                UtilityFunctions.saveString(this, aux);
            }

            if(this.section == SCREENING) {
                String dataCorrente = UtilityFunctions.getDateOfTodayString();

                PatientDB aux = patient;
                if(patient == null) aux = new PatientDB(identifier, null);

                aux.setScreeningEndDate(dataCorrente);
                UtilityFunctions.saveString(this, aux);
            }

            if(this.section == EDUCATION) {
                String dataCorrente = UtilityFunctions.getDateOfTodayString();

                PatientDB aux = patient;
                if(patient == null) aux = new PatientDB(identifier, null);

                aux.setEducationEndDate(dataCorrente);
                UtilityFunctions.saveString(this, aux);
            }
        }


        // The stored oldVisit and firstVisit travel with the home navigation.
        return BasicPageFunctions.onOptionsItemSelectedHomeCase(item, activity, identifier, firstVisit, this.oldVisit);
    }



    /**
     * Saves through BasicPageFunctions with this page's pregnancy, then reads the record back by
     * id; the result of that read only feeds the log line.
     */
    public void saveDataOfPage(Context context, PatientDB mUserData, String jsonObjectOldVisit, String fileUserData, boolean modified){
        BasicPageFunctions.saveDataOfPage(context, mUserData, jsonObjectOldVisit, fileUserData, modified, currentPregnancy);
        DBHelper instance = DBHelper.getInstance(getBaseContext());
        PatientDB mergedPatient = instance.getPatient(mUserData.getId());

        PLog.d(context, "saveDataOfPage: " + mergedPatient.getBarcode());
    }
    /**
     * The delivery variant also passes identifier, which links the delivery record to the patient.
     */
    public void saveDataOfPageForPreviousPregnancies(Context context, DeliveryDB mUserData,
                                                     String jsonObjectOldVisit, String fileUserData, boolean modified) {
        BasicPageFunctions.saveDataOfPage(context, mUserData, jsonObjectOldVisit, fileUserData, modified, currentPregnancy, identifier);
    }

    // Check if the called activity has permission to READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE
    public void checkForStoragePermission(int mode) {
        // On API levels below 14 neither branch runs, so no action and no request happen.
        origin = mode;
        if(Build.VERSION.SDK_INT >= 14) {
            if (Build.VERSION.SDK_INT < 23) {
                // permission is automatically granted on sdk < 23
                actionWithSoragePermission(mode);
            } else {
                // if the READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE permissions are already granted,
                // it doesn't need to ask for permission
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                    // permission already granted
                    actionWithSoragePermission(mode);
                } else {
                    // permission is not granted
                    requestForSoragePermission();
                }
            }
        }
    }


    // Called whenever the MIC is pressed
    public void checkForMicPermission() {
        // Below API 23 recording starts at once. Otherwise it starts only if RECORD_AUDIO is
        // already held, or else a request is made under code 4.
        if(Build.VERSION.SDK_INT >= 14) {
            if (Build.VERSION.SDK_INT < 23) {
                // permission is automatically granted on sdk < 23 upon installation
                recordAudio();
            } else {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED){
                    recordAudio();
                }
                else{
                    requestForMicPermission();
                }
            }
        }
    }

    // Called whenever the CAMERA is pressed
    public void checkForCameraPermission() {
        // Same pattern for the camera, which leads to startCamera or to a request under code 5.
        if(Build.VERSION.SDK_INT >= 14) {
            if (Build.VERSION.SDK_INT < 23) {
                // permission is automatically granted on sdk < 23 upon installation
                startCamera();
            } else {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    requestForCameraPermission();
                }
            }
        }
    }

    /**
     * The rationale dialog appears only when both storage permissions report a rationale;
     * otherwise both are requested together under code 1.
     */
    public void requestForSoragePermission(){

        // Provide an additional rationale to the user if the permission was not granted
        // and the user would benefit from additional context for the use of the permission.
        // For example if the user has previously denied the permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) &&
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PLog.d(this, "shouldShowRequestPermissionRationale true");
            explainPermissionStorage();
        } else {

            PLog.d(this,"devo chiedere il permesso");
            // SOLO QUI VOGLIO IL PERMESSO
            ActivityCompat.requestPermissions(this, new String[]
                    {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Request code 4 is what onRequestPermissionsResult matches for the mic.
     */
    public void requestForMicPermission(){

        // Provide an additional rationale to the user if the permission was not granted
        // and the user would benefit from additional context for the use of the permission.
        // For example if the user has previously denied the permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.RECORD_AUDIO)) {
            PLog.d(this, "shouldShowRequestPermissionRationale true");
            explainPermissionMic();
        } else {
            PLog.d(this,"devo chiedere il permesso");
            // request the permission. The result will be received in onRequestPermissionResult().
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 4);
        }
    }

    /**
     * Request code 5 is what onRequestPermissionsResult matches for the camera.
     */
    public void requestForCameraPermission(){

        // Provide an additional rationale to the user if the permission was not granted
        // and the user would benefit from additional context for the use of the permission.
        // For example if the user has previously denied the permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.CAMERA)) {
            PLog.d(this, "shouldShowRequestPermissionRationale true");
            explainPermissionCamera();
        } else {
            PLog.d(this,"devo chiedere il permesso");
            // request the permission. The result will be received in onRequestPermissionResult().
            ActivityCompat.requestPermissions(this, new String[]
                    {android.Manifest.permission.CAMERA}, 5);
        }
    }

    // Receive the permissions request result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code selects the branch: 1 for storage, 4 for mic and 5 for camera. Any
        // other code is ignored.
        PLog.d(this, "***onRequestPermissionsResult info***");
        if (requestCode == 1) {
            PLog.d(this,"Received response for WRITE_READ_EXTERNAL_STORAGE permission request.");

            // Granted
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission has now been granted
                PLog.d(this,"WRITE_READ_EXTERNAL_STORAGE permission has now been granted. Showing preview.");

                // The grant test above looks only at the first result, so both permissions are
                // checked again here. Example: read granted and write denied passes that test but
                // fails this one, and then nothing happens and no explanation is shown.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                    // non chiediamo il permesso ma andiamo avanti
                    actionWithSoragePermission(origin);
                }

            } else {

                // permission was denied, warn user.
                PLog.d(this,"WRITE_READ_EXTERNAL_STORAGE permission was NOT granted.");

                // Only the first denial opens the explanation. After that the count is above 0, so
                // later denials are only logged.
                if(readWriteStorageCount == 0){
                    explainPermissionStorage();
                }
                readWriteStorageCount++;
            }

        } else if (requestCode == 4) {

            PLog.d(this,"Received response for MIC_PERMISSION permission request.");

            // Check if the only required permission has been granted

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//MIC
                // permission has now been granted. Showing preview.
                PLog.d(this,"MIC_PERMISSION permission has now been granted. Showing preview.");

                // Recording also requires storage. If storage is missing, the mic grant leads to
                // nothing.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                    // non chiediamo il permesso ma andiamo avanti
                    recordAudio();//alla fine
                }

            } else {
                // permission was denied, warn user.
                PLog.d(this,"MIC_PERMISSION permission was NOT granted.");

                // As with storage, only the first mic denial opens the explanation dialog.
                if(micCount == 0){
                    explainPermissionMic();
                }
                micCount++;
            }

        } else if (requestCode == 5) {

            PLog.d(this, "Received response for CAMERA permission request.");

            // Check if the only required permission has been granted

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission has now been granted. Showing preview.
                PLog.d(this,"CAMERA permission has now been granted. Showing preview.");
                // startCamera does nothing in this class.
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    // non chiediamo il permesso ma andiamo avanti
                    startCamera();

                }

            } else {

                // permission was denied, warn user.
                PLog.d(this,"CAMERA permission was NOT granted.");

                // As with the others, only the first camera denial opens the explanation dialog.
                if(cameraCount == 0){
                    explainPermissionCamera();
                }
                cameraCount++;
            }

        }
    }



    //Da sovrascrivere
    public void actionWithSoragePermission(int mode){

        // Only mode 2, the mode used by the footer, does anything here: it attaches the mic
        // listener. Other modes are ignored.
        if(mode == 2){
            micButtonClick();
        }

    }

    public void explainPermissionStorage(){

        // Choosing OK asks again under request code 1; choosing the other button closes this
        // activity.
        DialogTwoButton dialog = new DialogTwoButton(this, getString(R.string.permission_storage_rationale), getString(R.string.permission_denied), getString(R.string.richiedi), getString(R.string.iam_sure_exit)) {
            @Override
            public void ok() {
                ActivityCompat.requestPermissions(BasicActivity.this, new String[]
                        {Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            @Override
            public void no() {
                BasicActivity.this.finish();
            }
        };


        // Touching outside does not close the dialog, so one of the two buttons must be chosen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }


    public void explainPermissionMic(){

        // Choosing OK asks again under request code 4. Declining leaves the activity open, with
        // the mic simply unavailable.
        DialogTwoButton dialog = new DialogTwoButton(this, getString(R.string.permission_mic_rationale), getString(R.string.permission_denied), getString(R.string.richiedi), getString(R.string.iam_sure)) {
            @Override
            public void ok() {
                ActivityCompat.requestPermissions(BasicActivity.this, new String[]{android.Manifest.permission.RECORD_AUDIO}, 4);

            }
            @Override
            public void no() {
                //Nothing to do
            }
        };

        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }


    public void explainPermissionCamera(){

        // Choosing OK asks again under request code 5; declining closes the activity, as it does
        // for storage.
        DialogTwoButton dialog = new DialogTwoButton(this, getString(R.string.permission_camera_rationale), getString(R.string.permission_denied), getString(R.string.richiedi), getString(R.string.iam_sure_exit)) {
            @Override
            public void ok() {
                ActivityCompat.requestPermissions(BasicActivity.this, new String[]
                        {android.Manifest.permission.CAMERA}, 5);

            }
            @Override
            public void no() {
                BasicActivity.this.finish();
            }
        };

        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }


    /**
     * Does nothing here; it is called once the camera permission is held.
     */
    public void startCamera(){}


}
