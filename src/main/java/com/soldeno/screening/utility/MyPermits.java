package com.soldeno.screening.utility;

import com.draratro.nfc.MfcPermit;
import com.draratro.nfc.NdefType3TagDetector;
import com.draratro.nfc.NfcDynamicTagDetector;

/**
 * Permits for the com.draratro.nfc tag detectors, one entry per detector class.
 */
public class MyPermits {
    public static final MfcPermit[] PERMITS = {
            new MfcPermit(NdefType3TagDetector.class, new String[]{"xxx", "xxx", "xxx"}),
            new MfcPermit(NfcDynamicTagDetector.class, new String[]{"xxx", "xxx", "xxx"}),

    };
}
