/*
 * Gathers the app's shared static settings in one holder class: the server host with its
 * development and production ports, a replaceable update-check URL, location request timings, the
 * logging tag and timing values, numeric codes for measurement kinds, form sections and permission
 * requests, and a long list of plain page names paired with slash-led record paths. The only
 * derived value is the halved fastest location interval, and the debuggability check just forwards
 * to UtilityFunctions. Fields without final are ordinary shared statics, so any class may reassign
 * them and every later reader in the process sees the change.
 */
package com.soldeno.utility;

import android.content.Context;

import javax.security.auth.x500.X500Principal;

public class Constants {

    private static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");

    /**
     * The Context argument plays no part: the result comes solely from
     * UtilityFunctions.isDebuggable(), so callers get the same answer with any context, including
     * null.
     */
    public static boolean isDebuggable(Context context)
    {
        return UtilityFunctions.isDebuggable();
    }

    /**
     * Starts as the fixed update endpoint but is not final; setVersionUrl replaces it for the
     * whole process and getVersionUrl returns whatever was set last, with no check on the new
     * value, so a null passed in is handed back as null.
     */
    private static String versionUrl = "https://app-server.example/update/last_force.php";

    public static String getVersionUrl() {
        return versionUrl;
    }

    public static void setVersionUrl(String versionUrl) {
        Constants.versionUrl = versionUrl;
    }

    /**
     * One host serves both environments and only the port differs, so choosing development or
     * production means pairing this host with SERVER_PORT_DEV or SERVER_PORT_PRODUCTION.
     */
    public static final String SERVER_HOST = "app-server.example";
    public static final int SERVER_PORT_DEV = 9976;
    public static final int SERVER_PORT_PRODUCTION = 9977;

    /**
     * Timing and accuracy settings for location requests, with both intervals held in
     * milliseconds.
     */
    public static class LocationParameter {
        public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
        /**
         * Derived rather than typed: 10000 / 2 gives 5000 ms, so changing
         * UPDATE_INTERVAL_IN_MILLISECONDS moves this too; long division truncates, so an odd
         * interval such as 10001 would still give 5000.
         */
        public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
                UPDATE_INTERVAL_IN_MILLISECONDS / 2;
        public static final float ACCURACY = 200;
    }

    /**
     * Ends with a slash, so a path joined to it by plain concatenation needs no leading separator.
     */
    public static final String URL_CDN = "https://cdn.app-server.example/";

    /**
     * Tag passed to every Log.d call in PLog, so filtering Logcat on it shows all of that class's
     * debug output.
     */
    public static final String MIOTAG = "PANDA-DEBUG";
    /**
     * Mutable flag shared across the process; it starts true and any class can switch it.
     */
    public static boolean canClose = true;
    /**
     * Each of these timing values has a separate debug counterpart: 900 pairs with 30 here, and
     * sleepChatHeads (2480) pairs with sleepChatHeadsDebug (82), leaving the reader to pick one
     * per build.
     */
    public static int intervalRapidTest = 900;
    public static int intervalRapidTestDebug = 30;
    public static int sleepChatHeads = 2480;
    public static int sleepChatHeadsDebug = 82;
    /**
     * Includes the leading dot, so it can be appended straight to a base file name.
     */
    public static String audioFormat = ".aac";


    /**
     * Request code kept in its own nested holder, apart from the top-level request codes below.
     */
    public static final class resultCode {
        public static final int RC_BARCODE_CAPTURE_CARA = 9000;

    }
    /**
     * Starts with a slash, like the record paths further down.
     */
    public static String checkNewborn = "/checkNewborn";
    public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * Conversion factor for the second-based values below: UPDATE_INTERVAL_IN_SECONDS times this
     * is 4 * 1000 = 4000 ms, and FAST_CEILING_IN_SECONDS gives 1000 ms.
     */
    public static final int MILLISECONDS_PER_SECOND = 1000;
    public static final int UPDATE_INTERVAL_IN_SECONDS = 4;
    public static final int FAST_CEILING_IN_SECONDS = 1;

    /**
     * Measurement kind codes run from 1 to 8 without gaps or repeats, so a new kind can take 9
     * without clashing.
     */
    public static final int HEIGHT = 1;
    public static final int EMOGLOBINA = 2;
    public static final int WEIGHT_FORA = 3;
    public static final int GLUCOSE = 4;
    public static final int OTHER = 5;
    public static final int TEMPERATURE = 6;
    public static final int DUO_FORA_GLUCOSE = 7;
    public static final int DUO_FORA_BLOOD_PRESSURE = 8;

    /**
     * Section numbers 1 to 4; unlike the constants above they are not final, so they can be
     * reassigned at runtime.
     */
    public static int PERSONAL_INFO = 1;
    public static int MEDICAL_HISTORY = 2;
    public static int SCREENING = 3;
    public static int EDUCATION = 4;

    public static final String pswSSl = "<SSL_KEYSTORE_PASSWORD>";
    public static final String pswNfc = "<NFC_PASSWORD>";

    public static String pswDb = "<DB_PASSWORD>";


    /**
     * Request codes for permission results. Values 3 to 6 match the same-named entries in
     * Permission, while 1 and 2 mean different things in each class and 7 exists only here, so a
     * code is meaningful only together with the class it came from.
     */
    public static class PermissionResult {
        public static final int TAKE_PICTURE = 1;
        public static final int AUDIO_RECORD = 2;
        public static final int CALL_PHONE =   3;
        public static final int MIC_PERMISSION = 4;
        public static final int CAMERA =   5;
        public static final int WRITE_CONTACTS =   6;
        public static final int DB = 7;
    }

    public static class Permission {
        public static final int WRITE_READ_EXTERNAL_STORAGE = 1;
        public static final int ACCESS_FINE_LOCATION = 2;
        public static final int CALL_PHONE =   3;
        public static final int MIC_PERMISSION = 4;
        public static final int CAMERA =   5;
        public static final int WRITE_CONTACTS =   6;
    }

    /**
     * Visit section codes 1 to 3, one per kind of visit named by the fields.
     */
    public static class sectionApp {
        public static final int sectionFirstVisit = 1;
        public static final int sectionNextVisits = 2;
        public static final int sectionPNCVisits = 3;
    }

    public static final String taidocPIN = "111111";
    public static final String heightPIN = "0000";
    public static final String glucoseForaPIN = "1234";

    /**
     * Page names are bare words with no slash; some are final and others are not, so the non-final
     * ones can be changed at runtime by any class.
     */
    public static final String coughtPage = "Cought";
    public static final String cought2Page = "Cought2";
    public static final String glucosePage = "Glucose";
    public static final String feverPage = "Fever";
    public static final String heightPage = "Height";
    public static final String weightPage = "Weight";
    public static final String temperaturePage = "Temperature";
    public static final String toucherVaginalPage = "toucherVaginal";
    public static String bleedingComplicationsPage = "BleedingComplications";
    public static final String infectionPage = "Infection";
    public static String placePage = "Place";
    public static String malarialDrugsInsecticidePage = "MalarialDrugsInsecticide";
    public static final String drugAnemiaWormsPage = "DrugAnemiaWorms";
    public static final String circumcisionpage = "Circumcision";
    public static String bleedingConvulsionsPage = "BleedingConvulsions";
    public static final String bloodPressurePage = "BloodPressure";
    public static String aliveStillbirthPage = "AliveStillbirth";
    public static String runningWaterPage = "RunningWater";
    public static String workPage = "Work";
    public static String transportPage = "Transport";
    public static String saveMoneyPage = "SaveMoney";
    public static String whoStayAtHomePage = "WhoStayAtHome";
    public static String scheduleVisitsPage = "ScheduleVisits";
    public static String whatToBringHospitalPage = "WhatToBringHospital";
    public static String whenToGoPage = "WhenToGo";
    public static String locationWomanPage = "LocationW";
    public static String locationVisitPage = "LocationV";
    /**
     * Record names keep their leading slash, mostly followed by "rec", as part of the stored
     * string, so joining one to a base needs no extra separator.
     */
    public static String assessMotherRecord = "/recAssessMother";
    public static String checkMotherRecord = "/recCheckMother";
    public static String circumcisionRecord = "/recCircumcision";
    public static String telephonePage = "Tel";
    public static String telephoneRecord = "/recTel";
    public static String runningWaterRecord = "/recHygiene";
    public static String coughRecord = "/recCough";
    public static String feverRecord = "/recFever1";
    public static String glucoseRecord = "/recDiabete";
    public static String bloodPressureRecord = "/recEclmpsia";
    public static String anemiaRecord = "/recAnemia";
    public static String infectionRecord = "/recInfection";
    public static String weightRecord = "/recWeight";
    public static String braceletRecord = "/recBracelet";
    public static String fetalMovementRecord = "/recFetalMov";
    public static String heightRecord = "/recHeight";
    public static String rapidTestRecord = "/recRapidTest1";
    public static String temperatureRecord = "/recTemperature";
    public static String transportRecord = "/recTransport";
    public static String dangersigns5Record = "/recDangerSigns5";

    public static String hospitalPage = "Hospital";
    public static String housePage = "House";

    public static String whereGiveBirthPage = "WhereGiveBirth";
    public static String labourPage = "Labour";
    public static String neonatologyPage = "Neonatology";


    public static String photoPage = "Photo";
    public static String photoViewPage = "PhotoView";
    public static String identityPage = "Identity";
    public static String familyPage = "Family";
    public static String ageRecord = "/recAge";
    public static String locationWomanRecord = "/recLocationW";
    public static String locationVisitRecord = "/recLocationV";
    public static String photoRecord = "/recPhoto";
    public static String photoViewRecord = "/recPhotoView";
    public static String familyRecord = "/recFamily";
    public static String consentRecord = "/recConsent";
    public static String workRecord = "/recWork";
    public static String saveMoneyRecord = "/recSaveMoney";
    public static String whoStayAtHomeRecord = "/recWhoStayAtHome";
    public static String scheduleVisitsRecord = "/recScheduleVisits";

    public static String whatToBringHospitalRecord = "/recWhatToBringHospital";
    public static String whenToGoRecord = "/recWhenToGo";
    public static String typeDeliveryRecord = "/recTypeDelivery";
    public static String treatmentAndImunizationRecord = "/recTreatmentAndImunization";
    public static String singleMultipleRecord = "/recSingleMultiple";
    public static String deliveryAtHomePage = "DeliveryAtHome";
    public static String spontaneusDeliveryPage = "SpontaneusDelivery";
    public static String labourSignsPage = "LabourSigns";
    public static String deliveryAtHomeRecord = "/recDeliveryAtHome";
    public static String spontaneusDeliveryRecord = "/recSpontaneusDelivery";
    public static String labourSignsRecord = "/recLabourSigns";

    public static String newbornRecord = "/recNewborn";
    public static String assistenceRecord = "/recAssistence";
    public static String pregnancyMonthRecord = "/recPregnancyMonthRecord";
    public static String childbirthRecord = "/recChildbirthRecord";
    public static String typeDeliveryPage = "TypeDelivery";

    public static String whereGiveBirthRecord = "/recWhereGiveBirth";
    public static String newbornInspection = "/newbornInspection";
    /**
     * Holds the same string, "Weight", as weightPage, so the two cannot be told apart by value.
     */
    public static String weightBabyPage = "Weight";


    public static String complicationRecord = "/complicationRecordDelivery";
    public static String childbirthComplicationRecord = "/recChildbirthComplicationRecord";
    public static String motherComplainsRecord = "/recMotherComplainsRecord";
    public static String complicationDeliveryPage = "complicationDeliveryPage";
    public static String newbornCarePage = "NewbornCare";
    public static String newbornCareRecord = "/recNewbornCare";
    public static String malarialDrugsInsecticideRecord = "/recPreventiveMeasures2";
    public static String drugAnemiaWormsRecord = "/recPreventive1";
    public static String breastfeadingPage = "Breastfeading";
    public static String newborn2Record = "/recNewborn2";
    public static final String accompanierPage = "Accompanier";
    public static String accompanierRecord = "/recAccompanier";
    public static String caesareanPage = "Caesarean";
    public static String pregnancyMonthPage = "PregnancyMonth";


    public static String nutritionPage = "Nutrition";
    public static String nutritionRecord = "/recNutrition";
    public static String consentPage = "Consent";
    public static final String bloodDonorspage = "BloodDonors";
    public static final String agePage = "Age";
    public static String documentsPage = "Doc";


    public static String previousPregnancyRecord = "/recPreviousPregnancy";
    public static String death28dPage = "Death28d";
    public static String death28dRecord = "/recBirth";
    public static String documentsRecord = "/recDoc";
    public static String hivPage = "Hiv";
    public static String hivRecord = "/recHiv";
    public static String placeRecord = "/recPlace";
    public static String educationRecord = "/recEducation";
    public static String educationPage = "Education";
    public static String famiyPlanningPage = "FamiyPlanning";
    public static String famiyPlanningRecord = "/recFamiyPlanning";
    public static String anemiaPage = "Anemia";
    public static String newbornRiskSignsPage = "NewbornRiskSigns";
    public static String newbornRiskSignsRecord = "/recNewbornRiskSigns";
    public static String newbornCare2Page = "NewbornCare2";
    public static String newbornCare2Record = "/recNewbornCare2";

    public static String bloodDonorsRecord = "/recBloodDonors";
    public static String bellyPage = "Belly";
    public static String bellyRecord = "/recBelly";
    public static final String rapidTestPage = "RapidTest";
    public static String toucherVaginalRecord = "/recToucherVaginal";
    public static String bleedingConvulsionsRecord = "/recBleedingConvulsions";
    public static final String rapidTestResultPage = "RapidTestResult";
    public static String rapidTestResultRecord = "/recPhotoRapidTest";
    public static final String dangersigns5page = "DangerSigns5";
    public static String normalPregnancyMiscarriagePage = "NormalPregnancyMiscarriage";
    public static String normalPregnancyMiscarriageRecord = "/recNormalPregnancyMiscarriage";
    public static String domesticViolencePage = "DomesticViolence";
    public static String domesticViolenceRecord = "/recDomesticViolence";
    public static String chestPainRecord = "/recChestPain";
    public static String tubercolosisRecord = "/recTubercolosis";
    public static String tubercolosisPAge = "Tubercolosis";
    public static final String fetalMovementPage = "FetalMovement";
    public static String hygiene2Record = "/recHygiene2";
    public static String hygiene2Page = "Hygiene2";

    public static String education2Page = "Education2";
    public static String education2Record = "/recEducation2";
    public static String tetanusPage = "Tetanus";
    public static String tetanusRecord = "/recTetanus";
    public static final String asistencePage = "Asssistence";
    public static String healthHistoryRecord = "/recHealthHistory";
    public static String healthHistoryPage = "HealthHistory";
    public static String healthyMedicalProblemsPage = "HealthyMedicalProblems";
    public static String fistulaThirdDegreePage = "DeliveryCompl";
    public static String habitsRecord = "/recHabits";
    public static String habitsPage = "Habits";

    public static String singleMultiplePage = "SingleMultiple";

    public static String braceletPage = "Bracelet";
    public static String pretermRecord = "/recPreterm";
    public static String pretermPage = "Preterm";
    public static String eddPage = "Edd";
    public static String eddRecord = "/recEdd";

    public static String previousPregnancyPage = "PreviousPregnancy";
    public static String identityRecord = "/recIdentity";

    public static String languageRecord = "/recLanguage";
    /**
     * Language follows the same pairing as the rest: a bare name for the page and a slash-led path
     * for its record.
     */
    public static String languagePage = "Language";

}
