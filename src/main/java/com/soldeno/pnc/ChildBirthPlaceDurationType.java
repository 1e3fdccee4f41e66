/*
 * Collects where the child was born, how long labour lasted, the type of birth and the birth date
 * for the current PNC record, then moves on to ChildBirthComplication. onCreate looks up the
 * views, calls loadPNC to fill in and lock answers already stored on currentPNC, and then attaches
 * the listeners. Each group of checkboxes behaves like a radio group and writes an integer code to
 * a field, and each change calls checkNext, which shows the next button once all four answers
 * exist. nextPage writes the answers into currentPNC, saves it through DBHelper and serializes it
 * to jsonObjectPNC for the next screen.
 */
package com.soldeno.pnc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.soldeno.R;
import com.soldeno.Welcome;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PNC_DB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ChildBirthPlaceDurationType extends BasicActivity implements CalendarDatePickerDialogFragment.OnDateSetListener{



	/**
	 * Labour duration code: -1 means nothing chosen, and 0, 1 and 2 match check3, check4 and
	 * check5; the previous value is what loadPNC read from the record.
	 */
	int laborDuration = -1;
	int previousLaborDuration = -1;
	/**
	 * Place code: -1 means nothing chosen, 1 matches check1 and 2 matches check2.
	 */
	int where=-1;
	int previousPlace = -1;

	/**
	 * Birth type code: -1 means nothing chosen, and 0, 1 and 2 match check6, check7 and check8.
	 */
	int typeBirth=-1;
	int previousTypeBirth = -1;

	String other = null;

	/**
	 * The date is kept as three parts, with the month one-based; checkNext treats yearSelected !=
	 * -1 as "date chosen" because every writer sets all three together.
	 */
	int yearSelected=-1;
	int monthSelected=-1;
	int daySelected=-1;

	/**
	 * Stored birth date as epoch milliseconds in a string; when it is non-empty, nextPage saves it
	 * in place of any newly picked date.
	 */
	String previousDateBirth = null;

	CheckBox check1;
	CheckBox check2;

	CheckBox check3;
	CheckBox check4;
	CheckBox check5;

	CheckBox check6;
	CheckBox check7;
	CheckBox check8;

	CheckBox checkDate;
	
	ImageView date;


	LinearLayout ll;

	ImageButton next;





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnc_place);
		setLayout(ChildBirthPlaceDurationType.this, R.string.childbirth_title,-1,Constants.MEDICAL_HISTORY,Constants.childbirthRecord,R.raw.place_of_birth);
		
		check1=(CheckBox) findViewById(R.id.checkBox1);
		check2=(CheckBox) findViewById(R.id.checkBox2);

		check3=(CheckBox) findViewById(R.id.checkBox3);
		check4=(CheckBox) findViewById(R.id.checkBox4);
		check5=(CheckBox) findViewById(R.id.checkBox5);

		check6=(CheckBox) findViewById(R.id.checkBox6);
		check7=(CheckBox) findViewById(R.id.checkBox7);
		check8=(CheckBox) findViewById(R.id.checkBox8);
		
		checkDate=(CheckBox) findViewById(R.id.checkBox_date);
		
		date=(ImageView) findViewById(R.id.button_cal);

		next=(ImageButton)findViewById(R.id.next);
		// The button starts hidden, and checkNext only ever makes it visible, never hides it
		// again.
		next.setVisibility(View.INVISIBLE);
		ll=(LinearLayout)findViewById(R.id.ll1);

		// loadPNC must run after every view above has been found, because it checks and disables
		// them.
		loadPNC(currentPNC);
		addListenerOnButton();

		
	}




	/**
	 * Restores stored answers into the fields and checkboxes, writes the same codes back onto
	 * currentPNC, and disables each group that already had a value so that answer cannot be
	 * edited.
	 */
	public void loadPNC(PNC_DB current){


		previousDateBirth=current.getCDateBirth();
		previousPlace=current.getCplaceBirth();
		previousLaborDuration=current.getClaborDuration();
		previousTypeBirth=current.getCtypeBirth();

		// Nothing is restored when the stored date is null. An empty date string still restores
		// and locks the other groups but leaves the date picker enabled.
		if(previousDateBirth!=null){
			
			if(previousDateBirth!=null){
				if(!previousDateBirth.equals("")){
					Calendar gc = new GregorianCalendar();
					// The epoch value becomes day/month/year, and Calendar.MONTH is zero-based, so
					// it is shifted by one. Long.parseLong throws NumberFormatException on text
					// that is not a number.
					gc.setTimeInMillis(Long.parseLong(previousDateBirth));
					yearSelected=gc.get(Calendar.YEAR);
					monthSelected=gc.get(Calendar.MONTH)+1;
					daySelected=gc.get(Calendar.DATE);
					checkDate.setText(daySelected+"/"+monthSelected+"/"+yearSelected);
					checkDate.setChecked(true);
					checkDate.setEnabled(false);
					date.setEnabled(false);
				}
			}
			
			
			if(previousPlace!=-1){
				where=previousPlace;
				currentPNC.setCplaceBirth(where);
				// A stored code other than 1 or 2 leaves both boxes unchecked, but they are still
				// disabled.
				if(where==2){
					if(check1.isChecked()) check1.setChecked(false);
					if(!check2.isChecked()) check2.setChecked(true);
				}else if(where==1){
					if(check2.isChecked()) check2.setChecked(false);
					if(!check1.isChecked()) check1.setChecked(true);
				}
				check1.setEnabled(false);
				check2.setEnabled(false);
			}

			if(previousLaborDuration!=-1){
				laborDuration=previousLaborDuration;
				currentPNC.setClaborDuration(laborDuration);
				// Codes outside 0 to 2 check nothing but still lock the group; the same applies to
				// the birth type group below.
				if(laborDuration==0){
					if(check4.isChecked()) check4.setChecked(false);
					if(check5.isChecked()) check5.setChecked(false);
					if(!check3.isChecked()) check3.setChecked(true);
				}else if(laborDuration==1){
					if(check3.isChecked()) check3.setChecked(false);
					if(check5.isChecked()) check5.setChecked(false);
					if(!check4.isChecked()) check4.setChecked(true);
				}else if(laborDuration==2){
					if(check3.isChecked()) check3.setChecked(false);
					if(check4.isChecked()) check4.setChecked(false);
					if(!check5.isChecked()) check5.setChecked(true);
				}
				check3.setEnabled(false);
				check4.setEnabled(false);
				check5.setEnabled(false);
			}

			if(previousTypeBirth!=-1){
				typeBirth=previousTypeBirth;
				currentPNC.setCtypeBirth(typeBirth);
				if(typeBirth==0){
					if(check8.isChecked()) check8.setChecked(false);
					if(check7.isChecked()) check7.setChecked(false);
					if(!check6.isChecked()) check6.setChecked(true);
				}else if(typeBirth==1){
					if(check6.isChecked()) check6.setChecked(false);
					if(check8.isChecked()) check8.setChecked(false);
					if(!check7.isChecked()) check7.setChecked(true);
				}else if(typeBirth==2){
					if(check6.isChecked()) check6.setChecked(false);
					if(check7.isChecked()) check7.setChecked(false);
					if(!check8.isChecked()) check8.setChecked(true);
				}
				check6.setEnabled(false);
				check7.setEnabled(false);
				check8.setEnabled(false);
			}

		}
		// Runs even when nothing was restored, so a record with every answer stored shows the next
		// button at once.
		checkNext();

	}

	@Override
	public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
		yearSelected=year;
		monthSelected=monthOfYear+1;
		daySelected=dayOfMonth;
		if(dialog.getTag().equals("normal_pregnancy")){
			checkDate.setText(daySelected+"/"+monthSelected+"/"+yearSelected);

		}
		checkNext();
	}


	//imposta i listener dei button e delle checkbox
	public void addListenerOnButton() {

		DBHelper db = DBHelper.getInstance(getBaseContext());
		
		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int thisYear = Calendar.getInstance().get(Calendar.YEAR);
				
				// Dates are limited to the range from UtilityFunctions.getFiftyYearAgoDate to
				// today.
				Date minDate = UtilityFunctions.getFiftyYearAgoDate();
				Date maxDate = UtilityFunctions.getTodayDate();

				CalendarDatePickerDialogFragment cdp=new CalendarDatePickerDialogFragment();

				// The "normal_pregnancy" tag must match the check in onDateSet, otherwise the date
				// label is never updated.
				cdp.setOnDateSetListener(ChildBirthPlaceDurationType.this).setFirstDayOfWeek(2)

				.setDateRange(new MonthAdapter.CalendarDay(minDate.getTime()), new MonthAdapter.CalendarDay(maxDate.getTime()))

				.setDoneText(getString(R.string.alert_dialog_ok))
				.setCancelText(getString(R.string.cancel))
				.setThemeLight()
				.show(getSupportFragmentManager(), "normal_pregnancy");

			}
		});
		
		
		// The box is forced checked and the picker opened. If the dialog is cancelled the box
		// stays checked, but next stays hidden because yearSelected is still -1.
		checkDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				checkDate.setChecked(true);
				date.performClick();
			}
		});

		// A click toggles the box first, so the listener checks it again if the click cleared it;
		// a click never leaves the pair empty. The groups below follow the same pattern.
		check1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				where=1;
				if(check2.isChecked()) {
					check2.setChecked(false);
				}

				if(!check1.isChecked()) {
					check1.setChecked(true);
				}
				checkNext();
			}
		});

		check2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				where=2;
				if(check1.isChecked()) {
					check1.setChecked(false);
				}

				if(!check2.isChecked()) {
					check2.setChecked(true);
				}
				checkNext();
			}
		});



		// nextPage saves the record and leaves the screen.
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				nextFirstDelivery(next);
				nextPage();
			}
		});

		// Labour duration group: code 0 for check3.
		check3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				laborDuration=0;
				if(check4.isChecked()) {
					check4.setChecked(false);
				}
				if(check5.isChecked()) {
					check5.setChecked(false);
				}
				if(!check3.isChecked()) {
					check3.setChecked(true);
				}
				checkNext();
			}
		});

		// Code 1 for check4.
		check4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				laborDuration=1;
				if(check3.isChecked()) {
					check3.setChecked(false);
				}
				if(check5.isChecked()) {
					check5.setChecked(false);
				}
				if(!check4.isChecked()) {
					check4.setChecked(true);
				}
				checkNext();
			}
		});

		// Code 2 for check5.
		check5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				laborDuration=2;
				if(check3.isChecked()) {
					check3.setChecked(false);
				}
				if(check4.isChecked()) {
					check4.setChecked(false);
				}
				if(!check5.isChecked()) {
					check5.setChecked(true);
				}
				checkNext();
			}
		});

		// Birth type group: code 0 for check6.
		check6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				typeBirth=0;
				if(check8.isChecked()) {
					check8.setChecked(false);
				}
				if(check7.isChecked()) {
					check7.setChecked(false);
				}
				if(!check6.isChecked()) {
					check6.setChecked(true);
				}
				checkNext();
			}
		});

		// Code 1 for check7.
		check7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				typeBirth=1;
				if(check6.isChecked()) {
					check6.setChecked(false);
				}
				if(check8.isChecked()) {
					check8.setChecked(false);
				}
				if(!check7.isChecked()) {
					check7.setChecked(true);
				}
				checkNext();
			}
		});

		// Code 2 for check8.
		check8.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				typeBirth=2;
				if(check6.isChecked()) {
					check6.setChecked(false);
				}
				if(check7.isChecked()) {
					check7.setChecked(false);
				}
				if(!check8.isChecked()) {
					check8.setChecked(true);
				}
				checkNext();
			}
		});

	}



	private void checkNext(){
	
		// All four answers are required, so a date alone or three of the groups are not enough.
		if(laborDuration != -1 && where != -1 && typeBirth != -1 && yearSelected != -1){

			next.setVisibility(View.VISIBLE);
		}


	}
	
	
	/**
	 * Copies every chosen code onto currentPNC, works out the birth date, stores the record path
	 * if the file exists, saves through DBHelper.updatePNC and passes the JSON form to the next
	 * screen.
	 */
	public void nextPage(){
		if(where!=-1){

			Log.d("PANDA-DEBUG", "PlaceActivity - place: "+where+"previousPlace: "+previousPlace);
			boolean update=false;
			
			if(where!=-1){
				currentPNC.setCplaceBirth(where);
				update=true;
			}
			if(laborDuration!=-1){
				currentPNC.setClaborDuration(laborDuration);
				update=true;
			}
			if(typeBirth!=-1){
				currentPNC.setCtypeBirth(typeBirth);
				update=true;
			}
			if(previousDateBirth!=null && !previousDateBirth.equals("")){
				currentPNC.setCDateBirth(previousDateBirth);
				PLog.d(ChildBirthPlaceDurationType.this.getBaseContext(),"data scelta in precedenza: "+previousDateBirth);
				update = true;

			}else if(yearSelected!=-1){
				Date date = null; 
				// A picked date is rebuilt at 10:00 local time. For example, day 5 and month 3
				// give "5/3/<year> 10 00", which is stored as epoch milliseconds in the same form
				// loadPNC parses.
				SimpleDateFormat format=new SimpleDateFormat("dd/MM/yyyy HH mm");	
				try {
					date = format.parse(daySelected+"/"+monthSelected+"/"+yearSelected+" 10 00");
				} catch (ParseException e) {
					PLog.sendException(e);
				}

				currentPNC.setCDateBirth(""+date.getTime());
				PLog.d(ChildBirthPlaceDurationType.this.getBaseContext(),"data scelta: "+date+date.getTime());
				update = true;
			}
			// The path built from Constants.childbirthRecord and identifier is saved only when a
			// file actually exists there.
			String pathHistory= UtilityFunctions.getFilePathByFileName(ChildBirthPlaceDurationType.this.getBaseContext(), Constants.childbirthRecord, 0, 0, identifier);
			File history = new File(pathHistory);
			if(history.exists()){
				currentPNC.setCplaceBirthRecord(pathHistory);
				update=true;
			}
			if(update){
				DBHelper db = DBHelper.getInstance(getBaseContext());
				PLog.d(ChildBirthPlaceDurationType.this.getBaseContext(),"UtilityFunctions - Update delivery ..");
				db.updatePNC(currentPNC);}

			// CloseVisit rebuilds currentPNC from this JSON with gson.fromJson, so the string must
			// be set before navigating.
			jsonObjectPNC=gson.toJson(currentPNC);
			nextPNC(getBaseContext(), ChildBirthComplication.class);    			

		}

		else{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.campi_vuoti),
					Toast.LENGTH_SHORT).show();


		}

	}


	@Override
	public void onBackPressed() {

		// Back discards the whole visit. It deletes the PNC row by id and returns to Welcome,
		// clearing the activities above it instead of calling super.onBackPressed.
		DBHelper.getInstance(getBaseContext()).deletePNC(currentPNC.getId());
		Intent i = new Intent(getBaseContext(), Welcome.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up jumps straight to the close-visit screen.
			nextPNC(getBaseContext(), CloseVisit.class);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
