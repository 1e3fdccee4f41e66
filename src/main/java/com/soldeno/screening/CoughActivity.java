/*
 * First cough screening page: it asks a single yes/no/maybe question and stores the answer as an
 * int code (-1 unanswered, 0 no, 1 yes, 2 maybe). onCreate resets the three buttons, pre-fills
 * them from the stored patient through loadPatient when caso is 3, and then wires the listeners. A
 * yes answer opens the hospital referral dialog. The next button writes the answer to the patient
 * only if it changed, saves the page and opens Cough2Activity.
 */
package com.soldeno.screening;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class CoughActivity extends BasicActivity {//this activity deal with first question on cough
	//layout options
	ImageButton ok3, no3, maybe3, next;	//buttons
	ImageView image;			//image
	TextView tv1;				//text

	//parameters
	private int cough = -1;
	/**
	 * Answer loaded from the record; -1 means nothing was stored, so any tapped answer counts as a
	 * change.
	 */
	private int previousCough = -1;
	
	protected void onCreate(Bundle savedInstanceState) {//called when activity will be first created
		super.onCreate(savedInstanceState);

		//set up layout
		setContentView(R.layout.layout_one_question);
		setLayout(this, R.string.cough, -1, Constants.SCREENING, Constants.coughRecord, R.raw.cough);
		next = (ImageButton) findViewById(R.id.next);
		// Stays hidden until an answer is loaded or tapped.
		next.setVisibility(View.INVISIBLE);
		ok3 = (ImageButton) findViewById(R.id.ok);
		no3 = (ImageButton) findViewById(R.id.no);

		maybe3= (ImageButton) findViewById(R.id.maybe);

		image= (ImageView) findViewById(R.id.image);

		tv1= (TextView) findViewById(R.id.text);

		image.setImageResource(R.drawable.cough_cal);
		tv1.setText(R.string.how_long);

		// All three buttons start unpressed, so loadPatient only has to mark the chosen one.
		ok3.setImageResource(R.drawable.yes_verde);
		no3.setImageResource(R.drawable.no_verde);
		maybe3.setImageResource(R.drawable.maybe_verde);

		// Must follow view binding, because loadPatient repaints the buttons and shows next.
		if (caso == 3){
			loadPatient(patient);
		}

		addListenerOnButton();
	}

	/**
	 * Since there is only one question, a stored answer alone is enough to show next. Any stored
	 * value other than -1, 0 or 1 is shown as maybe.
	 */
	public void loadPatient(PatientDB patient){
		previousCough = patient.getCough();

		if (previousCough != -1) {
			cough = previousCough;
			if(previousCough == 0){
				ok3.setImageResource(R.drawable.yes_verde);
				no3.setImageResource(R.drawable.no_verde_pressed);
				maybe3.setImageResource(R.drawable.maybe_verde);
			} else if(previousCough == 1) {
				ok3.setImageResource(R.drawable.yes_verde_pressed);
				no3.setImageResource(R.drawable.no_verde);
				maybe3.setImageResource(R.drawable.maybe_verde);
			} else {
				ok3.setImageResource(R.drawable.yes_verde);
				no3.setImageResource(R.drawable.no_verde);
				maybe3.setImageResource(R.drawable.maybeactive_verde);
			}

			next.setVisibility(View.VISIBLE);
		}

	}
	
	// set up listener
	public void addListenerOnButton() {
		ok3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// Marks yes as chosen, sets code 1 and opens the referral dialog; it reopens on
				// every yes tap.
				ok3.setImageResource(R.drawable.yes_verde_pressed);
				no3.setImageResource(R.drawable.no_verde);
				maybe3.setImageResource(R.drawable.maybe_verde);
				cough = 1;
				next.setVisibility(View.VISIBLE);
				DialogOneButton dialog = new DialogOneButton(CoughActivity.this, getResources().getString (R.string.referhospital), Constants.SCREENING);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
			}

		});

		no3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				ok3.setImageResource(R.drawable.yes_verde);
				no3.setImageResource(R.drawable.no_verde_pressed);
				maybe3.setImageResource(R.drawable.maybe_verde);
				cough = 0;
				next.setVisibility(View.VISIBLE);
			}
		});

		maybe3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				ok3.setImageResource(R.drawable.yes_verde);
				no3.setImageResource(R.drawable.no_verde);
				maybe3.setImageResource(R.drawable.maybeactive_verde);
				cough = 2;
				next.setVisibility(View.VISIBLE);
			}
		});

		// Saves the answer and moves on to the second cough question.
		next.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				PatientDB newPatient = nextFirst(Constants.SCREENING, next);
				boolean modified = false;
				// Example: loaded cough 1, user taps no, so cough is 0 and differs, setCough(0)
				// runs and modified is true; tapping yes again would leave modified false.
				if (cough != -1 && cough != previousCough){
					newPatient.setCough(cough);
					modified = true;
				}
				saveDataOfPage(CoughActivity.this, newPatient, "Cought", Constants.coughRecord, modified);
				//now change activity
				nextSecond(Cough2Activity.class, newPatient);				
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
