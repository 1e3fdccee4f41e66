/*
 * Information page listing five danger signs, each an image paired with a label. onCreate fills
 * the five ImageView/TextView pairs in code and wires next. Nothing is recorded: next saves the
 * page with modified false and passes the patient on to NewbornRiskSigns.
 */
package com.soldeno.education;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;

public class DangerSigns5Activity extends BasicActivity {
	ImageButton next;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.education_five_risk_signs);


		setLayout(this, R.string.signs5,-1, Constants.EDUCATION, Constants.dangersigns5Record,
				R.raw.danger_signs);

		next = (ImageButton) findViewById(R.id.next);
		// im1 to im5 pair with t1 to t5 by number: signs5_1 goes with bleeding, signs5_2 with
		// blurry vision, and so on. Changing one list means changing the other at the same
		// position.
		ImageView im1 = (ImageView)findViewById(R.id.im1);
		ImageView im2 = (ImageView)findViewById(R.id.im2);
		ImageView im3 = (ImageView)findViewById(R.id.im3);
		ImageView im4 = (ImageView)findViewById(R.id.im4);
		ImageView im5 = (ImageView)findViewById(R.id.im5);
		
		TextView t1 = (TextView) findViewById(R.id.t1);
		TextView t2 = (TextView) findViewById(R.id.t2);
		TextView t3 = (TextView) findViewById(R.id.t3);
		TextView t4 = (TextView) findViewById(R.id.t4);
		TextView t5 = (TextView) findViewById(R.id.t5);

		im1.setImageResource(R.drawable.signs5_1);
		im2.setImageResource(R.drawable.signs5_2);
		im3.setImageResource(R.drawable.signs5_3);
		im4.setImageResource(R.drawable.signs5_4);
		im5.setImageResource(R.drawable.signs5_5);
			
		t1.setText(R.string.bleeding);
		t2.setText(R.string.blurry_vision);
		t3.setText(R.string.contraction_);
		t4.setText(R.string.high_fever);
		t5.setText(R.string.convulsions);
		
		

		addListenerOnButton();
	}

	public void addListenerOnButton() {


		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				PatientDB patient = nextFirst(Constants.EDUCATION, next);
				// The record passed here is the same dangersigns5Record that onCreate gives to
				// setLayout.
				saveDataOfPage(getApplicationContext(), patient,
						"DangerSigns5",Constants.dangersigns5Record, false);
				nextSecond(NewbornRiskSigns.class, patient);

			}
		});
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			return super.onOptionsItemSelectedPickInfoCase(item,
					DangerSigns5Activity.this);
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
