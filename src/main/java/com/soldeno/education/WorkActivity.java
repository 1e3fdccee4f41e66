/*
 * Shows a three-choice work question (housewife, field work, other), keeps the chosen answer in
 * work and saves it to the patient record before moving on to SaveMoneyActivity. When caso is 3,
 * the stored answer is loaded first, so the matching box is checked and next is shown. The first
 * two boxes set work directly. The third opens a text dialog whose confirmed text becomes work and
 * calls nextPage at once. nextPage compares work with previousWork to decide whether the record
 * changed.
 */
package com.soldeno.education;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogTwoButtonOther;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class WorkActivity extends BasicActivity{
	
	CheckBox checkBox1;
	CheckBox checkBox2;
	CheckBox checkBox3;
	ImageView im1;
	ImageView im2;
	ImageView im3;
	LinearLayout ll;
	/**
	 * Current answer: one of the two fixed strings or free text from the other dialog, null until
	 * something is chosen.
	 */
	String work=null;	
	/**
	 * Value loaded from the patient, used by nextPage to detect a change.
	 */
	String previousWork=null;
	/**
	 * Free text for the other choice, passed to the dialog as its starting value.
	 */
	String other=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.three_checkbox);	
		setLayout(this, R.string.work, -1, Constants.EDUCATION, Constants.workRecord, R.raw.work);
		next = (ImageButton)this.findViewById(R.id.next);
		// Hidden until an answer exists, so the page cannot be left without one.
		next.setVisibility(View.INVISIBLE);
		checkBox1 = (CheckBox)findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox)findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox)findViewById(R.id.checkBox3);
		im1 = (ImageView)findViewById(R.id.imageView1);
		im2 = (ImageView)findViewById(R.id.imageView2);
		im3 = (ImageView)findViewById(R.id.imageView3);
		ll = (LinearLayout)findViewById(R.id.linearLayout1);
		im1.setImageResource(R.drawable.work1);
		im2.setImageResource(R.drawable.work2);
		im3.setImageResource(R.drawable.other_edu);
		checkBox1.setText(R.string.housewife);
		checkBox2.setText(R.string.fields_work);
		checkBox3.setText(R.string.other);
		
		if (caso == 3)
			loadPatient(patient);
		
		addListenerOnButton();
	}
	public void loadPatient(PatientDB mom) {
		work=mom.getWork();
		previousWork=work;
		if (work != null){
			// Matching is on the exact strings that the click listeners below write.
			if(work.equals("Housewife")){
				checkBox1.setChecked(true);
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
			}
			else if(work.equals("Working in the fields")){
				checkBox1.setChecked(false);
				checkBox2.setChecked(true);
				checkBox3.setChecked(false);
			}
			else{
				checkBox2.setChecked(false);
				checkBox3.setChecked(true);
				checkBox1.setChecked(false);
				if (work.trim().equals("Other")==false)
					other= work;
			}
			next.setVisibility(View.VISIBLE);
		}
		
	}
	public void addListenerOnButton(){
		// Each box behaves like a radio button: clicking one unchecks the other two.
		checkBox1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				work="Housewife";
				checkBox1.setChecked(true);
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
				next.setVisibility(View.VISIBLE);
			}
		});
		checkBox2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				work="Working in the fields";
				checkBox1.setChecked(false);
				checkBox2.setChecked(true);
				checkBox3.setChecked(false);
				next.setVisibility(View.VISIBLE);
			}
		});
		checkBox3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				DialogTwoButtonOther d= new DialogTwoButtonOther(WorkActivity.this, other, Constants.EDUCATION) {
					@Override
					public void ok(String result) {
						dismiss();
						
						Log.d("PANDA-DEBUG", "other: "+result);
						// An empty or null result is stored as the placeholder Other, so work is
						// never blank after confirming.
						WorkActivity.this.other=result;
						if(WorkActivity.this.other==null || WorkActivity.this.other.equals(""))
							WorkActivity.this.other="Other";
						WorkActivity.this.work=WorkActivity.this.other;
						
						// Confirming advances the page at once, without waiting for the next
						// button.
						WorkActivity.this.nextPage();
					}
					@Override
					public void no() {
						WorkActivity.this.next.setVisibility(View.INVISIBLE);
						dismiss();
					}
				};
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.setCanceledOnTouchOutside(false);
				d.show();
				
				checkBox2.setChecked(false);
				checkBox3.setChecked(true);
				checkBox1.setChecked(false);
				next.setVisibility(View.VISIBLE);
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage();
			}
		});
	}
	
	public void nextPage(){
		PatientDB mom=nextFirst(Constants.EDUCATION, next);
		boolean change = false;
		// setWork is called only on a real change; e.g. re-selecting a previous Housewife leaves
		// change false and the work field untouched.
		if (work!=null && !work.equals(previousWork)) {
			change = true;
			mom.setWork(work);
		}
		saveDataOfPage(getApplicationContext(), mom, Constants.workPage, Constants.workRecord, change);
		nextSecond(SaveMoneyActivity.class, mom);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()){
            case android.R.id.home:{
                // Up navigation goes through the inherited handler.
                return onOptionsItemSelectedPickInfoCase(item, this);
            }
            default:{
                return super.onOptionsItemSelected(item);
            }
        }

    }
}
