/*
 * Runs a questionnaire screen with three yes/no questions: any disease, HIV and any surgery. A
 * "yes" to HIV opens a test date, a result spinner and a treatment question. Each answer field
 * starts at -1 (unanswered) and becomes 0 or 1 when a button is pressed, and every press calls
 * checkNext to decide whether the next button appears. When caso is 3, loadPatient fills the
 * screen from the stored PatientDB and keeps those values in the previous* fields. The next
 * handler writes to the patient only what differs from them, may show a referral dialog, and then
 * finalAction saves and opens the following screen.
 */
package com.soldeno.medical_history;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.common_class.MyEditText;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MedicalBackground extends BasicActivity implements CalendarDatePickerDialogFragment.OnDateSetListener {

	ImageButton ok0;
	ImageButton no0;

	ImageButton ok1;
	ImageButton ok2;
	ImageButton no1;
	ImageButton no2;
	ImageButton ok3;
	ImageButton no3;
	ImageButton next;
	MyEditText ed1;
	TextView editTextWhen;
	Spinner spinner;

	LinearLayout treatmentLayout;
	LinearLayout layoutDetails;

	/**
	 * Each answer int uses -1 for unanswered, 0 for no and 1 for yes, except hivResult, which
	 * holds the spinner position; the previous* twins keep the loaded values so the next handler
	 * can skip unchanged ones.
	 */
	int hiv = -1;
	int previousHiv = -1;
	int hivTreatment = -1;
	int previousHivTreatment = -1;
	int previousHivResult = -1;
	int hivResult = -1;
	String previousHivWhen = null;
	private String anyDiseasesText = null;
	private String previousAnyDiseasesText = null;
	private int anyDiseases = -1;
	private int previousAnyDiseases = -1;
	MyEditText editTextDiseases;
	/**
	 * Holds the timestamp built in onDateSet and keeps -1 until a date is picked in this session;
	 * the next handler saves it as its decimal string, which loadPatient decodes back with
	 * Long.decode.
	 */
	Long date = -1l;
	/**
	 * The stored surgery value is a string: "0" for no, "1" for yes without details, or the typed
	 * surgery text, which also means yes.
	 */
	private int anySurgeryInt = -1;
	private int previousAnySurgeryInt = -1;
	private String anySurgery = null;
	private String previousAnySurgery = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medical_history_medical_background);
		setLayout(this, R.string.medical_background, R.drawable.icon1,
				Constants.MEDICAL_HISTORY, Constants.hivRecord, R.raw.hiv);

		ok0 = (ImageButton) findViewById(R.id.ok0);
		no0 = (ImageButton) findViewById(R.id.no0);

		ok1 = (ImageButton) findViewById(R.id.ok1);
		ok2 = (ImageButton) findViewById(R.id.ok2);
		no1 = (ImageButton) findViewById(R.id.no1);
		no2 = (ImageButton) findViewById(R.id.no2);
		ok3 = (ImageButton) findViewById(R.id.ok3);
		no3 = (ImageButton) findViewById(R.id.no3);
		next = (ImageButton) findViewById(R.id.next);
		ed1 = (MyEditText) findViewById(R.id.editText1);
		ed1.setVisibility(View.INVISIBLE);

		editTextWhen = (TextView) findViewById(R.id.edit_text_when);
		treatmentLayout = (LinearLayout) findViewById(R.id.treatment_layout);

		layoutDetails = (LinearLayout) findViewById(R.id.layout_details);

		editTextDiseases = (MyEditText) findViewById(R.id.editText_diseases);
		editTextDiseases.setVisibility(View.INVISIBLE);

		treatmentLayout.setVisibility(View.INVISIBLE);
		next.setVisibility(View.INVISIBLE);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.positive_negative_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner = (Spinner) findViewById(R.id.spinner);
		spinner.setAdapter(adapter);
		addListenerOnButton();

		// Only when caso is 3 is the stored patient shown; otherwise every answer starts at -1 and
		// next stays hidden until the user answers.
		if (caso == 3)
			loadPatient(patient);
	}

	/**
	 * Copies each stored value into its previous* field first, then sets the button images,
	 * visibility and fields to match. Because addListenerOnButton has already run, the answer
	 * fields set here are the same ones the click handlers later overwrite.
	 */
	public void loadPatient(PatientDB queriedPatient) {
		previousAnyDiseases = queriedPatient.getAnyDisease();
		previousAnyDiseasesText = queriedPatient.getAnyDiseaseText();
		previousHiv = queriedPatient.getHiv();
		previousHivWhen = queriedPatient.getHivWhen();
		previousHivResult = queriedPatient.getHivResult();
		previousHivTreatment = queriedPatient.getARVTreatment();
		previousAnySurgery = queriedPatient.getAnySurgery();
		previousAnySurgeryInt = queriedPatient.getAnySurgeryInt();

		PLog.d(getBaseContext(), "load  " + previousAnyDiseases + ", "
				+ previousAnyDiseasesText + ", " + previousHiv + ", "
				+ previousHivWhen + ", " + previousHivResult + ", "
				+ previousHivTreatment);
		if (previousAnySurgery != null) {
			anySurgery = previousAnySurgery;
			// "0" selects no, "1" selects yes with an empty ed1, and any other string selects yes
			// and puts that string into ed1 as the surgery text.
			if (previousAnySurgery.equals("0")) {
				anySurgeryInt = 0;
				ok3.setBackgroundResource(R.drawable.ok);
				no3.setBackgroundResource(R.drawable.no_sel);
				editTextDiseases.setVisibility(View.INVISIBLE);
			} else if (previousAnySurgery.equals("1")) {
				ok3.setBackgroundResource(R.drawable.ok_sel);
				no3.setBackgroundResource(R.drawable.no);
				ed1.setVisibility(View.VISIBLE);
				anySurgeryInt = 1;
			} else {
				ok3.setBackgroundResource(R.drawable.ok_sel);
				no3.setBackgroundResource(R.drawable.no);
				ed1.setVisibility(View.VISIBLE);
				ed1.setText(previousAnySurgery);
				anySurgeryInt = 1;
			}
		}
		if (previousAnyDiseases != -1) {
			anyDiseases = previousAnyDiseases;
			if (previousAnyDiseases == 0) {
				ok0.setBackgroundResource(R.drawable.ok);
				no0.setBackgroundResource(R.drawable.no_sel);
				editTextDiseases.setVisibility(View.INVISIBLE);
			} else if (previousAnyDiseases == 1) {
				ok0.setBackgroundResource(R.drawable.ok_sel);
				no0.setBackgroundResource(R.drawable.no);
				editTextDiseases.setVisibility(View.VISIBLE);
				if (previousAnyDiseasesText != null) {
					anyDiseasesText = previousAnyDiseasesText;
					editTextDiseases.setText(previousAnyDiseasesText);
				}
			}
		}
		if (previousHiv != -1) {
			if (previousHiv == 0) {
				ok1.setImageResource(R.drawable.ok);
				no1.setImageResource(R.drawable.no_sel);
				layoutDetails.setVisibility(View.INVISIBLE);
				treatmentLayout.setVisibility(View.INVISIBLE);
				hiv = 0;

			} else if (previousHiv == 1) {
				ok1.setImageResource(R.drawable.ok_sel);
				no1.setImageResource(R.drawable.no);
				treatmentLayout.setVisibility(View.VISIBLE);
				layoutDetails.setVisibility(View.VISIBLE);
				hiv = 1;
				// The saved value is decoded as a long and shown as dd/MM/yyyy; the date field
				// itself stays -1, so an untouched date is not rewritten by the next handler.
				if (previousHivWhen != null) {
					editTextWhen.setText(UtilityFunctions
							.getDateStringFromMillis(
									Long.decode(previousHivWhen),
									"dd/MM/yyyy"));
				}
				if (previousHivResult != -1) {
					hivResult = previousHivResult;
					spinner.setSelection(previousHivResult);
					if (hivResult == 1) {
						treatmentLayout.setVisibility(View.VISIBLE);
					}
				}

				if (previousHivTreatment != -1) {
					if (previousHivTreatment == 0) {
						ok2.setImageResource(R.drawable.ok);
						no2.setImageResource(R.drawable.no_sel);
						hivTreatment = 0;
					} else if (previousHivTreatment == 1) {
						ok2.setImageResource(R.drawable.ok_sel);
						no2.setImageResource(R.drawable.no);
						hivTreatment = 1;
					}
				}
			}
		}
		UtilityFunctions.hideKeyboard(this);
		// Called last so that a record with all three main answers stored shows next right away.
		checkNext();
	}
	
	/**
	 * Shows next once the disease and HIV answers are set and surgery is answered either by flag
	 * or by text; it never hides next. For example, with anyDiseases 1, hiv 0 and anySurgeryInt -1
	 * while anySurgery is null, next stays hidden. The HIV treatment and result are not checked
	 * here.
	 */
	private void checkNext() {
		if (anyDiseases != -1 && hiv != -1
				&& (anySurgeryInt != -1 || anySurgery != null)){
			PLog.d(getBaseContext(), "rendo visibile next");
			next.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDateSet(CalendarDatePickerDialogFragment dialog, int year,
			int monthOfYear, int dayOfMonth) {
		PLog.d(getBaseContext(), "Year: " + year + "\nMonth: " + monthOfYear
				+ "\nDay: " + dayOfMonth);
		// The picker passes a zero-based month, so 0 becomes 1 before the day/month/year string is
		// built for the dd/MM/yyyy parser.
		monthOfYear = monthOfYear + 1;

		SimpleDateFormat formatter = new SimpleDateFormat(
				"dd/MM/yyyy");
		// If parsing fails, the exception is logged, and date and the shown text keep their
		// earlier values.
		try {
			date = UtilityFunctions.fromDateToTimestamp(formatter
					.parse(dayOfMonth + "/" + monthOfYear + "/" + year));
			editTextWhen.setText(dayOfMonth + "/" + monthOfYear + "/" + year);
		} catch (ParseException e) {
			PLog.sendException(e);
		}

	}

	public void addListenerOnButton() {

		editTextWhen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final Calendar c = Calendar.getInstance();
				@SuppressWarnings("unused")
				int year = c.get(Calendar.YEAR);
				@SuppressWarnings("unused")
				int month = c.get(Calendar.MONTH);
				@SuppressWarnings("unused")
				int day = c.get(Calendar.DAY_OF_MONTH);

				CalendarDatePickerDialogFragment cdp;

				// The picker reports back through onDateSet on this activity and only offers days
				// between UtilityFunctions.getFiftyYearAgoDate and getTodayDate.
				cdp = new CalendarDatePickerDialogFragment()
						.setOnDateSetListener(MedicalBackground.this)
						.setFirstDayOfWeek(java.util.Calendar.MONDAY)
						.setDateRange(
								new MonthAdapter.CalendarDay(UtilityFunctions
										.getFiftyYearAgoDate().getTime()),
								new MonthAdapter.CalendarDay(UtilityFunctions
										.getTodayDate().getTime()))
						.setDoneText(getString(R.string.alert_dialog_ok))
						.setCancelText(getString(R.string.cancel))
						.setThemeLight();

				cdp.show(MedicalBackground.this.getSupportFragmentManager(), "");

			}
		});

		ok0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ok0.setBackgroundResource(R.drawable.ok_sel);
				no0.setBackgroundResource(R.drawable.no);
				editTextDiseases.setVisibility(View.VISIBLE);
				anyDiseases = 1;
				checkNext();
			}

		});

		// Choosing no hides the disease text without clearing it; the next handler still reads the
		// field but writes the text only for a yes.
		no0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ok0.setBackgroundResource(R.drawable.ok);
				no0.setBackgroundResource(R.drawable.no_sel);
				editTextDiseases.setVisibility(View.INVISIBLE);
				anyDiseases = 0;
				checkNext();
			}

		});

		// Yes opens the HIV details only; the treatment layout appears later, when the spinner
		// selects position 1.
		ok1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ok1.setImageResource(R.drawable.ok_sel);
				no1.setImageResource(R.drawable.no);
				layoutDetails.setVisibility(View.VISIBLE);
				layoutDetails.setVisibility(View.VISIBLE);
				hiv = 1;
				checkNext();
			}

		});

		no1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ok1.setImageResource(R.drawable.ok);
				no1.setImageResource(R.drawable.no_sel);
				layoutDetails.setVisibility(View.INVISIBLE);
				hiv = 0;
				checkNext();
			}

		});

		// The treatment answer does not affect checkNext, but it ends the spinner's hold on next,
		// because checkNext runs again afterward.
		ok2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ok2.setImageResource(R.drawable.ok_sel);
				no2.setImageResource(R.drawable.no);
				hivTreatment = 1;
				checkNext();
			}

		});

		no2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ok2.setImageResource(R.drawable.ok);
				no2.setImageResource(R.drawable.no_sel);
				hivTreatment = 0;
				checkNext();
			}

		});

		ok3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ok3.setBackgroundResource(R.drawable.ok_sel);
				no3.setBackgroundResource(R.drawable.no);
				ed1.setVisibility(View.VISIBLE);
				anySurgeryInt = 1;
				checkNext();
			}

		});

		no3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ok3.setBackgroundResource(R.drawable.ok);
				no3.setBackgroundResource(R.drawable.no_sel);
				ed1.setVisibility(View.INVISIBLE);
				anySurgeryInt = 0;
				checkNext();
			}

		});

		// Position 1 reveals the treatment question and hides next while hivTreatment is still -1.
		// Any other position hides the treatment layout and rechecks next. The position itself
		// becomes hivResult.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				parent.getItemAtPosition(position);
				if (position == 1) {
					treatmentLayout.setVisibility(View.VISIBLE);
					if (hivTreatment == -1)
						next.setVisibility(View.INVISIBLE);
				} else {
					treatmentLayout.setVisibility(View.INVISIBLE);
					checkNext();
				}
				PLog.d(getBaseContext(), "sono qui");
				hivResult = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// nextFirst supplies the PatientDB the changes are written to; each setter below
				// runs only when its value differs from the loaded one.
				final PatientDB patient = nextFirst(Constants.MEDICAL_HISTORY,
						next);
				boolean edited = false;
				if (hiv != -1 && hiv != previousHiv) {
					patient.setHiv(hiv);
					edited = true;
				}

				// The test date, result and treatment are written only while the HIV answer is
				// yes; with a no they are left as stored.
				if (hiv == 1) {

					PLog.d(getBaseContext(), "hivTreatment " + hivTreatment
							+ ", " + previousHivTreatment);
					if (hivTreatment != -1
							&& hivTreatment != previousHivTreatment) {
						patient.setARVTreatment(hivTreatment);
						edited = true;
					}

					if (hivResult != -1
							&& hivResult != previousHivResult) {
						patient.setHivResult(hivResult);
						edited = true;
					}

					PLog.d(getBaseContext(), "salvo when: " + date.toString());

					// A date counts as changed only if one was picked here (not -1) and its string
					// differs from the loaded one.
					if (date != null && date != -1l
							&& date != null
							&& !(date.toString()).equals(previousHivWhen)) {
						patient.setHivWhen(date.toString());
						edited = true;
					}

				}

				anyDiseasesText = editTextDiseases.getText().toString();

				// The disease text is written only in this branch, so only when the yes/no answer
				// or, for a yes, the text differs from the loaded one.
				if (anyDiseases != -1 && (anyDiseases != previousAnyDiseases
						|| (anyDiseases == 1 && !anyDiseasesText.equals(previousAnyDiseasesText)))) {

					patient.setAnyDisease(anyDiseases);
					// A yes writes the text only when it is non-empty and changed, while a no
					// clears it with null. For example, loaded yes with text "x" and unchanged
					// input skips this whole branch.
					if (anyDiseases == 1) {
						if (anyDiseasesText != null
								&& !anyDiseasesText.equals("")
								&& !anyDiseasesText
										.equals(previousAnyDiseasesText)) {
							patient.setAnyDiseaseText(anyDiseasesText);
						}
					} else {
						patient.setAnyDiseaseText(null);
					}
					edited = true;

				}

				anySurgery = ed1.getText().toString();
				// Surgery is not compared with the loaded value, so any answered surgery is
				// rewritten and marks the page edited, even when unchanged.
				if (anySurgeryInt != -1) {
					if (anySurgeryInt == 1) {
						if (anySurgery != null && !anySurgery.equals("")) {
							patient.setAnySurgery(anySurgery);
						} else {
							// without a text in ed1, the flag value itself is stored
							patient.setAnySurgery("" + anySurgeryInt);
						}
					} else {
						patient.setAnySurgery("" + anySurgeryInt);
					}
					edited = true;
				}
				
				// A final copy is needed because edited is reassigned above, and the dialog's
				// anonymous class can only capture a final value.
				final boolean finalEdited=edited;

				// A yes to disease, or spinner position 1, first shows the referhospital message;
				// saving and leaving then wait until the dialog calls method().
				if (anyDiseases == 1 || hivResult == 1) {
					String alert = getResources().getString(
							R.string.referhospital);
					int resourceImage = Constants.MEDICAL_HISTORY;

					final DialogOneButton dialog1bottone = new DialogOneButton(
							MedicalBackground.this, alert, resourceImage) {

						@Override
						public void method() {
							finalAction(patient, finalEdited);
						}

					};
					dialog1bottone.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog1bottone.show();
					

				} else {
					finalAction(patient, edited);
				}
			}

		});

	}

	/**
	 * Saves the page under the hivPage and hivRecord constants, passing edited along, then opens
	 * HabitsActivity when firstVisit is 0 and ObstetricalBackground otherwise.
	 */
	public void finalAction(final PatientDB patient, boolean edited) {
		saveDataOfPage(this.getApplicationContext(), patient, Constants.hivPage,
				Constants.hivRecord, edited);
		if (firstVisit == 0)
			nextSecond(HabitsActivity.class, patient);
		else {
			nextSecond(ObstetricalBackground.class, patient);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button is handled by the shared onOptionsItemSelectedPickInfoCase, and all
			// other items go to the superclass.
			return onOptionsItemSelectedPickInfoCase(item, MedicalBackground.this);

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
