/*
 * Records whether complications occurred at childbirth and which ones, writes them into the
 * current PNC record and moves on to the next screen. onCreate binds the views, hides the Next
 * button and the checklist, and wires the listeners. The Yes/No buttons set the complication
 * answer, and each checkbox sets its own flag and calls the hospital referral when it is ticked.
 * nextPage rebuilds the PNC record from jsonObjectPNC, copies in the answers that were given, adds
 * the recording file if one exists, saves through DBHelper, then passes the updated JSON on to
 * MotherComplains.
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
import com.soldeno.database.PNC_DB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;

/**
 * Description:
 * It is for Child Birth Complications
 *
 */

public class ChildBirthComplication extends BasicActivity {

	Button ok1, no1;
	CheckBox check1, check2, check3, check4, check5, check6, check7, check8;
	EditText otherComplications;
	/**
	 * Holds -1 until Yes or No is pressed, then 1 for Yes and 0 for No; checkNext and nextPage
	 * both depend on it.
	 */
	int complication = -1;
	ImageButton next;
	LinearLayout complicationList;

	/**
	 * Each flag is -1 while its box has never been touched, 1 after it is ticked and 0 after it is
	 * unticked, so nextPage can leave untouched fields as they are stored.
	 */
	private int CCbleeding = -1, CCeclampsia = -1, CCinfections = -1, CCdystocia = -1, CCthirdDegreeTear = -1, CCplacentaPrevia = -1, CCuterineRupture = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnc_childbirth_complications);

		setLayout(this, R.string.childbirth_complication_title, -1, Constants.MEDICAL_HISTORY, Constants.childbirthComplicationRecord, R.raw.place_of_birth);

		check1 = (CheckBox) findViewById(R.id.checkBox1);
		check2 = (CheckBox) findViewById(R.id.checkBox2);
		check3 = (CheckBox) findViewById(R.id.checkBox3);
		check4 = (CheckBox) findViewById(R.id.checkBox4);
		check5 = (CheckBox) findViewById(R.id.checkBox5);
		check6 = (CheckBox) findViewById(R.id.checkBox6);
		check7 = (CheckBox) findViewById(R.id.checkBox7);
		check8 = (CheckBox) findViewById(R.id.checkBox8);
		otherComplications = (EditText) findViewById(R.id.other_complications);
		ok1 = (Button) findViewById(R.id.ok1);
		no1 = (Button) findViewById(R.id.no1);
		next = (ImageButton) findViewById(R.id.next);
		// Next stays hidden until an answer is given, and the checklist stays hidden until Yes is
		// chosen.
		next.setVisibility(View.INVISIBLE);
		complicationList = (LinearLayout) findViewById(R.id.complication_list);
		complicationList.setVisibility(View.INVISIBLE);

		addListenerOnButton();
	}

	public void addListenerOnButton() {

		// The returned helper is not kept; nextPage fetches the instance again before saving.
		DBHelper.getInstance(getBaseContext());
		ok1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				ok1.setBackgroundResource(R.drawable.ok_sel);
				no1.setBackgroundResource(R.drawable.no);
				complicationList.setVisibility(View.VISIBLE);
				complication = 1;

			}
		});

		// No does not hide the checklist or reset the flags, but nextPage ignores the flags when
		// complication is 0, so earlier ticks are not saved.
		no1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				ok1.setBackgroundResource(R.drawable.ok);
				no1.setBackgroundResource(R.drawable.no_sel);
				complication = 0;
				next.setVisibility(View.VISIBLE);
			}

		});

		check1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// The referral is shown on every tick, not only the first one.
				if (check1.isChecked()) {
					CCbleeding=1;
					UtilityFunctions.referToHospital(ChildBirthComplication.this);

				} else {
					CCbleeding=0;
				}

				checkNext();
			}
		});

		check2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (check2.isChecked()) {
					CCeclampsia=1;
					UtilityFunctions.referToHospital(ChildBirthComplication.this);
				} else {
					CCeclampsia=0;
				}

				checkNext();
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				nextPage();
			}
		});

		check3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (check3.isChecked()) {
					CCinfections=1;
					UtilityFunctions.referToHospital(ChildBirthComplication.this);
				} else {
					CCinfections=0;
				}

				checkNext();
			}
		});

		check4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (check4.isChecked()) {
					CCdystocia=1;
					UtilityFunctions.referToHospital(ChildBirthComplication.this);
				} else {
					CCdystocia=0;
				}

				checkNext();
			}
		});

		check5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (check5.isChecked()) {
					CCthirdDegreeTear=1;
					UtilityFunctions.referToHospital(ChildBirthComplication.this);
				} else {
					CCthirdDegreeTear=0;
				}

				checkNext();
			}
		});

		check6.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (check6.isChecked()) {
					CCplacentaPrevia=1;
					UtilityFunctions.referToHospital(ChildBirthComplication.this);
				} else {
					CCplacentaPrevia=0;
				}

				checkNext();
			}
		});

		check7.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (check7.isChecked()) {
					CCuterineRupture=1;
					UtilityFunctions.referToHospital(ChildBirthComplication.this);
				} else {
					CCuterineRupture=0;
				}

				checkNext();
			}
		});

		// The "other" box has no flag of its own; its value is the free text, which is cleared
		// when the box is unticked so that nextPage skips it.
		check8.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (check8.isChecked()) {
					otherComplications.setVisibility(View.VISIBLE);
					UtilityFunctions.referToHospital(ChildBirthComplication.this);
				} else {
					otherComplications.setText("");
					otherComplications.setVisibility(View.INVISIBLE);
				}

				checkNext();
			}
		});
	}

	/**
	 * Ticking a box only shows Next once Yes or No has been answered; the checklist is only
	 * visible after Yes, so by then complication is already set.
	 */
	private void checkNext() {

		if(complication != -1)
		{
			next.setVisibility(View.VISIBLE);
		}
	}

	public void nextPage() {
		boolean saveToPNC = false;
		Gson gson = new Gson();
		// Rebuilds the record from the JSON shared by the screen flow, so this screen's values are
		// applied on top of the earlier screens' data.
		currentPNC = gson.fromJson(jsonObjectPNC, PNC_DB.class);

		if (complication == 0) {
			currentPNC.setCCchildbirthComplication(complication);
			saveToPNC = true;
		}
		else if(complication == 1) {
			currentPNC.setCCchildbirthComplication(complication);
			// For example, ticking and then unticking bleeding writes 0, while a box never touched
			// stays -1 and its stored value is kept.
			if(CCbleeding != -1)
			currentPNC.setCCbleeding(CCbleeding);
			if(CCeclampsia != -1)
			currentPNC.setCCeclampsia(CCeclampsia);
			if(CCinfections != -1)
			currentPNC.setCCinfections(CCinfections);
			if(CCdystocia != -1)
			currentPNC.setCCdystocia(CCdystocia);
			if(CCthirdDegreeTear != -1)
			currentPNC.setCCthirdDegreeTear(CCthirdDegreeTear);
			if(CCplacentaPrevia != -1)
			currentPNC.setCCplacentaPrevia(CCplacentaPrevia);
			if(CCuterineRupture != -1)
			currentPNC.setCCuterineRupture(CCuterineRupture);
			// An empty text field means no other complication, so nothing is written for it.
			if(!otherComplications.getText().toString().equals(""))
			currentPNC.setCCOtherComplication(otherComplications.getText().toString());

			saveToPNC = true;
		}		
		
		// The path is built from the record constant and this visit's identifier; a recording that
		// exists is attached and saved even if no Yes/No answer was given.
		String fileName = UtilityFunctions.getFilePathByFileName(getBaseContext(), Constants.childbirthComplicationRecord, 0, 0, identifier);
		
		File file = new File(fileName);
		if(file.exists()) {
			currentPNC.setCCcomplicationRecord(fileName);
			saveToPNC = true;
		}
		
		// save to PNC..
		if(saveToPNC) {
			
			
			DBHelper dbHelper = DBHelper.getInstance(getBaseContext());
			
			PLog.d(getBaseContext(), "UtilityFunctions - Update delivery ..");
			dbHelper.updatePNC(currentPNC);
		}

		// Re-serialising lets the next screen see these changes even when nothing was written to
		// the database.
		jsonObjectPNC = gson.toJson(currentPNC);
		nextPNC(getBaseContext(), MotherComplains.class);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:   
            	// Home leaves for CloseVisit without running nextPage, so answers on this screen
            	// are not saved.
            	nextPNC(getBaseContext(), CloseVisit.class);
            return true;
        }        
        return (super.onOptionsItemSelected(item));
    }
}
