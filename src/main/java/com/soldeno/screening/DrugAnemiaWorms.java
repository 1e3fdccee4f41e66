/*
 * Last screening page: it asks whether drugs for anemia and for worms were given, each answered
 * yes, no or maybe and stored as an int code (-1 unanswered, 0 no, 1 yes, 2 maybe). onCreate binds
 * the views, pre-fills from the stored patient when caso is 3, and then wires the buttons. Unlike
 * the cough pages, a yes answer here opens no dialog. The next button writes the changed answers,
 * stamps the screening end date if the record has none, saves the page and returns to Sections.
 */
package com.soldeno.screening;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldeno.R;
import com.soldeno.Sections;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

public class DrugAnemiaWorms extends BasicActivity {//this activity deal with the questions on drugs for anemia and worms
	//layout options
	ImageButton ok1, no1, maybe1, ok2, no2, next, maybe2;	//buttons
	ImageView image1, image2;					//image
	TextView tv1, tv2;							//text
	/**
	 * Live answers start at -1 and are set either by loadPatient or by a button tap.
	 */
	int drugForAnemia = -1;
	int drugForWorms = -1;
	/**
	 * Stored answers, compared at next so that only real changes are written. The doubled letter
	 * in this name is used as it stands throughout.
	 */
	int previousDdrugForAnemia = -1;
	int previousDrugForWorms = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//set up layout
		setContentView(R.layout.screening_two_question);
		setLayout(this, R.string.preventive_measures, R.drawable.preventive_header, Constants.SCREENING, Constants.drugAnemiaWormsRecord, R.raw.drug_anemia_worms);
		ok1 = (ImageButton) findViewById(R.id.ok1);
		no1 = (ImageButton) findViewById(R.id.no1);
		maybe1 = (ImageButton) findViewById(R.id.maybe1);
		ok2 = (ImageButton) findViewById(R.id.ok2);
		no2 = (ImageButton) findViewById(R.id.no2);
		maybe2= (ImageButton) findViewById(R.id.maybe2);
		next = (ImageButton) findViewById(R.id.next);	
		// Hidden until both rows are answered; it is never hidden again once shown.
		next.setVisibility(View.INVISIBLE);

		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);

		tv1 = (TextView) findViewById(R.id.textView1);
		tv2 = (TextView) findViewById(R.id.textView2);

		image1.setImageResource(R.drawable.preventive1);
		image2.setImageResource(R.drawable.preventive2);
		tv1.setText(R.string.prescription_iron);
		tv2.setText(R.string.mebendazole);

		// loadPatient must run after the buttons are bound, because it repaints them.
		if (caso == 3){
			loadPatient(patient);
		}

		addListenerOnButton();
	}

	/**
	 * Copies each stored answer into the live field and highlights the matching button. Any stored
	 * value other than -1, 0 or 1 shows as maybe. For example, a stored anemia answer of 0 sets
	 * drugForAnemia to 0 and shows the pressed no image on row one.
	 */
	public void loadPatient(PatientDB patient){
		previousDdrugForAnemia = patient.getDrugForAnemia();
		previousDrugForWorms = patient.getDrugForWorms();

		if(previousDdrugForAnemia != -1){
			drugForAnemia = previousDdrugForAnemia;
			if(previousDdrugForAnemia == 0){
				ok1.setImageResource(R.drawable.yes_verde);
				no1.setImageResource(R.drawable.no_verde_pressed);
				maybe1.setImageResource(R.drawable.maybe_verde);
			} else if (previousDdrugForAnemia == 1) {
				ok1.setImageResource(R.drawable.yes_verde_pressed);
				no1.setImageResource(R.drawable.no_verde);
				maybe1.setImageResource(R.drawable.maybe_verde);
			} else {
				ok1.setImageResource(R.drawable.yes_verde);
				no1.setImageResource(R.drawable.no_verde);
				maybe1.setImageResource(R.drawable.maybeactive_verde);
			}
		}

		if(previousDrugForWorms != -1){
			drugForWorms = previousDrugForWorms;
			if(previousDrugForWorms == 0){
				ok2.setImageResource(R.drawable.yes_verde);
				no2.setImageResource(R.drawable.no_verde_pressed);
				maybe2.setImageResource(R.drawable.maybe_verde);
			} else if (previousDrugForWorms == 1) {
				ok2.setImageResource(R.drawable.yes_verde_pressed);
				no2.setImageResource(R.drawable.no_verde);
				maybe2.setImageResource(R.drawable.maybe_verde);
			} else {
				ok2.setImageResource(R.drawable.yes_verde);
				no2.setImageResource(R.drawable.no_verde);
				maybe2.setImageResource(R.drawable.maybeactive_verde);
			}
		}

		// If only one answer was stored, the user must still answer the other row before next
		// appears.
		if(previousDrugForWorms != -1 && previousDdrugForAnemia != -1){
			next.setVisibility(View.VISIBLE);
		}
	}

	// set up listener
	public void addListenerOnButton() {
		// Row two (worms) handlers: each one repaints all three images of the row, sets its code
		// and shows next only if the anemia row is answered.
		ok2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				ok2.setImageResource(R.drawable.yes_verde_pressed);
				no2.setImageResource(R.drawable.no_verde);
				maybe2.setImageResource(R.drawable.maybe_verde);
				drugForWorms = 1;

				if(drugForAnemia != -1) 
					next.setVisibility(View.VISIBLE);

			}

		});

		no2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				ok2.setImageResource(R.drawable.yes_verde);
				no2.setImageResource(R.drawable.no_verde_pressed);
				maybe2.setImageResource(R.drawable.maybe_verde);
				drugForWorms = 0;				

				if(drugForAnemia != -1) 
					next.setVisibility(View.VISIBLE);

			}

		});

		maybe2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				ok2.setImageResource(R.drawable.yes_verde);
				no2.setImageResource(R.drawable.no_verde);
				maybe2.setImageResource(R.drawable.maybeactive_verde);	
				drugForWorms = 2;

				if(drugForAnemia != -1) 
					next.setVisibility(View.VISIBLE);

			}

		});


		// Row one (anemia) handlers mirror row two and check drugForWorms before showing next.
		ok1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				ok1.setImageResource(R.drawable.yes_verde_pressed);
				no1.setImageResource(R.drawable.no_verde);
				maybe1.setImageResource(R.drawable.maybe_verde);
				drugForAnemia = 1;

				if(drugForWorms != -1) 
					next.setVisibility(View.VISIBLE);

			}

		});

		no1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				ok1.setImageResource(R.drawable.yes_verde);
				no1.setImageResource(R.drawable.no_verde_pressed);
				maybe1.setImageResource(R.drawable.maybe_verde);
				drugForAnemia = 0;

				if(drugForWorms != -1) 
					next.setVisibility(View.VISIBLE);

			}

		});

		maybe1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				ok1.setImageResource(R.drawable.yes_verde);
				no1.setImageResource(R.drawable.no_verde);
				maybe1.setImageResource(R.drawable.maybeactive_verde);	
				drugForAnemia = 2;

				if(drugForWorms != -1) 
					next.setVisibility(View.VISIBLE);

			}

		});


		next.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				PatientDB newPatient = nextFirst(Constants.SCREENING, next);
				
				boolean modified = false;
				
				// Example: loaded anemia 1 and worms -1, user keeps anemia at 1 and picks worms 0;
				// only setDrugForWorms(0) runs.
				if (drugForAnemia != -1 && drugForAnemia != previousDdrugForAnemia){
					newPatient.setDrugForAnemia(drugForAnemia);
					modified = true;
				}
				if (drugForWorms != -1 && drugForWorms != previousDrugForWorms){
					newPatient.setDrugForWorms(drugForWorms);
					modified = true;
				}

				// last screening page: set the screening end date if it is not set yet
				if(patient.getScreeningEndDate() == null || patient.getScreeningEndDate().equals("")){
					newPatient.setScreeningEndDate(UtilityFunctions.getDateOfTodayString());
					modified = true;
				}
				


				// The application context is passed here, where the cough pages pass the activity
				// itself.
				saveDataOfPage(getApplicationContext(), newPatient, "DrugAnemiaWorms", Constants.drugAnemiaWormsRecord, modified);
				
				// Screening ends here, and control returns to the sections screen.
				nextSecond(Sections.class, newPatient);
			}

		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {// needed in case of menu items selection (home is the menu item which opens the case information)
		switch (item.getItemId()) {
		case android.R.id.home:// if the home case information item is selected
			return onOptionsItemSelectedPickInfoCase(item, this);
		default:// all other items are handled here
			return super.onOptionsItemSelected(item);
		}
	}
}
