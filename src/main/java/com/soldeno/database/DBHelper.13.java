package com.soldeno.database;

import android.content.ContentValues;
import android.util.Log;

import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Helper over a SQLCipher database, so every open needs the passphrase held in Constants.pswDb.
 */
public class DBHelper extends SQLiteOpenHelper {
	
	private SQLiteDatabase db;
	
	/**
	 * Writes pnc over the stored "pnc" row with the same id and returns how many rows changed. For
	 * CplaceBirth, version, closed, operatorName, visitEndDate, archived and ClaborDuration, -1
	 * (numbers) or null (objects) means "keep the stored value". Every later column is copied from
	 * pnc as given, so a -1 or null there is written into the row.
	 */
	public int updatePNC(PNC_DB pnc)
	{
		Log.d("PANDA-DEBUG","provo a modificare il deliveryObj cn id" + pnc.getId());
		// The stored row is read before anything is written, because the fallback values and the
		// new version number both come from it. If this lookup yields null, the first use of
		// oldPNC inside the try throws. That exception is reported and the method returns 0
		// without touching the row.
		PNC_DB oldPNC = getPNC(String.valueOf(pnc.getId()));
		Log.d("PANDA-DEBUG","recuperato deliveryObj "+oldPNC);
		// The writable handle is kept in the shared db field, so it replaces whatever handle an
		// earlier call stored there.
		db = getWritableDatabase(Constants.pswDb);
		
		int rowUpdated=0;
		try {
			
			ContentValues values = new ContentValues();
			// The id is written back with the same value it is matched on in the WHERE clause, so
			// the row keeps its key.
			values.put("id", pnc.getId());
			// Here -1 is the "unchanged" marker for numeric fields, so a real value of -1 can
			// never be stored through this path. The old value is copied instead.
			if(pnc.getCplaceBirth()!= -1){values.put("CplaceBirth", pnc.getCplaceBirth());Log.d("PANDA-DEBUG","modifico place con "+pnc.getCplaceBirth());}
			else{values.put("CplaceBirth", oldPNC.getCplaceBirth());}
			
			if(pnc.getVersion() != -1){values.put("version",pnc.getVersion());} //-1 mi indica che non devo modificare il valore del campo
			else{values.put("version", oldPNC.getVersion());}
			
			if(pnc.getClosed()!= -1){values.put("closed",pnc.getClosed());}
			else{values.put("closed", oldPNC.getClosed());}
			
			// The column is operatorName, while the getter is getOperator, so a rename on either
			// side must keep this mapping.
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
			// The version always ends up as the stored version plus one, whatever pnc carries.
			// ContentValues keeps only the last put for a key, so this replaces the value set near
			// the top. For example, a stored version of 3 becomes 4 even if pnc.getVersion()
			// returns 7.
			values.put("version", newVersion);
			Log.d("PANDA-DEBUG","incrementata versione delivery a "+newVersion);

			// Only the row whose id equals pnc.getId() is matched. The result is 0 when no such
			// row exists.
			rowUpdated = db.update("pnc", values, "id = ?", new String[]{String.valueOf(pnc.getId())});

		}
		catch(Exception e) {
			// Any failure, whether from reading the old values or from the update itself, is only
			// reported here. rowUpdated then stays 0, so callers see the same result as "no
			// matching row".
			PLog.sendException(e);
		}
		// Callers should treat 0 as "nothing was written". It does not tell apart a missing row
		// from an error.
		return rowUpdated;
    }
	
}
