/*
 * Runs the hub screen of a patient visit: four section buttons, each with a progress bar, plus
 * save-and-exit and cancel buttons. On create it loads the patient as JSON by identifier, parses
 * it with Gson, and loadPatient sets each bar by counting unanswered fields (null or -1) against
 * that section's total. The click handlers pass case, identifier, patient JSON, first-visit flag
 * and previous visit on to the section activities, using state inherited from BasicActivity such
 * as patient, oldVisit, caso and firstVisit. Saving closes, stores and uploads the visit;
 * cancelling deletes it and, for a later visit, puts the previous visit back.
 */
package com.soldeno;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.soldeno.anagrafica.ConsentActivity;
import com.soldeno.anagrafica.PersonalInfoViewActivity;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogOneButton;
import com.soldeno.common_class.DialogTwoButton;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PandaOperatorsDB;
import com.soldeno.database.PatientDB;
import com.soldeno.education.NutritionActivity;
import com.soldeno.medical_history.EDDActivity;
import com.soldeno.medical_history.MonthsOfPregnancyConfirm;
import com.soldeno.screening.HeightActivity;
import com.soldeno.screening.WeightAandD;
import com.soldeno.screening.WeightFora;
import com.soldeno.service.UploadMethods;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Sections extends BasicActivity {
	ImageButton anagraficaButton, sanitariaButton, anamnesiButton, screeningButton;
	private boolean isDebuggable;
	Button saveAndExit, cancelVisit;
	ProgressBar progressBar1, progressBar2, progressBar3, progressBar4;
	RelativeLayout rl;
	/**
	 * Raw patient JSON read in onCreate, null when there is no identifier or no stored record; the
	 * click handlers check it and forward it as the "objectDB" extra.
	 */
	String jsonObject = null;
	TextView textview1;
	/**
	 * Passed to setLayoutBottom in onCreate; it is never reassigned.
	 */
	final int result = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Firebase is initialised before any layout or PLog call, because the save handler can
		// report to it through PLog.sendException.
		FirebaseApp.initializeApp(this);
		setContentView(R.layout.sections);
		isDebuggable = Constants.isDebuggable(getApplicationContext());
		
		// The shared bottom frame is built by the base class and then hidden straight away, since
		// this screen uses its own save and cancel buttons.
		setLayoutBottom(this, null, result, false);
		RelativeLayout l = (RelativeLayout) findViewById(R.id.bottomframe);
		l.setVisibility(View.GONE);

		saveAndExit = (Button) findViewById(R.id.save);
		cancelVisit = (Button) findViewById(R.id.cancel);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl);
		textview1 = (TextView) findViewById(R.id.textView1);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		// Each bar's maximum is 100 because the setProgressBar methods only ever set 0, 25, 50, 75
		// or 100.
		progressBar1.setMax(100);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		progressBar2.setMax(100);
		progressBar4 = (ProgressBar) findViewById(R.id.progressBar4);
		progressBar4.setMax(100);
		progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
		progressBar3.setMax(100);

		//RECUPERO INFORMAZIONI SUGLI OPERATORI DA DB
		DBHelper dbHelper = DBHelper.getInstance(getBaseContext());
		// The operator list is read only to log each entry; nothing else in this class uses it.
		List<PandaOperatorsDB> listOp =  dbHelper.getAllOperators();
		for (PandaOperatorsDB p : listOp) {
			PLog.d(p.printPandaOperatorsDB());
		}

		// A visit with an identifier (case 3, or case 1 back from a section) loads the stored patient
		// and fills the bars; otherwise just the screening and medical history bars are reset to 0.
		if (identifier != null) {

			if (identifier != null) {
				Log.d("PANDA-DEBUG", "PickInfo - Get Patient ..");
				jsonObject = UtilityFunctions.getPatientFromId(identifier, getApplicationContext());
			}

			if (jsonObject != null) {
				//carico pandadb leggendo da stringa
				Gson gson = new Gson();
				// The parsed record replaces the inherited patient field, which the click handlers
				// later change and save.
				patient = gson.fromJson(jsonObject, PatientDB.class);

				loadPatient(patient);
			}
		}
		else {
			progressBar4.setProgress(0);
			progressBar2.setProgress(0);
		}

		addListenerOnButton();
		// identifier null means jsonObject was never loaded, so both buttons are hidden when there
		// is no visit to save or cancel; with an identifier they are shown even if no stored
		// record was found.
		if (identifier == null && jsonObject == null) {
			saveAndExit.setVisibility(View.INVISIBLE);
			cancelVisit.setVisibility(View.INVISIBLE);
		} else {
			saveAndExit.setVisibility(View.VISIBLE);
			cancelVisit.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Returns the name of the first Google-type account on the device, or null when there is none.
	 */
	public String getEmail(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		Account account = getAccount(accountManager);
		if (account == null) {
			return null;
		} else {
			return account.name;
		}
	}

	private Account getAccount(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}
		return account;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Recomputes all four bars from one patient record; each setter reads only that record and
	 * writes its own bar.
	 */
	public void loadPatient(PatientDB patient) {
		setProgressBarPersonalInfo(patient);
		setProgressBarMedicalHistory(patient);
		setProgressBarScreening(patient);
		setProgressBarEducation(patient);
	}

	/**
	 * Counts missing personal fields, checking 16 of them, plus the education level when the
	 * patient can read (readingAbility == 1), which raises the total to 17.
	 */
	private void setProgressBarPersonalInfo(PatientDB patient) {
		int countNullField = 0;
		int totalField=16;
		if(patient.getReadingAbility() ==1){
			totalField = 17;
		}

		PLog.d(patient.printPersonalInfo()+"\n Visit fake: "+ patient.getVisitFake()+ "\n versione: "+ patient.getVersionPatient() );

		if (patient.getIdentityCard() == null) {
			countNullField++;
		}
		if (patient.getPhoto() == null) {
			countNullField++;
		}
		if (patient.getAge() == -1) {
			countNullField++;
		}
		if (patient.getPlace() == -1) {
			countNullField++;
		}

		if (patient.getWomanAddress() == null) {
			countNullField++;
		}


		if (patient.getGpsVisitAddress() == null) {
			countNullField++;
		}
		if (patient.getLanguagePatient() == null) {
			countNullField++;
		}
		if (patient.getFamily() == null) {
			countNullField++;
		}
		if (patient.getPhone1() == null) {
			countNullField++;
		}
		if (patient.getPhone2() == null){
			countNullField++;
		}
		if (patient.getPhone3() == null) {
			countNullField++;
		}

		if(patient.getReadingAbility()==1){
			if (patient.getIstructionLevel() == null) {
				countNullField++;
			}

		}

		if (patient.getReadingAbility() == -1 ) {
			countNullField++;
		}

		if (patient.getAgeGroup() == -1) {
			countNullField++;
		}

		if (patient.getCircumcision() == -1) {
			countNullField++;
		}

		if (patient.getVillage()==null) {
			countNullField++;
		}

		if (patient.getDomesticViolence()==-1){
			countNullField++;
		}

		// The count is snapped to five steps with integer halving; for a total of 16 (half 8), 0
		// missing gives 100, 1–7 give 75, 8 gives 50, 9–15 give 25 and 16 gives 0. With 17, half
		// is still 8 and 9–16 give 25.
		if (countNullField == 0) {
			progressBar1.setProgress(100);
		} else if (countNullField == totalField) {
			progressBar1.setProgress(0);
		} else if (countNullField == (totalField / 2))
			progressBar1.setProgress(50);
		else if (countNullField > (totalField / 2) && countNullField < totalField) {
			progressBar1.setProgress(25);
		} else if (countNullField > 0 && countNullField < (totalField / 2)) {
			progressBar1.setProgress(75);
		}
	}

	/**
	 * Counts missing medical history fields; the base total of 13 matches the checks that always
	 * run, and answers that open follow-up questions add to both the total and the checks.
	 */
	private void setProgressBarMedicalHistory(PatientDB patient) {
		int countNullField = 0;
		int totalCount= 13;

		PLog.d(patient.printMedicalHistory());

		//SMOKE
		if (patient.getSmoke() == -1) {
			countNullField++;
		}
		//ALCOHOL
		if (patient.getAlcohol() == -1) {
			countNullField++;
		}
		//DRUG
		if (patient.getDrug() == -1) {
			countNullField++;
		}

		PLog.d(getBaseContext(),"countNullFieldMedicalHistory1: " + countNullField);

		// An unanswered last-period flag counts as one missing field. Any answer adds one to the
		// total; answer 1 adds another and checks last period and due date, while answer 0 checks
		// only the pregnancy month.
		if (patient.getLastPeriodKnown() == -1) {
			countNullField++;

		}
		else{
			totalCount++;
			if(patient.getLastPeriodKnown() ==1){
				totalCount++;
				if (patient.getLastPeriod() == null )
					countNullField++;

				if (patient.getEdd() == null ){
					countNullField++;
				}
			} else if(patient.getLastPeriodKnown() ==0){
				if (patient.getPregnancyMonth() == -1 ){
					countNullField++;
				}
			}
		}

		PLog.d(getBaseContext(),"countNullFieldMedicalHistory2: " + countNullField);

		if (patient.getAnyDisease() == -1) {
			countNullField++;
		}
		if (patient.getAnySurgery() == null) {
			countNullField++;
		}

		PLog.d(getBaseContext(),"countNullFieldMedicalHistory3: " + countNullField);

		// HIV answered 1 adds two to the total, for when and result, and a positive result adds
		// one more for ARV treatment; for example, last period known (1) and HIV positive give 13
		// + 2 + 2 + 1 = 18, half 9.
		if (patient.getHiv() != -1 ) {
			if (patient.getHiv()==1) {
				totalCount+=2;
				if (patient.getHivWhen() == null) {
					countNullField++;
				}
				if (patient.getHivResult() == -1) {
					countNullField++;
				}else if (patient.getHivResult() ==1){
					totalCount++;
					if (patient.getARVTreatment() == -1)
						countNullField++;
				}
			}
		}
		else{
			countNullField++;
		}

		PLog.d(getBaseContext(),"countNullFieldMedicalHistory4: " + countNullField);

		if (patient.getPreviousPregnancies() == -1) {
			countNullField++;
		}

		if (patient.getHealthyeating() == -1) {
			countNullField++;
		}

		if (patient.getTetanus() == -1) {
			countNullField++;
		}

		if (patient.getTb() == -1) {
			countNullField++;
		}

		if (patient.getDrugForMalaria() == -1) {
			countNullField++;
		}

		if (patient.getInsecticide()==-1) {
			countNullField++;
		}

		PLog.d(getBaseContext(),"countNullFieldMedicalHistory5: " + countNullField);

		//set progress depending on fullfilled fields
		if (countNullField == 0) {
			progressBar2.setProgress(100);
		} else if (countNullField == (totalCount)) {
			progressBar2.setProgress(0);
		} else if (countNullField == (totalCount / 2)) {
			progressBar2.setProgress(50);
		} else if (countNullField > (totalCount / 2) && countNullField < (totalCount)) {
			progressBar2.setProgress(25);
		} else if (countNullField > 0 && countNullField < (totalCount / 2)) {
			progressBar2.setProgress(75);
		}

	}

	/**
	 * Checks 19 screening fields; the thresholds below are fixed numbers, 19 for all missing and 9
	 * for half, so adding or removing a check means changing them as well.
	 */
	private void setProgressBarScreening(PatientDB patient) {
		int countNullField = 0;

		PLog.d(patient.printScreening());

		if (patient.getHemoglobin() == null) {
			countNullField++;
		}
		if (patient.getHivValue() == -1) {
			countNullField++;
		}
		if (patient.getHeight() == null) {
			countNullField++;
		}
		if (patient.getWeight() == null) {
			countNullField++;
		}
		if (patient.getBloodPressure() == null) {
			countNullField++;
		}
		if (patient.getBurningUrination() == -1) {
			countNullField++;
		}
		if (patient.getTemperature() == null) {
			countNullField++;
		}
		if (patient.getVaginalDischarge() == -1) {
			countNullField++;
		}
		if (patient.getItchingVulva() == -1) {
			countNullField++;
		}
		if (patient.getPartnerUrinaryProblem() == -1) {
			countNullField++;
		}
		if (patient.getGlucose() == null) {
			countNullField++;
		}
		if (patient.getChestPain() == -1) {
			countNullField++;
		}
		if (patient.getBloodInSputum() == -1) {
			countNullField++;
		}
		if (patient.getPulse() == null) {
			countNullField++;
		}
		if (patient.getCough() == -1) {
			countNullField++;
		}
		if(patient.getMalaria() == -1){
			countNullField++;
		}
		if (patient.getRapidTest() == null) {
			countNullField++;
		}
		if(patient.getDrugForAnemia()==-1){
			countNullField++;
		}
		if(patient.getDrugForWorms()==-1){
			countNullField++;
		}
		if (countNullField == 0) {
			progressBar4.setProgress(100);
		} else if (countNullField == 19)
			progressBar4.setProgress(0);
		else if (countNullField == 9)
			progressBar4.setProgress(50);
		else if (countNullField > 9 && countNullField < 19)
			progressBar4.setProgress(25);
		else if (countNullField > 0 && countNullField < 9) {
			progressBar4.setProgress(75);
		}

	}

	/**
	 * Checks five education fields with fixed thresholds: 0 missing gives 100, 1 gives 75, 2 gives
	 * 50, 3–4 give 25 and 5 gives 0. Circumcision and domestic violence are also counted in the
	 * personal info bar.
	 */
	private void setProgressBarEducation(PatientDB patient) {
		int countNullField = 0;

		PLog.d(patient.printEducation());

		if (patient.getRunningWater() == -1) {
			countNullField++;
		}
		if (patient.getWork() == null) {
			countNullField++;
		}
		//CIRCUMCISION
		if (patient.getCircumcision() == -1 ) {
			countNullField++;
		}

		if (patient.getDomesticViolence() == -1){
			countNullField++;
		}
		if(patient.getWhereGiveBirth()== -1){
			countNullField++;
		}

		if (countNullField == 0) {
			progressBar3.setProgress(100);
		} else if (countNullField == 5)
			progressBar3.setProgress(0);
		else if (countNullField == 2)
			progressBar3.setProgress(50);
		else if (countNullField > 2 && countNullField < 5)
			progressBar3.setProgress(25);
		else if (countNullField > 0 && countNullField < 2) {
			progressBar3.setProgress(75);
		}

	}

	public void addListenerOnButton() {
		saveAndExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing is blocked while Constants.canClose is false, and the rapid-test wait
				// dialog is shown instead.
				if (Constants.canClose) {
					patient.setClosed(1);

					//MANDO SEGNALAZIONE A CHI GESTISCE I CRASH DELL'APP SU FIREBASE
					if (!PLog.isDebuggable(Sections.this)) {
						if (oldVisit == null) {
							PLog.sendException(new RuntimeException("Chiudo la visita num " + patient.getVisitNumber() + " per il paziente " + patient.getName()));
						}
						else {
							PLog.sendException(new RuntimeException("Chiudo la visita num " + patient.getVisitNumber() + " per il paziente " + patient.getName() + " la cui visita precedente è la num " + oldVisit.getVisitNumber()));
						}
					}

					// The end time uses the same "dd/MM/yyyy - HH:mm:ss" format as the section
					// start times, and the battery level is stored as a string.
					Date d = UtilityFunctions.getDateOfToday();
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
					String dateFormatted = sdf.format(d);
					PLog.d("data chiusura visita: " + dateFormatted);
					patient.setVisitEndDate(dateFormatted);
					patient.setBatteryLevelEnd(""+ UtilityFunctions.getBatteryLevel(Sections.this));
					// The closed record, with its end date, is saved before the upload thread
					// starts and before going back to Welcome with CLEAR_TOP.
					UtilityFunctions.saveString(getApplicationContext(), patient);

					Toast.makeText(Sections.this, "Close visit - " + getString(R.string.sync),
							Toast.LENGTH_SHORT).show();
					UploadMethods.uploadThread(Sections.this);
					Intent intent = new Intent(getBaseContext(), Welcome.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					DialogOneButton dialogOneButton = new DialogOneButton(Sections.this,
							getResources().getString(R.string.wait_rapid_test), Constants.MEDICAL_HISTORY);
					dialogOneButton.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogOneButton.show();
				}
			}
		});

		cancelVisit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String messageText = getResources().getString(R.string.sure_to_cancel);
				DialogTwoButton dialogTwoButton = new DialogTwoButton(Sections.this, messageText) {
					@Override
					public void ok() {
						// On a first visit the patient and their pregnancy rows are deleted
						// outright; on a later visit the current record is deleted and oldVisit is
						// written back, so the database returns to the previous visit.
						if (firstVisit == 1) {
							DBHelper dbHelper = DBHelper.getInstance(getBaseContext());
							//CANCELLO
							dbHelper.deletePatient(patient.getId());
							dbHelper.deletePregnancyByPatient(patient.getId());
						} else {
							DBHelper dbHelper = DBHelper.getInstance(getBaseContext());
							//CANCELLO
							dbHelper.deletePatient(patient.getId());
							//RICARICO INFORMAZIONI DA VISITA PRECEDENTE
							dbHelper.addPatient(oldVisit);
						}

						Intent intent = new Intent(getBaseContext(), Welcome.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}

					@Override
					public void no() {
					}
				};
				dialogTwoButton.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogTwoButton.show();

			}
		});

		anagraficaButton = (ImageButton) findViewById(R.id.anagraficaButton);
		anagraficaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = null;
				Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
				anagraficaButton.startAnimation(myAnim);
				Date d = UtilityFunctions.getDateOfToday();
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
				String dateFormatted = sdf.format(d);

				// Stamps and saves the personal info start time each time this section is opened,
				// so reopening it overwrites the earlier time.
				if (patient != null) {
					patient.setPersonalInfoStartDate(dateFormatted);
					//SALVO DATA DI L'INIZIO RILEVAMENTO dei dati personali DENTRO L'OGGETTO patient

					UtilityFunctions.saveString(getApplicationContext(), patient);
				}
				// Case 1 always goes to the consent screen. In case 3 a first visit also needs
				// consent, while a later visit (firstVisit 0) opens the read-only personal info
				// view and gets the stored JSON as well.
				if (caso == 1) {

					intent = new Intent(getBaseContext(), ConsentActivity.class);
					intent.putExtra("case", caso);
					intent.putExtra("identifier", identifier);
				}
				else if (caso == 3) {

					if (firstVisit == 1) {
						intent = new Intent(getBaseContext(), ConsentActivity.class);
						intent.putExtra("case", caso);
					} else if (firstVisit == 0) {
						intent = new Intent(getBaseContext(), PersonalInfoViewActivity.class);
						intent.putExtra("case", caso);
					}
					intent.putExtra("identifier", identifier);
					intent.putExtra("objectDB", jsonObject);
				}
				intent.putExtra("first_visit", firstVisit);
				// oldVisit is serialised even when null, so the receiving activity gets Gson's
				// form of null.
				intent.putExtra("old_visit", gson.toJson(oldVisit));




				// Shared-element transitions need API 21; the clicked view gets a transition name
				// and is passed to the scene animation, and older devices just start the activity.
				if (Build.VERSION.SDK_INT >= 21) {
					view.setTransitionName("transition");
					ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
							Sections.this,
							view,
							view.getTransitionName()); //"transition"

					ActivityCompat.startActivity(Sections.this, intent, activityOptions.toBundle());
				} else {
					startActivity(intent);
				}
			}
		});

		anamnesiButton = (ImageButton) findViewById(R.id.anamnesiButton);
		anamnesiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
				anamnesiButton.startAnimation(myAnim);
				// Sections other than personal info only open once a visit exists, that is, with
				// an identifier or loaded JSON.
				if (identifier != null || jsonObject != null) {
					Intent intent = null;


					if (caso == 1) {
						intent = new Intent(getBaseContext(), EDDActivity.class);
						intent.putExtra("case", caso);
						intent.putExtra("identifier", identifier);
					} else if (caso == 3) {

						// A later visit where a pregnancy month is known, in the previous or the
						// current record, goes to a confirmation screen instead of entering the
						// due date again. This reads oldVisit, so a visit with firstVisit 0 is
						// expected to have one.
						if (firstVisit==0 && (oldVisit.getPregnancyMonth() != -1 || patient.getPregnancyMonth() != -1)) {
							intent = new Intent(getBaseContext(), MonthsOfPregnancyConfirm.class);
						}
						else {
							intent = new Intent(getBaseContext(), EDDActivity.class);
						}

					}

					intent.putExtra("case", caso);
					intent.putExtra("identifier", identifier);
					intent.putExtra("objectDB", jsonObject);
					intent.putExtra("old_visit", gson.toJson(oldVisit));

					intent.putExtra("first_visit", firstVisit);

					if (Build.VERSION.SDK_INT >= 21) {
						view.setTransitionName("transition2");
						ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
								Sections.this,
								view,
								view.getTransitionName());

						// Now we can start the Activity, providing the
						// activity options as a bundle

						ActivityCompat.startActivity(Sections.this, intent, activityOptions.toBundle());
					} else {
						startActivity(intent);
					}
				}
			}
		});


		sanitariaButton = (ImageButton) findViewById(R.id.ed_sanitariaButton);
		sanitariaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
				sanitariaButton.startAnimation(myAnim);
				if (identifier != null || jsonObject != null) {

					Intent intent = null;

					if (caso == 1) {
						// Both cases open the nutrition screen; only case 3 also passes the stored
						// patient JSON.
						intent = new Intent(getBaseContext(), NutritionActivity.class);
						intent.putExtra("case", caso);
						intent.putExtra("identifier", identifier);
					} else if (caso == 3) {
						intent = new Intent(getBaseContext(), NutritionActivity.class);
						intent.putExtra("case", caso);
						intent.putExtra("identifier", identifier);
						intent.putExtra("objectDB", jsonObject);
					}

					intent.putExtra("first_visit", firstVisit);
					intent.putExtra("old_visit", gson.toJson(oldVisit));

					if (Build.VERSION.SDK_INT >= 21) {
						view.setTransitionName("transition2");
						ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
								Sections.this,
								view,
								view.getTransitionName());

						// Now we can start the Activity, providing the
						// activity options as a bundle
						ActivityCompat.startActivity(Sections.this, intent, activityOptions.toBundle());
					} else {
						startActivity(intent);
					}
				}
			}
		});


		screeningButton = (ImageButton) findViewById(R.id.screeningButton);
		screeningButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
				screeningButton.startAnimation(myAnim);
				if (identifier != null || jsonObject != null) {
					Intent intent;
					// Weight is opened first only on a later visit with no height recorded yet;
					// otherwise height is opened. For example, a first visit goes to
					// HeightActivity, and a second visit with height null goes to a weight screen.
					if (firstVisit != 1 && (patient==null || patient.getHeight() == null)) {
						// The "weightScale" preference picks the scale screen: 0 means WeightAandD
						// and any other value means WeightFora.
						int selectedScaleValue = UtilityFunctions.getSharedPreferenceInt(getApplicationContext(),
								"weightScale");
						if (selectedScaleValue == 0)
							intent = new Intent(getBaseContext(), WeightAandD.class);
						else
							intent = new Intent(getBaseContext(), WeightFora.class);
					}

					else {
						intent = new Intent(getBaseContext(), HeightActivity.class);
					}




					intent.putExtra("case", caso);
					intent.putExtra("identifier", identifier);
					intent.putExtra("objectDB", jsonObject);
					// Unlike the other sections, this passes the inherited jsonObjectOldVisit
					// string rather than serialising oldVisit again.
					intent.putExtra("old_visit", jsonObjectOldVisit);
					intent.putExtra("first_visit", firstVisit);
					if (Build.VERSION.SDK_INT >= 21) {
						view.setTransitionName("transition2");
						ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
								Sections.this,
								view,
								view.getTransitionName());

						// Now we can start the Activity, providing the
						// activity options as a bundle
						ActivityCompat.startActivity(Sections.this, intent, activityOptions.toBundle());
					} else {
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home/up button asks for confirmation, then goes back to Welcome as case 3 with the
		// identifier and first-visit flag, unless canClose blocks it; returning true marks the
		// item as handled.
		switch (item.getItemId()) {
			case android.R.id.home:
				String messageText = this.getString(R.string.exit_visit);
				DialogTwoButton dialogTwoButton = new DialogTwoButton(this, messageText) {
					@Override
					public void ok() {
						if (Constants.canClose) {
							Intent intent = new Intent(getBaseContext(), Welcome.class);
							intent.putExtra("case", 3);
							intent.putExtra("identifier", identifier);
							intent.putExtra("first_visit", firstVisit);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
						else {
							DialogOneButton dialogOneButton = new DialogOneButton(Sections.this,
									getResources().getString(R.string.wait_rapid_test), Constants.MEDICAL_HISTORY);
							dialogOneButton.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogOneButton.show();
						}
					}

					@Override
					public void no() {

					}
				};
				dialogTwoButton.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogTwoButton.show();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
