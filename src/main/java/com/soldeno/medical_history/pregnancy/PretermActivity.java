/*
 * Collects three answers about one earlier delivery and then moves on to the next earlier
 * pregnancy or to the habits screen. The answers are how many months the pregnancy lasted (6 to
 * 9), the baby's weight band (0 to 3) and breastfeeding (0 no, 1 yes, 2 maybe). onCreate binds the
 * buttons and keeps the next arrow hidden; when caso is 3 it calls loadPatient to highlight the
 * answers stored in the inherited jsonDelivery. Each answer button redraws its group so only the
 * chosen drawable is marked, records its value and calls checkNext. The next handler writes the
 * chosen answers into the delivery record, saves it with a changed flag and may advance
 * currentPregnancy before opening the following screen.
 */
package com.soldeno.medical_history.pregnancy;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PatientDB;
import com.soldeno.medical_history.HabitsActivity;
import com.soldeno.utility.Constants;

public class PretermActivity extends BasicActivity {
	Button button05;
	Button button06;
	Button button07;
	Button button08;
	Button button1;
	Button button2;
	Button button3;
	Button maybeWeight;
	Button maybe;
	Button ok1;
	Button no1;
	/**
	 * Working answers start at -1, which checkNext and the next handler read as unanswered; only
	 * the click handlers set them, loadPatient never does.
	 */
	private int pregnancyDuration = -1;
	private int weightBaby = -1;
	private int breastfeeding = -1;
	/**
	 * Values read from the stored delivery in loadPatient; previousBreastfeeding lets the next
	 * handler skip rewriting an unchanged breastfeeding answer, while previousWeightBaby only
	 * drives the highlighting.
	 */
	private int previousBreastfeeding = -1;
	private int previousWeightBaby = -1;
	/**
	 * Record decoded from jsonDelivery when an existing entry is reopened; the next handler
	 * replaces it with the object returned by nextFirstDelivery.
	 */
	DeliveryDB currentDelivery = null;
	ImageButton next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_history_preterm);
		setLayout(this, R.string.preterm, R.drawable.icon1, Constants.MEDICAL_HISTORY, Constants.pretermRecord, R.raw.preterm);
		next = (ImageButton)findViewById(R.id.next);
		// Hidden until all three answers are picked, or until loadPatient finds a stored duration.
		next.setVisibility(View.INVISIBLE);
		button05 = (Button)findViewById(R.id.Button05);
		button06 = (Button)findViewById(R.id.Button06);
		button07 = (Button)findViewById(R.id.Button07);
		button08 = (Button)findViewById(R.id.Button08);
		button1 = (Button)findViewById(R.id.button1);
		button2 = (Button)findViewById(R.id.button2);
		button3 = (Button)findViewById(R.id.button3);
		maybeWeight = (Button)findViewById(R.id.maybe_weight);
		maybe = (Button)findViewById(R.id.maybe);
		ok1 = (Button)findViewById(R.id.ok1);
		no1 = (Button)findViewById(R.id.no1);
		// Stored answers are drawn only in case 3, while the listeners below are attached in every
		// case.
		if (caso==3){
			//tipo di inserimento
			loadPatient(patient);
		}
		addListenerOnButton();
	}

	//load patient record (case 3)
	public void loadPatient(PatientDB p) {
		// The p parameter is not read; the data comes from the inherited jsonDelivery string, and
		// when that is null only checkNext runs.
		if (jsonDelivery!=null) {
			Gson gson = new Gson();
			currentDelivery = gson.fromJson(jsonDelivery, DeliveryDB.class);
		    // A stored duration of 6 to 9 marks the matching month button, 1 to 5 leave all four
		    // buttons plain but still show next, and any other value besides -1 changes nothing.
		    if (currentDelivery.getPreterm()!=-1) {
		    	//nascuta pre termine
				if (currentDelivery.getPreterm()==1) {
					button05.setBackgroundResource(R.drawable.medical_record2_6);
					button06.setBackgroundResource(R.drawable.medical_record2_7);
					button07.setBackgroundResource(R.drawable.medical_record2_8);
					button08.setBackgroundResource(R.drawable.medical_record2_9);
					next.setVisibility(View.VISIBLE);
				} else if (currentDelivery.getPreterm()==2) {
					button05.setBackgroundResource(R.drawable.medical_record2_6);
					button06.setBackgroundResource(R.drawable.medical_record2_7);
					button07.setBackgroundResource(R.drawable.medical_record2_8);
					button08.setBackgroundResource(R.drawable.medical_record2_9);
					next.setVisibility(View.VISIBLE);
				} else if (currentDelivery.getPreterm()==3) {
					button05.setBackgroundResource(R.drawable.medical_record2_6);
					button06.setBackgroundResource(R.drawable.medical_record2_7);
					button07.setBackgroundResource(R.drawable.medical_record2_8);
					button08.setBackgroundResource(R.drawable.medical_record2_9);
					next.setVisibility(View.VISIBLE);
				} else if (currentDelivery.getPreterm()==4) {
					button05.setBackgroundResource(R.drawable.medical_record2_6);
					button06.setBackgroundResource(R.drawable.medical_record2_7);
					button07.setBackgroundResource(R.drawable.medical_record2_8);
					button08.setBackgroundResource(R.drawable.medical_record2_9);
					next.setVisibility(View.VISIBLE);
				} else if (currentDelivery.getPreterm()==5) {
					button05.setBackgroundResource(R.drawable.medical_record2_6);
					button06.setBackgroundResource(R.drawable.medical_record2_7);
					button07.setBackgroundResource(R.drawable.medical_record2_8);
					button08.setBackgroundResource(R.drawable.medical_record2_9);
					next.setVisibility(View.VISIBLE);
				} else if (currentDelivery.getPreterm()==6) {
					// button05 stands for 6, button06 for 7, button07 for 8 and button08 for 9,
					// the same values the click handlers store, so a stored 7 marks button06.
					button05.setBackgroundResource(R.drawable.medical_record2_6sel);
					button06.setBackgroundResource(R.drawable.medical_record2_7);
					button07.setBackgroundResource(R.drawable.medical_record2_8);
					button08.setBackgroundResource(R.drawable.medical_record2_9);
					next.setVisibility(View.VISIBLE);
				} else if (currentDelivery.getPreterm()==7) {
					button05.setBackgroundResource(R.drawable.medical_record2_6);
					button06.setBackgroundResource(R.drawable.medical_record2_7sel);
					button07.setBackgroundResource(R.drawable.medical_record2_8);
					button08.setBackgroundResource(R.drawable.medical_record2_9);
					next.setVisibility(View.VISIBLE);
				} else if (currentDelivery.getPreterm()==8) {
					button05.setBackgroundResource(R.drawable.medical_record2_6);
					button06.setBackgroundResource(R.drawable.medical_record2_7);
					button07.setBackgroundResource(R.drawable.medical_record2_8sel);
					button08.setBackgroundResource(R.drawable.medical_record2_9);
					next.setVisibility(View.VISIBLE);
				} else if (currentDelivery.getPreterm()==9) {
					button05.setBackgroundResource(R.drawable.medical_record2_6);
					button06.setBackgroundResource(R.drawable.medical_record2_7);
					button07.setBackgroundResource(R.drawable.medical_record2_8);
					button08.setBackgroundResource(R.drawable.medical_record2_9sel);
					next.setVisibility(View.VISIBLE);
				} 
		    }
		    // Weight bands 0, 1 and 2 mark the three weight buttons; any other stored value except
		    // -1, such as 3 from maybeWeight, marks maybeWeight.
		    previousWeightBaby = currentDelivery.getWeightBaby();
		    if (previousWeightBaby != -1 ) {
				if (previousWeightBaby==0) {
					button1.setBackgroundResource(R.drawable.kg2active);
					button2.setBackgroundResource(R.drawable.kg2_4);
					button3.setBackgroundResource(R.drawable.kg4);
					maybeWeight.setBackgroundResource(R.drawable.maybe);
				} else if (previousWeightBaby==1) {
					button1.setBackgroundResource(R.drawable.kg2);
					button2.setBackgroundResource(R.drawable.kg2_4active);
					button3.setBackgroundResource(R.drawable.kg4);
					maybeWeight.setBackgroundResource(R.drawable.maybe);
				} else if (previousWeightBaby==2) {
					button1.setBackgroundResource(R.drawable.kg2);
					button2.setBackgroundResource(R.drawable.kg2_4);
					button3.setBackgroundResource(R.drawable.kg4active);
					maybeWeight.setBackgroundResource(R.drawable.maybe);
				} else {
					button1.setBackgroundResource(R.drawable.kg2);
					button2.setBackgroundResource(R.drawable.kg2_4);
					button3.setBackgroundResource(R.drawable.kg4);
					maybeWeight.setBackgroundResource(R.drawable.maybeactive);
				}
			}
		    // Breastfeeding 1 marks ok1 and 0 marks no1, while any other value except -1, such as
		    // 2, marks maybe; the 0 and 1 branches leave maybe's drawable as the layout set it.
		    previousBreastfeeding = currentDelivery.getBreastfeeding();
		    if (previousBreastfeeding != -1 ) {
				if (previousBreastfeeding==0) {
					ok1.setBackgroundResource(R.drawable.ok);
					no1.setBackgroundResource(R.drawable.no_sel);
				} else if (previousBreastfeeding==1) {
					ok1.setBackgroundResource(R.drawable.ok_sel);
					no1.setBackgroundResource(R.drawable.no);
				} else {
					ok1.setBackgroundResource(R.drawable.ok);
					no1.setBackgroundResource(R.drawable.no);
					maybe.setBackgroundResource(R.drawable.maybeactive);
				}
			}
		}
		// Runs even when jsonDelivery is null; it can only show next once all three working
		// answers differ from -1.
		checkNext();
	}

	/**
	 * Only ever makes next visible; since no handler resets an answer to -1, the arrow stays shown
	 * once all three are picked.
	 */
	private void checkNext() {
		//tutti i dati sono stati inseriti
		if (pregnancyDuration != -1 && weightBaby !=-1 && breastfeeding != -1) {
			next.setVisibility(View.VISIBLE);
		}
	}

	public void addListenerOnButton() {
		// The four month buttons form one group: each click redraws all four so only the clicked
		// one carries its sel drawable, then stores 6, 7, 8 or 9.
		button05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button05.setBackgroundResource(R.drawable.medical_record2_6sel);
				button06.setBackgroundResource(R.drawable.medical_record2_7);
				button07.setBackgroundResource(R.drawable.medical_record2_8);
				button08.setBackgroundResource(R.drawable.medical_record2_9);
				pregnancyDuration = 6;
				checkNext();
			}
		});
		button06.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button05.setBackgroundResource(R.drawable.medical_record2_6);
				button06.setBackgroundResource(R.drawable.medical_record2_7sel);
				button07.setBackgroundResource(R.drawable.medical_record2_8);
				button08.setBackgroundResource(R.drawable.medical_record2_9);
				pregnancyDuration = 7;
				checkNext();
			}
		});
		button07.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button05.setBackgroundResource(R.drawable.medical_record2_6);
				button06.setBackgroundResource(R.drawable.medical_record2_7);
				button07.setBackgroundResource(R.drawable.medical_record2_8sel);
				button08.setBackgroundResource(R.drawable.medical_record2_9);
				pregnancyDuration = 8;
				checkNext();
			}
		});
		button08.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button05.setBackgroundResource(R.drawable.medical_record2_6);
				button06.setBackgroundResource(R.drawable.medical_record2_7);
				button07.setBackgroundResource(R.drawable.medical_record2_8);
				button08.setBackgroundResource(R.drawable.medical_record2_9sel);
				pregnancyDuration = 9;
				checkNext();
			}
		});	
		
		// Weight group: button1 stores 0, button2 1, button3 2 and maybeWeight 3, the same codes
		// loadPatient turns back into highlights.
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weightBaby = 0;
				button1.setBackgroundResource(R.drawable.kg2active);
				button2.setBackgroundResource(R.drawable.kg2_4);
				button3.setBackgroundResource(R.drawable.kg4);
				maybeWeight.setBackgroundResource(R.drawable.maybe);
				checkNext();
			}
		});
		
		button2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weightBaby = 1;
				button1.setBackgroundResource(R.drawable.kg2);
				button2.setBackgroundResource(R.drawable.kg2_4active);
				button3.setBackgroundResource(R.drawable.kg4);
				maybeWeight.setBackgroundResource(R.drawable.maybe);
				checkNext();
			}
		});
		
		button3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weightBaby = 2;
				button1.setBackgroundResource(R.drawable.kg2);
				button2.setBackgroundResource(R.drawable.kg2_4);
				button3.setBackgroundResource(R.drawable.kg4active);
				maybeWeight.setBackgroundResource(R.drawable.maybe);
				checkNext();
			}
		});
		
		maybeWeight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weightBaby = 3;
				button1.setBackgroundResource(R.drawable.kg2);
				button2.setBackgroundResource(R.drawable.kg2_4);
				button3.setBackgroundResource(R.drawable.kg4);
				maybeWeight.setBackgroundResource(R.drawable.maybeactive);
				checkNext();
			}
		});
		
		// Breastfeeding group: ok1 stores 1, no1 0 and maybe 2, and each handler resets the other
		// two drawables.
		ok1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ok1.setBackgroundResource(R.drawable.ok_sel);
				no1.setBackgroundResource(R.drawable.no);
				maybe.setBackgroundResource(R.drawable.maybe);
				breastfeeding = 1;
				checkNext();
			}
		});
		
		no1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ok1.setBackgroundResource(R.drawable.ok);
				no1.setBackgroundResource(R.drawable.no_sel);
				maybe.setBackgroundResource(R.drawable.maybe);
				breastfeeding = 0;
				checkNext();
			}
		});
		
		maybe.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				breastfeeding = 2;
				maybe.setBackgroundResource(R.drawable.maybeactive);
				no1.setBackgroundResource(R.drawable.no);
				ok1.setBackgroundResource(R.drawable.ok);
				checkNext();
			}
		});
		
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// nextFirstDelivery supplies the record to fill in, and only the answers picked on
				// this screen overwrite its fields.
				currentDelivery = nextFirstDelivery(Constants.MEDICAL_HISTORY, next);
				boolean dataChanged=false;
				if (pregnancyDuration != -1) {
					currentDelivery.setPreterm(pregnancyDuration);
					dataChanged=true;
				} if (weightBaby !=-1) {
					currentDelivery.setWeightBaby(weightBaby);
					dataChanged=true;
				} if (breastfeeding != -1 && breastfeeding!=previousBreastfeeding) {
					currentDelivery.setBreastfeeding(breastfeeding);
					dataChanged=true;
				}
				// The dataChanged flag tells the save step whether this page altered the record.
				saveDataOfPageForPreviousPregnancies(getApplicationContext(), currentDelivery, Constants.pretermPage,  Constants.pretermRecord, dataChanged);
				Class activity;
				// currentPregnancy counts the earlier pregnancies already covered: with 2 previous
				// pregnancies and currentPregnancy at 1 it becomes 2 and the pregnancy screens
				// repeat, and on the next pass 2 < 2 fails so the habits screen follows.
				if (currentPregnancy<patient.getPreviousPregnancies()) {
					activity = NormalPregnancyMiscarriage.class;
					currentPregnancy++;
				} else {
					activity = HabitsActivity.class;
				}
				nextSecondForPreviousPregnancies(activity, patient, currentDelivery);
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button goes through onOptionsItemSelectedPickInfoCase; every other item gets
		// the default handling.
		switch (item.getItemId()) {
			case android.R.id.home:
				return onOptionsItemSelectedPickInfoCase(item, this);
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
}
