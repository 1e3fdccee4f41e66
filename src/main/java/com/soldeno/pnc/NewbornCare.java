/*
 * Shows the newborn care page with a Next button and a home action, and both lead to CloseVisit.
 * Next first calls nextFirstDelivery, then nextPage, which passes the record on without changes.
 */
package com.soldeno.pnc;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PNC_DB;
import com.soldeno.utility.Constants;

/**
 * Screen whose only action is Next. It goes to CloseVisit.
 */
public class NewbornCare extends BasicActivity {
		
	int previousLaborDuration = -1;
	DeliveryDB currentDelivery = null;
	ImageButton next;
	String where = null;
	String previousPlace = null;
	String other = null;
	LinearLayout ll;
	int laborDuration = -1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnc_newborn_care);
		setLayout( this, R.string.newborn_care_title, -1,  Constants.MEDICAL_HISTORY, Constants.newbornCareRecord, R.raw.place_of_birth);
		
		next = (ImageButton) findViewById( R.id.next );
			
		ll=(LinearLayout) findViewById(R.id.ll1);
		
		addListenerOnButton();
	}
	
	public void addListenerOnButton() {
		DBHelper.getInstance(getBaseContext());
		
		// nextFirstDelivery runs before nextPage, which opens the next screen.
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				nextFirstDelivery( next );
				nextPage();
			}
		});
	}
	
	private void checkNext(){
		if( laborDuration == -1 || where == null)
			return;
		
		next.setVisibility(View.VISIBLE);
	}
		
	/**
	 * Starts from the serialized record, not the in-memory one; the PNC record has no field of this
	 * page, so nothing is stored here.
	 */
	public void nextPage( ){
		Gson gson = new Gson();
		currentPNC = gson.fromJson( jsonObjectPNC, PNC_DB.class);
		
		// Writing the decoded record back keeps currentPNC and jsonObjectPNC in step for the
		// screen that reads the string next.
		jsonObjectPNC =  gson.toJson(currentPNC);
			
		nextPNC( getBaseContext(), CloseVisit.class );	
	}
		
		
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		// Home reaches CloseVisit just as Next does, but it skips nextFirstDelivery and the record
		// round trip in nextPage.
		switch (item.getItemId()) {
	        case android.R.id.home:
	            
	    		nextPNC( getBaseContext(), CloseVisit.class );
	    		return true;      
	        default:
	            return super.onOptionsItemSelected(item);    
	    }
	}
}
