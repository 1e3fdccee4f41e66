/*
 * Asks one two-choice question about a previous pregnancy and routes to the next page based on the
 * answer. onCreate binds the two answer buttons and a next button that starts hidden. When caso is
 * 3, loadPatient first restores the stored answer from the delivery JSON. The complication field
 * holds the current choice and previousComplication holds the stored one. The next handler updates
 * the delivery only when these differ, saves the page, then opens BleedingConvulsions for 1 or
 * BirthScreeningActivity for 0.
 */
package com.soldeno.medical_history.pregnancy;

import android.content.Context;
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

public class ComplicationActivity extends BasicActivity {

	Button ok1, no1;
	/**
	 * -1 means no choice yet. The two values are kept separate so the next handler can tell
	 * whether the user changed the stored answer.
	 */
	int complication = -1, previousComplication = -1;
	DeliveryDB currentDelivery = null;
	ImageButton next;
	Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_history_complication);
		ctx = this;
		setLayout(this, R.string.title_complication, R.drawable.icon1, Constants.MEDICAL_HISTORY,
				Constants.complicationRecord, R.raw.caesarean);
		ok1 = (Button) findViewById(R.id.ok1);
		no1 = (Button) findViewById(R.id.no1);
		next = (ImageButton) findViewById(R.id.next);
		// Stays hidden until a choice exists, so on a fresh page next cannot be pressed while
		// complication is still -1.
		next.setVisibility(View.INVISIBLE);
		// 3: editing a previous pregnancy
		if (caso == 3)
			loadPatient(patient);
		addListenerOnButton();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:

			return onOptionsItemSelectedPickInfoCase(item, this);

		default:

			return super.onOptionsItemSelected(item);

		}
	}

	/**
	 * Reads the inherited jsonDelivery rather than p. With no stored JSON, the page starts blank.
	 */
	public void loadPatient(PatientDB p)
	{
		if (jsonDelivery == null)
			return;
		currentDelivery = (new Gson()).fromJson(jsonDelivery, DeliveryDB.class);
		previousComplication = currentDelivery.getComplication();
		if (previousComplication != -1) {

			if (previousComplication == 0) {
				complication = 0;
				ok1.setBackgroundResource(R.drawable.ok);
				no1.setBackgroundResource(R.drawable.no_sel);
			} else if (previousComplication == 1) {
				complication = 1;
				ok1.setBackgroundResource(R.drawable.ok_sel);
				no1.setBackgroundResource(R.drawable.no);
			}
		}
		// A stored value other than 0 or 1 still shows next but leaves complication at -1, so next
		// then saves with no change and opens no page.
		if (previousComplication != -1)
			next.setVisibility(View.VISIBLE);
	}

	public void addListenerOnButton() {

		ok1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				complication = 1;
				ok1.setBackgroundResource(R.drawable.ok_sel);
				no1.setBackgroundResource(R.drawable.no);
				next.setVisibility(View.VISIBLE);
			}

		});

		no1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				complication = 0;
				ok1.setBackgroundResource(R.drawable.ok);
				no1.setBackgroundResource(R.drawable.no_sel);
				next.setVisibility(View.VISIBLE);
			}

		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentDelivery = nextFirstDelivery(Constants.MEDICAL_HISTORY, next);

				boolean changedSomething = false;
				// Example: stored 0, user taps ok1 so complication becomes 1; since 1 differs from
				// 0, the delivery is updated and flagged as changed. Tapping no1 instead leaves it
				// untouched.
				if (complication != -1 && previousComplication != complication) {
					currentDelivery.setComplication(complication);

					changedSomething = true;
				}
				// Runs before navigation for either answer, with changedSomething telling the save
				// whether the delivery was modified.
				saveDataOfPageForPreviousPregnancies(getApplicationContext(), currentDelivery,
						Constants.complicationDeliveryPage, Constants.complicationRecord, changedSomething);
				if (complication == 1) {
					nextSecondForPreviousPregnancies(BleedingConvulsions.class, patient, currentDelivery);

				} else if (complication == 0) {
					nextSecondForPreviousPregnancies(BirthScreeningActivity.class, patient, currentDelivery);
				}
			}

		});
	}

}
