package com.soldeno.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLCipher-backed open helper for the database file "mydb". onCreate builds the patients,
 * deliveries, pnc, patients_sended and admin_users tables; the KEY_ constants must match the
 * column names used in those statements.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call and reused after that; the context passed on later
     * calls is ignored.
     */
    private static DBHelper mInstance = null;
    private static final String TABLE_PATIENTS = "patients";
    private static final String TABLE_DELIVERY = "deliveries";
    private static final String TABLE_PNC = "pnc";
    private static final String TABLE_ADMIN_USERS = "admin_users";
    private static final String TABLE_OBJECTS_SENDED = "patients_sended";
    private static final String KEY_village = "village";
    private static final String KEY_version = "version";
    private static final String KEY_visitEndDate = "visitEndDate";
    private static final String KEY_visitDate = "visitDate";

    /**
     * Same column name as KEY_village, so both constants address one "village" column.
     */
    private static final String KEY_village_op = "village";

    private static final String KEY_touchDigitalPassableBasin = "touchDigitalPassableBasin";
    private static final String KEY_touchDigitalPresentation = "touchDigitalPresentation";
    private static final String KEY_touchDigitalRecord = "touchDigitalRecord";
    private static final String KEY_touchDigitalVaginalDischarge = "touchDigitalVaginalDischarge";
    private static final String KEY_touchDigitalVaginalDischargeText = "touchDigitalVaginalDischargeText";
    private static final String KEY_transport = "transport";
    private static final String KEY_transportRecord = "transportRecord";
    private static final String KEY_typeOfScar = "typeOfScar";
    private static final String KEY_vacuumForcepsRecord = "vacuumForcepsRecord";
    /**
     * Same name as KEY_visitEndDate; the pnc table has its own visitEndDate column.
     */
    private static final String KEY_visitEndDate_PNC = "visitEndDate";
    private static final String KEY_visitFake = "visitFake";
    private static final String KEY_visitLocationRecord = "visitLocationRecord";
    private static final String KEY_wantedPregn = "wantedPregn";
    private static final String KEY_weightBeforePregnancy = "weightBeforePregnancy";
    private static final String KEY_weightRecord = "weightRecord";
    private static final String KEY_whatToBringHospitalRecord = "whatToBringHospitalRecord";
    private static final String KEY_whenToGoRecord = "whenToGoRecord";
    private static final String KEY_whereGiveBirth = "whereGiveBirth";
    private static final String KEY_whereGiveBirthRecord = "whereGiveBirthRecord";
    private static final String KEY_whoStayAtHome = "whoStayAtHome";
    private static final String KEY_whoStayAtHomeRecord = "whoStayAtHomeRecord";
    private static final String KEY_womanLocationRecord = "womanLocationRecord";
    private static final String KEY_work = "work";
    private static final String KEY_workRecord = "workRecord";

    /**
     * Lazily creates the shared helper; every later call returns that first instance.
     */
    public static DBHelper getInstance(Context context){

        if(mInstance == null)
            mInstance = new DBHelper(context);

        return mInstance;
    }



    private SQLiteDatabase db;



    // Opens the encrypted database once with a hook that migrates it to the current SQLCipher format
    public void conversionDB(Context context){

        // Any failure here, including a bad path or a wrong key, is reported through PLog and
        // swallowed, so the caller carries on as if nothing happened.
        try {

            SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {

                public void preKey(SQLiteDatabase database) {
                }

                // Runs after the key has been applied on open. It sets the same key again and then
                // asks SQLCipher to upgrade an older file format in place.
                public void postKey(SQLiteDatabase database) {

                    //migrate the database to the current SQLCipher format
                    database.execSQL(String.format("PRAGMA key = '%s'", Constants.pswDb));

                    Cursor c = database.rawQuery("PRAGMA cipher_migrate", null);
                    try {
                        c.close();
                    } catch(Exception e) {
                        PLog.sendException(e);
                    }
                }
            };

            PLog.d(context, "getFilesDir: " + context.getFilesDir().getAbsolutePath());
            String path = context.getFilesDir().getPath();
            // Builds the databases path from the files directory's parent, e.g.
            // "/data/user/0/x/files" becomes "/data/user/0/x/databases/mydb". If the path has no
            // "/", lastIndexOf gives -1 and substring throws, which the catch below absorbs.
            String destPath = path.substring(0, path.lastIndexOf("/")) + "/databases/mydb";
            PLog.d(context, "destPath: " + destPath);
            // Creates an empty encrypted file if none exists yet. Opening it runs the hook's
            // migration.
            SQLiteDatabase db_migration = SQLiteDatabase.openOrCreateDatabase(destPath, Constants.pswDb, null, hook);

            // The version is only logged. The handle is closed so the helper can open the file
            // itself later.
            int versionbe = db_migration.getVersion();
            db_migration.close();

            PLog.d(context, "versionbe: " + versionbe);
            // Logged next to destPath so the two derivations of the database location can be
            // compared.
            PLog.d(context, "path: " + context.getDatabasePath("mydb").getPath());

        }catch(Exception e){
            PLog.sendException(e);
        }
    }



    private DBHelper(Context context) {
        // Changing 93 makes the helper call onUpgrade on existing installs; onCreate runs only on
        // a database with no schema yet.
        super(context, "mydb", null, 93);
        this.context = context;
    }

    private Context context;


	/**
	 * Builds the whole schema on a fresh database. Nothing here checks whether a table already
	 * exists, except the admin_users step at the end.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

        // The trailing numbers in this statement are the original annotations and do not track
        // every column. Column names here must stay in line with the KEY_ constants and with
        // whatever reads the rows by name.
        String CREATE_PATIENTS_TABLE = "CREATE TABLE " + TABLE_PATIENTS
                + "(id TEXT PRIMARY KEY," //0
                + "closed INTEGER,"//1
                + "notePersonalInfo TEXT,"
                + "noteMedicalHistory TEXT,"//3
                + "batteryLevelStart TEXT,"
                + "batteryLevelEnd TEXT,"
                + "visitEndDate TEXT,"//6
                + "personalInfoEndDate TEXT,"
                + "medicalHistoryEndDate TEXT,"
                + "screeningEndDate TEXT,"//9
                + "educationEndDate TEXT,"//10
                + "personalInfoStartDate TEXT,"//11
                + "medicalHistoryStartDate TEXT,"//12
                + "screeningStartDate TEXT,"
                + "educationStartDate TEXT,"
                + "visitFake INTEGER,"//15
                + "versionPatient INTEGER,"//16
                +"visitNumber INTEGER, visitDate TEXT, nextVisitDate TEXT, operatorName TEXT, languageOperator INTEGER, name TEXT,"
                +"signature TEXT,consentRecord TEXT, pandaIdCardRecord TEXT, pregParity INTEGER,"
                +"spacing TEXT, identity_card TEXT," //2
                +"identityCardRecord TEXT, photo TEXT,photoRecord TEXT, age INTEGER," //4
                +"age_group INTEGER,ageRecord TEXT,patientLanguageRecord TEXT, languagePatient TEXT, circumcision INTEGER, circumcisionRecord TEXT, place INTEGER," //7
                +"gpsVisitAddress TEXT,latitude REAL, longitude REAL, visitLocationRecord TEXT, woman_address TEXT,village TEXT, womanLocationRecord TEXT, " //7
                +"family TEXT,familyRecord TEXT, phone1 TEXT,phone2 TEXT,phone3 TEXT,telRecord TEXT, reading_ability INTEGER,eduRecord TEXT," //8
                +"istructionLevel TEXT, edu2Record TEXT, domesticViolence INTEGER, domesticViolenceRecord TEXT,"
                +"lastPeriod TEXT,lastPeriodKnown INTEGER,pregnancyMonth INTEGER,edd TEXT,eddRecord TEXT," //5
                +"anyDisease INTEGER,anyDiseaseText TEXT, hiv INTEGER,hiv_when TEXT, hiv_result INTEGER,ARVTreatment INTEGER,hivRecord TEXT," //7
                +"anySurgery TEXT, anySurgeryInt INTEGER,previousPregnancies INTEGER,previousPregnanciesRecord TEXT," //4
                +"smoke INTEGER,alcohol INTEGER,drug INTEGER,healthyeating INTEGER,habitsRecord TEXT," //5
                +"tetanus INTEGER, TetanusRecord TEXT, tb INTEGER,antiTbDrugs INTEGER,treatment INTEGER,TbRecord TEXT," //6
                +"photoDoc TEXT, docRecord TEXT, height TEXT,heightRecord TEXT, weight TEXT,weightBeforePregnancy TEXT,weightRecord TEXT,"//7
                +"fetalMov INTEGER,fetalMovLast12Hours INTEGER, fetalMovRecord TEXT, bloodPressure TEXT,bloodPressureRecord TEXT," //5
                +"pulse TEXT, temperature TEXT,temperatureRecord TEXT, fever INTEGER,fever38 INTEGER, burningUrination INTEGER,FeverRecord TEXT, vaginalDischarge INTEGER,itchingVulva INTEGER,partnerUrinaryProblem INTEGER, infectionRecord TEXT," //11
                +"cough INTEGER, CoughRecord TEXT, chestPain INTEGER,bloodInSputum INTEGER," //4
                +"syphilis INTEGER,hivValue INTEGER,"//2
                +"glucose, TEXT, eat2Hours INTEGER,glucoseRecord TEXT, "
                +"DrugForMalaria INTEGER, insecticide INTEGER, drugForAnemia INTEGER, drugForWorms INTEGER, " //4
                +"hemoglobin TEXT,hemoglobinRecord TEXT, sizeOfBelly TEXT,sizeOfBellyRecord TEXT, chestPainRecord TEXT," //5
                +"malaria INTEGER, rapidTest TEXT, rapidTest1Record TEXT, rapidTest2Record TEXT, drugForMalariaRecord TEXT, drugForAnemiaRecord TEXT," //6
                +"nutritionRecord TEXT," //1
                +"runningWater INTEGER,runningWaterRecord TEXT," //2
                +"hygieneRecord TEXT," //1
                +"work TEXT,"
                +"workRecord TEXT,"
                +"saveMoney TEXT,"
                +"saveMoneyRecord TEXT,"
                +"whereGiveBirth INTEGER,"
                +"whereGiveBirthRecord TEXT,"
                +"assistence INTEGER,"
                +"assistenceRecord TEXT,"
                +"toDeliveryAtHomeRecord TEXT,"
                +"whoStayAtHome TEXT,"
                +"whoStayAtHomeRecord TEXT,"
                +"birthPartner TEXT,"
                +"birthPartnerRecord TEXT,"
                +"bloodDonorFamily TEXT,"
                +"bloodDonorFriend TEXT,"
                +"bloodDonorRecord TEXT,"
                +"transport TEXT,"
                +"transportRecord TEXT,"
                +"whenToGoRecord TEXT,"
                +"whatToBringHospitalRecord TEXT,"
                +"labourSignsRecord TEXT,"+"dangerSignsRecord TEXT,"+"newbornRiskRecord TEXT,"+"newbornCare1Record TEXT,"
                +"newbornCare2Record TEXT,"+"familyPlanningRecord TEXT,"+"scheduleAncVisitsRecord TEXT,barcode TEXT,"
                +"wantedPregn INTEGER, contraceptionAfterPregn INTEGER, contraception INTEGER, contraceptionAfterPregnType INTEGER, "//4
                +"touchDigitalVaginalDischarge INTEGER,touchDigitalCervicalLength INTEGER,touchDigitalConsistencyCervical INTEGER,"+
                "touchDigitalCervicalPosition INTEGER,"+"touchDigitalCervicalOpening INTEGER,"+"touchDigitalPresentation INTEGER,"+"touchDigitalPassableBasin INTEGER,"+
                "touchDigitalVaginalDischargeText TEXT,"+"touchDigitalCervicalOpeningValue INTEGER,"+"touchDigitalRecord TEXT,"+"CplaceBirth INTEGER,ClaborDuration INTEGER,CtypeBirth INTEGER,CDateBirth TEXT,"+
                "Nliving INTEGER,"+
                "N2sex INTEGER,N2gestionalAge INTEGER,N2dayOfDeathOrAge TEXT,"+"N2birthWeight TEXT,"+"N2birthCPS INTEGER,N2durationCPS INTEGER,N2malformations INTEGER,"+
                "blocked INTEGER)";

        db.execSQL(CREATE_PATIENTS_TABLE);

        // One row per delivery outcome, linked to its patient through patientId, which references
        // patients(id).
        String CREATE_DELIVERIES_TABLE = "CREATE TABLE "
                + TABLE_DELIVERY
                + "(id TEXT PRIMARY KEY NOT NULL," //0
                + "versionDelivery INTEGER,"//1
                + "miscarriage INTEGER,"//2
                + "outcomeDate TEXT, outcomeRecord TEXT,"//4
                + "placeBirth TEXT,"//5
                + "laborDuration TEXT,"//6
                + "PlaceBirthRecord TEXT,spontaneusBirth INTEGER," //8
                + "spontaneusBirthRecord TEXT,vacuum INTEGER," //10
                + "forceps INTEGER," //11
                + "caesarean INTEGER," //12
                + "typeOfScar INTEGER," //13
                + "vacuumForcepsRecord TEXT,complication INTEGER," //15
                + "complicationRecord TEXT,bleeding INTEGER," //17
                + "convulsions INTEGER," //18
                + "bleedingConvulsionsRecord TEXT," //19
                + "thirdDegreeTear INTEGER," //20
                + "fistula INTEGER," //21
                + "infections INTEGER," //22
                + "healthy INTEGER," //23
                + "singleMultiple INTEGER,"//24
                + "singleMultipleRecord TEXT," //25
                + "stillbirth28 INTEGER," //26
                + "stillbirth28Record TEXT," //27
                + "preterm INTEGER," //28
                + "weightBaby TEXT," //29
                + "breastfeeding INTEGER, " //30
                + "pretermRecord TEXT,"//31
                + "patientId TEXT, doctorMidwifeCare INTEGER,tbaCare INTEGER,FOREIGN KEY(patientId) REFERENCES " + TABLE_PATIENTS + "(id))";

        db.execSQL(CREATE_DELIVERIES_TABLE);

        // Post-natal care record, linked to a patient through patientId. It repeats several
        // patients columns (CplaceBirth, Nliving, N2...), but N2dayOfDeathOrAge is INTEGER here
        // and TEXT in patients.
        String CREATE_TABLE_PNC = "CREATE TABLE "
                + TABLE_PNC
                + "(id TEXT PRIMARY KEY NOT NULL," //0
                + "version INTEGER,"//1
                /*Mother: Childbirth/Delivery*/
                + "CplaceBirth INTEGER," + "ClaborDuration INTEGER, CtypeBirth INTEGER," + "CplaceBirthRecord TEXT,"
                + "CCbleeding INTEGER," + "CCeclampsia INTEGER,"+ "CCinfections INTEGER,"+ "CCdystocia INTEGER,"
                + "CCthirdDegreeTear INTEGER," + "CCplacentaPrevia INTEGER," + "CCuterineRupture INTEGER,"
                + "CCOtherComplication TEXT," + "CCcomplicationRecord TEXT,"
                +"MCpain INTEGER,"+"MCheadaches INTEGER,"+"MCfever INTEGER,"+"MCbleeding INTEGER,"+"MCvaginalDischarges INTEGER,"+"MCdysuria INTEGER,"+"MCbreast INTEGER,"
                +"MCsexualIntercorse INTEGER,"+"MCdepression INTEGER,"+"MCother INTEGER,"+"MCrecord TEXT,"
                +"AMpallor INTEGER,"+"AMuterineRetraction INTEGER,"+"AMvulvaProblem INTEGER, AMOedema INTEGER,"+"AMredBreast INTEGER, AMrecord TEXT,"
                +"CMtemperature TEXT,"+"CMbloodPressure TEXT,"+"CMpulse TEXT,"+"CMhemoglobin TEXT,"+"CMotherRecord TEXT,"
                 /*Newborn*/
                +"Nliving INTEGER,"+"NRecord TEXT," +"N2sex INTEGER,N2gestionalAge INTEGER,N2dayOfDeathOrAge INTEGER,"+"N2birthWeight TEXT,"
                + "N2birthCPS INTEGER,N2durationCPS INTEGER,N2malformations INTEGER,N2Record TEXT,"
                +"NIvomiting INTEGER,"+"NIdiarrhea INTEGER,"+"NIconvulsions INTEGER,"+"NImovement INTEGER,"
                +"NIsignsRespiratory INTEGER,"+"NInotFeedingWell INTEGER,"+"NIbleeding INTEGER,"+"NIother TEXT,"+"NIRecord TEXT,"
                + "CNtemperature TEXT," + "CNweight TEXT,"+ "CNpulse TEXT,"+ "CNRespiratoryRate TEXT,"
                +"CNNavelInfection TEXT,"+"CNother TEXT,"+"CNRecord TEXT,"
                +"TIhepatitisB INTEGER,"+"TIoralPolio INTEGER,"+"TIbcg INTEGER,"+"TIocularProphylaxis INTEGER,"+"TIvitaminK INTEGER,"+"TIRecord TEXT,"
                +"patientId TEXT, closed INTEGER,visitEndDate TEXT, archived INTEGER,CDateBirth TEXT,CCchildbirthComplication INTEGER,MCmotherComplains INTEGER,CMother TEXT,"
                + " operatorName TEXT,FOREIGN KEY(patientId) REFERENCES " + TABLE_PATIENTS + "(id))";

        db.execSQL(CREATE_TABLE_PNC);


        // Keyed by object id, with a version and a lock value per entry.
        String CREATE_SENDED_TABLE = "CREATE TABLE "
                + TABLE_OBJECTS_SENDED
                + "(id TEXT PRIMARY KEY," + "version INTEGER, "
                + "lock TEXT)";

        db.execSQL(CREATE_SENDED_TABLE);

        // Only this table is guarded. If its CREATE fails, the error is logged and onCreate still
        // finishes, while a failure in any earlier statement propagates out of onCreate.
        try {

            // username is the primary key, so a second user with the same name is rejected.
            // village uses the KEY_village column name.
            String CREATE_TABLE_ADMIN_USERS = "CREATE TABLE "
                    + TABLE_ADMIN_USERS + "(psw TEXT,username TEXT PRIMARY KEY, "
                    + KEY_village
                    + " TEXT,canAccessPandaSettings INTEGER, permission INTEGER)";


            db.execSQL(CREATE_TABLE_ADMIN_USERS);
        }
        catch (Exception e){
            Log.d("PANDA-DEBUG", "Tabella utenti già esistente!");
        }

	}

}
