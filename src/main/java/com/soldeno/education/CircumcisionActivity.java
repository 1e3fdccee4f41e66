/*
 * Yes/no question on circumcision, shown as two buttons whose backgrounds mark the pick: ok2 sets
 * 1, no2 sets 0, and -1 means unanswered. When caso is 3, loadPatient restores the stored answer
 * before the listeners are attached. Next stays hidden until some answer exists. On next the
 * answer is written only if it differs from the loaded one, then the page is saved and
 * DomesticViolenceActivity opens.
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

public class CircumcisionActivity extends BasicActivity {

	ImageButton  next;
	Button ok2, no2;
	int circumcision = -1;
	/**
	 * Stored value at load time, -1 if none was loaded; on next it separates a change from a
	 * repeat.
	 */
	int previousCircumcision = -1;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.education_circumcision);


		setLayout(this, R.string.circumcision,-1, Constants.EDUCATION, Constants.circumcisionRecord,
				R.raw.circumcision);

		ok2= (Button)findViewById(R.id.ok2);
		no2 = (Button)findViewById(R.id.no2);
		next= (ImageButton)findViewById(R.id.next);
		next.setVisibility(View.INVISIBLE);
		if (caso == 3)
		{
			this.loadPatient(patient);
		}

		addListenerOnButton();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			return super.onOptionsItemSelectedPickInfoCase(item,
					CircumcisionActivity.this);
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void loadPatient(PatientDB patient) {
		int tmp = patient.getCircumcision();
		previousCircumcision = tmp;
		if (tmp != -1)
		{
			circumcision = tmp;
			// Any stored value other than -1 and 1 is shown as no.
			if (circumcision == 1)
			{
				ok2.setBackgroundResource(R.drawable.ok_sel);
				no2.setBackgroundResource(R.drawable.no);
			}
			else
			{
				ok2.setBackgroundResource(R.drawable.ok);
				no2.setBackgroundResource(R.drawable.no_sel);
			}
			next.setVisibility(View.VISIBLE);
		}
	}

	public void addListenerOnButton() {

		
		ok2.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View arg0) {

				// Each tap resets the other button's background, so only one appears selected.
				ok2.setBackgroundResource(R.drawable.ok_sel);
				no2.setBackgroundResource(R.drawable.no);
				circumcision = 1;
				next.setVisibility(View.VISIBLE);
			}
		});
		
		no2.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			public void onClick(View arg0) {
				no2.setBackgroundResource(R.drawable.no_sel);
				ok2.setBackgroundResource(R.drawable.ok);
				circumcision = 0;
				next.setVisibility(View.VISIBLE);
			}
		});


		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// go to the next page
				
				PatientDB patient = nextFirst(Constants.EDUCATION, next);
				boolean modified = false;
				// Example: loaded 1 and the user taps no2, so 0 != 1 and the patient gets 0 with
				// modified true. Without a stored answer previousCircumcision is -1, so any pick
				// counts as modified.
				if (circumcision != -1 && circumcision != previousCircumcision)
				{
					patient.setCircumcision(circumcision);
					modified = true;
				}
				saveDataOfPage(getApplicationContext(), patient,
						"Circumcision", Constants.circumcisionRecord, modified);
				nextSecond(DomesticViolenceActivity.class, patient);
			}
		});
	}

}
