/*
 * Runs a Handler loop for as long as the service lives: two hours after creation, and every two
 * hours after that, it checks how long ago the last sync was and starts an upload if it was ten
 * hours or more. The Handler is built on the service's main thread, so the check and the toast run
 * there, while UploadMethods does the network work on its own thread.
 */
package com.soldeno.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.soldeno.R;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

public class SyncService extends Service {

    private Context context;
    private Handler mHandler = new Handler();
    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 ms, which is two hours between checks.
     */
    public long interval = 2 * 60 * 60 * 1000;

    private Runnable periodicTask = new Runnable() {
        public void run() {
            PLog.d("Controllo da quanto non viene effettuata sincronizzazione");
            if(UtilityFunctions.getHoursLastSync(context) >= 10){
                Toast.makeText(context, "Sync Service - "+getString(R.string.sync), Toast.LENGTH_SHORT).show();
                PLog.d("Sync Service - "+getString(R.string.sync));
                UploadMethods.uploadThread(SyncService.this);
            }

            // Reposting from inside run keeps the loop going, and onDestroy removes the pending
            // post to end it.
            mHandler.postDelayed(periodicTask, interval);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onStart(Intent intent, int startid) {


    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        FirebaseApp.initializeApp(context);
        UtilityFunctions.InitializeSQLCipher(context);
        mHandler.postDelayed(periodicTask, interval);
    }
    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(periodicTask);

    }
}
