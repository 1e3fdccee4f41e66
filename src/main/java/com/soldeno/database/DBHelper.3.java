package com.soldeno.database;

import android.content.ContentValues;
import android.util.Log;

import com.soldeno.utility.Constants;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Open helper for the app's SQLCipher database. Every open needs the passphrase, and this class
 * writes the patients table through it.
 */
public class DBHelper extends SQLiteOpenHelper {
	
	private SQLiteDatabase db;

	/**
	 * Writes one visit record as a row of patients, copying every PatientDB getter into its own
	 * column. If the insert returns -1, the same record goes to updatePatient. The session must
	 * not be null, because its getters are called without a check.
	 */
	public void addPatient(PatientDB session) {
		
		// The helper is SQLCipher's, so the database is opened with the Constants.pswDb
		// passphrase. A different passphrase cannot open a file already encrypted with this one.
		// The handle is stored in the db field and replaced on every call.
		db = this.getWritableDatabase(Constants.pswDb);
		
		// Each key must be the name of a column in patients. A null returned by a getter is put as
		// is and is stored as SQL NULL.
		ContentValues values = new ContentValues();

		// Visit bookkeeping comes first: version, visit number, barcode, open or closed state,
		// dates and operator.
		values.put("versionPatient",session.getVersionPatient());
		values.put("visitNumber",session.getVisitNumber());
		values.put("barcode",session.getBarcode());
		values.put("closed",session.getClosed());
		values.put("visitDate",session.getVisitDate());
		values.put("nextVisitDate",session.getNextVisitDate());
		values.put("visitFake",session.getVisitFake());
		values.put("operatorName",session.getOperatorName());
		values.put("languageOperator",session.getLanguageOperator());
		
		values.put("pregParity",session.getPregParity());
		values.put("spacing",session.getSpacing());
		values.put("notePersonalInfo",session.getNotePersonalInfo());
		values.put("noteMedicalHistory",session.getNoteMedicalHistory());
				
		// Battery levels and the start and end time of each visit section are stored next to the
		// answers.
		values.put("batteryLevelStart",session.getBatteryLevelStart());
		values.put("batteryLevelEnd",session.getBatteryLevelEnd());
		values.put("visitEndDate",session.getVisitEndDate());
		values.put("personalInfoEndDate",session.getPersonalInfoEndDate());
		values.put("medicalHistoryEndDate",session.getMedicalHistoryEndDate());		
		values.put("screeningEndDate",session.getScreeningEndDate());
		values.put("educationEndDate",session.getEducationEndDate());
		values.put("personalInfoStartDate",session.getPersonalInfoStartDate());
		values.put("medicalHistoryStartDate",session.getMedicalHistoryStartDate());		
		values.put("screeningStartDate",session.getScreeningStartDate());
		values.put("educationStartDate",session.getEducationStartDate());
		
	
       	// Identity fields are stored under the key "id", which is also the value logged after the
       	// insert.
       	values.put("id",session.getId());
       	values.put("name",session.getName());   
       	values.put("signature",session.getSignature());   
       	values.put("consentRecord",session.getConsentRecord());  
       	values.put("pandaIdCardRecord", session.getPandaIdCardRecord());  
       	values.put("identityCardRecord",session.getIdentityCardRecord());  

       	// Some keys use underscores, such as identity_card and age_group, while others use camel
       	// case. Each must match the table's own spelling.
       	values.put("identity_card", session.getIdentityCard());  
       	values.put("photo", session.getPhoto());  
       	values.put("photoRecord", session.getPhotoRecord());  
       	values.put("age", session.getAge());  
       	values.put("age_group", session.getAgeGroup());   
       	values.put("ageRecord", session.getAgeRecord()); 
       	
       	values.put("languagePatient", session.getLanguagePatient());  
       	values.put("patientLanguageRecord", session.getPatientLanguageRecord());  

		values.put("circumcision", session.getCircumcision());  
      	values.put("circumcisionRecord", session.getCircumcisionRecord());  

      	// Visit place, GPS address and coordinates are kept apart from the woman's own address and
      	// village.
      	values.put("place",session.getPlace());		
		values.put("gpsVisitAddress",session.getGpsVisitAddress());		
		values.put("latitude",session.getLatitude());
		values.put("longitude",session.getLongitude());
		values.put("visitLocationRecord",session.getVisitLocationRecord());
		values.put("woman_address",session.getWomanAddress());
		values.put("village",session.getVillage());
		values.put("womanLocationRecord",session.getWomanLocationRecord());

		values.put("family",session.getFamily());
		values.put("familyRecord",session.getFamilyRecord());
		
		values.put("phone1",session.getPhone1());
		values.put("phone2",session.getPhone2());
		values.put("phone3",session.getPhone3());
		values.put("telRecord",session.getTelRecord());
		values.put("reading_ability",session.getReadingAbility());
		values.put("eduRecord",session.getEduRecord());
		values.put("istructionLevel",session.getIstructionLevel());
		values.put("edu2Record",session.getEdu2Record());
		values.put("domesticViolence",session.getDomesticViolence());
		values.put("domesticViolenceRecord",session.getDomesticViolenceRecord());
		values.put("lastPeriod",session.getLastPeriod());
		values.put("edd",session.getEdd());
		values.put("pregnancyMonth",session.getPregnancyMonth());
		values.put("lastPeriodKnown",session.getLastPeriodKnown());
		values.put("eddRecord",session.getEddRecord());
		values.put("previousPregnancies",session.getPreviousPregnancies());
		values.put("previousPregnanciesRecord",session.getPreviousPregnanciesRecord());

		values.put("smoke",session.getSmoke());
		values.put("alcohol",session.getAlcohol());
		values.put("drug",session.getDrug());
		values.put("habitsRecord",session.getHabitsRecord());
		values.put("hiv",session.getHiv());
		values.put("ARVTreatment",session.getARVTreatment());
		values.put("hivRecord",session.getHivRecord());
		values.put("tb",session.getTb());
		values.put("antiTbDrugs",session.getAntiTbDrugs());
		// The column key is plain "treatment" but the value comes from getTbTreatment. Renaming
		// one side breaks the pairing.
		values.put("treatment",session.getTbTreatment());
		// TbRecord carries a capital T, unlike most record keys in this method.
		values.put("TbRecord",session.getTbRecord());
		values.put("anySurgery",session.getAnySurgery());
		// anySurgery and anySurgeryInt are separate columns, each filled from its own getter.
		values.put("anySurgeryInt",session.getAnySurgeryInt());
		values.put("hiv_result",session.getHivResult());
		values.put("tetanus",session.getTetanus());
		values.put("healthyeating",session.getHealthyeating());
		values.put("TetanusRecord",session.getTetanusRecord());

		values.put("anyDisease",session.getAnyDisease());
		values.put("anyDiseaseText",session.getAnyDiseaseText());
		values.put("hiv_when",session.getHivWhen());
		
		values.put("photoDoc",session.getPhotoDoc());
		values.put("docRecord",session.getDocRecord());
		
		values.put("bloodPressure",session.getBloodPressure());
		values.put("hemoglobin",session.getHemoglobin());
		values.put("syphilis",session.getSyphilis());
		values.put("hivValue",session.getHivValue());
		values.put("weight",session.getWeight());
		values.put("weightBeforePregnancy",session.getWeightBeforePregnancy());
		values.put("height",session.getHeight());
		values.put("glucose",session.getGlucose());
		
		values.put("eat2Hours",session.getEat2Hours());
		// The key fetalMov is shorter than the getter name getFetalMovement. Keep the key in step
		// with the column, not with the getter.
		values.put("fetalMov",session.getFetalMovement());
		values.put("fetalMovLast12Hours",session.getFetalMovementLast12Hours());
		values.put("fever",session.getFever());
		values.put("fever38",session.getFever38());
		values.put("burningUrination",session.getBurningUrination());
		values.put("temperature",session.getTemperature());
		values.put("cough",session.getCough());
		values.put("vaginalDischarge",session.getVaginalDischarge());
		values.put("itchingVulva",session.getItchingVulva());
		values.put("partnerUrinaryProblem",session.getPartnerUrinaryProblem());
		values.put("chestPain",session.getChestPain());
		values.put("bloodInSputum",session.getBloodInSputum());
		values.put("drugForAnemia",session.getDrugForAnemia());
		values.put("heightRecord",session.getHeightRecord());
		values.put("drugForWorms",session.getDrugForWorms());
		values.put("pulse",session.getPulse());
		values.put("DrugForMalaria",session.getDrugForMalaria());
		values.put("insecticide",session.getInsecticide());

		// The *Record keys are columns of their own and are filled independently of the value
		// columns above them.
		values.put("infectionRecord",session.getInfectionRecord());
		values.put("bloodPressureRecord",session.getBloodPressureRecord());
		values.put("hemoglobinRecord",session.getHemoglobinRecord());
		values.put("weightRecord",session.getWeightRecord());
		values.put("glucoseRecord",session.getGlucoseRecord());
		values.put("fetalMovRecord",session.getFetalMovementRecord());
		// SQLite matches column names without regard to case, so FeverRecord and TbRecord reach
		// their columns as written. Two keys that differ only in case would name the same column
		// twice in one insert.
		values.put("FeverRecord",session.getFeverRecord());
		values.put("temperatureRecord",session.getTemperatureRecord());
		values.put("CoughRecord",session.getCoughRecord());
		values.put("sizeOfBelly",session.getSizeOfBelly());
		values.put("sizeOfBellyRecord",session.getSizeOfBellyRecord());
		values.put("chestPainRecord",session.getChestPainRecord());
		values.put("malaria",session.getMalaria());
		values.put("rapidTest",session.getRapidTest());
		values.put("rapidTest1Record",session.getRapidTest1Record());
		values.put("rapidTest2Record",session.getRapidTest2Record());
		values.put("drugForMalariaRecord",session.getDrugForMalariaRecord());
		values.put("drugForAnemiaRecord",session.getDrugForAnemiaRecord());

		//touchdigital
		values.put("touchDigitalVaginalDischarge",session.getTouchDigitalVaginalDischarge());
		values.put("touchDigitalCervicalLength",session.getTouchDigitalCervicalLength());
		values.put("touchDigitalConsistencyCervical",session.getTouchDigitalConsistencyCervical());
		values.put("touchDigitalCervicalPosition",session.getTouchDigitalCervicalPosition());
		values.put("touchDigitalCervicalOpening",session.getTouchDigitalCervicalOpening());
		values.put("touchDigitalPresentation",session.getTouchDigitalPresentation());
		values.put("touchDigitalPassableBasin",session.getTouchDigitalPassableBasin());
		values.put("touchDigitalVaginalDischargeText",session.getTouchDigitalVaginalDischargeText());
		values.put("touchDigitalCervicalOpeningValue",session.getTouchDigitalCervicalOpeningValue());
		values.put("touchDigitalRecord",session.getTouchDigitalRecord());
		values.put("nutritionRecord",session.getNutritionRecord());
		values.put("runningWater",session.getRunningWater());
		values.put("runningWaterRecord",session.getRunningWaterRecord());
		values.put("hygieneRecord",session.getHygieneRecord());
		values.put("work",session.getWork());
		values.put("workRecord",session.getWorkRecord());
		values.put("saveMoney",session.getSaveMoney());
		values.put("saveMoneyRecord",session.getSaveMoneyRecord());
		values.put("whereGiveBirth",session.getWhereGiveBirth());
		values.put("whereGiveBirthRecord",session.getWhereGiveBirthRecord());
		values.put("assistence",session.getAssistence());
		values.put("assistenceRecord",session.getAssistenceRecord());
		values.put("toDeliveryAtHomeRecord",session.getToDeliveryAtHomeRecord());
		values.put("whoStayAtHome",session.getWhoStayAtHome());
		values.put("whoStayAtHomeRecord",session.getWhoStayAtHomeRecord());
		values.put("birthPartner",session.getBirthPartner());
		values.put("birthPartnerRecord",session.getBirthPartnerRecord());
		values.put("bloodDonorFamily",session.getBloodDonorFamily());
		values.put("bloodDonorFriend",session.getBloodDonorFriend());
		values.put("bloodDonorRecord",session.getBloodDonorRecord());
		values.put("transport",session.getTransport());
		values.put("transportRecord",session.getTransportRecord());
		values.put("whenToGoRecord",session.getWhenToGoRecord());
		values.put("whatToBringHospitalRecord",session.getWhatToBringHospitalRecord());
		values.put("labourSignsRecord",session.getLabourSignsRecord());
		values.put("dangerSignsRecord",session.getDangerSignsRecord());
		values.put("newbornRiskRecord",session.getNewbornRiskRecord());
		values.put("newbornCare1Record",session.getNewbornCare1Record());
		values.put("newbornCare2Record",session.getNewbornCare2Record());
		values.put("familyPlanningRecord",session.getFamilyPlanningRecord());
		values.put("scheduleAncVisitsRecord",session.getScheduleAncVisitsRecord());
		values.put("wantedPregn",session.getWantedPregn());
		values.put("contraceptionAfterPregn",session.getContraceptionAfterPregn());
		values.put("contraception",session.getContraception());
		values.put("contraceptionAfterPregnType",session.getContraceptionAfterPregnType());
		//Birth outcome
		values.put("blocked",session.getBlocked());
		// Birth outcome columns use a capital C prefix, and newborn columns use N or N2. These
		// prefixes are part of the column names.
		values.put("CplaceBirth",session.getCplaceBirth());
		values.put("ClaborDuration",session.getClaborDuration());
		values.put("CtypeBirth",session.getCtypeBirth());
		values.put("CDateBirth",session.getCDateBirth());

		//newborn
		values.put("Nliving",session.getNliving());
		// Only the N2 newborn fields are written, alongside Nliving.
		values.put("N2sex",session.getN2sex());
		values.put("N2gestionalAge",session.getN2gestionalAge());
		values.put("N2dayOfDeathOrAge",session.getN2dayOfDeathOrAge());
		values.put("N2birthWeight",session.getN2birthWeight());
		values.put("N2birthCPS",session.getN2birthCPS());
		values.put("N2durationCPS",session.getN2durationCPS());
		values.put("N2malformations",session.getN2malformations());

		// The second argument is the null-column hack, which SQLite only uses when the values are
		// empty. The values here always hold entries, so the insert takes its columns from the
		// keys. Conflict algorithm 5 is replace: when a unique or primary key clashes, the stored
		// row is deleted and this one is inserted in its place.
		long ins = db.insertWithOnConflict("patients","pregParity, spacing, visitFake, notePersonalInfo, noteMedicalHistory,"
		+"batteryLevelStart,batteryLevelEnd, "
		+"personalInfoStartDate, medicalHistoryStartDate, "
		+"screeningStartDate, educationStartDate, "
		+"visitEndDate , personalInfoEndDate , medicalHistoryEndDate , screeningEndDate , educationEndDate , "
		+"versionPatient,visitNumber,closed,visitDate,nextVisitDate,operatorName,languageOperator,id,name,signature,consentRecord,pandaIdCardRecord,identity_card,identityCardRecord,photo,photoRecord,age,age_group,ageRecord,languagePatient,patientLanguageRecord,circumcision,circumcisionRecord,place,gpsVisitAddress,latitude,longitude,visitLocationRecord,woman_address,village,womanLocationRecord,family,familyRecord,phone1,phone2,phone3,telRecord,reading_ability,eduRecord,istructionLevel,edu2Record,"
		+"domesticViolence,domesticViolenceRecord,pregnancyMonth,pregnancyMonthRecord,"
		+"lastPeriod,edd,eddRecord,previousPregnancies,previousPregnanciesRecord,smoke,alcohol,drug,habitsRecord,"
		+"hiv,ARVTreatment,hivRecord,antiTbDrugs,treatment,tb,TbRecord,anySurgery,anyOtherDisease,healthHistoryRecord,"
		+"tetanus,tetanusPhoto,TetanusRecord"
		+"bloodPressure,pulse,syphilis,hivValue,weight,weightBeforePregnancy,height,fetalMov,fever,burningUrination,temperature,vaginalDischarge,itchingVulva,partnerUrinaryProblem,chestPain,bloodInSputum,"
		+"infectionRecord,bloodPressureRecord,syphilisRecord,weightRecord,fetalMovRecord,temperatureRecord,FeverRecord,"
		+"CoughRecord,chestPainRecord,heightRecord,sizeOfBelly,sizeOfBellyRecord,"
		+"malaria,fetalMovLast12Hours,fever38,cough,glucose,glucoseRecord,DrugForMalaria,insecticide,drugForMalariaRecord,rapidTest,rapidTest1Record,rapidTest2Record,hemoglobin,hemoglobinRecord,drugForWorms,drugForAnemia,drugForAnemiaRecord"
		+"nutritionRecord,runningWater,runningWaterRecord,hygieneRecord,work,workRecord,saveMoney,saveMoneyRecord,whereGiveBirth,whereGiveBirthRecord,assistence,assistenceRecord,"
		+"toDeliveryAtHomeRecord,whoStayAtHome,whoStayAtHomeRecord,birthPartner,birthPartnerRecord,"
		+"bloodDonorFamily,bloodDonorFriend,bloodDonorRecord,transport,transportRecord,whenToGoRecord,whatToBringHospitalRecord,"
		+"labourSignsRecord,dangerSignsRecord,newbornRiskRecord,newbornCare1Record,newbornCare2Record,familyPlanningRecord,scheduleAncVisitsRecord"
		+"place, woman_address,eat2Hours,wantedPregn,contraceptionAfterPregn,contraception"
		+",touchDigitalVaginalDischarge,touchDigitalCervicalLength,touchDigitalConsistencyCervical,touchDigitalCervicalPosition,"
		+"touchDigitalCervicalOpening,touchDigitalPresentation,touchDigitalPassableBasin,touchDigitalVaginalDischargeText,touchDigitalCervicalOpeningValue,touchDigitalRecord"
		+",CplaceBirth,blocked,ClaborDuration,CtypeBirth,CDateBirth,Nliving,N2sex,N2gestionalAge,N2dayOfDeathOrAge,N2birthWeight,N2birthCPS,N2durationCPS,N2malformations"
		+",identity_card, photo, date_of_birth, age_group,gps_enabled, gps_address, manual_address, family, phone1, phone2, phone3, writing_ability, reading_ability,"
		+"lastPeriod, dateBirthBaby, pregnancyMonth, otherPregnancies,smoke,drink,drug,hiv,hivDrug,eclampsia,anemia,syphilis,hivValue,weight,hight,glucose,fetalMov,fever,burningUrination,temperature,changeDischarge,itchingVulva,partnerUrinaryProblem,chestPain,blood,antiTbDrugs,treatment,tetanus,tetanusPhoto,versionPatient,"
		+"consentRecord, pandaIdCardRecord, identityCardRecord, photoRecord, ageRecord, visitLocationRecord, womanLocationRecord, familyRecord,telRecord, eduRecord,"
		+"pregancyStatus1Record,pregancyStatus2Record,otherPregnRecord,habitsRecord,hivRecord,visitDate,operatorName,languageOperator, villageistructionLevel,"
		+"edu2Record,fetalMovLastHours,fever38,cough,drugForAnemia,hightRecord,latitude,longitude,drugForWorms,pulse,visitNumber,antiMalarialDrug,insecticide,"
		+"infectionRecord,eclampsiaRecord,anemiaRecord,syphilisRecord,malnutritionRecord,DiabeteRecord,,fetalMovRecord,"
		+"Fever1Record,Fever2Record,CoughRecord,TubercolosisRecord,TetanusRecord,PreventiveMeasuresRecord,"
		+"PreventiveMeasures2Record,languagePatient,circumcision,patientLanguageRecord,circumcisionRecord,barcode",
				values,5);
		
		// insertWithOnConflict returns the new row id, or -1 when the insert does not happen. The
		// id and that result are logged together so a failed visit can be traced.
		Log.d("PANDA-DEBUG","DBManage - Inserimento elemento: "+session.getId()+" valore ritornato: "+ins);
		// insert failed: the patient is already stored, so update it instead
		if (ins==-1){
			Log.d("PANDA-DEBUG","DBManage - Il paziente "+session.getName()+" è gia presente nel db, lo aggiorno");
			// This runs only after a -1 result. It gets the same session object, so the update
			// works from the values the insert tried to write.
			updatePatient(session);		
		}
	
	}
}
