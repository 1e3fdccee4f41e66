/*
 * Records an Nliving value of 0, 1 or 2, chosen from three mutually exclusive checkboxes, then
 * moves to Newborn2. onCreate first loads any value already in currentPNC, pre-selecting and
 * locking boxes, and only then wires the listeners. The next button appears once a value exists.
 * nextPage rebuilds the record from jsonObjectPNC, writes the choice and any existing record file
 * path, updates the database only if one of them was set, and re-serializes the record.
 */
package com.soldeno.pnc;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PNC_DB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;

public class Newborn extends BasicActivity {
	


	private int Nliving = -1;
	/**
	 * Holds the value the loaded record had; -1 means there was no earlier value, which leaves all
	 * boxes open.
	 */
	private int previousNliving = -1;


	
	ImageButton next;
	LinearLayout ll;
	
	
	CheckBox check1;
	CheckBox check2;
	CheckBox check3;
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnc_newborn);
		setLayout(this, R.string.newborn_title,-1, Constants.MEDICAL_HISTORY, Constants.newbornRecord, R.raw.place_of_birth);

		check1 = (CheckBox) findViewById(R.id.checkBox1);
		check2 = (CheckBox) findViewById(R.id.checkBox2);
		check3 = (CheckBox) findViewById(R.id.checkBox3);
		
		
		
		next = (ImageButton) findViewById(R.id.next);
		next.setVisibility(View.INVISIBLE);
		
		ll = (LinearLayout) findViewById(R.id.ll1);

		loadPNC(currentPNC);

		addListenerOnButton();
	}
	
	

	/**
	 * The parameter shadows the field of the same name; onCreate passes that field, so both refer
	 * to the same object here.
	 */
	public void loadPNC(PNC_DB currentPNC){
		
		previousNliving = currentPNC.getNliving();
		if(previousNliving!=-1)
		{
			Nliving = previousNliving;
			
			// Ticks box Nliving+1. A stored 0 disables only check2, while 1 and 2 disable all
			// three, so a stored 1 or 2 can't be changed on this screen.
			switch (Nliving) {
			
			case 0:
								
					if(check2.isChecked()) check2.setChecked(false);
					if(check3.isChecked()) check3.setChecked(false);
					
					if(!check1.isChecked()) check1.setChecked(true);
					check2.setEnabled(false);
					
					break;
				
				
				
			case 1:
				if(check3.isChecked()) check3.setChecked(false);
				if(check1.isChecked()) check1.setChecked(false);
				
				if(!check2.isChecked()) check2.setChecked(true);
				
				check1.setEnabled(false);
				check2.setEnabled(false);
				check3.setEnabled(false);

				
				break;
				
				
			case 2:
				if(check1.isChecked()) check1.setChecked(false);
				if(check2.isChecked()) check2.setChecked(false);
				
				if(!check3.isChecked()) check3.setChecked(true);
				
				check1.setEnabled(false);
				check2.setEnabled(false);
				check3.setEnabled(false);
				
				break;
				
				
			}
			
			
			
			
			
		}
		
		checkNext();
	}
	
	
	public void addListenerOnButton() {

		next.setOnClickListener(new View.OnClickListener() {
			// Clickした時の処理
			public void onClick(View v) {
				
				nextPage();
			}
		});
		
		
		check1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

	
				// A CheckBox toggles itself before onClick runs, so clicking an already-ticked box
				// unticks it; the setChecked(true) below ticks it again, keeping exactly one box
				// ticked. For example, if check1 is ticked and tapped again, it toggles off,
				// Nliving stays 0, and it is ticked again.
				Nliving = 0;

				if(check2.isChecked()) check2.setChecked(false);
				if(check3.isChecked()) check3.setChecked(false);
				if(!check1.isChecked()) check1.setChecked(true);

				
				checkNext();
				
			}
		});
		
		check2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

	
				Nliving = 1;

				if(check3.isChecked()) check3.setChecked(false);
				if(check1.isChecked()) check1.setChecked(false);
				if(!check2.isChecked()) check2.setChecked(true);
				

				
				checkNext();
				
			}
		});
		
		check3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

	
				Nliving = 2;

				if(check1.isChecked()) check1.setChecked(false);
				if(check2.isChecked()) check2.setChecked(false);
				
				if(!check3.isChecked()) check3.setChecked(true);
				
				
				
				
				checkNext();
			}
		});
		
		
	}
	
	/**
	 * Never hides next; once a value is chosen or loaded, the button stays visible.
	 */
	private void checkNext() {
		if(Nliving!=-1)
    		next.setVisibility(View.VISIBLE);
	}
	

	public void nextPage() {


		Gson gson = new Gson();
		
		currentPNC = gson.fromJson(jsonObjectPNC, PNC_DB.class); 


		
		boolean saved =false;
		
		
		// -1 means no choice was made or loaded, so the stored value is left as read from
		// jsonObjectPNC.
		if(Nliving!=-1){
			currentPNC.setNliving(Nliving);	
			 saved =true;
		}
			

	
		String recordString = UtilityFunctions.getFilePathByFileName(getBaseContext(), Constants.newbornRecord,0,0, identifier);
		File f = new File(recordString);
		if (f.exists()) {
			currentPNC.setNRecord(recordString);
			saved =true;
		}
		
		
		
		
		if(saved ) {
			
			DBHelper dbh = DBHelper.getInstance(getBaseContext());
    	    PLog.d(getBaseContext(), "UtilityFunctions - Update delivery ..");
    	    dbh.updatePNC(currentPNC);
		}
		

		jsonObjectPNC = gson.toJson(currentPNC);
	
		nextPNC(getBaseContext(), Newborn2.class);

				

	}
	
	
	@Override
	 public boolean onOptionsItemSelected(MenuItem menuItem) {

		 switch (menuItem.getItemId()) {

		 	//Home
	        case android.R.id.home:
	        	nextPNC(getBaseContext(),CloseVisit.class);
	            return true;

	        default:
	            return super.onOptionsItemSelected(menuItem);
		 }
	 }
	
	
}
