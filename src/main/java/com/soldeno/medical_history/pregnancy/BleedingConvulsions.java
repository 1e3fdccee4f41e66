/*
 * Records five complications of a previous delivery (bleeding, convulsions, infections,
 * third-degree tear and fistula), each as a three-way answer: 1 for ok, 0 for no, 2 for maybe and
 * -1 for unanswered. When caso is 3, loadPatient parses the stored jsonDelivery, keeps each stored
 * value in a previous field, and sets the working value and button images from it. Each click sets
 * one working value, redraws the three buttons of its row and calls checkNext, which shows Next
 * once all five are answered. Next copies only the values that differ from the stored ones into
 * the delivery, saves the page and moves on to BirthScreeningActivity.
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

public class BleedingConvulsions extends BasicActivity {

    /**
     * Rows one to three are plain Buttons drawn with setBackgroundResource: ok1/no1/maybe for
     * bleeding, ok2/no2/maybe2 for convulsions and ok3/no3/maybe3 for infections.
     */
    Button ok1, no1, ok2, no2, ok3, no3, maybe, maybe2, maybe3;
    /**
     * Rows four and five are ImageButtons, so their state is changed with setImageResource:
     * ok4/no4/maybe4 for third-degree tear and ok5/no5/maybe5 for fistula.
     */
    ImageButton next, ok4, no4, ok5, no5, maybe4, maybe5;
    DeliveryDB currentDelivery = null;
    /**
     * Working answers: -1 unanswered, 1 ok, 0 no, 2 maybe.
     */
    int bleeding = -1;
    int infections = -1;
    /**
     * The previous fields hold the values read from jsonDelivery. They stay -1 when nothing was
     * loaded, and then every answered question counts as changed on Next.
     */
    int previousInfections = -1;
    int convulsions = -1;
    int previousBleeding = -1;
    int previousConvulsions = -1;
    private int thirdDegreeTear = -1;
    private int fistula = -1;
    int previousThirdDegreeTear = -1;
    int previousFistula = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medical_history_delivery_complication2);
        setLayout(this, R.string.delivery_complication, R.drawable.icon1, Constants.MEDICAL_HISTORY, Constants.bleedingConvulsionsRecord, R.raw.bleeding_convulsions);

        ok1 = (Button) findViewById(R.id.ok1);
        no1 = (Button) findViewById(R.id.no1);
        ok2 = (Button) findViewById(R.id.ok2);
        no2 = (Button) findViewById(R.id.no2);
        maybe = (Button) findViewById(R.id.maybe);
        maybe2 = (Button) findViewById(R.id.maybe2);
        ok3 = (Button) findViewById(R.id.ok3);
        no3 = (Button) findViewById(R.id.no3);
        maybe3 = (Button) findViewById(R.id.maybe3);
        ok4 = (ImageButton) findViewById(R.id.ok4);
        ok5 = (ImageButton) findViewById(R.id.ok5);
        no4 = (ImageButton) findViewById(R.id.no4);
        no5 = (ImageButton) findViewById(R.id.no5);
        maybe4 = (ImageButton) findViewById(R.id.maybe4);
        maybe5 = (ImageButton) findViewById(R.id.maybe5);
        next = (ImageButton) findViewById(R.id.next);
        // Kept hidden until checkNext or loadPatient finds all five answers set.
        next.setVisibility(View.INVISIBLE);
        if (caso == 3) {
            loadPatient(patient);
        }
        addListenerOnButton();
    }

    public void loadPatient(PatientDB patient) {

        if (jsonDelivery != null) {
            Gson gson = new Gson();
            currentDelivery = gson.fromJson(jsonDelivery, DeliveryDB.class);
            // The stored values are captured before any click, so the Next handler can tell which
            // answers the user changed.
            previousBleeding=currentDelivery.getBleeding();
            previousConvulsions=currentDelivery.getConvulsions();
            previousThirdDegreeTear=currentDelivery.getThirdDegreeTear();
            previousFistula=currentDelivery.getFistula();
            previousInfections=currentDelivery.getInfections();


            if (previousBleeding != -1) {
                bleeding = previousBleeding;
                // Stored 0 means no, so the no button gets the selected image; stored 1 selects
                // ok.
                if (previousBleeding == 0) {
                    ok1.setBackgroundResource(R.drawable.ok);
                    no1.setBackgroundResource(R.drawable.no_sel);
                } else if (previousBleeding == 1) {
                    ok1.setBackgroundResource(R.drawable.ok_sel);
                    no1.setBackgroundResource(R.drawable.no);
                } else {
                    ok1.setBackgroundResource(R.drawable.ok);
                    no1.setBackgroundResource(R.drawable.no);
                    maybe.setBackgroundResource(R.drawable.maybeactive);
                }

            }

            if (previousInfections != -1){
                infections= previousInfections;
                if (previousInfections == 0) {
                    ok3.setBackgroundResource(R.drawable.ok);
                    no3.setBackgroundResource(R.drawable.no_sel);
                } else if (previousInfections == 1) {
                    ok3.setBackgroundResource(R.drawable.ok_sel);
                    no3.setBackgroundResource(R.drawable.no);
                } else {
                    ok3.setBackgroundResource(R.drawable.ok);
                    no3.setBackgroundResource(R.drawable.no);
                    maybe3.setBackgroundResource(R.drawable.maybeactive);
                }
            }

            if (previousConvulsions != -1) {
                convulsions = previousConvulsions;
                if (previousConvulsions == 0) {
                    ok2.setBackgroundResource(R.drawable.ok);
                    no2.setBackgroundResource(R.drawable.no_sel);
                } else if (previousConvulsions == 1) {
                    ok2.setBackgroundResource(R.drawable.ok_sel);
                    no2.setBackgroundResource(R.drawable.no);
                } else {
                    ok2.setBackgroundResource(R.drawable.ok);
                    no2.setBackgroundResource(R.drawable.no);
                    maybe2.setBackgroundResource(R.drawable.maybeactive);
                }
            }

            if (previousThirdDegreeTear != -1) {
                thirdDegreeTear = previousThirdDegreeTear;
                if (previousThirdDegreeTear == 0) {
                    ok4.setImageResource(R.drawable.ok);
                    no4.setImageResource(R.drawable.no_sel);
                } else if (previousThirdDegreeTear == 1) {
                    ok4.setImageResource(R.drawable.ok_sel);
                    no4.setImageResource(R.drawable.no);
                } else {
                    ok4.setImageResource(R.drawable.ok);
                    no4.setImageResource(R.drawable.no);
                    maybe4.setImageResource(R.drawable.maybeactive);
                }
            }

            if (previousFistula != -1) {
                fistula= previousFistula;
                if (previousFistula == 0) {
                    ok5.setImageResource(R.drawable.ok);
                    no5.setImageResource(R.drawable.no_sel);
                } else if (previousFistula == 1) {
                    ok5.setImageResource(R.drawable.ok_sel);
                    no5.setImageResource(R.drawable.no);
                } else {
                    ok5.setImageResource(R.drawable.ok);
                    no5.setImageResource(R.drawable.no);
                    maybe5.setImageResource(R.drawable.maybeactive);
                }
            }
            
            // Equivalent to calling checkNext here, because each working value equals its previous
            // value whenever that value is not -1.
            if(previousBleeding!=-1 && previousConvulsions!=-1 && previousThirdDegreeTear!=-1 && previousFistula!=-1 && previousInfections!=-1){
            	 next.setVisibility(View.VISIBLE);
            }
        }
    }



    /**
     * All five answers must be set, so a single -1 keeps Next hidden; nothing on this page hides
     * it again once shown.
     */
    private void checkNext() {
        if (convulsions != -1 && bleeding != -1 && thirdDegreeTear != -1 && fistula != -1 && infections != -1)
            next.setVisibility(View.VISIBLE);
    }

    public void addListenerOnButton() {

        ok1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bleeding = 1;
                // Each button resets the other two images of its row, so at most one choice per
                // row appears selected.
                maybe.setBackgroundResource(R.drawable.maybe);
                ok1.setBackgroundResource(R.drawable.ok_sel);
                no1.setBackgroundResource(R.drawable.no);
                checkNext();
            }
        });

        no1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bleeding = 0;
                maybe.setBackgroundResource(R.drawable.maybe);
                ok1.setBackgroundResource(R.drawable.ok);
                no1.setBackgroundResource(R.drawable.no_sel);
                checkNext();
            }
        });

        maybe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maybe is stored as 2, distinct from the 1 of ok and the 0 of no.
                bleeding = 2;
                maybe.setBackgroundResource(R.drawable.maybeactive);
                no1.setBackgroundResource(R.drawable.no);
                ok1.setBackgroundResource(R.drawable.ok);
                checkNext();
            }
        });

        ok2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convulsions = 1;
                ok2.setBackgroundResource(R.drawable.ok_sel);
                no2.setBackgroundResource(R.drawable.no);
                maybe2.setBackgroundResource(R.drawable.maybe);
                checkNext();
            }
        });

        no2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convulsions = 0;
                ok2.setBackgroundResource(R.drawable.ok);
                no2.setBackgroundResource(R.drawable.no_sel);
                maybe2.setBackgroundResource(R.drawable.maybe);
                checkNext();
            }
        });

        maybe2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convulsions = 2;
                maybe2.setBackgroundResource(R.drawable.maybeactive);
                no2.setBackgroundResource(R.drawable.no);
                ok2.setBackgroundResource(R.drawable.ok);
                checkNext();
            }
        });

        ok3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infections = 1;
                maybe3.setBackgroundResource(R.drawable.maybe);
                ok3.setBackgroundResource(R.drawable.ok_sel);
                no3.setBackgroundResource(R.drawable.no);
                checkNext();
            }
        });

        no3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infections = 0;
                maybe3.setBackgroundResource(R.drawable.maybe);
                ok3.setBackgroundResource(R.drawable.ok);
                no3.setBackgroundResource(R.drawable.no_sel);
                checkNext();
            }
        });

        maybe3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infections = 2;
                maybe3.setBackgroundResource(R.drawable.maybeactive);
                no3.setBackgroundResource(R.drawable.no);
                ok3.setBackgroundResource(R.drawable.ok);
                checkNext();
            }
        });
        
        // Same three-way pattern as the rows above, but drawn as image resources on ImageButtons.
        ok4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                thirdDegreeTear = 1;
                ok4.setImageResource(R.drawable.ok_sel);
                no4.setImageResource(R.drawable.no);
                maybe4.setImageResource(R.drawable.maybe);
                checkNext();

            }
        });

        no4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdDegreeTear = 0;
                ok4.setImageResource(R.drawable.ok);
                no4.setImageResource(R.drawable.no_sel);
                maybe4.setImageResource(R.drawable.maybe);
                checkNext();
            }
        });

        maybe4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdDegreeTear = 2;
                maybe4.setImageResource(R.drawable.maybeactive);
                no4.setImageResource(R.drawable.no);
                ok4.setImageResource(R.drawable.ok);
                checkNext();
            }
        });


        ok5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the images are set before the value; the order does not matter because
                // checkNext runs last.
                ok5.setImageResource(R.drawable.ok_sel);
                no5.setImageResource(R.drawable.no);
                maybe5.setImageResource(R.drawable.maybe);
                fistula = 1;
                checkNext();
            }
        });

        no5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok5.setImageResource(R.drawable.ok);
                no5.setImageResource(R.drawable.no_sel);
                maybe5.setImageResource(R.drawable.maybe);
                fistula = 0;
                checkNext();
            }
        });

        maybe5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fistula = 2;
                maybe5.setImageResource(R.drawable.maybeactive);
                no5.setImageResource(R.drawable.no);
                ok5.setImageResource(R.drawable.ok);
                checkNext();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loaded object is replaced by the one nextFirstDelivery returns, and answers
                // equal to the loaded values are not copied onto it.
                currentDelivery = nextFirstDelivery(Constants.MEDICAL_HISTORY, next);
                // Becomes true only if at least one answer differs from what was loaded. For
                // example, a stored bleeding value of 2 left on maybe is neither rewritten nor
                // counted, while switching it to no writes 0 and sets click.
                boolean click=false;
                // The -1 test also keeps an unanswered row from overwriting the stored value.
                if (bleeding != -1 && bleeding!=previousBleeding) {
                        currentDelivery.setBleeding(bleeding);
                   click=true;
                }
                if (convulsions != -1 && convulsions!=previousConvulsions) {
                    currentDelivery.setConvulsions(convulsions);
                    click=true;
                }
                
                if (infections != -1 && infections!=previousInfections) {
                    currentDelivery.setInfections(infections);
                    click=true;
                }
                if (fistula != -1 && fistula!=previousFistula) {
                    currentDelivery.setFistula(fistula);
                    click=true;
                }
                if (thirdDegreeTear != -1 && thirdDegreeTear!=previousThirdDegreeTear) {
                    currentDelivery.setThirdDegreeTear(thirdDegreeTear);
                    click=true;
                }
                
                saveDataOfPageForPreviousPregnancies(getApplicationContext(),currentDelivery,Constants.bleedingConvulsionsPage,Constants.bleedingConvulsionsRecord,click);
                // Navigation does not depend on the answers; every press of Next goes to the birth
                // screening page with the updated delivery.
                nextSecondForPreviousPregnancies(BirthScreeningActivity.class,patient,currentDelivery);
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
