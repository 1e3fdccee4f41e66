/*
 * Holds one UA-772 NFC record that BpMonitorUa772Nfc.readBloodPressureData decodes, and hands all
 * five values to the BloodPressureData constructor.
 */
package com.draratro.nfc.bpmonitor;

import java.util.Calendar;

/**
 * UA-772 NFC measurement data.
 */
public class BpMonitorUa772NfcData extends BloodPressureData {

    /**
     * The values come from record bytes: systolic from bytes 5 to 6, diastolic from 7, mean
     * arterial pressure from 8 and pulse from 9.
     */
    protected BpMonitorUa772NfcData(Calendar date, int systolicPressure, int diastolicPressure,
            int meanArterialPressure, int pulseRate) {
        super(date, systolicPressure, diastolicPressure, meanArterialPressure, pulseRate);
    }
}
