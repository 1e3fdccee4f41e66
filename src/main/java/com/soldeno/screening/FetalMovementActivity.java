/*
 * Screening page that asks whether the fetus moves and, only after a yes, whether it moved in the
 * last 12 hours, then stores the answers on a patient record and opens DrugAnemiaWorms. onCreate
 * sets up the shared two-question layout, restores saved answers through loadPatient when caso is
 * 3, and then attaches the click handlers. The handlers and loadPatient share int fields where -1
 * means unanswered, 1 yes and 0 no, and together they decide when next appears. The next handler
 * writes only answers that differ from the loaded ones and tells saveDataOfPage whether anything
 * changed.
 */
package com.soldeno.screening;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class FetalMovementActivity extends BasicActivity {
	ImageButton next;
	ImageButton ok;
	ImageButton no;
	ImageButton ok2;
	ImageButton no2;
	ImageButton maybe1;
	ImageButton maybe2;
	LinearLayout ll2;
	ImageView image1;
	ImageView image2;
	TextView tv1;
	TextView tv2;
	/**
	 * Current answer to the first question; previousFetalMov keeps the loaded value so the next
	 * handler can tell whether it changed.
	 */
	int fetalMov=-1;
	int previousFetalMov=-1;
	/**
	 * Same encoding for the 12-hour question; it keeps its value even after the first answer is
	 * switched to no.
	 */
	int fetalMov12=-1;
	int previousFetalMov12=-1;



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.screening_two_question);  

		setLayout(this,R.string.fetal_mov_header,-1,Constants.SCREENING,Constants.fetalMovementRecord,R.raw.fetal_movement);
		next= (ImageButton) findViewById(R.id.next);
		// Hidden until enough is answered; loadPatient and the listeners make it visible.
		next.setVisibility(View.INVISIBLE);
		ok=(ImageButton) findViewById(R.id.ok1);
		no=(ImageButton) findViewById(R.id.no1);
		ok2=(ImageButton) findViewById(R.id.ok2);
		no2=(ImageButton) findViewById(R.id.no2);
		maybe1 = (ImageButton) findViewById(R.id.maybe1);
		maybe2 = (ImageButton) findViewById(R.id.maybe2);
		// This page offers only yes and no, so both maybe buttons are removed from the layout.
		maybe1.setVisibility(View.GONE);
		maybe2.setVisibility(View.GONE);

		ll2=(LinearLayout)findViewById (R.id.ll2);
		image1=(ImageView) findViewById(R.id.image1);
		image2=(ImageView) findViewById(R.id.image2);
		tv1=(TextView) findViewById(R.id.textView1);
		tv2=(TextView) findViewById(R.id.textView2);
		image1.setImageResource(R.drawable.fetal_mov1);
		image2.setImageResource(R.drawable.fetal_mov2);
		tv1.setText(R.string.fetal_mov1);
		tv2.setText(R.string.lastd);
		// The second question starts hidden and is revealed by a yes to the first.
		image2.setVisibility(View.INVISIBLE);
		ll2.setVisibility(View.INVISIBLE);

		// case 3: an existing patient was picked, restore the saved answers
		if(caso.intValue() == 3) {
			loadPatient(patient);	
		}
		addListenerOnButton();
	}


	public void loadPatient(final PatientDB p) {
		previousFetalMov=p.getFetalMovement();
		previousFetalMov12=p.getFetalMovementLast12Hours();
		// Any saved value other than 0 counts as yes and reveals the second question; with a saved
		// yes and no saved 12-hour answer, next stays hidden.
		if(previousFetalMov!=-1){
			fetalMov=previousFetalMov;
			if(previousFetalMov==0){
				ok.setImageResource(R.drawable.yes_verde);
				no.setImageResource(R.drawable.no_verde_pressed);
				ll2.setVisibility(View.INVISIBLE);
				image2.setVisibility(View.INVISIBLE);
				next.setVisibility(View.VISIBLE);
			}
			else{	ok.setImageResource(R.drawable.yes_verde_pressed);
			no.setImageResource(R.drawable.no_verde);
			ll2.setVisibility(View.VISIBLE);
			image2.setVisibility(View.VISIBLE);
			}
		}

		if(previousFetalMov12!=-1){
			fetalMov12=previousFetalMov12;
			if(previousFetalMov12==0){
				ok2.setImageResource(R.drawable.yes_verde);
				no2.setImageResource(R.drawable.no_verde_pressed);

			}
			else{
				ok2.setImageResource(R.drawable.yes_verde_pressed);
				no2.setImageResource(R.drawable.no_verde);

			}
			next.setVisibility(View.VISIBLE);
		}

	}

	public void addListenerOnButton() {
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// "next" is shown here only if the second question already has an answer, so after
				// a "yes" the user must also answer the second question.
				fetalMov=1;
				ok.setImageResource(R.drawable.yes_verde_pressed);
				no.setImageResource(R.drawable.no_verde);
				ll2.setVisibility(View.VISIBLE);
				image2.setVisibility(View.VISIBLE);
				next.setVisibility(fetalMov12!=-1 ? View.VISIBLE : View.INVISIBLE);
			}
		});

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fetalMov=0;
				ok.setImageResource(R.drawable.yes_verde);
				no.setImageResource(R.drawable.no_verde_pressed);
				ll2.setVisibility(View.INVISIBLE);
				next.setVisibility(View.VISIBLE);
				image2.setVisibility(View.INVISIBLE);

				// Choosing no also shows a one-button notice with the referral text.
				DialogOneButton cdd=new DialogOneButton(FetalMovementActivity.this,getResources().getString(R.string.referhospitalifMonth),Constants.SCREENING);
				cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
				cdd.show();


			}
		});
		ok2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ok2.setImageResource(R.drawable.yes_verde_pressed);
				no2.setImageResource(R.drawable.no_verde);
				fetalMov12=1;
				next.setVisibility(View.VISIBLE);
			}
		});

		no2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fetalMov12=0;
				ok2.setImageResource(R.drawable.yes_verde);
				no2.setImageResource(R.drawable.no_verde_pressed);

				DialogOneButton cdd=new DialogOneButton(FetalMovementActivity.this,getResources().getString(R.string.referhospitalifMonth),Constants.SCREENING);
				cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
				cdd.show();
				next.setVisibility(View.VISIBLE);


			}
		});


		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean update=false;
				PatientDB p=nextFirst(Constants.SCREENING,next);
				Log.d("DEBUG", "valore fetal movement: "+fetalMov);

				// A field is set only when answered and different from the loaded value, e.g.
				// loaded 0 and now 1 sets it and marks update, while loaded 1 and now 1 leaves it
				// untouched.
				if (fetalMov!=-1 && fetalMov!=previousFetalMov) {
					p.setFetalMovement(fetalMov);
					update=true;
				}

				// A 12-hour answer given before the first answer was switched to no is still
				// written here.
				if (fetalMov12!=-1 && fetalMov12!=previousFetalMov12) {
					p.setFetalMovementLast12Hours(fetalMov12);
					update=true;
				}

				// The update flag tells saveDataOfPage whether any field changed; nextSecond then
				// opens DrugAnemiaWorms with the same record.
				saveDataOfPage(FetalMovementActivity.this,p,"FetalMovement",Constants.fetalMovementRecord,update);
				nextSecond(DrugAnemiaWorms.class,p);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){    
		switch (item.getItemId()){        
		case android.R.id.home:
			return onOptionsItemSelectedPickInfoCase(item,this);

		default:            
			return super.onOptionsItemSelected(item);    
		}
	}
}
