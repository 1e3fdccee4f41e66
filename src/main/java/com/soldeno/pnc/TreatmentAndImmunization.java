/*
 * Collects five treatment and immunization answers, each yes, no or maybe, and merges them into
 * the visit record before moving on to DangerSigns5. Each of the fifteen buttons sets its
 * question's int field to 1, 0 or 2, highlights itself, resets its two partners and calls
 * checkNext, which shows the next button once every field is set. Tapping next calls
 * nextFirstDelivery and then nextPage. nextPage parses jsonObjectPNC into currentPNC, copies the
 * answered values and any existing record file path, saves through DBHelper when something was
 * set, and serializes the record back.
 */
package com.soldeno.pnc;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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

public class TreatmentAndImmunization extends BasicActivity {
	Button ok1, no1, ok2, no2, ok3, no3, ok4, no4, ok5, no5, maybe1, maybe2, maybe3, maybe4, maybe5;
	ImageButton next;
	LinearLayout ll;
	/**
	 * Each answer has three states plus unset: -1 unanswered, 1 yes, 0 no, 2 maybe. A maybe (2) is
	 * a real answer and is saved like the others.
	 */
	private int TIhepatitisB = -1, TIoralPolio = -1, TIbcg = -1, TIocularProphylaxis = -1, TIvitaminK = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pnc_treatment_imunization);
		// nextPage uses this same Constants.treatmentAndImunizationRecord key to look for an
		// attached record file.
		setLayout(this, R.string.treatment_and_immunization_title, -1, Constants.MEDICAL_HISTORY, Constants.treatmentAndImunizationRecord,
				R.raw.place_of_birth);

		ok1 = (Button) findViewById(R.id.ok1);
		no1 = (Button) findViewById(R.id.no1);
		maybe1 = (Button) findViewById(R.id.maybe1);

		ok2 = (Button) findViewById(R.id.ok2);
		no2 = (Button) findViewById(R.id.no2);
		maybe2 = (Button) findViewById(R.id.maybe2);

		ok3 = (Button) findViewById(R.id.ok3);
		no3 = (Button) findViewById(R.id.no3);
		maybe3 = (Button) findViewById(R.id.maybe3);

		ok4 = (Button) findViewById(R.id.ok4);
		no4 = (Button) findViewById(R.id.no4);
		maybe4 = (Button) findViewById(R.id.maybe4);

		ok5 = (Button) findViewById(R.id.ok5);
		no5 = (Button) findViewById(R.id.no5);
		maybe5 = (Button) findViewById(R.id.maybe5);

		// Visibility is not set here, so whether next starts hidden depends on the layout.
		// checkNext only ever makes it visible.
		next = (ImageButton) findViewById(R.id.next);
		ll = (LinearLayout) findViewById(R.id.ll1);

		addListenerOnButton();
	}

	/**
	 * Each question has three buttons. A choice's handler sets the field, gives that button its
	 * selected drawable (ok_sel, no_sel or maybeactive) and restores the other two, so exactly one
	 * of the three looks selected after any tap.
	 */
	public void addListenerOnButton() {
		ok1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TIhepatitisB = 1;
				ok1.setBackgroundResource(R.drawable.ok_sel);
				no1.setBackgroundResource(R.drawable.no);
				maybe1.setBackgroundResource(R.drawable.maybe);
				checkNext();
			}
		});
		no1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TIhepatitisB = 0;
				ok1.setBackgroundResource(R.drawable.ok);
				no1.setBackgroundResource(R.drawable.no_sel);
				maybe1.setBackgroundResource(R.drawable.maybe);
				checkNext();
			}
		});
		// Maybe stores 2, which differs from -1, so it satisfies checkNext just as yes or no does.
		maybe1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TIhepatitisB = 2;
				ok1.setBackgroundResource(R.drawable.ok);
				no1.setBackgroundResource(R.drawable.no);
				maybe1.setBackgroundResource(R.drawable.maybeactive);
				checkNext();
			}
		});

		ok2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TIoralPolio = 1;
				ok2.setBackgroundResource(R.drawable.ok_sel);
				no2.setBackgroundResource(R.drawable.no);
				maybe2.setBackgroundResource(R.drawable.maybe);
				checkNext();
			}
		});
		no2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TIoralPolio = 0;
				ok2.setBackgroundResource(R.drawable.ok);
				no2.setBackgroundResource(R.drawable.no_sel);
				maybe2.setBackgroundResource(R.drawable.maybe);
				checkNext();
			}
		});
		maybe2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TIoralPolio = 2;
				ok2.setBackgroundResource(R.drawable.ok);
				no2.setBackgroundResource(R.drawable.no);
				maybe2.setBackgroundResource(R.drawable.maybeactive);
				checkNext();
			}
		});

		ok3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TIbcg = 1;
				ok3.setBackgroundResource(R.drawable.ok_sel);
				no3.setBackgroundResource(R.drawable.no);
				maybe3.setBackgroundResource(R.drawable.maybe);
				checkNext();
			}
		});
		no3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TIbcg = 0;
				ok3.setBackgroundResource(R.drawable.ok);
				no3.setBackgroundResource(R.drawable.no_sel);
				maybe3.setBackgroundResource(R.drawable.maybe);
				checkNext();
			}
		});
		maybe3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TIbcg = 2;
				ok3.setBackgroundResource(R.drawable.ok);
				no3.setBackgroundResource(R.drawable.no);
				maybe3.setBackgroundResource(R.drawable.maybeactive);
				checkNext();
			}
		});

		ok4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TIocularProphylaxis = 1;
				ok4.setBackgroundResource(R.drawable.ok_sel);
				no4.setBackgroundResource(R.drawable.no);
				maybe4.setBackgroundResource(R.drawable.maybe);
				checkNext();
			}
		});
		no4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TIocularProphylaxis = 0;
				ok4.setBackgroundResource(R.drawable.ok);
				no4.setBackgroundResource(R.drawable.no_sel);
				maybe4.setBackgroundResource(R.drawable.maybe);
				checkNext();
			}
		});
		maybe4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TIocularProphylaxis = 2;
				ok4.setBackgroundResource(R.drawable.ok);
				no4.setBackgroundResource(R.drawable.no);
				maybe4.setBackgroundResource(R.drawable.maybeactive);
				checkNext();
			}
		});

		ok5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TIvitaminK = 1;
				ok5.setBackgroundResource(R.drawable.ok_sel);
				no5.setBackgroundResource(R.drawable.no);
				maybe5.setBackgroundResource(R.drawable.maybe);
				checkNext();
			}
		});
		no5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TIvitaminK = 0;
				ok5.setBackgroundResource(R.drawable.ok);
				no5.setBackgroundResource(R.drawable.no_sel);
				maybe5.setBackgroundResource(R.drawable.maybe);
				checkNext();
			}
		});
		maybe5.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TIvitaminK = 2;
				ok5.setBackgroundResource(R.drawable.ok);
				no5.setBackgroundResource(R.drawable.no);
				maybe5.setBackgroundResource(R.drawable.maybeactive);
				checkNext();
			}
		});

		// nextFirstDelivery runs with the button before nextPage, so its effects happen before the
		// record is saved and the screen changes.
		next.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View v) {
				nextFirstDelivery(next);
				nextPage();
			}
		});

	}

	/**
	 * For example, answers of 1, 0, 2 and 1 with vitamin K still at -1 leave next unchanged. The
	 * fifth tap makes all five fields differ from -1 and shows the button.
	 */
	private void checkNext() {
		if (TIhepatitisB != -1 && TIoralPolio != -1 && TIbcg != -1 && TIocularProphylaxis != -1 && TIvitaminK != -1)
			next.setVisibility(View.VISIBLE);
	}

	/**
	 * currentPNC is parsed afresh from jsonObjectPNC, so the update builds on the serialized state
	 * handed from screen to screen. flag records whether anything was set.
	 */
	public void nextPage() {
		boolean flag = false;
		Gson gson = new Gson();
		currentPNC = gson.fromJson(jsonObjectPNC, PNC_DB.class);

		// An unanswered question (-1) keeps whatever value the record already holds. Answers of 0,
		// 1 and 2 are copied as they are.
		if (TIhepatitisB != -1) {
			currentPNC.setTIhepatitisB(TIhepatitisB);
			flag = true;
		}
		if (TIoralPolio != -1) {
			currentPNC.setTIoralPolio(TIoralPolio);
			flag = true;
		}
		if (TIbcg != -1) {
			currentPNC.setTIbcg(TIbcg);
			flag = true;
		}
		if (TIocularProphylaxis != -1) {
			currentPNC.setTIocularProphylaxis(TIocularProphylaxis);
			flag = true;
		}
		if (TIvitaminK != -1) {
			currentPNC.setTIvitaminK(TIvitaminK);
			flag = true;
		}

		// Looks for a file named from the screen key and visit identifier. Only an existing file's
		// path is stored, and finding one is enough on its own to trigger the save.
		String immunizationFilePath = UtilityFunctions.getFilePathByFileName(getBaseContext(),
				Constants.treatmentAndImunizationRecord, 0, 0, identifier);
		File f = new File(immunizationFilePath);
		if (f.exists()) {
			currentPNC.setTIRecord(immunizationFilePath);
			flag = true;
		}

		// The database write is skipped when no answer and no file were found, but the record is
		// still re-serialized below.
		if (flag) {

			DBHelper db = DBHelper.getInstance(getBaseContext());

			// Do save
			PLog.d(getBaseContext(), "UtilityFunctions - Update delivery ..");
			db.updatePNC(currentPNC);
		}

		// This keeps jsonObjectPNC in step with the saved record, so DangerSigns5 starts from
		// these answers.
		jsonObjectPNC = gson.toJson(currentPNC);

		nextPNC(getBaseContext(), DangerSigns5.class);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home leaves for CloseVisit without calling nextPage, so answers given here are not saved
		// on that path.
		case android.R.id.home:
			nextPNC(getBaseContext(), CloseVisit.class);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
