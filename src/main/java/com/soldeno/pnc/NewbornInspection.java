/*
 * Records a newborn inspection of seven yes/no answers plus optional free text, saves them into
 * the visit record and moves on. Click listeners set one int field per question to 1 or 0 and swap
 * the button drawables, and every yes answer also calls UtilityFunctions.referToHospital.
 * checkNext shows the next button once no field is still -1. nextPage rebuilds the PNC_DB record
 * from the jsonObjectPNC string, copies the answered fields and any attached record file into it,
 * writes it through DBHelper, then serializes it back before moving to CheckNewborn.
 */
package com.soldeno.pnc;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PNC_DB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;

public class NewbornInspection extends BasicActivity {
	ImageButton next;
	Button ok1, no1, ok2, no2, ok3, no3, ok4, no4, ok5, no5, ok6, no6, ok7, no7;
	EditText ETother;
	LinearLayout ll;
	/**
	 * Each answer is -1 until its question is tapped, then 1 for yes and 0 for no. checkNext and
	 * nextPage both test for -1 to tell unanswered questions apart.
	 */
	private int NIvomiting = -1, NIdiarrhea = -1, NIconvulsions = -1, NImovement = -1, NIsignsRespiratory = -1,
			NInotFeedingWell = -1, NIbleeding = -1;
	private String NIother = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnc_newborn_inspection);
		// nextPage uses this same Constants.newbornInspection key to look for an attached record
		// file.
		setLayout(this, R.string.newborn_inspection_title, -1, Constants.MEDICAL_HISTORY, Constants.newbornInspection,
				R.raw.place_of_birth);

		ok1 = (Button) findViewById(R.id.ok1);
		no1 = (Button) findViewById(R.id.no1);
		ok2 = (Button) findViewById(R.id.ok2);
		no2 = (Button) findViewById(R.id.no2);
		ok3 = (Button) findViewById(R.id.ok3);
		no3 = (Button) findViewById(R.id.no3);
		ok4 = (Button) findViewById(R.id.ok4);
		no4 = (Button) findViewById(R.id.no4);
		ok5 = (Button) findViewById(R.id.ok5);
		no5 = (Button) findViewById(R.id.no5);
		ok6 = (Button) findViewById(R.id.ok6);
		no6 = (Button) findViewById(R.id.no6);
		ok7 = (Button) findViewById(R.id.ok7);
		no7 = (Button) findViewById(R.id.no7);
		ETother = (EditText) findViewById(R.id.ETother);

		next = (ImageButton) findViewById(R.id.next);
		// The button stays hidden until checkNext finds all seven answers set, so it cannot
		// trigger nextPage while a question is unanswered.
		next.setVisibility(View.INVISIBLE);

		ll = (LinearLayout) findViewById(R.id.ll1);

		addListenerOnButton();
	}

	/**
	 * Wires the fourteen answer buttons as seven pairs, plus the next button. Within a pair, the
	 * chosen button gets its _sel drawable and its partner gets the plain one, so tapping either
	 * side again just overwrites the answer.
	 */
	public void addListenerOnButton() {
		ok1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NIvomiting = 1;
				ok1.setBackgroundResource(R.drawable.ok_sel);
				no1.setBackgroundResource(R.drawable.no);
				checkNext();
				// Only yes answers make the referral call, and it runs after checkNext has already
				// updated the next button.
				UtilityFunctions.referToHospital(NewbornInspection.this);
			}
		});
		// A no answer stores 0, which still counts as answered for checkNext, and makes no
		// referral call.
		no1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NIvomiting = 0;
				ok1.setBackgroundResource(R.drawable.ok);
				no1.setBackgroundResource(R.drawable.no_sel);
				checkNext();
			}
		});
		ok2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NIdiarrhea = 1;
				ok2.setBackgroundResource(R.drawable.ok_sel);
				no2.setBackgroundResource(R.drawable.no);
				checkNext();
				UtilityFunctions.referToHospital(NewbornInspection.this);
			}
		});
		no2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NIdiarrhea = 0;
				ok2.setBackgroundResource(R.drawable.ok);
				no2.setBackgroundResource(R.drawable.no_sel);
				checkNext();
			}
		});

		ok3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NIconvulsions = 1;
				ok3.setBackgroundResource(R.drawable.ok_sel);
				no3.setBackgroundResource(R.drawable.no);
				checkNext();
				UtilityFunctions.referToHospital(NewbornInspection.this);
			}
		});
		no3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NIconvulsions = 0;
				ok3.setBackgroundResource(R.drawable.ok);
				no3.setBackgroundResource(R.drawable.no_sel);
				checkNext();
			}
		});

		ok4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NImovement = 1;
				ok4.setBackgroundResource(R.drawable.ok_sel);
				no4.setBackgroundResource(R.drawable.no);
				checkNext();
				UtilityFunctions.referToHospital(NewbornInspection.this);
			}
		});
		no4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NImovement = 0;
				ok4.setBackgroundResource(R.drawable.ok);
				no4.setBackgroundResource(R.drawable.no_sel);
				checkNext();
			}
		});

		ok5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NIsignsRespiratory = 1;
				ok5.setBackgroundResource(R.drawable.ok_sel);
				no5.setBackgroundResource(R.drawable.no);
				checkNext();
				UtilityFunctions.referToHospital(NewbornInspection.this);
			}
		});
		no5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NIsignsRespiratory = 0;
				ok5.setBackgroundResource(R.drawable.ok);
				no5.setBackgroundResource(R.drawable.no_sel);
				checkNext();
			}
		});

		ok6.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NInotFeedingWell = 1;
				ok6.setBackgroundResource(R.drawable.ok_sel);
				no6.setBackgroundResource(R.drawable.no);
				checkNext();
				UtilityFunctions.referToHospital(NewbornInspection.this);
			}
		});
		no6.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NInotFeedingWell = 0;
				ok6.setBackgroundResource(R.drawable.ok);
				no6.setBackgroundResource(R.drawable.no_sel);
				checkNext();
			}
		});

		ok7.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NIbleeding = 1;
				ok7.setBackgroundResource(R.drawable.ok_sel);
				no7.setBackgroundResource(R.drawable.no);
				checkNext();
				UtilityFunctions.referToHospital(NewbornInspection.this);
			}
		});
		no7.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				NIbleeding = 0;
				ok7.setBackgroundResource(R.drawable.ok);
				no7.setBackgroundResource(R.drawable.no_sel);
				checkNext();
			}
		});

		// The next button is the only way into nextPage on this screen, and it is reachable only
		// after every answer is set.
		next.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				nextPage();
			}
		});

	}

	/**
	 * This method only ever makes the button visible and never hides it again. That holds up
	 * because an answer can switch between 0 and 1 but can never return to -1.
	 */
	private void checkNext() {
		if (NIvomiting != -1 && NIdiarrhea != -1 && NIconvulsions != -1 && NImovement != -1
				&& NIsignsRespiratory != -1 && NInotFeedingWell != -1 && NIbleeding != -1)
			next.setVisibility(View.VISIBLE);
	}

	/**
	 * Merges this screen into the shared visit record. currentPNC is parsed again from
	 * jsonObjectPNC so the edits apply to the state passed between screens. flag records whether
	 * anything was set, and the database write is skipped when nothing was.
	 */
	public void nextPage() {
		boolean flag = false;
		Gson gson = new Gson();
		currentPNC = gson.fromJson(jsonObjectPNC, PNC_DB.class);

		// Each -1 check leaves the stored value untouched for an unanswered question. When
		// nextPage is reached through the next button, all seven checks pass.
		if (NIvomiting != -1) {
			currentPNC.setNIvomiting(NIvomiting);
			flag = true;
		}
		if (NIbleeding != -1) {
			currentPNC.setNIbleeding(NIbleeding);
			flag = true;
		}
		if (NIdiarrhea != -1) {
			currentPNC.setNIdiarrhea(NIdiarrhea);
			flag = true;
		}
		if (NIconvulsions != -1) {
			currentPNC.setNIconvulsions(NIconvulsions);
			flag = true;
		}
		if (NImovement != -1) {
			currentPNC.setNImovement(NImovement);
			flag = true;
		}
		if (NIsignsRespiratory != -1) {
			currentPNC.setNIsignsRespiratory(NIsignsRespiratory);
			flag = true;
		}
		if (NInotFeedingWell != -1) {
			currentPNC.setNInotFeedingWell(NInotFeedingWell);
			flag = true;
		}
		if (NIbleeding != -1) {
			currentPNC.setNIbleeding(NIbleeding);
			flag = true;
		}
		// Empty text leaves the record's free-text value as it was. Any other input, for example
		// "rash", is copied verbatim.
		if (!ETother.getText().toString().equals("")) {
			currentPNC.setNIother(ETother.getText().toString());
			flag = true;
		}

		// The path is built from the screen key, two zeros and the visit identifier. The record
		// stores it only if a file actually exists there.
		String placeBirthFilePath = UtilityFunctions.getFilePathByFileName(getBaseContext(),
				Constants.newbornInspection, 0, 0, identifier);
		File f = new File(placeBirthFilePath);
		if (f.exists()) {
			currentPNC.setNIRecord(placeBirthFilePath);
			flag = true;
		}

		if (flag) {
			DBHelper db = DBHelper.getInstance(getBaseContext());

			// Do save
			PLog.d(getBaseContext(), "UtilityFunctions - Update delivery ..");
			// This write persists the merged record. Without it, the answers would exist only in
			// jsonObjectPNC.
			db.updatePNC(currentPNC);
		}

		// The record is serialized even when flag is false, so the next screen always receives it
		// as parsed here.
		jsonObjectPNC = gson.toJson(currentPNC);

		nextPNC(getBaseContext(), CheckNewborn.class);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home/up button leaves the flow for CloseVisit and never calls nextPage, so nothing
		// on this screen is saved on that path.
		case android.R.id.home:
			nextPNC(getBaseContext(), CloseVisit.class);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
