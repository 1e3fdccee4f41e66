// Stand-in of OpenCV's Android part (org.opencv.android), outside code that can't be had here: it
// ships only for Android. It loads the native library of openpnp's OpenCV build (org.openpnp:opencv),
// which serves org.opencv.core and org.opencv.imgproc on this machine.
package org.opencv.android;

import android.util.Log;

import nu.pattern.OpenCV;

public class OpenCVLoader {

    private static final String TAG = "OpenCV";

    /**
     * Loads the native OpenCV library in this process; returns false when it cannot be loaded.
     */
    public static boolean initDebug() {
        try {
            OpenCV.loadLocally();
            return true;
        } catch (Throwable t) {
            Log.e(TAG, "OpenCV native library not loaded", t);
            return false;
        }
    }
}
