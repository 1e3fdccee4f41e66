/*
 * Information page on blood donors with nothing to answer. The next button gets the patient
 * through nextFirst, saves the page with modified false, and hands the patient to
 * TransportActivity. The home arrow goes through onOptionsItemSelectedPickInfoCase.
 */
package com.soldeno.education;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class BloodDonorsActivity extends BasicActivity {
	ImageButton next;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.education_blood_donors);


		setLayout(this, R.string.blood_donors,-1, Constants.EDUCATION, Constants.bloodDonorsRecord,
				R.raw.blood_donor);

		next = (ImageButton) findViewById(R.id.next);

		addListenerOnButton();
	}

	public void addListenerOnButton() {



		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				PatientDB patient = nextFirst(Constants.EDUCATION, next);
		
				// bloodDonorsRecord is the same record constant that onCreate gives to setLayout.
				saveDataOfPage(getApplicationContext(), patient,
						Constants.bloodDonorspage, Constants.bloodDonorsRecord, false);
				nextSecond(TransportActivity.class, patient);
			}
		});
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			return super.onOptionsItemSelectedPickInfoCase(item,
					BloodDonorsActivity.this);
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
