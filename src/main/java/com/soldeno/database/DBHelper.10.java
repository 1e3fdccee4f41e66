package com.soldeno.database;
import android.database.Cursor;
import android.util.Log;

import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

import java.util.ArrayList;
import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	private SQLiteDatabase db;

	public ArrayList<PNC_DB> getAllPNC() {

		db = getReadableDatabase(Constants.pswDb);
		ArrayList<PNC_DB> PNC_list = new ArrayList<PNC_DB>();
		Cursor c= null;
		
		try {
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
			try{c.close();} catch(Exception e){
				 PLog.sendException(e);
			 }

		}		
		return PNC_list;		
	}

	public boolean checkUserWithPermission(String username, String psw, int permission) {
		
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
	
	public boolean checkCanAccessPandaSettings(String username, String psw) {
		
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
				c= db.query("patients", new String[] {"id"}, null, null, null, null, null, null);
				if (c != null && c.moveToFirst()) {
					do {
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
}
