package com.soldeno.database;
import android.database.Cursor;
import android.util.Log;

import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Lookups over the encrypted database, each opened with the passphrase in Constants.pswDb. Each
 * method owns its cursor and closes it in finally.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Reassigned on every call with the database opened by the last lookup.
	 */
	private SQLiteDatabase db;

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

			// The username is lowercased before matching, so only rows whose stored username is
			// lowercase can be found.
			cursor = db.query("admin_users",
					new String[] { "username", "psw", "permission", "village",
							"canAccessPandaSettings" }, "username=?",
					new String[] { username.toLowerCase() }, null, null, null,
					null);
			if (cursor != null) {
				cursor.moveToFirst();

				// With no matching row, moveToFirst leaves the cursor before the first row, the
				// column reads throw, and this catch leaves singleOperator null, which gives the
				// documented null result.
				try {
					singleOperator = new PandaOperatorsDB(cursor.getString(0),
							cursor.getString(1), cursor.getInt(2),
							cursor.getString(3));
					// canAccessPandaSettings is read in its own try, so a failure on that column
					// still returns the operator, only without that flag set.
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

			// The cursor is still null if the query threw; the close failure is only reported
			// through PLog, so the query's own exception keeps propagating.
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
			
			cursor= db.query("patients_sended", new String[]{"id","version","lock"}, "id=?", new String[]{id}, null, null, null, null);
		
			if(cursor!=null){
				
				cursor.moveToFirst();

		try {
			objectSended = new ObjectSendedDB(
				cursor.getString(0),
				cursor.getInt(1));

			// The lock column is read separately, so a failure there still returns the object with
			// its id and version, without a lock.
			try {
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
	
	public PNC_DB getPNC(String idPNC) {
		db = this.getReadableDatabase(Constants.pswDb);
		PNC_DB pnc = null;
		Cursor cursor = null;
		try {
			// Each getter index below is the position of its name in this array, from "id" at 0 to
			// "operatorName" at 77. A new column must be added here and read at the same position.
			cursor = db.query("pnc", new String[]{"id","patientId","version","closed","visitEndDate","archived","CplaceBirth","ClaborDuration","CtypeBirth","CDateBirth","CplaceBirthRecord","CCchildbirthComplication","CCbleeding","CCeclampsia","CCinfections","CCdystocia","CCthirdDegreeTear","CCplacentaPrevia","CCuterineRupture","CCOtherComplication","CCcomplicationRecord","MCmotherComplains","MCpain","MCheadaches","MCfever","MCbleeding","MCvaginalDischarges","MCdysuria","MCbreast","MCsexualIntercorse","MCdepression","MCother","MCrecord","AMpallor","AMuterineRetraction","AMvulvaProblem","AMOedema","AMredBreast","AMrecord","CMtemperature","CMbloodPressure","CMpulse","CMhemoglobin","CMother","CMotherRecord","Nliving","NRecord","N2sex","N2gestionalAge","N2dayOfDeathOrAge","N2birthWeight","N2birthCPS","N2durationCPS","N2malformations","N2Record","NIvomiting","NIdiarrhea","NIconvulsions","NImovement","NIsignsRespiratory","NInotFeedingWell","NIbleeding","NIother","NIRecord","CNtemperature","CNweight","CNpulse","CNRespiratoryRate","CNNavelInfection","CNother","CNRecord","TIhepatitisB","TIoralPolio","TIbcg","TIocularProphylaxis","TIvitaminK","TIRecord","operatorName"}, "id=?", new String[]{idPNC}, null, null, null, null);
			// Checking moveToFirst gives a null PNC when no row has this id.
			if (cursor != null && cursor.moveToFirst()) {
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
			
			// Same column list and order as in getAllDelivery; indexes 0 to 34 below depend on it,
			// so both lists must change together.
			cursor= db.query("deliveries", new String[]{"id","patientId","placeBirth","complication","complicationRecord","laborDuration","vacuum","forceps","caesarean","thirdDegreeTear","fistula","bleeding","convulsions","miscarriage","infections","stillbirth28","singleMultiple","pretermRecord","singleMultipleRecord","bleedingConvulsionsRecord","preterm","weightBaby","breastfeeding","vacuumForcepsRecord","stillbirth28Record","versionDelivery","outcomeDate","spontaneusBirth","healthy","typeOfScar","spontaneusBirthRecord","outcomeRecord","PlaceBirthRecord","doctorMidwifeCare","tbaCare"}, "id=?", new String[]{deliveryId}, null, null, null, null);
		
			if(cursor!=null){
				
				cursor.moveToFirst();
		
		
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
			
			cursor= db.query("deliveries", new String[]{"id"}, "patientId=?", new String[]{Id}, null, null, null, null);
		
			if(cursor!=null){
				// Only the id column is fetched, since getCount needs just the number of matching
				// rows.
				numberDelivery=cursor.getCount();
				
		
			} else
				numberDelivery=0;
				
		
		}catch (Exception e) {
			// Callers can tell an error (-2) from a patient with no deliveries (0), so negative
			// values must not be used as counts.
			return -2;}
		finally {

			try {
				cursor.close();
			} catch (Exception e) {
				// A return inside finally overrides the try's result, so a failing close turns an
				// already counted result into -2 as well.
				return -2;
			}
		}
		return numberDelivery;
	}
	
	
	/**
	 * Returns every row of the deliveries table, in the order the query yields them, with no
	 * patient filter.
	 */
	public ArrayList<DeliveryDB> getAllDelivery() {
		ArrayList<DeliveryDB> allDelivery= new ArrayList<DeliveryDB>();
		
		/** Get the database in reading mode **/
		db = this.getReadableDatabase(Constants.pswDb);
		
		Cursor cursor = null;
		try {
			
			// Must stay identical in content and order to the list in getDelivery, since both read
			// tbaCare at 34 and the other fields by the same positions.
			cursor= db.query("deliveries", new String[]{"id","patientId","placeBirth","complication","complicationRecord","laborDuration","vacuum","forceps","caesarean","thirdDegreeTear","fistula","bleeding","convulsions","miscarriage","infections","stillbirth28","singleMultiple","pretermRecord","singleMultipleRecord","bleedingConvulsionsRecord","preterm","weightBaby","breastfeeding","vacuumForcepsRecord","stillbirth28Record","versionDelivery","outcomeDate","spontaneusBirth","healthy","typeOfScar","spontaneusBirthRecord","outcomeRecord","PlaceBirthRecord","doctorMidwifeCare","tbaCare"}, null, null, null, null, null	, null);
		
			// An empty table skips the loop and returns an empty list, never null.
			if(cursor!=null && cursor.moveToFirst()){
				
				// do-while because moveToFirst has already placed the cursor on the first row; a
				// while loop on moveToNext would skip it.
				do{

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
	
}
