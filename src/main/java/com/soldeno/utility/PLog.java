/*
 * Routes debug messages and exceptions either to Logcat or, when UtilityFunctions.isDebuggable()
 * is false, to Firebase Crashlytics.
 */
package com.soldeno.utility;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import javax.security.auth.x500.X500Principal;

public class PLog {

    private static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");

    @Deprecated
    public static void d(Context context,String message)
    {

        if(isDebuggable(context))
        {
            Log.d(Constants.MIOTAG,message);
        }else
        {
            FirebaseCrashlytics.getInstance().log(message);
        }
        // Runs after either branch, so this deprecated overload always writes to Logcat, twice
        // when debuggable.
        Log.d(Constants.MIOTAG,message);
    }

    public static void  d(String message)
    {
        if(UtilityFunctions.isDebuggable())
        {
            Log.d(Constants.MIOTAG,message);
        }else
        {
            FirebaseCrashlytics.getInstance().log(message);
        }
    }


    /**
     * The context is not consulted; the answer comes from UtilityFunctions alone.
     */
    public static boolean isDebuggable(Context context)
    {
        return UtilityFunctions.isDebuggable();
    }

    public static void sendException(Exception e)
    {
        if(UtilityFunctions.isDebuggable())
        {
            e.printStackTrace();
        }else
        {
            // Crashlytics receives the exception as a non-fatal report instead of a printed trace.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


}
