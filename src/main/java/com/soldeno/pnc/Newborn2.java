/*
 * Collects the N2 answers of a postnatal visit: sex, birth CPS and its duration, malformations,
 * gestational age, birth weight, and day of death or age. onCreate finds the views and adapts the
 * page to the record's living count. It then calls loadPNC, which copies stored answers into the
 * N2* fields and locks their controls, and only after that attaches the listeners. Every click and
 * keyboard action goes through checkNext, which shows Next once all required answers are present
 * and may trigger the hospital referral. Next runs nextPage, which writes the answers into a fresh
 * copy of the record decoded from jsonObjectPNC, saves it and opens NewbornInspection.
 */
package com.soldeno.pnc;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PNC_DB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;
import java.util.Date;

public class Newborn2 extends BasicActivity {
	
	Button ok1,no1,ok2,no2,maybe1;
	ImageButton next;
	EditText ETgestionalAge, ETdayOfDeath,ETweight, ETdurationCPS;
	CheckBox check1,check2;
	/**
	 * Current answers for the choice controls; -1 means not answered yet. For sex, check1 gives 0
	 * and check2 gives 1.
	 */
	private int N2sex = -1;
	/**
	 * Values read from the stored record in loadPNC; -1 or null means the record had none.
	 */
	private int previousN2Sex = -1;
	private int previousN2gestionalAge = -1;
	private String previousN2dayOfDeath = null;
	private String previousN2birthWeight = null;
	/**
	 * Set to 1 by ok1, 0 by no1 and 2 by maybe1; only 1 shows the duration row.
	 */
	private int N2birthCPS = -1;
	private int previousN2birthCPS = -1;
	private int N2durationCPS = -1;
	private int previousN2durationCPS = -1;
	/**
	 * Set to 1 by ok2 and 0 by no2.
	 */
	private int N2malformations = -1;
	private int previousN2malformations = -1;
	ImageView image;
	TextView textViewVariable;
	LinearLayout durationCPS,rowDayOfDeath;
	LinearLayout ll;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnc_newborn2);
		setLayout( this, R.string.newborn_title, -1,  Constants.MEDICAL_HISTORY, Constants.newborn2Record, R.raw.place_of_birth);

		
		ok1=(Button) findViewById(R.id.ok1);
		no1=(Button) findViewById(R.id.no1);
		ok2=(Button) findViewById(R.id.ok2);
		no2=(Button) findViewById(R.id.no2);
		check1=(CheckBox) findViewById(R.id.checkBox1);
		check2=(CheckBox) findViewById(R.id.checkBox2);
		ETdurationCPS=(EditText) findViewById(R.id.ETdurationCPS);
		ETgestionalAge=(EditText) findViewById(R.id.ETgestional_age);
		ETdayOfDeath=(EditText) findViewById(R.id.ETday_of_death);
		ETweight=(EditText) findViewById(R.id.ETweight);
		image=(ImageView) findViewById(R.id.image);
		textViewVariable=(TextView) findViewById(R.id.textViewVariable);
		durationCPS=(LinearLayout) findViewById(R.id.durationCPS);
		maybe1=(Button) findViewById(R.id.maybe1);
		rowDayOfDeath=(LinearLayout) findViewById(R.id.row_day_of_death);
		next=(ImageButton) findViewById(R.id.next);
		// Stays hidden until checkNext finds every required answer; nothing in this class hides it
		// again once shown.
		next.setVisibility(View.INVISIBLE);
		ll=(LinearLayout) findViewById(R.id.ll1);
		
		// With a living count of 0 the header image and text switch. With 1 the day-of-death row
		// is hidden, and checkNext and nextPage then ignore that field.
		if(currentPNC.getNliving()==0){
			image.setImageResource(R.drawable.ic_childbirth_living);
			textViewVariable.setText(R.string.newborn7_2);
			textViewVariable.setInputType(InputType.TYPE_CLASS_NUMBER);
		}else if(currentPNC.getNliving()==1){
			rowDayOfDeath.setVisibility(LinearLayout.GONE);
		}
		
		// Pre-fills day of death as one more than the getDiffDays result between now and the
		// stored birth time, read as milliseconds: a result of 0 shows 1. loadPNC runs after this,
		// so a stored value overwrites it when the living counts match.
		if(currentPNC.getNliving()==0){
			Date date = new Date();
			date.setTime(new Long(currentPNC.getCDateBirth()));
			int day = UtilityFunctions.getDiffDays(new Date(), date) + 1;
			PLog.d(this, "N giorni: "+day);
			ETdayOfDeath.setText(day+"");
		}
		
		// loadPNC ends with checkNext, so a record that is already complete shows Next at once.
		loadPNC(currentPNC);
		
		
		addListenerOnButton();
	}
	
	/**
	 * Restores stored answers. Each value present is copied into its N2* field or its text field,
	 * and its controls are disabled so it can't be changed on this visit.
	 */
	public void loadPNC( PNC_DB rec ){
		previousN2Sex = rec.getN2sex();
		previousN2gestionalAge = rec.getN2gestionalAge();
		previousN2dayOfDeath = rec.getN2dayOfDeathOrAge();
		previousN2birthWeight = rec.getN2birthWeight();
		previousN2birthCPS= rec.getN2birthCPS();
		previousN2durationCPS = rec.getN2durationCPS();
		previousN2malformations = rec.getN2malformations();
		
		if( previousN2Sex != -1 ){
			N2sex = previousN2Sex;
			// Sex 0 maps to check1 and 1 maps to check2. Any other non -1 value still sets N2sex
			// but leaves both boxes unticked and enabled.
			if( previousN2Sex == 0 ){
				if( check2.isChecked() )
					check2.setChecked( false );
				if( !check1.isChecked() )
					check1.setChecked( true );
				check1.setEnabled(false);
				check2.setEnabled(false);
			}
			else if( previousN2Sex == 1 ){
				if( check1.isChecked() )
					check1.setChecked( false );
				if( !check2.isChecked() )
					check2.setChecked( true );
				check1.setEnabled(false);
				check2.setEnabled(false);
			}
		}
		
		if( previousN2malformations != -1 ){
			N2malformations = previousN2malformations;
			if( previousN2malformations == 0 ){
				ok2.setBackgroundResource( R.drawable.ok);
				no2.setBackgroundResource( R.drawable.no_sel);
				ok2.setEnabled( false );
				no2.setEnabled( false );
			}
			else if( previousN2malformations == 1 ){
				ok2.setBackgroundResource( R.drawable.ok_sel);
				no2.setBackgroundResource( R.drawable.no);
				ok2.setEnabled( false );
				no2.setEnabled( false );
			}
		}
		
		// A stored CPS of 1 is the only value that shows the duration row.
		if( previousN2birthCPS != -1 ){
			N2birthCPS = previousN2birthCPS;
			if( previousN2birthCPS == 0 ){
				ok1.setBackgroundResource( R.drawable.ok);
				no1.setBackgroundResource( R.drawable.no_sel);
				maybe1.setBackgroundResource( R.drawable.maybe);
				durationCPS.setVisibility( View.GONE );
				ok1.setEnabled( false );
				no1.setEnabled( false );
				maybe1.setEnabled( false );
			}
			else if( previousN2birthCPS == 1 ){
				ok1.setBackgroundResource( R.drawable.ok_sel);
				no1.setBackgroundResource( R.drawable.no);
				maybe1.setBackgroundResource( R.drawable.maybe);
				durationCPS.setVisibility( View.VISIBLE );
				ok1.setEnabled( false );
				no1.setEnabled( false );
				maybe1.setEnabled( false );
			}
			else if( previousN2birthCPS == 2 ){
				ok1.setBackgroundResource( R.drawable.ok);
				no1.setBackgroundResource( R.drawable.no);
				maybe1.setBackgroundResource( R.drawable.maybeactive);
				durationCPS.setVisibility( View.GONE );
				ok1.setEnabled( false );
				no1.setEnabled( false );
				maybe1.setEnabled( false );
			}
		}
		
		// Duration, weight and gestational age are restored only as text; checkNext and nextPage
		// read them back from the fields.
		if( previousN2durationCPS != -1 ){
			ETdurationCPS.setText(previousN2durationCPS+"");
			ETdurationCPS.setEnabled( false );
		}
		
		if( previousN2birthWeight != null && !previousN2birthWeight.equals( "" ) ){
			ETweight.setText(previousN2birthWeight);
			ETweight.setEnabled( false );
		}
		
		if( previousN2gestionalAge != -1 ){
			ETgestionalAge.setText(previousN2gestionalAge+"");
			ETgestionalAge.setEnabled( false );
		}
		
		// The stored day of death is restored only when the record's living count equals the
		// patient's; otherwise the value computed in onCreate stays and remains editable.
		if( rec.getNliving() ==  patient.getNliving()){
			if( previousN2dayOfDeath != null && !previousN2dayOfDeath.equals( "" ) ){
				ETdayOfDeath.setText(previousN2dayOfDeath);
				ETdayOfDeath.setEnabled( false );
			}
		}
		
		checkNext();
	}
	
	/**
	 * Shared editor-action handler. For search, done or next it returns checkNext's result, which
	 * is always true, so those actions count as handled; any other action returns false and gets
	 * default handling.
	 */
	public boolean action( TextView v, int actionId, KeyEvent event ){
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_NEXT )
        {
			return checkNext();
        }
		return false;
	}
	
	public void addListenerOnButton() {

		// Listener for text view type
		ETdayOfDeath.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return action( v, actionId, event );
			}
		});
		ETdurationCPS.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return action( v, actionId, event );
			}
		});
		ETgestionalAge.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return action( v, actionId, event );
			}
		});
		ETweight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return action( v, actionId, event );
			}
		});
		
		// ok1, no1 and maybe1 act as one three-way choice. Each click sets N2birthCPS and swaps
		// backgrounds so only the chosen button is highlighted; the duration row is shown only for
		// ok1.
		ok1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				N2birthCPS = 1;
				ok1.setBackgroundResource( R.drawable.ok_sel);
				no1.setBackgroundResource( R.drawable.no);
				maybe1.setBackgroundResource( R.drawable.maybe);
				checkNext();	
				durationCPS.setVisibility( View.VISIBLE );
			}
		});
		
		no1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				N2birthCPS = 0;
				ok1.setBackgroundResource( R.drawable.ok);
				no1.setBackgroundResource( R.drawable.no_sel);
				maybe1.setBackgroundResource( R.drawable.maybe);
				checkNext();
				durationCPS.setVisibility( View.GONE );
			}
		});
		
		maybe1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				N2birthCPS = 2;
				ok1.setBackgroundResource( R.drawable.ok);
				no1.setBackgroundResource( R.drawable.no);
				maybe1.setBackgroundResource( R.drawable.maybeactive);
				durationCPS.setVisibility( View.GONE );
				checkNext();
			}
		});
		
		ok2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				N2malformations = 1;
				ok2.setBackgroundResource( R.drawable.ok_sel);
				no2.setBackgroundResource( R.drawable.no);
				checkNext();	
			}
		});
		
		no2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				N2malformations = 0;
				ok2.setBackgroundResource( R.drawable.ok);
				no2.setBackgroundResource( R.drawable.no_sel);
				checkNext();
			}
		});
		
		// nextFirstDelivery runs first, then nextPage saves the record and navigates.
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				nextFirstDelivery(next);
				nextPage( );
			}
		});
		
		// check1 and check2 act as a radio pair. The handler unticks the other box and re-ticks
		// this one if the click cleared it, so clicking a ticked box again leaves it ticked.
		check1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				N2sex = 0;
				if( check2.isChecked() )
					check2.setChecked( false );
				if( !check1.isChecked() )
					check1.setChecked( true );
				checkNext();
			}
		});
		
		check2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				N2sex = 1;	
				if( check1.isChecked() )
					check1.setChecked( false );
				if( !check2.isChecked() )
					check2.setChecked( true );
				checkNext();
			}
		});
	
	}
	
	/**
	 * Required answers are sex, birth CPS, malformations, gestational age and weight, plus day of
	 * death unless the living count is 1. The CPS duration is not required.
	 */
	private boolean checkNext(){
		
		if( N2sex != -1 && N2birthCPS != -1 && N2malformations != -1 &&
				!ETgestionalAge.getText().toString().equals("") &&
				( 
						(!ETdayOfDeath.getText().toString().equals("")) ||
						(currentPNC.getNliving()==1)
				)
				&&
				!ETweight.getText().toString().equals("")){
			
			next.setVisibility(View.VISIBLE);
			
			// Refers when malformations or CPS is 1, when weight is below 2000 or above 4500, or
			// when gestational age is below 8; for example, 1999 refers but 2000 and 4500 do not.
			// The weight and age text must parse as numbers, or valueOf throws. The check runs on
			// every call once the form is complete, so each later click or action repeats the
			// referral.
			if( N2malformations == 1 || N2birthCPS == 1 ||
				(Float.valueOf( ETweight.getText().toString() ) < 2000 ||
				Float.valueOf( ETweight.getText().toString() ) > 4500) ||
				(Integer.valueOf( ETgestionalAge.getText().toString() ) < 8)){	
				UtilityFunctions.referToHospital( this );
			}
			
			// Hides the soft keyboard for all four text fields once the form is complete.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(ETgestionalAge.getWindowToken(), 0);
		    imm.hideSoftInputFromWindow(ETdayOfDeath.getWindowToken(), 0);
		    imm.hideSoftInputFromWindow(ETdurationCPS.getWindowToken(), 0);
		    imm.hideSoftInputFromWindow(ETweight.getWindowToken(), 0);
		}
		// Returns true even when Next stays hidden.
		return true;
	}
	
	/**
	 * Rebuilds currentPNC from jsonObjectPNC, so changes made to the in-memory object since the
	 * last serialization are replaced. Only answered fields are applied, and edit records whether
	 * any was.
	 */
	public void nextPage(){
		Gson gson = new Gson();
		int edit = 0;
		int val;
		currentPNC = gson.fromJson(jsonObjectPNC, PNC_DB.class);
		
		
		if( N2sex != -1 ){
			currentPNC.setN2sex( N2sex );
			edit = 1;
		}
		
		if( N2birthCPS != -1 ){
			currentPNC.setN2birthCPS(N2birthCPS);
			edit = 1;
		}
		
		if( N2malformations != -1 ){
			currentPNC.setN2malformations(N2malformations);
			edit = 1;
		}
		
		if( !ETgestionalAge.getText().toString().equals("") ){
			currentPNC.setN2gestionalAge( Integer.parseInt(ETgestionalAge.getText().toString()) );
			edit = 1;
		}
		
		// With a living count of 1 the day-of-death row is hidden, so its text is never stored.
		if(currentPNC.getNliving()!=1)
			if( !ETdayOfDeath.getText().toString().equals("") ){
				currentPNC.setN2dayOfDeathOrAge( ETdayOfDeath.getText().toString() );
				edit = 1;
			}
		
		if( !ETweight.getText().toString().equals("") ){
			currentPNC.setN2birthWeight(ETweight.getText().toString());
			edit = 1;
		}
		
		// Duration is stored whenever its field has text, even if the CPS answer is not 1 and the
		// row is hidden.
		if( !ETdurationCPS.getText().toString().equals("")){
			val = Integer.parseInt(ETdurationCPS.getText().toString());
			currentPNC.setN2durationCPS(val);
			edit = 1;
		}
		
		// Path of this page's recording for identifier; storing it also counts as an edit.
		String picDirectory = UtilityFunctions.getFilePathByFileName(getBaseContext(),
				Constants.newborn2Record, 0, 0, identifier);
		
		// The page's recording path is recorded only if the file exists on disk.
		if( new File( picDirectory ).exists() ){
			currentPNC.setN2Record( picDirectory );
			edit = 1;
		}
		
		// The database update runs only when at least one value was applied.
		if (edit == 1 ) {
			DBHelper dbHelper = DBHelper.getInstance(getBaseContext());
			PLog.d( getBaseContext(), "UtilityFunctions - Update delivery ..");
			dbHelper.updatePNC( currentPNC );
		}
		
		// Re-serialized so the next screen receives the updated record.
		jsonObjectPNC = gson.toJson(currentPNC);
			
		nextPNC( getBaseContext(), NewbornInspection.class );
	}
			
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		// Home goes straight to CloseVisit without running nextPage, so answers on this page are
		// not saved.
		switch (item.getItemId()) {
	        case android.R.id.home:
	            
	    		nextPNC( getBaseContext(), CloseVisit.class );
	    		return true;      
	        default:
	            return super.onOptionsItemSelected(item);    
	    }
	}	
	
}
