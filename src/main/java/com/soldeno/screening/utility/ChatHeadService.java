/*
 * Shows a small countdown wheel as a system overlay window while the service runs. onCreate styles
 * the shared wheel, attaches it to the window manager and starts a background thread that advances
 * it one step per interval; when the count ends, that thread removes the wheel itself. onDestroy
 * interrupts the thread and also removes the wheel, so either side may find it already detached.
 */
package com.soldeno.screening.utility;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.firebase.FirebaseApp;
import com.soldeno.R;
import com.soldeno.utility.Constants;
import com.soldeno.utility.PLog;
import com.soldeno.utility.ProgressWheel;
import com.soldeno.utility.UtilityFunctions;

public class ChatHeadService extends Service {
    private WindowManager windowManager;
    /**
     * Comes from ProgressWheelInstance, so every start of the service reuses and restyles the same
     * wheel object.
     */
    ProgressWheel pw;
    int progress = 0;
    /**
     * Kept so onDestroy can interrupt the counting loop.
     */
    private Thread counterThread;

    /**
     * Initializes various Variables it ensures proper initialization
     */
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        UtilityFunctions.InitializeSQLCipher(this);
        Log.d("DEBUG", "Service oncreate");
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        pw = ProgressWheelInstance.getInstance(this);

        pw.setRimColor(Color.parseColor("#44000000"));
        pw.setBarColor(Color.parseColor("#FFCC0000"));
        pw.setRimWidth((int) getResources().getDimension(R.dimen.dim_timer_rim_width));
        pw.setBarWidth((int) getResources().getDimension(R.dimen.dim_timer_bar_width));
        pw.setBarLength((int) getResources().getDimension(R.dimen.dim_timer_bar_lenght));
        pw.setBackgroundResource(R.drawable.timer);

        long num=0;
        num = UtilityFunctions.getSharedPreferenceLong(getApplicationContext(), "debug");
        // A stored "debug" value of zero keeps the normal sleep; any other value, for example 1,
        // switches to the debug sleep.
        int s = Constants.sleepChatHeads;
        if (num==0){
            s = Constants.sleepChatHeads;
        }else {
            s = Constants.sleepChatHeadsDebug;
        }
        final int interval = s;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs 361 steps, progress 0 through 360, so the wheel counts for about 361 times
                // the interval in milliseconds.
                while (progress < 361) {
                    pw.incrementProgress();
                    progress++;

                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        // An interrupt means the service is being destroyed, so the thread ends here.
                        return;
                    }
                }

                // Skips removal when onDestroy has interrupted the thread, since onDestroy removes
                // the wheel itself.
                if (pw != null && !Thread.currentThread().isInterrupted()) {
                    try {
                        windowManager.removeView(pw);
                    }catch (Exception ee){
                        Log.d("PANDA-DEBUG",ee.toString());
                    }

                }
            }
        };
        // Reset before the thread starts, because the reused wheel may still hold the count from
        // an earlier run.
        progress=0;
        pw.resetCount();
        counterThread = new Thread(runnable);
        counterThread.start();
        int flag;
        // Overlays need TYPE_APPLICATION_OVERLAY from Android 8.0 on; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            flag = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Square window sized by dim_timer; it takes neither key focus nor touches and is laid out
        // against the whole screen.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                (int) getResources().getDimension(R.dimen.dim_timer),
                (int) getResources().getDimension(R.dimen.dim_timer),
                flag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.x = 60;
        params.y = 5;

        // The view must be attached here before the drag handler below can call updateViewLayout
        // on it.
        windowManager.addView(pw, params);
        pw.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Moves the window by the finger's travel since ACTION_DOWN: from params
                        // (60, 5) with a touch at (100, 200), a move to (130, 180) gives x 90 and
                        // y -15.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        windowManager.updateViewLayout(pw, params);
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        if (counterThread != null) {
            // Makes a sleeping counter thread return at once, without reaching its own removeView.
            counterThread.interrupt();
        }
        if (pw != null) {
            try {
                // The catch covers a wheel the counter thread has already removed.
                windowManager.removeView(pw);
            } catch (Exception ee) {
                Log.d("PANDA-DEBUG", ee.toString());
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
