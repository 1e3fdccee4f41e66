/*
 * Asks whether there were earlier pregnancies, then whether there was one or more than one. The
 * larger choice opens DialogNumberSons for the exact count. otherPregnancies holds the answer: -1
 * for no answer, 0 for No, otherwise the count. Unlike the picker screen, the count is stored as
 * is, with no offset. Next saves a changed value. It then opens Documents in previous-pregnancy
 * mode for a positive count, otherwise HabitsActivity.
 */
package com.soldeno.medical_history;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class PreviousPregnancies extends BasicActivity {

	Button button1;
	Button button4;
	Button ok1;
	Button no1;
	ImageButton next;
	LinearLayout ll1;
	/**
	 * -1 means no answer yet; the Next handler only writes values other than -1.
	 */
	Integer otherPregnancies = -1;
	String pr;
	Context context;
	Integer previousOtherPregnancies = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_history_previous_pregnancies1);
		setLayout(this, R.string.pregn, R.drawable.icon1, Constants.MEDICAL_HISTORY, Constants.previousPregnancyRecord, R.raw.previous_pregnancies);

		context = this;

		button1 = (Button) findViewById(R.id.button1);
		button4 = (Button) findViewById(R.id.button4);
		button1.setBackgroundResource(R.drawable.uno);
		button4.setBackgroundResource(R.drawable.maggiore_di_uno);


		next = (ImageButton)findViewById(R.id.next);

		next.setVisibility(View.INVISIBLE);

		ok1 = (Button) findViewById(R.id.ok1);
		no1 = (Button) findViewById(R.id.no1);


		ll1 = (LinearLayout) findViewById(R.id.ll1);  
		// ll1 holds the count buttons, which are shown only after Yes.
		ll1.setVisibility(View.INVISIBLE);

		if(caso == 3)
		{
			loadPatient(patient);
		}
		addListenerOnButton();
	}



	public void loadPatient(PatientDB p){

		previousOtherPregnancies = p.getPreviousPregnancies();
		Log.d("PANDA-DEBUG","PreviousPregnancies - Carico oggetto paziente.. \n n Gravidanze precedenti: "+previousOtherPregnancies);
		// Restores the earlier answer; for example, a stored 0 selects No, and a stored 3
		// highlights the more-than-one button.
		if(previousOtherPregnancies!=-1){
			if(previousOtherPregnancies == 0)
			{
				no1.setBackgroundResource(R.drawable.no_sel);
				next.setVisibility(View.VISIBLE);
				otherPregnancies = 0;
			}
			else 
			{
				ll1.setVisibility(View.VISIBLE);
				ok1.setBackgroundResource(R.drawable.ok_sel);
				next.setVisibility(View.VISIBLE);
				if(previousOtherPregnancies == 1)
				{
					button1.setBackgroundResource(R.drawable.uno_sel);
				} 

				else if(previousOtherPregnancies > 1)
				{
					button4.setBackgroundResource(R.drawable.maggiore_di_uno_active);
				}

				otherPregnancies = previousOtherPregnancies;
			}
		}
	}


	public void addListenerOnButton() {

		ok1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Yes only reveals the count buttons; it sets no count and does not show Next, so
				// a count still has to be picked unless one was already loaded.
				ll1.setVisibility(View.VISIBLE);
				ok1.setBackgroundResource(R.drawable.ok_sel);
				no1.setBackgroundResource(R.drawable.no);
			}

		});

		no1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No hides the count row and records 0, which leads to HabitsActivity on Next.
				ll1.setVisibility(View.INVISIBLE);
				ok1.setBackgroundResource(R.drawable.ok);
				no1.setBackgroundResource(R.drawable.no_sel);
				next.setVisibility(View.VISIBLE);
				otherPregnancies = 0;
			}

		});

		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				otherPregnancies = 1;
				button1.setBackgroundResource(R.drawable.uno_sel);
				button4.setBackgroundResource(R.drawable.maggiore_di_uno);
				next.setVisibility(View.VISIBLE);
			}
		});

		button4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 2 is the value until the dialog returns a number; the dialog cannot be closed by
				// touching outside it.
				otherPregnancies = 2;
				next.setVisibility(View.VISIBLE);
				button4.setBackgroundResource(R.drawable.maggiore_di_uno_active);
				button1.setBackgroundResource(R.drawable.uno);
				DialogNumberSons cdd = new DialogNumberSons(context){
					@Override
					public void setResult(String s) {
						Log.d("PANDA-DEBUG","PreviousPregnancies - n Gravidanze settato a :"+otherPregnancies);
						// A blank entry keeps the dialog open and shows a toast; a non-blank one
						// replaces the count and closes the dialog.
						if(s != null && !(s.trim().equals("")))
						{
							otherPregnancies = Integer.parseInt(s);
							dismiss();	
						}
						else Toast.makeText(getApplicationContext(), getString(R.string.insert_valid_value), Toast.LENGTH_SHORT).show();
					}
				};
				cdd.requestWindowFeature(Window.FEATURE_NO_TITLE);
				cdd.setCanceledOnTouchOutside(false);
				cdd.show();
			}

		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PatientDB p = nextFirst(Constants.MEDICAL_HISTORY, next);
				boolean change = false;
				// Same rule as the picker screen: nothing is written when there is no answer or
				// the answer is unchanged, and change tells saveDataOfPage which case applies.
				if(otherPregnancies != -1 && otherPregnancies != previousOtherPregnancies) 
				{
					p.setPreviousPregnancies(otherPregnancies);
					change = true;
				}
				saveDataOfPage(getApplicationContext(), p, Constants.previousPregnancyPage, Constants.previousPregnancyRecord, change);

				// Any positive count starts entry of earlier pregnancies at the first one.
				if(otherPregnancies !=-1  && otherPregnancies!=0){
					currentPregnancy = 1; //imposto entro in modalita inserimento gravidanze passate
					nextSecondForPreviousPregnancies(Documents.class, p, null);
				}
				else 
					nextSecond(HabitsActivity.class, p); 

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle press
		switch (item.getItemId()) {

		case android.R.id.home:

			return onOptionsItemSelectedPickInfoCase(item, this);

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
