/*
 * Yes/no question on domestic violence, answered with two buttons: ok2 means 1, no2 means 0, and
 * -1 means unanswered. onCreate finds the views, restores the stored answer through loadPatient
 * when the condition below holds, then attaches the listeners. Next stays hidden until an answer
 * exists. On next the answer is written only when it differs from the loaded one, the page is
 * saved with that modified flag, and ScheduleVisits opens.
 */
package com.soldeno.education;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class DomesticViolenceActivity extends BasicActivity {
	ImageButton next;
	Button ok2, no2;
	/**
	 * The answer as loaded from the patient; it stays -1 when loadPatient is not called, so any
	 * pick then counts as a change.
	 */
	int previousDomesticViolence = -1;
	int domesticViolence = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.education_domestic_violence);


		setLayout(this, R.string.domestic_violence,-1, Constants.EDUCATION, Constants.domesticViolenceRecord,
				R.raw.domestic_violence);
		ok2= (Button)findViewById(R.id.ok2);
		no2 = (Button)findViewById(R.id.no2);
		next= (ImageButton)findViewById(R.id.next);
		next.setVisibility(View.INVISIBLE);
		// The stored answer is restored only when caso is 3, a patient exists and
		// getDomesticViolence is not -1; otherwise both values stay -1.
		if (caso == 3 && patient != null)
		{
			if (patient.getDomesticViolence() != -1)
			{
				this.loadPatient(patient);
			}
		}

		addListenerOnButton();
	}

	@SuppressWarnings("deprecation")
	public void loadPatient(PatientDB patient) {
		int tmp = patient.getDomesticViolence();
		previousDomesticViolence = tmp;
		domesticViolence = tmp;
		// Only 0 and 1 change the button backgrounds; any other value leaves the layout's
		// backgrounds but still shows next.
		if (domesticViolence == 1)
		{
			ok2.setBackgroundResource(R.drawable.ok_sel);
			no2.setBackgroundResource(R.drawable.no);
		}
		else if (domesticViolence == 0)
		{
			ok2.setBackgroundResource(R.drawable.ok);
			no2.setBackgroundResource(R.drawable.no_sel);
		}
		
		if (domesticViolence != -1)
		{
			next.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			return super.onOptionsItemSelectedPickInfoCase(item,
					DomesticViolenceActivity.this);
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void addListenerOnButton() {


		ok2.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View arg0) {
				// Both backgrounds are set on every tap so the earlier selection is cleared.
				ok2.setBackgroundResource(R.drawable.ok_sel);
				no2.setBackgroundResource(R.drawable.no);
				domesticViolence = 1;
				next.setVisibility(View.VISIBLE);
			}
		});

		no2.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			public void onClick(View arg0) {
				no2.setBackgroundResource(R.drawable.no_sel);
				ok2.setBackgroundResource(R.drawable.ok);
				domesticViolence = 0;
				next.setVisibility(View.VISIBLE);
			}
		});


		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				PatientDB patient = nextFirst(Constants.EDUCATION, next);
				boolean modified = false;
				// Example: loaded 0 and the user taps ok2, so 1 != 0, setDomesticViolence(1) runs
				// and modified is true; tapping no2 again gives 0 == previous and nothing is
				// written.
				if (domesticViolence != -1 && domesticViolence != previousDomesticViolence)
				{
					patient.setDomesticViolence(domesticViolence);
					modified = true;
				}
				saveDataOfPage(getApplicationContext(), patient,
						Constants.domesticViolencePage, Constants.domesticViolenceRecord, modified);
				nextSecond(ScheduleVisits.class, patient);
			}
		});
	}

}
