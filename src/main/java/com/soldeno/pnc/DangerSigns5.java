/*
 * Shows a fixed education page of five newborn danger signs, each an image paired with its text,
 * and offers two ways out. onCreate fills the layout and the five image and text slots, then wires
 * the next button. Tapping next serializes the shared currentPNC into jsonObjectPNC and moves on
 * to NewbornCare. The home item moves to CloseVisit instead. Nothing on this page changes the
 * visit record.
 */
package com.soldeno.pnc;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.utility.Constants;

public class DangerSigns5 extends BasicActivity{
	
	
	ImageButton next;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.education_five_risk_signs);
	    setLayout(this, R.string.signs5,-1, Constants.EDUCATION, Constants.dangersigns5Record, R.raw.danger_signs);
	    
	    next = (ImageButton)findViewById(R.id.next);
	       
        ImageView image1 = (ImageView)findViewById(R.id.im1);
        ImageView image2 = (ImageView)findViewById(R.id.im2);
        ImageView image3 = (ImageView)findViewById(R.id.im3);
        ImageView image4 = (ImageView)findViewById(R.id.im4);
        ImageView image5 = (ImageView)findViewById(R.id.im5);
        
        TextView text1 = (TextView)findViewById(R.id.t1);
        TextView text2 = (TextView)findViewById(R.id.t2);
        TextView text3 = (TextView)findViewById(R.id.t3);
        TextView text4 = (TextView)findViewById(R.id.t4);
        TextView text5 = (TextView)findViewById(R.id.t5);
        
        // Slot n (im n and t n) gets drawable newborn_risk n and string newborn_risk n, so each
        // image and its text share a row index; reorder both together.
        image1.setImageResource(R.drawable.newborn_risk1);
        image2.setImageResource(R.drawable.newborn_risk2);
        image3.setImageResource(R.drawable.newborn_risk3);
        image4.setImageResource(R.drawable.newborn_risk4);
        image5.setImageResource(R.drawable.newborn_risk5);
        
        text1.setText(R.string.newborn_risk1);
        text2.setText(R.string.newborn_risk2);
        text3.setText(R.string.newborn_risk3);
        text4.setText(R.string.newborn_risk4);
        text5.setText(R.string.newborn_risk5);
        

        addListenerOnButton();
	
	}

	
	/**
	 * Must run after next is looked up in onCreate, because the listener is attached to that
	 * field.
	 */
	public void addListenerOnButton() {
        next.setOnClickListener(new View.OnClickListener() {

            // The PNC record has no field of this page, so nothing is stored and the visit moves on.
            public void onClick(View v) {
            	
            	// Re-serialize currentPNC before navigating, so the next screen starts from this
            	// state.
            	jsonObjectPNC = gson.toJson(currentPNC);
            	nextPNC(getBaseContext(), NewbornCare.class);


            }
        });
	}
	
	
	@Override
	 public boolean onOptionsItemSelected(MenuItem menuItem) {
	
		 switch (menuItem.getItemId()) {
	
		 	//Home
	        case android.R.id.home:
	        	// Home leaves the visit flow for CloseVisit rather than stepping back a page;
	        	// every other item falls through to BasicActivity.
	        	nextPNC(getBaseContext(),CloseVisit.class);
	            return true;
	
	        default:
	            return super.onOptionsItemSelected(menuItem);
		 }
	 }
}
