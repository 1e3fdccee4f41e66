/*
 * Sends locally changed records to the server. uploadThread records the sync time and, when
 * online, starts a background thread that scans closed patients, then deliveries, then PNC
 * records. Each record's version is compared with the version in its ObjectSendedDB entry, which
 * also holds a lock timestamp. A record is sent only when it is newer and the lock is empty or
 * over 40 minutes old. A fresh lock is written before getFromServer builds the matching
 * ClientSocket, so runs within the next 40 minutes skip that record.
 */
package com.soldeno.service;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.database.DBHelper;
import com.soldeno.database.DeliveryDB;
import com.soldeno.database.ObjectSendedDB;
import com.soldeno.database.PNC_DB;
import com.soldeno.database.PatientDB;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.util.ArrayList;
import java.util.Date;

public class UploadMethods {

    Context context;

    public static void uploadThread(final Context context){

        // The sync time is stored before the connectivity check, so it is updated even when no
        // upload starts.
        UtilityFunctions.setLastSync(context);

        boolean network = UtilityFunctions.isOnline(context);
        if(!network){
            // This toast runs on the caller's thread; both service callers invoke uploadThread
            // from their main thread.
            Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }else {
            //Using Threads
            new Thread(new Runnable() {
                public void run()
                {
                    PLog.d(context,"Provo ad avviare il thread di sincronizzazione per l'upload delle visite.. ");
                    ClientSocket client5 = new ClientSocket(context, 5);


                    ObjectSendedDB patientSaved;
                    Date today;
                    String lock;
                    long diff;

                    final DBHelper ptDb = DBHelper.getInstance(context);
                    ArrayList<PatientDB> list = ptDb.getAllPatients();
                    Log.d("PANDA-DEBUG", "Numero pazienti nel db: "+list.size());

                    if (list.size() > 0) {
                        // Patients are walked from the last list entry to the first, and only
                        // closed ones (getClosed() == 1) are considered.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            PLog.d("----------------------");
                            PatientDB patient = list.get(i);
                            PLog.d("PATIENTE closed"+patient.getClosed()+", name: "+patient.getName()+", number visit: "+patient.getVisitNumber());
                            if(patient.getClosed() == 1){
                                PLog.d("PATIENTE "+patient.getName()+" VERSION:"+patient.getVersionPatient());
                                patientSaved =  UtilityFunctions.returnObjectSended(context,list.get(i).getId());
                                PLog.d("PATIENTSAVED OLD VERSION:"+patientSaved.getVersion());
                                today = UtilityFunctions.getDateOfToday();
                                Log.d("PANDA-DEBUG", "Data di oggi: "+today);
                                lock = patientSaved.getLock();
                                Log.d("PANDA-DEBUG", "Data lock: "+lock);
                                // An empty or null lock is marked with -1, which means "never
                                // locked" and always passes the lock test below.
                                if(lock == null || lock.equals("")){
                                    diff = -1;
                                }else{
                                    // Minutes elapsed between the stored lock time and now.
                                    diff = UtilityFunctions.getDiffMinute(UtilityFunctions.getDateFromString(lock), today);
                                }
                                Log.d("PANDA-DEBUG", "Diff: "+diff);



                                // Example: local version 3, saved version 2, lock written 25
                                // minutes ago gives diff 25, so the patient is skipped; at 41
                                // minutes it is sent. Equal versions are never sent, whatever the
                                // lock.
                                if(patient.getVersionPatient() > patientSaved.getVersion() && (diff== -1 || diff > 40)){
                                    PLog.d("Avvio un task per inviare il paziente");
                                    int update = 0;
                                    int res_previous = ptDb.getNumberDeliveryByPatient(patient.getId());
                                    // A -2 from either database call stops this patient before any
                                    // lock is written.
                                    if(res_previous != -2 ){
                                        // Only a first-visit patient gets its previous-pregnancy
                                        // count stored; for others update stays 0, which passes
                                        // the next check.
                                        if(patient.getVisitNumber() == 1){
                                            //first check
                                            patient.setPreviousPregnancies(res_previous);
                                            update = ptDb.updatePatient(patient);

                                        }
                                        if(update != -2 ){
                                            patientSaved.setLock(UtilityFunctions.getDateOfTodayString());
                                            // The upload starts only if the lock row was updated;
                                            // if the lock write fails, nothing is sent, and the
                                            // record is retried on a later run.
                                            if (ptDb.updateObjectSended(patientSaved) > 0 ){
                                                Log.d("PANDA-DEBUG", "lock scritto: "+patientSaved.getLock());
                                                UploadMethods.getFromServer(context, patient, patientSaved, null, null);
                                            }
                                        }
                                    }
                                }else{

                                    Log.d("PANDA-DEBUG", "Questo paziente non deve essere uploadato");
                                }

                                PLog.d("----------------------");
                            }

                        }
                    }



                    ObjectSendedDB deliverySaved;
                    ArrayList<DeliveryDB> list_delivery = ptDb.getAllDelivery();

                    // Deliveries are walked front to back, unlike patients and PNC records, and no
                    // closed flag is checked here.
                    for (int i = 0; i < list_delivery.size(); i++) {
                        Log.d("PANDA-DEBUG", "+++++++++++++++++++++++++++++");
                        DeliveryDB delivery = list_delivery.get(i);
                        PatientDB patient = ptDb.getPatient(delivery.getPatientId());
                        // A delivery whose patient cannot be loaded is skipped entirely, with no
                        // lock written.
                        if(patient != null){
                            PLog.d("controllo una gravidanza del paziente "+patient.getName());

                            String idDelivery = delivery.getId();
                            deliverySaved =  UtilityFunctions.returnObjectSended(context,idDelivery.toString());
                            PLog.d("delivery SAVED OLD VERSION:"+deliverySaved.getVersion()+", nuova versione: "+delivery.getVersionDelivery());
                            today = UtilityFunctions.getDateOfToday();
                            Log.d("PANDA-DEBUG", "Data di oggi: "+today);

                            lock = deliverySaved.getLock();


                            if(lock == null || lock.equals("")){
                                diff = -1;
                            }else{
                                diff = UtilityFunctions.getDiffMinute(UtilityFunctions.getDateFromString(lock), today);
                            }

                            Log.d("PANDA-DEBUG", "Data lock: "+lock);
                            Log.d("PANDA-DEBUG", "Diff: "+diff);
                            //se il database contiene una versione del delivery più aggiornato di quello inviato
                            if(delivery.getVersionDelivery() > deliverySaved.getVersion() && (diff == -1 || diff > 40)){
                                Log.d("PANDA-DEBUG", "Avvio un task per inviare la gravidanza");

                                deliverySaved.setLock(UtilityFunctions.getDateOfTodayString());
                                if (ptDb.updateObjectSended(deliverySaved) > 0 ){
                                    Log.d("PANDA-DEBUG", "lock scritto: "+deliverySaved.getLock());
                                    UploadMethods.getFromServer(context, null, deliverySaved, delivery, null);
                                }

                            }else{
                                Log.d("PANDA-DEBUG", "Questa gravidanza non deve essere inviata");
                            }
                            Log.d("PANDA-DEBUG", "+++++++++++++++++++++++++++++");
                        }

                    }

                    ObjectSendedDB pncSaved;
                    ArrayList<PNC_DB> list_pnc = ptDb.getAllPNC();
                    Log.d("PANDA-DEBUG", "Numero pnc nel db: "+list_pnc.size());
                    if (list_pnc.size() > 0) {
                        // PNC records are walked from last to first and, unlike deliveries, are
                        // not checked against an existing patient.
                        for (int i = list_pnc.size() - 1; i >= 0; i--) {
                            Log.d("PANDA-DEBUG", "----------------------");
                            PNC_DB pnc = list_pnc.get(i);
                            PLog.d(context,"PNC "+pnc.getCplaceBirth());
                            pncSaved =  UtilityFunctions.returnObjectSended(context,pnc.getId());

                            today = UtilityFunctions.getDateOfToday();
                            Log.d("PANDA-DEBUG", "Data di oggi: "+today);

                            lock = pncSaved.getLock();
                            Log.d("PANDA-DEBUG", "Data lock: "+lock);

                            if(lock == null || lock.equals("")){
                                diff = -1;
                            }else{
                                diff = UtilityFunctions.getDiffMinute(UtilityFunctions.getDateFromString(lock), today);
                            }

                            Log.d("PANDA-DEBUG", "Diff: "+diff);

                            // Same rule again: the local PNC version must exceed the saved one,
                            // and the lock must be absent or older than 40 minutes.
                            if(pnc.getVersion() > pncSaved.getVersion() && (diff== -1 || diff > 40)){

                                PLog.d(context,"Avvio un task per inviare la visita di pnc");

                                pncSaved.setLock(UtilityFunctions.getDateOfTodayString());
                                if (ptDb.updateObjectSended(pncSaved) > 0 ){
                                    PLog.d(context,"lock scritto: "+pncSaved.getLock());
                                    UploadMethods.getFromServer(context, null, pncSaved, null, pnc);
                                }

                            }else{
                                PLog.d(context,"Questa pnc non deve essere uploadata");
                            }
                            PLog.d(context,"----------------------");
                        }
                    }


                }
            }).start();

        }
    }

    /**
     * Callers pass exactly one of patient, delivery or pnc. The first non-null one, in that order,
     * chooses which ClientSocket constructor gets the ObjectSendedDB entry. The created client is
     * not stored; everything after construction is left to ClientSocket.
     */
    private static void getFromServer(final Context context, PatientDB patient, ObjectSendedDB patientSaved, DeliveryDB delivery, PNC_DB pnc) {

        if(patient != null){
            PLog.d("istanzio client per paziente!!!");
            ClientSocket client = new ClientSocket(context, patient, patientSaved);
        }else if(delivery != null){
            // The delivery message is logged only in debuggable builds; the other two branches
            // always log.
            if(UtilityFunctions.isDebuggable(context)){
                PLog.d("istanzio client per gravidanza!!!");
            }

            ClientSocket client = new ClientSocket(context, patientSaved, delivery);
        }else if(pnc != null){
            PLog.d(context,"istanzio client per pnc!!!");
            ClientSocket client = new ClientSocket(context, patientSaved, pnc);
        }
    }
}
