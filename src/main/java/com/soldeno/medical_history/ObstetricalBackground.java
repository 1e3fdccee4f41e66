/*
 * Asks for the total number of pregnancies with a picker from 1 to 20. The stored value is that
 * total minus one, and loading adds the one back before showing it. Next saves only a changed
 * value. It goes to HabitsActivity when the total is 1. Otherwise it sets currentPregnancy to 1
 * and starts entering earlier pregnancies at NormalPregnancyMiscarriage.
 */
package com.soldeno.medical_history;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.medical_history.pregnancy.NormalPregnancyMiscarriage;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

public class ObstetricalBackground extends BasicActivity implements NumberPicker.OnValueChangeListener{ 

	ImageButton next;
	NumberPicker numberPregnancy;
	int numberPregnancyInt = -1;
	int previousNumberPregnancy = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_history_obstetric_history);
		next = (ImageButton)findViewById(R.id.next);
		setLayout(this, R.string.obstetrical_background, R.drawable.icon1, Constants.MEDICAL_HISTORY, Constants.previousPregnancyRecord, -1);

		numberPregnancy = (NumberPicker)findViewById(R.id.number_pregnancy);
		numberPregnancy.setMaxValue(20);
		numberPregnancy.setMinValue(1);
		numberPregnancy.clearFocus();
		// This keeps the picker's inner text field from taking focus, so the value changes only by
		// scrolling.
		numberPregnancy.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numberPregnancy.setOnValueChangedListener(this);
		// Seeds numberPregnancyInt with 1, the picker minimum, so pressing Next without scrolling
		// counts as one pregnancy.
		onValueChange(numberPregnancy, 1, 1);

		// Saved data is preloaded only when caso is 3.
		if(caso == 3)
		{
			loadPatient(patient);
		}
		addListenerOnButton();
	}

	public void loadPatient(PatientDB p){

		previousNumberPregnancy = p.getPreviousPregnancies(); //corrisponde a previousNumberPregnancyDB -1 perché nel DB memorizzo questo dato
		PLog.d(getBaseContext(), "previousNumberPregnancy:"+previousNumberPregnancy);
		if(previousNumberPregnancy != -1)
		{
			// Turns the stored count back into a total; for example, a stored 2 shows 3 and a
			// stored 0 shows 1.
			previousNumberPregnancy++;
			numberPregnancy.setValue(previousNumberPregnancy); 
			numberPregnancyInt = previousNumberPregnancy;
		}
	}

	public void addListenerOnButton() {

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PatientDB p = nextFirst(Constants.MEDICAL_HISTORY, next);
				boolean change = false;
				// Both values are on the same total scale, so an unchanged total is not rewritten;
				// with nothing stored (-1), any picked value counts as a change.
				if(numberPregnancyInt != -1 && numberPregnancyInt != previousNumberPregnancy) 
				{
					p.setPreviousPregnancies(numberPregnancyInt - 1);
					change = true;
				}
				saveDataOfPage(getApplicationContext(), p, Constants.previousPregnancyPage, Constants.previousPregnancyRecord, change);

				// A total of 1 means only the present pregnancy, so there are no earlier ones to
				// enter.
				if(numberPregnancyInt == 1){
					nextSecond(HabitsActivity.class, p);
				}
				else {
					currentPregnancy = 1; //imposto entro in modalita inserimento gravidanze passate
					nextSecondForPreviousPregnancies(NormalPregnancyMiscarriage.class, p, null);

				}

			}
		});

	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		PLog.d(getBaseContext(), "number_picker value: "+newVal);
		numberPregnancyInt = newVal;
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
