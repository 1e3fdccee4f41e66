// Stand-in of OpenCV's Android part (org.opencv.android), outside code that can't be had here: it
// ships only for Android. The base of the app's loader callback: the app handles SUCCESS itself
// and hands every other status on to this class.
package org.opencv.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    private static final String TAG = "OpenCV";

    private final Context context;

    public BaseLoaderCallback(Context context) {
        this.context = context;
    }

    /**
     * A status other than SUCCESS means OpenCV is not there: it is logged and the activity that
     * needs it closes.
     */
    @Override
    public void onManagerConnected(int status) {
        if (status == SUCCESS) {
            return;
        }
        Log.e(TAG, "OpenCV could not be loaded, status " + status);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
