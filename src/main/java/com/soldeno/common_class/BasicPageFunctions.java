/*
 * Static helpers that carry a patient visit or delivery record across a chain of form activities.
 * nextFirst yields the record a page will work on: a restored backup, or a fresh one. nextSecond
 * packs that record and the navigation state into Intent extras and starts the next page.
 * saveDataOfPage attaches an existing audio file path to the matching field of the record and
 * persists it. onOptionsItemSelectedHomeCase returns to the Sections screen using the same extra
 * keys.
 */
package com.soldeno.common_class;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.soldeno.R;
import com.soldeno.Sections;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.io.File;

public class BasicPageFunctions {
	
	/**
	 * Returns backup_land unchanged when it is non-null, otherwise a new PatientDB built from the
	 * "identifier" extra and a null second argument. The launching intent must carry extras: if
	 * getExtras() returns null, reading the identifier throws NullPointerException, even when a
	 * backup is supplied.
	 */
	public static PatientDB nextFirst(Activity a,int form_case,ImageButton nextButton,int first_visit,PatientDB backup_land){
		Bundle extras = a.getIntent().getExtras();
		String identifier = extras.getString("identifier");

		PatientDB oldVisit;
		if(backup_land==null){
			oldVisit = new PatientDB(identifier,null);
		}else{
			oldVisit= backup_land;
		}
		return oldVisit;
	}
	
	/**
	 * Delivery variant: the backup arrives as a JSON string and is rebuilt with Gson, and a fresh
	 * record is keyed by deliveryId. The next button is switched to the pressed arrow drawable
	 * before the record is produced.
	 */
	public static DeliveryDB nextFirst(Activity a,int form_case,ImageButton nextButton,int first_visit,String backup_land,String deliveryId){
		nextButton.setBackgroundResource(R.drawable.icona_freccia_press);
		DeliveryDB oldDelivery;
		if(backup_land==null){
			oldDelivery = new DeliveryDB(deliveryId);
		}else{
			Gson gson = new Gson();
			// Malformed JSON makes fromJson throw, so the backup string must come from a
			// serialized DeliveryDB.
			oldDelivery = gson.fromJson(backup_land, DeliveryDB.class);
		}
		return oldDelivery;
	}
	
	/**
	 * Extras case, identifier, delivery_id, currentPregnancies, old_visit and first_visit are
	 * always added. For example, form_case 1 sends those six and nothing more. form_case 3 also
	 * adds objectDB and jsonDelivery.
	 */
	public static void nextSecond(Class target,PatientDB oldVisit, Activity a, int form_case, int first_visit,String oldVisitJSON, String identifier,int currentPregnancies,String deliveryId,String oldDeliveryJSON){

		// Startup goes through the activity a, so the target opens as a normal activity launch
		// from that page.
		Intent intent = new Intent(a.getBaseContext(), target);
		intent.putExtra("case", form_case);
		intent.putExtra("identifier", identifier);
		intent.putExtra("delivery_id", deliveryId);
		intent.putExtra("currentPregnancies", currentPregnancies);

		// Only case 3 serializes the in-memory visit. Here oldDeliveryJSON is passed through as an
		// already-serialized string rather than being rebuilt.
		if(form_case==3){
			Gson gson = new Gson();
			intent.putExtra("objectDB", gson.toJson(oldVisit));
			intent.putExtra("jsonDelivery", oldDeliveryJSON);
		}
		intent.putExtra("old_visit", oldVisitJSON);
		intent.putExtra("first_visit", first_visit);
		a.startActivity(intent);
	}
	
	// Stores the recording path for the given page if the file exists, then persists the visit
	public static void saveDataOfPage(Context context,PatientDB oldVisit,String methodName,String fileName,boolean needsToBeSaved,int filenameStatus){
		// The path depends on fileName, the visit number, filenameStatus and the visit id. A page
		// whose recording was never made fails the exists() check and leaves every record field
		// untouched.
		String path1 = UtilityFunctions.getFilePathByFileName(context, fileName, oldVisit.getVisitNumber(), filenameStatus, oldVisit.getId());
		File check1 = new File(path1);
		if(check1.exists()){
			PLog.d("Salvo record "+path1 +"\n page: "+methodName);
			// methodName must be non-null, since equals is called on it. Literal names and
			// Constants values must match what callers pass exactly, and the first match wins.
			// Both eddPage and pregnancyMonthPage write the same EddRecord field. A name with no
			// match sets nothing, but the record is still saved because a file exists.
			if(methodName.equals("Fever"))
				oldVisit.setFeverRecord(path1);
			else if(methodName.equals("Height"))
				oldVisit.setHeightRecord(path1);
			else if(methodName.equals(Constants.anemiaPage))
				oldVisit.setHemoglobinRecord(path1);
			else if(methodName.equals(Constants.bellyPage))
				oldVisit.setSizeOfBellyRecord(path1);
			else if(methodName.equals("Weight"))
				oldVisit.setWeightRecord(path1);
			else if(methodName.equals("Temperature"))
				oldVisit.setTemperatureRecord(path1);
			else if(methodName.equals("BloodPressure"))
				oldVisit.setBloodPressureRecord(path1);
			else if(methodName.equals("Cought2"))
				oldVisit.setChestPainRecord(path1);
			else if(methodName.equals("Cought"))
				oldVisit.setCoughRecord(path1);
			else if(methodName.equals("DrugAnemiaWorms"))
				oldVisit.setDrugForAnemiaRecord(path1);
			else if(methodName.equals("FetalMovement"))
				oldVisit.setFetalMovementRecord(path1);
			else if(methodName.equals("Glucose"))
				oldVisit.setGlucoseRecord(path1);
			else if(methodName.equals("Infection"))
				oldVisit.setInfectionRecord(path1);
			else if(methodName.equals("RapidTestResult"))
				oldVisit.setRapidTest2Record(path1);
			else if(methodName.equals("RapidTest"))
				oldVisit.setRapidTest1Record(path1);
			else if(methodName.equals("Asssistence"))
				oldVisit.setAssistenceRecord(path1);
			else if(methodName.equals("Accompanier"))
				oldVisit.setBirthPartnerRecord(path1);
			else if(methodName.equals("Circumcision"))
				oldVisit.setCircumcisionRecord(path1);
			else if(methodName.equals("BloodDonors"))
				oldVisit.setBloodDonorRecord(path1);
			else if(methodName.equals(Constants.deliveryAtHomePage))
				oldVisit.setToDeliveryAtHomeRecord(path1);
			else if(methodName.equals(Constants.domesticViolencePage))
				oldVisit.setDomesticViolenceRecord(path1);
			else if(methodName.equals(Constants.famiyPlanningPage))
				oldVisit.setFamilyPlanningRecord(path1);
			else if(methodName.equals(Constants.hygiene2Page))
				oldVisit.setHygieneRecord(path1);
			else if(methodName.equals(Constants.labourSignsPage))
				oldVisit.setLabourSignsRecord(path1);
			else if(methodName.equals(Constants.dangersigns5page))
				oldVisit.setDangerSignsRecord(path1);
			else if(methodName.equals(Constants.newbornCarePage))
				oldVisit.setNewbornCare1Record(path1);
			else if(methodName.equals(Constants.newbornCare2Page))
				oldVisit.setNewbornCare2Record(path1);
			else if(methodName.equals(Constants.nutritionPage))
				oldVisit.setNutritionRecord(path1);
			else if(methodName.equals(Constants.newbornRiskSignsPage))
				oldVisit.setNewbornRiskRecord(path1);
			else if(methodName.equals(Constants.saveMoneyPage))
				oldVisit.setSaveMoneyRecord(path1);
			else if(methodName.equals(Constants.runningWaterPage))
				oldVisit.setRunningWaterRecord(path1);
			else if(methodName.equals(Constants.transportPage))
				oldVisit.setTransportRecord(path1);
			else if(methodName.equals(Constants.scheduleVisitsPage))
				oldVisit.setScheduleAncVisitsRecord(path1);
			else if(methodName.equals(Constants.workPage))
				oldVisit.setWorkRecord(path1);
			else if(methodName.equals(Constants.whatToBringHospitalPage))
				oldVisit.setWhatToBringHospitalRecord(path1);
			else if(methodName.equals(Constants.whenToGoPage))
				oldVisit.setWhenToGoRecord(path1);
			else if(methodName.equals(Constants.whereGiveBirthPage))
				oldVisit.setWhereGiveBirthRecord(path1);
			else if(methodName.equals(Constants.whoStayAtHomePage))
				oldVisit.setWhoStayAtHomeRecord(path1);
			else if(methodName.equals("toucherVaginal"))
				oldVisit.setTouchDigitalRecord(path1);
			else if(methodName.equals(Constants.consentPage))
				oldVisit.setConsentRecord(path1);
			else if(methodName.equals(Constants.braceletPage))
				oldVisit.setPandaIdCardRecord(path1);
			else if(methodName.equals(Constants.telephonePage))
				oldVisit.setTelRecord(path1);
			else if(methodName.equals(Constants.photoPage))
				oldVisit.setPhotoRecord(path1);
			else if(methodName.equals(Constants.locationWomanPage))
				oldVisit.setWomanLocationRecord(path1);
			else if(methodName.equals(Constants.locationVisitPage))
				oldVisit.setVisitLocationRecord(path1);
			else if(methodName.equals(Constants.identityPage))
				oldVisit.setIdentityCardRecord(path1);
			else if(methodName.equals(Constants.educationPage))
				oldVisit.setEduRecord(path1);
			else if(methodName.equals(Constants.education2Page))
				oldVisit.setEdu2Record(path1);
			else if(methodName.equals(Constants.familyPage))
				oldVisit.setFamilyRecord(path1);
			else if(methodName.equals(Constants.languagePage))
				oldVisit.setPatientLanguageRecord(path1);
			else if(methodName.equals("Age"))
				oldVisit.setAgeRecord(path1);
			else if(methodName.equals(Constants.eddPage))
				oldVisit.setEddRecord(path1);
			else if(methodName.equals(Constants.pregnancyMonthPage))
				oldVisit.setEddRecord(path1);
			else if(methodName.equals(Constants.documentsPage))
				oldVisit.setDocRecord(path1);
			else if(methodName.equals(Constants.habitsPage))
				oldVisit.setHabitsRecord(path1);
			else if(methodName.equals(Constants.hivPage))
				oldVisit.setHivRecord(path1);
			else if(methodName.equals(Constants.malarialDrugsInsecticidePage))
				oldVisit.setDrugForMalariaRecord(path1);
			else if(methodName.equals(Constants.tubercolosisPAge))
				oldVisit.setTbRecord(path1);
			else if(methodName.equals(Constants.tetanusPage))
				oldVisit.setTetanusRecord(path1);
			else if(methodName.equals(Constants.previousPregnancyPage))
				oldVisit.setPreviousPregnanciesRecord(path1);
			// needsToBeSaved is a local copy of the argument, so forcing it true here only affects
			// this call. The caller's variable keeps its value.
			needsToBeSaved = true;
		}
		// Saving happens if the caller asked for it or a recording was found. With no file and a
		// false flag, nothing is written.
		if(needsToBeSaved){
			UtilityFunctions.saveString(context,oldVisit);
		}
	}

	/**
	 * Delivery variant: the visit number is fixed at 1 and deliveryId replaces the visit id when
	 * the file path is built.
	 */
	public static void saveDataOfPage(Context context,DeliveryDB oldDelivery,String methodName,String fileName,boolean needsToBeSaved,int filenameStatus,String deliveryId){
		String path1 = UtilityFunctions.getFilePathByFileName(context, fileName, 1, filenameStatus,deliveryId);
		// This log runs before the existence check, so it also records paths of files that do not
		// exist.
		Log.d("PANDA-DEBUG","Salvo "+methodName+"- "+fileName+ "- "+path1);
		File check1 = new File(path1);
		if(check1.exists()){
			// These are independent ifs rather than an else-if chain, so the setter for every
			// constant equal to methodName runs.
			if(methodName.equals(Constants.normalPregnancyMiscarriagePage))
				oldDelivery.setOutcomeRecord(path1);
			if(methodName.equals(Constants.placePage))
				oldDelivery.setPlaceBirthRecord(path1);
			if(methodName.equals(Constants.bleedingConvulsionsPage))
				oldDelivery.setBleedingConvulsionsRecord(path1);
			if(methodName.equals(Constants.death28dPage))
				oldDelivery.setStillbirth28Record(path1);
			if(methodName.equals(Constants.pretermPage))
				oldDelivery.setPretermRecord(path1);
			if(methodName.equals(Constants.singleMultiplePage))
				oldDelivery.setSingleMultipleRecord(path1);
			if(methodName.equals(Constants.spontaneusDeliveryPage))
				oldDelivery.setSpontaneusBirthRecord(path1);
			if(methodName.equals(Constants.typeDeliveryPage))
				oldDelivery.setVacuumForcepsRecord(path1);
			if(methodName.equals(Constants.complicationDeliveryPage))
				oldDelivery.setComplicationRecord(path1);
			// As in the visit variant, this only changes the local flag, forcing a save once any
			// recording is present.
			needsToBeSaved = true;
		}
		if(needsToBeSaved){
			// Delivery records are persisted through saveStringDelivery, separate from the visit
			// store used by saveString.
			UtilityFunctions.saveStringDelivery(context,oldDelivery);
		}
	}

	/**
	 * The selected item is not inspected, so every call opens Sections in case 3. Returning true
	 * reports the menu event as handled.
	 */
	public static boolean onOptionsItemSelectedHomeCase(MenuItem item,Activity a,String identifier,int first_visit, PatientDB objectDB) {
		Intent intent = new Intent(a.getBaseContext(), Sections.class);
		intent.putExtra("case", 3);
		intent.putExtra("identifier", identifier);
		intent.putExtra("first_visit", first_visit);
		Gson gson = new Gson();
		// Unlike nextSecond, which forwards a caller-supplied JSON string, this serializes
		// objectDB itself into old_visit. The receiving screen therefore gets the current
		// in-memory state.
		intent.putExtra("old_visit", gson.toJson(objectDB));
		a.startActivity(intent);
		return true;
	}
	
}
