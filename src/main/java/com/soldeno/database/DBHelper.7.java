package com.soldeno.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLCipher-backed helper; every read opens the database with the password from Constants.pswDb.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Reassigned on every query call and not closed here, so it holds the handle from the most
     * recent call.
     */
    private SQLiteDatabase db;

    /**
     * Loads the patients whose name contains the given fragment and whose village is one of the
     * '%'-separated villages, mapping each row onto a PatientDB.
     */
    public ArrayList<PatientDB> getPatientByNameAndVillage(String nameToSearch, String village) {
        // Returned even when nothing matches, so callers get an empty list rather than null.
        ArrayList<PatientDB> patientDB = new ArrayList<PatientDB>();
        // The SQLCipher variant takes the database password; a wrong one fails here, before any
        // query runs.
        db = this.getReadableDatabase(Constants.pswDb);
        String whereClauseVillaggio = null;
        Log.d("PANDA-DEBUG", "villaggio: " + village);
        // When village is null no list is built, whereClauseVillaggio stays null and the clause
        // below becomes "village in (null)", which matches no row, so the method returns an empty
        // list.
        if (village != null){
            // String.split drops trailing empty pieces but keeps leading and middle ones: "A%B%"
            // gives ["A","B"], "%B" gives ["","B"], and "" gives [""], which turns into "village
            // in ('')".
            String[] villaggio = village.split("%");
            for (int i = 0; i < villaggio.length; i++) {
                if (whereClauseVillaggio == null) {
                    // Each village is quoted and escaped here because the IN list is concatenated
                    // into the SQL text, not passed as bind arguments. For "A%B" the result is
                    // 'A','B'.
                    whereClauseVillaggio = DatabaseUtils.sqlEscapeString(villaggio[i]);
                } else {
                    whereClauseVillaggio = whereClauseVillaggio + "," + DatabaseUtils.sqlEscapeString(villaggio[i]);
                }

            }
        }

        Log.d("PANDA-DEBUG","name:"+nameToSearch);
        // The name is bound as a selection argument below, so the quotes added here are not needed
        // for SQL syntax.
        nameToSearch = DatabaseUtils.sqlEscapeString(nameToSearch);
        //to remove the surrounding quotes
        nameToSearch = nameToSearch.substring(1,nameToSearch.length()-1);

        Log.d("PANDA-DEBUG", "villaggio: "+whereClauseVillaggio+"\n\n name:"+nameToSearch);

        // Built after the loop so the list is complete. Example: village "A%B" yields "village in
        // ('A','B')".
        whereClauseVillaggio = "village in (" + whereClauseVillaggio + ")";

        // Declared outside the try so the finally block can close it.
        Cursor c = null;
        try {

            // Every read below uses an index into this projection array, so inserting, removing or
            // reordering a column shifts all later indices and silently assigns values to the
            // wrong setters. There are 192 columns, indices 0 to 191.
            c = db.query("patients", new String[]{"id", "name", "identity_card", "signature", "photo", "age",
                            "place", "woman_address", "gpsVisitAddress", "languagePatient", "family", "phone1", "phone2", "phone3",
                            "reading_ability", "istructionLevel", "village", "lastPeriod", "edd", "pregnancyMonth", "previousPregnancies",
                            "smoke", "alcohol", "drug", "hiv", "ARVTreatment", "bloodPressure", "hemoglobin",
                            "syphilis", "hivValue", "weight", "height", "glucose", "fetalMov", "fever",
                            "burningUrination", "temperature", "vaginalDischarge", "itchingVulva",
                            "partnerUrinaryProblem", "chestPain", "bloodInSputum", "antiTbDrugs",
                            "treatment", "anySurgery", "lastPeriodKnown",
                            "age_group", "versionPatient", "consentRecord", "pandaIdCardRecord", "identityCardRecord", "photoRecord", "ageRecord",
                            "visitLocationRecord", "womanLocationRecord", "familyRecord", "telRecord", "eduRecord",
                            "anySurgeryInt", "eddRecord", "previousPregnanciesRecord", "habitsRecord",
                            "hivRecord", "visitDate", "operatorName", "languageOperator",
                            "edu2Record", "fetalMovLast12Hours", "fever38", "cough", "drugForAnemia",
                            "heightRecord", "latitude", "longitude", "drugForWorms", "pulse", "visitNumber",
                            "DrugForMalaria", "insecticide", "infectionRecord", "bloodPressureRecord",
                            "hemoglobinRecord", "chestPainRecord", "weightRecord", "glucoseRecord",
                            "fetalMovRecord", "FeverRecord", "temperatureRecord", "CoughRecord",
                            "TbRecord", "TetanusRecord", "sizeOfBelly", "sizeOfBellyRecord",
                            "circumcision", "patientLanguageRecord", "circumcisionRecord",
                            "domesticViolence", "domesticViolenceRecord", "hiv_result",
                            "healthyeating", "malaria", "rapidTest", "rapidTest1Record",
                            "rapidTest2Record", "drugForMalariaRecord", "drugForAnemiaRecord",
                            "nutritionRecord", "runningWater", "runningWaterRecord", "hygieneRecord",

                            "work", "workRecord", "saveMoney", "saveMoneyRecord", "whereGiveBirth",
                            "whereGiveBirthRecord", "assistence", "assistenceRecord", "toDeliveryAtHomeRecord",
                            "whoStayAtHome", "whoStayAtHomeRecord", "birthPartner", "birthPartnerRecord",
                            "bloodDonorFamily", "bloodDonorFriend", "bloodDonorRecord", "transport",
                            "transportRecord", "whenToGoRecord", "whatToBringHospitalRecord",
                            "labourSignsRecord", "dangerSignsRecord", "newbornRiskRecord", "newbornCare1Record",
                            "newbornCare2Record", "familyPlanningRecord", "scheduleAncVisitsRecord", "eat2Hours",
                            "visitFake", "closed", "tetanus", "tb", "nextVisitDate", "pregParity",
                            "spacing","notePersonalInfo","noteMedicalHistory","batteryLevelStart",
                            "batteryLevelEnd","visitEndDate",
                            "personalInfoEndDate",
                            "medicalHistoryEndDate",
                            "screeningEndDate",
                            "educationEndDate",
                            "weightBeforePregnancy",
                            "personalInfoStartDate",
                            "medicalHistoryStartDate",
                            "screeningStartDate",
                            "educationStartDate","barcode",
                            "anyDisease","anyDiseaseText","hiv_when",
                            "photoDoc",
                            "docRecord",
                            "wantedPregn",
                            "contraceptionAfterPregn",
                            "contraception",
                            "contraceptionAfterPregnType",
                            "touchDigitalVaginalDischarge",
                            "touchDigitalCervicalLength",
                            "touchDigitalConsistencyCervical",
                            "touchDigitalCervicalPosition",
                            "touchDigitalCervicalOpening",
                            "touchDigitalPresentation",
                            "touchDigitalPassableBasin",
                            "touchDigitalVaginalDischargeText",
                            "touchDigitalCervicalOpeningValue",
                            "touchDigitalRecord",
                            "CplaceBirth",
                            "ClaborDuration",
                            "CtypeBirth",
                            "CDateBirth",
                            "Nliving",
                            "N2sex",
                            "N2gestionalAge",
                            "N2dayOfDeathOrAge",
                            "N2birthWeight",
                            "N2birthCPS",
                            "N2durationCPS",
                            "N2malformations",
                            "blocked"

                    }, "name LIKE ? AND " + whereClauseVillaggio,
                    new String[]{'%' + nameToSearch + '%'}, null, null, null, null);

            // An empty result makes moveToFirst return false, so the loop is skipped and the empty
            // list is returned.
            if (c != null && c.moveToFirst()) {

                do {
                    // The constructor takes id (0), name (1), operatorName (64), visitDate (63),
                    // languageOperator (65, read as long) and visitFake (138). 64 comes before 63
                    // on purpose, to follow the constructor's parameter order.
                    PatientDB pd = new PatientDB(c.getString(0), c.getString(1),
                            c.getString(64), c.getString(63), c.getLong(65),c.getInt(138));

                    // The setters below read by position in the projection above; each index must
                    // match the column listed there.
                    pd.setIdentityCard(c.getString(2));
                    pd.setSignature(c.getString(3));
                    pd.setPhoto(c.getString(4));
                    pd.setAge(c.getInt(5));
                    // age_group is column 46 and is read out of sequence, before place (6).
                    pd.setAgeGroup(c.getInt(46));
                    pd.setPlace(c.getInt(6));
                    pd.setWomanAddress(c.getString(7));
                    pd.setGpsVisitAddress(c.getString(8));
                    pd.setLanguagePatient(c.getString(9));
                    pd.setFamily(c.getString(10));
                    pd.setPhone1(c.getString(11));
                    pd.setPhone2(c.getString(12));
                    pd.setPhone3(c.getString(13));
                    pd.setReadingAbility(c.getInt(14));
                    pd.setIstructionLevel(c.getString(15));
                    pd.setVillage(c.getString(16));
                    pd.setLastPeriod(c.getString(17));
                    pd.setEdd(c.getString(18));
                    pd.setPregnancyMonth(c.getInt(19));
                    pd.setPreviousPregnancies(c.getInt(20));
                    pd.setSmoke(c.getInt(21));
                    pd.setAlcohol(c.getInt(22));
                    pd.setDrug(c.getInt(23));
                    pd.setHiv(c.getInt(24));
                    pd.setARVTreatment(c.getInt(25));
                    pd.setBloodPressure(c.getString(26));
                    pd.setHemoglobin(c.getString(27));
                    pd.setSyphilis(c.getInt(28));
                    pd.setHivValue(c.getInt(29));
                    pd.setWeight(c.getString(30));
                    pd.setHeight(c.getString(31));
                    pd.setGlucose(c.getString(32));
                    pd.setFetalMovement(c.getInt(33));
                    pd.setFever(c.getInt(34));
                    pd.setBurningUrination(c.getInt(35));
                    pd.setTemperature(c.getString(36));
                    pd.setVaginalDischarge(c.getInt(37));
                    pd.setItchingVulva(c.getInt(38));
                    pd.setPartnerUrinaryProblem(c.getInt(39));
                    pd.setChestPain(c.getInt(40));
                    pd.setBloodInSputum(c.getInt(41));
                    pd.setAntiTbDrugs(c.getInt(42));
                    // Column 43 is "treatment" and is stored through setTbTreatment; column 42 is
                    // "antiTbDrugs".
                    pd.setTbTreatment(c.getInt(43));
                    pd.setAnySurgery(c.getString(44));

                    pd.setLastPeriodKnown(c.getInt(45));
                    // Column 47 is "versionPatient".
                    pd.setVersion(c.getInt(47));
                    pd.setConsentRecord(c.getString(48));
                    pd.setPandaIdCardRecord(c.getString(49));
                    pd.setIdentityCardRecord(c.getString(50));
                    pd.setPhotoRecord(c.getString(51));
                    pd.setAgeRecord(c.getString(52));
                    pd.setVisitLocationRecord(c.getString(53));
                    pd.setWomanLocationRecord(c.getString(54));
                    pd.setFamilyRecord(c.getString(55));
                    pd.setTelRecord(c.getString(56));
                    pd.setEduRecord(c.getString(57));
                    pd.setAnySurgeryInt(c.getInt(58));
                    pd.setEddRecord(c.getString(59));
                    pd.setPreviousPregnanciesRecord(c.getString(60));
                    pd.setHabitsRecord(c.getString(61));
                    pd.setHivRecord(c.getString(62));

                    // Indices 63, 64 and 65 are skipped here because the constructor already
                    // consumed them.
                    pd.setEdu2Record(c.getString(66));
                    pd.setFetalMovementLast12Hours(c.getInt(67));
                    pd.setFever38(c.getInt(68));
                    pd.setCough(c.getInt(69));
                    pd.setDrugForAnemia(c.getInt(70));
                    pd.setHeightRecord(c.getString(71));
                    // latitude and longitude are read as doubles; a NULL column yields whatever
                    // getDouble returns for NULL, not null.
                    pd.setLatitude(c.getDouble(72));
                    pd.setLongitude(c.getDouble(73));
                    pd.setDrugForWorms(c.getInt(74));
                    pd.setPulse(c.getString(75));
                    pd.setVisitNumber(c.getInt(76));
                    pd.setDrugForMalaria(c.getInt(77));
                    pd.setInsecticide(c.getInt(78));
                    pd.setInfectionRecord(c.getString(79));
                    pd.setBloodPressureRecord(c.getString(80));
                    pd.setHemoglobinRecord(c.getString(81));
                    pd.setChestPainRecord(c.getString(82));
                    pd.setWeightRecord(c.getString(83));
                    pd.setGlucoseRecord(c.getString(84));
                    pd.setFetalMovementRecord(c.getString(85));
                    pd.setFeverRecord(c.getString(86));
                    pd.setTemperatureRecord(c.getString(87));
                    pd.setCoughRecord(c.getString(88));
                    pd.setTbRecord(c.getString(89));
                    pd.setTetanusRecord(c.getString(90));
                    // sizeOfBelly is read as a double, unlike weight and height, which are read as
                    // strings.
                    pd.setSizeOfBelly(c.getDouble(91));
                    pd.setSizeOfBellyRecord(c.getString(92));
                    pd.setCircumcision(c.getInt(93));
                    pd.setPatientLanguageRecord(c.getString(94));
                    pd.setCircumcisionRecord(c.getString(95));
                    pd.setDomesticViolence(c.getInt(96));
                    pd.setDomesticViolenceRecord(c.getString(97));
                    pd.setHivResult(c.getInt(98));
                    pd.setHealthyeating(c.getInt(99));
                    pd.setMalaria(c.getInt(100));
                    pd.setRapidTest(c.getString(101));
                    pd.setRapidTest1Record(c.getString(102));
                    pd.setRapidTest2Record(c.getString(103));
                    pd.setDrugForMalariaRecord(c.getString(104));
                    pd.setDrugForAnemiaRecord(c.getString(105));
                    pd.setNutritionRecord(c.getString(106));
                    pd.setRunningWater(c.getInt(107));
                    pd.setRunningWaterRecord(c.getString(108));
                    pd.setHygieneRecord(c.getString(109));
                    pd.setWork(c.getString(110));
                    pd.setWorkRecord(c.getString(111));
                    pd.setSaveMoney(c.getString(112));
                    pd.setSaveMoneyRecord(c.getString(113));
                    pd.setWhereGiveBirth(c.getInt(114));
                    pd.setWhereGiveBirthRecord(c.getString(115));
                    pd.setAssistence(c.getInt(116));
                    pd.setAssistenceRecord(c.getString(117));
                    pd.setToDeliveryAtHomeRecord(c.getString(118));
                    pd.setWhoStayAtHome(c.getString(119));
                    pd.setWhoStayAtHomeRecord(c.getString(120));
                    pd.setBirthPartner(c.getString(121));
                    pd.setBirthPartnerRecord(c.getString(122));
                    pd.setBloodDonorFamily(c.getString(123));
                    pd.setBloodDonorFriend(c.getString(124));
                    pd.setBloodDonorRecord(c.getString(125));
                    pd.setTransport(c.getString(126));
                    pd.setTransportRecord(c.getString(127));
                    pd.setWhenToGoRecord(c.getString(128));
                    pd.setWhatToBringHospitalRecord(c.getString(129));
                    pd.setLabourSignsRecord(c.getString(130));
                    pd.setDangerSignsRecord(c.getString(131));
                    pd.setNewbornRiskRecord(c.getString(132));
                    pd.setNewbornCare1Record(c.getString(133));
                    pd.setNewbornCare2Record(c.getString(134));
                    pd.setFamilyPlanningRecord(c.getString(135));
                    pd.setScheduleAncVisitsRecord(c.getString(136));
                    pd.setEat2Hours(c.getInt(137));
                    // Index 138 (visitFake) is skipped because the constructor already took it.
                    pd.setClosed(c.getInt(139));
                    pd.setTetanus(c.getInt(140));
                    pd.setTb(c.getInt(141));
                    pd.setNextVisitDate(c.getString(142));
                    pd.setPregParity(c.getString(143));
                    pd.setSpacing(c.getInt(144));
                    pd.setNotePersonalInfo(c.getString(145));
                    pd.setNoteMedicalHistory(c.getString(146));
                    pd.setBatteryLevelStart(c.getString(147));
                    pd.setBatteryLevelEnd(c.getString(148));
                    pd.setVisitEndDate(c.getString(149));
                    pd.setPersonalInfoEndDate(c.getString(150));
                    pd.setMedicalHistoryEndDate(c.getString(151));
                    pd.setScreeningEndDate(c.getString(152));
                    pd.setEducationEndDate(c.getString(153));
                    pd.setWeightBeforePregnancy(c.getString(154));
                    pd.setPersonalInfoStartDate(c.getString(155));
                    pd.setMedicalHistoryStartDate(c.getString(156));
                    pd.setScreeningStartDate(c.getString(157));
                    pd.setEducationStartDate(c.getString(158));

                    pd.setBarcode(c.getString(159));
                    pd.setAnyDisease(c.getInt(160));
                    pd.setAnyDiseaseText(c.getString(161));
                    pd.setHivWhen(c.getString(162));

                    pd.setPhotoDoc(c.getString(163));
                    pd.setDocRecord(c.getString(164));

                    pd.setWantedPregn(c.getInt(165));
                    pd.setContraceptionAfterPregn(c.getInt(166));
                    pd.setContraception(c.getInt(167));
                    pd.setContraceptionAfterPregnType(c.getInt(168));
                    pd.setTouchDigitalVaginalDischarge(c.getInt(169));
                    pd.setTouchDigitalCervicalLength(c.getInt(170));
                    pd.setTouchDigitalConsistencyCervical(c.getInt(171));
                    pd.setTouchDigitalCervicalPosition(c.getInt(172));
                    pd.setTouchDigitalCervicalOpening(c.getInt(173));
                    pd.setTouchDigitalPresentation(c.getInt(174));
                    pd.setTouchDigitalPassableBasin(c.getInt(175));
                    pd.setTouchDigitalVaginalDischargeText(c.getString(176));
                    pd.setTouchDigitalCervicalOpeningValue(c.getInt(177));
                    pd.setTouchDigitalRecord(c.getString(178));

                    pd.setCplaceBirth(c.getInt(179));
                    pd.setClaborDuration(c.getInt(180));
                    pd.setCtypeBirth(c.getInt(181));
                    pd.setCDateBirth(c.getString(182));
                    pd.setNliving(c.getInt(183));
                    pd.setN2sex(c.getInt(184));
                    pd.setN2gestionalAge(c.getInt(185));
                    pd.setN2dayOfDeathOrAge(c.getString(186));
                    pd.setN2birthWeight(c.getString(187));
                    pd.setN2birthCPS(c.getInt(188));
                    pd.setN2durationCPS(c.getInt(189));
                    pd.setN2malformations(c.getInt(190));

                    // blocked is the last projected column (191); any new column appended to the
                    // projection gets index 192.
                    pd.setBlocked(c.getInt(191));

                    Log.d("PANDA-DEBUG", "villaggio: "+pd.getVillage());

                    patientDB.add(pd);


                } while (c.moveToNext());
            }
        } finally {
            try {
                // If db.query throws, c is still null and this call throws NullPointerException.
                // The catch reports that through PLog instead of letting it replace the query's
                // exception.
                c.close();
            } catch (Exception ex) {
                // Swallows close failures so a successful read still returns its list.
                PLog.sendException(ex);
            }
        }
        return patientDB;
    }

}
