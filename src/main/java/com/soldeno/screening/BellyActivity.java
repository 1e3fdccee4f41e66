/*
 * Collects the belly size in centimetres in a single numeric field and passes the screening flow
 * on to ToucherVaginal. onCreate picks a layout from firstVisit, builds the field in code, adds a
 * disabled previous-visit field when firstVisit is 0, and may pre-fill both from the stored
 * visits. The next button stays hidden until text, a loaded value or the no-exam button reveals
 * it. Its click writes the size only when it differs from the loaded one.
 */
package com.soldeno.screening;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.MyEditText;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.UtilityFunctions;

public class BellyActivity extends BasicActivity {
	EditText editText1;
	EditText editText1Old;
	ProgressBar progressBar1;
	ImageView image;
	LinearLayout linearLayout1;
	LinearLayout layoutEditText;
	LinearLayout layoutEditTextOld;
	TextView textPreviousValue;
	TextView textValue;
	ImageButton no_exam;

	/**
	 * Stored size read by loadPatient; -1 counts as no value, and the next click saves only when
	 * the typed number differs from it.
	 */
	Double previousBelly = null;
	boolean noExam = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (firstVisit == 1)
			setContentView(R.layout.screening_measure_one_element);
		else
			setContentView(R.layout.screening_measure_one_element_next);
		setLayout(this, R.string.belly, -1, Constants.SCREENING, Constants.bellyRecord, -1);
		next = (ImageButton) findViewById(R.id.next);
		next.setVisibility(View.INVISIBLE);

		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		layoutEditText = (LinearLayout) findViewById(R.id.layout_edit_text);

		image = (ImageView) findViewById(R.id.imageView);
		textValue = (TextView) findViewById(R.id.text_value);

		image.setImageResource(R.drawable.belly1);
		textValue.setText(R.string.belly_desc);

		no_exam = (ImageButton) findViewById(R.id.no_exam);
		no_exam.setImageResource(R.drawable.no_belly);

		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar1.setVisibility(View.INVISIBLE);

		// The back-press hook reveals next once the field holds any text.
		editText1 = new MyEditText(this) {

			@Override
			public void backPressed() {
				if (BellyActivity.this.editText1.getText().toString().equals("")) {
				} else
					BellyActivity.this.next.setVisibility(View.VISIBLE);
			}
		};
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		UtilityFunctions.setDimEditText(this, editText1);
		layoutEditText.addView(editText1);
		TextView mm_boh = new TextView(BellyActivity.this);
		mm_boh.setText("cm   ");
		layoutEditText.addView(mm_boh);
		no_exam = (ImageButton) findViewById(R.id.no_exam);
		
		// Read-only copy of the earlier visit's size, given a fixed pixel width.
		if (firstVisit == 0) {
			textPreviousValue = (TextView) findViewById(R.id.text_previous_value);
			textPreviousValue.setText(R.string.belly_desc_next);
			layoutEditTextOld = (LinearLayout) findViewById(R.id.layout_edit_text_old);
			editText1Old = new MyEditText(this);
			editText1Old.setLayoutParams(new ViewGroup.LayoutParams(
					145, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutEditTextOld.addView(editText1Old);
			editText1Old.setEnabled(false);
			TextView mm_old = new TextView(BellyActivity.this);
			mm_old.setText("cm");
			layoutEditTextOld.addView(mm_old);
		}
		if (caso == 3) {
			loadPatient(patient);
			if (firstVisit == 0)
				loadOldVisit(oldVisit);
		}

		addListenerOnButton();
	}

	/**
	 * A stored 85.0 becomes the text "85.0" through string concatenation, and next is shown so the
	 * value can be confirmed unchanged.
	 */
	public void loadPatient(PatientDB patient) {
		previousBelly = patient.getSizeOfBelly();
		if (previousBelly != -1) {
			editText1.setText(previousBelly + "");
			next.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the earlier visit's size in the disabled field unless it is -1.
	 */
	public void loadOldVisit(PatientDB oldVisit) {
		Double belly = oldVisit.getSizeOfBelly();
		if (belly != -1) {
			try {
				editText1Old.setText(belly.toString());
			} catch (IndexOutOfBoundsException e) {

			}
		}
	}

	public void addListenerOnButton() {

		// One-way: the press sets the pressed image, shows next and sets noExam, and nothing in
		// this class sets noExam back to false.
		no_exam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				no_exam.setImageResource(R.drawable.no_belly_pressed);
				next.setVisibility(View.VISIBLE);
				noExam = true;
			}
		});

		// Logs touch coordinates; while the field has focus, a touch outside a fixed pixel
		// rectangle drops focus, reveals next for non-empty text and hides the keyboard. Returning
		// false lets the touch carry on.
		linearLayout1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if (editText1.isFocused()) {
					Log.i("Focussed", "--" + event.getX() + " : "
							+ event.getY() + "--");

					if (event.getX() > 157 && event.getY() > 388
							&& event.getX() < 473 && event.getY() < 569)
						;
					else {
						editText1.clearFocus();
						if (editText1.getText().toString().equals("")) {
							;
						} else {
							next.setVisibility(View.VISIBLE);
						}
						InputMethodManager imm = (InputMethodManager) view
								.getContext().getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

					}

				}
				Log.i("X-Y coordinate", "--" + event.getX() + " : "
						+ event.getY() + "--");

				return false;
			}
		});

		editText1.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// For Search, Done or an Enter key-down: empty text without noExam hides next and
				// falls through to false; any other case shows next, hides the keyboard and
				// consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					if (BellyActivity.this.editText1.getText().toString()
							.equals("") && noExam == false) {
						BellyActivity.this.next.setVisibility(View.INVISIBLE);
					} else {
						next.setVisibility(View.VISIBLE);
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText1.getWindowToken(),
								0);
						return true;
					}
				}
				return false;
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// save stays false unless the typed size differs from previousBelly; with noExam
				// or empty text the page is still saved with save false and the flow moves on.
				boolean save = false;
				PatientDB patient = nextFirst(Constants.SCREENING, next);
				if (!noExam) {
					Log.d("DEBUG", "valore belly: " + editText1.getText().toString());
					if (editText1.getText() != null && !editText1.getText().toString().equals("")) {
						// Compared as Double: "85" parses to 85.0 and equals a stored 85.0, so
						// nothing is written; "90" differs and is written.
						if (!Double.valueOf(editText1.getText().toString()).equals(previousBelly)) {
							patient.setSizeOfBelly(Double.valueOf(editText1.getText().toString()));
							save = true;
						}
					}
				} 
				saveDataOfPage(BellyActivity.this, patient, "Belly", Constants.bellyRecord, save);
				
				nextSecond(ToucherVaginal.class, patient);

			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			return onOptionsItemSelectedPickInfoCase(item, this);
		}
		return super.onOptionsItemSelected(item);
	}

}
