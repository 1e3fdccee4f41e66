package com.draratro.nfc;

import com.draratro.nfc.pedometer.PedometerJp700Detector;
import com.draratro.nfc.pedometer.PedometerUw201NfcDetector;

/**
 * Helpers to build detector arrays.
 */
public class NfcTagDetectorUtil {

    /**
     * Joins the arrays in order. Null arrays are skipped.
     */
    public static NfcTagDetector[] append(NfcTagDetector[]... arrays) {
        int len = 0;
        for (NfcTagDetector[] array : arrays) {
            len += (array != null) ? array.length : 0;
        }
        NfcTagDetector[] res = new NfcTagDetector[len];
        int pos = 0;
        for (NfcTagDetector[] array : arrays) {
            if (array != null) {
                System.arraycopy(array, 0, res, pos, array.length);
                pos += array.length;
            }
        }
        return res;
    }

    /**
     * @return New detectors for the regular tags: the pedometers read on detection, then NDEF.
     */
    public static NfcTagDetector[] getRegularDetectors() {
        return new NfcTagDetector[] {
                new PedometerJp700Detector(),
                new PedometerUw201NfcDetector(),
                new NdefType3TagDetector()
        };
    }
}
