/*
 * Second cough screening page: it asks about chest pain and blood in sputum, each answered yes, no
 * or maybe, and keeps each answer as an int code (-1 unanswered, 0 no, 1 yes, 2 maybe). onCreate
 * binds the views, pre-fills them from the stored patient through loadPatient when caso is 3, and
 * then wires the buttons. Each answer button repaints the three images of its row, records the
 * code and shows next once both rows are answered. A yes answer also opens the hospital referral
 * dialog. The next button writes only the answers that changed onto the patient returned by
 * nextFirst, saves the page and opens RapidTest.
 */
package com.soldeno.screening;

import android.os.Bundle;
import android.util.Log;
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

public class Cough2Activity extends BasicActivity {//this activity deal with second question of cough
	//layout options
	ImageButton ok1, no1, maybe1, ok2, no2, maybe2, next;	//buttons
	ImageView image1, image2;					//images
	TextView tv1, tv2;							//text views

	//parameters
	private int chestPain = -1;
	/**
	 * Answer read from the stored record, kept so that next can tell whether the user changed it;
	 * it stays -1 when nothing was loaded, so any answer then counts as a change.
	 */
	private int previousChestPain = -1;
	/**
	 * Blood-in-sputum answer, using the same codes as chestPain; previousBlood plays the same role
	 * as previousChestPain.
	 */
	private int blood = -1;
	private int previousBlood =-1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {//called when activity will be first created
		super.onCreate(savedInstanceState);

		//set up layout
		setContentView(R.layout.screening_two_question);
		// Constants.chestPainRecord is the same record key that saveDataOfPage receives when next
		// is pressed.
		setLayout(this, R.string.cough, -1, Constants.SCREENING, Constants.chestPainRecord, R.raw.cough2);
		next = (ImageButton) findViewById(R.id.next);
		// Hidden until both questions have an answer, either loaded or tapped; no handler hides it
		// again once it is shown.
		next.setVisibility(View.INVISIBLE);
		ok1 = (ImageButton) findViewById(R.id.ok1);
		no1 = (ImageButton) findViewById(R.id.no1);
		ok2 = (ImageButton) findViewById(R.id.ok2);
		no2 = (ImageButton) findViewById(R.id.no2);

		maybe1= (ImageButton) findViewById(R.id.maybe1);
		maybe2= (ImageButton) findViewById(R.id.maybe2);

		image1= (ImageView) findViewById(R.id.image1);
		image2= (ImageView) findViewById(R.id.image2);

		tv1= (TextView) findViewById(R.id.textView1);
		tv2= (TextView) findViewById(R.id.textView2);

		image1.setImageResource(R.drawable.cough2);
		image2.setImageResource(R.drawable.cough3);
		tv1.setText(R.string.chest);
		tv2.setText(R.string.blood);


		// loadPatient must run after all buttons are bound, because it repaints them and shows
		// next.
		if (caso == 3){
			loadPatient(patient);
		}

		addListenerOnButton();
	}

	/**
	 * Copies each stored answer into the live field and highlights the matching button, so that
	 * re-saving without edits writes nothing. For example, a stored chest pain of 1 sets chestPain
	 * to 1 and shows the pressed yes image on row one.
	 */
	public void loadPatient(PatientDB patient){
		previousChestPain = patient.getChestPain();
		previousBlood = patient.getBloodInSputum();

		if(previousChestPain != -1){
			chestPain = previousChestPain;
			if(previousChestPain == 0){
				ok1.setImageResource(R.drawable.yes_verde);
				no1.setImageResource(R.drawable.no_verde_pressed);
				maybe1.setImageResource(R.drawable.maybe_verde);
			} else if (previousChestPain == 1){
				ok1.setImageResource(R.drawable.yes_verde_pressed);
				no1.setImageResource(R.drawable.no_verde);
				maybe1.setImageResource(R.drawable.maybe_verde);
			} else {
				ok1.setImageResource(R.drawable.yes_verde);
				no1.setImageResource(R.drawable.no_verde);
				maybe1.setImageResource(R.drawable.maybeactive_verde);
			}
		}

		if(previousBlood != -1){
			blood = previousBlood;
			if(previousBlood == 0){
				ok2.setImageResource(R.drawable.yes_verde);
				no2.setImageResource(R.drawable.no_verde_pressed);
				maybe2.setImageResource(R.drawable.maybe_verde);
			} else if (previousBlood == 1){
				ok2.setImageResource(R.drawable.yes_verde_pressed);
				no2.setImageResource(R.drawable.no_verde);
				maybe2.setImageResource(R.drawable.maybe_verde);
			} else {
				ok2.setImageResource(R.drawable.yes_verde);
				no2.setImageResource(R.drawable.no_verde);
				maybe2.setImageResource(R.drawable.maybeactive_verde);
			}
		}

		// With only one stored answer, next stays hidden until the user answers the other row.
		if (previousBlood != -1 && previousChestPain != -1){
			next.setVisibility(View.VISIBLE);
		}
	}

	// set up listener
	public void addListenerOnButton() {
		// Each button in a row sets all three images of that row, so exactly one of them looks
		// pressed.
		ok1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				ok1.setImageResource(R.drawable.yes_verde_pressed);
				no1.setImageResource(R.drawable.no_verde);
				maybe1.setImageResource(R.drawable.maybe_verde);
				chestPain = 1;
				// Next appears only when the other row is also answered; the blood handlers below
				// make the mirror check on chestPain.
				if (blood != -1) next.setVisibility(View.VISIBLE);
				// The referral dialog opens on every yes tap, including repeated taps on an
				// already chosen yes.
				DialogOneButton dialog = new DialogOneButton(Cough2Activity.this, getResources().getString (R.string.referhospital), Constants.SCREENING);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
			}

		});

		no1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				ok1.setImageResource(R.drawable.yes_verde);
				no1.setImageResource(R.drawable.no_verde_pressed);
				maybe1.setImageResource(R.drawable.maybe_verde);
				if (blood != -1) next.setVisibility(View.VISIBLE);
				chestPain = 0;
			}

		});

		maybe1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ok1.setImageResource(R.drawable.yes_verde);
				no1.setImageResource(R.drawable.no_verde);
				maybe1.setImageResource(R.drawable.maybeactive_verde);
				if (blood != -1) next.setVisibility(View.VISIBLE);
				chestPain = 2;
			}

		});

		ok2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				ok2.setImageResource(R.drawable.yes_verde_pressed);
				no2.setImageResource(R.drawable.no_verde);
				maybe2.setImageResource(R.drawable.maybe_verde);
				blood = 1;
				if(chestPain != -1) next.setVisibility(View.VISIBLE);
				// Same referral dialog as the chest pain yes, shown for a yes on blood in sputum.
				DialogOneButton dialog = new DialogOneButton(Cough2Activity.this, getResources().getString (R.string.referhospital), Constants.SCREENING);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
			}

		});

		no2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				ok2.setImageResource(R.drawable.yes_verde);
				no2.setImageResource(R.drawable.no_verde_pressed);
				maybe2.setImageResource(R.drawable.maybe_verde);
				if (chestPain != -1) next.setVisibility(View.VISIBLE);
				blood = 0;
			}
		});

		maybe2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				ok2.setImageResource(R.drawable.yes_verde);
				no2.setImageResource(R.drawable.no_verde);
				maybe2.setImageResource(R.drawable.maybeactive_verde);
				if (chestPain != -1) next.setVisibility(View.VISIBLE);
				blood = 2;
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				PatientDB newPatient = nextFirst(Constants.SCREENING, next);
				Log.d("DEBUG", "valore chestPain: "+chestPain);
				Log.d("DEBUG", "valore blood: "+blood);
				boolean modified = false;
				// A field is written only when it is answered and differs from the loaded value.
				// Example: loaded chest pain 0 and blood 1, user changes blood to 2, so only
				// setBloodInSputum(2) runs and modified is true.
				if (chestPain != -1 && chestPain != previousChestPain){
					newPatient.setChestPain(chestPain);
					modified = true;
				}
				if (blood != -1 && blood != previousBlood){
					newPatient.setBloodInSputum(blood);
					modified = true;
				}
				// When neither answer changed, modified stays false and is passed on as such.
				saveDataOfPage(Cough2Activity.this, newPatient, "Cought2", Constants.chestPainRecord, modified);
				//now change activity
				nextSecond(RapidTest.class, newPatient);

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
