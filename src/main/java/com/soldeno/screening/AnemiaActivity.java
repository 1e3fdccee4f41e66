/*
 * Collects a haemoglobin value as an integer field and a decimal field joined by a dot, checks it,
 * and moves the screening flow on to BellyActivity. onCreate picks a layout from firstVisit,
 * builds the fields in code, may pre-fill them from the current and the earlier visit, and hands
 * them to a BluetoothManage helper whose lifecycle it then drives. The next button stays hidden
 * until input, a loaded value or the no-exam toggle reveals it. Pressing next checks the range,
 * may ask for confirmation in a dialog, and finalAction writes the value only when it differs from
 * the loaded one.
 */
package com.soldeno.screening;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.common_class.MyEditText;
import com.soldeno.database.PatientDB;
import com.soldeno.screening.utility.BluetoothManage;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;

public class AnemiaActivity extends BasicActivity {
	/**
	 * Static, so it is shared by every instance; onActivityResult acts on it only when it is
	 * non-null and the file exists.
	 */
	private static String mFileName;
	EditText editText1;
	EditText editText1Old;
	EditText editText2;
	EditText editText2Old;
	ProgressBar progressBar1;
	ImageView image;
	LinearLayout linearLayout1;
	LinearLayout layoutEditText;
	LinearLayout layoutEditTextOld;
	TextView textPreviousValue;
	TextView textValue;
	ImageButton no_exam;
	BluetoothManage bm;

	long sequentialId = -1;
	/**
	 * Value built by finalAction as integer + "." + decimal, e.g. "12.50".
	 */
	String anemia = null;
	/**
	 * Stored haemoglobin read by loadPatient; finalAction skips the write when the new string
	 * equals it.
	 */
	String previousAnemia = null;
	/**
	 * Set by the no-exam toggle; while true, next skips validation and finalAction leaves the
	 * patient's haemoglobin untouched.
	 */
	boolean noExam = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// firstVisit picks the layout; with firstVisit 0 the code also looks up the previous-value
		// views from it.
		if (firstVisit == 1)
			setContentView(R.layout.screening_measure_one_element);
		else
			setContentView(R.layout.screening_measure_one_element_next);

		setLayout(this, R.string.anemia, -1, Constants.SCREENING, Constants.anemiaRecord, -1);
		next = (ImageButton) findViewById(R.id.next);
		next.setVisibility(View.INVISIBLE);

		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		layoutEditText = (LinearLayout) findViewById(R.id.layout_edit_text);

		image = (ImageView) findViewById(R.id.imageView);
		textValue = (TextView) findViewById(R.id.text_value);

		image.setImageResource(R.drawable.anemia_image);
		textValue.setText(R.string.haemoglobine);

		no_exam = (ImageButton) findViewById(R.id.no_exam);
		no_exam.setImageResource(R.drawable.no_glucose);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.INVISIBLE);

		// The back-press hook shows next only when both fields hold text; editText2 is
		// null-checked because this object is built before editText2 is assigned.
		editText1 = new MyEditText(this) {

			@Override
			public void backPressed() {
				if (!AnemiaActivity.this.editText1.getText().toString().equals("")
						&& editText2 != null
						&& !AnemiaActivity.this.editText2.getText().toString().equals("")) {
					AnemiaActivity.this.next.setVisibility(View.VISIBLE);
				}
			}
		};
		editText2 = new MyEditText(this) {

			@Override
			public void backPressed() {
				if (!AnemiaActivity.this.editText2.getText().toString().equals("")
						&& editText1 != null
						&& !AnemiaActivity.this.editText1.getText().toString().equals("")) {
					AnemiaActivity.this.next.setVisibility(View.VISIBLE);
				}
			}
		};

		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
		UtilityFunctions.setDimEditText(this, editText1);
		UtilityFunctions.setDimEditText(this, editText2);
		// Presets the decimal part, so typing only "12" yields "12.00" in finalAction.
		editText2.setText("00");
		layoutEditText.addView(editText1);
		TextView dot = new TextView(this);
		dot.setText(".");
		layoutEditText.addView(dot);
		layoutEditText.addView(editText2);
		TextView descrText = new TextView(this);
		descrText.setText(R.string.haemoglobine_measure);
		layoutEditText.addView(descrText);
		// Previous-visit copy of the two fields, disabled so they only display the older value.
		if (firstVisit == 0) {
			textPreviousValue = (TextView) findViewById(R.id.text_previous_value);
			textPreviousValue.setText(R.string.haemoglobine_previous);
			layoutEditTextOld = (LinearLayout) findViewById(R.id.layout_edit_text_old);
			editText1Old = new MyEditText(this);
			editText2Old = new MyEditText(this);
			editText2Old.setEnabled(false);
			editText1Old.setEnabled(false);
			UtilityFunctions.setDimEditText(this, editText1Old);
			UtilityFunctions.setDimEditText(this, editText2Old);
			editText2Old.setText("00");
			layoutEditTextOld.addView(editText1Old);
			TextView dot1 = new TextView(this);
			dot1.setText(".");
			layoutEditTextOld.addView(dot1);
			layoutEditTextOld.addView(editText2Old);
			TextView descrTextOld = new TextView(this);
			descrTextOld.setText(R.string.haemoglobine_measure);
			layoutEditTextOld.addView(descrTextOld);
		}
		// Pre-filling runs after all fields exist, because loadPatient and loadOldVisit write into
		// them and may reveal next.
		if (caso == 3) {
			loadPatient(patient);
			if (firstVisit == 0)
				loadOldVisit(oldVisit);
		}

		bm = new BluetoothManage();
		// The device address comes from the shared preference "raspberryMAC"; the helper receives
		// both fields, the progress bar and next.
		String mac = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "raspberryMAC");
		bm.init(this, mac, "1234", 2, editText1, editText2, null, progressBar1, next);
		addListenerOnButton();
	}

	/**
	 * Splits on a literal dot (escaped because split takes a regex): "11.4" fills 11 and 4. A
	 * value without a dot fills only the integer field, the error on index 1 is caught and the
	 * decimal keeps its "00" preset; null leaves both fields as built.
	 */
	public void loadOldVisit(PatientDB oldVisit) {
		String hemog = oldVisit.getHemoglobin();
		if (hemog != null) {
			try {
				String[] hemoglobin = hemog.split("\\.");
				editText1Old.setText(hemoglobin[0]);
				editText2Old.setText(hemoglobin[1]);
			} catch (IndexOutOfBoundsException e) {

			}
		}
	}

	/**
	 * Same split as loadOldVisit but into the editable fields; it also copies the stored string
	 * into anemia and previousAnemia, and shows next whenever a stored value exists, even if
	 * splitting failed.
	 */
	public void loadPatient(PatientDB patient) {
		previousAnemia = patient.getHemoglobin();
		Log.d("PANDA-DEBUG", "previousAnemia: " + previousAnemia);
		if (previousAnemia != null) {
			anemia = previousAnemia;
			try {
				String[] hemoglobin = previousAnemia.split("\\.");
				editText1.setText(hemoglobin[0]);
				editText2.setText(hemoglobin[1]);
			} catch (IndexOutOfBoundsException e) {

			}
			next.setVisibility(View.VISIBLE);
		}

	}

	public void addListenerOnButton() {

		no_exam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggle. The first press clears and disables both fields and shows next. A second
				// press re-enables them, restores only the "00" decimal preset, and hides next.
				if (noExam == false) {
					no_exam.setImageResource(R.drawable.no_glucose_pressed);
					next.setVisibility(View.VISIBLE);
					noExam = true;
					/**
					 * svuoto e disabilito gli editText
					 */
					editText1.setText("");
					editText2.setText("");
					editText1.setEnabled(false);
					editText2.setEnabled(false);

				} else {
					no_exam.setImageResource(R.drawable.no_glucose);
					next.setVisibility(View.INVISIBLE);
					noExam = false;
					/**
					 * riabilito gli editText
					 */
					editText1.setEnabled(true);
					editText2.setEnabled(true);
					editText2.setText("00");
				}

			}
		});

		// While the integer field has focus, a tap on the layout reveals next for non-empty text,
		// and a touch outside a fixed pixel rectangle drops focus and hides the keyboard.
		// Returning false lets the touch continue to other handlers.
		linearLayout1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (editText1.isFocused()) {
					if (editText1.getText() != null && !editText1.getText().toString().equals("")) {
						next.setVisibility(View.VISIBLE);
					}
					if (event.getX() > 157 && event.getY() > 388 && event.getX() < 473
							&& event.getY() < 569) {

					} else {
						editText1.clearFocus();
						InputMethodManager imm = (InputMethodManager) view
								.getContext().getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}

				}
				return false;
			}
		});

		editText1.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Search, Done or an Enter key-down: with text or noExam set, next is shown, the
				// keyboard hidden and true returned to consume the action; otherwise next is
				// hidden and false lets default handling run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if (!AnemiaActivity.this.editText1.getText().toString().equals("") || noExam == true) {
						AnemiaActivity.this.next.setVisibility(View.VISIBLE);
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText1.getWindowToken(),
								0);
						return true;
					} else {
						AnemiaActivity.this.next.setVisibility(View.INVISIBLE);
					}
				}
				return false;
			}
		});

		editText2.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if (!AnemiaActivity.this.editText1.getText().toString().equals("") || noExam == true) {
						AnemiaActivity.this.next.setVisibility(View.VISIBLE);
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText1.getWindowToken(),
								0);
						return true;
					} else {
						AnemiaActivity.this.next.setVisibility(View.INVISIBLE);
					}
				}
				return false;
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The patient comes from nextFirst, called on every press before any check.
				final PatientDB patient = nextFirst(Constants.SCREENING, next);

				if (!noExam) {
					try {
						// Only the integer part is checked. 2 to 30 is accepted: 12 goes straight
						// to finalAction, 7 or 20 first opens the referhospital dialog whose
						// button calls finalAction, and 35 shows incorrect_value.
						if (Integer.valueOf(editText1.getText().toString()) >= 2
								&& Integer.valueOf(editText1.getText()
										.toString()) <= 30) {

							if (Integer.valueOf(editText1.getText().toString()) >= 9
									&& Integer.valueOf(editText1.getText()
											.toString()) <= 15) {
								finalAction(patient, false);
							} else {
								DialogOneButton dial = new DialogOneButton(
										AnemiaActivity.this, getResources()
												.getString(R.string.referhospital),
										Constants.SCREENING) {

									@Override
									public void method() {
										finalAction(patient, false);
									}

								};
								dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dial.show();
							}

						} else {
							Toast.makeText(getApplicationContext(),
									R.string.incorrect_value,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// An empty or non-numeric integer field makes Integer.valueOf throw
						// NumberFormatException, which ends here in the same incorrect_value
						// toast.
						Toast.makeText(getApplicationContext(),
								R.string.incorrect_value,
								Toast.LENGTH_SHORT).show();
						
					}
				} else {
					// With noExam the value is neither checked nor written; finalAction still
					// saves the page and moves on.
					finalAction(patient, false);
				}
			}
		});

	}

	/**
	 * Joins the fields, e.g. "12" and "5" into "12.5", and writes it to the patient only when it
	 * differs from previousAnemia, forcing saveRecord to true; callers here always pass false.
	 * saveDataOfPage runs before nextSecond opens BellyActivity.
	 */
	public void finalAction(final PatientDB patient, boolean saveRecord) {

		if (!noExam) {
			anemia = editText1.getText().toString() + "." + editText2.getText().toString();
			Log.d("DEBUG", "valore anemia: " + anemia);
			if (anemia != null && !anemia.equals(previousAnemia)) {
				patient.setHemoglobin(anemia);
				saveRecord=true;
			}
		}
			
		saveDataOfPage(this, patient, "Anemia",
				Constants.anemiaRecord, saveRecord);
		nextSecond(BellyActivity.class, patient);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// When mFileName names an existing file, it is saved as the photo record of a new
		// PatientDB built from identifier; the result is forwarded to the Bluetooth helper in
		// every case.
		if (mFileName != null) {
			Log.d("PANDA-DEBUG", mFileName);
			boolean exist = (new File(mFileName)).exists();
			if (exist) {
				Log.d("PANDA-DEBUG", "file audio esiste");
				PatientDB patient = new PatientDB(identifier, null);
				patient.setPhotoRecord(mFileName);
				UtilityFunctions.saveString(getApplicationContext(), patient);
			}
		}
		bm.onActivityResult(requestCode, resultCode);

	}

	/**
	 * Each lifecycle callback calls super first and then forwards to bm, so the helper follows
	 * this activity's start, resume, pause, stop and destroy.
	 */
	@Override
	public void onStart() {
		super.onStart();
		bm.onStart();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		bm.onResume(this);

	}

	@Override
	public synchronized void onPause() {

		super.onPause();
		bm.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		bm.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bm.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only Up/Home goes to the shared handler; any other item falls through to the superclass.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			return onOptionsItemSelectedPickInfoCase(item, this);
		}
		return super.onOptionsItemSelected(item);
	}
}
