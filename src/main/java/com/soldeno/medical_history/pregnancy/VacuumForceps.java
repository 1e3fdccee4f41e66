/*
 * Drives a screen of three yes/no/maybe questions about an earlier delivery: vacuum, caesarean and
 * forceps. Each answer is held as an int where -1 means unanswered, 0 no, 1 yes and 2 maybe.
 * onCreate finds the views and, when caso is 3, prefills answers from a Gson-decoded jsonDelivery;
 * if no record was decoded, it reads the delivery from DBHelper by delivery_id. Each button
 * handler sets its int and repaints its three buttons, and the next button stays hidden until
 * checkNext sees all three answered, a stored caesarean answer is loaded or a scar type is picked.
 * Pressing next copies each answer that differs from its loaded value into the DeliveryDB record,
 * saves it with a changed flag and moves on to ComplicationActivity.
 */
package com.soldeno.medical_history.pregnancy;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class VacuumForceps extends BasicActivity {
    /**
     * Holds the activity for the anonymous listeners below, because inside a listener this refers
     * to the listener and not to the screen.
     */
    Context ctx;

    /**
     * Buttons come in triples: suffix 1 is vacuum, suffix 2 is caesarean and suffix 3 is forceps.
     * caesareanB opens the scar-type dialog.
     */
    Button caesareanB, maybe2, no2, ok2, maybe3, no3, ok3, ok1, no1, maybe1;

    ImageButton next;
    /**
     * Delivery record edited by this screen. It comes from jsonDelivery in loadPatient or, failing
     * that, from the database in onCreate, and it is the object written back on next.
     */
    DeliveryDB   previsous_delivery = null;

    /**
     * Current answers, plus the values read from the stored record under the pre and pp prefixes.
     * -1 marks unanswered. The pre and pp values stay -1 when loadPatient does not decode a
     * record, so on next any answer then counts as a change.
     */
    int caesarean = -1, precaesarean = -1, typeS = -1, pretypeS = -1, forceps = -1, vacuum = -1, ppforceps = -1, ppvacuum = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_history_type_delivery);
        ctx = this;
        setLayout(this, R.string.assisted_delivery, R.drawable.icon1, Constants.MEDICAL_HISTORY,
                Constants.typeDeliveryRecord, R.raw.vacuum_forceps);
        ok1 = (Button) findViewById(R.id.ok1);
        maybe1 = (Button) findViewById(R.id.maybe1);
        no1 = (Button) findViewById(R.id.no1);
        ok3 = (Button) findViewById(R.id.ok3);
        no3 = (Button) findViewById(R.id.no3);
        maybe3 = (Button) findViewById(R.id.maybe3);
        ok2 = (Button) findViewById(R.id.ok2);
        no2 = (Button) findViewById(R.id.no2);
        maybe2 = (Button) findViewById(R.id.maybe2);
        caesareanB = (Button) findViewById(R.id.caesarean);
        next = (ImageButton) findViewById(R.id.next);
        // Hidden until enough answers exist; checkNext, a stored caesarean answer or a chosen scar
        // type make it visible.
        next.setVisibility(View.INVISIBLE);

        // Prefilling runs only when the inherited caso is 3; for any other value every answer
        // starts at -1.
        if (caso.intValue() == 3) {
            loadPatient(patient);

        }
        // A first visit carries no jsonDelivery: the place stored by PlaceActivity is read from the database.
        if (previsous_delivery == null) previsous_delivery = DBHelper.getInstance(getBaseContext()).getDelivery(delivery_id);

        addListenerOnButton();
    }

    /**
     * Decodes jsonDelivery into previsous_delivery and copies each stored answer into both its
     * current field and its pp or pre field, painting the matching button. Nothing happens when
     * jsonDelivery is null, and onCreate then falls back to the database.
     */
    public void loadPatient(PatientDB patientDB) {
        if (jsonDelivery != null) {
            Gson gson = new Gson();
            previsous_delivery = gson.fromJson(jsonDelivery, DeliveryDB.class);

            ppvacuum = previsous_delivery.getVacuum();
            ppforceps = previsous_delivery.getForceps();

            // Any stored value other than -1, 0 or 1 is treated as maybe; for example, a stored 2
            // sets vacuum to 2 and highlights maybe1.
            if (ppvacuum !=-1){
                if (ppvacuum == 0) {
                    vacuum = 0;
                    ok1.setBackgroundResource(R.drawable.ok);
                    no1.setBackgroundResource(R.drawable.no_sel);
                } else if (ppvacuum == 1) {
                    vacuum = 1;
                    ok1.setBackgroundResource(R.drawable.ok_sel);
                    no1.setBackgroundResource(R.drawable.no);
                } else {
                    vacuum = 2;
                    ok1.setBackgroundResource(R.drawable.ok);
                    no1.setBackgroundResource(R.drawable.no);
                    maybe1.setBackgroundResource(R.drawable.maybeactive);
                }
            }
            if (ppforceps!=-1){
                if (ppforceps == 0) {
                    forceps = 0;
                    ok3.setBackgroundResource(R.drawable.ok);
                    no3.setBackgroundResource(R.drawable.no_sel);
                } else if (ppforceps == 1) {
                    forceps = 1;
                    ok3.setBackgroundResource(R.drawable.ok_sel);
                    no3.setBackgroundResource(R.drawable.no);
                } else {
                    forceps = 2;
                    ok3.setBackgroundResource(R.drawable.ok);
                    no3.setBackgroundResource(R.drawable.no);
                    maybe3.setBackgroundResource(R.drawable.maybeactive);
                }
            }
            precaesarean = previsous_delivery.getCaesarean();
            // pretypeS is kept only for comparison on next; the scar dialog is not prefilled from
            // it.
            pretypeS = previsous_delivery.getTypeOfScar();

            // A stored caesarean answer alone makes next visible here, even when vacuum or forceps
            // are still -1. For yes and maybe the scar button is shown too, while no hides it.
            if (precaesarean !=-1) {
                next.setVisibility(View.VISIBLE);
                if (precaesarean == 0) {
                    caesarean = precaesarean;
                    ok2.setBackgroundResource(R.drawable.ok);
                    no2.setBackgroundResource(R.drawable.no_sel);
                    caesareanB.setVisibility(View.INVISIBLE);
                } else if (precaesarean == 1) {
                    caesarean = 1;
                    ok2.setBackgroundResource(R.drawable.ok_sel);
                    no2.setBackgroundResource(R.drawable.no);
                    caesareanB.setVisibility(View.VISIBLE);

                } else {
                    caesarean = 2;
                    ok2.setBackgroundResource(R.drawable.ok);
                    no2.setBackgroundResource(R.drawable.no);
                    maybe2.setBackgroundResource(R.drawable.maybeactive);
                    caesareanB.setVisibility(View.VISIBLE);

                }
            }
            if (ppvacuum !=-1 && ppforceps!=-1 && precaesarean!=-1 )  next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows next once all three answers differ from -1. Nothing on this screen hides next again,
     * so once visible it stays visible.
     */
    private void checkNext() {
        if (forceps !=-1 && vacuum!=-1 && caesarean!=-1) next.setVisibility(View.VISIBLE);
    }

    public void addListenerOnButton() {
        ok1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vacuum = 1;
                // Yes resets maybe1 explicitly, because loadPatient or an earlier maybe click may
                // have left it highlighted.
                ok1.setBackgroundResource(R.drawable.ok_sel);
                no1.setBackgroundResource(R.drawable.no);
                maybe1.setBackgroundResource(R.drawable.maybe);
                checkNext();
                // Choosing yes for vacuum shows the hospital message only when the stored place of
                // birth is "House".
                if (previsous_delivery.getPlaceBirth().equals("House")) {
                    DialogOneButton ad = new DialogOneButton(ctx, getResources().getString(R.string.mess_hospital), Constants.MEDICAL_HISTORY);
                    ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    ad.show();
                }
            }
        });

        no1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vacuum = 0;
                ok1.setBackgroundResource(R.drawable.ok);
                no1.setBackgroundResource(R.drawable.no_sel);
                maybe1.setBackgroundResource(R.drawable.maybe);
                checkNext();
            }
        });

        maybe1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vacuum = 2;
                maybe1.setBackgroundResource(R.drawable.maybeactive);
                no1.setBackgroundResource(R.drawable.no);
                ok1.setBackgroundResource(R.drawable.ok);
                checkNext();
            }
        });

        ok3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceps = 1;
                ok3.setBackgroundResource(R.drawable.ok_sel);
                no3.setBackgroundResource(R.drawable.no);
                maybe3.setBackgroundResource(R.drawable.maybe);
                checkNext();
                // The answer is recorded and checkNext runs before the message appears, so closing
                // the dialog leaves yes selected.
                if (previsous_delivery.getPlaceBirth().equals("House")) {
                    DialogOneButton ad = new DialogOneButton(ctx, getResources().getString(R.string.mess_hospital), Constants.MEDICAL_HISTORY);
                    ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    ad.show();
                }
            }
        });

        no3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceps = 0;
                maybe3.setBackgroundResource(R.drawable.maybe);
                ok3.setBackgroundResource(R.drawable.ok);
                no3.setBackgroundResource(R.drawable.no_sel);
                checkNext();
            }
        });

        maybe3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forceps = 2;
                maybe3.setBackgroundResource(R.drawable.maybeactive);
                no3.setBackgroundResource(R.drawable.no);
                ok3.setBackgroundResource(R.drawable.ok);
                checkNext();
            }
        });

        ok2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caesarean = 1;
                ok2.setBackgroundResource(R.drawable.ok_sel);
                no2.setBackgroundResource(R.drawable.no);
                maybe2.setBackgroundResource(R.drawable.maybe);
                // Yes shows the scar button but does not call checkNext. Next appears here only if
                // it was already visible or once a scar type is chosen.
                caesareanB.setVisibility(View.VISIBLE);
                Log.d("PANDA-DEBUG", "place: " + previsous_delivery.getPlaceBirth());
                // For caesarean the place of birth is compared with "House" too, and the value is
                // logged first.
                if (previsous_delivery.getPlaceBirth().equals("House")) {
                    DialogOneButton ad = new DialogOneButton(ctx, getResources().getString(R.string.mess_hospital), Constants.MEDICAL_HISTORY);
                    ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    ad.show();
                }
            }
        });

        no2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // caesarean becomes 0 only outside the dialog path. When the dialog path runs, the
                // answer, the buttons, the scar button and next keep their old state.

                // This reads the current forceps and vacuum selections on this screen.
                if (forceps==0 && vacuum==0){
                    DialogOneButton ad = new DialogOneButton(VacuumForceps.this, getString(R.string.any_type_birth_problem), Constants.MEDICAL_HISTORY);
                    ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    ad.show();

                } else {
                    // Reached whenever vacuum and forceps are not both 0; for example, vacuum 0
                    // with forceps 2, or either one still -1, records caesarean as 0 here.
                    caesarean = 0;
                    checkNext();
                    ok2.setBackgroundResource(R.drawable.ok);
                    no2.setBackgroundResource(R.drawable.no_sel);
                    maybe2.setBackgroundResource(R.drawable.maybe);
                    // No hides the scar button, but a scar type already chosen stays in typeS and
                    // is still saved on next if it differs from pretypeS.
                    caesareanB.setVisibility(View.INVISIBLE);
                }
            }
        });

        maybe2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caesarean = 2;
                maybe2.setBackgroundResource(R.drawable.maybeactive);
                no2.setBackgroundResource(R.drawable.no);
                ok2.setBackgroundResource(R.drawable.ok);
                caesareanB.setVisibility(View.VISIBLE);
                checkNext();
            }
        });

        caesareanB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports through the overridden setResult. A result other than -1
                // makes next visible even if vacuum or forceps are unanswered.
                DialogCaesarean dialodt = new DialogCaesarean(ctx) {
                    @Override
                    public void setResult(int result) {
                        typeS = result;
                        if (typeS != -1)
                            next.setVisibility(View.VISIBLE);
                        Log.d("PANDA-DEBUG", "typeScar: " + typeS);

                    }
                };
                // Touches outside the dialog do not cancel it.
                dialodt.setCanceledOnTouchOutside(false);
                dialodt.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialodt.show();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nextFirstDelivery runs before the record is updated and saved.
                nextFirstDelivery(next);

                boolean flag = false;

                // Each answer is copied only when it is set and differs from its loaded value, and
                // flag records whether anything changed. For example, a stored vacuum of 1
                // followed by a click on no gives vacuum 0, so setVacuum(0) runs and flag becomes
                // true; reselecting yes leaves both the field and flag untouched.
                if (vacuum!=-1 && ppvacuum!=vacuum){
                    previsous_delivery.setVacuum(vacuum);
                    flag = true;
                }

                if (forceps !=-1 && forceps!=ppforceps){
                    previsous_delivery.setForceps(forceps);
                    flag = true;
                }


                if (caesarean!=-1 && caesarean!= precaesarean){
                    previsous_delivery.setCaesarean(caesarean);
                    flag = true;
                }

                if (typeS!=-1 && typeS!=pretypeS){
                    previsous_delivery.setTypeOfScar(typeS);
                    flag = true;
                }
                // flag tells the save routine whether the record changed; the record is passed on
                // to the next screen either way.
                saveDataOfPageForPreviousPregnancies(getApplicationContext(), previsous_delivery, Constants.typeDeliveryPage, Constants.typeDeliveryRecord, flag);
                nextSecondForPreviousPregnancies(ComplicationActivity.class, patient, previsous_delivery);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button gets custom handling, through onOptionsItemSelectedPickInfoCase;
        // other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                return onOptionsItemSelectedPickInfoCase(item, this);
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
