package com.soldeno.database;

import android.content.ContentValues;
import android.util.Log;

import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Open helper over an SQLCipher database, so every read and write goes through a handle opened
 * with the database password.
 */
public class DBHelper extends SQLiteOpenHelper {

    private SQLiteDatabase db;

    /* ------------------------------------------------------------------ */
    /* PATIENTS                                                            */
    /* ------------------------------------------------------------------ */

    /**
     * Writes every field of the patient back to the patients table, bumping
     * the stored version by one. Returns the number of updated rows, or -2
     * if the update failed.
     */
    public int updatePatient2(PatientDB patient) {
        // This call is outside the try, so a failure to open the database reaches the caller as an
        // exception rather than as the -2 return value.
        db = this.getWritableDatabase(Constants.pswDb);
        int rowsAffected = 0;

        // Any exception from here on, including a null patient failing at the first getter, is
        // turned into the -2 return value.
        try {
            Log.d("PANDA-DEBUG", "modifico paziente " + patient.getId() + " di nome " + patient.getName());

            // Each key is a column of the patients table and must match it exactly, including
            // case. An unknown key makes the update fail and the method return -2. Every column is
            // written, so a field the object holds as null replaces the stored value with SQL
            // NULL.
            ContentValues values = new ContentValues();

            // This entry is replaced further down by the incremented version, because
            // ContentValues keeps only the last value put under a key.
            values.put("versionPatient", patient.getVersionPatient());
            values.put("visitNumber", patient.getVisitNumber());
            values.put("closed", patient.getClosed());
            values.put("visitDate", patient.getVisitDate());
            values.put("nextVisitDate", patient.getNextVisitDate());
            values.put("visitFake", patient.getVisitFake());
            values.put("operatorName", patient.getOperatorName());
            values.put("languageOperator", patient.getLanguageOperator());
            values.put("pregParity", patient.getPregParity());
            values.put("spacing", patient.getSpacing());
            values.put("notePersonalInfo", patient.getNotePersonalInfo());
            values.put("noteMedicalHistory", patient.getNoteMedicalHistory());
            values.put("batteryLevelStart", patient.getBatteryLevelStart());
            values.put("batteryLevelEnd", patient.getBatteryLevelEnd());
            values.put("visitEndDate", patient.getVisitEndDate());
            values.put("personalInfoEndDate", patient.getPersonalInfoEndDate());
            values.put("medicalHistoryEndDate", patient.getMedicalHistoryEndDate());
            values.put("screeningEndDate", patient.getScreeningEndDate());
            values.put("educationEndDate", patient.getEducationEndDate());
            values.put("personalInfoStartDate", patient.getPersonalInfoStartDate());
            values.put("medicalHistoryStartDate", patient.getMedicalHistoryStartDate());
            values.put("screeningStartDate", patient.getScreeningStartDate());
            values.put("educationStartDate", patient.getEducationStartDate());
            // The id is written back with the same value used in the where clause, so the row
            // keeps its key.
            values.put("id", patient.getId());
            values.put("name", patient.getName());
            values.put("signature", patient.getSignature());
            values.put("consentRecord", patient.getConsentRecord());
            values.put("pandaIdCardRecord", patient.getPandaIdCardRecord());
            values.put("identityCardRecord", patient.getIdentityCardRecord());
            values.put("identity_card", patient.getIdentityCard());
            values.put("photo", patient.getPhoto());
            values.put("photoRecord", patient.getPhotoRecord());
            values.put("age", patient.getAge());
            values.put("age_group", patient.getAgeGroup());
            values.put("ageRecord", patient.getAgeRecord());
            values.put("languagePatient", patient.getLanguagePatient());
            values.put("patientLanguageRecord", patient.getPatientLanguageRecord());
            values.put("circumcision", patient.getCircumcision());
            values.put("circumcisionRecord", patient.getCircumcisionRecord());
            values.put("place", patient.getPlace());
            values.put("gpsVisitAddress", patient.getGpsVisitAddress());
            values.put("latitude", patient.getLatitude());
            values.put("longitude", patient.getLongitude());
            values.put("visitLocationRecord", patient.getVisitLocationRecord());
            values.put("woman_address", patient.getWomanAddress());
            values.put("village", patient.getVillage());
            values.put("womanLocationRecord", patient.getWomanLocationRecord());
            values.put("family", patient.getFamily());
            values.put("familyRecord", patient.getFamilyRecord());
            values.put("phone1", patient.getPhone1());
            values.put("phone2", patient.getPhone2());
            values.put("phone3", patient.getPhone3());
            values.put("telRecord", patient.getTelRecord());
            values.put("reading_ability", patient.getReadingAbility());
            values.put("eduRecord", patient.getEduRecord());
            values.put("istructionLevel", patient.getIstructionLevel());
            values.put("edu2Record", patient.getEdu2Record());
            values.put("domesticViolence", patient.getDomesticViolence());
            values.put("domesticViolenceRecord", patient.getDomesticViolenceRecord());
            values.put("lastPeriod", patient.getLastPeriod());
            values.put("edd", patient.getEdd());
            values.put("pregnancyMonth", patient.getPregnancyMonth());
            values.put("lastPeriodKnown", patient.getLastPeriodKnown());
            values.put("eddRecord", patient.getEddRecord());
            values.put("previousPregnancies", patient.getPreviousPregnancies());
            values.put("previousPregnanciesRecord", patient.getPreviousPregnanciesRecord());
            values.put("smoke", patient.getSmoke());
            values.put("alcohol", patient.getAlcohol());
            values.put("drug", patient.getDrug());
            values.put("habitsRecord", patient.getHabitsRecord());
            values.put("hiv", patient.getHiv());
            values.put("ARVTreatment", patient.getARVTreatment());
            values.put("hivRecord", patient.getHivRecord());
            values.put("tb", patient.getTb());
            values.put("antiTbDrugs", patient.getAntiTbDrugs());
            // The column name differs from the getter name. Renaming either one needs the other
            // mapping kept in step.
            values.put("treatment", patient.getTbTreatment());
            values.put("TbRecord", patient.getTbRecord());
            values.put("anySurgery", patient.getAnySurgery());
            values.put("anySurgeryInt", patient.getAnySurgeryInt());
            values.put("hiv_result", patient.getHivResult());
            values.put("tetanus", patient.getTetanus());
            values.put("healthyeating", patient.getHealthyeating());
            values.put("TetanusRecord", patient.getTetanusRecord());
            values.put("anyDisease", patient.getAnyDisease());
            values.put("anyDiseaseText", patient.getAnyDiseaseText());
            values.put("hiv_when", patient.getHivWhen());
            values.put("photoDoc", patient.getPhotoDoc());
            values.put("docRecord", patient.getDocRecord());
            values.put("wantedPregn", patient.getWantedPregn());
            values.put("contraceptionAfterPregn", patient.getContraceptionAfterPregn());
            values.put("contraception", patient.getContraception());
            values.put("contraceptionAfterPregnType", patient.getContraceptionAfterPregnType());
            values.put("bloodPressure", patient.getBloodPressure());
            values.put("hemoglobin", patient.getHemoglobin());
            values.put("syphilis", patient.getSyphilis());
            values.put("hivValue", patient.getHivValue());
            values.put("weight", patient.getWeight());
            values.put("weightBeforePregnancy", patient.getWeightBeforePregnancy());
            values.put("height", patient.getHeight());
            values.put("glucose", patient.getGlucose());
            values.put("eat2Hours", patient.getEat2Hours());
            // The stored column is the short form "fetalMov", not the getter's name.
            values.put("fetalMov", patient.getFetalMovement());
            values.put("fetalMovLast12Hours", patient.getFetalMovementLast12Hours());
            values.put("fever", patient.getFever());
            values.put("fever38", patient.getFever38());
            values.put("burningUrination", patient.getBurningUrination());
            values.put("temperature", patient.getTemperature());
            values.put("cough", patient.getCough());
            values.put("vaginalDischarge", patient.getVaginalDischarge());
            values.put("itchingVulva", patient.getItchingVulva());
            values.put("partnerUrinaryProblem", patient.getPartnerUrinaryProblem());
            values.put("chestPain", patient.getChestPain());
            values.put("bloodInSputum", patient.getBloodInSputum());
            values.put("drugForAnemia", patient.getDrugForAnemia());
            values.put("heightRecord", patient.getHeightRecord());
            values.put("drugForWorms", patient.getDrugForWorms());
            values.put("pulse", patient.getPulse());
            values.put("DrugForMalaria", patient.getDrugForMalaria());
            values.put("insecticide", patient.getInsecticide());
            values.put("infectionRecord", patient.getInfectionRecord());
            values.put("bloodPressureRecord", patient.getBloodPressureRecord());
            values.put("hemoglobinRecord", patient.getHemoglobinRecord());
            values.put("weightRecord", patient.getWeightRecord());
            values.put("glucoseRecord", patient.getGlucoseRecord());
            values.put("fetalMovRecord", patient.getFetalMovementRecord());
            values.put("FeverRecord", patient.getFeverRecord());
            values.put("temperatureRecord", patient.getTemperatureRecord());
            values.put("CoughRecord", patient.getCoughRecord());
            values.put("sizeOfBelly", patient.getSizeOfBelly());
            values.put("sizeOfBellyRecord", patient.getSizeOfBellyRecord());
            values.put("chestPainRecord", patient.getChestPainRecord());
            values.put("malaria", patient.getMalaria());
            values.put("rapidTest", patient.getRapidTest());
            values.put("rapidTest1Record", patient.getRapidTest1Record());
            values.put("rapidTest2Record", patient.getRapidTest2Record());
            values.put("drugForMalariaRecord", patient.getDrugForMalariaRecord());
            values.put("drugForAnemiaRecord", patient.getDrugForAnemiaRecord());
            values.put("nutritionRecord", patient.getNutritionRecord());
            values.put("runningWater", patient.getRunningWater());
            values.put("runningWaterRecord", patient.getRunningWaterRecord());
            values.put("hygieneRecord", patient.getHygieneRecord());
            values.put("work", patient.getWork());
            values.put("workRecord", patient.getWorkRecord());
            values.put("saveMoney", patient.getSaveMoney());
            values.put("saveMoneyRecord", patient.getSaveMoneyRecord());
            values.put("whereGiveBirth", patient.getWhereGiveBirth());
            values.put("whereGiveBirthRecord", patient.getWhereGiveBirthRecord());
            values.put("assistence", patient.getAssistence());
            values.put("assistenceRecord", patient.getAssistenceRecord());
            values.put("toDeliveryAtHomeRecord", patient.getToDeliveryAtHomeRecord());
            values.put("whoStayAtHome", patient.getWhoStayAtHome());
            values.put("whoStayAtHomeRecord", patient.getWhoStayAtHomeRecord());
            values.put("birthPartner", patient.getBirthPartner());
            values.put("birthPartnerRecord", patient.getBirthPartnerRecord());
            values.put("bloodDonorFamily", patient.getBloodDonorFamily());
            values.put("bloodDonorFriend", patient.getBloodDonorFriend());
            values.put("bloodDonorRecord", patient.getBloodDonorRecord());
            values.put("transport", patient.getTransport());
            values.put("transportRecord", patient.getTransportRecord());
            values.put("whenToGoRecord", patient.getWhenToGoRecord());
            values.put("whatToBringHospitalRecord", patient.getWhatToBringHospitalRecord());
            values.put("labourSignsRecord", patient.getLabourSignsRecord());
            values.put("dangerSignsRecord", patient.getDangerSignsRecord());
            values.put("newbornRiskRecord", patient.getNewbornRiskRecord());
            values.put("newbornCare1Record", patient.getNewbornCare1Record());
            values.put("newbornCare2Record", patient.getNewbornCare2Record());
            values.put("familyPlanningRecord", patient.getFamilyPlanningRecord());
            values.put("scheduleAncVisitsRecord", patient.getScheduleAncVisitsRecord());
            values.put("touchDigitalVaginalDischarge", patient.getTouchDigitalVaginalDischarge());
            values.put("touchDigitalCervicalLength", patient.getTouchDigitalCervicalLength());
            values.put("touchDigitalConsistencyCervical", patient.getTouchDigitalConsistencyCervical());
            values.put("touchDigitalCervicalPosition", patient.getTouchDigitalCervicalPosition());
            values.put("touchDigitalCervicalOpening", patient.getTouchDigitalCervicalOpening());
            values.put("touchDigitalPresentation", patient.getTouchDigitalPresentation());
            values.put("touchDigitalPassableBasin", patient.getTouchDigitalPassableBasin());
            values.put("touchDigitalVaginalDischargeText", patient.getTouchDigitalVaginalDischargeText());
            values.put("touchDigitalCervicalOpeningValue", patient.getTouchDigitalCervicalOpeningValue());
            values.put("touchDigitalRecord", patient.getTouchDigitalRecord());

            values.put("CplaceBirth", patient.getCplaceBirth());
            values.put("blocked", patient.getBlocked());
            values.put("ClaborDuration", patient.getClaborDuration());
            values.put("CtypeBirth", patient.getCtypeBirth());
            values.put("CDateBirth", patient.getCDateBirth());
            values.put("Nliving", patient.getNliving());
            values.put("N2sex", patient.getN2sex());
            values.put("N2gestionalAge", patient.getN2gestionalAge());
            values.put("N2dayOfDeathOrAge", patient.getN2dayOfDeathOrAge());
            values.put("N2birthWeight", patient.getN2birthWeight());
            values.put("N2birthCPS", patient.getN2birthCPS());
            values.put("N2durationCPS", patient.getN2durationCPS());
            values.put("N2malformations", patient.getN2malformations());

            // Only the stored version is incremented; the patient object keeps its old number. For
            // example, an object at version 3 writes 4 and still reports 3, so saving the same
            // object again writes 4 again. At Integer.MAX_VALUE the sum wraps to
            // Integer.MIN_VALUE.
            int version_patient = patient.getVersionPatient() + 1;
            // Same key as the earlier put, so this value is the one that reaches the database.
            values.put("versionPatient", version_patient);
            Log.d("PANDA-DEBUG", "incrementata versione a " + version_patient);

            // Only rows whose id equals the patient's id are touched, and no row is ever inserted.
            // A patient with no stored row gives 0, which is different from the -2 failure value.
            rowsAffected = db.update(
                    "patients",
                    values,
                    "id = ?",
                    new String[] {String.valueOf(patient.getId())}
            );
        } catch (Exception e) {
            // The exception is reported and then absorbed. Callers only see it through the -2
            // return value.
            PLog.sendException(e);
            // -2 cannot be a row count, so callers can tell a failed update apart from one that
            // matched no rows.
            rowsAffected = -2;
        }

        return rowsAffected;
    }

}
