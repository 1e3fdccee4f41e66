// Stand-in of OpenCV's Android part (org.opencv.android), outside code that can't be had here: it
// ships only for Android. It copies pixels between android.graphics.Bitmap and openpnp's
// org.opencv.core.Mat.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /**
     * Fills mat with the bitmap's pixels as a CV_8UC4 (R, G, B, A) matrix of the bitmap's size.
     */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[i * 4] = (byte) (p >> 16);
            data[i * 4 + 1] = (byte) (p >> 8);
            data[i * 4 + 2] = (byte) p;
            data[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    /**
     * Writes mat into bmp, which must have the same size. A CV_8UC1 matrix gives opaque gray
     * pixels, CV_8UC3 opaque (R, G, B) pixels, CV_8UC4 (R, G, B, A) pixels.
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int type = mat.type();
        if (mat.rows() != height || mat.cols() != width) {
            throw new IllegalArgumentException("matToBitmap: Mat " + mat.cols() + "x" + mat.rows()
                    + " and Bitmap " + width + "x" + height + " differ in size");
        }
        if (type != CvType.CV_8UC1 && type != CvType.CV_8UC3 && type != CvType.CV_8UC4) {
            throw new IllegalArgumentException("matToBitmap: Mat type " + CvType.typeToString(type)
                    + " is not CV_8UC1, CV_8UC3 or CV_8UC4");
        }
        int channels = mat.channels();
        byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int o = i * channels;
            int r = data[o] & 0xFF;
            int g = channels == 1 ? r : data[o + 1] & 0xFF;
            int b = channels == 1 ? r : data[o + 2] & 0xFF;
            int a = channels == 4 ? data[o + 3] & 0xFF : 0xFF;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
