package com.soldeno.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Helper over the SQLCipher database. Every method opens it with the Constants.pswDb key and
 * stores the handle in the shared db field.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Each public method overwrites this field, so it holds whichever handle was opened last.
	 */
	private SQLiteDatabase db;

	// Values left at -1 (numbers) or null (strings) keep what is already stored.
	public int updateDelivery(DeliveryDB deliveryObj) {
		Log.d("PANDA-DEBUG", "provo a modificare il deliveryObj cn id"
				+ deliveryObj.getId());
		// The stored row is read first because every field left at its marker value is copied from
		// it. Without it the update would overwrite those columns with -1 or null.
		DeliveryDB deliveryDb = getDelivery(String.valueOf(deliveryObj.getId()));
		Log.d("PANDA-DEBUG", "recuperato deliveryObj " + deliveryDb);
		db = this.getWritableDatabase(Constants.pswDb);
		int res = 0;
		try {
			ContentValues values = new ContentValues();

			// The id is written with the same value the WHERE clause matches, so the row keeps its
			// key.
			values.put("id", deliveryObj.getId());
			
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

			// The new version comes from the stored row, not from the caller. A stored version of
			// 3 becomes 4 whatever version the object carries.
			int versionDelivery = deliveryDb.getVersionDelivery() + 1;
			values.put("versionDelivery", versionDelivery);
			Log.d("PANDA-DEBUG", "incrementata versione delivery a "
					+ versionDelivery);

			// updating row
			res = db.update("deliveries", values, "id = ?",
					new String[] { String.valueOf(deliveryObj.getId()) });

		} catch (Exception e) {
			// Any failure is reported and leaves res at 0, the same result as when no row has this
			// id.
			PLog.sendException(e);
		}

		return res;
	}

	/**
	 * Every column is written exactly as the object holds it, with no merge, so -1 and null are
	 * stored as they are. Unlike updateDelivery, this also writes patientId.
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
			values.put("patientId", deliveryObj.getPatientId());
			// This value is replaced by the put below, because ContentValues keeps one value per
			// key.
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
			
			// The version is taken from the caller's object. An object carrying version 5 is
			// stored as 6, whatever the row held.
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
	 * Version -1 and a null lock keep the stored values. The stored row is read before the
	 * writable handle is opened so those fallbacks are available.
	 */
	public int updateObjectSended(ObjectSendedDB objectSendedDB) {
		ObjectSendedDB objdb = getObjectSended(objectSendedDB.getId());

		db = this.getWritableDatabase(Constants.pswDb);
		int res = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("id", objectSendedDB.getId());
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
			// The row is read back after the update only to log the version that was stored.
			ObjectSendedDB objCheck = getObjectSended(objectSendedDB.getId());
			Log.d("PANDA-DEBUG", objCheck.getId() + ", " + objCheck.getVersion());
		} catch (Exception e) {
			PLog.sendException(e);
		}

		return res;
	}
	
	/**
	 * The row is matched by username and also written with it, so this method cannot rename an
	 * operator. All other listed columns are overwritten, including with null.
	 */
	public int updatePandaOperator(PandaOperatorsDB operator) {
		Log.d("PANDA-DEBUG", "provo a modificare l'operatore cn username "
				+ operator.getUsername() + " e permesso "+operator.getPermission());
		// The stored operator is fetched only for this log line.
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

	public void deleteOperator(String username) {

		db = this.getWritableDatabase(Constants.pswDb);

		// Deleting a username that does not exist changes nothing and raises no error.
		db.delete("admin_users", "username = ?",
				new String[] { String.valueOf(username) });
		Log.d("PANDA-DEBUG", "Cancellato operaore con username "
				+ username);
	}

	public void deletePatient(String id) {
		db = this.getWritableDatabase(Constants.pswDb);
		db.delete("patients", "id = ?",
				new String[] { String.valueOf(id) });
		Log.d("PANDA-DEBUG", "Cancellato paziente con id " + id);
		getPatient(id);

	}

	public void deletePNC(String id) {
		db = this.getWritableDatabase(Constants.pswDb);
		db.delete("pnc", "id = ?",
				new String[] { String.valueOf(id) });
		Log.d("PANDA-DEBUG", "Cancellato Pnc con id " + id);
		getPNC(id);

	}
	
	/**
	 * This removes every patient whose closed column equals "0". Deliveries tied to those patients
	 * are not deleted here.
	 */
	public void deleteNotClosedPatient(){
		
		db = this.getWritableDatabase(Constants.pswDb);
		db.delete("patients", "closed = ?",
				new String[] {"0" });
	}

	public void deletePregnancyByPatient(String patientId) {

		db = this.getWritableDatabase(Constants.pswDb);

		// All deliveries of the patient are removed in one statement. The log then queries again,
		// so it shows what is left after the delete.
		db.delete("deliveries", "patientId = ?",
				new String[] { String.valueOf(patientId) });
		Log.d("PANDA-DEBUG",
				"Cancellate gravidenze relative a paziente con id " + patientId
						+ ", gravidanze rimaste: "
						+ getDeliveryByPatient(patientId));
	}

	public void deletePregnancyById(String id) {

		db = this.getWritableDatabase(Constants.pswDb);
		// res is the number of rows removed: 0 when the id is absent, 1 for a single match.
		int res = db.delete("deliveries", "id = ?",
				new String[] { String.valueOf(id) });
		Log.d("PANDA-DEBUG", "Cancellata gravidenza con id " + id + ", res:"
				+ res);
	}

	/**
	 * This works on the handle passed in and does not open a database or touch the db field.
	 */
	private void deletePregnancyById(String id, SQLiteDatabase db) {
		int res = db.delete("deliveries", "id = ?",
				new String[] { String.valueOf(id) });
		Log.d("PANDA-DEBUG", "Cancellata gravidenza con id " + id + ", res:"
				+ res);
	}

	public int getPatientsCount() {
		// The count is taken from the cursor over every patient row, not from COUNT(*).
		String countQuery = "SELECT * FROM patients";
		db = this.getReadableDatabase(Constants.pswDb);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(countQuery, null);

			// return count
			return cursor.getCount();
		} finally {
			// If rawQuery throws, cursor is still null and close raises an exception. That
			// exception is caught and reported here, and the query's own exception still
			// propagates.
			try {
				cursor.close();
			} catch (Exception e) {

				PLog.sendException(e);
			}
		}
	}

}
