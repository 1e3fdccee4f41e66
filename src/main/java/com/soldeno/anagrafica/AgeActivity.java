/*
 * Records a patient's age, or only an age group (0, 1 or 2), and saves it when next is pressed.
 * The yes button opens a number picker; the picked age sets the group (under 16 gives 0, 16 to 35
 * gives 1, over 35 gives 2) and locks the checkboxes. The no button unlocks the checkboxes so a
 * group can be chosen by hand, which clears the age. For an existing patient with saved values,
 * loadPatient prefills the screen. The next button writes only the values that differ from those
 * prefilled ones.
 */
package com.soldeno.anagrafica;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogNumberPicker;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class AgeActivity extends BasicActivity {
	
	ImageButton ok;
	ImageButton no;
	
	ImageButton next;

	/**
	 * -1 means unset for the current choices and for the loaded values; the previous* pair lets
	 * next tell whether anything changed.
	 */
	int ageGroup=-1;
	int previousAgeGroup=-1;
	int age=-1;
	int previousAge=-1;
	boolean one=false;
	LinearLayout llayout;
	CheckBox check1;
	CheckBox check2;
	CheckBox check3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.personal_info_age);

		
		super.setLayout(this,R.string.age,-1, Constants.PERSONAL_INFO,Constants.ageRecord,R.raw.age);
		
		one = false;
		
		llayout=(LinearLayout) findViewById(R.id.llayout);
		llayout.setVisibility(View.INVISIBLE);
		
		check1=(CheckBox) findViewById(R.id.check1);
		check2=(CheckBox) findViewById(R.id.check2);
		check3=(CheckBox) findViewById(R.id.check3);
		
		next = (ImageButton) findViewById(R.id.next);
		next.setVisibility(View.INVISIBLE);
		ok = (ImageButton) findViewById(R.id.ok);
		no = (ImageButton) findViewById(R.id.no);
		
        // caso and patient come from BasicActivity; prefilling happens only for caso 3 with a
        // patient holding an age or an age group.
        if(caso==3 && (patient!=null) && (patient.getAge()!=-1 || patient.getAgeGroup()!=-1)) {
        	tryToLoadPatient(patient);
        }
		
        addListenerOnButton1();
		
	}

    public void tryToLoadPatient(PatientDB p) {
    	int a=p.getAge();
    	int ag=p.getAgeGroup();
    	Log.d("PANDA-DEBUG","AgeActivity - Loading..  age: "+a+" , ageGroup: "+ag);
    	// Both values at -1 means nothing to show, so the screen stays in its blank state.
    	if(a==-1 && ag==-1) {
    		return;
    	}else {
    		Log.d("PANDA-DEBUG","AgeActivity - loadpatient()");
    		loadPatient(p);
    	}
    }

	public void loadPatient(PatientDB p) {
		previousAge=p.getAge();
		previousAgeGroup=p.getAgeGroup();
		// Group values other than 0, 1 or 2 leave the checkboxes hidden and ageGroup at -1.
		if(previousAgeGroup==0) {
			llayout.setVisibility(View.VISIBLE);
			check2.setChecked(false);
			check3.setChecked(false);
			check1.setChecked(true);
			ageGroup=0;
		}else if(previousAgeGroup==2) {
			llayout.setVisibility(View.VISIBLE);
			check2.setChecked(false);
			check3.setChecked(true);
			check1.setChecked(false);
			ageGroup=2;
		}else if(previousAgeGroup==1) {
			llayout.setVisibility(View.VISIBLE);
			check2.setChecked(true);
			check3.setChecked(false);
			check1.setChecked(false);
			ageGroup=1;
		}
		// A stored age marks yes as pressed; a stored group alone marks no as pressed.
		if(previousAge!=-1) {
			age=previousAge;
			ok.setImageResource(R.drawable.yes_red_pressed);
		}else if(previousAgeGroup!=-1) {
			no.setImageResource(R.drawable.no_red_pressed);
		}
		
		next.setVisibility(View.VISIBLE);
		addListenerOnButton1();
		// The checkbox listeners are attached here because prefilled data skips the no button,
		// which normally attaches them.
		addListenerOnButton2();
	}
	
	private void selectDate() {
		
			one=false;
			
			
			DialogNumberPicker dp = new DialogNumberPicker(this){
				@Override
				public void method(int pickNumber) {
					//modifico anche i tre check button
					AgeActivity.this.age=pickNumber;
					
					// An out-of-range age such as 8 only shows a warning; it is still kept, giving
					// age 8 and group 0.
					if(pickNumber<10 || pickNumber>50) {
						DialogOneButton dd =new DialogOneButton(AgeActivity.this,AgeActivity.this.getResources().getString(R.string.mess_age),Constants.PERSONAL_INFO);
						dd.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dd.setCanceledOnTouchOutside(false);
						dd.show();
					}
					
					llayout.setVisibility(View.VISIBLE);
					
					// Worked values: 15 gives group 0, 16 and 35 give group 1, 36 gives group 2.
					if(pickNumber<16) {
						if(check2.isChecked()) check2.setChecked(false);
						check3.setChecked(false);
						check1.setChecked(true);
						ageGroup=0;
					}else if(pickNumber>35) {
						if(check2.isChecked()) check2.setChecked(false);
						check3.setChecked(true);
						check1.setChecked(false);
						ageGroup=2;
					}else {
						check2.setChecked(true);
						check3.setChecked(false);
						check1.setChecked(false);
						ageGroup=1;
					}
					// The checkboxes are disabled so the group cannot be changed away from the one
					// the picked age implies.
					check1.setEnabled(false);
					check2.setEnabled(false);
					check3.setEnabled(false);
					
				}
			};
			
			dp.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dp.setCanceledOnTouchOutside(false);
			dp.show();

			
		
	      	
	}
	
	public void addListenerOnButton2() {
		// The three checkboxes act as a single choice. Picking a group resets age to -1, so next
		// will not write an age.
		check1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				check2.setChecked(false);
				check3.setChecked(false);
				check1.setChecked(true);
				ageGroup=0;
				
				age=-1;
				
				next.setVisibility(View.VISIBLE);

		        
			}
		});
		check2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				check1.setChecked(false);
				check3.setChecked(false);
				check2.setChecked(true);
				ageGroup=1;
				
				age=-1;
				
				next.setVisibility(View.VISIBLE);

		        
			}
		});
		check3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				check2.setChecked(false);
				check1.setChecked(false);
				check3.setChecked(true);
				ageGroup=2;
				
				age=-1;
				
				next.setVisibility(View.VISIBLE);
		        
			}
		});
		
	}
	
	

	public void addListenerOnButton1() {
		
		
		 ok.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View arg0) {
					 
					 ok.setImageResource(R.drawable.yes_red_pressed);
					 no.setImageResource(R.drawable.no_red);
					 // show() does not block, so next becomes visible while the picker is still
					 // open and before an age has been picked.
					 selectDate();
					
					 next.setVisibility(View.VISIBLE);
	            	        
				 }
					
		 });
		 no.setOnClickListener(new View.OnClickListener() {
				       @Override
                       public void onClick(View arg0) {
					  
                    	   llayout.setVisibility(View.VISIBLE);
                    	   no.setImageResource(R.drawable.no_red_pressed);
                    	   ok.setImageResource(R.drawable.yes_red);
                    	   
						   check2.setChecked(false);
					       check1.setChecked(false);
						   check3.setChecked(false);
						   // Re-enables the checkboxes that the picker disabled. next stays hidden
						   // until a group is clicked.
						   check1.setEnabled(true);
						   check2.setEnabled(true);
						   check3.setEnabled(true);
						   
						   next.setVisibility(View.INVISIBLE);
		                
		                   addListenerOnButton2();

	                   	   llayout.setVisibility(View.VISIBLE);
	            	   
					  }
			}); 
		
		
		next.setOnClickListener(new View.OnClickListener() {

            @Override
			public void onClick(View v) {
            
            	// nextFirst supplies the PatientDB that is updated and passed on.
            	PatientDB p = nextFirst(Constants.PERSONAL_INFO, next);
            	Log.d("PANDA-DEBUG","AgeActivity - age: "+age+", ageGroup: "+ageGroup);
            	boolean modified=false;
            	// Only changed, set values are written. For example, a loaded age of 30 picked
            	// again as 30 writes nothing and leaves modified false.
            	if(age!=-1 && age!=previousAge) {
            		p.setAge(age);
            		modified=true;
            	}
            	if(ageGroup!=-1 && ageGroup!=previousAgeGroup) {
            		p.setAgeGroup(ageGroup);
            		modified=true;
            	}
            	
            	// The modified flag goes to saveDataOfPage along with the patient;
            	// LanguagePatientActivity is then started with the same record.
            	saveDataOfPage(AgeActivity.this,p,"Age",Constants.ageRecord,modified);
            	nextSecond(LanguagePatientActivity.class,p);
            	
            }
         
        });
		
}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        // The home button is handled by the BasicActivity helper; every other item goes to the
	        // default handling.
	        case android.R.id.home:
	            return onOptionsItemSelectedPickInfoCase(item,this);
	    }
		
	  
		return super.onOptionsItemSelected(item);
    }


}
