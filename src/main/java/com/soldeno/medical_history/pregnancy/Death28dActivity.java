/*
 * Records how the baby of a previous pregnancy fared as one of five codes, using five checkboxes
 * that behave as a single-choice group. onCreate binds the boxes and a hidden next button. When
 * caso is 3, loadPatient restores the stored code and ticks the matching box. Each box's click
 * handler unticks the other four, sets stillbirth28 and shows next. The next handler writes the
 * code into the delivery only when it differs from the stored one, saves the page, and always
 * continues to PretermActivity.
 */
package com.soldeno.medical_history.pregnancy;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class Death28dActivity extends BasicActivity {

	/**
	 * -1 means no box chosen. previousStillbirth28 keeps the stored code so the next handler can
	 * detect a change.
	 */
	private int stillbirth28 = -1;
	int previousStillbirth28 = -1;
	DeliveryDB currentDelivery = null;
	CheckBox death5d, deathmore5d, complcations, death28d, stillborn;
	ImageButton next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_history_28d_death);
		setLayout(this, R.string.baby_outcome, R.drawable.icon1, Constants.MEDICAL_HISTORY, Constants.death28dRecord,
				R.raw.death28d);

		// The checkbox ids do not follow code order: checkBox1 is code 0, checkBox2 is code 1,
		// checkBox3 is code 2, checkBox4 is code 3 and checkBox5 is code 4.
		death5d = (CheckBox) findViewById(R.id.checkBox3);
		deathmore5d = (CheckBox) findViewById(R.id.checkBox4);
		complcations = (CheckBox) findViewById(R.id.checkBox5);
		death28d = (CheckBox) findViewById(R.id.checkBox2);
		stillborn = (CheckBox) findViewById(R.id.checkBox1);
		next = (ImageButton) findViewById(R.id.next);
		// Hidden until a code is chosen or restored, so a fresh page cannot save -1.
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
	 * Uses the inherited jsonDelivery rather than p. Without stored JSON, nothing is restored and
	 * next stays hidden.
	 */
	public void loadPatient(PatientDB p)
	{
		if (jsonDelivery == null)
			return;
		currentDelivery = (new Gson()).fromJson(jsonDelivery, DeliveryDB.class);
		previousStillbirth28 = currentDelivery.getStillbirth28();
		if (previousStillbirth28 != -1) {

			stillbirth28 = previousStillbirth28;
			// Shown for any stored code other than -1. A code outside 0 to 4 matches no branch
			// below, so next appears with no box ticked.
			next.setVisibility(View.VISIBLE);
			// 0: stillborn, 1: died within 28 days, 2: died within 5 days,
			// 3: died after 5 days, 4: complications
			if (stillbirth28 == 0) {
				if (!stillborn.isChecked())
					stillborn.setChecked(true);
				if (death28d.isChecked())
					death28d.setChecked(false);
				if (death5d.isChecked())
					death5d.setChecked(false);
				if (deathmore5d.isChecked())
					deathmore5d.setChecked(false);
				if (complcations.isChecked())
					complcations.setChecked(false);
			} else if (stillbirth28 == 1) {
				if (stillborn.isChecked())
					stillborn.setChecked(false);
				if (!death28d.isChecked())
					death28d.setChecked(true);
				if (death5d.isChecked())
					death5d.setChecked(false);
				if (deathmore5d.isChecked())
					deathmore5d.setChecked(false);
				if (complcations.isChecked())
					complcations.setChecked(false);
			} else if (stillbirth28 == 2) {
				if (stillborn.isChecked())
					stillborn.setChecked(false);
				if (death28d.isChecked())
					death28d.setChecked(false);
				if (!death5d.isChecked())
					death5d.setChecked(true);
				if (deathmore5d.isChecked())
					deathmore5d.setChecked(false);
				if (complcations.isChecked())
					complcations.setChecked(false);
			} else if (stillbirth28 == 3) {
				if (stillborn.isChecked())
					stillborn.setChecked(false);
				if (death28d.isChecked())
					death28d.setChecked(false);
				if (death5d.isChecked())
					death5d.setChecked(false);
				if (!deathmore5d.isChecked())
					deathmore5d.setChecked(true);
				if (complcations.isChecked())
					complcations.setChecked(false);
			} else if (stillbirth28 == 4) {
				if (stillborn.isChecked())
					stillborn.setChecked(false);
				if (death28d.isChecked())
					death28d.setChecked(false);
				if (death5d.isChecked())
					death5d.setChecked(false);
				if (deathmore5d.isChecked())
					deathmore5d.setChecked(false);
				if (!complcations.isChecked())
					complcations.setChecked(true);
			}

		}

	}

	public void addListenerOnButton() {

		// A CheckBox toggles itself before its click listener runs. Tapping an already ticked box
		// therefore unticks it first, and the re-check below ticks it again, so a choice can be
		// moved but never cleared.
		death28d.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each handler unticks the other four boxes, so at most one stays ticked and
				// stillbirth28 always matches it.
				if (stillborn.isChecked())
					stillborn.setChecked(false);
				if (!death28d.isChecked())
					death28d.setChecked(true);
				if (death5d.isChecked())
					death5d.setChecked(false);
				if (deathmore5d.isChecked())
					deathmore5d.setChecked(false);
				if (complcations.isChecked())
					complcations.setChecked(false);
				stillbirth28 = 1;
				next.setVisibility(View.VISIBLE);
			}

		});

		// Same pattern for code 0. For example, tapping this after death5d was chosen unticks
		// death5d, ticks this box and sets stillbirth28 from 2 to 0.
		stillborn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!stillborn.isChecked())
					stillborn.setChecked(true);
				if (death28d.isChecked())
					death28d.setChecked(false);
				if (death5d.isChecked())
					death5d.setChecked(false);
				if (deathmore5d.isChecked())
					deathmore5d.setChecked(false);
				if (complcations.isChecked())
					complcations.setChecked(false);
				stillbirth28 = 0;
				next.setVisibility(View.VISIBLE);

			}

		});

		death5d.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (stillborn.isChecked())
					stillborn.setChecked(false);
				if (death28d.isChecked())
					death28d.setChecked(false);
				if (!death5d.isChecked())
					death5d.setChecked(true);
				if (deathmore5d.isChecked())
					deathmore5d.setChecked(false);
				if (complcations.isChecked())
					complcations.setChecked(false);
				stillbirth28 = 2;
				next.setVisibility(View.VISIBLE);
			}

		});

		deathmore5d.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (stillborn.isChecked())
					stillborn.setChecked(false);
				if (death28d.isChecked())
					death28d.setChecked(false);
				if (death5d.isChecked())
					death5d.setChecked(false);
				if (!deathmore5d.isChecked())
					deathmore5d.setChecked(true);
				if (complcations.isChecked())
					complcations.setChecked(false);
				stillbirth28 = 3;
				next.setVisibility(View.VISIBLE);
			}

		});

		complcations.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (stillborn.isChecked())
					stillborn.setChecked(false);
				if (death28d.isChecked())
					death28d.setChecked(false);
				if (death5d.isChecked())
					death5d.setChecked(false);
				if (deathmore5d.isChecked())
					deathmore5d.setChecked(false);
				if (!complcations.isChecked())
					complcations.setChecked(true);
				stillbirth28 = 4;
				next.setVisibility(View.VISIBLE);
			}

		});

		// Next is only visible once stillbirth28 holds a code from 0 to 4 or a restored value.
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentDelivery = nextFirstDelivery(Constants.MEDICAL_HISTORY, next);

				boolean changedSomething = false;
				// Example: stored 3, user taps death5d so the code becomes 2; since 2 differs from
				// 3, the delivery gets 2 and changedSomething becomes true. Reselecting 3 saves
				// with changedSomething false.
				if (stillbirth28 != -1 && stillbirth28 != previousStillbirth28) {
					currentDelivery.setStillbirth28(stillbirth28);
					changedSomething = true;
				}

				saveDataOfPageForPreviousPregnancies(getApplicationContext(), currentDelivery, Constants.death28dPage,
						Constants.death28dRecord, changedSomething);

				// Unlike ComplicationActivity, the next page does not depend on the chosen code.
				nextSecondForPreviousPregnancies(PretermActivity.class, patient, currentDelivery);

			}

		});
	}
}
