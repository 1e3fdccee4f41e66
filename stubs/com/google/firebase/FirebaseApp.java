// Stand-in of Firebase (com.google.firebase), outside code that can't be had here: a crash-reporting
// service. Nothing is sent anywhere; initializeApp only notes in android.util.Log that the app started it.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    private static final String TAG = "FirebaseApp";
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    /**
     * Makes the app's one FirebaseApp on the first call and returns it on every call.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
            Log.i(TAG, "initialized (stand-in: reports go to the log)");
        }
        return instance;
    }
}
