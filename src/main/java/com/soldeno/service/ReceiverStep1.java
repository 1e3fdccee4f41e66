/*
 * Reacts to power-connected and boot-completed broadcasts by starting Firebase and the SQLCipher
 * helper, then setting a repeating wake-up alarm that fires SyncReceiverStep2. startService is
 * public and static, so other code can also call it to re-arm the same alarm.
 */
package com.soldeno.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.soldeno.utility.PLog;
import com.soldeno.utility.UtilityFunctions;

import java.util.Calendar;
import java.util.TimerTask;

public class ReceiverStep1 extends BroadcastReceiver {


    TimerTask timerTask;

    public ReceiverStep1() {
    }

    @Override

    public void onReceive(Context context, Intent intent) {
        PLog.d("BROADCAST RECEIVER");
        FirebaseApp.initializeApp(context);
        UtilityFunctions.InitializeSQLCipher(context);

        String action = intent.getAction();
        Log.d("PANDA-DEBUG", "Action intent: "+action);
        if(action.equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)){
            startService(context);
        }else if(action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)){
            startService(context);
        }

    }

    public static void startService(Context context) {
        PLog.d(context, "startService");
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent serviceIntent = new Intent(context, SyncReceiverStep2.class);
        // With request code 0 and FLAG_CANCEL_CURRENT, each call cancels the earlier PendingIntent
        // and replaces it, so repeated boots or plug-ins leave one alarm, not several.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);


        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 0);
        // 3600000 ms is one hour, and the first trigger is now; being inexact, the system may
        // shift or batch each firing.
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 3600000, pIntent);
    }
}
