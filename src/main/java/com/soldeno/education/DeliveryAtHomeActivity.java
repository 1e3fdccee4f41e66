/*
 * Information page on giving birth at home, with no question. Next gets the patient from
 * nextFirst, saves the page under deliveryAtHomeRecord with modified false, and opens
 * LabourActivity with that patient. AssistenceActivity's next button leads here.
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

public class DeliveryAtHomeActivity extends BasicActivity {
	ImageButton next;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.education_delivery_home);


		setLayout(this, R.string.delivery_at_home,-1, Constants.EDUCATION, Constants.deliveryAtHomeRecord,
				R.raw.giving_birth_at_home);

		next = (ImageButton) findViewById(R.id.next);

		addListenerOnButton();
	}

	public void addListenerOnButton() {


		
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				PatientDB patient = nextFirst(Constants.EDUCATION, next);
				
				// modified is false because no patient field is set on this page.
				saveDataOfPage(getApplicationContext(), patient,
						Constants.deliveryAtHomePage, Constants.deliveryAtHomeRecord, false);
				nextSecond(LabourActivity.class, patient);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			return super.onOptionsItemSelectedPickInfoCase(item,
					DeliveryAtHomeActivity.this);
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
