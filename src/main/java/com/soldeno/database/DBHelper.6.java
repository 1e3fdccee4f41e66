package com.soldeno.database;

import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Opens the SQLCipher-encrypted database and maps a row of the "patients" table onto a PatientDB.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Holds the most recently opened database handle. It is reassigned on every getPatient call
	 * and is not closed here.
	 */
	private SQLiteDatabase db;

    /**
     * Returns the patient whose "id" column equals the given id, or null when no row matches. Only
     * the first matching row is read; any further rows with the same id are ignored.
     */
    public PatientDB getPatient(String id) {
        try {
            // The database is opened with the password in Constants.pswDb. A different password
            // cannot read the existing encrypted file.
            db = getReadableDatabase(Constants.pswDb);
            PatientDB patientDB = null;
            // Declared outside the inner try so the finally block can reach it. It is still null
            // there if query throws.
            net.sqlcipher.Cursor c = null;
            try {
                // Every getX(n) below reads by position in this projection, not by column name.
                // The list currently has 192 entries, indices 0 to 191. Inserting, removing or
                // reordering a name shifts every later index and silently loads the wrong fields;
                // for example, adding one column before "visitDate" moves it from 63 to 64. Append
                // new columns after "blocked" and read them at 192 onward. The id goes in as a
                // bound "?" argument rather than being pasted into the SQL text.
                c = db.query("patients", new String[] { "id", "name",
                        "identity_card", "signature", "photo", "age", "place",
                        "woman_address", "gpsVisitAddress", "languagePatient",
                        "family", "phone1", "phone2", "phone3", "reading_ability",
                        "istructionLevel", "village", "lastPeriod", "edd",
                        "pregnancyMonth", "previousPregnancies", "smoke",
                        "alcohol", "drug", "hiv", "ARVTreatment", "bloodPressure",
                        "hemoglobin", "syphilis", "hivValue", "weight", "height",
                        "glucose", "fetalMov", "fever", "burningUrination",
                        "temperature", "vaginalDischarge", "itchingVulva",
                        "partnerUrinaryProblem", "chestPain", "bloodInSputum",
                        "antiTbDrugs", "treatment", "anySurgery", "lastPeriodKnown",
                        "age_group", "versionPatient", "consentRecord",
                        "pandaIdCardRecord", "identityCardRecord", "photoRecord",
                        "ageRecord", "visitLocationRecord", "womanLocationRecord",
                        "familyRecord", "telRecord", "eduRecord", "anySurgeryInt",
                        "eddRecord", "previousPregnanciesRecord", "habitsRecord",
                        "hivRecord", "visitDate", "operatorName",
                        "languageOperator", "edu2Record", "fetalMovLast12Hours",
                        "fever38", "cough", "drugForAnemia", "heightRecord",
                        "latitude", "longitude", "drugForWorms", "pulse",
                        "visitNumber", "DrugForMalaria", "insecticide",
                        "infectionRecord", "bloodPressureRecord",
                        "hemoglobinRecord", "chestPainRecord", "weightRecord",
                        "glucoseRecord", "fetalMovRecord", "FeverRecord",
                        "temperatureRecord", "CoughRecord", "TbRecord",
                        "TetanusRecord", "sizeOfBelly", "sizeOfBellyRecord",
                        "circumcision", "patientLanguageRecord",
                        "circumcisionRecord", "domesticViolence",
                        "domesticViolenceRecord", "hiv_result", "healthyeating",
                        "malaria", "rapidTest", "rapidTest1Record",
                        "rapidTest2Record", "drugForMalariaRecord",
                        "drugForAnemiaRecord", "nutritionRecord", "runningWater",
                        "runningWaterRecord", "hygieneRecord", "work",
                        "workRecord", "saveMoney", "saveMoneyRecord",
                        "whereGiveBirth", "whereGiveBirthRecord", "assistence",
                        "assistenceRecord", "toDeliveryAtHomeRecord",
                        "whoStayAtHome", "whoStayAtHomeRecord", "birthPartner",
                        "birthPartnerRecord", "bloodDonorFamily",
                        "bloodDonorFriend", "bloodDonorRecord", "transport",
                        "transportRecord", "whenToGoRecord",
                        "whatToBringHospitalRecord", "labourSignsRecord",
                        "dangerSignsRecord", "newbornRiskRecord",
                        "newbornCare1Record", "newbornCare2Record",
                        "familyPlanningRecord", "scheduleAncVisitsRecord",
                        "eat2Hours", "visitFake", "closed", "tetanus", "tb",
                        "nextVisitDate", "pregParity", "spacing",
                        "notePersonalInfo", "noteMedicalHistory",
                        "batteryLevelStart", "batteryLevelEnd", "visitEndDate",
                        "personalInfoEndDate", "medicalHistoryEndDate",
                        "screeningEndDate", "educationEndDate",
                        "weightBeforePregnancy", "personalInfoStartDate",
                        "medicalHistoryStartDate", "screeningStartDate",
                        "educationStartDate", "barcode", "anyDisease",
                        "anyDiseaseText", "hiv_when", "photoDoc", "docRecord",
                        "wantedPregn", "contraceptionAfterPregn", "contraception",
                        "contraceptionAfterPregnType",
                        "touchDigitalVaginalDischarge",
                        "touchDigitalCervicalLength",
                        "touchDigitalConsistencyCervical",
                        "touchDigitalCervicalPosition",
                        "touchDigitalCervicalOpening", "touchDigitalPresentation",
                        "touchDigitalPassableBasin",
                        "touchDigitalVaginalDischargeText",
                        "touchDigitalCervicalOpeningValue", "touchDigitalRecord",
                        "CplaceBirth", "ClaborDuration", "CtypeBirth", "CDateBirth",
                        "Nliving", "N2sex", "N2gestionalAge", "N2dayOfDeathOrAge",
                        "N2birthWeight", "N2birthCPS", "N2durationCPS",
                        "N2malformations", "blocked" }, "id=?",
                        new String[] { id }, null, null, null, null);
                // A null cursor or an empty result leaves patientDB null, so callers must handle a
                // null return.
                if (c != null) {
                    if (c.moveToFirst()) {
                        // The constructor takes the required fields in this order: 0 id, 1 name,
                        // 64 operatorName, 63 visitDate, 65 languageOperator (read as a long) and
                        // 138 visitFake. Note that 64 comes before 63. These indices are skipped
                        // in the setter list below so each column is read once.
                        patientDB = new PatientDB(c.getString(0), c.getString(1),
                                c.getString(64), c.getString(63), c.getLong(65),
                                c.getInt(138));
                        patientDB.setIdentityCard(c.getString(2));
                        patientDB.setSignature(c.getString(3));
                        patientDB.setPhoto(c.getString(4));
                        patientDB.setAge(c.getInt(5));
                        // Index 46 is "age_group", placed after "lastPeriodKnown" in the
                        // projection. That is why it is read here out of numeric order.
                        patientDB.setAgeGroup(c.getInt(46));
                        patientDB.setPlace(c.getInt(6));
                        patientDB.setWomanAddress(c.getString(7));
                        patientDB.setGpsVisitAddress(c.getString(8));
                        patientDB.setLanguagePatient(c.getString(9));
                        patientDB.setFamily(c.getString(10));
                        patientDB.setPhone1(c.getString(11));
                        patientDB.setPhone2(c.getString(12));
                        patientDB.setPhone3(c.getString(13));
                        patientDB.setReadingAbility(c.getInt(14));
                        patientDB.setIstructionLevel(c.getString(15));
                        patientDB.setVillage(c.getString(16));
                        patientDB.setLastPeriod(c.getString(17));
                        patientDB.setEdd(c.getString(18));
                        patientDB.setPregnancyMonth(c.getInt(19));
                        patientDB.setPreviousPregnancies(c.getInt(20));
                        patientDB.setSmoke(c.getInt(21));
                        patientDB.setAlcohol(c.getInt(22));
                        patientDB.setDrug(c.getInt(23));
                        patientDB.setHiv(c.getInt(24));
                        patientDB.setARVTreatment(c.getInt(25));
                        patientDB.setBloodPressure(c.getString(26));
                        patientDB.setHemoglobin(c.getString(27));
                        patientDB.setSyphilis(c.getInt(28));
                        patientDB.setHivValue(c.getInt(29));
                        patientDB.setWeight(c.getString(30));
                        patientDB.setHeight(c.getString(31));
                        patientDB.setGlucose(c.getString(32));
                        patientDB.setFetalMovement(c.getInt(33));
                        patientDB.setFever(c.getInt(34));
                        patientDB.setBurningUrination(c.getInt(35));
                        patientDB.setTemperature(c.getString(36));
                        patientDB.setVaginalDischarge(c.getInt(37));
                        patientDB.setItchingVulva(c.getInt(38));
                        patientDB.setPartnerUrinaryProblem(c.getInt(39));
                        patientDB.setChestPain(c.getInt(40));
                        patientDB.setBloodInSputum(c.getInt(41));
                        patientDB.setAntiTbDrugs(c.getInt(42));
                        patientDB.setTbTreatment(c.getInt(43));
                        patientDB.setAnySurgery(c.getString(44));
                        patientDB.setLastPeriodKnown(c.getInt(45));
                        // Index 47 is "versionPatient"; the setter is named setVersion.
                        patientDB.setVersion(c.getInt(47));
                        patientDB.setConsentRecord(c.getString(48));
                        patientDB.setPandaIdCardRecord(c.getString(49));
                        patientDB.setIdentityCardRecord(c.getString(50));
                        patientDB.setPhotoRecord(c.getString(51));
                        patientDB.setAgeRecord(c.getString(52));
                        patientDB.setVisitLocationRecord(c.getString(53));
                        patientDB.setWomanLocationRecord(c.getString(54));
                        patientDB.setFamilyRecord(c.getString(55));
                        patientDB.setTelRecord(c.getString(56));
                        patientDB.setEduRecord(c.getString(57));
                        patientDB.setAnySurgeryInt(c.getInt(58));
                        patientDB.setEddRecord(c.getString(59));
                        patientDB.setPreviousPregnanciesRecord(c.getString(60));
                        patientDB.setHabitsRecord(c.getString(61));
                        patientDB.setHivRecord(c.getString(62));
                        // The setters jump from 62 to 66 because 63 to 65 were already consumed by
                        // the constructor.
                        patientDB.setEdu2Record(c.getString(66));
                        patientDB.setFetalMovementLast12Hours(c.getInt(67));
                        patientDB.setFever38(c.getInt(68));
                        patientDB.setCough(c.getInt(69));
                        patientDB.setDrugForAnemia(c.getInt(70));
                        patientDB.setHeightRecord(c.getString(71));
                        // Latitude and longitude are the only columns read as doubles, apart from
                        // "sizeOfBelly" at 91.
                        patientDB.setLatitude(c.getDouble(72));
                        patientDB.setLongitude(c.getDouble(73));
                        patientDB.setDrugForWorms(c.getInt(74));
                        patientDB.setPulse(c.getString(75));
                        patientDB.setVisitNumber(c.getInt(76));
                        patientDB.setDrugForMalaria(c.getInt(77));
                        patientDB.setInsecticide(c.getInt(78));
                        patientDB.setInfectionRecord(c.getString(79));
                        patientDB.setBloodPressureRecord(c.getString(80));
                        patientDB.setHemoglobinRecord(c.getString(81));
                        patientDB.setChestPainRecord(c.getString(82));
                        patientDB.setWeightRecord(c.getString(83));
                        patientDB.setGlucoseRecord(c.getString(84));
                        patientDB.setFetalMovementRecord(c.getString(85));
                        patientDB.setFeverRecord(c.getString(86));
                        patientDB.setTemperatureRecord(c.getString(87));
                        patientDB.setCoughRecord(c.getString(88));
                        patientDB.setTbRecord(c.getString(89));
                        patientDB.setTetanusRecord(c.getString(90));
                        patientDB.setSizeOfBelly(c.getDouble(91));
                        patientDB.setSizeOfBellyRecord(c.getString(92));
                        patientDB.setCircumcision(c.getInt(93));
                        patientDB.setPatientLanguageRecord(c.getString(94));
                        patientDB.setCircumcisionRecord(c.getString(95));
                        patientDB.setDomesticViolence(c.getInt(96));
                        patientDB.setDomesticViolenceRecord(c.getString(97));
                        patientDB.setHivResult(c.getInt(98));
                        patientDB.setHealthyeating(c.getInt(99));
                        patientDB.setMalaria(c.getInt(100));
                        patientDB.setRapidTest(c.getString(101));
                        patientDB.setRapidTest1Record(c.getString(102));
                        patientDB.setRapidTest2Record(c.getString(103));
                        patientDB.setDrugForMalariaRecord(c.getString(104));
                        patientDB.setDrugForAnemiaRecord(c.getString(105));
                        patientDB.setNutritionRecord(c.getString(106));
                        patientDB.setRunningWater(c.getInt(107));
                        patientDB.setRunningWaterRecord(c.getString(108));
                        patientDB.setHygieneRecord(c.getString(109));
                        patientDB.setWork(c.getString(110));
                        patientDB.setWorkRecord(c.getString(111));
                        patientDB.setSaveMoney(c.getString(112));
                        patientDB.setSaveMoneyRecord(c.getString(113));
                        patientDB.setWhereGiveBirth(c.getInt(114));
                        patientDB.setWhereGiveBirthRecord(c.getString(115));
                        patientDB.setAssistence(c.getInt(116));
                        patientDB.setAssistenceRecord(c.getString(117));
                        patientDB.setToDeliveryAtHomeRecord(c.getString(118));
                        patientDB.setWhoStayAtHome(c.getString(119));
                        patientDB.setWhoStayAtHomeRecord(c.getString(120));
                        patientDB.setBirthPartner(c.getString(121));
                        patientDB.setBirthPartnerRecord(c.getString(122));
                        patientDB.setBloodDonorFamily(c.getString(123));
                        patientDB.setBloodDonorFriend(c.getString(124));
                        patientDB.setBloodDonorRecord(c.getString(125));
                        patientDB.setTransport(c.getString(126));
                        patientDB.setTransportRecord(c.getString(127));
                        patientDB.setWhenToGoRecord(c.getString(128));
                        patientDB.setWhatToBringHospitalRecord(c.getString(129));
                        patientDB.setLabourSignsRecord(c.getString(130));
                        patientDB.setDangerSignsRecord(c.getString(131));
                        patientDB.setNewbornRiskRecord(c.getString(132));
                        patientDB.setNewbornCare1Record(c.getString(133));
                        patientDB.setNewbornCare2Record(c.getString(134));
                        patientDB.setFamilyPlanningRecord(c.getString(135));
                        patientDB.setScheduleAncVisitsRecord(c.getString(136));
                        patientDB.setEat2Hours(c.getInt(137));
                        // The setters jump from 137 to 139 because 138, "visitFake", went to the
                        // constructor.
                        patientDB.setClosed(c.getInt(139));
                        patientDB.setTetanus(c.getInt(140));
                        patientDB.setTb(c.getInt(141));
                        patientDB.setNextVisitDate(c.getString(142));
                        patientDB.setPregParity(c.getString(143));
                        patientDB.setSpacing(c.getInt(144));
                        patientDB.setNotePersonalInfo(c.getString(145));
                        patientDB.setNoteMedicalHistory(c.getString(146));
                        patientDB.setBatteryLevelStart(c.getString(147));
                        patientDB.setBatteryLevelEnd(c.getString(148));
                        patientDB.setVisitEndDate(c.getString(149));
                        patientDB.setPersonalInfoEndDate(c.getString(150));
                        patientDB.setMedicalHistoryEndDate(c.getString(151));
                        patientDB.setScreeningEndDate(c.getString(152));
                        patientDB.setEducationEndDate(c.getString(153));
                        patientDB.setWeightBeforePregnancy(c.getString(154));
                        patientDB.setPersonalInfoStartDate(c.getString(155));
                        patientDB.setMedicalHistoryStartDate(c.getString(156));
                        patientDB.setScreeningStartDate(c.getString(157));
                        patientDB.setEducationStartDate(c.getString(158));
                        patientDB.setBarcode(c.getString(159));
                        patientDB.setAnyDisease(c.getInt(160));
                        patientDB.setAnyDiseaseText(c.getString(161));
                        patientDB.setHivWhen(c.getString(162));
                        patientDB.setPhotoDoc(c.getString(163));
                        patientDB.setDocRecord(c.getString(164));
                        patientDB.setWantedPregn(c.getInt(165));
                        patientDB.setContraceptionAfterPregn(c.getInt(166));
                        patientDB.setContraception(c.getInt(167));
                        patientDB.setContraceptionAfterPregnType(c.getInt(168));
                        patientDB.setTouchDigitalVaginalDischarge(c.getInt(169));
                        patientDB.setTouchDigitalCervicalLength(c.getInt(170));
                        patientDB.setTouchDigitalConsistencyCervical(c.getInt(171));
                        patientDB.setTouchDigitalCervicalPosition(c.getInt(172));
                        patientDB.setTouchDigitalCervicalOpening(c.getInt(173));
                        patientDB.setTouchDigitalPresentation(c.getInt(174));
                        patientDB.setTouchDigitalPassableBasin(c.getInt(175));
                        // Index 176 is the free-text companion of the integer at 169. Index 177 is
                        // the numeric companion of 173.
                        patientDB.setTouchDigitalVaginalDischargeText(c
                                .getString(176));
                        patientDB
                                .setTouchDigitalCervicalOpeningValue(c.getInt(177));
                        patientDB.setTouchDigitalRecord(c.getString(178));
                        patientDB.setCplaceBirth(c.getInt(179));
                        patientDB.setClaborDuration(c.getInt(180));
                        patientDB.setCtypeBirth(c.getInt(181));
                        patientDB.setCDateBirth(c.getString(182));
                        patientDB.setNliving(c.getInt(183));
                        patientDB.setN2sex(c.getInt(184));
                        patientDB.setN2gestionalAge(c.getInt(185));
                        patientDB.setN2dayOfDeathOrAge(c.getString(186));
                        patientDB.setN2birthWeight(c.getString(187));
                        patientDB.setN2birthCPS(c.getInt(188));
                        patientDB.setN2durationCPS(c.getInt(189));
                        patientDB.setN2malformations(c.getInt(190));
                        // "blocked" at 191 is the last projected column. It must stay the last
                        // read unless new columns are appended after it.
                        patientDB.setBlocked(c.getInt(191));
                    }
                }
            } finally {
                // This closes the cursor even when mapping throws part way through. The catch also
                // absorbs the NullPointerException raised when query failed before c was assigned.
                // In that case the query's own exception keeps propagating, rather than being
                // replaced by one from close.
                try {
                    c.close();
                } catch (Exception e) {
                    PLog.sendException(e);
                }
            }
            return patientDB;
        } catch (Throwable undeclared$) {
            // Any Throwable from opening, querying or mapping, whether checked or unchecked, is
            // passed to rethrow$, and whatever it returns is thrown. No failure is turned into a
            // null return.
            throw rethrow$(undeclared$);
        }
    }
}
