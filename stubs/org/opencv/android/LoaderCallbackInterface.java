// Stand-in of OpenCV's Android part (org.opencv.android), outside code that can't be had here: it
// ships only for Android. The callback that learns whether the OpenCV library could be loaded.
package org.opencv.android;

public interface LoaderCallbackInterface {

    /**
     * The library is loaded and ready.
     */
    int SUCCESS = 0;

    void onManagerConnected(int status);
}
