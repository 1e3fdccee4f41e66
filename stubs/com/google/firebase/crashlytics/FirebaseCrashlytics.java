// Stand-in of Firebase Crashlytics (com.google.firebase.crashlytics), outside code that can't be
// had here: a crash-reporting service. Its messages and reported exceptions are written to
// android.util.Log instead of being sent.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * A line for the next crash report: written to the log.
     */
    public void log(String message) {
        Log.i(TAG, message);
    }

    /**
     * A non-fatal exception report: written to the log with its stack trace.
     */
    public void recordException(Throwable throwable) {
        Log.e(TAG, "non-fatal exception", throwable);
    }
}
