/*
 * Keeps the app's records on the device in one SQLCipher-encrypted file, mydb, at schema version
 * 93. All access goes through a single lazily built helper keyed with Constants.pswDb. There is
 * one table each for patients, their deliveries, pnc records (deliveries and pnc both link to
 * patients by patientId), per-object send state (patients_sended) and operator logins
 * (admin_users). onCreate builds the current layout and onUpgrade replays each newer ALTER or
 * CREATE in order. Each add method inserts and falls back to its update method when the insert
 * returns -1. Readers map cursor columns by fixed position, so a projection array and its indexes
 * must change together.
 */
package com.soldeno.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Extends the SQLCipher open helper, so every getReadableDatabase or getWritableDatabase call here
 * takes the passphrase. On the first open the base class compares the file's stored version with
 * 93 and runs onCreate, onUpgrade or neither. It does this inside one transaction that records the
 * new version only if the chosen method returns normally.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * The one helper instance, created by getInstance and never reset. The open connection, the db
     * field and the stored context are therefore shared by every caller for the rest of the
     * process.
     */
    private static DBHelper mInstance = null;
    /**
     * These table names are spliced only into the DDL in onCreate. The query, insert, update and
     * delete methods, and the onUpgrade statements, spell the same names as string literals, so a
     * rename has to be made in all those places.
     */
    private static final String TABLE_PATIENTS = "patients";
    private static final String TABLE_DELIVERY = "deliveries";
    private static final String TABLE_PNC = "pnc";
    private static final String TABLE_ADMIN_USERS = "admin_users";
    private static final String TABLE_OBJECTS_SENDED = "patients_sended";
    /**
     * Name of the village column, spliced into the admin_users table definition in onCreate.
     * patients has a column with the same name, which addPatient writes and
     * getPatientByNameAndVillage filters on.
     */
    private static final String KEY_village = "village";
    private static final String KEY_version = "version";
    private static final String KEY_visitEndDate = "visitEndDate";
    private static final String KEY_visitDate = "visitDate";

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
     * Returns the shared helper, building it on the first call with that call's context; later
     * calls ignore their argument. The constructor is private, so this is the only way code
     * elsewhere reaches the database. Nothing opens the file until a method here asks for a
     * handle.
     */
    public static DBHelper getInstance(Context context){

        if(mInstance == null)
            mInstance = new DBHelper(context);

        return mInstance;
    }



    /**
     * Handle shared by all methods and reassigned at the start of nearly each one. Methods call
     * each other: updatePatient calls getPatient and updateDelivery calls getDelivery, and the
     * nested call leaves a readable handle here. That is why each caller fetches its writable
     * handle only after the nested lookup has returned.
     */
    private SQLiteDatabase db;



    // Opens the encrypted database once with a hook that migrates it to the current SQLCipher format
    public void conversionDB(Context context){

        try {

            SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {

                public void preKey(SQLiteDatabase database) {
                }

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
            // The database directory is derived from the files directory by cutting at its last
            // '/'. For example /data/user/0/pkg/files becomes /data/user/0/pkg, and appending
            // /databases/mydb gives the file name the constructor hands to the base class.
            String path = context.getFilesDir().getPath();
            String destPath = path.substring(0, path.lastIndexOf("/")) + "/databases/mydb";
            PLog.d(context, "destPath: " + destPath);
            // Opens the file at that path with the passphrase and the hook. If no file exists
            // there but the directory does, an empty encrypted file is created with stored version
            // 0, so the helper's next open runs onCreate on it.
            SQLiteDatabase db_migration = SQLiteDatabase.openOrCreateDatabase(destPath, Constants.pswDb, null, hook);

            // The stored version is read only for the log. The handle is closed straight
            // afterwards, so the helper's own connection opens the migrated file afresh.
            int versionbe = db_migration.getVersion();
            db_migration.close();

            PLog.d(context, "versionbe: " + versionbe);
            // getDatabasePath("mydb") is where the helper itself opens the file. Logging it beside
            // destPath shows whether the derived path and the helper's path agree.
            PLog.d(context, "path: " + context.getDatabasePath("mydb").getPath());

        }catch(Exception e){
            PLog.sendException(e);
        }
    }



    /**
     * Names the file mydb and fixes the schema version at 93. Raising that number is what makes
     * the base class call onUpgrade on existing files. The new onUpgrade step must use a bound
     * that includes the previous version, since every step compares against oldVersion.
     */
    private DBHelper(Context context) {
        super(context, "mydb", null, 93);
        // The context is kept for conversionDB, which getAllOperators calls when an open fails,
        // and for the PLog call in addPNC.
        this.context = context;
    }

    private Context context;


	/**
	 * Runs only when the file reports version 0, and builds the version-93 layout in one go. A
	 * fresh install never passes through onUpgrade, so every column an upgrade step adds must also
	 * be listed here, or fresh and upgraded files would end up with different tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

        // One patients row holds all the answers of a visit, many paired with a ...Record text
        // column, plus timing, battery, location and status fields. Readers ask for columns by
        // name, so the order here does not affect them. No column has a DEFAULT, so on a fresh
        // install a column nobody writes stays NULL. Files upgraded through onUpgrade instead hold
        // -1 or '' in the columns those steps added.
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

        // This statement and the next three CREATE statements are not wrapped in a try. If one
        // throws, onCreate ends with that exception, and the base class does not record version 93
        // for the file.
        db.execSQL(CREATE_PATIENTS_TABLE);

        // deliveries links each row to patients through patientId. SQLite checks such a reference
        // only when foreign-key enforcement is on for the connection, and no statement in this
        // class turns it on. So deletePatient removes a patient row without touching, or being
        // stopped by, that patient's deliveries.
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

        // pnc has the same columns as the table onUpgrade creates for files older than 89, plus
        // operatorName, which the step for 93 appends. In both paths operatorName ends up as the
        // last column, so fresh and upgraded files share one layout. N2dayOfDeathOrAge is INTEGER
        // here, whereas patients stores it as TEXT.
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


        // patients_sended keys each entry by id, so the replace-on-conflict insert in
        // insertObjectSended overwrites an existing entry for that id instead of adding a second
        // row. version and lock are the only other values kept.
        String CREATE_SENDED_TABLE = "CREATE TABLE "
                + TABLE_OBJECTS_SENDED
                + "(id TEXT PRIMARY KEY," + "version INTEGER, "
                + "lock TEXT)";

        db.execSQL(CREATE_SENDED_TABLE);

        // Only the admin_users creation is guarded. If it throws, the catch just logs and onCreate
        // still completes, so version 93 is recorded even when this call did not create the table.
        try {

            // username is the primary key, so there is at most one row per name. addPandaOperator
            // lowercases names before storing them, so for callers going through that method the
            // key behaves case-insensitively.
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

	/**
	 * Steps are guarded by oldVersion <= N (one uses < 89) rather than equality, so a file several
	 * versions behind runs every later step in order within one call. For example, upgrading from
	 * 90 runs the steps for 91, 92 and 93 and nothing earlier. newVersion is only logged. The base
	 * class writes it after this method returns, inside the same transaction, so a step that
	 * throws leaves the stored version unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps up to 72 use bare execSQL. An ALTER that fails, for example because the column
		// already exists, throws out of onUpgrade, and no later step runs.
		if(oldVersion<=53){
			// Rows that already exist receive the default. Readers get -1 from getInt, which is
			// the marker updatePatient reads as "keep the stored value".
			db.execSQL("ALTER TABLE patients ADD eat2Hours INTEGER default '-1'; ");
		}
		if(oldVersion<=54){
			// Rows that existed before this step get visitFake 1. Rows inserted later carry
			// whatever addPatient writes from the object.
			db.execSQL("ALTER TABLE patients ADD visitFake INTEGER default '1'; ");
		}
		if(oldVersion<=55){
			// Rows that existed before step 55 get closed = 0. countPatientNotClosed therefore
			// counts them and deleteNotClosedPatient would remove them, since both select closed =
			// 0.
			db.execSQL("ALTER TABLE patients ADD closed INTEGER default '0'; ");
		}
		if(oldVersion<=56){
			// tetanus here, and tb at step 57, start at -1 for existing rows. getPatient reads
			// them at positions 140 and 141 of its projection.
			db.execSQL("ALTER TABLE patients ADD tetanus INTEGER default '-1'; ");

		}
		
		if(oldVersion<=57){
			db.execSQL("ALTER TABLE patients ADD tb INTEGER default '-1'; ");
		}
		if(oldVersion<=58){
			// Text columns default to '' rather than NULL. updatePatient falls back to the stored
			// value only on null, so an empty string from an old row counts as a real answer and
			// is written back as it is.
			db.execSQL("ALTER TABLE patients ADD nextVisitDate TEXT default ''; ");
		}
		
		if(oldVersion<=59){
			// The readers take spacing with getInt at position 144 and pregParity with getString
			// at position 143.
			db.execSQL("ALTER TABLE patients ADD spacing INTEGER default '-1'; ");
			db.execSQL("ALTER TABLE patients ADD pregParity TEXT default ''; ");
		}
		
		// remove the pregnancies of deliveries whose id passes the integer check
		if(oldVersion<=65){
			
			// The deliveries are read through the private overload that takes this step's db. The
			// cleanup therefore works on the connection being upgraded instead of asking the
			// helper for another handle while it is still initialising.
			ArrayList<DeliveryDB> deliveries = getAllDelivery(db);
			
			// Each delivery is handled in its own try, so a failure on one row prints a stack
			// trace and the loop moves on to the next one.
			for(int i = 0 ; i <deliveries.size();i++){
				
				try
				{
					
					if(Integer.getInteger(deliveries.get(i).getId()) != null){
						// The private deletePregnancyById overload is used for the same reason: it
						// deletes through the handle passed to onUpgrade.
						deletePregnancyById(deliveries.get(i).getId(),db);
						
						Log.d("DEBUG", "cancello gravidanza " + deliveries.get(i).getId());
					}
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
					
			}
			
		}
		
		if(oldVersion<=66){
			// Steps 66 to 72 add the note, battery-level, section end-date and section start-date
			// columns, all text defaulting to ''. getPatient reads them between positions 145 and
			// 158.
			db.execSQL("ALTER TABLE patients ADD notePersonalInfo TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD noteMedicalHistory TEXT default ''; ");
		}
		
		if(oldVersion<=67){
			// batteryLevelStart and batteryLevelEnd are text columns defaulting to ''. The readers
			// take them at positions 147 and 148.
			db.execSQL("ALTER TABLE patients ADD batteryLevelStart TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD batteryLevelEnd TEXT default ''; ");
		}
		
		if(oldVersion<=68){
			// visitEndDate and the four section end dates are text columns. The readers take them
			// at positions 149 to 153, in the order they are added here.
			db.execSQL("ALTER TABLE patients ADD visitEndDate TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD personalInfoEndDate TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD medicalHistoryEndDate TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD screeningEndDate TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD educationEndDate TEXT default ''; ");
		}
		
		if(oldVersion<=69){
			// weightBeforePregnancy is the only column added at 69. It sits at position 154 in the
			// readers' projection, between the end dates and the start dates.
			db.execSQL("ALTER TABLE patients ADD weightBeforePregnancy TEXT default ''; ");
		}
		
		if(oldVersion<=71){
			// Step 71 is the only one that touches patients_sended. getObjectSended reads lock as
			// its third column, and updateObjectSended keeps the stored lock when the object's
			// lock is null.
			db.execSQL("ALTER TABLE patients_sended ADD lock TEXT default ''; ");
		}
		
		if(oldVersion<=72){
			// The four section start dates are read at positions 155 to 158. Together with step 68
			// they give each section a start and an end column.
			db.execSQL("ALTER TABLE patients ADD personalInfoStartDate TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD medicalHistoryStartDate TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD screeningStartDate TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD educationStartDate TEXT default ''; ");
		}
		
		// From here on every ALTER sits in its own try/catch. A failing statement, typically one
		// adding a column that already exists, only prints a stack trace and the next statement
		// still runs. A step can therefore run again over a file that already has some of its
		// columns without stopping the upgrade.
		if(oldVersion<=83){
			try
			{
				// barcode is the column getPatientByBarcode filters on. Rows that existed before
				// this step get '', so they match only a search for the empty string.
				db.execSQL("ALTER TABLE patients ADD barcode TEXT default ''; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				// lastPeriodKnown, anySurgeryInt, hiv_result and healthyeating start at -1, the
				// value updatePatient treats as "keep the stored value" when a later object also
				// holds it.
				db.execSQL("ALTER TABLE patients ADD lastPeriodKnown INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD anySurgeryInt INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD hiv_result INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD healthyeating INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD anyDisease INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD anyDiseaseText TEXT default ''; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD hiv_when TEXT default ''; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD photoDoc TEXT default ''; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD docRecord TEXT default ''; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				// The last two statements of step 83 extend deliveries with complication and
				// complicationRecord, which getDelivery reads at positions 3 and 4.
				db.execSQL("ALTER TABLE deliveries ADD complication INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE deliveries ADD complicationRecord TEXT default ''; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}
		
		// infections is added to deliveries at step 84. Every delivery reader takes it at position
		// 14.
		if(oldVersion<=84){
			try
			{
				db.execSQL("ALTER TABLE deliveries ADD infections INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// Two consecutive blocks share the bound 85, so both run for any file at 85 or below. This
		// one adds the four contraception-related columns with -1 defaults.
		if(oldVersion<=85){
			try
			{
				db.execSQL("ALTER TABLE patients ADD wantedPregn INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD contraceptionAfterPregn INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD contraception INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD contraceptionAfterPregnType INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
				
		}
		
		// This block starts with the same four ALTERs as the previous one. On a file where those
		// already succeeded, each one throws and is caught, and the block then goes on to add the
		// ten touchDigital columns.
		if(oldVersion<=85){
			try
			{
				db.execSQL("ALTER TABLE patients ADD wantedPregn INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD contraceptionAfterPregn INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD contraception INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD contraceptionAfterPregnType INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// touchdigital
			
			try
			{
				// The touchDigital integers default to -1 and the two text columns to ''. The
				// readers take the group at positions 169 to 178, and updatePatient keeps stored
				// values for any of them left at -1 or null.
				db.execSQL("ALTER TABLE patients ADD touchDigitalVaginalDischarge INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD touchDigitalCervicalLength INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD touchDigitalConsistencyCervical INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD touchDigitalCervicalPosition INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD touchDigitalCervicalOpening INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD touchDigitalPresentation INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD touchDigitalPassableBasin INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD touchDigitalVaginalDischargeText TEXT default ''; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD touchDigitalCervicalOpeningValue INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD touchDigitalRecord TEXT default ''; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	
		// tbaCare, doctorMidwifeCare and versionDelivery are added with -1 defaults. A delivery
		// that existed before this step therefore carries version -1, and the first updateDelivery
		// on it writes -1 + 1 = 0.
		if(oldVersion<=87){
			try
			{
				db.execSQL("ALTER TABLE deliveries ADD tbaCare INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE deliveries ADD doctorMidwifeCare INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// versionDelivery is the value getAllIdDeliveries maps each delivery id to, and the
			// value the delivery update methods increment.
			try
			{
				db.execSQL("ALTER TABLE deliveries ADD versionDelivery INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	
		// The bound is strict, so a file already at 89 keeps the pnc table it has. This definition
		// has no operatorName; the step for 93 appends it, so an upgraded table ends with
		// operatorName just as the onCreate layout does.
		if(oldVersion < 89 ) {
			db.execSQL("CREATE TABLE pnc("
					
					+ "id TEXT PRIMARY KEY NOT NULL"+","
					+ "version INTEGER"+","
					+ "CplaceBirth INTEGER"+","
					+ "ClaborDuration INTEGER"+","
					+ "CtypeBirth INTEGER"+","
					+ "CplaceBirthRecord TEXT"+","
					+ "CCbleeding INTEGER"+","
					+ "CCeclampsia INTEGER"+","
					+ "CCinfections INTEGER"+","
					+ "CCdystocia INTEGER"+","
					+ "CCthirdDegreeTear INTEGER"+","
					+ "CCplacentaPrevia INTEGER"+","
					+ "CCuterineRupture INTEGER"+","
					+ "CCOtherComplication TEXT"+","
					+ "CCcomplicationRecord TEXT"+","
					+ "MCpain INTEGER"+","
					+ "MCheadaches INTEGER"+","
					+ "MCfever INTEGER"+","
					+ "MCbleeding INTEGER"+","
					+ "MCvaginalDischarges INTEGER"+","
					+ "MCdysuria INTEGER"+","
					+ "MCbreast INTEGER"+","
					+ "MCsexualIntercorse INTEGER"+","
					+ "MCdepression INTEGER"+","
					+ "MCother INTEGER"+","
					+ "MCrecord TEXT"+","
					+ "AMpallor INTEGER"+","
					+ "AMuterineRetraction INTEGER"+","
					+ "AMvulvaProblem INTEGER"+","
					+ "AMOedema INTEGER"+","
					+ "AMredBreast INTEGER"+","
					+ "AMrecord TEXT"+","
					+ "CMtemperature TEXT"+","
					+ "CMbloodPressure TEXT"+","
					+ "CMpulse TEXT"+","
					+ "CMhemoglobin TEXT"+","
					+ "CMotherRecord TEXT"+","
					+ "Nliving INTEGER"+","
					+ "NRecord TEXT"+","
					+ "N2sex INTEGER"+","
					+ "N2gestionalAge INTEGER"+","
					+ "N2dayOfDeathOrAge INTEGER"+","
					+ "N2birthWeight TEXT"+","
					+ "N2birthCPS INTEGER"+","
					+ "N2durationCPS INTEGER"+","
					+ "N2malformations INTEGER"+","
					+ "N2Record TEXT"+","
					+ "NIvomiting INTEGER"+","
					+ "NIdiarrhea INTEGER"+","
					+ "NIconvulsions INTEGER"+","
					+ "NImovement INTEGER"+","
					+ "NIsignsRespiratory INTEGER"+","
					+ "NInotFeedingWell INTEGER"+","
					+ "NIbleeding INTEGER"+","
					+ "NIother TEXT"+","
					+ "NIRecord TEXT"+","
					+ "CNtemperature TEXT"+","
					+ "CNweight TEXT"+","
					+ "CNpulse TEXT"+","
					+ "CNRespiratoryRate TEXT"+","
					+ "CNNavelInfection TEXT"+","
					+ "CNother TEXT"+","
					+ "CNRecord TEXT"+","
					+ "TIhepatitisB INTEGER"+","
					+ "TIoralPolio INTEGER"+","
					+ "TIbcg INTEGER"+","
					+ "TIocularProphylaxis INTEGER"+","
					+ "TIvitaminK INTEGER"+","
					+ "TIRecord TEXT"+","
					+ "patientId TEXT"+","
					+ "closed INTEGER"+","
					+ "visitEndDate TEXT"+","
					+ "archived INTEGER"+","
					+ "CDateBirth TEXT"+","
					+ "CCchildbirthComplication INTEGER"+","
					+ "MCmotherComplains INTEGER"+","
					+ "CMother TEXT"+","
					+ "FOREIGN KEY(patientId) REFERENCES patients(id))"

			);
		}
		
		// Step 91 adds the birth-outcome and newborn columns to patients, CplaceBirth through
		// N2malformations, using the same names as pnc. The readers take them at positions 179 to
		// 190.
		if(oldVersion<=91){
			
			// db here is the method's parameter. Replacing it with a writable handle from the
			// helper affects every statement after this point, including the steps for 92 and 93.
			if(db.isReadOnly())
			{
				db=getWritableDatabase(Constants.pswDb);
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD CplaceBirth INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD ClaborDuration INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD CtypeBirth INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD CDateBirth TEXT default ''; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD Nliving INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD N2sex INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD N2gestionalAge INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD N2dayOfDeathOrAge TEXT default ''; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD N2birthWeight TEXT default ''; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD N2birthCPS INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD N2durationCPS INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
				db.execSQL("ALTER TABLE patients ADD N2malformations INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
		}

		// blocked is the one patients column whose upgrade default is 0 rather than -1. The
		// readers take it at position 191, the last column of the projection.
		if(oldVersion<=92){
			try
			{
				db.execSQL("ALTER TABLE patients ADD blocked INTEGER default '0'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		// The base class calls onUpgrade only when the stored version is below 93, so this bound
		// always holds during an upgrade. The step appends operatorName to pnc; getPNC and
		// getAllPNC read it at position 77, and addPNC fills it from getOperator.
		if(oldVersion<=93){
			try
			{
				db.execSQL("ALTER TABLE pnc ADD operatorName TEXT default ''; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
					
		// Logged once, after all applicable steps ran without throwing.
		Log.d("DEBUG", "upgrade database from version "+ oldVersion + " to "+ newVersion);
		
		}

	/**
	 * Stores an operator with the username lowercased. getAdminUser lowercases its argument too,
	 * so lookups match whatever case the caller typed. Under replace-on-conflict an existing
	 * username is overwritten in place and a row id comes back, so -1 means the insert itself
	 * failed; only then is updatePandaOperator tried. The row id is cast to int for the return
	 * value.
	 */
	public int addPandaOperator (PandaOperatorsDB u){
		this.db = getWritableDatabase(Constants.pswDb);
		Log.d("PANDA-DEBUG", "DBManage - " + u.getUsername() + ", " + u.getPermission() +", " + u.getVillage() +", " + u.getCanAccessPandaSettings());
		ContentValues cv = new ContentValues();
		cv.put("username",u.getUsername().toLowerCase());
		cv.put("psw",u.getPsw());
		cv.put("canAccessPandaSettings",u.getCanAccessPandaSettings());
		cv.put("permission",u.getPermission());
		cv.put("village",u.getVillage());
		int id = (int) db.insertWithOnConflict("admin_users", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		Log.d("PANDA-DEBUG", "DBManage - Inserimento operatore: " + u.getUsername() + " valore ritornato: " + id);
		if(id != -1){
			Log.d("PANDA-DEBUG", "DBManage - Nuovo elemento inserito!");
		}
		else{
			this.updatePandaOperator(u);
		}
		return id;
	}


	/**
	 * Inserts a full patients row from the object, writing every field even where it holds -1 or
	 * null. When the insert returns -1, the same object goes to updatePatient, which instead keeps
	 * the stored value wherever the object holds -1 or null. A new row takes versionPatient
	 * exactly as the object carries it, while the update path writes the stored version plus one.
	 */
	public void addPatient(PatientDB session) {
		
		db = this.getWritableDatabase(Constants.pswDb);
		
		ContentValues values = new ContentValues();

		// ContentValues keys each value by column name, so the order of the puts does not matter,
		// and a repeated put of the same name would replace the earlier value.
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
		
	
       	// id is the text primary key of patients. updatePatient uses it in its where clause, and
       	// deliveries and pnc rows copy it into their patientId.
       	values.put("id",session.getId());
       	values.put("name",session.getName());   
       	values.put("signature",session.getSignature());   
       	values.put("consentRecord",session.getConsentRecord());  
       	values.put("pandaIdCardRecord", session.getPandaIdCardRecord());  
       	values.put("identityCardRecord",session.getIdentityCardRecord());  

       	values.put("identity_card", session.getIdentityCard());  
       	values.put("photo", session.getPhoto());  
       	values.put("photoRecord", session.getPhotoRecord());  
       	// age and age_group are written as given. The readers take them back with getInt at
       	// positions 5 and 46.
       	values.put("age", session.getAge());  
       	values.put("age_group", session.getAgeGroup());   
       	values.put("ageRecord", session.getAgeRecord()); 
       	
       	values.put("languagePatient", session.getLanguagePatient());  
       	values.put("patientLanguageRecord", session.getPatientLanguageRecord());  

		values.put("circumcision", session.getCircumcision());  
      	values.put("circumcisionRecord", session.getCircumcisionRecord());  

      	values.put("place",session.getPlace());		
		values.put("gpsVisitAddress",session.getGpsVisitAddress());		
		// latitude and longitude are stored in REAL columns. updatePatient compares them with
		// -1.0, so on the update path that exact value means "not set".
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
		// lastPeriod and edd are stored as text, and lastPeriodKnown, written a few lines below,
		// as an integer flag that the readers take at position 45.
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
		values.put("treatment",session.getTbTreatment());
		values.put("TbRecord",session.getTbRecord());
		values.put("anySurgery",session.getAnySurgery());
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

		values.put("infectionRecord",session.getInfectionRecord());
		values.put("bloodPressureRecord",session.getBloodPressureRecord());
		values.put("hemoglobinRecord",session.getHemoglobinRecord());
		values.put("weightRecord",session.getWeightRecord());
		values.put("glucoseRecord",session.getGlucoseRecord());
		values.put("fetalMovRecord",session.getFetalMovementRecord());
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
		// The birth-outcome and newborn values use the same column names as pnc. The patients
		// copies are read at positions 179 to 190, and blocked, put just before them, at 191.
		values.put("CplaceBirth",session.getCplaceBirth());
		values.put("ClaborDuration",session.getClaborDuration());
		values.put("CtypeBirth",session.getCtypeBirth());
		values.put("CDateBirth",session.getCDateBirth());

		//newborn
		values.put("Nliving",session.getNliving());
		values.put("N2sex",session.getN2sex());
		values.put("N2gestionalAge",session.getN2gestionalAge());
		values.put("N2dayOfDeathOrAge",session.getN2dayOfDeathOrAge());
		values.put("N2birthWeight",session.getN2birthWeight());
		values.put("N2birthCPS",session.getN2birthCPS());
		values.put("N2durationCPS",session.getN2durationCPS());
		values.put("N2malformations",session.getN2malformations());

		// The conflict algorithm is passed as the bare integer 5. Only a return of -1 sends the
		// object to updatePatient, so whether a duplicate id is replaced here or reported as -1
		// depends on that value.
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
		
		Log.d("PANDA-DEBUG","DBManage - Inserimento elemento: "+session.getId()+" valore ritornato: "+ins);
		// insert failed: the patient is already stored, so update it instead
		if (ins==-1){
			Log.d("PANDA-DEBUG","DBManage - Il paziente "+session.getName()+" è gia presente nel db, lo aggiorno");
			// addPatient returns nothing, so the caller never sees updatePatient's row count or
			// its -2 failure result.
			updatePatient(session);		
		}
	
	}


    /**
     * Records the send state of an object: its id, a version and a lock string.
     * Replace-on-conflict overwrites an existing row with the same id, so -1 comes back only when
     * the insert fails. Only then does updateObjectSended run, keeping the stored version or lock
     * where the object holds -1 or null. Returns the row id cast to int.
     */
    public int insertObjectSended(ObjectSendedDB objInSendedDB){
        db=this.getWritableDatabase(Constants.pswDb);

        ContentValues values = new ContentValues();
        values.put("id", objInSendedDB.getId());
        values.put("version", objInSendedDB.getVersion());
        values.put("lock", objInSendedDB.getLock());

        int value = (int) db.insertWithOnConflict("patients_sended", "lock,version", values, SQLiteDatabase.CONFLICT_REPLACE); // key/value -> keys = column names/ values = column values
        Log.d("PANDA-DEBUG", "DBManage - Inserimento elemento patientSended:  valore ritornato: "+value);

        if(value!=-1)
            Log.d("PANDA-DEBUG","DBManage - Nuovo elemento inserito!");
        else
            updateObjectSended(objInSendedDB);
        return value;

    }

    /**
     * With ignore-on-conflict, an insert for an id already in deliveries returns -1, which sends
     * the object to updateDelivery. There, fields at -1 or null keep the stored value and
     * versionDelivery becomes the stored version plus one. A new row instead takes versionDelivery
     * exactly as the object holds it.
     */
    public int addDelivery(DeliveryDB deliveryDB){
        //Write on db

        db=this.getWritableDatabase(Constants.pswDb);

        ContentValues values = new ContentValues();
        //Add patient storicity:
        values.put("id", deliveryDB.getId());
        // placeBirth is written as text, and getDelivery reads it back with getString at position
        // 2.
        values.put("placeBirth", deliveryDB.getPlaceBirth());
        values.put("laborDuration", deliveryDB.getLaborDuration());
        values.put("vacuum", deliveryDB.getVacuum());
        values.put("forceps", deliveryDB.getForceps());
        values.put("caesarean", deliveryDB.getCaesarean());
        values.put("thirdDegreeTear", deliveryDB.getThirdDegreeTear());
        values.put("fistula", deliveryDB.getFistula());
        values.put("bleeding", deliveryDB.getBleeding());
        values.put("convulsions", deliveryDB.getConvulsions());
        values.put("miscarriage", deliveryDB.getMiscarriage());
        values.put("stillbirth28", deliveryDB.getStillbirth28());
        values.put("singleMultiple", deliveryDB.getSingleMultiple());
        values.put("preterm", deliveryDB.getPreterm());
        values.put("weightBaby", deliveryDB.getWeightBaby());
        values.put("breastfeeding", deliveryDB.getBreastfeeding());
        // patientId ties the delivery to a patients row. getNumberDeliveryByPatient,
        // getDeliveryByPatient and deletePregnancyByPatient all select on it.
        values.put("patientId",deliveryDB.getPatientId());
        values.put("versionDelivery",deliveryDB.getVersionDelivery());
        values.put("outcomeDate",deliveryDB.getOutcomeDate());
        values.put("spontaneusBirth",deliveryDB.getSpontaneusBirth());
        values.put("healthy",deliveryDB.getHealthy());
        values.put("typeOfScar",deliveryDB.getTypeOfScar());

        values.put("outcomeRecord",deliveryDB.getOutcomeRecord());
        values.put("PlaceBirthRecord",deliveryDB.getPlaceBirthRecord());
        values.put("spontaneusBirthRecord",deliveryDB.getSpontaneusBirthRecord());
        values.put("vacuumForcepsRecord",deliveryDB.getVacuumForcepsRecord());
        values.put("thirdDegreeTear",deliveryDB.getThirdDegreeTear());
        values.put("bleedingConvulsionsRecord",deliveryDB.getBleedingConvulsionsRecord());
        values.put("singleMultipleRecord",deliveryDB.getSingleMultipleRecord());
        values.put("pretermRecord",deliveryDB.getPretermRecord());

        // complication, complicationRecord and infections are the columns added by upgrade steps
        // 83 and 84. On an old file they exist only after those steps have run.
        values.put("complication",deliveryDB.getComplication());
        values.put("complicationRecord",deliveryDB.getComplicationRecord());
        values.put("infections",deliveryDB.getInfections());
        values.put("stillbirth28Record",deliveryDB.getStillbirth28Record());

        values.put("doctorMidwifeCare", deliveryDB.getDoctorMidwifeCare());
        values.put("tbaCare", deliveryDB.getTbaCare());



        int value = (int) db.insertWithOnConflict("deliveries", "placePregnancy,healthCarePregnancy,midwifeCarePregnancy,tbaCarePregnancy,laborDuration,vacuum,forceps,caeserean,thirdDegreeTear,fistula,bleeding,convulsions,miscarriage,stillbirth28,stillbirth5,typeBirth,neonatology,kangaroo,photoDoc,pregnancyDuration,weightBaby,breastfeeding,versionDelivery,outcomeDate,spontaneusBirth,healthy, typeOfScaroutcomeRecord,docRecord,PlaceBirthRecord,houseRecord,hospitalRecord,labourDurationRecord,spontaneusBirthRecord,typeBirth1Record,typeBirth2Record,complicationRecord,complication2Record,singleMultipleRecord,neonatologyRecord,bleedingConvulsionsRecord,complication,complicationRecord,infections,pretermRecord,weightRecord,breastfdingRecord, aliveStillbirthRecord,aliveStillborn,healthyRecord,stillbirth28Record", values, SQLiteDatabase.CONFLICT_IGNORE); // key/value -> keys = column names/ values = column values
        Log.d("PANDA-DEBUG", "DBManage - Inserimento elemento delivery:  valore ritornato: "+value+", paziente di riferimento: "+deliveryDB.getPatientId());

        // The row count from updateDelivery is not passed on. Whenever the fallback ran, this
        // method returns -1, whatever the update achieved.
        if(value!=-1)
            Log.d("PANDA-DEBUG","DBManage - Nuovo elemento inserito!");
        else
            updateDelivery(deliveryDB);

        return value;

    }

    /**
     * Same insert-or-update shape as addDelivery, for a pnc record. An ignored insert for an
     * existing id sends the object to updatePNC, which writes the stored version plus one. Returns
     * the row id, or -1 when the fallback ran.
     */
    public int addPNC(PNC_DB pncDB){
        db=this.getWritableDatabase(Constants.pswDb);

        ContentValues values = new ContentValues();
        //Add pnc storicity:

        PLog.d(context, "delivery "+pncDB.getId()+", "+pncDB.getPatientId());
        // id is the pnc primary key. patientId, put last, links the record to its patient.
        values.put("id", pncDB.getId());

        values.put("version", pncDB.getVersion());
        values.put("closed", pncDB.getClosed());
        values.put("visitEndDate", pncDB.getVisitEndDate());
        values.put("archived", pncDB.getArchived());
        // operatorName is filled from getOperator. getPNC and getAllPNC read it back at position
        // 77.
        values.put("operatorName", pncDB.getOperator());
        values.put("CplaceBirth", pncDB.getCplaceBirth());
        values.put("ClaborDuration", pncDB.getClaborDuration());
        values.put("CtypeBirth", pncDB.getCtypeBirth());
        values.put("CDateBirth", pncDB.getCDateBirth());
        values.put("CplaceBirthRecord", pncDB.getCplaceBirthRecord());
        values.put("CCchildbirthComplication", pncDB.getCCchildbirthComplication());
        values.put("CCbleeding", pncDB.getCCbleeding());
        values.put("CCeclampsia", pncDB.getCCeclampsia());
        values.put("CCinfections", pncDB.getCCinfections());
        values.put("CCdystocia", pncDB.getCCdystocia());
        values.put("CCthirdDegreeTear", pncDB.getCCthirdDegreeTear());
        values.put("CCplacentaPrevia", pncDB.getCCplacentaPrevia());
        values.put("CCuterineRupture", pncDB.getCCuterineRupture());
        values.put("CCOtherComplication", pncDB.getCCOtherComplication());
        values.put("CCcomplicationRecord", pncDB.getCCcomplicationRecord());
        values.put("MCmotherComplains", pncDB.getMCmotherComplains());
        values.put("MCpain", pncDB.getMCpain());
        values.put("MCheadaches", pncDB.getMCheadaches());
        values.put("MCfever", pncDB.getMCfever());
        values.put("MCbleeding", pncDB.getMCbleeding());
        values.put("MCvaginalDischarges", pncDB.getMCvaginalDischarges());
        values.put("MCdysuria", pncDB.getMCdysuria());
        values.put("MCbreast", pncDB.getMCbreast());
        values.put("MCsexualIntercorse", pncDB.getMCsexualIntercorse());
        values.put("MCdepression", pncDB.getMCdepression());
        values.put("MCother",pncDB.getMCother());
        values.put("MCrecord", pncDB.getMCrecord());
        values.put("AMpallor", pncDB.getAMpallor());
        values.put("AMuterineRetraction", pncDB.getAMuterineRetraction());
        values.put("AMvulvaProblem", pncDB.getAMvulvaProblem());
        values.put("AMOedema", pncDB.getAMOedema());
        values.put("AMredBreast", pncDB.getAMredBreast());
        values.put("AMrecord", pncDB.getAMrecord());
        values.put("CMtemperature", pncDB.getCMtemperature());
        values.put("CMbloodPressure", pncDB.getCMbloodPressure());
        values.put("CMpulse", pncDB.getCMpulse());
        values.put("CMhemoglobin", pncDB.getCMhemoglobin());
        values.put("CMother", pncDB.getCMother());
        values.put("CMotherRecord",pncDB.getCMotherRecord());
        values.put("Nliving", pncDB.getNliving());
        values.put("NRecord", pncDB.getNRecord());
        values.put("N2sex", pncDB.getN2sex());
        values.put("N2gestionalAge", pncDB.getN2gestionalAge());
        values.put("N2dayOfDeathOrAge", pncDB.getN2dayOfDeathOrAge());
        values.put("N2birthWeight",pncDB.getN2birthWeight());
        values.put("N2birthCPS",pncDB.getN2birthCPS());
        values.put("N2durationCPS",pncDB.getN2durationCPS());
        values.put("N2malformations",pncDB.getN2malformations());
        values.put("N2Record", pncDB.getN2Record());
        values.put("NIvomiting", pncDB.getNIvomiting());
        values.put("NIdiarrhea", pncDB.getNIdiarrhea());
        values.put("NIconvulsions", pncDB.getNIconvulsions());
        values.put("NImovement", pncDB.getNImovement());
        values.put("NIsignsRespiratory", pncDB.getNIsignsRespiratory());
        values.put("NInotFeedingWell", pncDB.getNInotFeedingWell());
        values.put("NIbleeding", pncDB.getNIbleeding());
        values.put("NIother", pncDB.getNIother());
        values.put("NIRecord", pncDB.getNIRecord());
        values.put("CNtemperature", pncDB.getCNtemperature());
        values.put("CNweight", pncDB.getCNweight());
        values.put("CNpulse", pncDB.getCNpulse());
        values.put("CNRespiratoryRate", pncDB.getCNRespiratoryRate());
        values.put("CNNavelInfection", pncDB.getCNNavelInfection());
        values.put("CNother", pncDB.getCNother());
        values.put("CNRecord", pncDB.getCNRecord());
        values.put("TIhepatitisB", pncDB.getTIhepatitisB());
        values.put("TIoralPolio", pncDB.getTIoralPolio());
        values.put("TIbcg", pncDB.getTIbcg());
        values.put("TIocularProphylaxis", pncDB.getTIocularProphylaxis());
        values.put("TIvitaminK", pncDB.getTIvitaminK());
        values.put("TIRecord", pncDB.getTIRecord());
        values.put("patientId",pncDB.getPatientId());

        int value = (int) db.insertWithOnConflict("pnc", "CplaceBirth,ClaborDuration,CtypeBirth,CplaceBirthRecord,CCbleeding,CCeclampsia,CCinfections,CCdystocia,CCthirdDegreeTear,CCplacentaPrevia,CCuterineRupture,CCOtherComplication,CCcomplicationRecord,version,CDateBirth,CCchildbirthComplication,MCmotherComplains,MCpain,MCheadaches,MCfever,MCbleeding,MCvaginalDischarges,MCdysuria,MCbreast,MCsexualIntercorse,MCdepression,patientId,MCother,MCrecord,AMpallor,AMuterineRetraction,AMvulvaProblem,AMOedema,AMredBreast,AMrecord,CMtemperature,CMbloodPressure,CMpulse,CMhemoglobin,CMotherRecord,Nliving,visitEndDate,archived,closed,NRecord,N2sex,N2gestionalAge,N2dayOfDeathOrAge,N2birthWeight,N2birthCPS,N2durationCPS,N2malformations,CMother,N2Record,NIvomiting,NIdiarrhea,NIconvulsions,NImovement,NIsignsRespiratory,NInotFeedingWell,NIbleeding,NIother,NIRecord,CNtemperature,CNweight,CNpulse,CNRespiratoryRate,CNNavelInfection,CNother,CNRecord,TIhepatitisB,TIoralPolio,TIbcg,TIocularProphylaxis,TIvitaminK,TIRecord,operatorName", values, SQLiteDatabase.CONFLICT_IGNORE); // key/value -> keys = column names/ values = column values
        Log.d("PANDA-DEBUG", "DBManage - Inserimento elemento delivery:  valore ritornato: "+value+", paziente di riferimento: "+pncDB.getPatientId());

        if(value!=-1)
            Log.d("PANDA-DEBUG","DBManage - Nuovo elemento inserito!");
        else
            updatePNC(pncDB);

        return value;

    }

    /**
     * Counts patients whose closed column equals 0. The bound argument is the string "0", but
     * closed has INTEGER affinity, so SQLite converts it and rows holding the integer 0 match;
     * rows holding -1, 1 or NULL do not.
     */
    public int countPatientNotClosed() {
        int count=0;
        db=this.getReadableDatabase(Constants.pswDb);
        net.sqlcipher.Cursor c = null;
        try {
            c = db.query("patients", new String[]{"id"},
                    "closed=?", new String[]{"0"}, null, null, null, null);
            // With no cursor the count is 0. The finally still runs, and the failed close on a
            // null cursor is caught and logged.
            if (c == null)
                return 0;
            count = c.getCount();
        } finally {
            try {
                c.close();
            } catch (Exception e) {
                PLog.sendException(e);
            }
        }
        return count;
    }


    /**
     * Finds the patient whose barcode equals the argument and maps it onto a PatientDB, or returns
     * null when none matches. The projection is the same 192 columns in the same order as
     * getPatient. Here, though, they are read partly through a running counter and partly through
     * absolute positions, so both styles must be kept in step with the array.
     */
    public PatientDB getPatientByBarcode(String barcode) {

        db = getReadableDatabase(Constants.pswDb);

        PatientDB patient = null;
        Cursor cursor = null;
        try {
            // barcode is compared with =, so case and whitespace must match exactly.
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
            // Only the first matching row is used. If several patients share a barcode, which one
            // comes first is not fixed, because the query has no ORDER BY.
            if (cursor != null && cursor.moveToFirst()) {
                int i = 0;
                // The constructor takes id (0), name (1), operatorName (64), visitDate (63),
                // languageOperator as a long (65) and visitFake (138). The counter is 1
                // afterwards, so each ++i below reads the next column, starting with identity_card
                // at 2.
                patient = new PatientDB(cursor.getString(i), cursor.getString(++i), cursor.getString(64),
                        cursor.getString(63), cursor.getLong(65), cursor.getInt(138));
                patient.setIdentityCard((cursor.getString(++i)));
                patient.setSignature((cursor.getString(++i)));
                patient.setPhoto((cursor.getString(++i)));
                patient.setAge(cursor.getInt(++i));              //5
                // age_group is read by its absolute position, 46, out of sequence. The counter
                // reaches 46 later and steps over it with a bare ++i.
                patient.setAgeGroup(cursor.getInt(46));
                patient.setPlace(cursor.getInt(++i));
                patient.setWomanAddress((cursor.getString(++i)));
                patient.setGpsVisitAddress((cursor.getString(++i)));
                patient.setLanguagePatient((cursor.getString(++i)));
                patient.setFamily((cursor.getString(++i)));
                patient.setPhone1((cursor.getString(++i)));
                patient.setPhone2((cursor.getString(++i)));
                patient.setPhone3((cursor.getString(++i)));


                // The counter keeps to projection order: reading_ability is at 14, istructionLevel
                // at 15 and village at 16, continuing up to anySurgery at 44.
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
                // The counter stood at 46 after the skip, so version reads position 47
                // (versionPatient), and the sequence ends with hivRecord at 62.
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

                // Positions 63 to 65 went to the constructor, so reading switches to absolute
                // indexes written as 65 plus an offset. For example 65 + 1 = 66 is edu2Record and
                // 65 + 72 = 137 is eat2Hours.
                patient.setEdu2Record(cursor.getString(65 + 1));
                patient.setFetalMovementLast12Hours(cursor.getInt(65 + 2));
                patient.setFever38(cursor.getInt(65 + 3));
                patient.setCough(cursor.getInt(65 + 4));
                patient.setDrugForAnemia(cursor.getInt(65 + 5));
                patient.setHeightRecord((cursor.getString(65 + 6)));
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
                // sizeOfBelly is read as a double from position 91, matching the -1.0 marker that
                // updatePatient checks.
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

                // Offset 73, position 138 (visitFake), is skipped because the constructor already
                // took it, so closed is at 65 + 74 = 139. The rest is written as 65 + 74 + k, from
                // tetanus at 140 up to blocked at 65 + 74 + 52 = 191.
                patient.setClosed(cursor.getInt(65 + 74));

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
                // barcode is read back at 65 + 74 + 20 = 159, the same position getPatient uses.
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

                // The birth-outcome and newborn fields follow at positions 179 to 190, with
                // N2dayOfDeathOrAge and N2birthWeight read as text.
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
            // The cursor is closed whether the mapping succeeded or threw. A failure while closing
            // is only reported, so it never replaces a patient that was already built.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
                PLog.sendException(ex);
            }
        }
        return patient;
    }


    /**
     * Returns the patient with this id mapped onto a PatientDB, or null when no row matches. Every
     * setter reads a fixed position in the 192-column projection, so adding a column anywhere but
     * the end of the array shifts all later indexes. getPatientByBarcode,
     * getPatientByNameAndVillage and getAllPatients use the same array and positions.
     */
    public PatientDB getPatient(String id) {
            db = getReadableDatabase(Constants.pswDb);
            PatientDB patientDB = null;
            net.sqlcipher.Cursor c = null;
            try {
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
                // A null cursor or an empty result leaves patientDB null. In updatePatient that
                // null ends in an exception and a -2 result.
                if (c != null) {
                    if (c.moveToFirst()) {
                        // Positions 63, 64, 65 and 138 (visitDate, operatorName, languageOperator
                        // and visitFake) go to the constructor, which is why none of the setters
                        // below reads them. languageOperator is fetched with getLong.
                        patientDB = new PatientDB(c.getString(0), c.getString(1),
                                c.getString(64), c.getString(63), c.getLong(65),
                                c.getInt(138));
                        patientDB.setIdentityCard(c.getString(2));
                        patientDB.setSignature(c.getString(3));
                        patientDB.setPhoto(c.getString(4));
                        patientDB.setAge(c.getInt(5));
                        // age_group at 46 is read straight after age, out of projection order.
                        // lastPeriodKnown at 45 and versionPatient at 47 are read further down.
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
                        // After hivRecord at 62 the indexes jump to 66, because 63 to 65 were
                        // consumed by the constructor.
                        patientDB.setEdu2Record(c.getString(66));
                        patientDB.setFetalMovementLast12Hours(c.getInt(67));
                        patientDB.setFever38(c.getInt(68));
                        patientDB.setCough(c.getInt(69));
                        patientDB.setDrugForAnemia(c.getInt(70));
                        patientDB.setHeightRecord(c.getString(71));
                        // latitude and longitude come back as doubles from the REAL columns at
                        // positions 72 and 73.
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
                        // Position 137 (eat2Hours) is followed by 139 (closed); 138 is visitFake,
                        // which the constructor already took.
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
                        // 191 (blocked) is the last position. A column appended to the projection
                        // would become 192 here and in the other three patient readers.
                        patientDB.setBlocked(c.getInt(191));
                    }
                }
            } finally {
                // If the query throws, c is still null. The close then fails inside the inner try
                // and is logged, and the query's exception leaves the method.
                try {
                    c.close();
                } catch (Exception e) {
                    PLog.sendException(e);
                }
            }
            return patientDB;
    }


    /**
     * Loads the patients whose name contains the given fragment and whose village is one of the
     * '%'-separated villages, mapping each row onto a PatientDB.
     */
    public ArrayList<PatientDB> getPatientByNameAndVillage(String nameToSearch, String village) {
        ArrayList<PatientDB> patientDB = new ArrayList<PatientDB>();
        db = this.getReadableDatabase(Constants.pswDb);
        String whereClauseVillaggio = null;
        Log.d("PANDA-DEBUG", "villaggio: " + village);
        // Each '%'-separated part is quoted by sqlEscapeString, which wraps it in single quotes
        // and doubles any inner quote, and the parts are joined with commas. For example "A%B"
        // gives 'A','B'; "A%" gives only 'A' because split drops trailing empty parts; "%A" gives
        // '','A'.
        if (village != null){
            String[] villaggio = village.split("%");
            for (int i = 0; i < villaggio.length; i++) {
                if (whereClauseVillaggio == null) {
                    whereClauseVillaggio = DatabaseUtils.sqlEscapeString(villaggio[i]);
                } else {
                    whereClauseVillaggio = whereClauseVillaggio + "," + DatabaseUtils.sqlEscapeString(villaggio[i]);
                }

            }
        }

        Log.d("PANDA-DEBUG","name:"+nameToSearch);
        // The fragment is escaped and then unescaped. For ab'c, sqlEscapeString yields 'ab''c',
        // the substring drops the outer quotes to give ab''c, and replace restores ab'c. It is
        // then passed as a bound argument, which needs no quoting of its own.
        nameToSearch = DatabaseUtils.sqlEscapeString(nameToSearch);
        //to remove the surrounding quotes
        nameToSearch = nameToSearch.substring(1,nameToSearch.length()-1).replace("''", "'");

        Log.d("PANDA-DEBUG", "villaggio: "+whereClauseVillaggio+"\n\n name:"+nameToSearch);

        // The village list is spliced into the SQL text, which is why each part was quoted above.
        // When village is null, the list is still null and the clause reads village in (null).
        // That matches no row, because any comparison with NULL fails, so an empty list is
        // returned.
        whereClauseVillaggio = "village in (" + whereClauseVillaggio + ")";

        Cursor c = null;
        try {

            // The fragment is wrapped in %, so it may occur anywhere in the name. SQLite's LIKE
            // ignores case for ASCII letters, so "ann" also finds "Ann". The projection and
            // positions are the same as getPatient's.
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

            // When no row matches, the list created at the start stays empty; the method never
            // returns null.
            if (c != null && c.moveToFirst()) {

                do {
                    PatientDB pd = new PatientDB(c.getString(0), c.getString(1),
                            c.getString(64), c.getString(63), c.getLong(65),c.getInt(138));

                    pd.setIdentityCard(c.getString(2));
                    pd.setSignature(c.getString(3));
                    pd.setPhoto(c.getString(4));
                    pd.setAge(c.getInt(5));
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
                    pd.setTbTreatment(c.getInt(43));
                    pd.setAnySurgery(c.getString(44));

                    pd.setLastPeriodKnown(c.getInt(45));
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

                    pd.setEdu2Record(c.getString(66));
                    pd.setFetalMovementLast12Hours(c.getInt(67));
                    pd.setFever38(c.getInt(68));
                    pd.setCough(c.getInt(69));
                    pd.setDrugForAnemia(c.getInt(70));
                    pd.setHeightRecord(c.getString(71));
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

                    pd.setBlocked(c.getInt(191));

                    Log.d("PANDA-DEBUG", "villaggio: "+pd.getVillage());

                    // Rows are added in the order SQLite returns them, since there is no ORDER BY.
                    patientDB.add(pd);


                } while (c.moveToNext());
            }
        } finally {
            try {
                // Runs even when the query threw. A failed close on a null cursor is logged, and
                // the query's exception propagates.
                c.close();
            } catch (Exception ex) {
                PLog.sendException(ex);
            }
        }
        return patientDB;
    }


	/**
	 * @param username
	 * @return the Operator selected using his username. Return null if this
	 *         operator doesn't exist.
	 */
	public PandaOperatorsDB getAdminUser(String username) {

		/** Get the database in reading mode **/
		db = this.getReadableDatabase(Constants.pswDb);

		PandaOperatorsDB singleOperator = null;

		Cursor cursor = null;
		try {

			// The username is lowercased before matching because addPandaOperator stores it
			// lowercased. A null username throws NullPointerException here, before any query runs,
			// and the close failure in the finally is only logged.
			cursor = db.query("admin_users",
					new String[] { "username", "psw", "permission", "village",
							"canAccessPandaSettings" }, "username=?",
					new String[] { username.toLowerCase() }, null, null, null,
					null);
			if (cursor != null) {
				// The result of moveToFirst is ignored. When no row matched, the cursor stays
				// before the first row and getString throws. The empty catch then leaves
				// singleOperator null, which is how the documented null result comes about.
				cursor.moveToFirst();

				try {
					// The constructor takes username, psw, permission and village, at projection
					// positions 0 to 3.
					singleOperator = new PandaOperatorsDB(cursor.getString(0),
							cursor.getString(1), cursor.getInt(2),
							cursor.getString(3));
					// canAccessPandaSettings is set in a nested try. If reading it fails, the
					// operator is still returned, with whatever value the constructor left.
					try {
						singleOperator.setCanAccessPandaSettings(cursor.getInt(4));

					} catch (Exception e5) {

					}

				}

				catch (Exception e6) {

				}
			}
		}

		finally {

			try {
				cursor.close();
			} catch (Exception e7) {
				PLog.sendException(e7);
			}
		}

		return singleOperator;
	}
	/**
	 * @param id
	 * @return the Object Sended. Get it by an unique id. Return null if this Object
	 *         is not already present in the DB.
	 */
	public ObjectSendedDB getObjectSended(String id) {
	

		/** Get the database in reading mode **/
		db = this.getReadableDatabase(Constants.pswDb);

		ObjectSendedDB objectSended = null;
		
		Cursor cursor = null;
		try {
			
			// The query selects on the primary key id, so at most one row comes back.
			cursor= db.query("patients_sended", new String[]{"id","version","lock"}, "id=?", new String[]{id}, null, null, null, null);
		
			if(cursor!=null){
				
				// As in getAdminUser, the result of moveToFirst is ignored. For an unknown id,
				// getString throws inside the inner try and the method returns null rather than an
				// object.
				cursor.moveToFirst();

		try {
			objectSended = new ObjectSendedDB(
				cursor.getString(0),
				cursor.getInt(1));

			try {
				// lock is read in its own try. If that read fails, the entry built from id and
				// version is still returned, without a lock set by this method.
				objectSended.setLock(cursor.getString(2));


			}catch (Exception e6) { }
							

		} catch (Exception e) {

			
		}
		
			} }finally {

				try {
					cursor.close();
				} catch (Exception e) {
					PLog.sendException(e);
				}
			}
		return objectSended;
	}
	
	/**
	 * Reads one pnc record by id into a PNC_DB, or returns null. The projection lists 78 columns:
	 * id, patientId, version, closed, visitEndDate and archived first, and operatorName last at
	 * 77. getAllPNC uses the same array and positions, so the two must change together.
	 */
	public PNC_DB getPNC(String idPNC) {
		db = this.getReadableDatabase(Constants.pswDb);
		PNC_DB pnc = null;
		Cursor cursor = null;
		try {
			cursor = db.query("pnc", new String[]{"id","patientId","version","closed","visitEndDate","archived","CplaceBirth","ClaborDuration","CtypeBirth","CDateBirth","CplaceBirthRecord","CCchildbirthComplication","CCbleeding","CCeclampsia","CCinfections","CCdystocia","CCthirdDegreeTear","CCplacentaPrevia","CCuterineRupture","CCOtherComplication","CCcomplicationRecord","MCmotherComplains","MCpain","MCheadaches","MCfever","MCbleeding","MCvaginalDischarges","MCdysuria","MCbreast","MCsexualIntercorse","MCdepression","MCother","MCrecord","AMpallor","AMuterineRetraction","AMvulvaProblem","AMOedema","AMredBreast","AMrecord","CMtemperature","CMbloodPressure","CMpulse","CMhemoglobin","CMother","CMotherRecord","Nliving","NRecord","N2sex","N2gestionalAge","N2dayOfDeathOrAge","N2birthWeight","N2birthCPS","N2durationCPS","N2malformations","N2Record","NIvomiting","NIdiarrhea","NIconvulsions","NImovement","NIsignsRespiratory","NInotFeedingWell","NIbleeding","NIother","NIRecord","CNtemperature","CNweight","CNpulse","CNRespiratoryRate","CNNavelInfection","CNother","CNRecord","TIhepatitisB","TIoralPolio","TIbcg","TIocularProphylaxis","TIvitaminK","TIRecord","operatorName"}, "id=?", new String[]{idPNC}, null, null, null, null);
			// An unknown id leaves pnc null. updatePNC takes its version and fallback values from
			// this lookup.
			if (cursor != null && cursor.moveToFirst()) {
				// The constructor takes only the id. patientId and every other field are set
				// afterwards, by position.
				pnc = new PNC_DB(cursor.getString(0));
				pnc.setPatientId(cursor.getString(1));
				pnc.setVersion(cursor.getInt(2));
				pnc.setClosed(cursor.getInt(3));
				pnc.setVisitEndDate(cursor.getString(4));
				pnc.setArchived(cursor.getInt(5));
				pnc.setCplaceBirth(cursor.getInt(6));
				pnc.setClaborDuration(cursor.getInt(7));
				pnc.setCtypeBirth(cursor.getInt(8));
				pnc.setCDateBirth(cursor.getString(9));
				pnc.setCplaceBirthRecord(cursor.getString(10));
				pnc.setCCchildbirthComplication(cursor.getInt(11));
				pnc.setCCbleeding(cursor.getInt(12));
				pnc.setCCeclampsia(cursor.getInt(13));
				pnc.setCCinfections(cursor.getInt(14));
				pnc.setCCdystocia(cursor.getInt(15));
				pnc.setCCthirdDegreeTear(cursor.getInt(16));
				pnc.setCCplacentaPrevia(cursor.getInt(17));
				pnc.setCCuterineRupture(cursor.getInt(18));
				pnc.setCCOtherComplication(cursor.getString(19));
				pnc.setCCcomplicationRecord(cursor.getString(20));
				pnc.setMCmotherComplains(cursor.getInt(21));
				pnc.setMCpain(cursor.getInt(22));
				pnc.setMCheadaches(cursor.getInt(23));
				pnc.setMCfever(cursor.getInt(24));
				pnc.setMCbleeding(cursor.getInt(25));
				pnc.setMCvaginalDischarges(cursor.getInt(26));
				pnc.setMCdysuria(cursor.getInt(27));
				pnc.setMCbreast(cursor.getInt(28));
				pnc.setMCsexualIntercorse(cursor.getInt(29));
				pnc.setMCdepression(cursor.getInt(30));
				pnc.setMCother(cursor.getString(31));
				pnc.setMCrecord(cursor.getString(32));
				pnc.setAMpallor(cursor.getInt(33));
				pnc.setAMuterineRetraction(cursor.getInt(34));
				pnc.setAMvulvaProblem(cursor.getInt(35));
				pnc.setAMOedema(cursor.getInt(36));
				pnc.setAMredBreast(cursor.getInt(37));
				pnc.setAMrecord(cursor.getString(38));
				pnc.setCMtemperature(cursor.getString(39));
				pnc.setCMbloodPressure(cursor.getString(40));
				pnc.setCMpulse(cursor.getString(41));
				pnc.setCMhemoglobin(cursor.getString(42));
				pnc.setCMother(cursor.getString(43));
				pnc.setCMotherRecord(cursor.getString(44));
				pnc.setNliving(cursor.getInt(45));
				pnc.setNRecord(cursor.getString(46));
				pnc.setN2sex(cursor.getInt(47));
				pnc.setN2gestionalAge(cursor.getInt(48));
				pnc.setN2dayOfDeathOrAge(cursor.getString(49));
				pnc.setN2birthWeight(cursor.getString(50));
				pnc.setN2birthCPS(cursor.getInt(51));
				pnc.setN2durationCPS(cursor.getInt(52));
				pnc.setN2malformations(cursor.getInt(53));
				pnc.setN2Record(cursor.getString(54));
				pnc.setNIvomiting(cursor.getInt(55));
				pnc.setNIdiarrhea(cursor.getInt(56));
				pnc.setNIconvulsions(cursor.getInt(57));
				pnc.setNImovement(cursor.getInt(58));
				pnc.setNIsignsRespiratory(cursor.getInt(59));
				pnc.setNInotFeedingWell(cursor.getInt(60));
				pnc.setNIbleeding(cursor.getInt(61));
				pnc.setNIother(cursor.getString(62));
				pnc.setNIRecord(cursor.getString(63));
				pnc.setCNtemperature(cursor.getString(64));
				pnc.setCNweight(cursor.getString(65));
				pnc.setCNpulse(cursor.getString(66));
				pnc.setCNRespiratoryRate(cursor.getString(67));
				pnc.setCNNavelInfection(cursor.getInt(68));
				pnc.setCNother(cursor.getString(69));
				pnc.setCNRecord(cursor.getString(70));
				pnc.setTIhepatitisB(cursor.getInt(71));
				pnc.setTIoralPolio(cursor.getInt(72));
				pnc.setTIbcg(cursor.getInt(73));
				pnc.setTIocularProphylaxis(cursor.getInt(74));
				pnc.setTIvitaminK(cursor.getInt(75));
				pnc.setTIRecord(cursor.getString(76));
				pnc.setOperator(cursor.getString(77));
			}
		} finally {
			try {
				// If the query threw, cursor is null: the close fails, the failure is logged, and
				// the query's exception propagates.
				cursor.close();
			} catch (Exception e) {
				PLog.sendException(e);
			}
		}
		return pnc;
	}
	
	
	/**
	 * @param deliveryId number of delivery
	 * @return the Delivery selected using him ID.
	 */
	public DeliveryDB getDelivery(String deliveryId) {
		
		/** Get the database in reading mode **/
		db = this.getReadableDatabase(Constants.pswDb);

		DeliveryDB delivery = null;
		
		Cursor cursor = null;
		try {
			
			// The projection holds 35 delivery columns, from id at 0 to tbaCare at 34.
			// getAllDelivery, getDeliveryByPatient and the private overload use the same array and
			// positions.
			cursor= db.query("deliveries", new String[]{"id","patientId","placeBirth","complication","complicationRecord","laborDuration","vacuum","forceps","caesarean","thirdDegreeTear","fistula","bleeding","convulsions","miscarriage","infections","stillbirth28","singleMultiple","pretermRecord","singleMultipleRecord","bleedingConvulsionsRecord","preterm","weightBaby","breastfeeding","vacuumForcepsRecord","stillbirth28Record","versionDelivery","outcomeDate","spontaneusBirth","healthy","typeOfScar","spontaneusBirthRecord","outcomeRecord","PlaceBirthRecord","doctorMidwifeCare","tbaCare"}, "id=?", new String[]{deliveryId}, null, null, null, null);
		
			if(cursor!=null){
				
				// An empty result returns null straight from inside the try, and the finally still
				// closes the cursor. updateDelivery takes its fallback values from this lookup, so
				// for an unknown id it ends in an exception and returns 0.
				if(!cursor.moveToFirst()) return null;
		
		
		// The constructor takes the id; patientId and the remaining columns follow, by position.
		delivery = new DeliveryDB( cursor.getString(0));
		delivery.setPatientId(cursor.getString(1));
		Log.d("PANDA-DEBUG", "DBManage: sto recuperando dal db un objectDelivery ");
		delivery.setPlaceBirth(cursor.getString(2));
		delivery.setComplication(cursor.getInt(3));
		delivery.setComplicationRecord(cursor.getString(4));
		delivery.setLaborDuration(cursor.getInt(5));
		delivery.setVacuum(cursor.getInt(6));
		delivery.setForceps(cursor.getInt(7));
		delivery.setCaesarean(cursor.getInt(8));
		delivery.setThirdDegreeTear(cursor.getInt(9));
		delivery.setFistula(cursor.getInt(10));
		delivery.setBleeding(cursor.getInt(11));
		delivery.setConvulsions(cursor.getInt(12));
		delivery.setMiscarriage(cursor.getInt(13));
		delivery.setInfections(cursor.getInt(14));
		delivery.setStillbirth28(cursor.getInt(15));
		delivery.setSingleMultiple(cursor.getInt(16));
		delivery.setPretermRecord(cursor.getString(17));
		delivery.setSingleMultipleRecord(cursor.getString(18));
		delivery.setBleedingConvulsionsRecord(cursor.getString(19));
		delivery.setPreterm(cursor.getInt(20));
		delivery.setWeightBaby(cursor.getInt(21));
		delivery.setBreastfeeding(cursor.getInt(22));
		delivery.setVacuumForcepsRecord(cursor.getString(23));
		delivery.setStillbirth28Record(cursor.getString(24));
		delivery.setVersionDelivery(cursor.getInt(25));
		delivery.setOutcomeDate(cursor.getString(26));
		delivery.setSpontaneusBirth(cursor.getInt(27));
		delivery.setHealthy(cursor.getInt(28));
		delivery.setTypeOfScar(cursor.getInt(29));
		delivery.setSpontaneusBirthRecord(cursor.getString(30));
		delivery.setOutcomeRecord(cursor.getString(31));
		delivery.setPlaceBirthRecord(cursor.getString(32));
		delivery.setDoctorMidwifeCare(cursor.getInt(33));
		delivery.setTbaCare(cursor.getInt(34));
		
			} }finally {

				try {
					// Closing runs on every path, including the early return of null above.
					cursor.close();
				} catch (Exception e) {
					PLog.sendException(e);
				}
			}
		return delivery;
	}

	
	/**
	 * @param Id the patient id
	 * @return the number of deliveries of the patient. Return -2 if there is
	 *         an error with the query or with closing the cursor.
	 */
	public int getNumberDeliveryByPatient(String Id) {
		
		/** Get the database in reading mode **/
		db = this.getReadableDatabase(Constants.pswDb);

		int numberDelivery = 0;
		
	
		Cursor cursor = null;
		try {
			
			// Only id is projected because the answer is the cursor's row count, not any column
			// value. A patient with no deliveries gives 0.
			cursor= db.query("deliveries", new String[]{"id"}, "patientId=?", new String[]{Id}, null, null, null, null);
		
			if(cursor!=null){
				numberDelivery=cursor.getCount();
				
		
			} else
				numberDelivery=0;
				
		
		}catch (Exception e) {
			// Any exception from the query is turned into -2. The finally still runs, and its
			// close on a null cursor then returns -2 as well.
			return -2;}
		finally {

			// A return inside finally replaces the method's result, so if closing throws, -2 is
			// returned even after a successful count.
			try {
				cursor.close();
			} catch (Exception e) {
				return -2;
			}
		}
		return numberDelivery;
	}
	
	
	/**
	 * Loads every deliveries row, with no filter or order, through the shared readable handle.
	 * Positions 0 to 34 map exactly as in getDelivery, and an empty table gives an empty list.
	 */
	public ArrayList<DeliveryDB> getAllDelivery() {
		ArrayList<DeliveryDB> allDelivery= new ArrayList<DeliveryDB>();
		
		/** Get the database in reading mode **/
		db = this.getReadableDatabase(Constants.pswDb);
		
		Cursor cursor = null;
		try {
			
			cursor= db.query("deliveries", new String[]{"id","patientId","placeBirth","complication","complicationRecord","laborDuration","vacuum","forceps","caesarean","thirdDegreeTear","fistula","bleeding","convulsions","miscarriage","infections","stillbirth28","singleMultiple","pretermRecord","singleMultipleRecord","bleedingConvulsionsRecord","preterm","weightBaby","breastfeeding","vacuumForcepsRecord","stillbirth28Record","versionDelivery","outcomeDate","spontaneusBirth","healthy","typeOfScar","spontaneusBirthRecord","outcomeRecord","PlaceBirthRecord","doctorMidwifeCare","tbaCare"}, null, null, null, null, null	, null);
		
			if(cursor!=null && cursor.moveToFirst()){
				
				do{

					// Each row gets a new DeliveryDB built from its id, and the log line below
					// runs once per row.
					DeliveryDB delivery= new DeliveryDB(cursor.getString(0) );																
									
					delivery.setPatientId(cursor.getString(1));
					Log.d("PANDA-DEBUG", "DBManage: sto recuperando dal db un objectDelivery ");
					delivery.setPlaceBirth(cursor.getString(2));
					delivery.setComplication(cursor.getInt(3));
					delivery.setComplicationRecord(cursor.getString(4));
					delivery.setLaborDuration(cursor.getInt(5));
					delivery.setVacuum(cursor.getInt(6));
					delivery.setForceps(cursor.getInt(7));
					delivery.setCaesarean(cursor.getInt(8));
					delivery.setThirdDegreeTear(cursor.getInt(9));
					delivery.setFistula(cursor.getInt(10));
					delivery.setBleeding(cursor.getInt(11));
					delivery.setConvulsions(cursor.getInt(12));
					delivery.setMiscarriage(cursor.getInt(13));
					delivery.setInfections(cursor.getInt(14));
					delivery.setStillbirth28(cursor.getInt(15));
					delivery.setSingleMultiple(cursor.getInt(16));
					delivery.setPretermRecord(cursor.getString(17));
					delivery.setSingleMultipleRecord(cursor.getString(18));
					delivery.setBleedingConvulsionsRecord(cursor.getString(19));
					delivery.setPreterm(cursor.getInt(20));
					delivery.setWeightBaby(cursor.getInt(21));
					delivery.setBreastfeeding(cursor.getInt(22));
					delivery.setVacuumForcepsRecord(cursor.getString(23));
					delivery.setStillbirth28Record(cursor.getString(24));
					delivery.setVersionDelivery(cursor.getInt(25));
					delivery.setOutcomeDate(cursor.getString(26));
					delivery.setSpontaneusBirth(cursor.getInt(27));
					delivery.setHealthy(cursor.getInt(28));
					delivery.setTypeOfScar(cursor.getInt(29));
					delivery.setSpontaneusBirthRecord(cursor.getString(30));
					delivery.setOutcomeRecord(cursor.getString(31));
					delivery.setPlaceBirthRecord(cursor.getString(32));
					delivery.setDoctorMidwifeCare(cursor.getInt(33));
					delivery.setTbaCare(cursor.getInt(34));
						
						/**
						 * Add object to the List of Objects that will be returned.
						 */
						allDelivery.add(delivery);
					}while (cursor.moveToNext());
				}
		}finally {

				try {
					cursor.close();
				} catch (Exception e) {
					PLog.sendException(e);
				}
			}
		
		return allDelivery;
	}


    /**
     * crea un lista con tutti gli operatori
     *
     * @return Array di PandaOperatorsDB
     */
    public ArrayList<PandaOperatorsDB> getAllOperators() {
        try {
            db = this.getReadableDatabase(Constants.pswDb);
        } catch (SQLiteException exp) {
            // If the retried open also throws, that exception is not caught here and reaches the
            // caller. conversionDB works with the context kept at construction, not with any
            // context the caller holds.
            PLog.sendException(exp);
            // the database could not be opened: convert it and try again
            conversionDB(context);
            db = this.getReadableDatabase(Constants.pswDb);
        }
        ArrayList<PandaOperatorsDB> tableDB = new ArrayList<PandaOperatorsDB>();
        net.sqlcipher.Cursor cursor = null;
        try {
            cursor = db.query("admin_users", new String[]{"username", "psw", "permission",
                            "village", "canAccessPandaSettings"},
                    null, null, null, null, null, null);
            // Each row becomes a PandaOperatorsDB built from username, psw, permission and
            // village, with canAccessPandaSettings set afterwards. Without ORDER BY, rows come in
            // whatever order SQLite returns them.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PandaOperatorsDB saveTable = (new PandaOperatorsDB(
                            cursor.getString(0), cursor.getString(1),
                            cursor.getInt(2), cursor.getString(3)));
                    saveTable.setCanAccessPandaSettings(cursor.getInt(4));
                    tableDB.add(saveTable);
                } while (cursor.moveToNext());
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception exp) {
                PLog.sendException(exp);
            }
        }
        return tableDB;
    }

    /**
     * crea un lista con tutti i pazienti
     *
     * @return Array di PatientDB
     */
    public ArrayList<PatientDB> getAllPatients() {
        db = this.getReadableDatabase(Constants.pswDb);
        ArrayList<PatientDB> tableDB = new ArrayList<PatientDB>();
        net.sqlcipher.Cursor cursor = null;
        try {
            // Same 192-column projection as getPatient, with no selection, grouping, ordering or
            // limit, so every patient is loaded with every column through one cursor.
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

            // An empty table leaves the list empty; the method never returns null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The constructor arguments come from the same positions as in getPatient: 0,
                    // 1, 64, 63, 65 (boxed through Long.valueOf) and 138.
                    PatientDB PandaPatient = (new PatientDB(cursor.getString(0),
                            cursor.getString(1), cursor.getString(64),
                            cursor.getString(63), Long.valueOf(cursor.getLong(65)), cursor.getInt(138)));
                    PandaPatient.setIdentityCard(cursor.getString(2));
                    PandaPatient.setSignature(cursor.getString(3));
                    PandaPatient.setPhoto(cursor.getString(4));
                    PandaPatient.setAge(cursor.getInt(5));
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
                    PandaPatient.setTbTreatment(cursor.getInt(43));
                    PandaPatient.setAnySurgery(cursor.getString(44));
                    PandaPatient.setLastPeriodKnown(cursor.getInt(45));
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


                    PandaPatient.setEdu2Record(cursor.getString(66));
                    PandaPatient.setFetalMovementLast12Hours(cursor.getInt(67));
                    PandaPatient.setFever38(cursor.getInt(68));

                    PandaPatient.setCough(cursor.getInt(69));
                    PandaPatient.setDrugForAnemia(cursor.getInt(70));
                    PandaPatient.setHeightRecord(cursor.getString(71));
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
                    PandaPatient.setSizeOfBelly(cursor.getDouble(91));
                    PandaPatient.setSizeOfBellyRecord(cursor.getString(92));

                    PandaPatient.setCircumcision(cursor.getInt(93));
                    PandaPatient.setPatientLanguageRecord(cursor.getString(94));
                    PandaPatient.setCircumcisionRecord(cursor.getString(95));
                    PandaPatient.setDomesticViolence(cursor.getInt(96));
                    PandaPatient.setDomesticViolenceRecord(cursor.getString(97));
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
                    PandaPatient.setBlocked(cursor.getInt(191));

                    tableDB.add(PandaPatient);
                } while (cursor.moveToNext());
            }

        } finally {
            try {
                cursor.close();
            } catch (Exception exp) {
                PLog.sendException(exp);
            }
        }
        return tableDB;
    }

	public ArrayList<PNC_DB> getAllPNC() {

		db = getReadableDatabase(Constants.pswDb);
		ArrayList<PNC_DB> PNC_list = new ArrayList<PNC_DB>();
		Cursor c= null;
		
		try {
			// Same 78-column projection as getPNC, over every pnc row with no filter or order.
			c= db.query("pnc",
					new String[] {"id", "patientId", "version", "closed", "visitEndDate", "archived", "CplaceBirth",
					"ClaborDuration", "CtypeBirth", "CDateBirth", "CplaceBirthRecord", "CCchildbirthComplication",
					"CCbleeding", "CCeclampsia", "CCinfections", "CCdystocia", "CCthirdDegreeTear", "CCplacentaPrevia",
					"CCuterineRupture", "CCOtherComplication", "CCcomplicationRecord", "MCmotherComplains", "MCpain",
					"MCheadaches", "MCfever", "MCbleeding", "MCvaginalDischarges", "MCdysuria", "MCbreast",
					"MCsexualIntercorse", "MCdepression", "MCother", "MCrecord", "AMpallor", "AMuterineRetraction",
					"AMvulvaProblem", "AMOedema", "AMredBreast", "AMrecord", "CMtemperature", "CMbloodPressure",
					"CMpulse", "CMhemoglobin", "CMother", "CMotherRecord", "Nliving", "NRecord", "N2sex",
					"N2gestionalAge", "N2dayOfDeathOrAge", "N2birthWeight", "N2birthCPS", "N2durationCPS",
					"N2malformations", "N2Record", "NIvomiting", "NIdiarrhea", "NIconvulsions", "NImovement",
					"NIsignsRespiratory", "NInotFeedingWell", "NIbleeding", "NIother", "NIRecord", "CNtemperature",
					"CNweight", "CNpulse", "CNRespiratoryRate", "CNNavelInfection", "CNother", "CNRecord",
					"TIhepatitisB", "TIoralPolio", "TIbcg", "TIocularProphylaxis", "TIvitaminK", "TIRecord",
					"operatorName"}, null, null, null, null, null, null);
			// Positions map as in getPNC, and an empty table gives an empty list.
			if (c != null && c.moveToFirst()) {
				do {
					PNC_DB pnc = new PNC_DB(c.getString(0));
					pnc.setPatientId(c.getString(1));
					pnc.setPatientId(c.getString(1));
					pnc.setVersion(c.getInt(2));
					pnc.setClosed(c.getInt(3));
					pnc.setVisitEndDate(c.getString(4));
					pnc.setArchived(c.getInt(5));
					pnc.setCplaceBirth(c.getInt(6));
					pnc.setClaborDuration(c.getInt(7));
					pnc.setCtypeBirth(c.getInt(8));
					pnc.setCDateBirth(c.getString(9));
					pnc.setCplaceBirthRecord(c.getString(10));
					pnc.setCCchildbirthComplication(c.getInt(11));
					pnc.setCCbleeding(c.getInt(12));
					pnc.setCCeclampsia(c.getInt(13));
					pnc.setCCinfections(c.getInt(14));
					pnc.setCCdystocia(c.getInt(15));
					pnc.setCCthirdDegreeTear(c.getInt(16));
					pnc.setCCplacentaPrevia(c.getInt(17));
					pnc.setCCuterineRupture(c.getInt(18));
					pnc.setCCOtherComplication(c.getString(19));
					pnc.setCCcomplicationRecord(c.getString(20));
					pnc.setMCmotherComplains(c.getInt(21));
					pnc.setMCpain(c.getInt(22));
					pnc.setMCheadaches(c.getInt(23));
					pnc.setMCfever(c.getInt(24));
					pnc.setMCbleeding(c.getInt(25));
					pnc.setMCvaginalDischarges(c.getInt(26));
					pnc.setMCdysuria(c.getInt(27));
					pnc.setMCbreast(c.getInt(28));
					pnc.setMCsexualIntercorse(c.getInt(29));
					pnc.setMCdepression(c.getInt(30));
					pnc.setMCother(c.getString(31));

					pnc.setMCrecord(c.getString(32));
					pnc.setAMpallor(c.getInt(33));
					pnc.setAMuterineRetraction(c.getInt(34));
					pnc.setAMvulvaProblem(c.getInt(35));
					pnc.setAMOedema(c.getInt(36));
					pnc.setAMredBreast(c.getInt(37));

					pnc.setAMrecord(c.getString(38));
					pnc.setCMtemperature(c.getString(39));
					pnc.setCMbloodPressure(c.getString(40));
					pnc.setCMpulse(c.getString(41));
					pnc.setCMhemoglobin(c.getString(42));

					pnc.setCMother(c.getString(43));
					pnc.setCMotherRecord(c.getString(44));
					pnc.setNliving(c.getInt(45));
					pnc.setNRecord(c.getString(46));
					pnc.setN2sex(c.getInt(47));
					pnc.setN2gestionalAge(c.getInt(48));
					pnc.setN2dayOfDeathOrAge(c.getString(49));
					pnc.setN2birthWeight(c.getString(50));
					pnc.setN2birthCPS(c.getInt(51));
					pnc.setN2durationCPS(c.getInt(52));
					pnc.setN2malformations(c.getInt(53));
					pnc.setN2Record(c.getString(54));
					pnc.setNIvomiting(c.getInt(55));
					pnc.setNIdiarrhea(c.getInt(56));
					pnc.setNIconvulsions(c.getInt(57));
					pnc.setNImovement(c.getInt(58));
					pnc.setNIsignsRespiratory(c.getInt(59));
					pnc.setNInotFeedingWell(c.getInt(60));
					pnc.setNIbleeding(c.getInt(61));
					pnc.setNIother(c.getString(62));
					pnc.setNIRecord(c.getString(63));
					pnc.setCNtemperature(c.getString(64));
					pnc.setCNweight(c.getString(65));
					pnc.setCNpulse(c.getString(66));
					pnc.setCNRespiratoryRate(c.getString(67));
					pnc.setCNNavelInfection(c.getInt(68));
					pnc.setCNother(c.getString(69));
					pnc.setCNRecord(c.getString(70));
					pnc.setTIhepatitisB(c.getInt(71));
					pnc.setTIoralPolio(c.getInt(72));
					pnc.setTIbcg(c.getInt(73));
					pnc.setTIocularProphylaxis(c.getInt(74));
					pnc.setTIvitaminK(c.getInt(75));
					pnc.setTIRecord(c.getString(76));
					pnc.setOperator(c.getString(77));
					PNC_list.add(pnc);
				} while (c.moveToNext());
			}				
		}finally {
			// The close is attempted even when the query failed, and its own error is only logged.
			try{c.close();} catch(Exception e){
				 PLog.sendException(e);
			 }

		}		
		return PNC_list;		
	}

	/**
	 * Grants access only when an operator exists for the username, the stored permission equals
	 * the requested one exactly, and the stored password equals psw as a case-sensitive string. A
	 * user stored with permission 2 therefore fails a check for permission 1 even with the right
	 * password: the test is equality, not a level.
	 */
	public boolean checkUserWithPermission(String username, String psw, int permission) {
		
		// getAdminUser lowercases the name again, so "Op1" and "op1" reach the same row either
		// way.
		PandaOperatorsDB operator = getAdminUser(username.toLowerCase());
		
		if(operator!=null)
		{
			String sql_psw = operator.getPsw();
			int sql_permission = operator.getPermission();
			Log.d("PANDA-DEBUG", "Confronto i dati immessi dall'utente ("+ username +", "+ permission +") con quelli memorizzati ("+ operator.getUsername() +", "+ sql_permission +")");
			if((permission == sql_permission) && (sql_psw.equals(psw)))		
				return true;
			else
				return false;
		}
		else return false;

		
	}
	
	/**
	 * Returns true only when canAccessPandaSettings is exactly 1 and the stored password equals
	 * psw. Any other flag value, -1 or 0 included, denies access, and so does a missing operator.
	 */
	public boolean checkCanAccessPandaSettings(String username, String psw) {
		
		// username is passed as given, but getAdminUser lowercases it before querying, so lookup
		// behaves as in checkUserWithPermission.
		PandaOperatorsDB operator = getAdminUser(username);
		
		if(operator!=null)
		{
			String sql_psw = operator.getPsw();
			int sql_canAccessPandaSettings = operator.getCanAccessPandaSettings();
			Log.d("PANDA-DEBUG", "Confronto i dati immessi dall'utente ("+ username +") con quelli memorizzati ("+ operator.getUsername() +", "+ sql_canAccessPandaSettings +")");
			if((1 == sql_canAccessPandaSettings) && (sql_psw.equals(psw)))		
				return true;
			else
				return false;
		}
		else return false;

		
	}

	/**
	 * Returns every delivery whose patientId equals the argument, mapped with getDelivery's
	 * positions. No match yields an empty list, never null.
	 */
	public ArrayList<DeliveryDB> getDeliveryByPatient (String patientID) {

		ArrayList<DeliveryDB> delivery_list = new ArrayList<DeliveryDB>();
		Cursor c= null;
		db = getReadableDatabase(Constants.pswDb);
		try {
			c= db.query("deliveries",
					new String[] {"id", "patientId", "placeBirth", "complication", "complicationRecord", "laborDuration",
					"vacuum", "forceps", "caesarean", "thirdDegreeTear", "fistula", "bleeding", "convulsions",
					"miscarriage", "infections", "stillbirth28", "singleMultiple", "pretermRecord",
					"singleMultipleRecord", "bleedingConvulsionsRecord", "preterm", "weightBaby", "breastfeeding",
					"vacuumForcepsRecord", "stillbirth28Record", "versionDelivery", "outcomeDate", "spontaneusBirth",
					"healthy", "typeOfScar", "spontaneusBirthRecord", "outcomeRecord", "PlaceBirthRecord",
					"doctorMidwifeCare", "tbaCare"}, "patientId=?", new String[] {patientID}, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
					DeliveryDB delivery = new DeliveryDB(c.getString(0));
					delivery.setPatientId(c.getString(1));

					Log.d("PANDA-DEBUG", "DBManage: sto recuperando dal db un objectDelivery ");

					delivery.setPlaceBirth(c.getString(2));
					delivery.setComplication(c.getInt(3));
					delivery.setComplicationRecord(c.getString(4));
					delivery.setLaborDuration(c.getInt(5));
					delivery.setVacuum(c.getInt(6));
					delivery.setForceps(c.getInt(7));
					delivery.setCaesarean(c.getInt(8));
					delivery.setThirdDegreeTear(c.getInt(9));
					delivery.setFistula(c.getInt(10));
					delivery.setBleeding(c.getInt(11));
					delivery.setConvulsions(c.getInt(12));
					delivery.setMiscarriage(c.getInt(13));
					delivery.setInfections(c.getInt(14));
					delivery.setStillbirth28(c.getInt(15));
					delivery.setSingleMultiple(c.getInt(16));
					delivery.setPretermRecord(c.getString(17));
					delivery.setSingleMultipleRecord(c.getString(18));
					delivery.setBleedingConvulsionsRecord(c.getString(19));
					delivery.setPreterm(c.getInt(20));
					delivery.setWeightBaby(c.getInt(21));
					delivery.setBreastfeeding(c.getInt(22));
					delivery.setVacuumForcepsRecord(c.getString(23));
					delivery.setStillbirth28Record(c.getString(24));
					delivery.setVersionDelivery(c.getInt(25));
					delivery.setOutcomeDate(c.getString(26));
					delivery.setSpontaneusBirth(c.getInt(27));
					delivery.setHealthy(c.getInt(28));
					delivery.setTypeOfScar(c.getInt(29));
					delivery.setSpontaneusBirthRecord(c.getString(30));
					delivery.setOutcomeRecord(c.getString(31));
					delivery.setPlaceBirthRecord(c.getString(32));
					delivery.setDoctorMidwifeCare(c.getInt(33));
					delivery.setTbaCare(c.getInt(34));
					delivery_list.add(delivery);
				} while (c.moveToNext());
			}				
		}finally {
			try{c.close();} catch(Exception e){
				 PLog.sendException(e);
			 }
		}		
		return delivery_list;		
	}

	/**
	 * Overload for onUpgrade. It queries through the handle it is given and leaves the shared db
	 * field alone, so it can run while the helper is still upgrading.
	 */
	private ArrayList<DeliveryDB> getAllDelivery(SQLiteDatabase db) {

		ArrayList<DeliveryDB> delivery_list = new ArrayList<DeliveryDB>();
		Cursor c= null;
		try {
			c= db.query("deliveries",
					new String[] {"id", "patientId", "placeBirth", "complication", "complicationRecord", "laborDuration",
					"vacuum", "forceps", "caesarean", "thirdDegreeTear", "fistula", "bleeding", "convulsions",
					"miscarriage", "infections", "stillbirth28", "singleMultiple", "pretermRecord",
					"singleMultipleRecord", "bleedingConvulsionsRecord", "preterm", "weightBaby", "breastfeeding",
					"vacuumForcepsRecord", "stillbirth28Record", "versionDelivery", "outcomeDate", "spontaneusBirth",
					"healthy", "typeOfScar", "spontaneusBirthRecord", "outcomeRecord", "PlaceBirthRecord",
					"doctorMidwifeCare", "tbaCare"}, null, null, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
					DeliveryDB delivery = new DeliveryDB(c.getString(0));
					delivery.setPatientId(c.getString(1));

					Log.d("PANDA-DEBUG", "DBManage: sto recuperando dal db un objectDelivery ");

					delivery.setPlaceBirth(c.getString(2));
					delivery.setComplication(c.getInt(3));
					delivery.setComplicationRecord(c.getString(4));
					delivery.setLaborDuration(c.getInt(5));
					delivery.setVacuum(c.getInt(6));
					delivery.setForceps(c.getInt(7));
					delivery.setCaesarean(c.getInt(8));
					delivery.setThirdDegreeTear(c.getInt(9));
					delivery.setFistula(c.getInt(10));
					delivery.setBleeding(c.getInt(11));
					delivery.setConvulsions(c.getInt(12));
					delivery.setMiscarriage(c.getInt(13));
					delivery.setInfections(c.getInt(14));
					delivery.setStillbirth28(c.getInt(15));
					delivery.setSingleMultiple(c.getInt(16));
					delivery.setPretermRecord(c.getString(17));
					delivery.setSingleMultipleRecord(c.getString(18));
					delivery.setBleedingConvulsionsRecord(c.getString(19));
					delivery.setPreterm(c.getInt(20));
					delivery.setWeightBaby(c.getInt(21));
					delivery.setBreastfeeding(c.getInt(22));
					delivery.setVacuumForcepsRecord(c.getString(23));
					delivery.setStillbirth28Record(c.getString(24));
					delivery.setVersionDelivery(c.getInt(25));
					delivery.setOutcomeDate(c.getString(26));
					delivery.setSpontaneusBirth(c.getInt(27));
					delivery.setHealthy(c.getInt(28));
					delivery.setTypeOfScar(c.getInt(29));
					delivery.setSpontaneusBirthRecord(c.getString(30));
					delivery.setOutcomeRecord(c.getString(31));
					delivery.setPlaceBirthRecord(c.getString(32));
					delivery.setDoctorMidwifeCare(c.getInt(33));
					delivery.setTbaCare(c.getInt(34));
					delivery_list.add(delivery);
				} while (c.moveToNext());
			}				
		}finally {
			try{c.close();} catch(Exception e){
				 PLog.sendException(e);
			 }
		}		
		return delivery_list;		
	}
	
	/**
	 * Returns just the username column of admin_users, which holds the lowercased names written by
	 * addPandaOperator, in no defined order.
	 */
	public ArrayList<String> getAllOperatorsUsername() {

		db = getReadableDatabase(Constants.pswDb);
		ArrayList<String> username_list = new ArrayList<String>();
		Cursor c= null;
		try {
			c= db.query("admin_users", new String[] {"username"}, null, null, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
					username_list.add(c.getString(0));
				} while (c.moveToNext());
			}				
		}finally {
			try{c.close();} catch(Exception e){
				 PLog.sendException(e);
			}
		}		
		return username_list;		
	}

	// mappa id -> paziente per tutti i pazienti
	public HashMap<String, PatientDB> getHashMapPatients() {

			db = getReadableDatabase(Constants.pswDb);
			HashMap<String, PatientDB> hashMap = new HashMap<String, PatientDB>();
			Cursor c= null;
			try {
				// Only ids are fetched here, then getPatient runs one more query per id, so n
				// patients cost n + 1 queries. Each getPatient call opens and closes its own
				// cursor, while this id cursor stays open until the loop ends.
				c= db.query("patients", new String[] {"id"}, null, null, null, null, null, null);
				if (c != null && c.moveToFirst()) {
					do {
						// new String makes a separate String object with the same text. Ids are
						// primary keys, so no two entries share a map key.
						String id = new String(c.getString(0));
						hashMap.put(id, getPatient(id));
					} while (c.moveToNext());
				}				
			}finally {
				try{c.close();} catch(Exception e){
					 PLog.sendException(e);
				}
			}		
			return hashMap;	
	}

	// mappa id -> versionDelivery per tutti i delivery
	public HashMap<String, Integer> getAllIdDeliveries() {

		db = getReadableDatabase(Constants.pswDb);
		HashMap<String, Integer> idList = new HashMap<String, Integer>();
		Cursor c= null;
		try {
			// Only id and versionDelivery are projected. Since ids are primary keys, each delivery
			// appears once in the map.
			c= db.query("deliveries", new String[] {"id", "versionDelivery"}, null, null, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
					idList.put(new String(c.getString(0)), c.getInt(1));
				} while (c.moveToNext());
			}				
		}finally {
			try{c.close();} catch(Exception e){
				 PLog.sendException(e);
			}
		}		
		return idList;		
	}


	// Fields left null (or -1 for numbers) in pat keep the value currently stored for that patient.
	public int updatePatient(PatientDB pat) {
        // The stored row is read first so that each field left at its marker can be copied back.
        // If no patient has this id, temp is null: the first fallback, or at the latest the
        // version step, dereferences it, the exception is caught, and -2 is returned.
        PatientDB temp=getPatient(pat.getId());
        int result;
        
        // The writable handle is fetched after getPatient, because that call left a readable
        // handle in db.
        db = this.getWritableDatabase(Constants.pswDb);
        try{  
        	Log.d("PANDA-DEBUG", "modifico paziente "+pat.getId()+" di nome "+pat.getName());
            ContentValues values = new ContentValues();
            // id is written back with its own value; the where clause at the end is what selects
            // the row.
            values.put("id", pat.getId());
            // Strings fall back on null and integers on -1, so this method can never store null or
            // -1. An empty string or 0 counts as an answer and overwrites the stored value.
            if(pat.getName()!=null) values.put("name", pat.getName());
            else values.put("name", temp.getName());
            if(pat.getVisitNumber()!=-1) values.put("visitNumber", pat.getVisitNumber());
            else values.put("visitNumber", temp.getVisitNumber());
            Log.d("PANDA-DEBUG", "barcode su update patient: "+pat.getBarcode());
            if(pat.getBarcode()!=null) values.put("barcode", pat.getBarcode());
            else values.put("barcode", temp.getBarcode());
            if(pat.getPregParity()!=null) values.put("pregParity", pat.getPregParity());
            else values.put("pregParity", temp.getPregParity());
            if(pat.getSpacing()!=-1) values.put("spacing", pat.getSpacing());
            else values.put("spacing", temp.getSpacing());
            // closed follows the same rule: 0 or 1 is written as given, while -1 keeps the stored
            // state. countPatientNotClosed and deleteNotClosedPatient select the rows holding 0.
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
            // identity_card is a text column that falls back only on null, so an empty string
            // clears it.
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
            // latitude, longitude and sizeOfBelly are doubles compared with -1.0 exactly. Any
            // other value, 0.0 included, is written.
            if(pat.getLatitude()!=-1.0) values.put("latitude", pat.getLatitude());
            else values.put("latitude", temp.getLatitude());
            if(pat.getLongitude()!=-1.0) values.put("longitude", pat.getLongitude());
            else values.put("longitude", temp.getLongitude());
            if(pat.getDrugForWorms()!=-1) values.put("drugForWorms", pat.getDrugForWorms());
            else values.put("drugForWorms", temp.getDrugForWorms());
            if(pat.getPulse()!=null) values.put("pulse", pat.getPulse());
            else values.put("pulse", temp.getPulse());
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
            // blocked also uses -1 as its keep marker, although its upgrade default is 0, so a
            // caller passing 0 writes 0.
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
            // The new version comes from the stored row, not from pat. A stored 4 becomes 5, and a
            // second call then makes it 6, whatever versionPatient the caller's objects carry.
            values.put("versionPatient", newVers);
            Log.d("PANDA-DEBUG", "incrementata versione a "+newVers);
            
            // Only columns present in values change. visitFake, operatorName and languageOperator
            // are not among them, so they keep their stored values. With id as the primary key,
            // the result is 1 for an existing row.
            result = db.update("patients", values, "id = ?",
					new String[] { String.valueOf(pat.getId()) });
        }catch(Exception e){
        	PLog.sendException(e);
        	// -2 distinguishes a caught failure from 0, which update returns when no row matched.
        	result=-2;
        }
        return result;
	}


    /* ------------------------------------------------------------------ */
    /* PATIENTS                                                            */
    /* ------------------------------------------------------------------ */

    /**
     * Writes every field of the patient back to the patients table, bumping
     * the stored version by one. Returns the number of updated rows, or -2
     * if the update failed.
     */
    public int updatePatient2(PatientDB patient) {
        // Opens a writable handle without reading the stored row first, unlike updatePatient, so
        // there is no marker handling.
        db = this.getWritableDatabase(Constants.pswDb);
        int rowsAffected = 0;

        try {
            Log.d("PANDA-DEBUG", "modifico paziente " + patient.getId() + " di nome " + patient.getName());

            // Every value goes in as the object holds it, so -1 and null replace stored data
            // rather than keeping it.
            ContentValues values = new ContentValues();

            // This first versionPatient is replaced by the later put under the same key, since
            // ContentValues keeps one value per column name. The row ends up with the object's
            // version plus one.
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
            // latitude and longitude are written as the doubles the object holds, -1.0 included.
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

            // The version comes from the object: one read at version 7 writes 8, and two callers
            // that each hold 7 both write 8.
            int version_patient = patient.getVersionPatient() + 1;
            values.put("versionPatient", version_patient);
            Log.d("PANDA-DEBUG", "incrementata versione a " + version_patient);

            // Returns 1 for an existing id, 0 when no row has that id, and -2 after a caught
            // exception.
            rowsAffected = db.update(
                    "patients",
                    values,
                    "id = ?",
                    new String[] {String.valueOf(patient.getId())}
            );
        } catch (Exception e) {
            PLog.sendException(e);
            rowsAffected = -2;
        }

        return rowsAffected;
    }


	/**
	 * Reads the stored visit first through getPNC. CplaceBirth, version, closed, operatorName,
	 * visitEndDate, archived and ClaborDuration fall back to that stored copy when the object
	 * holds -1 or null. The stored version plus one is always written, so for an unknown id oldPNC
	 * is null, the exception is caught and 0 is returned.
	 */
	public int updatePNC(PNC_DB pnc)
	{
		Log.d("PANDA-DEBUG","provo a modificare il deliveryObj cn id" + pnc.getId());
		// getPNC leaves a readable handle in db, so the writable one is fetched only after it
		// returns.
		PNC_DB oldPNC = getPNC(String.valueOf(pnc.getId()));
		Log.d("PANDA-DEBUG","recuperato deliveryObj "+oldPNC);
		db = getWritableDatabase(Constants.pswDb);
		
		int rowUpdated=0;
		try {
			
			ContentValues values = new ContentValues();
			// id is written back unchanged; the where clause at the end selects the row.
			values.put("id", pnc.getId());
			if(pnc.getCplaceBirth()!= -1){values.put("CplaceBirth", pnc.getCplaceBirth());Log.d("PANDA-DEBUG","modifico place con "+pnc.getCplaceBirth());}
			else{values.put("CplaceBirth", oldPNC.getCplaceBirth());}
			
			if(pnc.getVersion() != -1){values.put("version",pnc.getVersion());} //-1 mi indica che non devo modificare il valore del campo
			else{values.put("version", oldPNC.getVersion());}
			
			if(pnc.getClosed()!= -1){values.put("closed",pnc.getClosed());}
			else{values.put("closed", oldPNC.getClosed());}
			
			if(pnc.getOperator()!= null){values.put("operatorName",pnc.getOperator());}
			else{values.put("operatorName", oldPNC.getOperator());}
			
			if(pnc.getVisitEndDate() != null){values.put("visitEndDate", pnc.getVisitEndDate());}
			else{values.put("visitEndDate", oldPNC.getVisitEndDate());}
			
			if(pnc.getArchived()!= -1){values.put("archived", pnc.getArchived());}
			else{values.put("archived", oldPNC.getArchived());}
			
			if(pnc.getClaborDuration()!= -1){values.put("ClaborDuration", pnc.getClaborDuration());}
			else{values.put("ClaborDuration", oldPNC.getClaborDuration());}
			
			if(pnc.getCtypeBirth()!= -1){values.put("CtypeBirth", pnc.getCtypeBirth());}
			else{values.put("CtypeBirth", pnc.getCtypeBirth());}
			
			if(pnc.getCDateBirth() != null){values.put("CDateBirth", pnc.getCDateBirth());}
			else{values.put("CDateBirth", pnc.getCDateBirth());}
			
			if(pnc.getCplaceBirthRecord()!= null){values.put("CplaceBirthRecord", pnc.getCplaceBirthRecord());}
			else{values.put("CplaceBirthRecord", pnc.getCplaceBirthRecord());}
			
			if(pnc.getCCchildbirthComplication()!= -1){values.put("CCchildbirthComplication", pnc.getCCchildbirthComplication());}
			else{values.put("CCchildbirthComplication", pnc.getCCchildbirthComplication());}
			
			if(pnc.getCCbleeding()!= -1){values.put("CCbleeding", pnc.getCCbleeding());}
			else{values.put("CCbleeding", pnc.getCCbleeding());}
			
			if(pnc.getCCeclampsia()!= -1){values.put("CCeclampsia", pnc.getCCeclampsia());}
			else{values.put("CCeclampsia", pnc.getCCeclampsia());}
			
			if(pnc.getCCinfections()!= -1){values.put("CCinfections", pnc.getCCinfections());}
			else{values.put("CCinfections", pnc.getCCinfections());}
			
			if(pnc.getCCdystocia()!= -1){values.put("CCdystocia", pnc.getCCdystocia());}
			else{values.put("CCdystocia", pnc.getCCdystocia());}
			
			if(pnc.getCCthirdDegreeTear()!= -1){values.put("CCthirdDegreeTear", pnc.getCCthirdDegreeTear());}
			else{values.put("CCthirdDegreeTear", pnc.getCCthirdDegreeTear());}
			
			if(pnc.getCCplacentaPrevia()!= -1){values.put("CCplacentaPrevia", pnc.getCCplacentaPrevia());}
			else{values.put("CCplacentaPrevia", pnc.getCCplacentaPrevia());}
			
			if(pnc.getCCuterineRupture()!= -1){values.put("CCuterineRupture", pnc.getCCuterineRupture());}
			else{values.put("CCuterineRupture", pnc.getCCuterineRupture());}
			
			if(pnc.getCCOtherComplication()!= null){values.put("CCOtherComplication", pnc.getCCOtherComplication());}
			else{values.put("CCOtherComplication", pnc.getCCOtherComplication());}
			
			if(pnc.getCCcomplicationRecord()!= null){values.put("CCcomplicationRecord", pnc.getCCcomplicationRecord());}
			else{values.put("CCcomplicationRecord", pnc.getCCcomplicationRecord());}
			
			if(pnc.getMCmotherComplains()!= -1){values.put("MCmotherComplains", pnc.getMCmotherComplains());}
			else{values.put("MCmotherComplains", pnc.getMCmotherComplains());}
			
			if(pnc.getMCpain()!= -1){values.put("MCpain", pnc.getMCpain());}
			else{values.put("MCpain", pnc.getMCpain());}
			
			if(pnc.getMCheadaches()!= -1){values.put("MCheadaches", pnc.getMCheadaches());}
			else{values.put("MCheadaches", pnc.getMCheadaches());}
			
			if(pnc.getMCfever()!= -1){values.put("MCfever", pnc.getMCfever());}
			else{values.put("MCfever", pnc.getMCfever());}
			
			if(pnc.getMCbleeding()!= -1){values.put("MCbleeding", pnc.getMCbleeding());}
			else{values.put("MCbleeding", pnc.getMCbleeding());}
			
			if(pnc.getMCvaginalDischarges()!= -1){values.put("MCvaginalDischarges", pnc.getMCvaginalDischarges());}
			else{values.put("MCvaginalDischarges", pnc.getMCvaginalDischarges());}
			
			if(pnc.getMCdysuria()!= -1){values.put("MCdysuria", pnc.getMCdysuria());}
			else{values.put("MCdysuria", pnc.getMCdysuria());}
			
			if(pnc.getMCbreast()!= -1){values.put("MCbreast", pnc.getMCbreast());}
			else{values.put("MCbreast", pnc.getMCbreast());}
			
			if(pnc.getMCsexualIntercorse()!= -1){values.put("MCsexualIntercorse", pnc.getMCsexualIntercorse());}
			else{values.put("MCsexualIntercorse", pnc.getMCsexualIntercorse());}
			
			if(pnc.getMCdepression()!= -1){values.put("MCdepression", pnc.getMCdepression());}
			else{values.put("MCdepression", pnc.getMCdepression());}
			
			if(pnc.getMCother()!= null){values.put("MCother", pnc.getMCother());}
			else{values.put("MCother", pnc.getMCother());}
			
			if(pnc.getMCrecord()!= null){values.put("MCrecord", pnc.getMCrecord());}
			else{values.put("MCrecord", pnc.getMCrecord());}
			
			if(pnc.getAMpallor()!= -1){values.put("AMpallor", pnc.getAMpallor());}
			else{values.put("AMpallor", pnc.getAMpallor());}
			
			if(pnc.getAMuterineRetraction()!= -1){values.put("AMuterineRetraction", pnc.getAMuterineRetraction());}
			else{values.put("AMuterineRetraction", pnc.getAMuterineRetraction());}
			
			if(pnc.getAMvulvaProblem()!= -1){values.put("AMvulvaProblem", pnc.getAMvulvaProblem());}
			else{values.put("AMvulvaProblem", pnc.getAMvulvaProblem());}
			
			if(pnc.getAMOedema()!= -1){values.put("AMOedema", pnc.getAMOedema());}
			else{values.put("AMOedema", pnc.getAMOedema());}
			
			if(pnc.getAMredBreast()!= -1){values.put("AMredBreast", pnc.getAMredBreast());}
			else{values.put("AMredBreast", pnc.getAMredBreast());}
			
			if(pnc.getAMrecord()!= null){values.put("AMrecord", pnc.getAMrecord());}
			else{values.put("AMrecord", pnc.getAMrecord());}
			
			if(pnc.getCMtemperature()!= null){values.put("CMtemperature", pnc.getCMtemperature());}
			else{values.put("CMtemperature", pnc.getCMtemperature());}
			
			if(pnc.getCMbloodPressure() != null){values.put("CMbloodPressure", pnc.getCMbloodPressure());}
			else{values.put("CMbloodPressure", pnc.getCMbloodPressure());}
			
			if(pnc.getCMpulse() != null){values.put("CMpulse", pnc.getCMpulse());}
			else{values.put("CMpulse", pnc.getCMpulse());}
			
			if(pnc.getCMhemoglobin() != null){values.put("CMhemoglobin", pnc.getCMhemoglobin());}
			else{values.put("CMhemoglobin", pnc.getCMhemoglobin());}
			
			if(pnc.getCMother()!= null){values.put("CMother", pnc.getCMother());}
			else{values.put("CMother", pnc.getCMother());}
			
			if(pnc.getCMotherRecord()!= null){values.put("CMotherRecord", pnc.getCMotherRecord());}
			else{values.put("CMotherRecord", pnc.getCMotherRecord());}
			
			if(pnc.getNliving()!= -1){values.put("Nliving", pnc.getNliving());}
			else{values.put("Nliving", pnc.getNliving());}
			
			if(pnc.getNRecord()!= null){values.put("NRecord", pnc.getNRecord());}
			else{values.put("NRecord", pnc.getNRecord());}
			
			if(pnc.getN2sex()!= -1){values.put("N2sex", pnc.getN2sex());}
			else{values.put("N2sex", pnc.getN2sex());}
			
			if(pnc.getN2gestionalAge()!= -1){values.put("N2gestionalAge", pnc.getN2gestionalAge());}
			else{values.put("N2gestionalAge", pnc.getN2gestionalAge());}
			
			if(pnc.getN2dayOfDeathOrAge()!= null){values.put("N2dayOfDeathOrAge", pnc.getN2dayOfDeathOrAge());}
			else{values.put("N2dayOfDeathOrAge", pnc.getN2dayOfDeathOrAge());}
			
			if(pnc.getN2birthWeight()!= null){values.put("N2birthWeight", pnc.getN2birthWeight());}
			else{values.put("N2birthWeight", pnc.getN2birthWeight());}
			
			if(pnc.getN2birthCPS()!= -1){values.put("N2birthCPS", pnc.getN2birthCPS());}
			else{values.put("N2birthCPS", pnc.getN2birthCPS());}
			
			if(pnc.getN2durationCPS()!= -1){values.put("N2durationCPS", pnc.getN2durationCPS());}
			else{values.put("N2durationCPS", pnc.getN2durationCPS());}
			
			if(pnc.getN2malformations()!= -1){values.put("N2malformations", pnc.getN2malformations());}
			else{values.put("N2malformations", pnc.getN2malformations());}
			
			if(pnc.getN2Record()!= null){values.put("N2Record", pnc.getN2Record());}
			else{values.put("N2Record", pnc.getN2Record());}
			
			if(pnc.getNIvomiting()!= -1){values.put("NIvomiting", pnc.getNIvomiting());}
			else{values.put("NIvomiting", pnc.getNIvomiting());}
			
			if(pnc.getNIdiarrhea()!= -1){values.put("NIdiarrhea", pnc.getNIdiarrhea());}
			else{values.put("NIdiarrhea", pnc.getNIdiarrhea());}
			
			if(pnc.getNIconvulsions()!= -1){values.put("NIconvulsions", pnc.getNIconvulsions());}
			else{values.put("NIconvulsions", pnc.getNIconvulsions());}
			
			if(pnc.getNImovement()!= -1){values.put("NImovement", pnc.getNImovement());}
			else{values.put("NImovement", pnc.getNImovement());}
			
			if(pnc.getNIsignsRespiratory()!= -1){values.put("NIsignsRespiratory", pnc.getNIsignsRespiratory());}
			else{values.put("NIsignsRespiratory", pnc.getNIsignsRespiratory());}
			
			if(pnc.getNInotFeedingWell()!= -1){values.put("NInotFeedingWell", pnc.getNInotFeedingWell());}
			else{values.put("NInotFeedingWell", pnc.getNInotFeedingWell());}
			
			if(pnc.getNIbleeding()!= -1){values.put("NIbleeding", pnc.getNIbleeding());}
			else{values.put("NIbleeding", pnc.getNIbleeding());}
			
			if(pnc.getNIother()!= null){values.put("NIother", pnc.getNIother());}
			else{values.put("NIother", pnc.getNIother());}
			
			if(pnc.getNIRecord()!= null){values.put("NIRecord", pnc.getNIRecord());}
			else{values.put("NIRecord", pnc.getNIRecord());}
			
			if(pnc.getCNtemperature()!= null){values.put("CNtemperature", pnc.getCNtemperature());}
			else{values.put("CNtemperature", pnc.getCNtemperature());}
			
			if(pnc.getCNweight()!= null){values.put("CNweight", pnc.getCNweight());}
			else{values.put("CNweight", pnc.getCNweight());}
			
			if(pnc.getCNpulse()!= null){values.put("CNpulse", pnc.getCNpulse());}
			else{values.put("CNpulse", pnc.getCNpulse());}
			
			if(pnc.getCNRespiratoryRate()!= null){values.put("CNRespiratoryRate", pnc.getCNRespiratoryRate());}
			else{values.put("CNRespiratoryRate", pnc.getCNRespiratoryRate());}
			
			if(pnc.getCNNavelInfection()!= -1){values.put("CNNavelInfection", pnc.getCNNavelInfection());}
			else{values.put("CNNavelInfection", pnc.getCNNavelInfection());}
			
			if(pnc.getCNother()!= null){values.put("CNother", pnc.getCNother());}
			else{values.put("CNother", pnc.getCNother());}
			
			if(pnc.getCNRecord()!= null){values.put("CNRecord", pnc.getCNRecord());}
			else{values.put("CNRecord", pnc.getCNRecord());}
			
			if(pnc.getTIhepatitisB()!= -1){values.put("TIhepatitisB", pnc.getTIhepatitisB());}
			else{values.put("TIhepatitisB", pnc.getTIhepatitisB());}
			
			if(pnc.getTIoralPolio()!= -1){values.put("TIoralPolio", pnc.getTIoralPolio());}
			else{values.put("TIoralPolio", pnc.getTIoralPolio());}
			
			if(pnc.getTIbcg()!= -1){values.put("TIbcg", pnc.getTIbcg());}
			else{values.put("TIbcg", pnc.getTIbcg());}
			
			if(pnc.getTIocularProphylaxis()!= -1){values.put("TIocularProphylaxis", pnc.getTIocularProphylaxis());}
			else{values.put("TIocularProphylaxis", pnc.getTIocularProphylaxis());}
			
			if(pnc.getTIvitaminK()!= -1){values.put("TIvitaminK", pnc.getTIvitaminK());}
			else{values.put("TIvitaminK", pnc.getTIvitaminK());}
			
			if(pnc.getTIRecord()!= null){values.put("TIRecord", pnc.getTIRecord());}
			else{values.put("TIRecord", pnc.getTIRecord());}
			
			if(pnc.getPatientId()!= null){values.put("patientId", pnc.getPatientId());}
			else{values.put("patientId", pnc.getPatientId());}
			
			//gestione del versioning
			int newVersion=oldPNC.getVersion() + 1;
			// This put replaces the version written earlier in the method, so the stored version
			// plus one is what reaches the row. For example a stored 2 becomes 3 even if pnc
			// carried 10.
			values.put("version", newVersion);
			Log.d("PANDA-DEBUG","incrementata versione delivery a "+newVersion);

			// Returns the rows changed: 1 for an existing id, and 0 when none matched or after a
			// caught exception. updatePatient, by contrast, reports failures as -2.
			rowUpdated = db.update("pnc", values, "id = ?", new String[]{String.valueOf(pnc.getId())});

		}
		catch(Exception e) {
			PLog.sendException(e);
		}
		return rowUpdated;
    }


	// Values left at -1 (numbers) or null (strings) keep what is already stored.
	public int updateDelivery(DeliveryDB deliveryObj) {
		Log.d("PANDA-DEBUG", "provo a modificare il deliveryObj cn id"
				+ deliveryObj.getId());
		// getDelivery returns null for an unknown id. The version step below then throws, the
		// catch reports it and 0 is returned, the same value as an update that matched nothing.
		DeliveryDB deliveryDb = getDelivery(String.valueOf(deliveryObj.getId()));
		Log.d("PANDA-DEBUG", "recuperato deliveryObj " + deliveryDb);
		// The writable handle is fetched after getDelivery, which left a readable one in db.
		db = this.getWritableDatabase(Constants.pswDb);
		int res = 0;
		try {
			ContentValues values = new ContentValues();

			// patientId is not among the values, so this method never moves a delivery to another
			// patient; the row keeps the patientId it was inserted with.
			values.put("id", deliveryObj.getId());
			
			// placeBirth is a string, so only null keeps the stored value; an empty string
			// replaces it.
			if(deliveryObj.getPlaceBirth()!=null){
				values.put("placeBirth", deliveryObj.getPlaceBirth());
				Log.d("PANDA-DEBUG", "modifico place con "+ deliveryObj.getPlaceBirth());
			}else{
				values.put("placeBirth", deliveryDb.getPlaceBirth());
			}
			
			
			if(deliveryObj.getComplication()!=-1){ //se è a -1 non ho risposto
				values.put("complication", deliveryObj.getComplication());
			}else{
				values.put("complication", deliveryDb.getComplication());
			}
			

			if (deliveryObj.getComplicationRecord()!=null) {
				values.put("complicationRecord", deliveryObj.getComplicationRecord());
			} else {
				values.put("complicationRecord", deliveryDb.getComplicationRecord());
			}
			
			

			if (deliveryObj.getLaborDuration()!=-1) {
				values.put("laborDuration", deliveryObj.getLaborDuration());
			} else {
				values.put("laborDuration", deliveryDb.getLaborDuration());
			}
		
			
			if (deliveryObj.getInfections()!=-1) {
				values.put("infections", deliveryObj.getInfections());
			} else {
				values.put("infections", deliveryDb.getInfections());
			}

			if (deliveryObj.getVacuum()!=-1) {
				values.put("vacuum", deliveryObj.getVacuum());
			} else {
				values.put("vacuum", deliveryDb.getVacuum());
			}

			if (deliveryObj.getForceps()!=-1) {
				values.put("forceps", deliveryObj.getForceps());
			} else {
				values.put("forceps", deliveryDb.getForceps());
			}

			if (deliveryObj.getCaesarean()!=-1) {
				values.put("caesarean", deliveryObj.getCaesarean());
			} else {
				values.put("caesarean", deliveryDb.getCaesarean());
			}

			if (deliveryObj.getThirdDegreeTear()!=-1) {
				values.put("thirdDegreeTear",
						deliveryObj.getThirdDegreeTear());
			} else {
				values.put("thirdDegreeTear",
						deliveryDb.getThirdDegreeTear());
			}

			if (deliveryObj.getFistula()!=-1) {
				values.put("fistula", deliveryObj.getFistula());
			} else {
				values.put("fistula", deliveryDb.getFistula());
			}

			if (deliveryObj.getBleeding()!=-1) {
				values.put("bleeding", deliveryObj.getBleeding());
			} else {
				values.put("bleeding", deliveryDb.getBleeding());
			}

			if (deliveryObj.getConvulsions()!=-1) {
				values.put("convulsions", deliveryObj.getConvulsions());
			} else {
				values.put("convulsions", deliveryDb.getConvulsions());
			}

			if (deliveryObj.getMiscarriage()!=-1) {
				values.put("miscarriage", deliveryObj.getMiscarriage());
			} else {
				values.put("miscarriage", deliveryDb.getMiscarriage());
			}

			if (deliveryObj.getStillbirth28()!=-1) {
				values.put("stillbirth28", deliveryObj.getStillbirth28());
			} else {
				values.put("stillbirth28", deliveryDb.getStillbirth28());
			}
			
			

			if (deliveryObj.getSingleMultiple()!=-1) {
				values.put("singleMultiple",
						deliveryObj.getSingleMultiple());
			} else {
				values.put("singleMultiple",
						deliveryDb.getSingleMultiple());
			}

			if (deliveryObj.getPreterm()!=-1) {
				values.put("preterm", deliveryObj.getPreterm());
			} else {
				values.put("preterm", deliveryDb.getPreterm());
			}

			if (deliveryObj.getWeightBaby()!=-1) {
				values.put("weightBaby", deliveryObj.getWeightBaby());
			} else {
				values.put("weightBaby",deliveryDb.getWeightBaby());
			}

			if (deliveryObj.getBreastfeeding()!=-1) {
				values.put("breastfeeding", deliveryObj.getBreastfeeding());
			} else {
				values.put("breastfeeding", deliveryDb.getBreastfeeding());
			}
			
			if (deliveryObj.getDoctorMidwifeCare()!=-1) {
				values.put("doctorMidwifeCare", deliveryObj.getDoctorMidwifeCare());
			} else {
				values.put("doctorMidwifeCare", deliveryDb.getDoctorMidwifeCare());
			}
			if (deliveryObj.getTbaCare()!=-1) {
				values.put("tbaCare", deliveryObj.getTbaCare());
			} else {
				values.put("tbaCare", deliveryDb.getTbaCare());
			}

			// outcomeDate is text and falls back on null, while every integer field above falls
			// back on -1.
			if (deliveryObj.getOutcomeDate()!=null) {
				values.put("outcomeDate", deliveryObj.getOutcomeDate());
			} else {
				values.put("outcomeDate", deliveryDb.getOutcomeDate());
			}

			if (deliveryObj.getSpontaneusBirth()!=-1) {
				values.put("spontaneusBirth",
						deliveryObj.getSpontaneusBirth());
			} else {
				values.put("spontaneusBirth",
						deliveryDb.getSpontaneusBirth());
			}

			if (deliveryObj.getHealthy()!=-1) {
				values.put("healthy", deliveryObj.getHealthy());
			} else {
				values.put("healthy", deliveryDb.getHealthy());
			}

			if (deliveryObj.getTypeOfScar()!=-1) {
				values.put("typeOfScar", deliveryObj.getTypeOfScar());
			} else {
				values.put("typeOfScar", deliveryDb.getTypeOfScar());
			}

			if (deliveryObj.getOutcomeRecord()!=null) {
				values.put("outcomeRecord", deliveryObj.getOutcomeRecord());
			} else {
				values.put("outcomeRecord", deliveryDb.getOutcomeRecord());
			}

			if ((deliveryObj.getPlaceBirthRecord()!=null)) {
				values.put("PlaceBirthRecord",
						deliveryObj.getPlaceBirthRecord());
			} else {
				values.put("PlaceBirthRecord",
						deliveryDb.getPlaceBirthRecord());
			}
			
			if ((deliveryObj.getSpontaneusBirthRecord()!=null)) {
				values.put("spontaneusBirthRecord", deliveryObj.getSpontaneusBirthRecord());
			} else {
				values.put("spontaneusBirthRecord", deliveryDb.getSpontaneusBirthRecord());
			}
			
			if ((deliveryObj.getVacuumForcepsRecord()!=null)) {
				values.put("vacuumForcepsRecord",deliveryObj.getVacuumForcepsRecord());
			} else {
				values.put("vacuumForcepsRecord", deliveryDb.getVacuumForcepsRecord());
			}
			
			if ((deliveryObj.getBleedingConvulsionsRecord()!=null)) {
				values.put("bleedingConvulsionsRecord",deliveryObj.getBleedingConvulsionsRecord());
			} else {
				values.put("bleedingConvulsionsRecord", deliveryDb.getBleedingConvulsionsRecord());
			}
			
			if ((deliveryObj.getSingleMultipleRecord()!=null)) {
				values.put("singleMultipleRecord",deliveryObj.getSingleMultipleRecord());
			} else {
				values.put("singleMultipleRecord", deliveryDb.getSingleMultipleRecord());
			}
			
			if ((deliveryObj.getStillbirth28Record()!=null)) {
				values.put("stillbirth28Record",deliveryObj.getStillbirth28Record());
			} else {
				values.put("stillbirth28Record", deliveryDb.getStillbirth28Record());
			}
			
			if ((deliveryObj.getPretermRecord()!=null)) {
				values.put("pretermRecord",deliveryObj.getPretermRecord());
			} else {
				values.put("pretermRecord", deliveryDb.getPretermRecord());
			}

			// The version comes from the stored row: a stored 3 becomes 4. The object's own
			// versionDelivery is ignored here, unlike in updateDelivery2.
			int versionDelivery = deliveryDb.getVersionDelivery() + 1;
			values.put("versionDelivery", versionDelivery);
			Log.d("PANDA-DEBUG", "incrementata versione delivery a "
					+ versionDelivery);

			// updating row
			res = db.update("deliveries", values, "id = ?",
					new String[] { String.valueOf(deliveryObj.getId()) });

		} catch (Exception e) {
			// A caught exception leaves res at 0, so callers cannot tell a failure from an id that
			// matched nothing.
			PLog.sendException(e);
		}

		return res;
	}

	/**
	 * Writes every delivery field as the object holds it, without reading the stored row, so -1
	 * and null overwrite stored data. versionDelivery is put twice; the later put, the object's
	 * version plus one, replaces the first, so 5 becomes 6.
	 */
	public int updateDelivery2(DeliveryDB deliveryObj) {
		Log.d("PANDA-DEBUG", "provo a modificare il deliveryObj cn id"
				+ deliveryObj.getId());
		db = this.getWritableDatabase(Constants.pswDb);
		int res = 0;
		try {
			ContentValues values = new ContentValues();

			values.put("id", deliveryObj.getId());
			values.put("placeBirth", deliveryObj.getPlaceBirth());
			values.put("complication", deliveryObj.getComplication());
			values.put("complicationRecord",	deliveryObj.getComplicationRecord());
			values.put("laborDuration", deliveryObj.getLaborDuration());
			values.put("vacuum", deliveryObj.getVacuum());
			values.put("forceps", deliveryObj.getForceps());
			values.put("caesarean", deliveryObj.getCaesarean());
			values.put("thirdDegreeTear",	deliveryObj.getThirdDegreeTear());
			values.put("fistula", deliveryObj.getFistula());
			values.put("bleeding", deliveryObj.getBleeding());
			values.put("convulsions", deliveryObj.getConvulsions());
			values.put("miscarriage", deliveryObj.getMiscarriage());
			values.put("stillbirth28", deliveryObj.getStillbirth28());
			values.put("singleMultiple",	deliveryObj.getSingleMultiple());
			values.put("preterm", deliveryObj.getPreterm());
			values.put("infections", deliveryObj.getInfections());

			values.put("weightBaby", deliveryObj.getWeightBaby());
			values.put("breastfeeding", deliveryObj.getBreastfeeding());
			// Unlike updateDelivery, this method includes patientId in the values, so it can
			// change which patient a delivery belongs to.
			values.put("patientId", deliveryObj.getPatientId());
			values.put("versionDelivery",	deliveryObj.getVersionDelivery());
			values.put("outcomeDate", deliveryObj.getOutcomeDate());
			values.put("spontaneusBirth", deliveryObj.getSpontaneusBirth());
			values.put("healthy", deliveryObj.getHealthy());
			values.put("typeOfScar", deliveryObj.getTypeOfScar());
			values.put("outcomeRecord", deliveryObj.getOutcomeRecord());
			values.put("PlaceBirthRecord",deliveryObj.getPlaceBirthRecord());
			values.put("spontaneusBirthRecord",deliveryObj.getSpontaneusBirthRecord());
			values.put("vacuumForcepsRecord",deliveryObj.getVacuumForcepsRecord());
			values.put("thirdDegreeTear",deliveryObj.getThirdDegreeTear());
			values.put("bleedingConvulsionsRecord",deliveryObj.getBleedingConvulsionsRecord());
			values.put("singleMultipleRecord",deliveryObj.getSingleMultipleRecord());
			values.put("pretermRecord",deliveryObj.getPretermRecord());
			values.put("stillbirth28Record",deliveryObj.getStillbirth28Record());
			
			values.put("doctorMidwifeCare",deliveryObj.getDoctorMidwifeCare());
			values.put("tbaCare",deliveryObj.getTbaCare());
			
			int versionDelivery = deliveryObj.getVersionDelivery() + 1;
			values.put("versionDelivery", versionDelivery);
			Log.d("PANDA-DEBUG", "incrementata versione delivery a "
					+ versionDelivery);

			// updating row
			res = db.update("deliveries", values, "id = ?",
					new String[] { String.valueOf(deliveryObj.getId()) });

		} catch (Exception e) {
			PLog.sendException(e);
		}

		return res;
	}

	/**
	 * Reads the stored entry first. version falls back when the object holds -1, and lock when it
	 * holds null, so a lock cannot be set to null through this method but can be set to an empty
	 * string.
	 */
	public int updateObjectSended(ObjectSendedDB objectSendedDB) {
		ObjectSendedDB objdb = getObjectSended(objectSendedDB.getId());

		// The writable handle is fetched after getObjectSended, which left a readable one in db.
		db = this.getWritableDatabase(Constants.pswDb);
		int res = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("id", objectSendedDB.getId());
			// For an unknown id objdb is null. A -1 version or a null lock then makes the fallback
			// throw; the catch reports it and 0 is returned without any update.
			if (objectSendedDB.getVersion() != -1)
				values.put("version", objectSendedDB.getVersion());
			else
				values.put("version", objdb.getVersion());
			if (objectSendedDB.getLock() != null)
				values.put("lock", objectSendedDB.getLock());
			else
				values.put("lock", objdb.getLock());
			// updating row
			res = db.update("patients_sended", values, "id = ?",
					new String[] { String.valueOf(objectSendedDB.getId()) });
			// The row is read back only for the log. If that read fails, the exception is caught
			// after the update already ran, and res still holds its row count.
			ObjectSendedDB objCheck = getObjectSended(objectSendedDB.getId());
			Log.d("PANDA-DEBUG", objCheck.getId() + ", " + objCheck.getVersion());
		} catch (Exception e) {
			PLog.sendException(e);
		}

		return res;
	}
	
	/**
	 * Overwrites all five columns of the row whose username equals operator.getUsername() as
	 * given, without lowercasing. Rows stored by addPandaOperator are lowercased, so a mixed-case
	 * name matches nothing and 0 is returned. The getAdminUser call in the log runs a full lookup
	 * only to print it.
	 */
	public int updatePandaOperator(PandaOperatorsDB operator) {
		Log.d("PANDA-DEBUG", "provo a modificare l'operatore cn username "
				+ operator.getUsername() + " e permesso "+operator.getPermission());
		Log.d("PANDA-DEBUG", "recuperato operatore dal db  " + getAdminUser(operator.getUsername()));
		db = this.getWritableDatabase(Constants.pswDb);
		int res = 0;
		try {
			ContentValues values = new ContentValues();

			values.put("username", operator.getUsername());
			values.put("psw", operator.getPsw());
			values.put("canAccessPandaSettings", operator.getCanAccessPandaSettings());
			values.put("village", operator.getVillage());
			values.put("permission", operator.getPermission());
			// updating row
			res = db.update("admin_users", values, "username = ?",
					new String[] { String.valueOf(operator.getUsername()) });

		} catch (Exception e) {
			PLog.sendException(e);
		}

		return res;
	}

	/**
	 * Deletes by exact username. Names stored by addPandaOperator are lowercased, so a mixed-case
	 * argument removes no row, and nothing reports that.
	 */
	public void deleteOperator(String username) {

		db = this.getWritableDatabase(Constants.pswDb);

		db.delete("admin_users", "username = ?",
				new String[] { String.valueOf(username) });
		Log.d("PANDA-DEBUG", "Cancellato operaore con username "
				+ username);
	}

	/**
	 * Removes only the patients row. Deliveries and pnc rows that carry this patientId stay until
	 * deletePregnancyByPatient or deletePNC removes them.
	 */
	public void deletePatient(String id) {
		db = this.getWritableDatabase(Constants.pswDb);
		db.delete("patients", "id = ?",
				new String[] { String.valueOf(id) });
		Log.d("PANDA-DEBUG", "Cancellato paziente con id " + id);
		getPatient(id);

	}

	/**
	 * Deletes the pnc record with this id; the patients row it refers to is untouched.
	 */
	public void deletePNC(String id) {
		db = this.getWritableDatabase(Constants.pswDb);
		db.delete("pnc", "id = ?",
				new String[] { String.valueOf(id) });
		Log.d("PANDA-DEBUG", "Cancellato Pnc con id " + id);
		getPNC(id);

	}
	
	/**
	 * Removes every patient whose closed equals 0, the same rows countPatientNotClosed counts.
	 * Rows at -1, 1 or NULL survive, and the deliveries and pnc records of removed patients stay.
	 */
	public void deleteNotClosedPatient(){
		
		db = this.getWritableDatabase(Constants.pswDb);
		db.delete("patients", "closed = ?",
				new String[] {"0" });
	}

	/**
	 * Removes all deliveries of one patient. The log line then runs getDeliveryByPatient, so the
	 * printed list is empty when the delete removed them all.
	 */
	public void deletePregnancyByPatient(String patientId) {

		db = this.getWritableDatabase(Constants.pswDb);

		db.delete("deliveries", "patientId = ?",
				new String[] { String.valueOf(patientId) });
		Log.d("PANDA-DEBUG",
				"Cancellate gravidenze relative a paziente con id " + patientId
						+ ", gravidanze rimaste: "
						+ getDeliveryByPatient(patientId));
	}

	/**
	 * res is the number of rows removed, 0 or 1 since id is the primary key, and it is only
	 * logged.
	 */
	public void deletePregnancyById(String id) {

		db = this.getWritableDatabase(Constants.pswDb);
		int res = db.delete("deliveries", "id = ?",
				new String[] { String.valueOf(id) });
		Log.d("PANDA-DEBUG", "Cancellata gravidenza con id " + id + ", res:"
				+ res);
	}

	/**
	 * Same delete through a caller-supplied handle, used from onUpgrade so the cleanup does not
	 * ask the helper for another connection.
	 */
	private void deletePregnancyById(String id, SQLiteDatabase db) {
		int res = db.delete("deliveries", "id = ?",
				new String[] { String.valueOf(id) });
		Log.d("PANDA-DEBUG", "Cancellata gravidenza con id " + id + ", res:"
				+ res);
	}

	/**
	 * Counts by running SELECT * and asking the cursor for its size, so every row and column is
	 * fetched just to get a number. The return inside the try still runs the finally that closes
	 * the cursor.
	 */
	public int getPatientsCount() {
		String countQuery = "SELECT * FROM patients";
		db = this.getReadableDatabase(Constants.pswDb);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(countQuery, null);

			// return count
			return cursor.getCount();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {

				PLog.sendException(e);
			}
		}
	}

}
