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

/**
 * This page lists five danger signs of the newborn and records nothing, so next stays visible
 * throughout. Next moves on to CircumcisionActivity.
 */
public class NewbornRiskSigns extends BasicActivity {
	ImageButton next;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.education_five_risk_signs);

		// The page has no instruction audio of its own, so the ear button is hidden (-1).
		setLayout(this, R.string.newborn_risk_signs, -1, Constants.EDUCATION, Constants.newbornRiskSignsRecord,
				-1);

		next = (ImageButton) findViewById(R.id.next);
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

		// Each imN pairs with tN, newborn_risk1 with newborn_risk1 and so on.
		im1.setImageResource(R.drawable.newborn_risk1);
		im2.setImageResource(R.drawable.newborn_risk2);
		im3.setImageResource(R.drawable.newborn_risk3);
		im4.setImageResource(R.drawable.newborn_risk4);
		im5.setImageResource(R.drawable.newborn_risk5);

		t1.setText(R.string.newborn_risk1);
		t2.setText(R.string.newborn_risk2);
		t3.setText(R.string.newborn_risk3);
		t4.setText(R.string.newborn_risk4);
		t5.setText(R.string.newborn_risk5);

		addListenerOnButton();
	}

	public void addListenerOnButton() {

		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				PatientDB patient = nextFirst(Constants.EDUCATION, next);
				// Nothing on the patient changes here; only a recording makes the page save.
				saveDataOfPage(getApplicationContext(), patient,
						Constants.newbornRiskSignsPage, Constants.newbornRiskSignsRecord, false);
				nextSecond(CircumcisionActivity.class, patient);

			}
		});
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			return super.onOptionsItemSelectedPickInfoCase(item,
					NewbornRiskSigns.this);
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
