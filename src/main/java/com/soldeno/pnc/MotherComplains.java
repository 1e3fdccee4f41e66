/*
 * Collects the mother's complaints for a postnatal visit and writes them into the shared PNC
 * record before moving to AssessMother. A yes/no pair sets complication; yes reveals the checkbox
 * list, and no hides it and shows the next button. Each checkbox sets one MC field to 1 or 0,
 * calls referToHospital when ticked, and then shows next once complication is set. nextPage
 * rebuilds currentPNC from jsonObjectPNC, copies only the fields the user touched, links the
 * record file if it exists, updates the database if anything was set, and re-serializes the
 * record.
 */
package com.soldeno.pnc;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PNC_DB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;

public class MotherComplains extends BasicActivity {

	/**
	 * -1 means neither yes nor no was tapped; 1 and 0 mirror the ok1/no1 choice and pick the
	 * branch that nextPage stores.
	 */
	int complication = -1;

	LinearLayout complicationList;
	Button ok1;
	Button no1;
	ImageButton next;
	EditText otherComplications;

	DeliveryDB currentDelivery = null;

	/**
	 * Each MC field holds -1 for a box never clicked, so nextPage leaves that field as loaded; 1
	 * is ticked and 0 is unticked. For example, ticking then unticking fever gives MCfever 0,
	 * which is written.
	 */
	private int MCpain = -1;
	private int MCheadaches = -1;
	private int MCfever = -1;
	private int MCbleeding = -1;
	private int MCvaginalDischarges = -1;
	private int MCdysuria = -1;
	private int MCbreast = -1;
	private int MCsexualIntercorse = -1;
	private int MCdepression = -1;
	
	
	CheckBox check1;
	CheckBox check2;
	CheckBox check3;
	CheckBox check4;
	CheckBox check5;
	CheckBox check6;
	CheckBox check7;
	CheckBox check8;
	CheckBox check9;
	CheckBox check10;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnc_mother_complains);
		setLayout(this, R.string.mother_complains_title,-1, Constants.MEDICAL_HISTORY, Constants.motherComplainsRecord, R.raw.place_of_birth);

		check1 = (CheckBox) findViewById(R.id.checkBox1);
		check2 = (CheckBox) findViewById(R.id.checkBox2);
		check3 = (CheckBox) findViewById(R.id.checkBox3);
		check4 = (CheckBox) findViewById(R.id.checkBox4);
		check5 = (CheckBox) findViewById(R.id.checkBox5);
		check6 = (CheckBox) findViewById(R.id.checkBox6);
		check7 = (CheckBox) findViewById(R.id.checkBox7);
		check8 = (CheckBox) findViewById(R.id.checkBox8);
		check9 = (CheckBox) findViewById(R.id.checkBox9);
		check10 = (CheckBox) findViewById(R.id.checkBox10);
		
		otherComplications= (EditText) findViewById(R.id.other_complications);

		ok1 = (Button) findViewById(R.id.ok1);

		no1 = (Button) findViewById(R.id.no1);

		next = (ImageButton) findViewById(R.id.next);
		// Hidden until an answer exists. No shows it at once, while yes shows it only after a
		// checkbox click, through checkNext.
		next.setVisibility(View.INVISIBLE);

		complicationList = (LinearLayout) findViewById(R.id.complication_list);
		// Shown only by ok1, so the boxes can't be clicked before complication is 1.
		complicationList.setVisibility(View.INVISIBLE);

		

		addListenerOnButton();

	}

	public void addListenerOnButton() {

		ok1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ok1.setBackgroundResource(R.drawable.ok_sel);
				no1.setBackgroundResource(R.drawable.no);
				complicationList.setVisibility(View.VISIBLE);

				complication = 1;
			}
		});

		// Answering no hides the list but keeps any MC values already set; nextPage ignores them
		// because case 0 writes only the main flag.
		no1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ok1.setBackgroundResource(R.drawable.ok);
				no1.setBackgroundResource(R.drawable.no_sel);
				complicationList.setVisibility(View.INVISIBLE);
				
				complication = 0;
				next.setVisibility(View.VISIBLE);

			}
		});
		
		
		
		check1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (check1.isChecked()) {
					
					MCpain = 1;
					// referToHospital is called on every tick, so ticking the same box twice calls
					// it twice; unticking does not call it.
					UtilityFunctions.referToHospital(MotherComplains.this);
				}else {
					
					MCpain = 0;
				}
				checkNext();
			}
		});
		
		check2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (check2.isChecked()) {
					
					MCheadaches = 1;
				    UtilityFunctions.referToHospital(MotherComplains.this);
				} else {
					
					MCheadaches = 0;

					
				}
				checkNext();
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				nextPage();
				
			}
		});
		

		check3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (check3.isChecked()) {
					
					MCfever = 1;
					UtilityFunctions.referToHospital(MotherComplains.this);
				}else {
					
					MCfever = 0;
				}
				checkNext();
			}
		});
		
		
		check4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (check4.isChecked()) {
					
					MCbleeding = 1;
					UtilityFunctions.referToHospital(MotherComplains.this);
				}else {
					
					MCbleeding = 0;
				}
				checkNext();
			}
		});
		
		
		check5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (check5.isChecked()) {
					
					MCvaginalDischarges = 1;
					UtilityFunctions.referToHospital(MotherComplains.this);
				}else {
					
					MCvaginalDischarges = 0;
				}
				checkNext();
			}
		});
		
		
		check6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (check6.isChecked()) {
					
					MCdysuria = 1;
					UtilityFunctions.referToHospital(MotherComplains.this);
				}else {
					
					MCdysuria = 0;
				}
				checkNext();
			}
		});
		
		
		check7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (check7.isChecked()) {
					
					MCbreast = 1;
					UtilityFunctions.referToHospital(MotherComplains.this);
				}else {
					
					MCbreast = 0;
				}
				checkNext();
			}
		});
		
		
		check8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (check8.isChecked()) {
					
					MCsexualIntercorse = 1;
					UtilityFunctions.referToHospital(MotherComplains.this);
				}else {
					
					MCsexualIntercorse = 0;
				}
				checkNext();
			}
		});
		
		
		check9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (check9.isChecked()) {
					
					MCdepression = 1;
					UtilityFunctions.referToHospital(MotherComplains.this);
				}else {
					
					MCdepression = 0;
				}
				checkNext();
			}
		});
		
		
		// This box has no MC field, so its state lives only in the text field. Unticking clears
		// that text, and because nextPage stores only non-empty text, nothing is saved from it.
		check10.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				if (check10.isChecked()) {
					
					otherComplications.setVisibility(View.VISIBLE);
					UtilityFunctions.referToHospital(MotherComplains.this);
				}else {
					
					otherComplications.setText("");
					otherComplications.setVisibility(View.INVISIBLE);
				}
				
				checkNext();
			}
		});
		
		
	}
	
	
	
	
	
	
	/**
	 * Never hides next, so once the button is shown it stays shown.
	 */
	private void checkNext() {
		if(complication!=-1)
    		next.setVisibility(View.VISIBLE);
	    	
	}
	
	public void nextPage() {

		
		Gson gson = new Gson();
		
		// Edits start from jsonObjectPNC, the serialized record each screen hands on (DangerSigns5
		// writes it before navigating), not from the object already in currentPNC.
		currentPNC = gson.fromJson(jsonObjectPNC, PNC_DB.class); 
		
		boolean saved = false;

		// There is no default branch: with complication -1 nothing is set here, and saving then
		// depends only on the record file below.
		switch (complication) {

		case 0:
			saved =true;
			currentPNC.setMCmotherComplains(complication);
			break;
			
		case 1:
			saved =true;
			
			currentPNC.setMCmotherComplains(complication);
			
			if (MCpain!=-1) {
				currentPNC.setMCpain(MCpain);
			}
			
			if (MCheadaches!=-1) {
				currentPNC.setMCheadaches(MCheadaches);
			}	
			
			if (MCfever!=-1) {
				currentPNC.setMCfever(MCfever);
			}	
			if (MCbleeding!=-1) {
				currentPNC.setMCbleeding(MCbleeding);
			}	
			if (MCvaginalDischarges!=-1) {
				currentPNC.setMCvaginalDischarges(MCvaginalDischarges);
			}	
			
			if (MCdysuria!=-1) {
				currentPNC.setMCdysuria(MCdysuria);
			}	
			
			if (MCbreast!=-1) {
				currentPNC.setMCbreast(MCbreast);
			}	
			
			if (MCsexualIntercorse!=-1) {
				currentPNC.setMCsexualIntercorse(MCsexualIntercorse);
			}
			
			if (MCdepression!=-1) {
				currentPNC.setMCdepression(MCdepression);
			}
			
			// An empty box leaves any MCother already in the record unchanged.
			if (!otherComplications.getText().toString().equals("")) {
				currentPNC.setMCother(otherComplications.getText().toString());
			}
			
			break;
			
			
			
	

		}
		
		// The path comes from motherComplainsRecord and identifier; only an existing file is
		// linked, and that alone is enough to trigger the database update.
		String recordString = UtilityFunctions.getFilePathByFileName(getBaseContext(), Constants.motherComplainsRecord,0,0, identifier);
		File f = new File(recordString);
		if (f.exists()) {
			currentPNC.setMCrecord(recordString);
			saved =true;
		}
		
		
		// The database write is skipped when nothing was set, but jsonObjectPNC is still refreshed
		// below.
		if(saved ) {
			
			DBHelper dbh = DBHelper.getInstance(getBaseContext());
    	    PLog.d(getBaseContext(), "UtilityFunctions - Update delivery ..");
    	    dbh.updatePNC(currentPNC);
		}
		

		jsonObjectPNC = gson.toJson(currentPNC);
	
		nextPNC(getBaseContext(),AssessMother.class);

	}
	
	@Override
	 public boolean onOptionsItemSelected(MenuItem menuItem) {

		 switch (menuItem.getItemId()) {

		 	//Home
	        case android.R.id.home:
	        	// Home goes to CloseVisit without calling nextPage, so choices made on this screen
	        	// are not stored.
	        	nextPNC(getBaseContext(),CloseVisit.class);
	            return true;

	        default:
	            return super.onOptionsItemSelected(menuItem);
		 }
	 }
	
	
}
