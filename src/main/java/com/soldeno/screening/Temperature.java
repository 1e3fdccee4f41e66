/*
 * Activity screen for recording a body temperature as a whole part and a decimal part in two
 * numeric fields. The fields can be typed into, and they are also handed to BluetoothManage
 * together with the progress bar and the next button. On a returning visit a second row shows the
 * previous visit's value in disabled fields. Next appears once both parts hold text or no-exam is
 * set. Clicking it checks the range, may show a hospital-referral dialog, and then finalAction
 * stores "whole.decimal" on the patient, saves the page and opens FeverActivity. Every activity
 * lifecycle callback is forwarded to bm.
 */
package com.soldeno.screening;

import android.content.Context;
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
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

public class Temperature extends BasicActivity {

	EditText editText1, editText2;

	EditText editText1Old, editText2Old;

	ImageButton no_exam;

	ImageView im1;
	TextView textValue;

	ProgressBar progressBar1;

	LinearLayout layoutEditText, linearLayout1;
	TextView textPreviousValue;

	/**
	 * Rebuilt from the two fields in finalAction; it is set from the stored record when
	 * loadPatient finds one.
	 */
	private String temperature = null;
	/**
	 * The value loaded from the patient record; finalAction compares the new string against it to
	 * decide whether the page changed.
	 */
	private String previousTemperature = null;

	// se si clicca su no exam
	boolean noExam = false;

	// bluetooth
	BluetoothManage bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set layout
		if (firstVisit == 1)
			setContentView(R.layout.screening_measure_one_element);
		else {
			setContentView(R.layout.screening_measure_one_element_next);
		}

		setLayout(this, R.string.temperature_h, -1, Constants.SCREENING, Constants.temperatureRecord, -1);

		// Next starts hidden and is revealed only by the listeners below and by loadPatient; it is
		// also passed to bm.init.
		next = (ImageButton) findViewById(R.id.next);
		// set next invisible
		next.setVisibility(View.INVISIBLE);

		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);

		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.INVISIBLE);

		layoutEditText = (LinearLayout) findViewById(R.id.layout_edit_text);
		// load image and text
		im1 = (ImageView) findViewById(R.id.imageView);
		PLog.d(this, "image: " + im1);
		textValue = (TextView) findViewById(R.id.text_value);
		im1.setImageResource(R.drawable.temperature_page);
		textValue.setText(R.string.temperature_desc);

		no_exam = (ImageButton) findViewById(R.id.no_exam);
		no_exam.setImageResource(R.drawable.no_temperature);

		// creates editText
		editText1 = new MyEditText(this) {
			// When back is pressed, next is shown only if both parts hold text; this handler never
			// hides it.
			@Override
			public void backPressed() {
				if (!editText1.getText().toString().equals("") && editText2 != null
						&& !editText2.getText().toString().equals(""))
					next.setVisibility(View.VISIBLE);
			}
		};
		editText2 = new MyEditText(this) {
			@Override
			public void backPressed() {
				if (!editText2.getText().toString().equals("") && editText1 != null
						&& !editText1.getText().toString().equals(""))
					next.setVisibility(View.VISIBLE);
			}
		};

		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText2.setInputType(InputType.TYPE_CLASS_NUMBER);

		// set dimension
		UtilityFunctions.setDimEditText(this, editText1);
		UtilityFunctions.setDimEditText(this, editText2);

		// The decimal part starts at "00", so typing only the whole part already fills the pair;
		// loadPatient may overwrite it.
		editText2.setText("00");
		// The row reads whole part, a "." label, decimal part and a "°C" label, e.g. 37 . 00 °C.
		layoutEditText.addView(editText1);
		TextView dot = new TextView(this);
		dot.setText(".");
		layoutEditText.addView(dot);
		layoutEditText.addView(editText2);
		TextView degrees = new TextView(this);
		degrees.setText("°C");
		layoutEditText.addView(degrees);

		no_exam = (ImageButton) findViewById(R.id.no_exam);

		// Only returning visits use the _next layout with the previous-value row; these disabled
		// copies are filled later by loadOldVisit.
		if (firstVisit == 0) {

			textPreviousValue = (TextView) findViewById(R.id.text_previous_value);
			textPreviousValue.setText(R.string.temperature_value_next);

			LinearLayout layoutEditTextOld = (LinearLayout) findViewById(R.id.layout_edit_text_old);

			editText1Old = new MyEditText(this);
			editText1Old.setEnabled(false);
			editText2Old = new MyEditText(this);
			editText2Old.setEnabled(false);

			UtilityFunctions.setDimEditText(this, editText1Old);
			UtilityFunctions.setDimEditText(this, editText2Old);

			editText2Old.setText("00");
			layoutEditTextOld.addView(editText1Old);
			TextView dotOld = new TextView(this);
			dotOld.setText(".");
			layoutEditTextOld.addView(dotOld);
			layoutEditTextOld.addView(editText2Old);
			TextView degreesOld = new TextView(this);
			degreesOld.setText("°C");
			layoutEditTextOld.addView(degreesOld);
		}

		// pick case
		if (caso == 3) {
			// Fields are pre-filled only when caso is 3, from the current patient and, on
			// returning visits, from the old visit; otherwise they start empty apart from "00".
			loadPatient(patient);
			if (firstVisit == 0) {
				loadOldVisit(oldVisit);
			}
		}

		addListenerOnButton();

		bm = new BluetoothManage();

		// The thermometer address comes from the shared preference "thermometerMAC"; bm receives
		// both fields, the progress bar and next.
		String bluetoothMAC = UtilityFunctions.getSharedPreferenceString(getApplicationContext(), "thermometerMAC");
		bm.init(this, bluetoothMAC, "111111", 6,
				editText1, editText2, null, progressBar1, next);
	}

	/**
	 * Splits the stored value on a literal dot, so "37.5" fills 37 and 5. A value without a dot
	 * fills only the whole part: the IndexOutOfBoundsException from elements[1] is swallowed and
	 * the decimal field keeps "00". Any non-null stored value makes next visible, even one that
	 * failed to split.
	 */
	public void loadPatient(PatientDB patient) {
		try {
			previousTemperature = patient.getTemperature();
			PLog.d(this, "previousTemperature: " + previousTemperature);

			if (previousTemperature != null) {
				temperature = previousTemperature;

				// fill the two edittext
				try {
					String[] elements = previousTemperature.split("\\.");
					if (elements.length > 0 && editText1 != null && editText2 != null) {
						editText1.setText(elements[0]);
						editText2.setText(elements[1]);
					}
				} catch (IndexOutOfBoundsException e) {
				}

				next.setVisibility(View.VISIBLE);

			}
		} catch (Exception e) {
			PLog.sendException(e);
		}
	}

	/**
	 * Uses the same split as loadPatient, but writes into the read-only fields; onCreate calls it
	 * only when firstVisit is 0, which is when those fields exist.
	 */
	public void loadOldVisit(PatientDB oldVisit) {
		String previousTemperature = oldVisit.getTemperature();

		if (previousTemperature != null) {
			try {
				String[] elements = previousTemperature.split("\\.");
				editText1Old.setText(elements[0]);
				editText2Old.setText(elements[1]);
			} catch (IndexOutOfBoundsException e) {
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// This callback and each one below call super first and then forward the same event to bm.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("PANDA-DEBUG", "onActivityResult " + resultCode);
		// Only the request and result codes are forwarded to bm; the Intent data is not used.
		bm.onActivityResult(requestCode, resultCode);
	}

	// listen if a button is pressed
	public void addListenerOnButton() {

		no_exam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The first press clears and disables both fields and allows next with no value.
				// The second press re-enables the fields but leaves them empty and hides next
				// until both parts are typed again.
				if (!noExam) {
					no_exam.setImageResource(R.drawable.no_temperature_pressed);
					next.setVisibility(View.VISIBLE);
					noExam = true;
					editText1.setText("");
					editText2.setText("");
					editText1.setEnabled(false);
					editText2.setEnabled(false);
				} else {
					no_exam.setImageResource(R.drawable.no_temperature);
					next.setVisibility(View.INVISIBLE);
					noExam = false;
					editText1.setEnabled(true);
					editText2.setEnabled(true);
				}
			}

		});

		editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Search, Done or a hardware Enter key-down all count as submit. True, which
				// consumes the action, is returned only when next was shown; otherwise the
				// editor's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| event != null && event.getAction() == KeyEvent.ACTION_DOWN
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// Both parts are required here. With no exam set, next is
					// shown even when they are empty.
					if ((editText1.getText().toString().equals("") || editText2.getText().toString().equals(""))
							&& noExam == false) {
						next.setVisibility(View.INVISIBLE);
					} else {
						next.setVisibility(View.VISIBLE);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
						return true;
					}
				}

				return false;

			}
		});

		editText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| event != null && event.getAction() == KeyEvent.ACTION_DOWN
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if ((editText2.getText().toString().equals("") || editText1.getText().toString().equals(""))
							&& noExam == false) {
						next.setVisibility(View.INVISIBLE);
					} else {
						next.setVisibility(View.VISIBLE);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
						return true;
					}
				}

				return false;

			}
		});

		linearLayout1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent touchevent) {
				if (editText1.isFocused() || editText2.isFocused()) {
					Log.i("Focussed", "--" + touchevent.getX() + " : " + touchevent.getY() + "--");
					// take automatic get focus out of edit text
					if (editText1.getText() != null
							&& !editText1.getText().toString().equals("")
							&& editText2.getText() != null && !editText2.getText().toString().equals("")) {
						next.setVisibility(View.VISIBLE);
					}

					// Touches inside the fixed pixel box x 157–473, y 388–569 keep the focus. Any
					// other touch clears focus from both fields and hides the keyboard. Returning
					// false lets the touch reach other handlers.
					if (touchevent.getX() > 157 && touchevent.getY() > 388 && touchevent.getX() < 473
							&& touchevent.getY() < 569) {

					} else {
						editText1.clearFocus();
						editText2.clearFocus();
						InputMethodManager signature = (InputMethodManager) v.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						signature.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
				Log.i("X-Y coordinate", "--" + touchevent.getX() + " : " + touchevent.getY() + "--");
				return false;
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// save values as temperature(value)
				final PatientDB patient = nextFirst(Constants.SCREENING, next);

				if (!noExam) {
					try {
						// Only the whole part is range-checked. 34 to 44 inclusive passes, while
						// 33 or 45 shows the toast. Empty or non-numeric text throws
						// NumberFormatException and lands in the same toast. The decimal part is
						// not checked here.
						if (Integer.valueOf(editText1.getText().toString()) >= 34 && Integer.valueOf(editText1.getText().toString()) <= 44) {
							// temperature
							if (Integer.valueOf(editText1.getText().toString()) > 38) {
								// Above 38, for example 39, the referral dialog appears and saving
								// happens only from its button; 38 itself saves at once.
								DialogOneButton doboReferralHospital = new DialogOneButton(Temperature.this,
										getResources().getString(R.string.referhospital), Constants.SCREENING) {

									@Override
									public void method() {
										finalAction(patient, false);
									}
								};
								doboReferralHospital.requestWindowFeature(Window.FEATURE_NO_TITLE);
								doboReferralHospital.show();
							} else {
								finalAction(patient, false);
							}

						} else
							Toast.makeText(getApplicationContext(), R.string.incorrect_value, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), R.string.incorrect_value, Toast.LENGTH_SHORT).show();
					}
				} else {
					// With no exam set, nothing is validated and finalAction leaves the patient's
					// temperature as it was.
					finalAction(patient, false);
				}
			}

		});
	}

	/**
	 * Joins the parts as whole + "." + decimal, so 37 and 50 give "37.50". If that string differs
	 * from previousTemperature (even "37.5"), it is written to patient and reinforcement becomes
	 * true; an identical string keeps the caller's flag. The page is then saved and FeverActivity
	 * opened.
	 */
	public void finalAction(PatientDB patient, boolean reinforcement) {
		if (!noExam) {
			temperature = editText1.getText().toString() + "." + editText2.getText().toString();
			Log.d("DEBUG", "temperature: " + editText1.getText().toString());
			if (temperature != null) {
				if (!temperature.equals(previousTemperature)) {
					patient.setTemperature(temperature);
					reinforcement = true;
				}
			}
		}

		saveDataOfPage(this, patient, "Temperature", Constants.temperatureRecord, reinforcement);
		nextSecond(FeverActivity.class, patient);

	}

	/**
	 * The home (up) item goes to onOptionsItemSelectedPickInfoCase; every other item gets the
	 * default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			return onOptionsItemSelectedPickInfoCase(item, this);
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
