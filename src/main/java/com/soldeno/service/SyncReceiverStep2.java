/*
 * Receives the hourly alarm set by ReceiverStep1.startService and starts TimeServiceStep3, which
 * makes the charging and network checks and runs the upload.
 */
package com.soldeno.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SyncReceiverStep2 extends BroadcastReceiver{

    public SyncReceiverStep2() {
    }

    public void onReceive(Context context, Intent intent) {
        Log.d("PANDA-DEBUG", "MyStartServiceReceiver ");
        Intent newIntent = new Intent(context, TimeServiceStep3.class);
        context.startService(newIntent);
    }
}
