/*
 * Information page with no answer to record: onCreate sets up the layout for the accompanier
 * record and wires next. nextPage saves the page with modified always false, then passes the same
 * patient on to WhoStayAtHomeActivity.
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

public class BirthPartner extends BasicActivity {
	long sequentialId = -1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.education_accompanier);

		setLayout(this, R.string.accompanier,-1, Constants.EDUCATION, Constants.accompanierRecord,
				R.raw.birth_partner);

		next = (ImageButton) findViewById(R.id.next);

		addListenerOnButton();
	}

	public void addListenerOnButton() {


		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				nextPage();
			}
		});
	}

	public void nextPage(){
		// nextFirst supplies the patient that saveDataOfPage and then nextSecond receive, so these
		// three calls must keep this order.
		PatientDB patient = nextFirst(Constants.EDUCATION, next);
		saveDataOfPage(getApplicationContext(), patient,
				"Accompanier", Constants.accompanierRecord, false);
		nextSecond(WhoStayAtHomeActivity.class, patient);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			return super.onOptionsItemSelectedPickInfoCase(item,
					BirthPartner.this);
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
