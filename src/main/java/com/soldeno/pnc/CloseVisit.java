/*
 * Final screen of a PNC visit. The close button marks the record closed, stamps the end time,
 * saves it, copies the birth details onto the patient, starts an upload and returns to Welcome.
 * The cancel button asks for confirmation and then deletes the record. currentPNC is restored from
 * jsonObjectPNC, so the previous screen must have serialized it.
 */
package com.soldeno.pnc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.Welcome;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogTwoButton;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PNC_DB;
import com.soldeno.service.UploadMethods;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CloseVisit extends BasicActivity {
	Button close, cancel;
	RelativeLayout pb;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.close_visit);
		
		pb=(RelativeLayout) findViewById(R.id.progress_bar);
		next=(ImageButton)findViewById(R.id.next);
		
		close=(Button)findViewById(R.id.close);
		cancel=(Button)findViewById(R.id.cancel);
		
		// Restores the record as serialized by the previous screen, for example
		// ChildBirthPlaceDurationType.nextPage, before either button can use it.
		currentPNC=gson.fromJson(jsonObjectPNC, PNC_DB.class);
		
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				currentPNC.setClosed(1);
				Date dataOfToday = UtilityFunctions.getDateOfToday();
				// The end date is stored as formatted text, unlike the birth date, which is stored
				// as epoch milliseconds.
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
				String reportDate = formatter.format(dataOfToday);
				PLog.d(CloseVisit.this,"data chiusura visita: "+reportDate);
				currentPNC.setVisitEndDate(reportDate);
				// The closed flag and end date are saved to the database before the patient copy
				// and the upload thread start.
				DBHelper.getInstance(getBaseContext()).updatePNC(currentPNC);
				copyPNCFixField(currentPNC);
				Toast.makeText(CloseVisit.this, "Close visit - " + getString(R.string.sync), Toast.LENGTH_SHORT)
					.show();
				UploadMethods.uploadThread(CloseVisit.this);
				Intent i = new Intent(getBaseContext(), Welcome.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String s = getString(R.string.sure_to_cancel);
				// ok deletes the record by id and returns to Welcome with the stack above it
				// cleared; no takes no action.
				DialogTwoButton alert = new DialogTwoButton(CloseVisit.this, s){
					@Override
					public void ok() {
						
						DBHelper db = DBHelper.getInstance(getBaseContext());
						db.deletePNC(currentPNC.getId());
						Intent i = new Intent(getBaseContext(), Welcome.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}

					@Override
					public void no() {

					}
				};

				alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alert.show();
			}
		});
	}
	
	/**
	 * Copies the birth fields onto the patient only while the patient has no birth date, so the
	 * first closed visit fixes them and later visits do not overwrite them. The living count
	 * always follows the visit, and the patient is then saved through saveStringForPNC.
	 */
	private void copyPNCFixField(PNC_DB c){
		if(patient!=null){
			if(patient.getCDateBirth()==null||patient.getCDateBirth().equals("")){
				patient.setCplaceBirth(c.getCplaceBirth());
				patient.setClaborDuration(c.getClaborDuration());
				patient.setCtypeBirth(c.getCtypeBirth());
				patient.setCDateBirth(c.getCDateBirth());
				patient.setN2birthWeight(c.getN2birthWeight());
				patient.setN2birthCPS(c.getN2birthCPS());
				patient.setN2durationCPS(c.getN2durationCPS());
				patient.setN2malformations(c.getN2malformations());
				patient.setN2sex(c.getN2sex());
				patient.setN2gestionalAge(c.getN2gestionalAge());

			}
			
			// The living count is copied whenever it differs from the visit's.
			if(patient.getNliving()!=c.getNliving()) patient.setNliving(c.getNliving());
			// The day-of-death value follows the visit; when the patient has none yet, the
			// visit's value is taken.
			if(patient.getN2dayOfDeathOrAge()!=null){
				if(!patient.getN2dayOfDeathOrAge().equals(c.getN2dayOfDeathOrAge())) patient.setN2dayOfDeathOrAge(c.getN2dayOfDeathOrAge());
			} else if(c.getN2dayOfDeathOrAge()!=null){
				patient.setN2dayOfDeathOrAge(c.getN2dayOfDeathOrAge());
			}
			
			UtilityFunctions.saveStringForPNC(CloseVisit.this, patient);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up reopens this same screen through nextPNC.
			nextPNC(getBaseContext(), CloseVisit.class);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
}
