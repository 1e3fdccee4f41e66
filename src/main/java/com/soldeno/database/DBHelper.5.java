package com.soldeno.database;
import android.database.Cursor;

import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Reads patient rows from the encrypted database. Columns are addressed by their position in the
 * query's projection, so the column array and the index arithmetic below must change together.
 */
public class DBHelper extends SQLiteOpenHelper {

    private SQLiteDatabase db;

    /**
     * Returns the first row whose barcode equals the argument, or null when no row matches. Any
     * further matching rows are ignored. Exceptions from opening the database or running the query
     * reach the caller. Only a failure while closing the cursor is swallowed.
     */
    public PatientDB getPatientByBarcode(String barcode) {

        // Opens the database with the passphrase from Constants. The handle is kept in the field
        // and is not closed by this method.
        db = getReadableDatabase(Constants.pswDb);

        PatientDB patient = null;
        Cursor cursor = null;
        try {
            // The projection has 192 columns, indexed 0 to 191. Every getX call below reads by
            // position in this array. Inserting, removing or reordering a name shifts every later
            // index. The wrong column then reaches a setter silently, or a read throws when the
            // stored value can't be converted to the requested type.
            cursor = db.query("patients",
                    new String[]{
                            "id", "name", "identity_card", "signature", "photo",
                            "age", "place", "woman_address", "gpsVisitAddress",
                            "languagePatient", "family", "phone1", "phone2", "phone3",
                            "reading_ability", "istructionLevel",
                            "village", "lastPeriod", "edd", "pregnancyMonth", "previousPregnancies",
                            "smoke", "alcohol", "drug", "hiv",
                            "ARVTreatment", "bloodPressure", "hemoglobin", "syphilis",
                            "hivValue", "weight", "height", "glucose",
                            "fetalMov", "fever", "burningUrination", "temperature",
                            "vaginalDischarge", "itchingVulva", "partnerUrinaryProblem", "chestPain",
                            "bloodInSputum", "antiTbDrugs", "treatment", "anySurgery",
                            "lastPeriodKnown", "age_group", "versionPatient", "consentRecord",
                            "pandaIdCardRecord", "identityCardRecord", "photoRecord", "ageRecord",
                            "visitLocationRecord", "womanLocationRecord", "familyRecord", "telRecord",
                            "eduRecord", "anySurgeryInt", "eddRecord", "previousPregnanciesRecord",
                            "habitsRecord", "hivRecord", "visitDate", "operatorName",
                            "languageOperator", "edu2Record", "fetalMovLast12Hours", "fever38",
                            "cough", "drugForAnemia", "heightRecord", "latitude", "longitude",
                            "drugForWorms", "pulse", "visitNumber", "DrugForMalaria",
                            "insecticide", "infectionRecord", "bloodPressureRecord", "hemoglobinRecord",
                            "chestPainRecord", "weightRecord", "glucoseRecord", "fetalMovRecord",
                            "FeverRecord", "temperatureRecord", "CoughRecord", "TbRecord", "TetanusRecord",
                            "sizeOfBelly", "sizeOfBellyRecord", "circumcision", "patientLanguageRecord", "circumcisionRecord",
                            "domesticViolence", "domesticViolenceRecord", "hiv_result", "healthyeating", "malaria",
                            "rapidTest", "rapidTest1Record", "rapidTest2Record", "drugForMalariaRecord", "drugForAnemiaRecord",
                            "nutritionRecord", "runningWater", "runningWaterRecord", "hygieneRecord", "work",
                            "workRecord", "saveMoney", "saveMoneyRecord", "whereGiveBirth", "whereGiveBirthRecord",
                            "assistence", "assistenceRecord", "toDeliveryAtHomeRecord", "whoStayAtHome", "whoStayAtHomeRecord",
                            "birthPartner", "birthPartnerRecord", "bloodDonorFamily", "bloodDonorFriend", "bloodDonorRecord",
                            "transport", "transportRecord", "whenToGoRecord", "whatToBringHospitalRecord", "labourSignsRecord",
                            "dangerSignsRecord", "newbornRiskRecord", "newbornCare1Record", "newbornCare2Record", "familyPlanningRecord",
                            "scheduleAncVisitsRecord", "eat2Hours", "visitFake", "closed", "tetanus", "tb",
                            "nextVisitDate", "pregParity", "spacing", "notePersonalInfo", "noteMedicalHistory",
                            "batteryLevelStart", "batteryLevelEnd", "visitEndDate", "personalInfoEndDate",
                            "medicalHistoryEndDate", "screeningEndDate", "educationEndDate", "weightBeforePregnancy", "personalInfoStartDate",
                            "medicalHistoryStartDate", "screeningStartDate", "educationStartDate", "barcode", "anyDisease",
                            "anyDiseaseText", "hiv_when", "photoDoc", "docRecord", "wantedPregn",
                            "contraceptionAfterPregn", "contraception", "contraceptionAfterPregnType", "touchDigitalVaginalDischarge", "touchDigitalCervicalLength",
                            "touchDigitalConsistencyCervical", "touchDigitalCervicalPosition", "touchDigitalCervicalOpening", "touchDigitalPresentation", "touchDigitalPassableBasin",
                            "touchDigitalVaginalDischargeText", "touchDigitalCervicalOpeningValue", "touchDigitalRecord", "CplaceBirth", "ClaborDuration",
                            "CtypeBirth", "CDateBirth", "Nliving", "N2sex", "N2gestionalAge",
                            "N2dayOfDeathOrAge", "N2birthWeight", "N2birthCPS", "N2durationCPS", "N2malformations",
                            "blocked"
                    }, "barcode=?",
                    new String[]{barcode}, null, null, null, null);
            // moveToFirst returns false on an empty result, which leaves patient null.
            if (cursor != null && cursor.moveToFirst()) {
                // i is the running column index for columns 0 to 62 only. Each read in that range
                // must advance it exactly once, and no read may skip an increment.
                int i = 0;
                // The constructor takes id (0) and name (1, the first ++i) plus four fixed
                // positions: operatorName (64), visitDate (63), languageOperator (65) read as a
                // long, and visitFake (138). After this line i is 1.
                patient = new PatientDB(cursor.getString(i), cursor.getString(++i), cursor.getString(64),
                        cursor.getString(63), cursor.getLong(65), cursor.getInt(138));
                patient.setIdentityCard((cursor.getString(++i)));
                patient.setSignature((cursor.getString(++i)));
                patient.setPhoto((cursor.getString(++i)));
                patient.setAge(cursor.getInt(++i));              //5
                // age_group sits at fixed index 46 and is read out of sequence here. The
                // sequential reads below step over it rather than read it again.
                patient.setAgeGroup(cursor.getInt(46));
                patient.setPlace(cursor.getInt(++i));
                patient.setWomanAddress((cursor.getString(++i)));
                patient.setGpsVisitAddress((cursor.getString(++i)));
                patient.setLanguagePatient((cursor.getString(++i)));
                patient.setFamily((cursor.getString(++i)));
                patient.setPhone1((cursor.getString(++i)));
                patient.setPhone2((cursor.getString(++i)));
                patient.setPhone3((cursor.getString(++i)));


                patient.setReadingAbility(cursor.getInt(++i));
                patient.setIstructionLevel((cursor.getString(++i)));
                patient.setVillage((cursor.getString(++i)));
                patient.setLastPeriod(cursor.getString(++i));
                patient.setEdd(cursor.getString(++i));
                patient.setPregnancyMonth(cursor.getInt(++i));
                patient.setPreviousPregnancies(cursor.getInt(++i));
                patient.setSmoke(cursor.getInt(++i));
                patient.setAlcohol(cursor.getInt(++i));
                patient.setDrug(cursor.getInt(++i));
                patient.setHiv(cursor.getInt(++i));
                patient.setARVTreatment(cursor.getInt(++i));
                patient.setBloodPressure((cursor.getString(++i)));
                patient.setHemoglobin((cursor.getString(++i)));
                patient.setSyphilis(cursor.getInt(++i));
                patient.setHivValue(cursor.getInt(++i));
                patient.setWeight((cursor.getString(++i)));
                patient.setHeight((cursor.getString(++i)));
                patient.setGlucose((cursor.getString(++i)));
                patient.setFetalMovement(cursor.getInt(++i));
                patient.setFever(cursor.getInt(++i));
                patient.setBurningUrination(cursor.getInt(++i));
                patient.setTemperature((cursor.getString(++i)));
                patient.setVaginalDischarge(cursor.getInt(++i));
                patient.setItchingVulva(cursor.getInt(++i));
                patient.setPartnerUrinaryProblem(cursor.getInt(++i));
                patient.setChestPain(cursor.getInt(++i));
                patient.setBloodInSputum(cursor.getInt(++i));
                patient.setAntiTbDrugs(cursor.getInt(++i));
                patient.setTbTreatment(cursor.getInt(++i));
                patient.setAnySurgery((cursor.getString(++i)));
                patient.setLastPeriodKnown(cursor.getInt(++i));
                ++i; // age_group, already read above
                // Because of the skip above, this reads index 47, versionPatient. Without the
                // skip, every read through hivRecord would land one column early.
                patient.setVersion(cursor.getInt(++i));
                patient.setConsentRecord(cursor.getString(++i));
                patient.setPandaIdCardRecord(cursor.getString(++i));
                patient.setIdentityCardRecord(cursor.getString(++i));
                patient.setPhotoRecord(cursor.getString(++i));
                patient.setAgeRecord(cursor.getString(++i));
                patient.setVisitLocationRecord(cursor.getString(++i));
                patient.setWomanLocationRecord(cursor.getString(++i));
                patient.setFamilyRecord(cursor.getString(++i));
                patient.setTelRecord(cursor.getString(++i));
                patient.setEduRecord(cursor.getString(++i));
                patient.setAnySurgeryInt(cursor.getInt(++i));
                patient.setEddRecord(cursor.getString(++i));
                patient.setPreviousPregnanciesRecord(cursor.getString(++i));
                patient.setHabitsRecord(cursor.getString(++i));
                patient.setHivRecord(cursor.getString(++i));

                // The running index stops at hivRecord (62), and columns 63 to 65 went to the
                // constructor. Reads therefore resume from the fixed base 65. For example, 65 + 1
                // is 66, edu2Record, and 65 + 72 is 137, eat2Hours.
                patient.setEdu2Record(cursor.getString(65 + 1));
                patient.setFetalMovementLast12Hours(cursor.getInt(65 + 2));
                patient.setFever38(cursor.getInt(65 + 3));
                patient.setCough(cursor.getInt(65 + 4));
                patient.setDrugForAnemia(cursor.getInt(65 + 5));
                patient.setHeightRecord((cursor.getString(65 + 6)));
                // latitude (72) and longitude (73) are read as doubles, as is sizeOfBelly (91).
                // All other numeric columns are read as ints, except languageOperator in the
                // constructor.
                patient.setLatitude(cursor.getDouble(65 + 7));
                patient.setLongitude(cursor.getDouble(65 + 8));
                patient.setDrugForWorms(cursor.getInt(65 + 9));
                patient.setPulse(cursor.getString(65 + 10));
                patient.setVisitNumber(cursor.getInt(65 + 11));

                patient.setDrugForMalaria(cursor.getInt(65 + 12));
                patient.setInsecticide(cursor.getInt(65 + 13));
                patient.setInfectionRecord(cursor.getString(65 + 14));
                patient.setBloodPressureRecord((cursor.getString(65 + 15)));
                patient.setHemoglobinRecord(cursor.getString(65 + 16));
                patient.setChestPainRecord(cursor.getString(65 + 17));
                patient.setWeightRecord(cursor.getString(65 + 18));
                patient.setGlucoseRecord(cursor.getString(65 + 19));
                patient.setFetalMovementRecord(cursor.getString(65 + 20));
                patient.setFeverRecord(cursor.getString(65 + 21));
                patient.setTemperatureRecord(cursor.getString(65 + 22));
                patient.setCoughRecord(cursor.getString(65 + 23));
                patient.setTbRecord(cursor.getString(65 + 24));
                patient.setTetanusRecord(cursor.getString(65 + 25));
                patient.setSizeOfBelly(cursor.getDouble(65 + 26));
                patient.setSizeOfBellyRecord((cursor.getString(65 + 27)));
                patient.setCircumcision(cursor.getInt(65 + 28));
                patient.setPatientLanguageRecord((cursor.getString(65 + 29)));
                patient.setCircumcisionRecord((cursor.getString(65 + 30)));
                patient.setDomesticViolence(cursor.getInt(65 + 31));

                patient.setDomesticViolenceRecord(cursor.getString(65 + 32));
                patient.setHivResult(cursor.getInt(65 + 33));
                patient.setHealthyeating(cursor.getInt(65 + 34));
                patient.setMalaria(cursor.getInt(65 + 35));
                patient.setRapidTest(cursor.getString(65 + 36));
                patient.setRapidTest1Record(cursor.getString(65 + 37));
                patient.setRapidTest2Record(cursor.getString(65 + 38));
                patient.setDrugForMalariaRecord(cursor.getString(65 + 39));
                patient.setDrugForAnemiaRecord(cursor.getString(65 + 40));
                patient.setNutritionRecord(cursor.getString(65 + 41));
                patient.setRunningWater(cursor.getInt(65 + 42));
                patient.setRunningWaterRecord(cursor.getString(65 + 43));
                patient.setHygieneRecord(cursor.getString(65 + 44));
                patient.setWork(cursor.getString(65 + 45));
                patient.setWorkRecord(cursor.getString(65 + 46));

                patient.setSaveMoney(cursor.getString(65 + 47));
                patient.setSaveMoneyRecord(cursor.getString(65 + 48));
                patient.setWhereGiveBirth(cursor.getInt(65 + 49));
                patient.setWhereGiveBirthRecord(cursor.getString(65 + 50));
                patient.setAssistence(cursor.getInt(65 + 51));
                patient.setAssistenceRecord(cursor.getString(65 + 52));
                patient.setToDeliveryAtHomeRecord(cursor.getString(65 + 53));
                patient.setWhoStayAtHome(cursor.getString(65 + 54));
                patient.setWhoStayAtHomeRecord(cursor.getString(65 + 55));
                patient.setBirthPartner(cursor.getString(65 + 56));

                patient.setBirthPartnerRecord(cursor.getString(65 + 57));
                patient.setBloodDonorFamily(cursor.getString(65 + 58));
                patient.setBloodDonorFriend(cursor.getString(65 + 59));
                patient.setBloodDonorRecord(cursor.getString(65 + 60));
                patient.setTransport(cursor.getString(65 + 61));
                patient.setTransportRecord(cursor.getString(65 + 62));
                patient.setWhenToGoRecord(cursor.getString(65 + 63));
                patient.setWhatToBringHospitalRecord(cursor.getString(65 + 64));
                patient.setLabourSignsRecord(cursor.getString(65 + 65));
                patient.setDangerSignsRecord(cursor.getString(65 + 66));

                patient.setNewbornRiskRecord(cursor.getString(65 + 67));
                patient.setNewbornCare1Record(cursor.getString(65 + 68));
                patient.setNewbornCare2Record(cursor.getString(65 + 69));
                patient.setFamilyPlanningRecord(cursor.getString(65 + 70));
                patient.setScheduleAncVisitsRecord(cursor.getString(65 + 71));
                patient.setEat2Hours(cursor.getInt(65 + 72));

                // Index 138, visitFake, is not read here because the constructor already took it.
                // 65 + 74 is 139, closed.
                patient.setClosed(cursor.getInt(65 + 74));

                // From here the base is 139. For example, 65 + 74 + 20 is 159, barcode, and 65 +
                // 74 + 52 is 191, blocked, the last projected column.
                patient.setTetanus(cursor.getInt(65 + 74 + 1));
                patient.setTb(cursor.getInt(65 + 74 + 2));
                patient.setNextVisitDate(cursor.getString(65 + 74 + 3));
                patient.setPregParity(cursor.getString(65 + 74 + 4));
                patient.setSpacing(cursor.getInt(65 + 74 + 5));
                patient.setNotePersonalInfo(cursor.getString(65 + 74 + 6));
                patient.setNoteMedicalHistory(cursor.getString(65 + 74 + 7));
                patient.setBatteryLevelStart(cursor.getString(65 + 74 + 8));
                patient.setBatteryLevelEnd(cursor.getString(65 + 74 + 9));
                patient.setVisitEndDate(cursor.getString(65 + 74 + 10));
                patient.setPersonalInfoEndDate(cursor.getString(65 + 74 + 11));
                patient.setMedicalHistoryEndDate(cursor.getString(65 + 74 + 12));
                patient.setScreeningEndDate(cursor.getString(65 + 74 + 13));
                patient.setEducationEndDate(cursor.getString(65 + 74 + 14));
                patient.setWeightBeforePregnancy(cursor.getString(65 + 74 + 15));
                patient.setPersonalInfoStartDate(cursor.getString(65 + 74 + 16));
                patient.setMedicalHistoryStartDate(cursor.getString(65 + 74 + 17));
                patient.setScreeningStartDate(cursor.getString(65 + 74 + 18));
                patient.setEducationStartDate(cursor.getString(65 + 74 + 19));
                patient.setBarcode(cursor.getString(65 + 74 + 20));
                patient.setAnyDisease(cursor.getInt(65 + 74 + 21));
                patient.setAnyDiseaseText(cursor.getString(65 + 74 + 22));
                patient.setHivWhen(cursor.getString(65 + 74 + 23));
                patient.setPhotoDoc(cursor.getString(65 + 74 + 24));
                patient.setDocRecord(cursor.getString(65 + 74 + 25));
                patient.setWantedPregn(cursor.getInt(65 + 74 + 26));
                patient.setContraceptionAfterPregn(cursor.getInt(65 + 74 + 27));
                patient.setContraception(cursor.getInt(65 + 74 + 28));
                patient.setContraceptionAfterPregnType(cursor.getInt(65 + 74 + 29));

                patient.setTouchDigitalVaginalDischarge(cursor.getInt(65 + 74 + 30));
                patient.setTouchDigitalCervicalLength(cursor.getInt(65 + 74 + 31));
                patient.setTouchDigitalConsistencyCervical(cursor.getInt(65 + 74 + 32));
                patient.setTouchDigitalCervicalPosition(cursor.getInt(65 + 74 + 33));
                patient.setTouchDigitalCervicalOpening(cursor.getInt(65 + 74 + 34));
                patient.setTouchDigitalPresentation(cursor.getInt(65 + 74 + 35));
                patient.setTouchDigitalPassableBasin(cursor.getInt(65 + 74 + 36));
                patient.setTouchDigitalVaginalDischargeText(cursor.getString(65 + 74 + 37));
                patient.setTouchDigitalCervicalOpeningValue(cursor.getInt(65 + 74 + 38));
                patient.setTouchDigitalRecord(cursor.getString(65 + 74 + 39));

                patient.setCplaceBirth(cursor.getInt(65 + 74 + 40));
                patient.setClaborDuration(cursor.getInt(65 + 74 + 41));
                patient.setCtypeBirth(cursor.getInt(65 + 74 + 42));
                patient.setCDateBirth(cursor.getString(65 + 74 + 43));
                patient.setNliving(cursor.getInt(65 + 74 + 44));

                patient.setN2sex(cursor.getInt(65 + 74 + 45));
                patient.setN2gestionalAge(cursor.getInt(65 + 74 + 46));
                patient.setN2dayOfDeathOrAge(cursor.getString(65 + 74 + 47));
                patient.setN2birthWeight(cursor.getString(65 + 74 + 48));
                patient.setN2birthCPS(cursor.getInt(65 + 74 + 49));
                patient.setN2durationCPS(cursor.getInt(65 + 74 + 50));
                patient.setN2malformations(cursor.getInt(65 + 74 + 51));
                patient.setBlocked(cursor.getInt(65 + 74 + 52));
            }
        } finally {
            // Closing runs whether or not the read succeeded. A close failure is reported through
            // PLog and not rethrown. It therefore never replaces an exception from the query, and
            // never discards a patient that was already built.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
                PLog.sendException(ex);
            }
        }
        // Null here means no row had this barcode.
        return patient;
    }

}
