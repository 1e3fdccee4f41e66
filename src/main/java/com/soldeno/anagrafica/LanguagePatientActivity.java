/*
 * Collects the languages the patient speaks through four fixed checkboxes plus a fifth for other
 * languages, and stores them as one comma-separated string. When caso is 3, loadPatient parses the
 * stored string back into checkbox states and the free-text other value. The next button is
 * visible while at least one box is checked. Checking the fifth box opens a dialog for the free
 * text, and its OK saves the page at once. nextPage rebuilds the string, marks the record modified
 * only when it differs from the stored one, and goes to LocationVisitActivity.
 */
package com.soldeno.anagrafica;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogTwoButtonOther;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class LanguagePatientActivity extends BasicActivity 
{
	CheckBox checkBox1;
	CheckBox checkBox2;
	CheckBox checkBox3;
	CheckBox checkBox4;
	CheckBox checkBox5;
	LinearLayout ll;
	/**
	 * Stored string as loaded; nextPage compares the rebuilt string against it to decide whether
	 * anything changed.
	 */
	String previousLanguagePatient=null;
	/**
	 * Free text for the fifth box, filled from unrecognised tokens in loadPatient or from the
	 * dialog.
	 */
	String other=null;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_language);		
		setLayout(this, R.string.language_h, -1, Constants.PERSONAL_INFO, Constants.languageRecord, R.raw.language);
		
		next=(ImageButton)findViewById(R.id.next);
		next.setVisibility(View.INVISIBLE);

		checkBox1=(CheckBox)findViewById(R.id.checkBox1);
		checkBox2=(CheckBox)findViewById(R.id.checkBox2);
		checkBox3=(CheckBox)findViewById(R.id.checkBox3);
		checkBox4=(CheckBox)findViewById(R.id.checkBox4);
		checkBox5=(CheckBox)findViewById(R.id.checkBox5);
		ll=(LinearLayout)findViewById(R.id.linearLayout1);
		
		// loadPatient runs before the listeners are attached, so its setChecked calls do not open
		// the other-language dialog.
		if(caso==3)
			loadPatient(patient); 
				
		addListenerOnButton();
	}
	
	public void loadPatient(PatientDB db)
	{
		previousLanguagePatient=db.getLanguagePatient();
		if(previousLanguagePatient != null)
		{
			// These checks match substrings of the whole stored string; the split loop below then
			// handles tokens that are none of the four fixed names.
			if(previousLanguagePatient.contains("Italian"))
			{
				checkBox1.setChecked(true);							
				next.setVisibility(View.VISIBLE);
			}
			if(previousLanguagePatient.contains("English"))
			{
				checkBox2.setChecked(true);							
				next.setVisibility(View.VISIBLE);
			}
			if(previousLanguagePatient.contains("Arabic"))
			{
				checkBox3.setChecked(true);							
				next.setVisibility(View.VISIBLE);
			}
			if(previousLanguagePatient.contains("French"))
			{
				checkBox4.setChecked(true);							
				next.setVisibility(View.VISIBLE);
			}
			if(previousLanguagePatient.contains("Other"))
			{
				checkBox5.setChecked(true);							
				next.setVisibility(View.VISIBLE);
			}
			
			String[] l;
			l=previousLanguagePatient.split(",");
			// Example: Italian, Spanish, German checks box 1 above and box 5 here, with other set
			// to Spanish, German. A token equal to Other checks box 5 but adds nothing to other.
			for(int i=0; i<l.length; i++)
			{
				if(!(l[i].trim().equals("Italian")) && !(l[i].trim().equals("English")) && !(l[i].trim().equals("Arabic")) && !(l[i].trim().equals("French")))
				{
					next.setVisibility(View.VISIBLE);
					if(!(l[i].trim().equals("Other")))
					{
						checkBox5.setChecked(true);	
						if(other == null)
							other=(l[i].trim());
						else
							other=(other+", "+l[i].trim());						
					}
				}			
			}
		}
	} 

	public void addListenerOnButton() 
	{	


		// Each of the first four listeners shows next when its own box is checked and hides it
		// only when all five boxes are unchecked.
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {									
				
				if (checkBox1.isChecked()) {
					next.setVisibility(View.VISIBLE);									
				} 
				else if (!(checkBox2.isChecked())&&!(checkBox3.isChecked())&& !(checkBox4.isChecked())&&!(checkBox5.isChecked())){
					next.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {									
				
				if (checkBox2.isChecked()) {
					next.setVisibility(View.VISIBLE);								
				} 
				else if (!(checkBox1.isChecked())&&!(checkBox3.isChecked())&& !(checkBox4.isChecked())&&!(checkBox5.isChecked())){
					next.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {									
				
				if ( checkBox3.isChecked()) {
					next.setVisibility(View.VISIBLE);								
				} 
				else if (!(checkBox2.isChecked())&&!(checkBox1.isChecked())&& !(checkBox4.isChecked())&&!(checkBox5.isChecked())){
					next.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		checkBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {									
				
				if ( checkBox4.isChecked()) {
					next.setVisibility(View.VISIBLE);								
				} 
				else if (!(checkBox2.isChecked())&&!(checkBox3.isChecked())&& !(checkBox1.isChecked())&&!(checkBox5.isChecked())){
					next.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		checkBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {									
						
				// Every check of the fifth box opens the dialog, prefilled with the current other
				// text.
				if ( checkBox5.isChecked())
				{							
					next.setVisibility(View.VISIBLE);	
					
					DialogTwoButtonOther dialog = new DialogTwoButtonOther(LanguagePatientActivity.this, other, Constants.PERSONAL_INFO) {										
						@Override
						public void ok(String other2) 
						{			
							dismiss();
							Log.d("PANDA-DEBUG", "other2: "+other2);
							// Empty or null text falls back to the word Other, and the page is
							// then saved at once without pressing next.
							if(other2 != null && !other2.equals(""))
								LanguagePatientActivity.this.other=other2;	
							else
								LanguagePatientActivity.this.other="Other";
							Log.d("PANDA-DEBUG", "other3: "+LanguagePatientActivity.this.other);							
							LanguagePatientActivity.this.nextPage();
						}
						
						@Override
						public void no()
						{
							// This only closes the dialog; the fifth box stays checked and other
							// keeps its earlier value.
							dismiss();
						}
					};
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					// A touch outside the dialog does not dismiss it.
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} 
				else if (!(checkBox2.isChecked())&&!(checkBox3.isChecked())&& !(checkBox4.isChecked())&&!(checkBox1.isChecked())){
					next.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		next.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{					
				nextPage();
			}	
		});		
	}
	
	/**
	 * Joins the checked names in the fixed order Italian, English, Arabic, French, then the free
	 * text, each separated by a comma and a space. Example: boxes 2 and 4 plus box 5 with other
	 * Spanish give English, French, Spanish. If box 5 is checked while other is still null, it
	 * adds nothing.
	 */
	public void nextPage()
	{
		PatientDB p=nextFirst(Constants.PERSONAL_INFO, next);
		String l=null;
		boolean modified=false;
		if(checkBox1.isChecked())
			l="Italian";
		if(checkBox2.isChecked())
		{			
			if(l == null)
				l="English";
			else
				l=l+", English";
		}
		if(checkBox3.isChecked())
		{
			if(l == null)
				l="Arabic";
			else
				l=l+", Arabic";				
		}
		if(checkBox4.isChecked())
		{
			if(l == null)
				l="French";
			else
				l=l+", French";				
		}
		// The free text is appended when other is set and checkBox5 is checked.
		if(checkBox5.isChecked() && other != null)
		{
			if(l == null)
				l=other;
			else
				l=l+", "+other;
		}
		
		// With no box contributing, l stays null, so the stored value is kept and modified stays
		// false; the same happens when the rebuilt string equals the loaded one.
		if(l != null && !l.equals(previousLanguagePatient))
		{
			p.setLanguagePatient(l);
			modified=true;
		}
		
		Log.d("PANDA-DEBUG", "languagePatient: "+l);
		// modified tells saveDataOfPage whether the language value changed on this page.
		saveDataOfPage(getApplicationContext(), p, Constants.languagePage, Constants.languageRecord, modified);
		nextSecond(LocationVisitActivity.class, p);
	}

	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if ( item.getItemId()==android.R.id.home) {
			return onOptionsItemSelectedPickInfoCase(item, this);
		}
		return super.onOptionsItemSelected(item);   
	}	
}
