package com.draratro.nfc;

import com.draratro.nfc.bpmonitor.BpMonitorUa772NfcDetector;
import com.draratro.nfc.pedometer.PedometerJp700Detector;
import com.draratro.nfc.pedometer.PedometerUw201NfcDetector;
import com.draratro.nfc.wscale.WScaleUc324NfcDetector;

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
     * @return New detectors for the regular tags: the pedometers and the UA-772 monitor read on
     *         detection, the UC-324 scale (its caller reads it), then NDEF.
     */
    public static NfcTagDetector[] getRegularDetectors() {
        return new NfcTagDetector[] {
                new PedometerJp700Detector(),
                new PedometerUw201NfcDetector(),
                new BpMonitorUa772NfcDetector(),
                new WScaleUc324NfcDetector(),
                new NdefType3TagDetector()
        };
    }
}
