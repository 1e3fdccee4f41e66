/*
 * Started by SyncReceiverStep2, this service runs one sync decision and then returns without
 * asking to be restarted. sync reads the "connectionSync" preference. When that is 1, it needs
 * charging, Wi-Fi and a connection. Otherwise any connection plus charging is enough. In both
 * cases it then hands off to UploadMethods.uploadThread. isPhonePluggedIn reads the sticky battery
 * broadcast to decide whether the device counts as charging.
 */
package com.soldeno.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.soldeno.R;
import com.soldeno.database.DBHelper;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

public class TimeServiceStep3 extends Service {


    private final IBinder mBinder = new MyBinder();



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("PANDA-DEBUG", "TimeService");

        sync(this);

        // START_NOT_STICKY means a killed service is not recreated; the next hourly alarm starts
        // it again.
        return Service.START_NOT_STICKY;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Binder that hands bound clients this service instance; getService is package-private.
     */
    public class MyBinder extends Binder {
        TimeServiceStep3 getService() {
            return TimeServiceStep3.this;
        }
    }

    public static void sync(final Context context) {

        // If the preference is 1 but the device is not charging, control falls to the else branch,
        // whose own plug check fails too, so the no-internet toast is shown.
        if(UtilityFunctions.getSharedPreferenceInt(context, "connectionSync") == 1 && isPhonePluggedIn(context)){
            //dispositivo è in carica
            //la sincronizzazione è ad uso wifi
            boolean wifi_mobile = UtilityFunctions.isConnectedWifi(context);
            boolean network = UtilityFunctions.isOnline(context);
            if(network && wifi_mobile){
                final DBHelper ptDb = DBHelper.getInstance(context);
                ptDb.getAllPatients();

                int numberVisitToSend = UtilityFunctions.contaVisite(context);
                PLog.d(context,"PANDA - "+context.getString(R.string.sync)+" Numero di visite da inviare al server: "+numberVisitToSend+UtilityFunctions.getDateOfTodayString());

                // A toast that fails is caught and logged, so it cannot stop the upload that
                // follows.
                try{
                    Toast.makeText(context, "PANDA - "+context.getString(R.string.sync)+" Numero di visite da inviare al server: "+numberVisitToSend, Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
                PLog.d("PANDA - "+context.getString(R.string.sync));
                UploadMethods.uploadThread(context);


            }else{
                try{
                    Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        }else{

            // In this branch Wi-Fi is not required, but the device must still be charging.
            boolean network = UtilityFunctions.isOnline(context);
            if(network && isPhonePluggedIn(context)){
                int numberVisitToSend = UtilityFunctions.contaVisite(context);

                PLog.d(context,"PANDA - "+context.getString(R.string.sync)+" Numero di visite da inviare al server: "+numberVisitToSend);
                try{
                    Toast.makeText(context, "PANDA - "+context.getString(R.string.sync)+" Numero di visite da inviare al server: "+numberVisitToSend, Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }

                PLog.d("PANDA - "+context.getString(R.string.sync));
                UploadMethods.uploadThread(context);
            }else{

                try{
                    Toast.makeText(context, "PANDA - "+context.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

    }

    public static boolean isPhonePluggedIn(Context context) {
        // Registering a null receiver registers nothing; it just returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

        // How are we charging?
        int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // A missing extra gives -1, which matches neither plug type. A full battery (status not
        // CHARGING) on AC still counts as charging through this plug check.
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;

        if (acCharge || usbCharge) {
            isCharging = true;
        }
        PLog.d(context,"****************charging: "+isCharging);
        return isCharging;
    }

}
