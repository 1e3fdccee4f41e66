/*
 * Shows the pregnancy month already on record and asks the user to confirm or reject it. At start
 * the month comes from the current patient, or from the earlier visit when the patient has none.
 * In that case it may be worked out from the last period date. It appears as an image on button00.
 * Ok copies the loaded month and edd into the pending choice, and No clears the month. Next then
 * saves the page and opens MedicalBackground when a month was confirmed, otherwise
 * MonthsOfPregnancyActivity.
 */
package com.soldeno.medical_history;

import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MonthsOfPregnancyConfirm extends BasicActivity{

	Button ok;
	Button no;
	Button button00;
	ImageButton next;
	/**
	 * The chosen month, where -1 means none confirmed; the Next handler branches on it, and only
	 * Ok sets it to something other than -1.
	 */
	int months = -1;
	int previousMonths = -1;
	String previousEdd = null;
	String edd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_history_confirm_month_of_pregnancy);

		// Shared element transitions exist only from API level 21, so older devices skip this
		// call.
		if (Build.VERSION.SDK_INT >= 21) getWindow().setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.transition));

		setLayout(this, R.string.months_pregnancy, R.drawable.icon1, Constants.MEDICAL_HISTORY, Constants.pregnancyMonthRecord,  R.raw.confirm_month_of_pregnancy);
		
		next = (ImageButton)findViewById(R.id.next);
		// Next stays hidden until Ok or No is pressed, so the Next handler always runs after an
		// explicit choice.
		next.setVisibility(View.INVISIBLE);
		button00 = (Button) findViewById(R.id.button00);
		ok = (Button) findViewById(R.id.ok);
		no = (Button) findViewById(R.id.no);

		// A missing patient or a month of -1 falls back on the earlier visit in oldVisit.
		if(patient == null || patient.getPregnancyMonth() == -1){
			Log.d("PANDA-DEBUG","carico vecchia visita");
			loadPreviousVisit(oldVisit);
		}else{
			Log.d("PANDA-DEBUG","carico nuova visita");
			loadPatient(patient);
		}
		
		// The start date is written only once, when it is null or empty, and is saved straight
		// away.
		if(patient != null && (patient.getMedicalHistoryStartDate()== null || patient.getMedicalHistoryStartDate().equals(""))){
			String date = UtilityFunctions.getDateOfTodayString();
			patient.setMedicalHistoryStartDate(date);
			UtilityFunctions.saveString(this, patient);
		}
        
		addListenerOnButton();

	}

	public void loadPatient(PatientDB p){

		previousMonths = p.getPregnancyMonth();
		previousEdd = p.getEdd();
		Log.d("PANDA-DEBUG","loadPatient - carico dati precedenti.. month: "+previousMonths);
		showMonth();

	}


	public void showMonth() {

		// Only months 1 to 9 swap the image; -1 or any other value leaves the layout's default
		// background.
		if(previousMonths != -1){

			if(previousMonths == 1)
				button00.setBackgroundResource(R.drawable.medical_record2_1);

			else if(previousMonths == 2)
				button00.setBackgroundResource(R.drawable.medical_record2_2);

			else if(previousMonths == 3)
				button00.setBackgroundResource(R.drawable.medical_record2_3);

			else if(previousMonths == 4)
				button00.setBackgroundResource(R.drawable.medical_record2_4);

			else if(previousMonths == 5)
				button00.setBackgroundResource(R.drawable.medical_record2_5);

			else if(previousMonths == 6)
				button00.setBackgroundResource(R.drawable.medical_record2_6);

			else if(previousMonths == 7)
				button00.setBackgroundResource(R.drawable.medical_record2_7);

			else if(previousMonths == 8)
				button00.setBackgroundResource(R.drawable.medical_record2_8);

			else if(previousMonths == 9)
				button00.setBackgroundResource(R.drawable.medical_record2_9);

		}
	}

	public void loadPreviousVisit(PatientDB p){


		// A visit with no stored month gets one derived from its last period date.
		if(p.getPregnancyMonth()==-1) previousMonths = monthCalculation(p);

		else previousMonths = p.getPregnancyMonth();

		previousEdd = p.getEdd();

		Log.d("PANDA-DEBUG","loadPreviousVisit - carico dati precedenti.. month: "+previousMonths);
		showMonth();

	}


	/**
	 * Returns whole months as the day difference divided by 30, truncated; for example 95 days
	 * gives 3. If the last period is null or not in dd/MM/yyyy form, the stored month is returned
	 * unchanged, which may be -1.
	 */
	public int monthCalculation(PatientDB p)
	{
		String lastPeriod = p.getLastPeriod();
		int month = p.getPregnancyMonth();

		if(lastPeriod != null)
		{
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
			try {
				Date date1 = format.parse(lastPeriod);
				month = UtilityFunctions.getDiffDays(UtilityFunctions.getDateOfToday(), date1)/30;

			} catch (ParseException e) {
				PLog.sendException(e);
			}
		}
		return month;
	}



	public void addListenerOnButton() {

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ok.setBackgroundResource(R.drawable.ok_sel);
				no.setBackgroundResource(R.drawable.no);
				// previousEdd may be null here; the Next handler then estimates edd from the
				// month.
				months = previousMonths;
				edd = previousEdd;
				next.setVisibility(View.VISIBLE);
			}
		});

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ok.setBackgroundResource(R.drawable.ok);
				no.setBackgroundResource(R.drawable.no_sel);
				// edd is left as it was, but with months at -1 the Next handler never reads it.
				months = -1;
				next.setVisibility(View.VISIBLE);
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				PatientDB p = nextFirst(Constants.MEDICAL_HISTORY, next);
				Class<?> activity = null;
				boolean changeInfo = false;
				// A confirmed month is written together with an edd, either the one carried over
				// or a newly estimated one.
				if(months != -1)
				{
					activity = MedicalBackground.class;
					p.setPregnancyMonth(months);

					if(edd != null) p.setEdd(edd);
					else
					{
						// Calendar.MONTH plus one always lands in 1 to 12, so this call always
						// sets edd to a month name.
						eddMonthCalculation();
						if(edd != null) p.setEdd(edd);
					}
					changeInfo = true;
				}
				else
				{
					// No month is written on this branch, and changeInfo stays false.
					activity = MonthsOfPregnancyActivity.class;
				}

				saveDataOfPage(MonthsOfPregnancyConfirm.this, p, Constants.pregnancyMonthPage, Constants.pregnancyMonthRecord, changeInfo);
				nextSecond(activity, p);

			}
		});

	}

	/**
	 * Moves today forward by 9 minus the month and stores that month's localized name in edd, not
	 * a full date. Calendar.MONTH is zero-based, hence the increment. Example: months 3 in April
	 * adds 6, giving MONTH 9, then 10, which maps to october.
	 */
	private void eddMonthCalculation() {

		int monthsToAdd = 9 - months;
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, monthsToAdd);
		int month = calendar.get(Calendar.MONTH);
		month++;

		PLog.d(getBaseContext(), "mesi da aggiungere "+monthsToAdd+"- mese stimato: "+month);
		if(month == 1)
		{
			edd = getString(R.string.january);
		}
		else if(month == 2)
		{
			edd = getString(R.string.february);
		}
		else if(month == 3)
		{
			edd = getString(R.string.march);
		}
		else if(month == 4)
		{
			edd = getString(R.string.april);
		}
		else if(month == 5)
		{
			edd = getString(R.string.may);
		}
		else if(month == 6)
		{
			edd = getString(R.string.june);
		}
		else if(month == 7)
		{
			edd = getString(R.string.july);
		}
		else if(month == 8)
		{
			edd = getString(R.string.august);
		}
		else if(month == 9)
		{
			edd = getString(R.string.september);
		}
		else if(month == 10)
		{
			edd = getString(R.string.october);
		}
		else if(month == 11)
		{
			edd = getString(R.string.november);
		}
		else if(month == 12)
		{
			edd = getString(R.string.december);
		}

	}

	/*
	 * Restituisce una copia della data spostata di un numero di giorni
	 */
	public static Date addDaysToDate(Date date, int days)
	{	                

		// Works on a copy, so the caller's Date is not changed. GregorianCalendar handles month
		// and year rollover, so 30 January plus 3 days gives 2 February in the default time zone.
		Date dat = new Date(date.getTime());
		GregorianCalendar cal = new GregorianCalendar();

		cal.setTime(dat);
		cal.add(GregorianCalendar.DATE, days);

		dat.setTime(cal.getTime().getTime());

		return dat;
	}




	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {

		case android.R.id.home:

			// The home button goes to the shared BasicActivity handler; other items go to the
			// platform default.
			return onOptionsItemSelectedPickInfoCase(item, this);

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
