/*
 * Asks three questions with yes, no and maybe buttons and stores each answer as an int: -1
 * unanswered, 1 from ok, 0 from no, 2 from maybe. Each click swaps the three images so only the
 * chosen one looks pressed, records the answer and reveals next once the other two questions are
 * answered. When caso is 3, loadPatient first restores stored answers and keeps copies of them.
 * The next click writes only answers that differ from those copies, saves the page and opens
 * CoughActivity.
 */
package com.soldeno.screening;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class InfectionActivity extends BasicActivity {
    /**
     * Buttons come in groups of ok, no and maybe for each question; the digit suffix names the
     * question.
     */
    ImageButton ok1, no1,ok2,no2,ok3,no3, next, maybe1,maybe2,maybe3;
    /**
     * Current answers paired with their loaded values. Both start at -1, and the previous* copies
     * stay -1 unless loadPatient runs.
     */
    private int changeDischarge=-1, previousChangeDischarge=-1, itchingVulva=-1, previousItchingVulva=-1, partnerUrinaryProblem=-1, previousPartnerUrinaryProblem=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screening_infection);


        setLayout(this, R.string.infection, -1, Constants.SCREENING, Constants.infectionRecord, R.raw.infection);
         
        next = (ImageButton) findViewById(R.id.next);
        next.setVisibility(View.INVISIBLE);

        ok1 = (ImageButton) findViewById(R.id.ok1);           //positive
        no1 = (ImageButton) findViewById(R.id.no1);           //negative
        ok2 = (ImageButton) findViewById(R.id.ok2);           //positive
        no2 = (ImageButton) findViewById(R.id.no2);           //negative
        ok3 = (ImageButton) findViewById(R.id.ok3);           //positive
        no3 = (ImageButton) findViewById(R.id.no3);           //negative
        maybe1 = (ImageButton) findViewById(R.id.maybe1);           //maybe
        maybe2 = (ImageButton) findViewById(R.id.maybe2);           //maybe
        maybe3 = (ImageButton) findViewById(R.id.maybe3);           //maybe

        if (caso == 3) {
            loadPatient(patient);
        }
        addListenerOnButton();
    }

    public void loadPatient(PatientDB patient) {

        // Previous copies are taken before the -1 checks, so a question stored as unanswered keeps
        // -1 and any later answer counts as a change.
        int changeDischargeP=patient.getVaginalDischarge();
        int itchingVulvaP=patient.getItchingVulva();
        int partnerUrinaryProblemP=patient.getPartnerUrinaryProblem();
        previousChangeDischarge = changeDischargeP;
        previousItchingVulva = itchingVulvaP;
        previousPartnerUrinaryProblem = partnerUrinaryProblemP;

        // 0 shows no pressed and 1 shows yes pressed. Any other non -1 value, such as 2, shows
        // maybe pressed.
        if(changeDischargeP!=-1) {
            changeDischarge = changeDischargeP;
            if (changeDischargeP == 0) {
                ok1.setImageResource(R.drawable.yes_verde);
                no1.setImageResource(R.drawable.no_verde_pressed);
                maybe1.setImageResource(R.drawable.maybe_verde);
            } else if (changeDischargeP == 1) {
                ok1.setImageResource(R.drawable.yes_verde_pressed);
                no1.setImageResource(R.drawable.no_verde);
                maybe1.setImageResource(R.drawable.maybe_verde);
            } else{
                ok1.setImageResource(R.drawable.yes_verde);
                no1.setImageResource(R.drawable.no_verde);
                maybe1.setImageResource(R.drawable.maybeactive_verde);}
        }

        if(itchingVulvaP != -1) {
            itchingVulva = itchingVulvaP;
            if (itchingVulvaP == 0) {
                ok2.setImageResource(R.drawable.yes_verde);
                no2.setImageResource(R.drawable.no_verde_pressed);
                maybe2.setImageResource(R.drawable.maybe_verde);
            } else if (itchingVulvaP == 1) {
                ok2.setImageResource(R.drawable.yes_verde_pressed);
                no2.setImageResource(R.drawable.no_verde);
                maybe2.setImageResource(R.drawable.maybe_verde);
            } else{
                ok2.setImageResource(R.drawable.yes_verde);
                no2.setImageResource(R.drawable.no_verde);
                maybe2.setImageResource(R.drawable.maybeactive_verde);}
        }
        if(partnerUrinaryProblemP!= -1){
            partnerUrinaryProblem = partnerUrinaryProblemP;
            if (partnerUrinaryProblemP== 0) {
                ok3.setImageResource(R.drawable.yes_verde);
                no3.setImageResource(R.drawable.no_verde_pressed);
                maybe3.setImageResource(R.drawable.maybe_verde);
            } else if (partnerUrinaryProblemP == 1) {
                ok3.setImageResource(R.drawable.yes_verde_pressed);
                no3.setImageResource(R.drawable.no_verde);
                maybe3.setImageResource(R.drawable.maybe_verde);
            }else{
                ok3.setImageResource(R.drawable.yes_verde);
                no3.setImageResource(R.drawable.no_verde);
                maybe3.setImageResource(R.drawable.maybeactive_verde);}
        }
        // Next is shown only when all three stored answers are present; with one missing the user
        // must answer it first.
        if(previousPartnerUrinaryProblem != -1 && previousItchingVulva!= -1 && previousChangeDischarge != -1 )
            next.setVisibility(View.VISIBLE);
    }

    public void addListenerOnButton() {
        // Each handler sets its own question and tests only the other two, since its own answer is
        // now known. No handler ever hides next again, so once shown it stays visible.
        ok1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ok1.setImageResource(R.drawable.yes_verde_pressed);
                no1.setImageResource(R.drawable.no_verde);
                maybe1.setImageResource(R.drawable.maybe_verde);
                changeDischarge=1;
                if(itchingVulva !=-1 && partnerUrinaryProblem !=-1)
                    next.setVisibility(View.VISIBLE);
            }

        });

        // Same pattern as ok1, recording 0 for the first question.
        no1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ok1.setImageResource(R.drawable.yes_verde);
                no1.setImageResource(R.drawable.no_verde_pressed);
                maybe1.setImageResource(R.drawable.maybe_verde);
                changeDischarge=0;
                if(itchingVulva !=-1 && partnerUrinaryProblem !=-1)
                    next.setVisibility(View.VISIBLE);
            }

        });
        // Records 2 for the first question and shows only maybe as pressed.
        maybe1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ok1.setImageResource(R.drawable.yes_verde);
                no1.setImageResource(R.drawable.no_verde);
                maybe1.setImageResource(R.drawable.maybeactive_verde);
                changeDischarge=2;
                if(itchingVulva !=-1 && partnerUrinaryProblem !=-1)
                    next.setVisibility(View.VISIBLE);
            }

        });

        // Second question handlers mirror the first group, storing into itchingVulva and testing
        // the other two answers.
        ok2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ok2.setImageResource(R.drawable.yes_verde_pressed);
                no2.setImageResource(R.drawable.no_verde);
                maybe2.setImageResource(R.drawable.maybe_verde);
                itchingVulva = 1;
                if(changeDischarge!=-1 && partnerUrinaryProblem !=-1)
                    next.setVisibility(View.VISIBLE);
            }

        });

        no2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ok2.setImageResource(R.drawable.yes_verde);
                no2.setImageResource(R.drawable.no_verde_pressed);
                maybe2.setImageResource(R.drawable.maybe_verde);
                itchingVulva = 0;
                if(changeDischarge!=-1 && partnerUrinaryProblem !=-1)
                    next.setVisibility(View.VISIBLE);
            }

        });
        maybe2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ok2.setImageResource(R.drawable.yes_verde);
                no2.setImageResource(R.drawable.no_verde);
                maybe2.setImageResource(R.drawable.maybeactive_verde);
                itchingVulva = 2;
                if(changeDischarge!=-1 && partnerUrinaryProblem !=-1)
                    next.setVisibility(View.VISIBLE);
            }
        });

        // Third question handlers store into partnerUrinaryProblem and test changeDischarge and
        // itchingVulva.
        ok3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ok3.setImageResource(R.drawable.yes_verde_pressed);
                no3.setImageResource(R.drawable.no_verde);
                maybe3.setImageResource(R.drawable.maybe_verde);
                partnerUrinaryProblem=1;
                if(changeDischarge!=-1 && itchingVulva !=-1)
                    next.setVisibility(View.VISIBLE);
            }

        });

        no3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ok3.setImageResource(R.drawable.yes_verde);
                no3.setImageResource(R.drawable.no_verde_pressed);
                maybe3.setImageResource(R.drawable.maybe_verde);
                partnerUrinaryProblem=0;
                if(changeDischarge!=-1 && itchingVulva !=-1)
                    next.setVisibility(View.VISIBLE);
            }

        });
        maybe3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ok3.setImageResource(R.drawable.yes_verde);
                no3.setImageResource(R.drawable.no_verde);
                maybe3.setImageResource(R.drawable.maybeactive_verde);
                partnerUrinaryProblem=2;
                if(changeDischarge!=-1 && itchingVulva !=-1)
                    next.setVisibility(View.VISIBLE);
            }

        });


        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PatientDB patient = nextFirst(Constants.SCREENING, next);
                // Starts false and becomes true if any one of the three answers differs from its
                // loaded value. For example, loaded 0, 1, 2 and chosen 0, 0, 2 writes only the
                // second and saves with modified true.
                boolean modified = false;

                Log.d("DEBUG", "valore changeDischarge: " + changeDischarge);
                // The -1 guard keeps an unanswered question from overwriting the patient's value.
                if(changeDischarge!=-1 && changeDischarge!=previousChangeDischarge) {
                    patient.setVaginalDischarge(changeDischarge);
                    modified = true;
                }
                Log.d("DEBUG", "valore itchingVulva: " + itchingVulva);
                if(itchingVulva!=-1 && itchingVulva!=previousItchingVulva) {
                    patient.setItchingVulva(itchingVulva);
                    modified = true;
                }
                Log.d("DEBUG", "valore partnerUrinaryProblem: " + partnerUrinaryProblem);
                if(partnerUrinaryProblem !=-1 && partnerUrinaryProblem != previousPartnerUrinaryProblem) {
                    patient.setPartnerUrinaryProblem(partnerUrinaryProblem);
                    modified = true;
                }
                // Saves under the "Infection" page label with the infection record constant before
                // moving on.
                saveDataOfPage(InfectionActivity.this, patient, "Infection", Constants.infectionRecord, modified);
                // Opens CoughActivity with the same patient object.
                nextSecond(CoughActivity.class, patient);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is routed to onOptionsItemSelectedPickInfoCase; every other item falls
        // through to the superclass.
        int id = item.getItemId();
        switch(id){
            case android.R.id.home:
                return onOptionsItemSelectedPickInfoCase(item,InfectionActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }
}
