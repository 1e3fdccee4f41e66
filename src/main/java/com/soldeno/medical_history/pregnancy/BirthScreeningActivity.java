/*
 * Shows two yes/no questions about a previous delivery: whether the birth was single or multiple,
 * and whether the baby was in good health. Each answer is kept as 0 or 1 in typeBirth and
 * goodHealth. When caso is 3, loadPatient first fills these fields and the button images from the
 * stored jsonDelivery. Every click calls checkNext, which reveals Next once both answers exist.
 * Next writes the answers into the delivery returned by nextFirstDelivery, saves the page and
 * opens a follow-up screen chosen by the health answer.
 */
package com.soldeno.medical_history.pregnancy;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class BirthScreeningActivity extends BasicActivity {

    /**
     * Paired answer buttons: ok1/no1 for birth type and ok2/no2 for health. The chosen button of
     * each pair shows the _sel drawable and its partner shows the plain one.
     */
    Button ok1, no1, ok2, no2;
    ImageButton next;
    DeliveryDB currentDelivery = null;
    /**
     * -1 means unanswered; ok1 sets 0 and no1 sets 1.
     */
    private int typeBirth = -1;
    /**
     * -1 means unanswered; ok2 sets 1 and no2 sets 0, the reverse of the typeBirth mapping.
     */
    private int goodHealth = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_history_single_multiple);
        setLayout(this,R.string.single_multiple,R.drawable.icon1, Constants.MEDICAL_HISTORY, Constants.singleMultipleRecord,R.raw.single_multiple);

        ok1 = (Button) findViewById(R.id.ok1);
        no1 = (Button) findViewById(R.id.no1);
        ok2 = (Button) findViewById(R.id.ok2);
        no2 = (Button) findViewById(R.id.no2);
        next = (ImageButton) findViewById(R.id.next);
        // Kept hidden until checkNext sees both answers, so a half-filled page cannot move on.
        next.setVisibility(View.INVISIBLE);

        // Restoring runs before the listeners are attached, so restored values become the starting
        // state that later clicks overwrite.
        if (caso == 3) {
            loadPatient(patient);
        }
        addListenerOnButton();
    }

    /**
     * Restores the stored answers from jsonDelivery into the fields and the button images. Next
     * becomes visible only once both a birth type and a health answer are stored.
     */
    public void loadPatient(PatientDB patient) {

        if (jsonDelivery != null) {
            Gson gson = new Gson();
            currentDelivery = gson.fromJson(jsonDelivery, DeliveryDB.class);
            if (currentDelivery.getSingleMultiple() != -1) {
                typeBirth = currentDelivery.getSingleMultiple();
                // ok1 stores 0, no1 stores 1
                if (currentDelivery.getSingleMultiple() == 0) {
                    ok1.setBackgroundResource(R.drawable.ok_sel);
                    no1.setBackgroundResource(R.drawable.no);
                } else {
                    ok1.setBackgroundResource(R.drawable.ok);
                    no1.setBackgroundResource(R.drawable.no_sel);

                }
                // The health answer is restored only inside the birth-type branch, so a stored
                // health value with no stored birth type stays unanswered on screen.
                if (currentDelivery.getHealthy() != -1) {
                    goodHealth = currentDelivery.getHealthy();
                    // typeBirth is already set at this point, so this call reveals Next.
                    checkNext();
                    if (currentDelivery.getHealthy() == 0) {
                        ok2.setBackgroundResource(R.drawable.ok);
                        no2.setBackgroundResource(R.drawable.no_sel);
                    } else if (currentDelivery.getHealthy() == 1) {
                        ok2.setBackgroundResource(R.drawable.ok_sel);
                        no2.setBackgroundResource(R.drawable.no);

                    }
                }
            }
        }
    }

    /**
     * Both answers must be non -1 to show Next, and nothing on this page hides it again.
     */
    private void checkNext() {
        if (typeBirth != -1 && goodHealth != -1)
            next.setVisibility(View.VISIBLE);
    }

    public void addListenerOnButton() {

        ok1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                typeBirth = 0;
                ok1.setBackgroundResource(R.drawable.ok_sel);
                no1.setBackgroundResource(R.drawable.no);
                checkNext();
            }
        });
        no1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeBirth = 1;
                ok1.setBackgroundResource(R.drawable.ok);
                no1.setBackgroundResource(R.drawable.no_sel);
                checkNext();
            }
        });
        ok2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodHealth = 1;
                ok2.setBackgroundResource(R.drawable.ok_sel);
                no2.setBackgroundResource(R.drawable.no);
                checkNext();
            }
        });
        no2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodHealth = 0;
                ok2.setBackgroundResource(R.drawable.ok);
                no2.setBackgroundResource(R.drawable.no_sel);
                checkNext();
            }
        });


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The object from loadPatient is replaced by the one nextFirstDelivery returns, so
                // restored answers reach the save only through typeBirth and goodHealth.
                currentDelivery = nextFirstDelivery(Constants.MEDICAL_HISTORY, next);
                // Tells the save call whether any answer was written into currentDelivery; it
                // turns true as soon as either field is set.
                boolean click=false;
    			
    			if(typeBirth!=-1){
    				currentDelivery.setSingleMultiple(typeBirth);
    				click=true;
    			}

                if (goodHealth != -1) {
                    currentDelivery.setHealthy(goodHealth);
                    click=true;
                }
                
                saveDataOfPageForPreviousPregnancies(getApplicationContext(),currentDelivery,Constants.singleMultiplePage,Constants.singleMultipleRecord,click);
                
                
                // Health 1 (ok2) continues to PretermActivity and 0 (no2) to Death28dActivity.
                // With -1 neither screen opens, although the page has already been saved.
                if (goodHealth == 1) {
                    nextSecondForPreviousPregnancies(PretermActivity.class, patient,currentDelivery);
                }
                else if (goodHealth == 0) {
                    nextSecondForPreviousPregnancies(Death28dActivity.class, patient,currentDelivery);

                }
            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow is handled by the shared helper and its result returned; other
                // items fall through to the superclass.
                return onOptionsItemSelectedPickInfoCase(item, this);
        }
        return super.onOptionsItemSelected(item);

    }


}
