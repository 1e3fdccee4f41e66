package com.soldeno.database;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Helper for the SQLCipher database, which is always opened with the passphrase in
 * Constants.pswDb. Each add/insert method acts as an upsert: it tries an insert, and when that
 * returns -1 it falls back to the matching update method.
 */
public class DBHelper extends SQLiteOpenHelper{
    private Context context;
    /**
     * Reassigned by every method call and never closed here, so it only ever holds the handle from
     * the latest call.
     */
    private SQLiteDatabase db;

    /**
     * Stores the id, version and lock of a sent patient. It returns the new row id, or -1 when the
     * row went through updateObjectSended instead.
     */
    public int insertObjectSended(ObjectSendedDB objInSendedDB){
        db=this.getWritableDatabase(Constants.pswDb);

        ContentValues values = new ContentValues();
        values.put("id", objInSendedDB.getId());
        values.put("version", objInSendedDB.getVersion());
        values.put("lock", objInSendedDB.getLock());

        // With CONFLICT_REPLACE a clashing row is deleted and the new one inserted, so -1 here
        // means the insert itself failed, not that a duplicate was found. The row id is narrowed
        // to int; callers only compare it against -1.
        int value = (int) db.insertWithOnConflict("patients_sended", "lock,version", values, SQLiteDatabase.CONFLICT_REPLACE); // key/value -> keys = column names/ values = column values
        Log.d("PANDA-DEBUG", "DBManage - Inserimento elemento patientSended:  valore ritornato: "+value);

        // The update runs only after a failed insert, so a successful replace never goes through
        // updateObjectSended.
        if(value!=-1)
            Log.d("PANDA-DEBUG","DBManage - Nuovo elemento inserito!");
        else
            updateObjectSended(objInSendedDB);
        return value;

    }

    /**
     * Saves one delivery record for patientId. It returns the new row id, or -1 when an existing
     * row was updated through updateDelivery.
     */
    public int addDelivery(DeliveryDB deliveryDB){
        //Write on db

        db=this.getWritableDatabase(Constants.pswDb);

        // The "...Record" keys sit next to the plain fields they belong to and are written in the
        // same row.
        ContentValues values = new ContentValues();
        //Add patient storicity:
        values.put("id", deliveryDB.getId());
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

        values.put("complication",deliveryDB.getComplication());
        values.put("complicationRecord",deliveryDB.getComplicationRecord());
        values.put("infections",deliveryDB.getInfections());
        values.put("stillbirth28Record",deliveryDB.getStillbirth28Record());

        values.put("doctorMidwifeCare", deliveryDB.getInfections());
        values.put("tbaCare", deliveryDB.getInfections());



        // CONFLICT_IGNORE makes a constraint clash skip the insert silently and return -1, which
        // is what sends the call to updateDelivery below. The second argument only matters when
        // values is empty. That never happens here because id is always put.
        int value = (int) db.insertWithOnConflict("deliveries", "placePregnancy,healthCarePregnancy,midwifeCarePregnancy,tbaCarePregnancy,laborDuration,vacuum,forceps,caeserean,thirdDegreeTear,fistula,bleeding,convulsions,miscarriage,stillbirth28,stillbirth5,typeBirth,neonatology,kangaroo,photoDoc,pregnancyDuration,weightBaby,breastfeeding,versionDelivery,outcomeDate,spontaneusBirth,healthy, typeOfScaroutcomeRecord,docRecord,PlaceBirthRecord,houseRecord,hospitalRecord,labourDurationRecord,spontaneusBirthRecord,typeBirth1Record,typeBirth2Record,complicationRecord,complication2Record,singleMultipleRecord,neonatologyRecord,bleedingConvulsionsRecord,complication,complicationRecord,infections,pretermRecord,weightRecord,breastfdingRecord, aliveStillbirthRecord,aliveStillborn,healthyRecord,stillbirth28Record", values, SQLiteDatabase.CONFLICT_IGNORE); // key/value -> keys = column names/ values = column values
        Log.d("PANDA-DEBUG", "DBManage - Inserimento elemento delivery:  valore ritornato: "+value+", paziente di riferimento: "+deliveryDB.getPatientId());

        // -1 covers both a skipped duplicate and any other failed insert. Both cases end in the
        // update.
        if(value!=-1)
            Log.d("PANDA-DEBUG","DBManage - Nuovo elemento inserito!");
        else
            updateDelivery(deliveryDB);

        return value;

    }

    /**
     * Saves one postnatal-care visit for patientId with the same insert-or-update rule as
     * addDelivery. It returns -1 when updatePNC handled the row.
     */
    public int addPNC(PNC_DB pncDB){
        db=this.getWritableDatabase(Constants.pswDb);

        ContentValues values = new ContentValues();
        //Add pnc storicity:

        PLog.d(context, "delivery "+pncDB.getId()+", "+pncDB.getPatientId());
        // With CONFLICT_IGNORE, a row that clashes with one already stored is not replaced. Its
        // changes reach the database only through updatePNC.
        values.put("id", pncDB.getId());

        values.put("version", pncDB.getVersion());
        values.put("closed", pncDB.getClosed());
        values.put("visitEndDate", pncDB.getVisitEndDate());
        values.put("archived", pncDB.getArchived());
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

        // As in addDelivery, a clash returns -1 instead of throwing, so the fallback below still
        // runs.
        int value = (int) db.insertWithOnConflict("pnc", "CplaceBirth,ClaborDuration,CtypeBirth,CplaceBirthRecord,CCbleeding,CCeclampsia,CCinfections,CCdystocia,CCthirdDegreeTear,CCplacentaPrevia,CCuterineRupture,CCOtherComplication,CCcomplicationRecord,version,CDateBirth,CCchildbirthComplication,MCmotherComplains,MCpain,MCheadaches,MCfever,MCbleeding,MCvaginalDischarges,MCdysuria,MCbreast,MCsexualIntercorse,MCdepression,patientId,MCother,MCrecord,AMpallor,AMuterineRetraction,AMvulvaProblem,AMOedema,AMredBreast,AMrecord,CMtemperature,CMbloodPressure,CMpulse,CMhemoglobin,CMotherRecord,Nliving,visitEndDate,archived,closed,NRecord,N2sex,N2gestionalAge,N2dayOfDeathOrAge,N2birthWeight,N2birthCPS,N2durationCPS,N2malformations,CMother,N2Record,NIvomiting,NIdiarrhea,NIconvulsions,NImovement,NIsignsRespiratory,NInotFeedingWell,NIbleeding,NIother,NIRecord,CNtemperature,CNweight,CNpulse,CNRespiratoryRate,CNNavelInfection,CNother,CNRecord,TIhepatitisB,TIoralPolio,TIbcg,TIocularProphylaxis,TIvitaminK,TIRecord,operatorName", values, SQLiteDatabase.CONFLICT_IGNORE); // key/value -> keys = column names/ values = column values
        Log.d("PANDA-DEBUG", "DBManage - Inserimento elemento delivery:  valore ritornato: "+value+", paziente di riferimento: "+pncDB.getPatientId());

        if(value!=-1)
            Log.d("PANDA-DEBUG","DBManage - Nuovo elemento inserito!");
        else
            updatePNC(pncDB);

        return value;

    }

    /**
     * Counts patients whose closed column matches 0. It returns 0 when the query yields no cursor.
     */
    public int countPatientNotClosed() {
        int count=0;
        db=this.getReadableDatabase(Constants.pswDb);
        net.sqlcipher.Cursor c = null;
        try {
            // Only id is fetched because the rows are just counted, never read.
            c = db.query("patients", new String[]{"id"},
                    "closed=?", new String[]{"0"}, null, null, null, null);
            if (c == null)
                return 0;
            // getCount walks the whole result, so the cost grows with the number of open patients.
            count = c.getCount();
        } finally {
            // A failure while closing is passed to PLog.sendException and swallowed, so it never
            // replaces the count or the early 0 that is already being returned.
            try {
                c.close();
            } catch (Exception e) {
                PLog.sendException(e);
            }
        }
        return count;
    }
}
