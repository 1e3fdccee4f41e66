/*
 * Shows a two-choice question backed by the patient's assistence value, restores a stored answer,
 * and on the next button writes a changed answer and opens DeliveryAtHomeActivity. onCreate binds
 * the views, calls loadPatient when caso is 3, then attaches the listeners. loadPatient must run
 * after the checkboxes and next are found because it sets their state. The two checkboxes work as
 * one exclusive pair: checkBox1 stands for 0, checkBox2 for 1, and -1 means no answer.
 */
package com.soldeno.education;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class AssistenceActivity extends BasicActivity {
	CheckBox checkBox1, checkBox2;
	/**
	 * -1 until a box is tapped or a stored value is loaded.
	 */
	private int assistence = -1;
	/**
	 * Compared with assistence on next so that only a real change is written; stays -1 when
	 * nothing was loaded.
	 */
	private int previousAssistence = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.education_assistence);


		setLayout(this, R.string.assistence,-1, Constants.EDUCATION, Constants.assistenceRecord,
				R.raw.assistence);
		next = (ImageButton) findViewById(R.id.next);
		// Hidden until an answer exists, so the page cannot be left forward without one.
		next.setVisibility(View.INVISIBLE);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		
		Log.d("PANDA-DEBUG","----------------------------" +
				"\n AnemiaActivity - caso: " + caso +
				", firstVisit: " + firstVisit + ", identifier: "+ 
				identifier + firstVisit );
		
		if(caso == 3){
			this.loadPatient(patient);
		}

		addListenerOnButton();
	}

	public void loadPatient(PatientDB patient) {
		assistence = patient.getAssistence();
		previousAssistence = assistence;
		// A stored -1 leaves the boxes as laid out and next hidden; any other value shows next,
		// but only 0 and 1 tick a box.
		if (assistence != -1)
		{
			if (assistence == 1)
			{
				checkBox1.setChecked(false);
				checkBox2.setChecked(true);
			}
			else if (assistence == 0)
			{
				checkBox1.setChecked(true);
				checkBox2.setChecked(false);
			}
			next.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			return super.onOptionsItemSelectedPickInfoCase(item,
					AssistenceActivity.this);
		default:
			break;
		}
		return super.onOptionsItemSelected(item);

	}

	public void addListenerOnButton() {
		checkBox1
				.setOnClickListener(new CheckBox.OnClickListener() {
					public void onClick(View arg0) {
						// Setting both boxes keeps exactly one ticked; tapping an already ticked
						// box would untick it, but this listener ticks it again.
						assistence = 0;
						checkBox1.setChecked(true);
						checkBox2.setChecked(false);
						next.setVisibility(View.VISIBLE);
					}
				});

		checkBox2
				.setOnClickListener(new CheckBox.OnClickListener() {
					public void onClick(View arg0) {
						assistence = 1;
						checkBox1.setChecked(false);
						checkBox2.setChecked(true);
						next.setVisibility(View.VISIBLE);
					}
				});



		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				PatientDB patient = nextFirst(Constants.EDUCATION, next);

				boolean modified = false;
				// Example: stored 0 and the user taps checkBox2, so 1 != 0, setAssistence(1) runs
				// and modified is true; tapping checkBox1 again gives 0 == previous, so nothing is
				// set.
				if (assistence != -1
						&& assistence != previousAssistence)
				{
					patient.setAssistence(assistence);
					modified = true;
				}

				saveDataOfPage(getApplicationContext(), patient,
						"Asssistence", Constants.assistenceRecord, modified);

				nextSecond(DeliveryAtHomeActivity.class, patient);

			}
		});
	}

}
