package com.soldeno.database;

import android.content.ContentValues;
import android.util.Log;

import com.soldeno.utility.Constants;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private SQLiteDatabase db;
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The checks are cumulative ifs, not else-ifs, so a database several versions behind runs
		// every later step in order. For example, oldVersion 53 runs every block down to the
		// operatorName column. New steps belong at the end, keyed on the version they introduce.
		if(oldVersion<=53){
			// Rows already in patients take the column default. Upgraded records therefore read -1
			// for new INTEGER fields and '' for new TEXT fields rather than NULL.
			db.execSQL("ALTER TABLE patients ADD eat2Hours INTEGER default '-1'; ");
		}
		if(oldVersion<=54){
			db.execSQL("ALTER TABLE patients ADD visitFake INTEGER default '1'; ");
		}
		if(oldVersion<=55){
			db.execSQL("ALTER TABLE patients ADD closed INTEGER default '0'; ");
		}
		if(oldVersion<=56){
			db.execSQL("ALTER TABLE patients ADD tetanus INTEGER default '-1'; ");

		}
		
		if(oldVersion<=57){
			db.execSQL("ALTER TABLE patients ADD tb INTEGER default '-1'; ");
		}
		if(oldVersion<=58){
			db.execSQL("ALTER TABLE patients ADD nextVisitDate TEXT default ''; ");
		}
		
		if(oldVersion<=59){
			db.execSQL("ALTER TABLE patients ADD spacing INTEGER default '-1'; ");
			db.execSQL("ALTER TABLE patients ADD pregParity TEXT default ''; ");
		}
		
		// remove the pregnancies of deliveries whose id passes the integer check
		if(oldVersion<=65){
			
			// Reads through the db handed to onUpgrade, the handle the upgrade is running on.
			ArrayList<DeliveryDB> deliveries = getAllDelivery(db);
			
			for(int i = 0 ; i <deliveries.size();i++){
				
				// Each delivery gets its own try, so a failed delete is only printed and the loop
				// goes on to the next delivery.
				try
				{
					
					if(Integer.getInteger(deliveries.get(i).getId()) != null){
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
			db.execSQL("ALTER TABLE patients ADD notePersonalInfo TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD noteMedicalHistory TEXT default ''; ");
		}
		
		if(oldVersion<=67){
			db.execSQL("ALTER TABLE patients ADD batteryLevelStart TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD batteryLevelEnd TEXT default ''; ");
		}
		
		if(oldVersion<=68){
			db.execSQL("ALTER TABLE patients ADD visitEndDate TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD personalInfoEndDate TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD medicalHistoryEndDate TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD screeningEndDate TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD educationEndDate TEXT default ''; ");
		}
		
		if(oldVersion<=69){
			db.execSQL("ALTER TABLE patients ADD weightBeforePregnancy TEXT default ''; ");
		}
		
		if(oldVersion<=71){
			db.execSQL("ALTER TABLE patients_sended ADD lock TEXT default ''; ");
		}
		
		if(oldVersion<=72){
			db.execSQL("ALTER TABLE patients ADD personalInfoStartDate TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD medicalHistoryStartDate TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD screeningStartDate TEXT default ''; ");
			db.execSQL("ALTER TABLE patients ADD educationStartDate TEXT default ''; ");
		}
		
		// From here on each ALTER has its own try. If a column already exists, only that statement
		// fails, and the remaining columns in the block are still added.
		if(oldVersion<=83){
			try
			{
				db.execSQL("ALTER TABLE patients ADD barcode TEXT default ''; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			try
			{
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
			try
			{
				db.execSQL("ALTER TABLE deliveries ADD versionDelivery INTEGER default '-1'; ");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	
		// This is the only step that creates a table. The version 93 step adds operatorName to
		// pnc, so it depends on this table existing and must stay after it. The CREATE has no IF
		// NOT EXISTS and no catch, so any failure here ends onUpgrade at this point.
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
		
		// These columns copy several pnc column names onto patients. Their types match pnc except
		// N2dayOfDeathOrAge, which is TEXT here and INTEGER in pnc.
		if(oldVersion<=91){
			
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
					
		// Reached only if no uncaught statement above threw.
		Log.d("DEBUG", "upgrade database from version "+ oldVersion + " to "+ newVersion);
		
		}

	/**
	 * Inserts or replaces an operator in admin_users and returns the row id cast to int, or -1.
	 */
	public int addPandaOperator (PandaOperatorsDB u){
		// Stores the writable handle in the field, which later methods can reuse. onUpgrade uses
		// its own db parameter instead of this field.
		this.db = getWritableDatabase(Constants.pswDb);
		Log.d("PANDA-DEBUG", "DBManage - " + u.getUsername() + ", " + u.getPermission() +", " + u.getVillage() +", " + u.getCanAccessPandaSettings());
		ContentValues cv = new ContentValues();
		// Usernames are stored lowercased, so names that differ only in case address the same
		// stored value.
		cv.put("username",u.getUsername().toLowerCase());
		cv.put("psw",u.getPsw());
		cv.put("canAccessPandaSettings",u.getCanAccessPandaSettings());
		cv.put("permission",u.getPermission());
		cv.put("village",u.getVillage());
		// CONFLICT_REPLACE deletes any row that clashes on a unique or primary key and inserts
		// this one in its place. -1 is returned only when the insert fails outright.
		int id = (int) db.insertWithOnConflict("admin_users", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		Log.d("PANDA-DEBUG", "DBManage - Inserimento operatore: " + u.getUsername() + " valore ritornato: " + id);
		if(id != -1){
			Log.d("PANDA-DEBUG", "DBManage - Nuovo elemento inserito!");
		}
		else{
			// Falls back to an update when the insert reports -1. The method still returns -1 in
			// that case.
			this.updatePandaOperator(u);
		}
		return id;
	}
}
