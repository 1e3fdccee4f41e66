/*
 * Screening page that records a patient's current weight and, on the first visit, the weight
 * before pregnancy, then opens a blood pressure page. onCreate picks the layout by visit, builds
 * integer and decimal weight boxes in code, fills them through loadPatient and loadOldVisit when
 * caso is 3, and then wires listeners in addListener. next range-checks the integer kilograms and
 * reaches finalAction either directly or through a referral dialog. finalAction writes only values
 * that differ from the loaded ones, saves the page and picks the next activity from a shared
 * preference.
 */
package com.soldeno.screening.utility;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.common_class.MyEditText;
import com.soldeno.database.PatientDB;
import com.soldeno.screening.BloodPressureAandD;
import com.soldeno.screening.BloodPressureDuoFora;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

/**
 * Serve a salvare i dati relativi al peso
 * 
 */
public class WeightActivity extends BasicActivity {

	/**
	 * The pre-pregnancy pair comes from the layout, the current-weight pair is built in onCreate,
	 * and the prev pair exists only when firstVisit is 0.
	 */
	protected EditText edWeightBeforePreg1, edWeightBeforePreg2, editTextw, editTextwprev, editTextw2, editTextw2prev;
	protected ProgressBar progressBar1;
	protected ImageButton next;
	LinearLayout linearLayout1, layoutEditText;
	ImageButton no_exam;
	NfcInteraction nfc;
	String previousW = null; // peso già salvato per il paziente
	String w = null; // peso inserito in questa pagina
	/**
	 * Pre-pregnancy weight as loaded, and as entered; loadPatient sets wBP only on a first visit,
	 * so on later visits it stays null and is never saved.
	 */
	String previousWBP = null;
	String wBP = null;
	/**
	 * Toggled by the no_exam button; when true, next and finalAction skip the current weight
	 * entirely.
	 */
	boolean noExam = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (firstVisit == 1)
			setContentView(R.layout.screening_weight); // prima visita
		else {
			setContentView(R.layout.screening_weight_next); // dopo prima visita
			// On later visits, a missing screening start date is set to today and saved once, so
			// it is not overwritten on revisits.
			if (patient.getScreeningStartDate() == null || patient.getScreeningStartDate().equals("")) {
				String screeningStartFirstDate = UtilityFunctions.getDateOfTodayString();
				patient.setScreeningStartDate(screeningStartFirstDate);
				UtilityFunctions.saveString(this, patient);
			}
		}

		setLayout(this, R.string.malnutrition_weight,-1, Constants.SCREENING, Constants.weightRecord, R.raw.weight_video_audio_converted);

		next = (ImageButton) findViewById(R.id.next);
		next.setVisibility(View.INVISIBLE);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.INVISIBLE);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		layoutEditText = (LinearLayout) findViewById(R.id.layout_edit_text);

		edWeightBeforePreg1 = (EditText) findViewById(R.id.editText1);
		edWeightBeforePreg2 = (EditText) findViewById(R.id.editText2);

		// Closing the keyboard with back shows next only when both the integer and the decimal
		// parts are filled.
		editTextw = new MyEditText(this) {
			@Override
			public void backPressed() {
				if (!editTextw.getText().toString().equals("") && editTextw2 != null
						&& !editTextw2.getText().toString().equals(""))
					next.setVisibility(View.VISIBLE);
			}
		};
		editTextw2 = new MyEditText(this) {
			@Override
			public void backPressed() {
				if (!editTextw.getText().toString().equals("") && editTextw2 != null
						&& !editTextw2.getText().toString().equals(""))
					next.setVisibility(View.VISIBLE);
			}
		};
		// The edit texts must exist before loadPatient runs, since it writes the stored weight
		// straight into them.
		editTextw.setInputType(2);
		editTextw2.setInputType(2);
		UtilityFunctions.setDimEditText(this, editTextw);
		UtilityFunctions.setDimEditText(this, editTextw2);
		// The decimal part defaults to "00", so typing only "70" yields "70.00" in finalAction.
		editTextw2.setText("00");

		layoutEditText.addView(editTextw);
		TextView tv1 = new TextView(this);
		tv1.setText(".");
		layoutEditText.addView(tv1);
		layoutEditText.addView(editTextw2);
		TextView tv2 = new TextView(this);
		tv2.setText(R.string.kg);
		layoutEditText.addView(tv2);

		no_exam = (ImageButton) findViewById(R.id.no_exam);

		// The read-only previous-visit boxes are built only here, and loadOldVisit is called only
		// under the same condition, so they are never touched while null.
		if (firstVisit == 0) { // seconda visita: vediamo quello della
								// visita precedente
			LinearLayout layoutEditText2 = (LinearLayout) findViewById(R.id.layout_edit_text2);
			editTextwprev = new MyEditText(this);
			editTextwprev.setEnabled(false);
			editTextw2prev = new MyEditText(this);
			editTextw2prev.setEnabled(false);
			UtilityFunctions.setDimEditText(this, editTextwprev);
			UtilityFunctions.setDimEditText(this, editTextw2prev);
			editTextw2prev.setText("00");
			layoutEditText2.addView(editTextwprev);
			TextView tv1prev = new TextView(this);
			tv1prev.setText(".");
			layoutEditText2.addView(tv1prev);
			layoutEditText2.addView(editTextw2prev);
			TextView tv2prev = new TextView(this);
			tv2prev.setText(R.string.kg);
			layoutEditText2.addView(tv2prev);
		}

		if (caso == 3) {
			loadPatient(patient);
			if (firstVisit == 0) {
				loadOldVisit(oldVisit);
			}
		}
		// Listeners go last because they use the fields created above.
		addListener();
	}

	/**
	 * Prendo i dati del peso dal paziente
	 */
	public void loadPatient(PatientDB patient) {
		previousW = patient.getWeight();
		previousWBP = patient.getWeightBeforePregnancy();
		Log.d("PANDA-DEBUG", "weight " + previousW);
		if (previousW != null) {
			w = previousW;
			try {
				// A stored "72.5" splits into "72" and "5". A value without a dot throws on
				// splitted[1], which is caught, leaving the integer set and the decimal at "00".
				String[] splitted = previousW.split("\\.");
				editTextw.setText(splitted[0]);
				editTextw2.setText(splitted[1]);
			} catch (IndexOutOfBoundsException e) {

			}
			// A stored weight counts as an answer, so next is shown without new input.
			next.setVisibility(android.view.View.VISIBLE);
		}
		if (firstVisit == 1 && previousWBP != null) { // prima visita
			wBP = previousWBP;
			try {
				String[] splitted = previousWBP.split("\\.");
				edWeightBeforePreg1.setText(splitted[0]);
				edWeightBeforePreg2.setText(splitted[1]);
			} catch (IndexOutOfBoundsException e) {

			}
			next.setVisibility(android.view.View.VISIBLE);
		}
	}

	/**
	 * Prendo il peso della visita precedente
	 */
	public void loadOldVisit(PatientDB oldVisit) {
		String weightPrev = oldVisit.getWeight();
		Log.d("PANDA-DEBUG", "weight visita precedente: " + weightPrev);
		if (weightPrev != null) {
			try {
				String[] splitted = weightPrev.split("\\.");
				editTextwprev.setText(splitted[0]);
				editTextw2prev.setText(splitted[1]);
			} catch (IndexOutOfBoundsException e) {

			}

		}
	}

	/**
	 * Hooks up the no-exam toggle, the keyboard actions of both weight boxes, and taps on the
	 * surrounding layout.
	 */
	public void addListener() {
		Log.d("PANDA-DEBUG", "addListenerOnButton weight");

		no_exam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selecting clears and disables both fields. Deselecting re-enables them, restores
				// only the "00" decimal preset, and it hides next again.
				if (!noExam) { // non ancora selezionato, aggiungilo
					no_exam.setImageResource(R.drawable.no_weight_pressed);
					next.setVisibility(android.view.View.VISIBLE);
					noExam = true;
					editTextw.setText("");
					editTextw2.setText("");
					// disabilitiamo gli editText
					editTextw.setEnabled(false);
					editTextw2.setEnabled(false);
				} else { // selezionato, toglilo
					no_exam.setImageResource(R.drawable.no_weight);
					next.setVisibility(android.view.View.INVISIBLE);
					noExam = false;
					editTextw.setEnabled(true);
					editTextw2.setEnabled(true);
					editTextw2.setText("00");
				}
			}
		});

		editTextw.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Both boxes decide only on the integer box: with it empty and the exam taken,
					// next is hidden and the event is left unhandled.
					if (editTextw.getText().toString().equals("") && !noExam) {
						next.setVisibility(android.view.View.INVISIBLE);
					} else {
						next.setVisibility(android.view.View.VISIBLE);

						// Hide Keyboard
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editTextw.getWindowToken(), 0);
						return true;
					}
				}
				return false;
			}

		});

		editTextw2.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (editTextw.getText().toString().equals("") && !noExam) {
						next.setVisibility(android.view.View.INVISIBLE);
					} else {
						next.setVisibility(android.view.View.VISIBLE);

						// Hide Keyboard
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editTextw.getWindowToken(), 0);
						return true;
					}
				}
				return false;
			}

		});

		linearLayout1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (editTextw.isFocused()) {
					Log.i("Focussed", "--" + event.getX() + " : " + event.getY() + "--");
					if (editTextw.getText() != null && !editTextw.getText().toString().equals(""))
						next.setVisibility(android.view.View.VISIBLE);
					// tocco fuori dall'area in cui si può selezionare l'EditText
					if (!(event.getX() > 157 && event.getY() > 388 && event.getX() < 473 && event.getY() < 569)) {
						editTextw.clearFocus();
						// Hide Keyboard
						InputMethodManager imm = (InputMethodManager) v.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
				Log.i("X-Y coordinate", "--" + event.getX() + " : " + event.getY() + "--");
				// Returning false lets the touch reach other handlers.
				return false;
			}
		});

	}

	public void next() {
		final PatientDB p = nextFirst(Constants.SCREENING, next);

		if (!noExam) {
			try {
				// faccio i controlli sui valori giusti
				if ((Integer.valueOf(editTextw.getText().toString().trim()) < 30)
						|| (Integer.valueOf(editTextw.getText().toString().trim()) > 130))
					Toast.makeText(getApplicationContext(), R.string.incorrect_value, Toast.LENGTH_SHORT).show();
				else {
					if ((Integer.valueOf(editTextw.getText().toString().trim()) < 50)
							|| (Integer.valueOf(editTextw.getText().toString().trim()) > 90)) {

						DialogOneButton dialog = new DialogOneButton(this,
								getResources().getString(R.string.referhospital), Constants.MEDICAL_HISTORY) {
							@Override
							public void method() {
								// finalAction runs only when the dialog's button is pressed, so
								// the page is not left until the referral is acknowledged.
								finalAction(p, false);
							}
						};
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.show();
					} else
						// peso ok
						finalAction(p, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.incorrect_value, Toast.LENGTH_SHORT).show();
			}
		} else
			finalAction(p, false);

	}

	/**
	 * changed starts false from both callers and turns true only when a weight differs from what
	 * loadPatient read.
	 */
	public void finalAction(PatientDB p, boolean changed) {
		if (!noExam) {// se l'esame è stato fatto
			// Reloading "72.5" and confirming rebuilds "72.5", which equals previousW, so nothing
			// is written and changed stays false.
			w = editTextw.getText().toString().trim() + "." + editTextw2.getText().toString().trim();
			Log.d("DEBUG", "valore peso-altezza: " + editTextw.getText().toString());
			if (w != null && !w.equals(previousW)) {
				p.setWeight(w);
				changed = true;
			}
		}

		if (firstVisit==1) {
			String w1 = edWeightBeforePreg1.getText().toString().trim();
			String w2 = edWeightBeforePreg2.getText().toString().trim();

			// "60" with an empty decimal becomes "60.00". With both boxes empty the result is ".",
			// which is turned into null so no pre-pregnancy weight is stored.
			if (!w1.equals("") && w2.equals("")) {
				w2 = "00";
			}
		
				if (firstVisit==1)
					wBP = w1 + "." + w2;

				if (wBP.equals("."))
					wBP = null;
			
		}
		
		if (wBP != null && !wBP.equals(previousWBP)) { // != confronta l'indirizzo,
													// .equals il contenuto

			p.setWeightBeforePregnancy(wBP);
			changed = true;
		}

		saveDataOfPage(this, p, "Weight", Constants.weightRecord, changed);

		// scelgo l'activity della pressione in base alla preferenza salvata
		int scelta = UtilityFunctions.getSharedPreferenceInt(getApplicationContext(), "bloodPressure");
		Log.d("PANDA-DEBUG", "bloodPressure: " +scelta);
		// Preference value 0 opens BloodPressureAandD; any other value, BloodPressureDuoFora.
		Class nextActivity = scelta == 0 ? BloodPressureAandD.class : BloodPressureDuoFora.class;
		nextSecond(nextActivity, p);// passo alla pressione sanguigna
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// The home button goes to the shared handler in the base class instead of the default
		// behaviour.
		case android.R.id.home:
			return onOptionsItemSelectedPickInfoCase(item, this);

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
