package com.soldeno.database;

import android.content.ContentValues;
import android.util.Log;

import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Open helper for the SQLCipher database. Every handle in this class is opened with the passphrase
 * from Constants.
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Holds the handle from the most recent updatePatient call. It is reassigned on each call
	 * rather than reused.
	 */
	private SQLiteDatabase db;

	// Fields left null (or -1 for numbers) in pat keep the value currently stored for that patient.
	public int updatePatient(PatientDB pat) {
        // The stored row is read before the writable handle is opened and outside the try, so an
        // exception thrown by getPatient reaches the caller rather than becoming -2. temp supplies
        // every fallback value below and the base of the new version number. If temp is null, the
        // first fallback or the version read throws inside the try, and the method returns -2.
        PatientDB temp=getPatient(pat.getId());
        int result;
        
        // The database is opened with the passphrase from Constants. This call is also outside the
        // try, so a failure to open reaches the caller instead of returning -2. The handle
        // replaces whatever the db field held before.
        db = this.getWritableDatabase(Constants.pswDb);
        // Only building values and running the update are guarded. The earlier read and the
        // database open can still throw to the caller.
        try{  
        	Log.d("PANDA-DEBUG", "modifico paziente "+pat.getId()+" di nome "+pat.getName());
            ContentValues values = new ContentValues();
            // The id is written back with the same value the where clause matches, so the key
            // never changes. The keys here are column names of the patients table and do not
            // always follow the getter names, as with identity_card, age_group, fetalMov and
            // treatment. The key string, not the getter, is what must match the table.
            values.put("id", pat.getId());
            // When both pat and the stored row hold null here, NULL is written back. The same
            // holds for every nullable field below, so a fallback never turns a missing value into
            // something else.
            if(pat.getName()!=null) values.put("name", pat.getName());
            else values.put("name", temp.getName());
            // visitNumber is the first int field using -1 as "keep", and every int check below
            // works the same way. An int column can never be set to -1 through this method.
            if(pat.getVisitNumber()!=-1) values.put("visitNumber", pat.getVisitNumber());
            else values.put("visitNumber", temp.getVisitNumber());
            Log.d("PANDA-DEBUG", "barcode su update patient: "+pat.getBarcode());
            if(pat.getBarcode()!=null) values.put("barcode", pat.getBarcode());
            else values.put("barcode", temp.getBarcode());
            if(pat.getPregParity()!=null) values.put("pregParity", pat.getPregParity());
            else values.put("pregParity", temp.getPregParity());
            if(pat.getSpacing()!=-1) values.put("spacing", pat.getSpacing());
            else values.put("spacing", temp.getSpacing());
            if(pat.getClosed()!=-1) values.put("closed", pat.getClosed());
            else values.put("closed", temp.getClosed());
            if(pat.getNotePersonalInfo()!=null) values.put("notePersonalInfo", pat.getNotePersonalInfo());
            else values.put("notePersonalInfo", temp.getNotePersonalInfo());
            if(pat.getNoteMedicalHistory()!=null) values.put("noteMedicalHistory", pat.getNoteMedicalHistory());
            else values.put("noteMedicalHistory", temp.getNoteMedicalHistory());
            if(pat.getBatteryLevelStart()!=null) values.put("batteryLevelStart", pat.getBatteryLevelStart());
            else values.put("batteryLevelStart", temp.getBatteryLevelStart());
            if(pat.getBatteryLevelEnd()!=null) values.put("batteryLevelEnd", pat.getBatteryLevelEnd());
            else values.put("batteryLevelEnd", temp.getBatteryLevelEnd());
            if(pat.getVisitEndDate()!=null) values.put("visitEndDate", pat.getVisitEndDate());
            else values.put("visitEndDate", temp.getVisitEndDate());
            if(pat.getPersonalInfoEndDate()!=null) values.put("personalInfoEndDate", pat.getPersonalInfoEndDate());
            else values.put("personalInfoEndDate", temp.getPersonalInfoEndDate());
            if(pat.getMedicalHistoryEndDate()!=null) values.put("medicalHistoryEndDate", pat.getMedicalHistoryEndDate());
            else values.put("medicalHistoryEndDate", temp.getMedicalHistoryEndDate());
            if(pat.getScreeningEndDate()!=null) values.put("screeningEndDate", pat.getScreeningEndDate());
            else values.put("screeningEndDate", temp.getScreeningEndDate());
            if(pat.getEducationEndDate()!=null) values.put("educationEndDate", pat.getEducationEndDate());
            else values.put("educationEndDate", temp.getEducationEndDate());
            if(pat.getPersonalInfoStartDate()!=null) values.put("personalInfoStartDate", pat.getPersonalInfoStartDate());
            else values.put("personalInfoStartDate", temp.getPersonalInfoStartDate());
            if(pat.getMedicalHistoryStartDate()!=null) values.put("medicalHistoryStartDate", pat.getMedicalHistoryStartDate());
            else values.put("medicalHistoryStartDate", temp.getMedicalHistoryStartDate());
            if(pat.getScreeningStartDate()!=null) values.put("screeningStartDate", pat.getScreeningStartDate());
            else values.put("screeningStartDate", temp.getScreeningStartDate());
            if(pat.getEducationStartDate()!=null) values.put("educationStartDate", pat.getEducationStartDate());
            else values.put("educationStartDate", temp.getEducationStartDate());
            // identity_card and identityCardRecord further down are separate columns merged
            // independently. Setting the card value does not touch its record, and the reverse.
            if(pat.getIdentityCard()!=null) values.put("identity_card", pat.getIdentityCard());
            else values.put("identity_card", temp.getIdentityCard());
            if(pat.getSignature()!=null) values.put("signature", pat.getSignature());
            else values.put("signature", temp.getSignature());
            if(pat.getPhoto()!=null) values.put("photo", pat.getPhoto());
            else values.put("photo", temp.getPhoto());
            if(pat.getAge()!=-1) values.put("age", pat.getAge());
            else values.put("age", temp.getAge());
            if(pat.getAgeGroup()!=-1) values.put("age_group", pat.getAgeGroup());
            else values.put("age_group", temp.getAgeGroup());
            if(pat.getPlace()!=-1) values.put("place", pat.getPlace());
            else values.put("place", temp.getPlace());
            if(pat.getWomanAddress()!=null) values.put("woman_address", pat.getWomanAddress());
            else values.put("woman_address", temp.getWomanAddress());
            if(pat.getGpsVisitAddress()!=null) values.put("gpsVisitAddress", pat.getGpsVisitAddress());
            else values.put("gpsVisitAddress", temp.getGpsVisitAddress());
            if(pat.getLanguagePatient()!=null) values.put("languagePatient", pat.getLanguagePatient());
            else values.put("languagePatient", temp.getLanguagePatient());
            if(pat.getFamily()!=null) values.put("family", pat.getFamily());
            else values.put("family", temp.getFamily());
            if(pat.getPhone1()!=null) values.put("phone1", pat.getPhone1());
            else values.put("phone1", temp.getPhone1());
            if(pat.getPhone2()!=null) values.put("phone2", pat.getPhone2());
            else values.put("phone2", temp.getPhone2());
            if(pat.getPhone3()!=null) values.put("phone3", pat.getPhone3());
            else values.put("phone3", temp.getPhone3());
            if(pat.getReadingAbility()!=-1) values.put("reading_ability", pat.getReadingAbility());
            else values.put("reading_ability", temp.getReadingAbility());
            if(pat.getConsentRecord()!=null) values.put("consentRecord", pat.getConsentRecord());
            else values.put("consentRecord", temp.getConsentRecord());
            if(pat.getPandaIdCardRecord()!=null) values.put("pandaIdCardRecord", pat.getPandaIdCardRecord());
            else values.put("pandaIdCardRecord", temp.getPandaIdCardRecord());
            Log.d("PANDA-DEBUG", "salvataggio della registrazione: "+pat.getIdentityCardRecord());
            if(pat.getIdentityCardRecord()!=null) values.put("identityCardRecord", pat.getIdentityCardRecord());
            else values.put("identityCardRecord", temp.getIdentityCardRecord());
            if(pat.getPhotoRecord()!=null) values.put("photoRecord", pat.getPhotoRecord());
            else values.put("photoRecord", temp.getPhotoRecord());
            if(pat.getAgeRecord()!=null) values.put("ageRecord", pat.getAgeRecord());
            else values.put("ageRecord", temp.getAgeRecord());
            if(pat.getVisitLocationRecord()!=null) values.put("visitLocationRecord", pat.getVisitLocationRecord());
            else values.put("visitLocationRecord", temp.getVisitLocationRecord());
            if(pat.getWomanLocationRecord()!=null) values.put("womanLocationRecord", pat.getWomanLocationRecord());
            else values.put("womanLocationRecord", temp.getWomanLocationRecord());
            if(pat.getFamilyRecord()!=null) values.put("familyRecord", pat.getFamilyRecord());
            else values.put("familyRecord", temp.getFamilyRecord());
            if(pat.getTelRecord()!=null) values.put("telRecord", pat.getTelRecord());
            else values.put("telRecord", temp.getTelRecord());
            if(pat.getEduRecord()!=null) values.put("eduRecord", pat.getEduRecord());
            else values.put("eduRecord", temp.getEduRecord());
            if(pat.getLastPeriodKnown()!=-1) values.put("lastPeriodKnown", pat.getLastPeriodKnown());
            else values.put("lastPeriodKnown", temp.getLastPeriodKnown());
            if(pat.getEddRecord()!=null) values.put("eddRecord", pat.getEddRecord());
            else values.put("eddRecord", temp.getEddRecord());
            if(pat.getPreviousPregnanciesRecord()!=null) values.put("previousPregnanciesRecord", pat.getPreviousPregnanciesRecord());
            else values.put("previousPregnanciesRecord", temp.getPreviousPregnanciesRecord());
            if(pat.getHabitsRecord()!=null) values.put("habitsRecord", pat.getHabitsRecord());
            else values.put("habitsRecord", temp.getHabitsRecord());
            if(pat.getHivRecord()!=null) values.put("hivRecord", pat.getHivRecord());
            else values.put("hivRecord", temp.getHivRecord());
            if(pat.getLastPeriod()!=null) values.put("lastPeriod", pat.getLastPeriod());
            else values.put("lastPeriod", temp.getLastPeriod());
            if(pat.getEdd()!=null) values.put("edd", pat.getEdd());
            else values.put("edd", temp.getEdd());
            if(pat.getPregnancyMonth()!=-1) values.put("pregnancyMonth", pat.getPregnancyMonth());
            else values.put("pregnancyMonth", temp.getPregnancyMonth());
            if(pat.getPreviousPregnancies()!=-1) values.put("previousPregnancies", pat.getPreviousPregnancies());
            else values.put("previousPregnancies", temp.getPreviousPregnancies());
            if(pat.getSmoke()!=-1) values.put("smoke", pat.getSmoke());
            else values.put("smoke", temp.getSmoke());
            if(pat.getAlcohol()!=-1) values.put("alcohol", pat.getAlcohol());
            else values.put("alcohol", temp.getAlcohol());
            if(pat.getDrug()!=-1) values.put("drug", pat.getDrug());
            else values.put("drug", temp.getDrug());
            // hiv, hivValue, hiv_result, hiv_when and hivRecord are separate columns, each merged
            // on its own. Setting one leaves the others as stored unless pat sets them as well.
            if(pat.getHiv()!=-1) values.put("hiv", pat.getHiv());
            else values.put("hiv", temp.getHiv());
            if(pat.getARVTreatment()!=-1) values.put("ARVTreatment", pat.getARVTreatment());
            else values.put("ARVTreatment", temp.getARVTreatment());
            if(pat.getBloodPressure()!=null) values.put("bloodPressure", pat.getBloodPressure());
            else values.put("bloodPressure", temp.getBloodPressure());
            if(pat.getHemoglobin()!=null) values.put("hemoglobin", pat.getHemoglobin());
            else values.put("hemoglobin", temp.getHemoglobin());
            if(pat.getSyphilis()!=-1) values.put("syphilis", pat.getSyphilis());
            else values.put("syphilis", temp.getSyphilis());
            if(pat.getHivValue()!=-1) values.put("hivValue", pat.getHivValue());
            else values.put("hivValue", temp.getHivValue());
            if(pat.getWeight()!=null) values.put("weight", pat.getWeight());
            else values.put("weight", temp.getWeight());
            if(pat.getWeightBeforePregnancy()!=null) values.put("weightBeforePregnancy", pat.getWeightBeforePregnancy());
            else values.put("weightBeforePregnancy", temp.getWeightBeforePregnancy());
            if(pat.getHeight()!=null) values.put("height", pat.getHeight());
            else values.put("height", temp.getHeight());
            if(pat.getGlucose()!=null) values.put("glucose", pat.getGlucose());
            else values.put("glucose", temp.getGlucose());
            // getFetalMovement writes to fetalMov. The last-12-hours field and its record column
            // below use the same shortened fetalMov prefix.
            if(pat.getFetalMovement()!=-1) values.put("fetalMov", pat.getFetalMovement());
            else values.put("fetalMov", temp.getFetalMovement());
            if(pat.getFever()!=-1) values.put("fever", pat.getFever());
            else values.put("fever", temp.getFever());
            if(pat.getBurningUrination()!=-1) values.put("burningUrination", pat.getBurningUrination());
            else values.put("burningUrination", temp.getBurningUrination());
            if(pat.getTemperature()!=null) values.put("temperature", pat.getTemperature());
            else values.put("temperature", temp.getTemperature());
            if(pat.getVaginalDischarge()!=-1) values.put("vaginalDischarge", pat.getVaginalDischarge());
            else values.put("vaginalDischarge", temp.getVaginalDischarge());
            if(pat.getItchingVulva()!=-1) values.put("itchingVulva", pat.getItchingVulva());
            else values.put("itchingVulva", temp.getItchingVulva());
            if(pat.getPartnerUrinaryProblem()!=-1) values.put("partnerUrinaryProblem", pat.getPartnerUrinaryProblem());
            else values.put("partnerUrinaryProblem", temp.getPartnerUrinaryProblem());
            if(pat.getChestPain()!=-1) values.put("chestPain", pat.getChestPain());
            else values.put("chestPain", temp.getChestPain());
            if(pat.getBloodInSputum()!=-1) values.put("bloodInSputum", pat.getBloodInSputum());
            else values.put("bloodInSputum", temp.getBloodInSputum());
            if(pat.getAntiTbDrugs()!=-1) values.put("antiTbDrugs", pat.getAntiTbDrugs());
            else values.put("antiTbDrugs", temp.getAntiTbDrugs());
            if(pat.getTb()!=-1) values.put("tb", pat.getTb());
            else values.put("tb", temp.getTb());
            // The TB treatment value is stored in the column named treatment, not in one named
            // after the getter.
            if(pat.getTbTreatment()!=-1) values.put("treatment", pat.getTbTreatment());
            else values.put("treatment", temp.getTbTreatment());
            if(pat.getAnySurgeryInt()!=-1) values.put("anySurgeryInt", pat.getAnySurgeryInt());
            else values.put("anySurgeryInt", temp.getAnySurgeryInt());
            if(pat.getTetanus()!=-1) values.put("tetanus", pat.getTetanus());
            else values.put("tetanus", temp.getTetanus());
            if(pat.getVillage()!=null) values.put("village", pat.getVillage());
            else values.put("village", temp.getVillage());
            if(pat.getIstructionLevel()!=null) values.put("istructionLevel", pat.getIstructionLevel());
            else values.put("istructionLevel", temp.getIstructionLevel());
            if(pat.getEdu2Record()!=null) values.put("edu2Record", pat.getEdu2Record());
            else values.put("edu2Record", temp.getEdu2Record());
            if(pat.getFetalMovementLast12Hours()!=-1) values.put("fetalMovLast12Hours", pat.getFetalMovementLast12Hours());
            else values.put("fetalMovLast12Hours", temp.getFetalMovementLast12Hours());
            if(pat.getFever38()!=-1) values.put("fever38", pat.getFever38());
            else values.put("fever38", temp.getFever38());
            if(pat.getCough()!=-1) values.put("cough", pat.getCough());
            else values.put("cough", temp.getCough());
            if(pat.getDrugForAnemia()!=-1) values.put("drugForAnemia", pat.getDrugForAnemia());
            else values.put("drugForAnemia", temp.getDrugForAnemia());
            if(pat.getHeightRecord()!=null) values.put("heightRecord", pat.getHeightRecord());
            else values.put("heightRecord", temp.getHeightRecord());
            // The double fields compare against -1.0 exactly. A latitude or longitude of exactly
            // -1.0 is therefore never written here; the stored value is kept instead. Any other
            // value, including 0.0, replaces it.
            if(pat.getLatitude()!=-1.0) values.put("latitude", pat.getLatitude());
            else values.put("latitude", temp.getLatitude());
            if(pat.getLongitude()!=-1.0) values.put("longitude", pat.getLongitude());
            else values.put("longitude", temp.getLongitude());
            if(pat.getDrugForWorms()!=-1) values.put("drugForWorms", pat.getDrugForWorms());
            else values.put("drugForWorms", temp.getDrugForWorms());
            if(pat.getPulse()!=null) values.put("pulse", pat.getPulse());
            else values.put("pulse", temp.getPulse());
            // DrugForMalaria is capitalised while its record column further down is
            // drugForMalariaRecord. Both reach their columns because SQLite ignores case in column
            // names.
            if(pat.getDrugForMalaria()!=-1) values.put("DrugForMalaria", pat.getDrugForMalaria());
            else values.put("DrugForMalaria", temp.getDrugForMalaria());
            if(pat.getInsecticide()!=-1) values.put("insecticide", pat.getInsecticide());
            else values.put("insecticide", temp.getInsecticide());
            if(pat.getInfectionRecord()!=null) values.put("infectionRecord", pat.getInfectionRecord());
            else values.put("infectionRecord", temp.getInfectionRecord());
            if(pat.getBloodPressureRecord()!=null) values.put("bloodPressureRecord", pat.getBloodPressureRecord());
            else values.put("bloodPressureRecord", temp.getBloodPressureRecord());
            if(pat.getHemoglobinRecord()!=null) values.put("hemoglobinRecord", pat.getHemoglobinRecord());
            else values.put("hemoglobinRecord", temp.getHemoglobinRecord());
            if(pat.getWeightRecord()!=null) values.put("weightRecord", pat.getWeightRecord());
            else values.put("weightRecord", temp.getWeightRecord());
            if(pat.getGlucoseRecord()!=null) values.put("glucoseRecord", pat.getGlucoseRecord());
            else values.put("glucoseRecord", temp.getGlucoseRecord());
            if (pat.getFetalMovementRecord()!=null) values.put("fetalMovRecord", pat.getFetalMovementRecord());
            else values.put("fetalMovRecord", temp.getFetalMovementRecord());
            // FeverRecord, CoughRecord, TbRecord and TetanusRecord start with a capital letter.
            // SQLite matches column names regardless of case. ContentValues keys are
            // case-sensitive, though, so two keys differing only in case would be separate entries
            // for the same column.
            if (pat.getFeverRecord()!=null) values.put("FeverRecord", pat.getFeverRecord());
            else values.put("FeverRecord", temp.getFeverRecord());
            if (pat.getTemperatureRecord()!=null) values.put("temperatureRecord", pat.getTemperatureRecord());
            else values.put("temperatureRecord", temp.getTemperatureRecord());
            if (pat.getCoughRecord()!=null) values.put("CoughRecord", pat.getCoughRecord());
            else values.put("CoughRecord", temp.getCoughRecord());
            if (pat.getTbRecord()!=null) values.put("TbRecord", pat.getTbRecord());
            else values.put("TbRecord", temp.getTbRecord());
            if (pat.getTetanusRecord()!=null) values.put("TetanusRecord", pat.getTetanusRecord());
            else values.put("TetanusRecord", temp.getTetanusRecord());
            // sizeOfBelly follows the same exact -1.0 rule as latitude and longitude, so a size of
            // exactly -1.0 leaves the stored value in place.
            if(pat.getSizeOfBelly()!=-1.0) values.put("sizeOfBelly", pat.getSizeOfBelly());
            else values.put("sizeOfBelly", temp.getSizeOfBelly());
            if(pat.getSizeOfBellyRecord()!=null) values.put("sizeOfBellyRecord", pat.getSizeOfBellyRecord());
            else values.put("sizeOfBellyRecord", temp.getSizeOfBellyRecord());
            if(pat.getCircumcision()!= -1) values.put("circumcision",pat.getCircumcision());
            else values.put("circumcision",temp.getCircumcision());
            if(pat.getPatientLanguageRecord()!=null) values.put("patientLanguageRecord", pat.getPatientLanguageRecord());
            else values.put("patientLanguageRecord", temp.getPatientLanguageRecord());
            if(pat.getCircumcisionRecord()!=null) values.put("circumcisionRecord", pat.getCircumcisionRecord());
            else values.put("circumcisionRecord", temp.getCircumcisionRecord());
            if(pat.getDomesticViolence()!=-1) values.put("domesticViolence",pat.getDomesticViolence());
            else values.put("domesticViolence",temp.getDomesticViolence());
            if(pat.getDomesticViolenceRecord()!=null) values.put("domesticViolenceRecord",pat.getDomesticViolenceRecord());
            else values.put("domesticViolenceRecord", temp.getDomesticViolenceRecord());
            // anySurgery is a separate column from anySurgeryInt above, with its own sentinel:
            // null here, -1 there. Each falls back to its stored value independently, so setting
            // one leaves the other as stored unless pat sets it too.
            if(pat.getAnySurgery()!=null) values.put("anySurgery", pat.getAnySurgery());
            else values.put("anySurgery", temp.getAnySurgery());
            if(pat.getHivResult()!=-1) values.put("hiv_result", pat.getHivResult());
            else values.put("hiv_result", temp.getHivResult());
            if(pat.getHealthyeating()!=-1) values.put("healthyeating", pat.getHealthyeating());
            else values.put("healthyeating", temp.getHealthyeating());
            if(pat.getChestPainRecord()!=null) values.put("chestPainRecord", pat.getChestPainRecord());
            else values.put("chestPainRecord", temp.getChestPainRecord());
            if(pat.getMalaria()!=-1) values.put("malaria", pat.getMalaria());
            else values.put("malaria", temp.getMalaria());
            if(pat.getRapidTest()!=null) values.put("rapidTest",pat.getRapidTest());
            else values.put("rapidTest", temp.getRapidTest());
            if (pat.getRapidTest1Record()!=null) values.put("rapidTest1Record", pat.getRapidTest1Record());
            else values.put("rapidTest1Record", temp.getRapidTest1Record());
            if (pat.getRapidTest2Record()!=null) values.put("rapidTest2Record", pat.getRapidTest2Record());
            else values.put("rapidTest2Record", temp.getRapidTest2Record());
            if (pat.getDrugForMalariaRecord()!=null) values.put("drugForMalariaRecord", pat.getDrugForMalariaRecord());
            else values.put("drugForMalariaRecord", temp.getDrugForMalariaRecord());
            if(pat.getDrugForAnemiaRecord()!=null) values.put("drugForAnemiaRecord", pat.getDrugForAnemiaRecord());
            else values.put("drugForAnemiaRecord", temp.getDrugForAnemiaRecord());
            // The nutritionRecord check shares the next line with this else but is a separate
            // statement. It runs whatever eat2Hours holds, so wrapping that line into the else
            // branch would change which fields get merged.
            if(pat.getEat2Hours()!=-1) values.put("eat2Hours", pat.getEat2Hours());
            else values.put("eat2Hours", temp.getEat2Hours());if(pat.getNutritionRecord()!=null) values.put("nutritionRecord", pat.getNutritionRecord());
            else values.put("nutritionRecord", temp.getNutritionRecord());
            if(pat.getRunningWater()!=-1) values.put("runningWater", pat.getRunningWater());
            else values.put("runningWater", temp.getRunningWater());
            if(pat.getRunningWaterRecord()!=null) values.put("runningWaterRecord", pat.getRunningWaterRecord());
            else values.put("runningWaterRecord", temp.getRunningWaterRecord());
            if(pat.getHygieneRecord()!=null) values.put("hygieneRecord", pat.getHygieneRecord());
            else values.put("hygieneRecord", temp.getHygieneRecord());
            if(pat.getWork()!=null) values.put("work", pat.getWork());
            else values.put("work", temp.getWork());
            if(pat.getWorkRecord()!=null) values.put("workRecord",pat.getWorkRecord());
            else values.put("workRecord",temp.getWorkRecord());
            if(pat.getSaveMoney()!=null) values.put("saveMoney",pat.getSaveMoney());
            else values.put("saveMoney",temp.getSaveMoney());
            if(pat.getSaveMoneyRecord()!=null) values.put("saveMoneyRecord",pat.getSaveMoneyRecord());
            else values.put("saveMoneyRecord",temp.getSaveMoneyRecord());
            if(pat.getWhereGiveBirth()!=-1) values.put("whereGiveBirth", pat.getWhereGiveBirth());
            else values.put("whereGiveBirth", temp.getWhereGiveBirth());
            if(pat.getWhereGiveBirthRecord()!=null) values.put("whereGiveBirthRecord", pat.getWhereGiveBirthRecord());
            else values.put("whereGiveBirthRecord", temp.getWhereGiveBirthRecord());
            if(pat.getAssistence()!=-1) values.put("assistence", pat.getAssistence());
            else values.put("assistence", temp.getAssistence());
            if(pat.getAssistenceRecord()!= null) values.put("assistenceRecord", pat.getAssistenceRecord());
            else values.put("assistenceRecord", temp.getAssistenceRecord());
            if(pat.getToDeliveryAtHomeRecord() != null) values.put("toDeliveryAtHomeRecord", pat.getToDeliveryAtHomeRecord());
            else values.put("toDeliveryAtHomeRecord", temp.getToDeliveryAtHomeRecord());
            if(pat.getWhoStayAtHome()!=null) values.put("whoStayAtHome", pat.getWhoStayAtHome());
            else values.put("whoStayAtHome", temp.getWhoStayAtHome());
            if(pat.getWhoStayAtHomeRecord()!=null) values.put("whoStayAtHomeRecord", pat.getWhoStayAtHomeRecord());
            else values.put("whoStayAtHomeRecord", temp.getWhoStayAtHomeRecord());
            if(pat.getBirthPartner()!=null) values.put("birthPartner", pat.getBirthPartner());
            else values.put("birthPartner", temp.getBirthPartner());
            if(pat.getBirthPartnerRecord()!=null) values.put("birthPartnerRecord", pat.getBirthPartnerRecord());
            else values.put("birthPartnerRecord", temp.getBirthPartnerRecord());
            if(pat.getBloodDonorFamily()!=null) values.put("bloodDonorFamily", pat.getBloodDonorFamily());
            else values.put("bloodDonorFamily", temp.getBloodDonorFamily());
            if(pat.getBloodDonorFriend()!=null) values.put("bloodDonorFriend", pat.getBloodDonorFriend());
            else values.put("bloodDonorFriend", temp.getBloodDonorFriend());
            if(pat.getBloodDonorRecord()!=null) values.put("bloodDonorRecord", pat.getBloodDonorRecord());
            else values.put("bloodDonorRecord", temp.getBloodDonorRecord());
            if(pat.getTransport()!=null) values.put("transport", pat.getTransport());
            else values.put("transport", temp.getTransport());
            if(pat.getTransportRecord()!=null) values.put("transportRecord", pat.getTransportRecord());
            else values.put("transportRecord", temp.getTransportRecord());
            if(pat.getWhenToGoRecord()!=null) values.put("whenToGoRecord", pat.getWhenToGoRecord());
            else values.put("whenToGoRecord", temp.getWhenToGoRecord());
            if(pat.getWhatToBringHospitalRecord()!=null) values.put("whatToBringHospitalRecord", pat.getWhatToBringHospitalRecord());
            else values.put("whatToBringHospitalRecord", temp.getWhatToBringHospitalRecord());
            if(pat.getLabourSignsRecord()!=null) values.put("labourSignsRecord", pat.getLabourSignsRecord());
            else values.put("labourSignsRecord", temp.getLabourSignsRecord());
            if(pat.getDangerSignsRecord()!=null) values.put("dangerSignsRecord", pat.getDangerSignsRecord());
            else values.put("dangerSignsRecord", temp.getDangerSignsRecord());
            if(pat.getNewbornRiskRecord()!=null) values.put("newbornRiskRecord", pat.getNewbornRiskRecord());
            else values.put("newbornRiskRecord", temp.getNewbornRiskRecord());
            if(pat.getNewbornCare1Record()!=null) values.put("newbornCare1Record", pat.getNewbornCare1Record());
            else values.put("newbornCare1Record", temp.getNewbornCare1Record());
            if(pat.getNewbornCare2Record()!=null) values.put("newbornCare2Record", pat.getNewbornCare2Record());
            else values.put("newbornCare2Record", temp.getNewbornCare2Record());
            if (pat.getFamilyPlanningRecord()!=null) values.put("familyPlanningRecord", pat.getFamilyPlanningRecord());
            else values.put("familyPlanningRecord", temp.getFamilyPlanningRecord());
            if(pat.getScheduleAncVisitsRecord() != null) values.put("scheduleAncVisitsRecord", pat.getScheduleAncVisitsRecord());
            else values.put("scheduleAncVisitsRecord", temp.getScheduleAncVisitsRecord());
            if(pat.getNextVisitDate()!=null) values.put("nextVisitDate", pat.getNextVisitDate());
            else values.put("nextVisitDate", temp.getNextVisitDate());
            if(pat.getVisitDate()!=null) values.put("visitDate", pat.getVisitDate());
            else values.put("visitDate", temp.getVisitDate());
            if(pat.getAnyDisease()!=-1) values.put("anyDisease", pat.getAnyDisease());
            else values.put("anyDisease", temp.getAnyDisease());
            if(pat.getAnyDiseaseText()!=null) values.put("anyDiseaseText", pat.getAnyDiseaseText());
            else values.put("anyDiseaseText", temp.getAnyDiseaseText());
            if(pat.getHivWhen()!=null) values.put("hiv_when", pat.getHivWhen());
            else values.put("hiv_when", temp.getHivWhen());
            if(pat.getPhotoDoc() != null) values.put("photoDoc", pat.getPhotoDoc());
            else values.put("photoDoc", temp.getPhotoDoc());
            if(pat.getDocRecord()!= null) values.put("docRecord", pat.getDocRecord());
            else values.put("docRecord", temp.getDocRecord());
            if(pat.getWantedPregn() != -1) values.put("wantedPregn", pat.getWantedPregn());
            else values.put("wantedPregn", temp.getWantedPregn());
            if(pat.getContraceptionAfterPregn()!= -1) values.put("contraceptionAfterPregn", pat.getContraceptionAfterPregn());
            else values.put("contraceptionAfterPregn", temp.getContraceptionAfterPregn());
            if(pat.getContraception() != -1) values.put("contraception", pat.getContraception());
            else values.put("contraception", temp.getContraception());
            if(pat.getContraceptionAfterPregnType()!= -1) values.put("contraceptionAfterPregnType", pat.getContraceptionAfterPregnType());
            else values.put("contraceptionAfterPregnType", temp.getContraceptionAfterPregnType());
            if(pat.getTouchDigitalVaginalDischarge()!=-1)values.put("touchDigitalVaginalDischarge", pat.getTouchDigitalVaginalDischarge());
            else values.put("touchDigitalVaginalDischarge", temp.getTouchDigitalVaginalDischarge());
            if(pat.getTouchDigitalCervicalLength()!=-1)values.put("touchDigitalCervicalLength", pat.getTouchDigitalCervicalLength());
            else values.put("touchDigitalCervicalLength", temp.getTouchDigitalCervicalLength());
            if(pat.getTouchDigitalConsistencyCervical()!=-1) values.put("touchDigitalConsistencyCervical", pat.getTouchDigitalConsistencyCervical());
            else values.put("touchDigitalConsistencyCervical", temp.getTouchDigitalConsistencyCervical());
            if(pat.getTouchDigitalCervicalPosition()!=-1)values.put("touchDigitalCervicalPosition", pat.getTouchDigitalCervicalPosition());
            else values.put("touchDigitalCervicalPosition", temp.getTouchDigitalCervicalPosition());
            if(pat.getTouchDigitalCervicalOpening()!=-1)values.put("touchDigitalCervicalOpening", pat.getTouchDigitalCervicalOpening());
            else values.put("touchDigitalCervicalOpening", temp.getTouchDigitalCervicalOpening());
            if(pat.getTouchDigitalPresentation()!=-1)values.put("touchDigitalPresentation", pat.getTouchDigitalPresentation());
            else values.put("touchDigitalPresentation", temp.getTouchDigitalPresentation());
            if(pat.getTouchDigitalPassableBasin()!=-1)values.put("touchDigitalPassableBasin", pat.getTouchDigitalPassableBasin());
            else values.put("touchDigitalPassableBasin", temp.getTouchDigitalPassableBasin());
            if(pat.getTouchDigitalVaginalDischargeText()!=null)values.put("touchDigitalVaginalDischargeText", pat.getTouchDigitalVaginalDischargeText());
            else values.put("touchDigitalVaginalDischargeText", temp.getTouchDigitalVaginalDischargeText());
            if(pat.getTouchDigitalCervicalOpeningValue()!=-1)values.put("touchDigitalCervicalOpeningValue", pat.getTouchDigitalCervicalOpeningValue());
            else values.put("touchDigitalCervicalOpeningValue", temp.getTouchDigitalCervicalOpeningValue());
            if(pat.getTouchDigitalRecord()!=null) values.put("touchDigitalRecord", pat.getTouchDigitalRecord());
            else values.put("touchDigitalRecord", temp.getTouchDigitalRecord());
            if(pat.getCplaceBirth()!= -1) values.put("CplaceBirth", pat.getCplaceBirth());
            else values.put("CplaceBirth", temp.getCplaceBirth());
            if(pat.getBlocked()!= -1) values.put("blocked", pat.getBlocked());
            else values.put("blocked", temp.getBlocked());
            if(pat.getClaborDuration()!= -1) values.put("ClaborDuration", pat.getClaborDuration());
            else values.put("ClaborDuration", temp.getClaborDuration());
            if(pat.getCtypeBirth()!= -1) values.put("CtypeBirth", pat.getCtypeBirth());
            else values.put("CtypeBirth", temp.getCtypeBirth());
            if(pat.getCDateBirth() != null) values.put("CDateBirth", pat.getCDateBirth());
            else values.put("CDateBirth", temp.getCDateBirth());
            if(pat.getNliving() != -1) values.put("Nliving", pat.getNliving());
            else values.put("Nliving", temp.getNliving());
            if(pat.getN2sex()!= -1) values.put("N2sex", pat.getN2sex());
            else values.put("N2sex", temp.getN2sex());
            if(pat.getN2gestionalAge()!= -1) values.put("N2gestionalAge", pat.getN2gestionalAge());
            else values.put("N2gestionalAge", temp.getN2gestionalAge());
            if(pat.getN2dayOfDeathOrAge() != null) values.put("N2dayOfDeathOrAge", pat.getN2dayOfDeathOrAge());
            else values.put("N2dayOfDeathOrAge", temp.getN2dayOfDeathOrAge());
            if(pat.getN2birthWeight() != null) values.put("N2birthWeight", pat.getN2birthWeight());
            else values.put("N2birthWeight", temp.getN2birthWeight());
            if(pat.getN2birthCPS()!= -1) values.put("N2birthCPS", pat.getN2birthCPS());
            else values.put("N2birthCPS", temp.getN2birthCPS());
            if(pat.getN2durationCPS()!= -1) values.put("N2durationCPS", pat.getN2durationCPS());
            else values.put("N2durationCPS", temp.getN2durationCPS());
            if(pat.getN2malformations()!= -1) values.put("N2malformations", pat.getN2malformations());
            else values.put("N2malformations", temp.getN2malformations());
            
            //increment the stored record version
            int newVers=(temp.getVersionPatient())+1;
            // The base is the version read into temp, never a version carried by pat, so a stored
            // version of 3 is written as 4. It goes into the same update as the data, so the data
            // and the version change together. It rises on every update that matches a row, even
            // when every field in pat was a sentinel and nothing else changes. When no row matches
            // the id, nothing is written and the stored version stays as it was.
            values.put("versionPatient", newVers);
            Log.d("PANDA-DEBUG", "incrementata versione a "+newVers);
            
            // Every column listed above is sent, so the row is rewritten in full with pat's values
            // or the values just read back. A column missing from values keeps its stored value,
            // so a new patient column needs its own pair above before this method can change it.
            // The result is the number of rows whose id matched, 0 when none did.
            result = db.update("patients", values, "id = ?",
					new String[] { String.valueOf(pat.getId()) });
        }catch(Exception e){
        	// Any exception thrown while building values or updating ends here, including one
        	// caused by a null temp. -2 cannot be confused with a row count, which is never
        	// negative.
        	PLog.sendException(e);
        	result=-2;
        }
        return result;
	}

}
