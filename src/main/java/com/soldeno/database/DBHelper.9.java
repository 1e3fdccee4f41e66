package com.soldeno.database;
import android.content.Context;

import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Reads operators and patients from the SQLCipher database, opened with the passphrase
 * Constants.pswDb, and copies each row into a list of model objects.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Shared by every read method and overwritten on each call, so it holds whichever database
     * handle was opened last.
     */
    private SQLiteDatabase db;
    /**
     * In the shown code this is only passed to conversionDB when the first open fails.
     */
    private Context context;

    /**
     * crea un lista con tutti gli operatori
     *
     * @return Array di PandaOperatorsDB
     */
    public ArrayList<PandaOperatorsDB> getAllOperators() {
        // If the database cannot be opened, the failure is logged, the database is converted, and
        // the open is tried exactly once more.
        try {
            db = this.getReadableDatabase(Constants.pswDb);
        } catch (SQLiteException exp) {
            PLog.sendException(exp);
            // the database could not be opened: convert it and try again
            conversionDB(context);
            // This second open has no guard, so if it fails again the SQLiteException goes to the
            // caller.
            db = this.getReadableDatabase(Constants.pswDb);
        }
        ArrayList<PandaOperatorsDB> tableDB = new ArrayList<PandaOperatorsDB>();
        net.sqlcipher.Cursor cursor = null;
        try {
            // The order of this column array fixes the cursor indices read below: username 0, psw
            // 1, permission 2, village 3, canAccessPandaSettings 4.
            cursor = db.query("admin_users", new String[]{"username", "psw", "permission",
                            "village", "canAccessPandaSettings"},
                    null, null, null, null, null, null);
            // If the table has no rows, moveToFirst is false and an empty list is returned, never
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Constructor arguments are username, psw, permission as int, and village, in
                    // that order.
                    PandaOperatorsDB saveTable = (new PandaOperatorsDB(
                            cursor.getString(0), cursor.getString(1),
                            cursor.getInt(2), cursor.getString(3)));
                    // Column 4 is not a constructor argument, so it is set after construction,
                    // read as an int.
                    saveTable.setCanAccessPandaSettings(cursor.getInt(4));
                    tableDB.add(saveTable);
                } while (cursor.moveToNext());
            }
        } finally {
            try {
                // The cursor is still null if the query threw. The resulting NullPointerException
                // is caught and logged here, so the query's own exception still reaches the
                // caller.
                cursor.close();
            } catch (Exception exp) {
                PLog.sendException(exp);
            }
        }
        // Every row of admin_users, with no filter or ordering.
        return tableDB;
    }

    /**
     * crea un lista con tutti i pazienti
     *
     * @return Array di PatientDB
     */
    public ArrayList<PatientDB> getAllPatients() {
        // Unlike getAllOperators, a failure to open is not retried or converted here; it goes
        // straight to the caller.
        db = this.getReadableDatabase(Constants.pswDb);
        ArrayList<PatientDB> tableDB = new ArrayList<PatientDB>();
        net.sqlcipher.Cursor cursor = null;
        try {
            // Every getX(n) below depends on the position of its column in this array. There are
            // 192 columns, indexed 0 to 191. Inserting or removing a name shifts every later index
            // and silently reads the wrong column, so keep the array and the getters in step.
            cursor = db.query("patients", new String[]{
                            "id", "name", "identity_card", "signature", "photo",
                            "age", "place", "woman_address", "gpsVisitAddress",
                            "languagePatient",
                            "family", "phone1", "phone2", "phone3",
                            "reading_ability", "istructionLevel", "village",
                            "lastPeriod", "edd", "pregnancyMonth", "previousPregnancies",
                            "smoke", "alcohol", "drug", "hiv", "ARVTreatment", "bloodPressure",
                            "hemoglobin", "syphilis", "hivValue", "weight", "height",
                            "glucose", "fetalMov", "fever", "burningUrination",
                            "temperature", "vaginalDischarge",
                            "itchingVulva", "partnerUrinaryProblem", "chestPain", "bloodInSputum",
                            "antiTbDrugs", "treatment", "anySurgery",
                            "lastPeriodKnown", "age_group", "versionPatient", "consentRecord",
                            "pandaIdCardRecord",
                            "identityCardRecord", "photoRecord", "ageRecord", "visitLocationRecord",
                            "womanLocationRecord", "familyRecord", "telRecord", "eduRecord",
                            "anySurgeryInt", "eddRecord", "previousPregnanciesRecord", "habitsRecord",
                            "hivRecord", "visitDate", "operatorName", "languageOperator",
                            "edu2Record", "fetalMovLast12Hours", "fever38",
                            "cough", "drugForAnemia", "heightRecord", "latitude", "longitude",
                            "drugForWorms", "pulse", "visitNumber", "DrugForMalaria",
                            "insecticide", "infectionRecord", "bloodPressureRecord", "hemoglobinRecord",
                            "chestPainRecord", "weightRecord", "glucoseRecord", "fetalMovRecord",
                            "FeverRecord", "temperatureRecord", "CoughRecord",
                            "TbRecord", "TetanusRecord",
                            "sizeOfBelly", "sizeOfBellyRecord", "circumcision",
                            "patientLanguageRecord", "circumcisionRecord",
                            "domesticViolence", "domesticViolenceRecord", "hiv_result",
                            "healthyeating", "malaria", "rapidTest",
                            "rapidTest1Record", "rapidTest2Record", "drugForMalariaRecord",
                            "drugForAnemiaRecord", "nutritionRecord",
                            "runningWater", "runningWaterRecord", "hygieneRecord", "work", "workRecord",
                            "saveMoney", "saveMoneyRecord", "whereGiveBirth",
                            "whereGiveBirthRecord", "assistence", "assistenceRecord",
                            "toDeliveryAtHomeRecord", "whoStayAtHome", "whoStayAtHomeRecord",
                            "birthPartner", "birthPartnerRecord", "bloodDonorFamily",
                            "bloodDonorFriend",
                            "bloodDonorRecord", "transport", "transportRecord", "whenToGoRecord",
                            "whatToBringHospitalRecord",
                            "labourSignsRecord", "dangerSignsRecord", "newbornRiskRecord",
                            "newbornCare1Record", "newbornCare2Record",
                            "familyPlanningRecord", "scheduleAncVisitsRecord",
                            "eat2Hours", "visitFake", "closed", "tetanus", "tb",
                            "nextVisitDate", "pregParity", "spacing", "notePersonalInfo",
                            "noteMedicalHistory", "batteryLevelStart", "batteryLevelEnd",
                            "visitEndDate", "personalInfoEndDate", "medicalHistoryEndDate",
                            "screeningEndDate", "educationEndDate", "weightBeforePregnancy",
                            "personalInfoStartDate", "medicalHistoryStartDate",
                            "screeningStartDate", "educationStartDate",
                            "barcode", "anyDisease", "anyDiseaseText", "hiv_when",
                            "photoDoc", "docRecord", "wantedPregn", "contraceptionAfterPregn",
                            "contraception", "contraceptionAfterPregnType",
                            "touchDigitalVaginalDischarge", "touchDigitalCervicalLength",
                            "touchDigitalConsistencyCervical", "touchDigitalCervicalPosition",
                            "touchDigitalCervicalOpening", "touchDigitalPresentation",
                            "touchDigitalPassableBasin", "touchDigitalVaginalDischargeText",
                            "touchDigitalCervicalOpeningValue", "touchDigitalRecord",
                            "CplaceBirth", "ClaborDuration",
                            "CtypeBirth", "CDateBirth", "Nliving", "N2sex", "N2gestionalAge",
                            "N2dayOfDeathOrAge", "N2birthWeight", "N2birthCPS", "N2durationCPS",
                            "N2malformations", "blocked"},
                    // columns
                    null, // columns for the WHERE clause
                    null, // values for the WHERE clause
                    null, // group the rows
                    null, // filter by row groups
                    null, // The sort order
                    null);// The limit

            // If there are no rows, an empty list is returned, not null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Constructor arguments are id (0), name (1), operatorName (64), visitDate
                    // (63), the column at 65 read as a long, and visitFake (138). Note that 64
                    // comes before 63 in the argument order.
                    PatientDB PandaPatient = (new PatientDB(cursor.getString(0),
                            cursor.getString(1), cursor.getString(64),
                            cursor.getString(63), Long.valueOf(cursor.getLong(65)), cursor.getInt(138)));
                    // Indices 2 to 62 are set mostly in array order. The exceptions are age_group
                    // (46), which is set right after age, and versionPatient (47).
                    PandaPatient.setIdentityCard(cursor.getString(2));
                    PandaPatient.setSignature(cursor.getString(3));
                    PandaPatient.setPhoto(cursor.getString(4));
                    PandaPatient.setAge(cursor.getInt(5));
                    // age_group is at index 46, next to lastPeriodKnown (45), not next to age (5).
                    PandaPatient.setAgeGroup(cursor.getInt(46));
                    PandaPatient.setPlace(cursor.getInt(6));
                    PandaPatient.setWomanAddress(cursor.getString(7));
                    PandaPatient.setGpsVisitAddress(cursor.getString(8));
                    PandaPatient.setLanguagePatient(cursor.getString(9));
                    PandaPatient.setFamily(cursor.getString(10));
                    PandaPatient.setPhone1(cursor.getString(11));
                    PandaPatient.setPhone2(cursor.getString(12));
                    PandaPatient.setPhone3(cursor.getString(13));
                    PandaPatient.setReadingAbility(cursor.getInt(14));
                    PandaPatient.setIstructionLevel(cursor.getString(15));
                    PandaPatient.setVillage(cursor.getString(16));
                    PandaPatient.setLastPeriod(cursor.getString(17));
                    PandaPatient.setEdd(cursor.getString(18));
                    PandaPatient.setPregnancyMonth(cursor.getInt(19));
                    PandaPatient.setPreviousPregnancies(cursor.getInt(20));
                    PandaPatient.setSmoke(cursor.getInt(21));
                    PandaPatient.setAlcohol(cursor.getInt(22));
                    PandaPatient.setDrug(cursor.getInt(23));
                    PandaPatient.setHiv(cursor.getInt(24));
                    PandaPatient.setARVTreatment(cursor.getInt(25));
                    PandaPatient.setBloodPressure(cursor.getString(26));
                    PandaPatient.setHemoglobin(cursor.getString(27));
                    PandaPatient.setSyphilis(cursor.getInt(28));
                    PandaPatient.setHivValue(cursor.getInt(29));
                    PandaPatient.setWeight(cursor.getString(30));
                    PandaPatient.setHeight(cursor.getString(31));
                    PandaPatient.setGlucose(cursor.getString(32));
                    PandaPatient.setFetalMovement(cursor.getInt(33));
                    PandaPatient.setFever(cursor.getInt(34));
                    PandaPatient.setBurningUrination(cursor.getInt(35));
                    PandaPatient.setTemperature(cursor.getString(36));
                    PandaPatient.setVaginalDischarge(cursor.getInt(37));
                    PandaPatient.setItchingVulva(cursor.getInt(38));
                    PandaPatient.setPartnerUrinaryProblem(cursor.getInt(39));
                    PandaPatient.setChestPain(cursor.getInt(40));
                    PandaPatient.setBloodInSputum(cursor.getInt(41));
                    PandaPatient.setAntiTbDrugs(cursor.getInt(42));
                    // The column named "treatment" (43) feeds setTbTreatment.
                    PandaPatient.setTbTreatment(cursor.getInt(43));
                    PandaPatient.setAnySurgery(cursor.getString(44));
                    PandaPatient.setLastPeriodKnown(cursor.getInt(45));
                    // Index 47 is versionPatient.
                    PandaPatient.setVersion(cursor.getInt(47));
                    PandaPatient.setConsentRecord(cursor.getString(48));
                    PandaPatient.setPandaIdCardRecord(cursor.getString(49));
                    PandaPatient.setIdentityCardRecord(cursor.getString(50));
                    PandaPatient.setPhotoRecord(cursor.getString(51));
                    PandaPatient.setAgeRecord(cursor.getString(52));
                    PandaPatient.setVisitLocationRecord(cursor.getString(53));
                    PandaPatient.setWomanLocationRecord(cursor.getString(54));
                    PandaPatient.setFamilyRecord(cursor.getString(55));
                    PandaPatient.setTelRecord(cursor.getString(56));
                    PandaPatient.setEduRecord(cursor.getString(57));
                    PandaPatient.setAnySurgeryInt(cursor.getInt(58));
                    PandaPatient.setEddRecord(cursor.getString(59));
                    PandaPatient.setPreviousPregnanciesRecord(cursor.getString(60));
                    PandaPatient.setHabitsRecord(cursor.getString(61));
                    PandaPatient.setHivRecord(cursor.getString(62));


                    // Indices 63 to 65 were already consumed by the constructor, so the setters
                    // resume at 66.
                    PandaPatient.setEdu2Record(cursor.getString(66));
                    PandaPatient.setFetalMovementLast12Hours(cursor.getInt(67));
                    PandaPatient.setFever38(cursor.getInt(68));

                    PandaPatient.setCough(cursor.getInt(69));
                    PandaPatient.setDrugForAnemia(cursor.getInt(70));
                    PandaPatient.setHeightRecord(cursor.getString(71));
                    // Latitude (72) and longitude (73) are read as doubles, not strings.
                    PandaPatient.setLatitude(cursor.getDouble(72));
                    PandaPatient.setLongitude(cursor.getDouble(73));

                    PandaPatient.setDrugForWorms(cursor.getInt(74));
                    PandaPatient.setPulse(cursor.getString(75));

                    PandaPatient.setVisitNumber(cursor.getInt(76));
                    PandaPatient.setDrugForMalaria(cursor.getInt(77));
                    PandaPatient.setInsecticide(cursor.getInt(78));
                    PandaPatient.setInfectionRecord(cursor.getString(79));
                    PandaPatient.setBloodPressureRecord(cursor.getString(80));
                    PandaPatient.setHemoglobinRecord(cursor.getString(81));

                    PandaPatient.setChestPainRecord(cursor.getString(82));
                    PandaPatient.setWeightRecord(cursor.getString(83));
                    PandaPatient.setGlucoseRecord(cursor.getString(84));
                    PandaPatient.setFetalMovementRecord(cursor.getString(85));
                    PandaPatient.setFeverRecord(cursor.getString(86));
                    PandaPatient.setTemperatureRecord(cursor.getString(87));
                    PandaPatient.setCoughRecord(cursor.getString(88));

                    PandaPatient.setTbRecord(cursor.getString(89));
                    PandaPatient.setTetanusRecord(cursor.getString(90));
                    // sizeOfBelly (91) is read as a double.
                    PandaPatient.setSizeOfBelly(cursor.getDouble(91));
                    PandaPatient.setSizeOfBellyRecord(cursor.getString(92));

                    PandaPatient.setCircumcision(cursor.getInt(93));
                    PandaPatient.setPatientLanguageRecord(cursor.getString(94));
                    PandaPatient.setCircumcisionRecord(cursor.getString(95));
                    PandaPatient.setDomesticViolence(cursor.getInt(96));
                    PandaPatient.setDomesticViolenceRecord(cursor.getString(97));
                    // hiv_result (98) is a separate column from hiv (24) and hivValue (29).
                    PandaPatient.setHivResult(cursor.getInt(98));
                    PandaPatient.setHealthyeating(cursor.getInt(99));
                    PandaPatient.setMalaria(cursor.getInt(100));
                    PandaPatient.setRapidTest(cursor.getString(101));
                    PandaPatient.setRapidTest1Record(cursor.getString(102));
                    PandaPatient.setRapidTest2Record(cursor.getString(103));

                    PandaPatient.setDrugForMalariaRecord(cursor.getString(104));
                    PandaPatient.setDrugForAnemiaRecord(cursor.getString(105));
                    PandaPatient.setNutritionRecord(cursor.getString(106));
                    PandaPatient.setRunningWater(cursor.getInt(107));
                    PandaPatient.setRunningWaterRecord(cursor.getString(108));
                    PandaPatient.setHygieneRecord(cursor.getString(109));
                    PandaPatient.setWork(cursor.getString(110));
                    PandaPatient.setWorkRecord(cursor.getString(111));
                    PandaPatient.setSaveMoney(cursor.getString(112));
                    PandaPatient.setSaveMoneyRecord(cursor.getString(113));
                    PandaPatient.setWhereGiveBirth(cursor.getInt(114));
                    PandaPatient.setWhereGiveBirthRecord(cursor.getString(115));
                    PandaPatient.setAssistence(cursor.getInt(116));
                    PandaPatient.setAssistenceRecord(cursor.getString(117));
                    PandaPatient.setToDeliveryAtHomeRecord(cursor.getString(118));
                    PandaPatient.setWhoStayAtHome(cursor.getString(119));
                    PandaPatient.setWhoStayAtHomeRecord(cursor.getString(120));
                    PandaPatient.setBirthPartner(cursor.getString(121));
                    PandaPatient.setBirthPartnerRecord(cursor.getString(122));
                    PandaPatient.setBloodDonorFamily(cursor.getString(123));
                    PandaPatient.setBloodDonorFriend(cursor.getString(124));
                    PandaPatient.setBloodDonorRecord(cursor.getString(125));
                    PandaPatient.setTransport(cursor.getString(126));
                    PandaPatient.setTransportRecord(cursor.getString(127));
                    PandaPatient.setWhenToGoRecord(cursor.getString(128));
                    PandaPatient.setWhatToBringHospitalRecord(cursor.getString(129));
                    PandaPatient.setLabourSignsRecord(cursor.getString(130));
                    PandaPatient.setDangerSignsRecord(cursor.getString(131));
                    PandaPatient.setNewbornRiskRecord(cursor.getString(132));
                    PandaPatient.setNewbornCare1Record(cursor.getString(133));
                    PandaPatient.setNewbornCare2Record(cursor.getString(134));
                    PandaPatient.setFamilyPlanningRecord(cursor.getString(135));
                    PandaPatient.setScheduleAncVisitsRecord(cursor.getString(136));
                    PandaPatient.setEat2Hours(cursor.getInt(137));
                    // Index 138 (visitFake) is skipped here because the constructor already took
                    // it.
                    PandaPatient.setClosed(cursor.getInt(139));
                    PandaPatient.setTetanus(cursor.getInt(140));
                    PandaPatient.setTb(cursor.getInt(141));
                    PandaPatient.setNextVisitDate(cursor.getString(142));
                    PandaPatient.setPregParity(cursor.getString(143));
                    PandaPatient.setSpacing(cursor.getInt(144));
                    PandaPatient.setNotePersonalInfo(cursor.getString(145));
                    PandaPatient.setNoteMedicalHistory(cursor.getString(146));
                    PandaPatient.setBatteryLevelStart(cursor.getString(147));
                    PandaPatient.setBatteryLevelEnd(cursor.getString(148));
                    PandaPatient.setVisitEndDate(cursor.getString(149));
                    PandaPatient.setPersonalInfoEndDate(cursor.getString(150));
                    PandaPatient.setMedicalHistoryEndDate(cursor.getString(151));
                    PandaPatient.setScreeningEndDate(cursor.getString(152));
                    PandaPatient.setEducationEndDate(cursor.getString(153));
                    PandaPatient.setWeightBeforePregnancy(cursor.getString(154));
                    PandaPatient.setPersonalInfoStartDate(cursor.getString(155));
                    PandaPatient.setMedicalHistoryStartDate(cursor.getString(156));
                    PandaPatient.setScreeningStartDate(cursor.getString(157));
                    PandaPatient.setEducationStartDate(cursor.getString(158));
                    PandaPatient.setBarcode(cursor.getString(159));
                    PandaPatient.setAnyDisease(cursor.getInt(160));
                    PandaPatient.setAnyDiseaseText(cursor.getString(161));
                    PandaPatient.setHivWhen(cursor.getString(162));
                    PandaPatient.setPhotoDoc(cursor.getString(163));
                    PandaPatient.setDocRecord(cursor.getString(164));
                    PandaPatient.setWantedPregn(cursor.getInt(165));
                    PandaPatient.setContraceptionAfterPregn(cursor.getInt(166));
                    PandaPatient.setContraception(cursor.getInt(167));
                    PandaPatient.setContraceptionAfterPregnType(cursor.getInt(168));
                    PandaPatient.setTouchDigitalVaginalDischarge(cursor.getInt(169));
                    PandaPatient.setTouchDigitalCervicalLength(cursor.getInt(170));
                    PandaPatient.setTouchDigitalConsistencyCervical(cursor.getInt(171));
                    PandaPatient.setTouchDigitalCervicalPosition(cursor.getInt(172));
                    PandaPatient.setTouchDigitalCervicalOpening(cursor.getInt(173));
                    PandaPatient.setTouchDigitalPresentation(cursor.getInt(174));
                    PandaPatient.setTouchDigitalPassableBasin(cursor.getInt(175));
                    PandaPatient.setTouchDigitalVaginalDischargeText(cursor.getString(176));
                    PandaPatient.setTouchDigitalCervicalOpeningValue(cursor.getInt(177));
                    PandaPatient.setTouchDigitalRecord(cursor.getString(178));
                    PandaPatient.setCplaceBirth(cursor.getInt(179));
                    PandaPatient.setClaborDuration(cursor.getInt(180));
                    PandaPatient.setCtypeBirth(cursor.getInt(181));
                    PandaPatient.setCDateBirth(cursor.getString(182));
                    PandaPatient.setNliving(cursor.getInt(183));
                    PandaPatient.setN2sex(cursor.getInt(184));
                    PandaPatient.setN2gestionalAge(cursor.getInt(185));
                    PandaPatient.setN2dayOfDeathOrAge(cursor.getString(186));
                    PandaPatient.setN2birthWeight(cursor.getString(187));
                    PandaPatient.setN2birthCPS(cursor.getInt(188));
                    PandaPatient.setN2durationCPS(cursor.getInt(189));
                    PandaPatient.setN2malformations(cursor.getInt(190));
                    // 191 is the last index. A column appended to the array becomes 192.
                    PandaPatient.setBlocked(cursor.getInt(191));

                    tableDB.add(PandaPatient);
                } while (cursor.moveToNext());
            }

        } finally {
            try {
                // If the query threw, the cursor is null. The NullPointerException is logged and
                // the original exception still propagates.
                cursor.close();
            } catch (Exception exp) {
                PLog.sendException(exp);
            }
        }
        return tableDB;
    }



}
