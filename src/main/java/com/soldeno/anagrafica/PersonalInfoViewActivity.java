/*
 * Displays a patient's stored personal data and lets the telephone text be edited before moving
 * on. onCreate binds the widgets, and loadPatient copies the patient's values into fields and
 * widgets. It also remembers the telephone text exactly as shown and wires the signature, identity
 * card and photo icons to image dialogs when their files exist. onCreate then stamps the start
 * date on the patient and stores it with saveString. Tapping next runs saveModification, which
 * writes to the database only if the telephone text changed or a consent recording exists, and
 * then opens LocationVisitActivity.
 */
package com.soldeno.anagrafica;

import android.os.Build;
import android.os.Bundle;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.soldeno.R;
import com.soldeno.common_class.BasicActivity;
import com.soldeno.common_class.DialogViewImage;
import com.soldeno.database.DBHelper;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;

public class PersonalInfoViewActivity extends BasicActivity{

	Button edit,b40,b16_40,b16;	
	/**
	 * shownTelephone holds the joined phone text as loadPatient displayed it; saveModification
	 * compares against it to detect an edit.
	 */
	String name,signature,identityCard,photo,ph1,ph2,ph3,istructionLevel,shownTelephone;
	ImageView ivPhoto,ivPerson;
	ImageButton next;
	/**
	 * age and ageGroup use -1 for "no value", as loadPatient tests; circumcision, domesticViolence
	 * and readingAbility count as set only when equal to 1.
	 */
	int age,ageGroup,circumcision,domesticViolence,readingAbility;
	DBHelper db;
	String womanAddress,village,language,family;

	EditText nameET = null, ageET, womanAddressET,maritalStatusET,telephoneET,languageET,educationET,circumcisionViolenceET;

	ImageView imSignature = null, ivIdentityCard = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_display2);
		
		// setSharedElementEnterTransition exists only from API 21, so older devices skip the
		// transition.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.transition));
		}
		
		setLayout(this, R.string.personal_data_report, R.drawable.icon1, Constants.PERSONAL_INFO, Constants.consentRecord, R.raw.personal_info_report);

		// db is needed only by saveModification, which writes the patient back through it.
		db = DBHelper.getInstance(getBaseContext());

		nameET = (EditText) findViewById(R.id.yourName); // Name
		imSignature = (ImageView) findViewById(R.id.imSignature); // Signature
		ivIdentityCard = (ImageView) findViewById(R.id.ivIdentityCard); // Identity card
		ivPhoto = (ImageView) findViewById(R.id.ivPhoto); // Photo
		ageET = (EditText) findViewById(R.id.age_et); // Age or Age Group
		languageET = (EditText) findViewById(R.id.language); // lingua da parlare
		womanAddressET = (EditText) findViewById(R.id.woman_address);
		maritalStatusET = (EditText) findViewById(R.id.marital_status);			
		telephoneET = (EditText) findViewById(R.id.tel);
		educationET = (EditText) findViewById(R.id.edu);
		circumcisionViolenceET = (EditText) findViewById(R.id.circumcision_violence);
		
		next = (ImageButton)findViewById(R.id.next);
		
		// loadPatient must run after every findViewById above because it writes into those widgets
		// and sets shownTelephone, which the next button's save relies on.
		loadPatient(patient);	

		addListenerOnButton();

		// salvo l'istante iniziale della compilazione della scheda
		String startDate = UtilityFunctions.getDateOfTodayString();
		patient.setPersonalInfoStartDate(startDate);

		// salvo la data in Shared Preferences
		UtilityFunctions.saveString(PersonalInfoViewActivity.this, patient);
	}

	public void loadPatient(PatientDB p){

		name = p.getName();
		signature = p.getSignatureName();
		identityCard = p.getIdentityCardName();
		age = p.getAge();
		photo = p.getPhotoName();
		ageGroup = p.getAgeGroup();
		womanAddress = p.getWomanAddress();
		village = p.getVillage();
		family = p.getFamily();
		ph1 = p.getPhone1();
		ph2 = p.getPhone2();
		ph3 = p.getPhone3();
		readingAbility = p.getReadingAbility();
		istructionLevel = p.getIstructionLevel();
		domesticViolence = p.getDomesticViolence();
		language = p.getLanguagePatient();
		circumcision = p.getCircumcision();

		// These two fields are not made editable because their text is assembled from several
		// stored values, and saveModification never reads them back.
		educationET.setFocusable(false);
		educationET.setClickable(false);	

		circumcisionViolenceET.setFocusable(false);
		circumcisionViolenceET.setClickable(false);

		nameET.setText(name);
		//Visualizza l'icona della firma
		imSignature.setVisibility(View.VISIBLE);

		// Visibility here depends only on a non-null name; the file check further down decides
		// whether tapping the icon opens anything.
		if(identityCard != null) {
			//Visualizza l'icona della carta di identità
			ivIdentityCard.setVisibility(View.VISIBLE);
		}else{
			//Rende invisibile l'icona della carta d'identità
			ivIdentityCard.setVisibility(View.INVISIBLE);
		}

		if(photo != null) {
			//Visualizza l'icona della foto
			ivPhoto.setVisibility(View.VISIBLE);
		}else{
			//Rende invisibile l'icona della foto
			ivPhoto.setVisibility(View.INVISIBLE);
		}

		// Images are looked up under the app's external files folder "Panda" in a subfolder named
		// by the identifier with "-" and ":" removed, e.g. "12-34:56" becomes "123456".
		File dir = new File(getExternalFilesDir(null), "Panda");
		final String identifierPhoto = identifier.replace("-", "").replace(":", "");

		String signatureDir = dir + "/" + identifierPhoto + "/" + signature;
		Log.d("PANDA-DEBUG", signatureDir);
		// The signature icon was shown unconditionally above; this check hides it again when the
		// file is missing, so it stays visible only with a file behind it.
		if(new File(signatureDir).exists()){
			imSignature.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog receives the file name and the stripped folder identifier, not a
					// full path.
					DialogViewImage dialogViewImage = new DialogViewImage(PersonalInfoViewActivity.this, signature, identifierPhoto);
					dialogViewImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogViewImage.show();
				}
			});

		} else {
			imSignature.setVisibility(View.INVISIBLE);
		}

		String identityCardDir = dir + "/" + identifierPhoto + "/" + identityCard;
		Log.d("PANDA-DEBUG", identityCardDir);
		if(new File(identityCardDir).exists()){
			ivIdentityCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogViewImage dialogViewImage = new DialogViewImage(PersonalInfoViewActivity.this, identityCard, identifierPhoto);
					dialogViewImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogViewImage.show();
				}
			});
		}

		String photoDir = dir + "/" + identifierPhoto + "/" + photo;
		Log.d("PANDA-DEBUG", photoDir);
		if(new File(photoDir).exists()){
			ivPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogViewImage dialogViewImage = new DialogViewImage(PersonalInfoViewActivity.this, photo, identifierPhoto);
					dialogViewImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogViewImage.show();
				}
			});
		} else {
			ivPhoto.setVisibility(View.INVISIBLE);
		}

		Log.d("PANDA-DEBUG", "ageET " + ageET);
		// An exact age wins; only when it is -1 is the age group shown. The field is then locked
		// because its text is a label, not a number. Group 0 shows eta1, 1 shows eta3, 2 shows
		// eta2. With both values at -1 the field keeps its layout text.
		if(age != -1){
			ageET.setText("" + age);
		}
		else{
			if(ageGroup != -1){
				ageET.setFocusable(false);
				ageET.setClickable(false);
				
				if(ageGroup == 0)
					ageET.setText(getText(R.string.eta1));
				if(ageGroup == 1)
					ageET.setText(getText(R.string.eta3));
				if(ageGroup == 2)
					ageET.setText(getText(R.string.eta2));
			}
		}
		
		if(womanAddress != null)
			womanAddressET.setText(womanAddress);
		
		if(family != null)
			maritalStatusET.setText(family);
		
		// A stored phone of "1" marks an empty slot, the same marker saveModification writes.
		// Nonblank phones are joined by " - ", e.g. ph1 "555", ph2 "1", ph3 "777" gives "555 -
		// 777".
		telephoneET.setText("");
		if(ph1 != null && !(ph1.equals("1")))
			telephoneET.setText(ph1);

		if(ph2 != null && !(ph2.equals("1"))){
			if(telephoneET.getText().toString().equals(""))
				telephoneET.setText(ph2);
			else
				telephoneET.setText(telephoneET.getText() + " - " + ph2);
		}
		if(ph3 != null && !(ph3.equals("1"))){
			if(telephoneET.getText().toString().equals(""))
				telephoneET.setText(ph3);
			else
				telephoneET.setText(telephoneET.getText() + " - " + ph3);
		}
		shownTelephone = telephoneET.getText().toString();
		
		circumcisionViolenceET.setText("");
		// The two flags are joined by ", ", e.g. both at 1 give the circumcision text followed by
		// ", " and the violence text.
		if(circumcision == 1)
			circumcisionViolenceET.setText(getText(R.string.circumcision_view));
		if(domesticViolence == 1){
			if(circumcisionViolenceET.getText().toString().equals(""))
				circumcisionViolenceET.setText(getText(R.string.domestic_violence_view));
			else
				circumcisionViolenceET.setText(circumcisionViolenceET.getText()+", "+getText(R.string.domestic_violence_view));
		}
		
		// Reading ability 1 and the stored school level, joined by ", ".
		educationET.setText("");
		if(readingAbility == 1)
			educationET.setText(getText(R.string.can_read_view));
		if(istructionLevel != null){
			if(educationET.getText().toString().equals(""))
				educationET.setText(istructionLevel);
			else
				educationET.setText(educationET.getText()+", "+istructionLevel);
		}
		
		if(language != null)
			languageET.setText(language);
	}

	/**
	* Set clicklister of the widgets int the page
	*/
	public void addListenerOnButton(){
		//salva e vai avanti
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Saving runs before navigation so any update reaches the database before the next
				// screen opens.
				saveModification();	
				nextSecond(LocationVisitActivity.class, patient);
			}
		});
	}

	/**
	 * salvo nel database eventuali modifiche
	 */
	public void saveModification(){
		
		boolean newInformation = false;
				
		String stringTelephone = telephoneET.getText().toString();
		
		// Only a telephone text changed from the one shown is stored, split on " - " into phones
		// 1 to 3. A phone left out is stored as "1", no number.
		if(!stringTelephone.equals(shownTelephone)){
			newInformation = true;
			// The limit of 3 keeps any further " - " inside the third phone: "1 - 2 - 3 - 4"
			// stores "1", "2", "3 - 4". A cleared field splits to one empty string, so phone1
			// becomes "" while phones 2 and 3 become "1".
			String[] phones = stringTelephone.split(" - ", 3);
			patient.setPhone1(phones[0]);
			patient.setPhone2(phones.length > 1 ? phones[1] : "1");
			patient.setPhone3(phones.length > 2 ? phones[2] : "1");
		}
		
		// The recording's path is built from the consent record key, visit number, current
		// pregnancy and identifier. If that file exists its path is stored, which forces an update
		// even when the phones are unchanged.
		String filename = UtilityFunctions.getFilePathByFileName(getApplicationContext(), Constants.consentRecord, patient.getVisitNumber(), currentPregnancy, identifier);
		Log.d("PANDA-DEBUG","cerco l'audio della pagina nel file: "+ filename);
		File file = new File(filename);
		if(file.exists()){
			PLog.d("Salvo record " + filename);
			patient.setConsentRecord(filename);
			newInformation = true;
		}

		// With neither a phone edit nor a recording, the database is not touched.
		if(newInformation == true){
			db.updatePatient(patient);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home button is handed to onOptionsItemSelectedPickInfoCase; every other item
				// goes to the superclass.
				return onOptionsItemSelectedPickInfoCase(item, PersonalInfoViewActivity.this);
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
